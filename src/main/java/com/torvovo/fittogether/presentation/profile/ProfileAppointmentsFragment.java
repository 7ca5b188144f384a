/*
 * Shows one user's events as a month calendar with a dot on each event day and a one-day hour view
 * for the selected day, and opens a detail dialog when an event is tapped. On every resume it
 * fetches the events of the user id passed in the arguments, or of the logged-in user when none
 * was passed. It splits each multi-day event into one item per day and puts a calendar dot on each
 * day. It then filters the selected day's items into mList, which onMonthChange turns into
 * hour-view blocks. initialize must run before the first fetch, because the response handler draws
 * into compactCalendarView and mWeekView. showDetailDialog must bind the dialog's views before its
 * detail request is sent, because the response writes into those views.
 */
package com.torvovo.fittogether.presentation.profile;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alamkanak.weekview.DateTimeInterpreter;
import com.alamkanak.weekview.MonthLoader;
import com.alamkanak.weekview.WeekView;
import com.alamkanak.weekview.WeekViewEvent;
import com.facebook.FacebookSdk;
import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.github.sundeepk.compactcalendarview.domain.Event;
import com.google.gson.Gson;
import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.adapters.AppointmentsAdapter;
import com.torvovo.fittogether.adapters.PeopleAttendingAdapter;
import com.torvovo.fittogether.layoutmanager.WrapContentLinearLayoutManager;
import com.torvovo.fittogether.model.apiresponse.Creator;
import com.torvovo.fittogether.model.apiresponse.EventAttendersItem;
import com.torvovo.fittogether.model.apiresponse.EventDetailResponse;
import com.torvovo.fittogether.model.apiresponse.GetEventsResponseItem;
import com.torvovo.fittogether.model.profileabout.Appointment;
import com.torvovo.fittogether.presentation.activities.EventPostActivity;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import net.gotev.uploadservice.protocols.multipart.MultipartUploadRequest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment is itself the hour view's event click, month change and long press listener. It is
 * also first set as the click listener of the dialog buttons, before showDetailDialog replaces
 * those listeners with lambdas.
 */
public class ProfileAppointmentsFragment extends Fragment implements View.OnClickListener, AppointmentsAdapter.ClickListener, WeekView.EventClickListener, MonthLoader.MonthChangeListener, WeekView.EventLongPressListener, WeekView.EmptyViewLongPressListener, PeopleAttendingAdapter.ClickListener {
    private WeekView mWeekView;
    private final List<Appointment> list = new ArrayList<>();
    /**
     * Read only by getAppointmentList, which filters it by date string.
     */
    private final List<Appointment> appointmentList = new ArrayList<>();
    /**
     * The day shown in the hour view. It starts as today in initialize and changes on a calendar
     * day click or when a fetched event's id matches createdAt.
     */
    private Date dateSelected;
    /**
     * The selected day as yyyy-MM-dd. An empty-slot tap in the hour view sends it to
     * EventPostActivity.
     */
    private String formattedDate;
    /**
     * Calendar dots built by addEvents, one per event day. They are handed to compactCalendarView
     * in one batch after each response.
     */
    private final List<Event> events = new ArrayList<>();
    private CompactCalendarView compactCalendarView;
    private CustomTextView tvMonth;
    /**
     * Every item of the last response, followed by the extra per-day copies of multi-day events.
     * getEventList and getEventFromId search this list.
     */
    private final List<GetEventsResponseItem> eventList = new ArrayList<>();
    /**
     * One extra item for each day after the first of a multi-day event. Each carries its own day
     * as both start and end date.
     */
    private final List<GetEventsResponseItem> eventCopies = new ArrayList<>();

    /**
     * These views belong to the dialog that showDetailDialog inflated most recently. Each new
     * dialog rebinds them, so a detail response fills whichever dialog was opened last.
     */
    private CustomTextView tvEventTitle, tvEventCreatorName, tvPeopleCount, btnViewEvent, tvEventDetail, tvStreet, tvDate, startTime, endTime;
    private ImageView btnViewAll, editEvent;
    private RecyclerView attendingRecyclerview;
    private PeopleAttendingAdapter peopleAttendingAdapter;
    private List<EventAttendersItem> eventAttendersItemList;
    /**
     * The selected day's items. onMonthChange reads only this list, so changing it and then
     * calling notifyDatasetChanged redraws the hour view.
     */
    private final List<GetEventsResponseItem> mList = new ArrayList<>();
    /**
     * These start empty, so the argument checks can call isEmpty and equalsIgnoreCase when a key
     * is absent. An empty userID means the logged-in user's events are fetched. createdAt holds an
     * event id whose day should be selected once.
     */
    private String userType = "", userID = "", createdAt = "";
    private int eventId;
    /**
     * The last detail response. The edit button sends it to EventPostActivity as JSON.
     */
    private EventDetailResponse mEventDetailResponse;
    /**
     * The creator of the event whose detail arrived last. It decides whether the edit button shows
     * and whose profile the creator name opens.
     */
    private Creator creator;
    private MultipartUploadRequest request = null;

    /**
     * Made in onCreate. Each request shows it, and both callbacks of that request dismiss it.
     */
    private Dialog progressBar;

    private String userName;

    private Gson gson = new Gson();

    public ProfileAppointmentsFragment() {
    }


    /**
     * Empty. The dialog buttons get this listener first, and showDetailDialog overrides it for
     * each of them with its own lambda.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Reads three optional arguments. Each key is checked first, so a missing key keeps the empty
     * default. The loading dialog is built here from the attached activity.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            if (getArguments().containsKey("userType")) {
                userType = getArguments().getString("userType");
            }
            if (getArguments().containsKey("userId")) {
                userID = getArguments().getString("userId");
            }
            if (getArguments().containsKey("createAt")) {
                createdAt = getArguments().getString("createAt");
            }
        }
        // Options menu callbacks are enabled, but onCreateOptionsMenu inflates nothing.
        setHasOptionsMenu(true);
        progressBar = Util.loadingDialog(getActivity());

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Returning false lets the menu selection go on to other handlers.
        return false;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.profile_appointments_fragment_clone, container, false);
        // Runs during onCreateView, so the views exist before onResume starts the first fetch.
        initialize(view);
        return view;
    }


    /**
     * Sets up the list, the month calendar, the hour view and the create button. It selects today
     * by default.
     */
    private void initialize(View view) {

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        mWeekView = view.findViewById(R.id.weekView);
        tvMonth = view.findViewById(R.id.tvMonth);
        CustomTextView createAppointment = view.findViewById(R.id.createAppointment);
        // The divider added below uses this manager's orientation, so dividers lie across the
        // list's direction of scrolling.
        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getContext());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation()));

        compactCalendarView = view.findViewById(R.id.calenderView);

        // Runs before the month label is set. Later labels come from the calendar's onMonthScroll.
        initCalender();

        tvMonth.setText(Util.getCalendarMonthYear());

        initHourView();

        Calendar calendar = Calendar.getInstance();
        dateSelected = calendar.getTime();
        // The same yyyy-MM-dd pattern is used for event dates from the server. formattedDate
        // therefore matches their form.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        formattedDate = sdf.format(dateSelected);

        // Opens EventPostActivity with the viewed user's id. The id is an empty string when the
        // fragment shows the logged-in user.
        createAppointment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {

                Intent intent = new Intent(getActivity(), EventPostActivity.class);
                intent.putExtra("userId", userID);
                startActivity(intent);

            }
        });


    }

    /**
     * Sends the stored "fitbit_id" value and the appointment id to the delete endpoint. Any
     * response, success or not, only hides the loading dialog. The lists are not reloaded here;
     * the next onResume fetch does that.
     */
    private void hitDeleteAppointmentRequest(final int appointmentId) {
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        // Every API call in this class sends the "fitbit_id" preference as its first argument.
        String userId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        progressBar.show();
        Call<Object> deleteAppointmentCall = AppController.getApiService().deleteAppointmentResponse(userId, appointmentId);

        deleteAppointmentCall.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                Util.dismissDialog(progressBar);
            }

            @Override
            public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
                // The toast uses the application context held by FacebookSdk, which does not
                // depend on the fragment still being attached.
                Util.showToastMsg(FacebookSdk.getApplicationContext(), "Something went wrong, server not responding");
            }
        });
    }


    /**
     * Fetches one event's details and writes them into the open detail dialog. The id is sent as
     * its decimal string, base64-encoded. type is passed through unchanged; showDetailDialog
     * passes 1.
     */
    private void hitEventDetailRequest(int eventId, int type) {

        // requireActivity throws IllegalStateException when the fragment is detached, whereas
        // getActivity would return null.
        if (!Util.isConnectingToInternet(requireActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        String userId = Utilities.getInstance(requireActivity()).getStringPreferences("fitbit_id");

        progressBar.show();
        Call<EventDetailResponse> eventDetailResponseCall = AppController.getApiService().getEventDetailResponse(userId, Util.base64Encode(String.valueOf(eventId)), type);

        eventDetailResponseCall.enqueue(new Callback<EventDetailResponse>() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onResponse(@NonNull Call<EventDetailResponse> call, @NonNull Response<EventDetailResponse> response) {

                // Dismissed before the body is read, so the loading dialog closes on every
                // outcome, including the error toasts below.
                Util.dismissDialog(progressBar);

                // An exception while filling the views is only logged. The dialog then stays shown
                // with whatever fields were already set.
                try {
                    if (response.isSuccessful()) {
                        EventDetailResponse eventDetail = response.body();
                        if (eventDetail != null) {

                            mEventDetailResponse = eventDetail;
                            // The total attender count is set even when the event item list below
                            // is empty.
                            tvPeopleCount.setText(String.valueOf(eventDetail.getTotalAttenders()));

                            // Only the first element of the event item list is used; any further
                            // elements are ignored.
                            if (eventDetail.getEventItem() != null && eventDetail.getEventItem().size() > 0) {
                                tvStreet.setText(eventDetail.getEventItem().get(0).getLocation());
                                if (eventDetail.getEventItem().get(0).getCreator() != null) {

                                    creator = eventDetail.getEventItem().get(0).getCreator();
                                    tvEventCreatorName.setText(eventDetail.getEventItem().get(0).getCreator().getFirstName() + " " + eventDetail.getEventItem().get(0).getCreator().getLastName());
                                    // Runs only when a creator is present. Otherwise editEvent
                                    // keeps the visibility it had in the inflated layout.
                                    setEditButtonVisibility();
                                }


                                if (eventDetail.getEventItem().get(0).getEvent() != null) {
                                    tvEventTitle.setText(eventDetail.getEventItem().get(0).getEvent().getTitle());
                                    tvEventDetail.setText(eventDetail.getEventItem().get(0).getEvent().getDescription());
                                    startTime.setText(eventDetail.getEventItem().get(0).getEvent().getEventStartTime());
                                    endTime.setText(eventDetail.getEventItem().get(0).getEvent().getEventEndTime());
                                    tvDate.setText(eventDetail.getEventItem().get(0).getEvent().getEventDate());
                                }
                            }
                            // A new adapter is set only when there is at least one attender. An
                            // empty list leaves the fresh dialog's list without an adapter, so it
                            // shows nothing.
                            if (eventDetail.getEventAttenders() != null && eventDetail.getEventAttenders().size() > 0) {

                                eventAttendersItemList = eventDetail.getEventAttenders();
                                // Taps on an attender are routed to onItemClicked.
                                peopleAttendingAdapter = new PeopleAttendingAdapter(eventAttendersItemList, eventDetail.getTotalAttenders(), requireActivity(), ProfileAppointmentsFragment.this::onItemClicked);
                                attendingRecyclerview.setAdapter(peopleAttendingAdapter);
                            }
                        } else {
                            Util.showToastMsg(requireActivity(), "Something went wrong, Please try again");
                        }
                    } else {
                        Util.showToastMsg(requireActivity(), "Something went wrong, Please try again");
                    }
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<EventDetailResponse> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Util.showToastMsg(FacebookSdk.getApplicationContext(), "Something went wrong, server not responding");
                Log.e("Exception", t.getMessage());
            }
        });
    }


    /**
     * Runs from every onResume, so coming back from EventPostActivity or another screen reloads
     * the events and redraws both calendars.
     */
    private void hitGetEventsRequest() {
        if (!Util.isConnectingToInternet(requireActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        String userId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        progressBar.show();

        String loggedInUser = Utilities.getInstance(requireActivity()).getStringPreferences("userID");
        Call<ArrayList<GetEventsResponseItem>> getEventsResponseCall;
        // A user id from the arguments takes priority. Only when it is empty is the logged-in
        // user's "userID" preference used. Either value is base64-encoded before sending.
        if (userID.isEmpty()) {
            getEventsResponseCall = AppController.getApiService().getEventsResponse(userId, Util.base64Encode("" + loggedInUser));
        } else {
            getEventsResponseCall = AppController.getApiService().getEventsResponse(userId, Util.base64Encode("" + userID));
        }

        getEventsResponseCall.enqueue(new Callback<ArrayList<GetEventsResponseItem>>() {
            @Override
            public void onResponse(@NonNull Call<ArrayList<GetEventsResponseItem>> call, @NonNull Response<ArrayList<GetEventsResponseItem>> response) {
                Util.dismissDialog(progressBar);
                // Retrofit returns a null body for an unsuccessful status code, so an error
                // response falls into the same skip as an empty body.
                ArrayList<GetEventsResponseItem> responseList = response.body();
                if (responseList != null) {
                    try {
                        // Everything derived from a previous response is cleared first, so
                        // dots and copies are never counted twice. A null body skips
                        // this, and the earlier events stay on screen.
                        mList.clear();
                        eventList.clear();
                        eventCopies.clear();
                        events.clear();
                        compactCalendarView.removeAllEvents();
                        compactCalendarView.invalidate();
                        mWeekView.notifyDatasetChanged();
                        // An empty list leaves both calendars cleared and mList empty, so the hour
                        // view shows no events.
                        if (responseList.size() > 0) {

                            // During the loop, eventList.size() equals responseList.size(),
                            // because the copies are appended only after it. Indexing responseList
                            // with i therefore stays in range.
                            eventList.addAll(responseList);
                            int i = 0;
                            String eventDateSelected = "";
                            int flag = 0;
                            for (i = 0; i < eventList.size(); i++) {
                                GetEventsResponseItem item = responseList.get(i);
                                String fromDate = item.getEventDate();
                                String toDate;
                                // An item with no end date is treated as lasting a single day.
                                if (item.getEventEndDate() == null) {
                                    toDate = item.getEventDate();
                                } else {
                                    toDate = item.getEventEndDate();
                                }

                                if (fromDate != null && toDate != null) {
                                    if (fromDate.equals(toDate)) {

                                        // An empty date gets no dot. A non-empty date must split
                                        // into year, month and day on "-". Otherwise parseInt or
                                        // the index throws, and the catch below drops the rest of
                                        // the response, leaving the calendars partly filled.
                                        if (!fromDate.equalsIgnoreCase("")) {

                                            String[] parts = fromDate.split("-");
                                            int year = Integer.parseInt(parts[0]);
                                            int month = Integer.parseInt(parts[1]);
                                            int day = Integer.parseInt(parts[2]);
                                            addEvents(month, year, day, "" + item.getId());
                                        }

                                    } else {
                                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                        // The loop runs diff + 1 times so both end days get a dot.
                                        // For a span from day 10 to day 12 with diff 2, addEvents
                                        // runs for days 10, 11 and 12.
                                        int diff = (int) Util.getDateDiff(sdf, fromDate, toDate);
                                        Log.d("diff", String.valueOf(diff));
                                        for (int j = 0; j <= diff; j++) {

                                            if (!fromDate.equalsIgnoreCase("")) {

                                                String[] parts = fromDate.split("-");
                                                int year = Integer.parseInt(parts[0]);
                                                int month = Integer.parseInt(parts[1]);
                                                int day = Integer.parseInt(parts[2]);
                                                addEvents(month, year, day, "" + item.getId());

                                                // fromDate moves to the next day before the copy is
                                                // built, so each copy carries the following day's
                                                // date. The original item keeps the first day, and
                                                // the break on the last pass stops a copy being made
                                                // for the day after the span. With 10th to 12th,
                                                // eventCopies gets copies dated the 11th and 12th.
                                                fromDate = Util.getNextDate(fromDate);
                                                if (j == diff) {
                                                    break;
                                                }

                                                // Each copy has the same id, title and times as the
                                                // original but its own day as start and end.
                                                // getEventList and onMonthChange then treat it as a
                                                // single-day event.
                                                eventCopies.add(new GetEventsResponseItem(item.getId(), item.getTitle(), item.getDescription(), item.getEventStartTime(), item.getEventEndTime(), fromDate, fromDate));
                                                Log.d("ReoccurringDate", fromDate);
                                            }
                                        }
                                    }
                                }
                                // The first item whose id equals createdAt sets the day to jump
                                // to. createdAt is cleared right after the match, so later matches
                                // and later fetches do not jump again.
                                if (!createdAt.equalsIgnoreCase("") && createdAt.equalsIgnoreCase("" + item.getId())) {
                                    eventDateSelected = item.getEventDate();
                                    flag = 1;
                                    createdAt = "";
                                }
                            }

                            // Appending the copies lets getEventList find a multi-day event on
                            // every day of its span, not just on its first day.
                            eventList.addAll(eventCopies);
                            compactCalendarView.addEvents(events);
                            compactCalendarView.invalidate();

                            mWeekView.notifyDatasetChanged();

                            // When a createdAt match was found, its start date becomes the
                            // selected day. The calendar moves to it, and mList is filled with
                            // that day's items.
                            if (flag != 0) {
                                // parse throws if the matched item's date is not yyyy-MM-dd. The
                                // catch below then leaves mList empty.
                                dateSelected = new SimpleDateFormat("yyyy-MM-dd").parse(eventDateSelected.trim());
                                formattedDate = eventDateSelected.trim();
                                mList.clear();
                                List<GetEventsResponseItem> eventsList = getEventList(eventDateSelected.trim());
                                mList.addAll(eventsList);
                                compactCalendarView.setCurrentDate(dateSelected);
                            } else if (dateSelected != null) {
                                compactCalendarView.setCurrentDate(dateSelected);
                                // The local variable shadows the field, so the field is reached
                                // through the qualified this. Date.toString() output is converted
                                // by Util.getCalendarDateFromString before it is compared with
                                // event dates.
                                String dateSelected = Util.getCalendarDateFromString(ProfileAppointmentsFragment.this.dateSelected.toString());
                                List<GetEventsResponseItem> eventsList = getEventList(dateSelected.trim());
                                mList.addAll(eventsList);
                            }

                            // This makes the hour view call onMonthChange again, which reads the
                            // mList just filled.
                            mWeekView.notifyDatasetChanged();

                        }
                    } catch (Exception e) {
                        Log.e("Exception", e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<ArrayList<GetEventsResponseItem>> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
            }
        });
    }

    /**
     * Shows the edit button only when the logged-in user's "userID" preference equals the
     * creator's id exactly, case included, and hides it otherwise. It does nothing when no creator
     * is known.
     */
    private void setEditButtonVisibility() {
        String loggedInUser = Utilities.getInstance(requireActivity()).getStringPreferences("userID");
        if (creator != null) {
            if (loggedInUser.equals(creator.getId())) {
                editEvent.setVisibility(View.VISIBLE);
            } else {
                editEvent.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Adds one red calendar dot for a date given with a 1-based month. The id string is stored as
     * the dot's data. The time of day stays the current time, so the dot's timestamp varies with
     * each fetch but not its day.
     */
    private void addEvents(int month, int year, int day, String eventID) {

        Log.e("EventAdded", "month:" + month + " day:" + day + " year:" + year + " Appointment:" + eventID);
        Calendar currentCalender = Calendar.getInstance(Locale.getDefault());
        // The calendar moves to the 1st before month and year change, so setting the month cannot
        // roll over from a day the target month lacks. Today being day 31 and the target a 30-day
        // month is such a case.
        currentCalender.set(Calendar.DATE, 1);
        currentCalender.setTime(currentCalender.getTime());
        // Calendar months are 0-based, so month 2 from a date string becomes index 1.
        if (month > -1) {
            currentCalender.set(Calendar.MONTH, month - 1);
        }
        if (year > -1) {
            currentCalender.set(Calendar.ERA, GregorianCalendar.AD);
            currentCalender.set(Calendar.YEAR, year);
        }
        // Adding day - 1 to the 1st reaches the wanted day. Day 10 adds 9 days.
        currentCalender.add(Calendar.DATE, day - 1);
        long timeInMillis = currentCalender.getTimeInMillis();
        events.add(new Event(this.getResources().getColor(R.color.red), timeInMillis, eventID));
    }


    /**
     * Returns the appointments whose trimmed date string equals date, ignoring case, in list
     * order. It returns an empty list when none match.
     */
    private List<Appointment> getAppointmentList(String date) {
        List<Appointment> dayAppointments = new ArrayList<>();
        for (Appointment appointment : appointmentList) {
            if (appointment.getDateFormat().trim().equalsIgnoreCase(date)) {
                dayAppointments.add(appointment);
            }
        }
        return dayAppointments;
    }

    /**
     * Returns the first item with the id, or null if none has it. Copies share their original's
     * id, and originals come first in eventList, so the original item is returned.
     */
    private GetEventsResponseItem getEventFromId(int eventId) {
        for (int i = 0; i < eventList.size(); i++) {
            if (eventList.get(i).getId() == eventId) {
                return eventList.get(i);
            }
        }
        return null;
    }

    /**
     * Returns the items whose trimmed start date equals date, ignoring case. Each copy carries its
     * own day as its start date, so a multi-day event appears on each day of its span.
     */
    private List<GetEventsResponseItem> getEventList(String date) {
        List<GetEventsResponseItem> dayEvents = new ArrayList<>();
        for (GetEventsResponseItem event : eventList) {
            if (event.getEventDate().trim().equalsIgnoreCase(date)) {
                dayEvents.add(event);
            }
        }
        return dayEvents;
    }


    @Override
    public void onItemClicked(EventAttendersItem item) {
    }

    @Override
    public void onItemLongClicked(int position) {

        userID.equalsIgnoreCase("");
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads the events each time the fragment resumes, including its first display.
        hitGetEventsRequest();
    }


    /**
     * Sets up the month calendar with Monday as the first day and left-to-right layout. A day
     * click re-filters the hour view. Scrolling the month changes only the month label, not the
     * selection.
     */
    private void initCalender() {

        compactCalendarView.setUseThreeLetterAbbreviation(false);
        compactCalendarView.setFirstDayOfWeek(Calendar.MONDAY);
        compactCalendarView.setIsRtl(false);
        compactCalendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date dateClicked) {
                // format date to check with response compactCalendarView
                String dateSelected = Util.getCalendarDateFromString(dateClicked.toString());
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                // formattedDate follows the clicked day, so a later empty-slot tap passes that day
                // to EventPostActivity.
                formattedDate = dateFormat.format(dateClicked);

                // mList is replaced, not added to, so only the clicked day's events reach
                // onMonthChange.
                mList.clear();
                List<GetEventsResponseItem> eventList = getEventList(dateSelected.trim());
                mList.addAll(eventList);
                mWeekView.notifyDatasetChanged();
                // Set after filtering. The local dateSelected above shadows the field, which is
                // why the field is written through the qualified this.
                ProfileAppointmentsFragment.this.dateSelected = dateClicked;
            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                Log.e("month format", firstDayOfNewMonth.toString());
                String monthYear = Util.getCalendarMonthYearFromString(firstDayOfNewMonth.toString());
                tvMonth.setText(monthYear);
            }
        });
    }

    /**
     * One visible day, with this fragment handling event clicks, month loads and long presses. An
     * empty-slot tap starts a new event at the tapped time.
     */
    private void initHourView() {

        // Number of visible days
        mWeekView.setNumberOfVisibleDays(1);
        mWeekView.setVerticalScrollBarEnabled(false);
        mWeekView.setHorizontalScrollBarEnabled(false);

        // Click handlers.
        mWeekView.setOnEventClickListener(this);
        mWeekView.setMonthChangeListener(this);

        mWeekView.setEmptyViewClickListener(new WeekView.EmptyViewClickListener() {
            @Override
            public void onEmptyViewClicked(Calendar time) {


                Intent intent = new Intent(getActivity(), EventPostActivity.class);
                // The tapped time is rounded down to the half hour by getTime. A tap at 14:45
                // sends "2:30pm".
                intent.putExtra("extra_appointment_date", formattedDate);
                intent.putExtra("extra_appointment_time", getTime(time, null));
                startActivity(intent);
            }
        });

        mWeekView.setEventLongPressListener(this);
        mWeekView.setEmptyViewLongPressListener(this);

        // Set up a date time interpreter which will show short date values when in week view and long date values otherwise.
        setupDateTimeInterpreter(false);

    }

    /**
     * Labels a day as its uppercase weekday abbreviation in the default locale, followed by
     * month/day. With shortDate true, only the first letter of the weekday is kept.
     */
    @SuppressLint("DefaultLocale")
    private void setupDateTimeInterpreter(final boolean shortDate) {

        mWeekView.setDateTimeInterpreter(new DateTimeInterpreter() {
            @Override
            public String interpretDate(Calendar date) {
                SimpleDateFormat weekdayNameFormat = new SimpleDateFormat("EEE", Locale.getDefault());
                String weekday = weekdayNameFormat.format(date.getTime());

                SimpleDateFormat format = new SimpleDateFormat(" M/d", Locale.getDefault());

                // All android api level do not have a standard way of getting the first letter of
                // the week day name. Hence we get the first char programmatically.
                if (shortDate)
                    weekday = String.valueOf(weekday.charAt(0));

                return weekday.toUpperCase() + format.format(date.getTime());
            }

            @Override
            public String interpretTime(int hour) {
                // Hours come in as 0 to 23. Hour 0 is shown as "12 AM", hour 12 as "12 PM", and
                // hours after 12 have 12 subtracted and carry "PM".
                return hour > 12 ? (hour - 12) + " PM" : (hour == 12 ? "12 PM" : (hour == 0 ? "12 AM" : hour + " AM"));
            }
        });
    }

    /**
     * Builds "H:m" with no zero padding, so 9:05 gives "9:5". getTime reads both parts with
     * parseInt, so the missing padding does not matter there.
     */
    private String getEventTime(Calendar time) {
        return time.get(Calendar.HOUR_OF_DAY) + ":" + time.get(Calendar.MINUTE);
    }

    /**
     * Converts a 24-hour "H:m" string into 12-hour text rounded down to the half hour. The time is
     * taken from the Calendar when one is given, otherwise from eventTime. Hour 0 becomes 12am and
     * hours 12 to 23 are pm. For example, 0:10 gives "12:00am", 12:45 gives "12:30pm" and 18:29
     * gives "6:00pm".
     */
    private String getTime(Calendar time, String eventTime) {
        String timeText;
        if (time == null) {
            timeText = eventTime;
        } else {
            timeText = getEventTime(time);
        }
        String[] times = timeText.split(":");
        int hr = Integer.parseInt(times[0]);
        int min = Integer.parseInt(times[1]);

        String formattedTime = "";
        if (hr >= 12) {
            formattedTime = "pm";
        } else {
            formattedTime = "am";
        }
        if (hr > 12) {
            hr -= 12;
        } else if (hr == 0) {
            hr = 12;
        }
        if (min >= 30) {
            formattedTime = hr + ":30" + formattedTime;
        } else {
            formattedTime = hr + ":00" + formattedTime;
        }
        return formattedTime;
    }

    /**
     * Builds hour-view blocks from mList. Start hour and minute are parsed from each item's date
     * and time strings. The month and year come from the month WeekView asks for, while the day of
     * month stays today's, from Calendar.getInstance(). The length comes from the hour and minute
     * differences computed by Util.
     */
    @Override
    public List<? extends WeekViewEvent> onMonthChange(int newYear, int newMonth) {

        List<WeekViewEvent> events = new ArrayList<>();

        for (int i = 0; i < mList.size(); i++) {
            try {
                GetEventsResponseItem event = mList.get(i);
                // Drops the last two characters of each time string before it is joined to the
                // date.
                String startTime = Util.removeLastChars(event.getEventStartTime(), 2);
                String endTime = Util.removeLastChars(event.getEventEndTime(), 2);
                String compStartDate = event.getEventDate() + "T" + startTime;
                Log.d("compStartDate", compStartDate);
                // Spaces are removed so the joined date and time form one token with "T" between
                // them.
                compStartDate = compStartDate.replaceAll(" ", "");

                Log.d("compStartDate", compStartDate);

                String dateStartFormat = Util.returnDate(compStartDate);

                String startHour = dateStartFormat.split(":")[0];

                int hourStart = Integer.parseInt(startHour.trim());
                // When the parsed hour is 12 or less, the start string is rebuilt from the 24-hour
                // hour and minute helpers in Util, in the form date T hour:minute:00.000Z.
                if (hourStart < 13) {

                    String startHour24 = "" + Util.getHoursIn24FormatFromSting(event.getEventStartTime());
                    String startMin = "" + Util.getMinuteIn30FormatFromSting(event.getEventStartTime());

                    compStartDate = event.getEventDate() + "T" + startHour24 + ":" + startMin + ":00.000Z";
                }

                String compEndDate="";

                // When the end date differs from the start date, the end is put on the start date
                // instead. Each item, including the original of a multi-day event, is therefore
                // drawn within one day, and its copies cover the other days.
                if(event.getEventEndDate()==null){
                    compEndDate = event.getEventDate() + "T" + endTime;
                }else if(event.getEventEndDate()!=null){
                    if(!event.getEventDate().equals(event.getEventEndDate())){
                        compEndDate = event.getEventDate() + "T" + endTime;
                    }else {
                        compEndDate = event.getEventEndDate() + "T" + endTime;
                    }
                }else {
                    compEndDate = event.getEventDate() + "T" + endTime;
                }




                compEndDate = compEndDate.replaceAll(" ", "");

                String dateEndFormat = Util.returnDate(compEndDate);

                String endHour = dateEndFormat.split(":")[0];

                int hourEnd = Integer.parseInt(endHour.trim());

                // The end string gets the same rebuild as the start when its hour is 12 or less,
                // using the same choice of date.
                if (hourEnd < 13) {

                    String endHour24 = "" + Util.getHoursIn24FormatFromSting(event.getEventEndTime());
                    String endMin = "" + Util.getMinuteIn30FormatFromSting(event.getEventEndTime());



                    if(event.getEventEndDate()==null){
                        compEndDate = event.getEventDate() + "T" + endHour24 + ":" + endMin + ":00.000Z";
                    }else if(event.getEventEndDate()!=null){
                        if(!event.getEventDate().equals(event.getEventEndDate())){
                            compEndDate  = event.getEventDate() + "T" + endHour24 + ":" + endMin + ":00.000Z";
                        }else {
                            compEndDate  = event.getEventEndDate() + "T" + endHour24 + ":" + endMin + ":00.000Z";
                        }
                    }else {
                        compEndDate  = event.getEventDate() + "T" + endHour24 + ":" + endMin + ":00.000Z";
                    }


                }

                Log.d("getEventDate", event.getEventDate());
                Log.d("getEventDate", compStartDate);
                Log.d("getEventDate", compEndDate);

                String startTimeSuffix = event.getEventStartTime().substring(event.getEventStartTime().length() - 2);
                String endTimeSuffix = event.getEventEndTime().substring(event.getEventEndTime().length() - 2);

                // Hour and minute are read again from the possibly rebuilt start string, so the
                // rebuilt 24-hour value is used.
                String[] dateArr = Util.returnDate(compStartDate).split(":");


                hourStart = Integer.parseInt(dateArr[0].trim());
                int minutesStart = Integer.parseInt(dateArr[1].trim());



                Calendar calendarStart = Calendar.getInstance();


                calendarStart.set(Calendar.HOUR_OF_DAY, hourStart);
                calendarStart.set(Calendar.MINUTE, minutesStart);
                calendarStart.set(Calendar.MONTH, newMonth - 1);
                calendarStart.set(Calendar.YEAR, newYear);

                long diffHour =Util.getDateDiffHour(compEndDate, compStartDate, TimeUnit.HOURS);

                long diffMin =Util.getDateDiffMin(compEndDate, compStartDate);
                Log.d("diffHour", String.valueOf(diffHour));
                Log.d("diffMin", String.valueOf(diffMin));

                // The end is cloned from the start, so it shares the start's day, month and year,
                // and only the difference is added.
                Calendar calendarEnd = (Calendar) calendarStart.clone();
                // A zero hour and minute difference still gives a 30-minute block, so the event
                // stays visible. A negative hour difference is added as its absolute value,
                // together with the minute difference.
                if (diffHour == 0 && diffMin==0) {
                    calendarEnd.add(Calendar.HOUR, Integer.parseInt((""+diffHour)));
                    calendarEnd.add(Calendar.MINUTE, Integer.parseInt("30"));
                }else if(diffHour<0){
                    calendarEnd.add(Calendar.HOUR, Integer.parseInt((""+Math.abs(diffHour))));
                    calendarEnd.add(Calendar.MINUTE, Integer.parseInt((""+diffMin)));
                }else {
                    calendarEnd.add(Calendar.HOUR, Integer.parseInt((""+diffHour)));
                    calendarEnd.add(Calendar.MINUTE, Integer.parseInt((""+diffMin)));
                }

                calendarEnd.set(Calendar.MONTH, newMonth - 1);




                // Copies share the original's id, so tapping the event on any day of a multi-day
                // span opens the same detail.
                WeekViewEvent weekViewEvent = new WeekViewEvent(event.getId(), event.getTitle(), calendarStart, calendarEnd);
                weekViewEvent.setColor(getResources().getColor(R.color.red));
                events.add(weekViewEvent);
            } catch (Exception e) {
                Log.d("EventException", e.getMessage());
            }
        }
        return events;
    }

    /**
     * Asks for confirmation. YES sends the delete request and closes the dialog; the negative
     * button only closes it.
     */
    private void showDeleteDialog(int appointmentId) {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(getActivity());
        } else {
            builder = new AlertDialog.Builder(getActivity());
        }
        builder.setTitle("Delete Appointment")

                .setMessage("Are you sure you want to delete this Appointment?")
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        hitDeleteAppointmentRequest(appointmentId);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void onEventClick(WeekViewEvent event, RectF eventRect) {
        Log.d("eventId", String.valueOf(event.getId()));
        // WeekView ids are long; they are narrowed to int to match the int ids used by the detail
        // request.
        showDetailDialog((int) event.getId());
    }

    /**
     * Inflates a new detail dialog and binds its views to the fields, then sends the detail
     * request that fills them. The dialog is shown before the response arrives.
     */
    private void showDetailDialog(int eventId) {

        try {
            final AlertDialog alertDialog = new AlertDialog.Builder(requireActivity()).create();
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_event_view, null);
            alertDialog.getWindow().setBackgroundDrawableResource(R.drawable.background_round_white);
            tvEventTitle = view.findViewById(R.id.tvEventTitle);
            tvEventCreatorName = view.findViewById(R.id.tvEventCreatorName);
            tvEventDetail = view.findViewById(R.id.tvEventDetail);
            tvStreet = view.findViewById(R.id.tvStreet);
            tvDate = view.findViewById(R.id.tvDate);
            startTime = view.findViewById(R.id.startTime);
            endTime = view.findViewById(R.id.endTime);
            tvPeopleCount = view.findViewById(R.id.tvPeopleCount);
            btnViewAll = view.findViewById(R.id.btnViewAll);
            btnViewEvent = view.findViewById(R.id.btnViewEvent);
            attendingRecyclerview = view.findViewById(R.id.attendingRecyclerview);
            editEvent = view.findViewById(R.id.editEvent);
            // A new empty attender list for each dialog, so the previous event's attenders are not
            // carried over.
            eventAttendersItemList = new ArrayList<>();
            btnViewAll.setOnClickListener(this);
            btnViewEvent.setOnClickListener(this);
            tvEventCreatorName.setOnClickListener(this);
            editEvent.setOnClickListener(this);
            attendingRecyclerview.setLayoutManager(new LinearLayoutManager(requireActivity(), LinearLayoutManager.HORIZONTAL, false));

            mEventDetailResponse = null;
            hitEventDetailRequest(eventId, 1);

            // A tap before the detail response arrives only closes the dialog.
            editEvent.setOnClickListener(view1 -> {
                alertDialog.cancel();
                // mEventDetailResponse is cleared when the dialog opens and set when its detail
                // response arrives.
                if (mEventDetailResponse != null) {
                    Intent intent = new Intent(requireActivity(), EventPostActivity.class);
                    intent.putExtra("eventDetail", gson.toJson(mEventDetailResponse));
                    startActivity(intent);
                }
            });

            tvEventCreatorName.setOnClickListener(view12 -> {
                alertDialog.cancel();
                if (creator != null) {
                    Util.launchProfile(requireActivity(), creator);
                }
            });

            // Opens the event detail screen by id alone, so it works even if the detail request
            // failed.
            btnViewEvent.setOnClickListener(view13 -> {
                alertDialog.cancel();
                Util.launchEventDetail(requireActivity(), eventId);
            });

            // Opens the attender list and tells it whether the logged-in user created the event,
            // comparing ids without regard to case. It passes false when no creator is known.
            btnViewAll.setOnClickListener(view14 -> {
                alertDialog.cancel();
                String loggedInUser = Utilities.getInstance(requireActivity()).getStringPreferences("userID");
                if (creator != null) {
                    Util.launchAttendingList(requireActivity(), eventId, creator.getId().equalsIgnoreCase(loggedInUser));
                } else {
                    Util.launchAttendingList(requireActivity(), eventId, false);
                }
            });

            alertDialog.setView(view);
            alertDialog.show();
        } catch (Exception e) {
            e.getStackTrace();
        }
    }

    /**
     * Registered in initHourView, but a long press on an event has no effect.
     */
    @Override
    public void onEventLongPress(WeekViewEvent event, RectF eventRect) {

    }


    /**
     * Registered in initHourView, but a long press on an empty slot has no effect. A plain tap on
     * an empty slot opens EventPostActivity instead.
     */
    @Override
    public void onEmptyViewLongPress(Calendar time) {

    }

}

/*
 * Shows one event fetched from the API by the event id given in the launching intent, and lets the
 * user join or leave it, invite friends, open the attendee list, edit it, delete it or return the
 * creator's details to the caller. onCreate reads the extras, builds the loading dialog and views,
 * then requests the details. The response fills the views and stores the creator, post id, join
 * state and whole response in fields, which the click handlers read later. A successful join or
 * leave is posted on EventBus as an EventJoin carrying the list position that came in the intent.
 */
package com.torvovo.fittogether.presentation.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.actions.EventJoin;
import com.torvovo.fittogether.adapters.PeopleAttendingAdapter;
import com.torvovo.fittogether.model.apiresponse.Creator;
import com.torvovo.fittogether.model.apiresponse.EventAttendersItem;
import com.torvovo.fittogether.model.apiresponse.EventDetailResponse;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for its own buttons and as the attendee adapter's item listener, so
 * every button tap is routed through onClick.
 */
@SuppressWarnings("deprecation")
public class EventDetailActivity extends AppCompatActivity implements View.OnClickListener, PeopleAttendingAdapter.ClickListener {
    private CustomTextView tvEventTitle, tvEventCreatorName, tvEventDetail, tvStreet, tvAddress, tvDate, startTime, endTime, tvPeopleCount, joinLeaveEvent;
    /**
     * Assigned in initView and again in initToolBar; the second assignment is the one that remains
     * and the only one that gets a click listener.
     */
    private View editEvent;
    private ImageView btnViewAll, eventDetailImage, eventDelete;
    private CustomTextView btnInvite;
    private RecyclerView attendingRecyclerview;
    private Dialog progressBar;
    private PeopleAttendingAdapter peopleAttendingAdapter;
    /**
     * Holds the logged-in user's id read from preferences, compared with the creator's id to
     * decide who may edit or delete.
     */
    private String id;
    /**
     * Post id of the event, used only by delete; 0 until a response with an event item arrives,
     * and delete is skipped while it is 0.
     */
    private int postId = 0;
    private Gson gson = new Gson();
    /**
     * Last full response, serialized to JSON and handed to the edit screen.
     */
    private EventDetailResponse mEventDetailResponse;
    private LinearLayout joinLeaveEventContainer;
    /**
     * Mirrors the server's attending flag; onClick sends "remove" when true and "add" when false.
     */
    private boolean joinStatus = false;
    /**
     * 0 when the intent carries no event id, which blocks the refresh in onResume and the join or
     * leave request.
     */
    private int eventId;
    /**
     * Index of this event in the caller's list, echoed back in each EventJoin; stays -1 if the
     * intent has none.
     */
    private int position = -1;
    /**
     * Creator from the latest response; null until one arrives, and every branch that reads it
     * checks for that first.
     */
    private Creator creator;

    /**
     * Gives this class a subscriber method, which EventBus register requires; the body does
     * nothing with the event.
     */
    @Subscribe
    public void onEventJoin(EventJoin eventJoin) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);
        extractIntent();
        // Must run before the first request, since each request method shows this dialog.
        progressBar = Util.loadingDialog(this);
        // initToolBar runs after initView and replaces editEvent with the toolbar's edit view, so
        // that view receives the click listener.
        initView();
        initToolBar();
        hitEventDetailRequest(eventId, 1);
    }

    private void initToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        editEvent = findViewById(R.id.tvToolbarEdit);
        toolbar.setTitle(getString(R.string.lbDetails));
        toolbar.setTitleTextColor(getResources().getColor(R.color.textColorWhite));
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow_white);
        editEvent.setOnClickListener(this);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches the details each time the screen returns to the foreground, so changes made in
        // the edit or invite screens appear; the fetch is skipped when no event id was passed in.
        if (eventId != 0)
            hitEventDetailRequest(eventId, 1);
    }

    private void initView() {
        tvEventTitle = findViewById(R.id.tvEventTitle);
        tvEventCreatorName = findViewById(R.id.tvEventCreatorName);
        tvEventDetail = findViewById(R.id.tvEventDetail);
        tvStreet = findViewById(R.id.tvStreet);
        tvAddress = findViewById(R.id.tvAddress);
        tvDate = findViewById(R.id.tvDate);
        startTime = findViewById(R.id.startTime);
        endTime = findViewById(R.id.endTime);
        tvPeopleCount = findViewById(R.id.tvPeopleCount);
        btnViewAll = findViewById(R.id.btnViewAll);
        btnInvite = findViewById(R.id.btnJoin);
        eventDetailImage = findViewById(R.id.eventDetailImage);
        attendingRecyclerview = findViewById(R.id.attendingRecyclerview);
        editEvent = findViewById(R.id.editEvent);
        eventDelete = findViewById(R.id.eventDelete);
        joinLeaveEventContainer = findViewById(R.id.joinLeaveEventContainer);
        joinLeaveEvent = findViewById(R.id.joinLeaveEvent);
        // Created before any response arrives because the response handler calls clear on it.
        eventAttendersItemList = new ArrayList<>();
        btnViewAll.setOnClickListener(this);
        joinLeaveEventContainer.setOnClickListener(this);
        btnInvite.setOnClickListener(this);
        eventDelete.setOnClickListener(this);
        tvEventCreatorName.setOnClickListener(this);
        // Attendees scroll horizontally in a single row.
        attendingRecyclerview.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    private List<EventAttendersItem> eventAttendersItemList;

    /**
     * Reads the event id and list position from the launching intent; a missing extra leaves the
     * field at its default of 0 or -1.
     */
    private void extractIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("eventId"))
                eventId = intent.getIntExtra("eventId", 0);
            if (intent.hasExtra("position"))
                position = intent.getIntExtra("position", -1);
        }
    }

    @SuppressLint("SetTextI18n")
    private void hitEventDetailRequest(int eventId, int page) {
        // Without a connection it shows a toast and sends nothing, so the dialog is never shown.
        if (!Util.isConnectingToInternet(getApplicationContext())) {
            Util.showToastMsg(getApplicationContext(), "Please make sure your device is connected with internet.");
            return;
        }
        // Sent with each request as the caller's identity.
        String id = Utilities.getInstance(getApplicationContext()).getStringPreferences("fitbit_id");
        progressBar.show();
        // The event id goes as its decimal string through Util.base64Encode, e.g. 42 becomes "42"
        // before encoding. Every caller passes 1 as page.
        Call<EventDetailResponse> call = AppController.getApiService().getEventDetailResponse(id, Util.base64Encode(String.valueOf(eventId)), page);
        call.enqueue(new Callback<EventDetailResponse>() {
            @Override
            public void onResponse(@NonNull Call<EventDetailResponse> call, @NonNull Response<EventDetailResponse> response) {
                // Dismissed before parsing, so the dialog closes even if the code below throws.
                Util.dismissDialog(progressBar);
                try {
                    if (response.isSuccessful()) {
                        EventDetailResponse eventDetailResponse = response.body();
                        if (eventDetailResponse != null) {
                            mEventDetailResponse = eventDetailResponse;
                            tvPeopleCount.setText(String.valueOf(eventDetailResponse.getTotalAttenders()));
                            // setJoinStatus takes a Boolean, so a null attending value would throw
                            // on unboxing; the catch below would log it and leave the rest of the
                            // screen unfilled.
                            setJoinStatus(eventDetailResponse.getAttending());
                            // Only the first event item is shown; an empty or null list leaves the
                            // title, location, image and post id as they were.
                            if (eventDetailResponse.getEventItem() != null && eventDetailResponse.getEventItem().size() > 0) {
                                tvStreet.setText(eventDetailResponse.getEventItem().get(0).getLocation());
                                Util.setEventDetailPageImage(eventDetailResponse.getEventItem().get(0).getImageUrl(), eventDetailImage, getApplicationContext());
                                postId = eventDetailResponse.getEventItem().get(0).getPostId();
                                // With no creator, the edit, delete and join views keep the
                                // visibility they already had.
                                if (eventDetailResponse.getEventItem().get(0).getCreator()!=null) {
                                    creator = eventDetailResponse.getEventItem().get(0).getCreator();
                                    tvEventCreatorName.setText(eventDetailResponse.getEventItem().get(0).getCreator().getFirstName() + " " + eventDetailResponse.getEventItem().get(0).getCreator().getLastName());
                                    setEditDeleteButtonVisibility();
                                }
                                if (eventDetailResponse.getEventItem().get(0).getEvent() != null) {
                                    tvEventTitle.setText(eventDetailResponse.getEventItem().get(0).getEvent().getTitle());
                                    tvEventDetail.setText(eventDetailResponse.getEventItem().get(0).getEvent().getDescription());
                                    startTime.setText(eventDetailResponse.getEventItem().get(0).getEvent().getEventStartTime());
                                    endTime.setText(eventDetailResponse.getEventItem().get(0).getEvent().getEventEndTime());
                                    tvDate.setText(eventDetailResponse.getEventItem().get(0).getEvent().getEventDate());
                                }
                            }
                            // An empty or missing attendee list keeps the previous adapter, so
                            // earlier attendees stay on screen.
                            if (eventDetailResponse.getEventAttenders() != null && eventDetailResponse.getEventAttenders().size() > 0) {
                                // Empties the old list object before the field is pointed at the
                                // new list from the response.
                                eventAttendersItemList.clear();
                                eventAttendersItemList = eventDetailResponse.getEventAttenders();
                                peopleAttendingAdapter = new PeopleAttendingAdapter(eventAttendersItemList, eventDetailResponse.getTotalAttenders(), getApplicationContext(), EventDetailActivity.this::onItemClicked);
                                attendingRecyclerview.setAdapter(peopleAttendingAdapter);
                            }
                        } else {
                            Util.showToastMsg(getApplicationContext(), "Something went wrong, Please try again");
                        }
                    } else {
                        Util.showToastMsg(getApplicationContext(), "Something went wrong, Please try again");
                    }
                } catch (Exception e) {
                    // Any exception raised while filling the views is only logged, with no toast.
                    Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<EventDetailResponse> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Util.showToastMsg(getApplicationContext(), "Something went wrong, server not responding");
                Log.e("Exception", t.getMessage());
            }
        });
    }

    /**
     * Shows edit and delete and hides join or leave when the stored user id equals the creator's
     * id, and does the opposite for any other user.
     */
    private void setEditDeleteButtonVisibility() {
        id = Utilities.getInstance(getApplicationContext()).getStringPreferences("userID");
        if (creator != null) {
            // The comparison is case-sensitive here, whereas the view-all check in onClick ignores
            // case.
            if (id.equals(creator.getId())) {
                editEvent.setVisibility(View.VISIBLE);
                eventDelete.setVisibility(View.VISIBLE);
                joinLeaveEventContainer.setVisibility(View.GONE);
            } else {
                editEvent.setVisibility(View.GONE);
                eventDelete.setVisibility(View.GONE);
                joinLeaveEventContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private void setAttendingOrNotAttending(boolean status, CustomTextView join, LinearLayout layout) {
        int resourceId;
        if (status) {
            joinStatus = true;
            resourceId = R.string.leave;
        } else {
            joinStatus = false;
            resourceId = R.string.join;
        }
        join.setText(resourceId);
    }

    //region Button Actions
    @Override
    public void onClick(View v) {
        // Tells the attendee list whether the viewer created the event; before a response supplies
        // a creator this is passed as false.
        if (v == btnViewAll) {
             String userId =  Utilities.getInstance(EventDetailActivity.this).getStringPreferences("userID");
            if (creator!=null)
            Util.launchAttendingList(this, eventId, creator.getId().equalsIgnoreCase(userId));
            else Util.launchAttendingList(this, eventId, false);
        } else if (v == joinLeaveEventContainer && eventId != 0) {
            // The request follows joinStatus, so a tap while attending sends "remove" and a tap
            // otherwise sends "add".
            hitAttendingRequest(eventId, joinStatus ? "remove" : "add");
        } else if (v == btnInvite) {
            // Passes only the event id; the invite screen loads the rest itself.
            Intent intent = new Intent(this, InviteFriendsActivity.class);
            intent.putExtra("eventId", eventId);
            startActivity(intent);
        } else if (v == tvEventCreatorName) {
            if (creator != null) {
                String userId = creator.getId();
                // Concatenating with an empty string turns the user type into text, for example 2
                // becomes "2".
                String userType = creator.getUserType() + "";
                String firstName = creator.getFirstName();
                String lastName = creator.getLastName();
                firstName = firstName == null ? "" : firstName;
                lastName = lastName == null ? "" : lastName;
                Bundle bundle = new Bundle();
                bundle.putString("userId", userId);
                bundle.putString("userType", userType);
                // Missing first or last names were replaced with empty strings above, so a creator
                // with only a first name gives "Ann " rather than null.
                bundle.putString("userNmae", firstName + " " + lastName);
                Intent returnIntent = new Intent();
                returnIntent.putExtras(bundle);
                // Returns the creator to the activity that started this one and closes, so the
                // caller must read the result extras under these keys.
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        } else if (v == editEvent) {
            // Does nothing until a detail response has been stored.
            if (mEventDetailResponse != null) {
                Intent intent = new Intent(getApplicationContext(), EventPostActivity.class);
                intent.putExtra("eventDetail", gson.toJson(mEventDetailResponse));
                startActivity(intent);
            }
        }
        // Checked apart from the else-if chain above; it only acts once a post id has been loaded.
        if (v == eventDelete) {
            if (postId != 0) {
                hitDeleteEventRequest(postId);
            }
        }
    }
    //endregion

    //region RetrofitResponse
    private void hitAttendingRequest(int eventId, String event) {
        // Sends the join or leave action for the event; the event id is base64 encoded in the same
        // way as in the detail request.
        if (!Util.isConnectingToInternet(getApplicationContext())) {
            Util.showToastMsg(getApplicationContext(), "Please make sure your device is connected with internet.");
            return;
        }
        String id = Utilities.getInstance(getApplicationContext()).getStringPreferences("fitbit_id");
        progressBar.show();
        Call<String> call = AppController.getApiService().eventAttendingOrNotAttendingResponse(id, Util.base64Encode("" + eventId), event);
        call.enqueue(new Callback<String>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                Util.dismissDialog(progressBar);
                try {
                    if (response.isSuccessful()) {
                        // "add" keeps the screen open with the leave label, while any other action
                        // updates the label, posts the event and then closes the screen.
                        if (event.equalsIgnoreCase("add")) {
                            Util.showToastMsg(getApplicationContext(), "Event join successfully");
                            setAttendingOrNotAttending(true, joinLeaveEvent, joinLeaveEventContainer);
                            // Lets subscribers update the row at position to show joined.
                            EventBus.getDefault().post(new EventJoin(position, true));
                        } else {
                            Util.showToastMsg(getApplicationContext(), "Event leave successfully");
                            setAttendingOrNotAttending(false, joinLeaveEvent, joinLeaveEventContainer);
                            EventBus.getDefault().post(new EventJoin(position, false));
                            // Closes the screen once the user has left the event.
                            finish();
                        }
                    } else {
                        Util.showToastMsg(getApplicationContext(), "Something went wrong, Please try again");
                    }
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                // A failed call only closes the dialog and logs, with no message to the user.
                Log.e("Exception", t.getMessage());
            }
        });
    }

    /**
     * Deletes the event's post by its numeric id and closes the screen on success; unlike the
     * event id, the post id is sent without encoding.
     */
    private void hitDeleteEventRequest(int postId) {
        if (!Util.isConnectingToInternet(getApplicationContext())) {
            Util.showToastMsg(getApplicationContext(), "Please make sure your device is connected with internet.");
            return;
        }
        String id = Utilities.getInstance(getApplicationContext()).getStringPreferences("fitbit_id");
        // The call is built before the dialog is shown, so the dialog appears only once the
        // request is ready to send.
        Call<String> call = AppController.getApiService().deletePostResponse(id, postId);
        progressBar.show();
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                progressBar.dismiss();
                try {
                    if (response.isSuccessful()) {
                        Util.showToastMsg(getApplicationContext(), "Event deleted successfully");
                        // Closing on success returns the user to the previous screen, and no
                        // EventJoin is posted.
                        finish();
                    } else {
                        Util.showToastMsg(getApplicationContext(), "Something went wrong");
                    }
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                progressBar.dismiss();
                Log.e("Exception", t.getMessage());
            }
        });
    }

    //endregion
    private void setJoinStatus(Boolean type) {
        // The container argument is passed through but setAttendingOrNotAttending changes only the
        // text and joinStatus.
        setAttendingOrNotAttending(type, joinLeaveEvent, joinLeaveEventContainer);
    }

    @Override
    public void onItemClicked(EventAttendersItem event) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs on every return to the foreground, so the check stops this instance from
        // being registered a second time.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters in onDestroy, pairing with the registration in onStart.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}

/*
 * Shows one event's details and lets the current user join or leave it, or edit and delete it if
 * they created it. `onCreate` reads the event id and builds the loading dialog. `onCreateView`
 * binds the views and requests page 1 of the event details. The detail response fills the text
 * fields, the image and the attenders strip, and stores `creator`, `postId` and
 * `mEventDetailResponse`, which the click handlers read later. The join button's state comes from
 * the attenders list and is then flipped locally after each successful join or leave request. All
 * three network calls share the one progress dialog.
 */
package com.torvovo.fittogether.presentation.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.adapters.PeopleAttendingAdapter;
import com.torvovo.fittogether.model.apiresponse.Creator;
import com.torvovo.fittogether.model.apiresponse.EventAttendersItem;
import com.torvovo.fittogether.model.apiresponse.EventDetailResponse;
import com.torvovo.fittogether.presentation.activities.EventPostActivity;
import com.torvovo.fittogether.presentation.activities.MainActivity;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EventDetailFragment extends Fragment implements
        View.OnClickListener,PeopleAttendingAdapter.ClickListener {
    /**
     * The host activity's toolbar, not a view from this fragment's layout; `onResume` reuses it to
     * reset the title.
     */
    private Toolbar toolbar;
    /**
     * One loading dialog shared by the detail, join/leave and delete requests. Each request shows
     * it just before enqueueing, and both callbacks dismiss it.
     */
    private Dialog progressBar;
    /**
     * Set from the "eventId" argument; it stays 0 when the argument is missing, and a join/leave
     * tap is then ignored.
     */
    private int eventId;
    /**
     * Post id of the first event item. It stays 0 until a detail response sets it, and delete is
     * skipped while it is 0.
     */
    private  int postId=0;
    private CustomTextView tvEventTitle, tvEventCreatorName, tvEventDetail,
            tvStreet, tvDate, startTime, endTime, btnJoin, tvPeopleCount, joinLeaveEvent;
    private LinearLayout joinLeaveEventContainer;
    private ImageView btnViewAll, eventDetailImage, editEvent, eventDelete;
    private RecyclerView attendingRecyclerview;
    /**
     * Starts empty in `initView` and is replaced by the response's list only when that list is
     * non-empty.
     */
    private List<EventAttendersItem> eventAttendersItemList;
    /**
     * Serializes the whole detail response into the "eventDetail" extra passed to
     * `EventPostActivity`.
     */
    private Gson gson = new Gson();
    /**
     * The last successful non-null detail response; while it is null, the edit tap does nothing.
     */
    private EventDetailResponse mEventDetailResponse;
    /**
     * Holds the "userID" preference as last read by `setEditDeleteButtonVisibility` or
     * `setJoinStatus`.
     */
    private String id;
    /**
     * True when the current user attends the event; it picks "remove" over "add" on the next
     * join/leave tap.
     */
    private boolean joinStatus = false;
    /**
     * Creator of the first event item, or null when the response has none. Used for the profile
     * launch and for deciding edit/delete visibility.
     */
    private Creator creator;

    /**
     * Receives attender taps from `PeopleAttendingAdapter`; the body takes no action on them.
     */
    @Override
    public void onItemClicked(EventAttendersItem eventAttendersItem) {

    }

    /**
     * Loads the event details and its attenders for the given event.
     */
    private void hitEventDetailRequest(int eventId, int page) {
        // The connectivity check runs before the dialog is shown, so nothing is left on screen
        // when offline.
        if (!Util.isConnectingToInternet(requireActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        // The user's "fitbit_id" preference goes first; the event id is sent as its decimal
        // string, e.g. 42 as "42", run through `base64Encode`.
        String id = Utilities.getInstance(requireActivity()).getStringPreferences("fitbit_id");

        progressBar.show();
        AppController.getApiService().getEventDetailResponse(id, Util.base64Encode(String.valueOf(eventId)), page).enqueue(new Callback<EventDetailResponse>() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onResponse(@NonNull Call<EventDetailResponse> call, @NonNull Response<EventDetailResponse> response) {
                // Dismissed first, so the dialog closes on every outcome, including error codes
                // and exceptions while binding.
                Util.dismissDialog(progressBar);
                try {
                    if (response.isSuccessful()) {
                        EventDetailResponse mEventDetailResponse = response.body();
                        if (mEventDetailResponse != null) {

                            // The local shadows the field, so the field is set explicitly for the
                            // edit handler to serialize later.
                            EventDetailFragment.this.mEventDetailResponse = mEventDetailResponse;
                            // The total count is shown even when this page carries no attenders.
                            tvPeopleCount.setText(String.valueOf(mEventDetailResponse.getTotalAttenders()));

                            // Only the first event item is used. A null or empty list leaves the
                            // fields, `postId` and `creator` as they were.
                            if(mEventDetailResponse.getEventItem()!=null && mEventDetailResponse.getEventItem().size()>0){
                                tvStreet.setText(mEventDetailResponse.getEventItem().get(0).getLocation());
                                Util.setEventDetailPageImage(mEventDetailResponse.getEventItem().get(0).getImageUrl(),
                                        eventDetailImage, requireActivity());
                                postId=mEventDetailResponse.getEventItem().get(0).getPostId();
                                if(mEventDetailResponse.getEventItem().get(0).getCreator()!=null){
                                    creator=mEventDetailResponse.getEventItem().get(0).getCreator();
                                    tvEventCreatorName.setText(mEventDetailResponse.getEventItem().get(0).getCreator().getFirstName()+" "+
                                            mEventDetailResponse.getEventItem().get(0).getCreator().getLastName());
                                    // Must follow the `creator` assignment, because visibility is
                                    // decided by comparing `creator`'s id with the stored user id.
                                    setEditDeleteButtonVisibility();
                                }

                                if(mEventDetailResponse.getEventItem().get(0).getEvent()!=null){
                                    tvEventTitle.setText(mEventDetailResponse.getEventItem().get(0).getEvent().getTitle());
                                    tvEventDetail.setText(mEventDetailResponse.getEventItem().get(0).getEvent().getDescription());
                                    startTime.setText(mEventDetailResponse.getEventItem().get(0).getEvent().getEventStartTime());
                                    endTime.setText(mEventDetailResponse.getEventItem().get(0).getEvent().getEventEndTime());
                                    tvDate.setText(mEventDetailResponse.getEventItem().get(0).getEvent().getEventDate());
                                }
                            }

                            // The adapter and join state are only touched when the list is
                            // non-empty; otherwise both keep their previous values.
                            if (mEventDetailResponse.getEventAttenders() != null &&
                                    mEventDetailResponse.getEventAttenders().size() > 0) {
                                eventAttendersItemList=mEventDetailResponse.getEventAttenders();
                                // The adapter gets the total attender count as well as this page's
                                // items, and routes taps back to `onItemClicked`.
                                peopleAttendingAdapter = new PeopleAttendingAdapter(eventAttendersItemList,
                                        mEventDetailResponse.getTotalAttenders(), requireActivity(), EventDetailFragment.this::onItemClicked);
                                attendingRecyclerview.setAdapter(peopleAttendingAdapter);
                                // The button state is derived only from the attenders on this
                                // page.
                                setJoinStatus(mEventDetailResponse.getEventAttenders());
                            }
                        } else {
                            Util.showToastMsg(requireActivity(), "Something went wrong, Please try again");
                        }
                    } else {
                        Util.showToastMsg(requireActivity(), "Something went wrong, Please try again");
                    }
                } catch (Exception e) {
                    // Exceptions while binding, such as `requireActivity` throwing once the
                    // fragment is detached, are logged and not rethrown.
                    Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<EventDetailResponse> call, @NonNull Throwable t) {
                // A network failure closes the dialog and shows a toast without the activity
                // context.
                Util.dismissDialog(progressBar);
                Util.showToastMsg("Something went wrong, server not responding");
                Log.e("Exception", t.getMessage());
            }
        });
    }


    /**
     * Joins when type is "add", matched case-insensitively, and treats any other type as a leave.
     * Uses the same id encoding as the detail request. On success it only restyles the button; the
     * count and attender list are not reloaded.
     */
    private void hitAttendingRequest(int eventId, String type) {
        if (!Util.isConnectingToInternet(requireActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        String id = Utilities.getInstance(requireActivity()).getStringPreferences("fitbit_id");

        progressBar.show();
        AppController.getApiService().eventAttendingOrNotAttendingResponse(id, Util.base64Encode(eventId + ""), type).enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                Util.dismissDialog(progressBar);
                try {
                    if (response.isSuccessful()) {
                        if (type.equalsIgnoreCase("add")) {
                            Util.showToastMsg(requireActivity(), "Event join successfully");
                            setAttendingOrNotAttending(true, joinLeaveEvent, joinLeaveEventContainer);
                        } else {
                            Util.showToastMsg(requireActivity(), "Event leave successfully");
                            setAttendingOrNotAttending(false, joinLeaveEvent, joinLeaveEventContainer);

                        }

                    } else {
                        Util.showToastMsg(requireActivity(), "Something went wrong, Please try again");
                    }
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }

            // On failure the dialog closes and the error is logged; no toast is shown and the
            // button keeps its state.
            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
            }
        });
    }


    /**
     * Rebuilt for every detail response that carries a non-empty attender list.
     */
    private PeopleAttendingAdapter peopleAttendingAdapter;

    /**
     * Binds the layout's views, finding the toolbar in the activity rather than in `rootView`, and
     * sets its title to `events_detail`. Registers this fragment as the click listener for the
     * views `onClick` dispatches on.
     */
    private void initView(View rootView) {
        toolbar = requireActivity().findViewById(R.id.toolbar);
        Util.initToolBarBackAction(toolbar, getResources().getString(R.string.events_detail), getActivity());
        tvEventTitle = rootView.findViewById(R.id.tvEventTitle);
        tvEventCreatorName = rootView.findViewById(R.id.tvEventCreatorName);
        tvEventDetail = rootView.findViewById(R.id.tvEventDetail);
        tvStreet = rootView.findViewById(R.id.tvStreet);
        tvAddress = rootView.findViewById(R.id.tvAddress);
        tvDate = rootView.findViewById(R.id.tvDate);
        startTime = rootView.findViewById(R.id.startTime);
        endTime = rootView.findViewById(R.id.endTime);
        tvPeopleCount = rootView.findViewById(R.id.tvPeopleCount);
        btnViewAll = rootView.findViewById(R.id.btnViewAll);
        btnJoin = rootView.findViewById(R.id.btnJoin);
        eventDetailImage = rootView.findViewById(R.id.eventDetailImage);
        attendingRecyclerview = rootView.findViewById(R.id.attendingRecyclerview);
        editEvent=rootView.findViewById(R.id.editEvent);
        eventDelete=rootView.findViewById(R.id.eventDelete);
        joinLeaveEventContainer=rootView.findViewById(R.id.joinLeaveEventContainer);
        joinLeaveEvent=rootView.findViewById(R.id.joinLeaveEvent);
        // Reset to an empty list each time the view is built, before any response arrives.
        eventAttendersItemList = new ArrayList<>();
        btnViewAll.setOnClickListener(this);
        joinLeaveEventContainer.setOnClickListener(this);
        editEvent.setOnClickListener(this);
        btnJoin.setOnClickListener(this);
        eventDelete.setOnClickListener(this);
        tvEventCreatorName.setOnClickListener(this);
        // Attenders scroll in one horizontal row.
        attendingRecyclerview.setLayoutManager(new LinearLayoutManager(requireActivity(), RecyclerView.HORIZONTAL, false));
    }

    /**
     * `true` shows "leave" with a green gradient, a cross icon and white text; `false` shows
     * "join" with an orange background, a plus icon and primary-coloured text. It also writes
     * `joinStatus`, so the next tap sends the opposite request type.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private void setAttendingOrNotAttending(boolean status,
                                            CustomTextView joinLeaveEvent , LinearLayout joinLeaveEventContainer) {
        if(status){
            joinStatus=true;
            joinLeaveEvent.setText(R.string.leave);
            joinLeaveEventContainer.setBackground(requireActivity().getResources().getDrawable(R.drawable.bg_round_corner_green_gradient));
            joinLeaveEvent.setCompoundDrawablesWithIntrinsicBounds(
                    requireActivity().getResources().getDrawable(R.drawable.ic_button_cross),
                    null,null,null
            );
            joinLeaveEvent.setTextColor(requireActivity().getResources().getColor(R.color.white));
        }else {
            joinStatus=false;
            joinLeaveEvent.setText(R.string.join);
            joinLeaveEventContainer.setBackground(requireActivity().getResources().getDrawable(R.drawable.bg_round_corner_orange_bg));
            joinLeaveEvent.setCompoundDrawablesWithIntrinsicBounds(
                    requireActivity().getResources().getDrawable(R.drawable.ic_button_plus),
                    null,null,null
            );
            joinLeaveEvent.setTextColor(requireActivity().getResources().getColor(R.color.colorPrimary));
        }
    }

    private CustomTextView tvAddress;

    /**
     * Creates the dialog here so it exists before `onCreateView` triggers the first request; also
     * hides the activity's filter control.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setFilterVisibality(getActivity(), false);
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("eventId")) {
            eventId = arguments.getInt("eventId");
        }
        progressBar = Util.loadingDialog(getActivity());
    }

    /**
     * `initView` must run before the request, because the response callback writes into the views
     * it binds.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_event_detail, container, false);
        initView(rootView);
        hitEventDetailRequest(eventId,1);
        return rootView;
    }

    /**
     * Dispatches by view identity against the views bound in `initView`.
     */
    @Override
    public void onClick(View v) {
        if (v == btnViewAll) {
            // Casts the host to `MainActivity` and opens the full attender list for the same
            // eventId, without adding a back stack entry.
            MainActivity mainActivity = (MainActivity) requireActivity();
            if (mainActivity != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("eventId", eventId);
                mainActivity.launchFragmentWithoutBackStack(bundle, new AttendingListFragment());
            }
        } else if (v == joinLeaveEventContainer) {
            // Not joined sends "add", joined sends "remove"; e.g. after a successful "add",
            // `joinStatus` is true and the next tap sends "remove".
            if(eventId!=0)
            hitAttendingRequest(eventId, joinStatus==false ? "add" : "remove");
        } else if (v == btnJoin) {

        }else if(v==tvEventCreatorName){
            if(creator!=null){
                Util.launchProfile(requireActivity(),creator);
            }
        }else if(v==editEvent){
           // The detail response is handed over as a JSON string, so edit waits until a detail
           // response has arrived.
           if(mEventDetailResponse!=null){
               Intent intent=new Intent(requireActivity(), EventPostActivity.class);
               intent.putExtra("eventDetail",gson.toJson(mEventDetailResponse));
               startActivity(intent);
           }

        } if(v==eventDelete){
           // Checked by a plain `if` after the chain. Delete only fires once a detail response has
           // supplied a non-zero `postId`.
           if(postId!=0){
               hitDeleteEventRequest(postId);
           }

        }
    }

    /**
     * When the stored "userID" equals the creator's id, edit and delete are shown and the join
     * button is hidden; any other user gets the reverse. Nothing changes while `creator` is null.
     */
    private void setEditDeleteButtonVisibility() {
        id=Utilities.getInstance(requireActivity()).getStringPreferences("userID");
        if(creator!=null){
            if(id.equals(creator.getId())){
                editEvent.setVisibility(View.VISIBLE);
                eventDelete.setVisibility(View.VISIBLE);
                joinLeaveEventContainer.setVisibility(View.GONE);
            }else {
                editEvent.setVisibility(View.GONE);
                eventDelete.setVisibility(View.GONE);
                joinLeaveEventContainer.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Deletes by `postId` rather than eventId. On success it only shows a toast, with no reload or
     * navigation.
     */
    private void hitDeleteEventRequest(int postId) {
        if (!Util.isConnectingToInternet(requireActivity())) {
            Util.showToastMsg(requireActivity(), "Please make sure your device is connected with internet.");
            return;
        }

        String fitbitId = Utilities.getInstance(requireActivity()).getStringPreferences("fitbit_id");

        // `postId` is passed as a plain int, unlike the base64-encoded event id in the other two
        // requests.
        Call<String> postCall = AppController.getApiService().deletePostResponse(fitbitId, postId);
        progressBar.show();

        postCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                // Dismissed directly here rather than through `Util.dismissDialog` as in the other
                // callbacks.
                progressBar.dismiss();
                try {
                    if (response.isSuccessful()) {

                        Util.showToastMsg(requireActivity(), "Event deleted successfully");
                    } else {
                        Util.showToastMsg(requireActivity(), "Something went wrong");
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

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume so the shared activity toolbar and filter match this screen
        // again; the null check guards the toolbar lookup done in `initView`.
        Util.setFilterVisibality(getActivity(), false);
        if (toolbar != null) {
            Util.initToolBarBackAction(toolbar, getResources().getString(R.string.events_detail), getActivity());
        }
    }

    /**
     * Scans the attenders for the entry whose id matches the stored "userID" and applies that
     * entry's status. If nothing matches, the current state stays; if several match, the last one
     * wins.
     */
    private void setJoinStatus(List<EventAttendersItem> attenders){
        id=Utilities.getInstance(requireActivity()).getStringPreferences("userID");
        for (int i=0;i<attenders.size();i++){
            if(id.equals(attenders.get(i).getId())){
                setAttendingOrNotAttending(attenders.get(i).getStatus(),joinLeaveEvent,joinLeaveEventContainer);
            }
        }
    }
}

/*
 * Builds a dashboard screen with four horizontal sections: the user's appointments, events,
 * suggested trainers and suggested fitspots. Each section is filled by its own asynchronous
 * Retrofit request, keyed by the "fitbit_id" preference and the page number. Each request writes
 * into a list that is shared with that section's adapter, then notifies the adapter. Each
 * successful response also caches a server-side count that decides whether the empty-state label
 * and the "view more" control are shown. onCreate starts the first load once per fragment
 * instance, and onCreateView builds the views each time. onResume reapplies the cached counts to
 * whatever views currently exist.
 */
package com.torvovo.fittogether.presentation.dashboard;

import android.app.Dialog;
import android.content.DialogInterface;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.FacebookSdk;
import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.adapters.AppointmentsAdapter;
import com.torvovo.fittogether.adapters.MyEventsAdapter;
import com.torvovo.fittogether.adapters.SuggestedFitspotAdapter;
import com.torvovo.fittogether.adapters.SuggestedTrainersAdapter;
import com.torvovo.fittogether.layoutmanager.WrapContentLinearLayoutManager;
import com.torvovo.fittogether.model.apiresponse.GetMyAppointmentsResponse;
import com.torvovo.fittogether.model.apiresponse.GetMyEventsResponse;
import com.torvovo.fittogether.model.apiresponse.GetSuggestedFitspotsResponse;
import com.torvovo.fittogether.model.apiresponse.GetSuggestedTrainerResponse;
import com.torvovo.fittogether.model.dashboard.EventAttender;
import com.torvovo.fittogether.model.fitfeedsdata.Fitspot;
import com.torvovo.fittogether.model.fitfeedsdata.UserInfo;
import com.torvovo.fittogether.model.profileabout.Appointment;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.StatusCode;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the click listener for the four "view more" controls and as the callback target for all
 * four adapters, so adapter events such as a long press or a list change come back here.
 */
public class DashboardAppointmentsFragment extends Fragment implements View.OnClickListener, AppointmentsAdapter.ClickListener, MyEventsAdapter.ClickListener, SuggestedTrainersAdapter.ClickListener, SuggestedFitspotAdapter.ClickListener {

    private SwipeRefreshLayout swipeView;
    private RecyclerView horizontalRecyclerView, eventsRecyclerView, suggestedFitspotsRecycler, suggestedTrainersRecycler;
    private CustomTextView tvEventCount, tvAppointmentCount, tvSuggestedTrainersCount, tvSuggestedFitspotTrainersCount;
    private CustomTextView tvViewMoreAppointments;
    private ImageView tvViewMoreEvents, tvViewMoreTrainers, tvViewMoreFitspot;
    private AppointmentsAdapter mAdapter;
    private SuggestedTrainersAdapter mSuggestedTrainersAdapter;
    private SuggestedFitspotAdapter mSuggestedFitspotAdapter;
    /**
     * Shared by reference with AppointmentsAdapter, so the request callbacks change its contents
     * in place and never reassign it.
     */
    private List<Appointment> list;
    /**
     * Created in onCreate and shown only by the appointments, events and delete requests; the
     * suggestion requests run without it.
     */
    private Dialog progressBar;
    private MyEventsAdapter myEventsAdapter;
    private List<UserInfo> suggestedTrainerList;
    private List<Fitspot> suggestedFitspotList;
    /**
     * Stays empty unless the fragment arguments carry "userId"; while it is non-empty,
     * appointments cannot be deleted by long press.
     */
    private String userID = "";
    /**
     * Sent with every list request; nothing in this class changes it, so each request asks for
     * page 1.
     */
    private int page = 1;
    private List<EventAttender> eventAttenders;
    /**
     * These counts are cached from the last response of each section so that setCounts can restore
     * the labels on views inflated later.
     */
    private int appointmentCount = 0;
    private int eventCount = 0;
    private int trainerCount = 0;
    private int fitspotCount = 0;

    /**
     * The lists are created once, here, so the adapters built in initialize bind to the same
     * instances that later callbacks clear and refill, even after the view is recreated.
     */
    public DashboardAppointmentsFragment() {
        list = new ArrayList<>();
        suggestedTrainerList = new ArrayList<>();
        suggestedFitspotList = new ArrayList<>();
        eventAttenders = new ArrayList<>();
    }

    /**
     * Runs on every onCreateView: it binds the views, points the four "view more" controls at
     * onClick, and gives each RecyclerView a new adapter over the existing shared list, so data
     * already loaded shows up again at once.
     */
    private void initialize(View v) {

        swipeView = (SwipeRefreshLayout) v.findViewById(R.id.swipeView);
        horizontalRecyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        eventsRecyclerView = (RecyclerView) v.findViewById(R.id.recyclerViewEvents);
        suggestedFitspotsRecycler = (RecyclerView) v.findViewById(R.id.recyclerViewSuggestedFitspot);
        suggestedTrainersRecycler = (RecyclerView) v.findViewById(R.id.recyclerViewSuggestedTrainers);
        tvEventCount = (CustomTextView) v.findViewById(R.id.tvEventCount);
        tvAppointmentCount = (CustomTextView) v.findViewById(R.id.tvAppointmentCount);
        tvSuggestedTrainersCount = (CustomTextView) v.findViewById(R.id.tvSuggestedTrainersCount);
        tvSuggestedFitspotTrainersCount = (CustomTextView) v.findViewById(R.id.tvSuggestedFitspotTrainersCount);
        tvViewMoreAppointments = (CustomTextView) v.findViewById(R.id.tvViewMoreAppointments);
        tvViewMoreEvents = (ImageView) v.findViewById(R.id.tvViewMoreEvents);
        tvViewMoreTrainers = (ImageView) v.findViewById(R.id.tvViewMoreTrainers);
        tvViewMoreFitspot = (ImageView) v.findViewById(R.id.tvViewMoreFitspot);
        // All four controls route to the one onClick below, which tells them apart by identity.
        tvViewMoreAppointments.setOnClickListener(this);
        tvViewMoreEvents.setOnClickListener(this);
        tvViewMoreTrainers.setOnClickListener(this);
        tvViewMoreFitspot.setOnClickListener(this);

        //---RecyclerView---
        RecyclerView.LayoutManager mLayoutManager = new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        horizontalRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new AppointmentsAdapter(list, getActivity(), this, false);
        horizontalRecyclerView.setAdapter(mAdapter);

        //---Events RecyclerView---
        RecyclerView.LayoutManager mLayoutManagerEvents = new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        eventsRecyclerView.setItemAnimator(new DefaultItemAnimator());
        eventsRecyclerView.setLayoutManager(mLayoutManagerEvents);
        myEventsAdapter = new MyEventsAdapter(eventAttenders, getActivity(), this, false);
        eventsRecyclerView.setAdapter(myEventsAdapter);

        //---Suggested Trainers RecyclerView---
        RecyclerView.LayoutManager mLayoutManagerSuggestedTrainers = new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        suggestedTrainersRecycler.setLayoutManager(mLayoutManagerSuggestedTrainers);
        mSuggestedTrainersAdapter = new SuggestedTrainersAdapter(suggestedTrainersRecycler, suggestedTrainerList, getActivity(), this, false);
        suggestedTrainersRecycler.setAdapter(mSuggestedTrainersAdapter);

        //--Suggested Fitspot RecyclerView
        RecyclerView.LayoutManager mLayoutManagerSuggestedFitspot = new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        suggestedFitspotsRecycler.setLayoutManager(mLayoutManagerSuggestedFitspot);
        mSuggestedFitspotAdapter = new SuggestedFitspotAdapter(suggestedFitspotsRecycler, suggestedFitspotList, getActivity(), this, false);
        suggestedFitspotsRecycler.setAdapter(mSuggestedFitspotAdapter);

        swipeView.setColorSchemeResources(R.color.colorPrimary, R.color.colorGoalOriange);
        // A pull to refresh reloads events, trainers and fitspots but not appointments; only
        // hitGetMyEventsRequest stops the refresh spinner.
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                hitGetMyEventsRequest();
                hitSuggestedTrainersRequest();
                hitSuggestedFitspotRequest();
            }
        });
    }

    /**
     * Deletes the appointment at the given adapter position on the server, and then removes it
     * from the local list only after a successful HTTP response.
     */
    private void hitDeleteAppointmentRequest(final int position) {
        // The id is read before the connectivity check, so position must still be a valid index
        // into list when the user confirms the dialog.
        int id = list.get(position).getAppointments().getId();

        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }

        // Every request in this class identifies the caller by this stored preference rather than
        // by userID.
        String fitbitID = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        progressBar.show();
        final Call<Object> call = AppController.getApiService().deleteAppointmentResponse(fitbitID, id);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                Util.dismissDialog(progressBar);
                // A non-2xx response leaves the list untouched, so the item stays on screen.
                if (!response.isSuccessful()) {
                    Util.showToastMsg(FacebookSdk.getApplicationContext(), "Something went wrong, server not responding");
                    return;
                }
                try {

                    // If the list was refilled while the call was in flight and position is now
                    // out of range, remove throws; the catch logs the error and the adapter is not
                    // notified.
                    list.remove(position);
                    mAdapter.notifyDataSetChanged();

                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }

            }

            @Override
            public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(FacebookSdk.getApplicationContext(), "Something went wrong, server not responding");
            }
        });
    }

    /**
     * Loads the user's appointments into list and updates the appointment count label and the
     * "view more" control.
     */
    private void hitGetMyAppointmentsRequest() {

        // The null check is needed because onCreate calls this before onCreateView has assigned
        // swipeView.
        if (swipeView != null)
            if (swipeView.isRefreshing())
                swipeView.setRefreshing(false);

        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }

        String fitbitID = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        progressBar.show();
        final Call<GetMyAppointmentsResponse> call = AppController.getApiService().getMyAppointmentsResponse(fitbitID, page);
        call.enqueue(new Callback<GetMyAppointmentsResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetMyAppointmentsResponse> call, @NonNull Response<GetMyAppointmentsResponse> response) {
                Util.dismissDialog(progressBar);
                try {

                    // If the body is null, this line throws, and the catch below only logs the
                    // error; the list and the labels keep their previous state.
                    List<Appointment> tempList = response.body().getAppointment();
                    // For an empty page, the count and labels are not updated, but the clear and
                    // addAll below still empty the section, so the labels keep whatever text they
                    // had before.
                    if (tempList.isEmpty()) {
                    } else {

                        // The count is the server total, not the size of tempList; for example, a
                        // count of 5 with 3 returned items shows "5" in the label and makes "view
                        // more" visible, while a count of 3 hides it.
                        appointmentCount = response.body().getCount();
                        if (appointmentCount > 0) {
                            tvAppointmentCount.setText(String.format(getString(R.string.new_appointments), appointmentCount));
                        } else {
                            tvAppointmentCount.setText(R.string.no_appointments);
                        }

                        if (appointmentCount > 3) {
                            tvViewMoreAppointments.setVisibility(View.VISIBLE);
                            for (int i = 3; i < tempList.size(); i++) {
                            }
                        } else {
                            tvViewMoreAppointments.setVisibility(View.GONE);
                        }

                    }

                    // Clearing and refilling, instead of assigning a new list, keeps the reference
                    // that the adapter holds valid.
                    list.clear();
                    list.addAll(tempList);
                    mAdapter.notifyDataSetChanged();

                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }

            }

            @Override
            public void onFailure(@NonNull Call<GetMyAppointmentsResponse> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
            }
        });
    }

    /**
     * Loads events into eventAttenders; it runs the same way as the appointments request but
     * toggles the label's visibility rather than its text.
     */
    private void hitGetMyEventsRequest() {

        if (swipeView != null)
            if (swipeView.isRefreshing())
                swipeView.setRefreshing(false);

        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }

        String fitbitID = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        progressBar.show();
        final Call<GetMyEventsResponse> call = AppController.getApiService().getMyEventsResponse(fitbitID, page);
        call.enqueue(new Callback<GetMyEventsResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetMyEventsResponse> call, @NonNull Response<GetMyEventsResponse> response) {
                Util.dismissDialog(progressBar);
                try {

                    List<EventAttender> tempList = response.body().getEventAttenders();
                    if (tempList.isEmpty()) {
                    } else {

                        eventCount = response.body().getCount();
                        // With a positive count, the list itself shows the events, so the label is
                        // hidden; with a count of 0, the label shows the no-new-event text.
                        if (eventCount > 0) {
                            tvEventCount.setVisibility(View.GONE);
                        } else {
                            tvEventCount.setVisibility(View.VISIBLE);
                            tvEventCount.setText(R.string.no_new_event);
                        }

                        if (eventCount > 3) {
                            tvViewMoreEvents.setVisibility(View.VISIBLE);
                            for (int i = 2; i < tempList.size(); i++) {
                            }
                        } else {
                            tvViewMoreEvents.setVisibility(View.GONE);
                        }

                    }

                    eventAttenders.clear();
                    eventAttenders.addAll(tempList);
                    myEventsAdapter.notifyDataSetChanged();

                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetMyEventsResponse> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
            }
        });
    }

    /**
     * Loads suggested trainers without a progress dialog and without touching the refresh spinner;
     * it is also called again whenever the adapter reports a list change.
     */
    private void hitSuggestedTrainersRequest() {

        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }

        String fitbitID = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        final Call<GetSuggestedTrainerResponse> call = AppController.getApiService().getSuggestedTrainerResponse(fitbitID, page);
        call.enqueue(new Callback<GetSuggestedTrainerResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetSuggestedTrainerResponse> call, @NonNull Response<GetSuggestedTrainerResponse> response) {
                try {
                    // Any status other than StatusCode.SUCCESS leaves the current list and labels
                    // as they were, even when the HTTP call itself succeeded.
                    if (response.body().getStatus() == StatusCode.SUCCESS) {
                        List<UserInfo> tempList = response.body().getUser();
                        if (tempList.isEmpty()) {
                        } else {

                            trainerCount = response.body().getCount();
                            if (trainerCount > 0) {
                                tvSuggestedTrainersCount.setVisibility(View.GONE);
                            } else {
                                tvSuggestedTrainersCount.setVisibility(View.VISIBLE);
                                tvSuggestedTrainersCount.setText(getString(R.string.no_suggestions));
                            }

                            // "View more" shows only above three items; for example, trainerCount
                            // 4 shows it and trainerCount 3 hides it.
                            if (trainerCount > 3) {
                                tvViewMoreTrainers.setVisibility(View.VISIBLE);
                                for (int i = 2; i < tempList.size(); i++) {
                                }
                            } else {
                                tvViewMoreTrainers.setVisibility(View.GONE);
                            }

                        }

                        suggestedTrainerList.clear();
                        suggestedTrainerList.addAll(tempList);
                        mSuggestedTrainersAdapter.notifyDataSetChanged();

                    }
                } catch (Exception e) {
                    // Unlike the appointment and event callbacks, a thrown exception here shows a
                    // generic toast instead of being logged.
                    Util.showToastMsg(getActivity(), "Something went wrong");
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetSuggestedTrainerResponse> call, @NonNull Throwable t) {
                Log.e("Failure", t.getMessage());
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
            }
        });
    }

    /**
     * Loads suggested fitspots through the same status check, count thresholds and shared-list
     * refill as the trainers request, against its own endpoint and views.
     */
    private void hitSuggestedFitspotRequest() {

        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }

        String fitbitID = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        final Call<GetSuggestedFitspotsResponse> call = AppController.getApiService().getSuggestedFitspotResponse(fitbitID, page);
        call.enqueue(new Callback<GetSuggestedFitspotsResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetSuggestedFitspotsResponse> call, @NonNull Response<GetSuggestedFitspotsResponse> response) {
                try {
                    if (response.body().getStatus() == StatusCode.SUCCESS) {
                        List<Fitspot> tempList = response.body().getFitspots();
                        if (tempList.isEmpty()) {
                        } else {

                            fitspotCount = response.body().getCount();
                            if (fitspotCount > 0) {
                                tvSuggestedFitspotTrainersCount.setVisibility(View.GONE);
                            } else {
                                tvSuggestedFitspotTrainersCount.setVisibility(View.VISIBLE);
                                tvSuggestedFitspotTrainersCount.setText(getString(R.string.no_suggestions));
                            }

                            if (fitspotCount > 3) {
                                tvViewMoreFitspot.setVisibility(View.VISIBLE);
                                for (int i = 2; i < tempList.size(); i++) {
                                }
                            } else {
                                tvViewMoreFitspot.setVisibility(View.GONE);
                            }

                        }

                        suggestedFitspotList.clear();
                        suggestedFitspotList.addAll(tempList);
                        mSuggestedFitspotAdapter.notifyDataSetChanged();

                    }
                } catch (Exception e) {
                    Util.showToastMsg(getActivity(), "Something went wrong");
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetSuggestedFitspotsResponse> call, @NonNull Throwable t) {
                Log.e("Failure", t.getMessage());
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
            }
        });
    }

    /**
     * Rebuilds every label and "view more" control from the cached counts alone, without any
     * network call. A count of 0 also hides "view more", which the response callbacks never reach,
     * because they skip empty pages; for example, eventCount 0 shows the no-new-event text and
     * hides the arrow, and eventCount 7 hides the text and shows the arrow.
     */
    private void setCounts() {

        if (appointmentCount > 0) {
            tvAppointmentCount.setText(String.format(getString(R.string.new_appointments), appointmentCount));
            if (appointmentCount > 3) {
                tvViewMoreAppointments.setVisibility(View.VISIBLE);
            } else {
                tvViewMoreAppointments.setVisibility(View.GONE);
            }
        } else {
            tvAppointmentCount.setText(R.string.no_appointments);
            tvViewMoreAppointments.setVisibility(View.GONE);
        }

        if (eventCount > 0) {
            if (eventCount > 3) {
                tvViewMoreEvents.setVisibility(View.VISIBLE);
            } else {
                tvViewMoreEvents.setVisibility(View.GONE);
            }
            tvEventCount.setVisibility(View.GONE);
        } else {
            tvEventCount.setVisibility(View.VISIBLE);
            tvEventCount.setText(R.string.no_new_event);
            tvViewMoreEvents.setVisibility(View.GONE);
        }

        if (trainerCount > 0) {
            if (trainerCount > 3) {
                tvViewMoreTrainers.setVisibility(View.VISIBLE);
            } else {
                tvViewMoreTrainers.setVisibility(View.GONE);
            }
            tvSuggestedTrainersCount.setVisibility(View.GONE);
        } else {
            tvSuggestedTrainersCount.setVisibility(View.VISIBLE);
            tvSuggestedTrainersCount.setText(getString(R.string.no_suggestions));
            tvViewMoreTrainers.setVisibility(View.GONE);
        }

        if (fitspotCount > 0) {
            if (fitspotCount > 3) {
                tvViewMoreFitspot.setVisibility(View.VISIBLE);
            } else {
                tvViewMoreFitspot.setVisibility(View.GONE);
            }
            tvSuggestedFitspotTrainersCount.setVisibility(View.GONE);
        } else {
            tvSuggestedFitspotTrainersCount.setVisibility(View.VISIBLE);
            tvSuggestedFitspotTrainersCount.setText(getString(R.string.no_suggestions));
            tvViewMoreFitspot.setVisibility(View.GONE);
        }
    }

    /**
     * Each control opens its section's full list through Util.viewMore: 1 for appointments, 2 for
     * events, 3 for trainers and 4 for fitspots.
     */
    @Override
    public void onClick(View view) {
        if (view == tvViewMoreAppointments) {
            Util.viewMore(getActivity(), 1);
        } else if (view == tvViewMoreEvents) {
            Util.viewMore(getActivity(), 2);
        } else if (view == tvViewMoreTrainers) {
            Util.viewMore(getActivity(), 3);
        } else if (view == tvViewMoreFitspot) {
            Util.viewMore(getActivity(), 4);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceStete) {
        super.onCreate(savedInstanceStete);
        // The "userId" argument is optional; without it, userID stays empty and appointments can
        // be deleted.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("userId")) {
                userID = bundle.getString("userId");
            }
        }
        setHasOptionsMenu(true);
        // The dialog must exist before the requests below, because the appointment and event
        // requests call show() on it at once.
        progressBar = Util.loadingDialog(getActivity());

        // The initial load runs once per fragment instance in onCreate(), not on each view
        // recreation.
        hitGetMyAppointmentsRequest();
        hitGetMyEventsRequest();
        hitSuggestedTrainersRequest();
        hitSuggestedFitspotRequest();
    }

    /**
     * Kept empty even though setHasOptionsMenu(true) is set, so this fragment adds no items.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false lets the host activity or other fragments handle every menu item.
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.dashboard_appointments_fragment, container, false);

        initialize(view);
        return view;
    }

    /**
     * Asks for confirmation before deleting the long-pressed appointment; it returns early
     * whenever userID is non-empty.
     */
    @Override
    public void onItemLongClicked(final int position) {
        if (!userID.equalsIgnoreCase("")) {
            return;
        }
        AlertDialog.Builder builder;
        // Both branches build the same themed AlertDialog.Builder, so the API level does not
        // change the dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialog);
        } else {
            builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialog);
        }
        builder.setTitle("Delete Appointment")
                .setMessage("Are you sure you want to delete this Appointment?")
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog closes right after the request is enqueued, before the server
                        // answers; the removal happens later, in the delete callback.
                        hitDeleteAppointmentRequest(position);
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

    /**
     * Called by SuggestedTrainersAdapter when its data changes; it refetches the whole trainer
     * list from the server.
     */
    @Override
    public void onSuggestedTrainerListChange() {
        hitSuggestedTrainersRequest();
    }

    /**
     * Called by SuggestedFitspotAdapter; it refetches the fitspot list in the same way.
     */
    @Override
    public void onSuggestedFitspotListChange() {
        hitSuggestedFitspotRequest();
    }

    /**
     * Reapplies the cached counts on every resume, since the views may have been freshly inflated
     * while the onCreate loads do not run again. Before the first response arrives, all counts are
     * 0, so every section shows its empty-state text and no "view more".
     */
    @Override
    public void onResume() {
        super.onResume();
        setCounts();
    }
}

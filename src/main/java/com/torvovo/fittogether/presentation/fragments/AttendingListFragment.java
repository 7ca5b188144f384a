/*
 * Shows the attendees of one event as a paged list, using the event id passed in the fragment
 * arguments. onCreate fetches page 1 and replaces the shared list. initView binds that same list
 * to an AttendingAdapter, whose load-more callback runs loadMore; loadMore appends a null loading
 * row and asks for the next page. The page callback swaps the null row for the new attendees, or
 * drops it and stops paging when a page comes back empty. The two requests share page and
 * canLoadMore: the first request resets them, and the page request advances page before sending
 * and steps it back on failure.
 */
package com.torvovo.fittogether.presentation.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.adapters.AttendingAdapter;
import com.torvovo.fittogether.interfaces.OnLoadMoreListener;
import com.torvovo.fittogether.layoutmanager.WrapContentLinearLayoutManager;
import com.torvovo.fittogether.model.apiresponse.EventAttendersItem;
import com.torvovo.fittogether.model.apiresponse.EventDetailResponse;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AttendingListFragment extends Fragment {
    /**
     * The adapter reads this same list, and a trailing null entry marks the loading row while a
     * further page is being fetched.
     */
    private final List<EventAttendersItem> list = new ArrayList<>();
    private Toolbar toolbar;
    private SwipeRefreshLayout swipeView;
    private Dialog progressBar;
    /**
     * Read from the "eventId" argument and left at 0 when that key is absent; it is sent to the
     * API as a base64-encoded string.
     */
    private int eventId;
    private RecyclerView attendingRecyclerview;
    private AttendingAdapter mAdapter;

    /**
     * Number of the last page requested; the first-page request sets it back to 1.
     */
    private int page = 1;
    /**
     * Set false once a page comes back empty or without an attenders list, after which loadMore
     * adds no loading row.
     */
    private boolean canLoadMore = true;


    /**
     * Only reached from loadMore after it has appended the null loading row, which is why each
     * success branch below removes the last element without checking it.
     */
    private void hitAttendingPageRequest() {
        if (swipeView != null && swipeView.isRefreshing()) {
            swipeView.setRefreshing(false);
        }
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        // Raised before the request is sent. A failed request lowers it again.
        page = page + 1;
        String fitBitId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        AppController.getApiService().getEventDetailResponse(fitBitId, Util.base64Encode(String.valueOf(eventId)), page).enqueue(new Callback<EventDetailResponse>() {
            @Override
            public void onResponse(@NonNull Call<EventDetailResponse> call, @NonNull Response<EventDetailResponse> response) {
                try {
                    if (response.isSuccessful()) {
                        EventDetailResponse responseObject = response.body();
                        if (responseObject != null) {
                            if (responseObject.getEventAttenders() != null) {
                                List<EventAttendersItem> attenders = responseObject.getEventAttenders();
                                if (!attenders.isEmpty()) {
                                    canLoadMore = true;
                                    // Example: 10 attendees with a null row at index 10 and page
                                    // moved from 1 to 2; an 8-item page removes index 10 and
                                    // appends, leaving 18 rows.
                                    list.remove(list.size() - 1);
                                    list.addAll(attenders);
                                    mAdapter.notifyDataSetChanged();

                                    mAdapter.setLoaded();
                                } else {
                                    // An empty page means the end of the list, so the loading row
                                    // is removed and no further page is requested.
                                    canLoadMore = false;
                                    list.remove(list.size() - 1);
                                    mAdapter.notifyDataSetChanged();
                                    mAdapter.setLoaded();
                                }
                            } else {
                                // A missing attenders list also ends paging, but page keeps its
                                // advanced value.
                                canLoadMore = false;
                                removeLoadingRow();
                                Util.showToastMsg(getActivity(), "Something went wrong");
                            }
                        } else {
                            // Stepping page back means the next scroll asks for the same page
                            // again.
                            page = page - 1;
                            removeLoadingRow();
                            Util.showToastMsg(getActivity(), "Something went wrong");
                        }
                    } else {
                        page = page - 1;
                        removeLoadingRow();
                        Util.showToastMsg(getActivity(), "Something went wrong");
                    }
                } catch (Exception e) {
                    Util.showToastMsg(getActivity(), "Something went wrong");
                }
            }

            @Override
            public void onFailure(@NonNull Call<EventDetailResponse> call, @NonNull Throwable t) {
                page = page - 1;
                removeLoadingRow();
                String msg = t.getMessage();
                com.torvovo.fittogether.utilities.Log.e("Failure", msg);
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
            }
        });
    }

    /**
     * Removes the trailing null only if it is actually there, so it does nothing to an empty list
     * or to one whose loading row is already gone; setLoaded is called on the adapter either way.
     */
    private void removeLoadingRow() {
        if (!list.isEmpty() && list.get(list.size() - 1) == null) {
            list.remove(list.size() - 1);
            mAdapter.notifyDataSetChanged();
        }
        mAdapter.setLoaded();
    }

    /**
     * Loads page 1 and replaces the whole list; it adds no loading row, so it works on an empty
     * list.
     */
    private void hitAttendingRequest(int eventId) {
        if (swipeView != null && swipeView.isRefreshing()) {
            swipeView.setRefreshing(false);
        }
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        // Paging state is reset only after the connectivity check, so an offline call leaves the
        // previous page and canLoadMore untouched.
        page = 1;
        canLoadMore = true;
        // progressBar must already exist here, which is why onCreate builds it before calling this
        // method.
        progressBar.show();
        String fitBitId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        AppController.getApiService().getEventDetailResponse(fitBitId, Util.base64Encode(String.valueOf(eventId)), page).enqueue(new Callback<EventDetailResponse>() {
            @Override
            public void onResponse(@NonNull Call<EventDetailResponse> call, @NonNull Response<EventDetailResponse> response) {
                try {
                    // Dismissed first so every branch below, including the early return on a null
                    // body, clears the dialog.
                    Util.dismissDialog(progressBar);
                    if (response.isSuccessful()) {
                        EventDetailResponse responseObject = response.body();
                        if (responseObject == null) {
                            return;
                        }
                        // An empty or missing attenders list keeps the current rows and only shows
                        // a toast.
                        if (responseObject.getEventAttenders() != null && responseObject.getEventAttenders().size() > 0) {
                            List<EventAttendersItem> attenders = responseObject.getEventAttenders();
                            list.clear();
                            list.addAll(attenders);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            Util.showToastMsg(getActivity(), "Something went wrong");
                        }
                    } else {
                        Util.showToastMsg(getActivity(), "Something went wrong");
                    }
                } catch (Exception e) {
                    Util.showToastMsg(getActivity(), "Something went wrong");
                }
            }

            @Override
            public void onFailure(@NonNull Call<EventDetailResponse> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                String msg = t.getMessage();
                com.torvovo.fittogether.utilities.Log.e("Failure", msg);
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
            }
        });
    }

    private void initView(View view) {
        // The toolbar is looked up in the hosting activity, not in this fragment's layout.
        toolbar = requireActivity().findViewById(R.id.toolbar);
        Util.initToolBarBackAction(toolbar,
                getResources().getString(R.string.attending), getActivity());

        attendingRecyclerview = view.findViewById(R.id.attendingRecyclerview);
        swipeView = view.findViewById(R.id.swipeView);
        WrapContentLinearLayoutManager manager = new WrapContentLinearLayoutManager(getContext());
        attendingRecyclerview.setItemAnimator(new DefaultItemAnimator());
        attendingRecyclerview.setLayoutManager(manager);
        // The adapter is given the same list instance, so the list is changed in place and never
        // reassigned.
        mAdapter = new AttendingAdapter(attendingRecyclerview, list, getActivity());
        attendingRecyclerview.setAdapter(mAdapter);

        swipeView.setColorSchemeResources(R.color.colorPrimary, R.color.colorGoalOriange);
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (swipeView != null && swipeView.isRefreshing()) {
                    swipeView.setRefreshing(false);
                }
            }
        });

        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
    }

    /**
     * The size floor of 5 means a first page of 4 attendees or fewer never triggers paging.
     */
    private void loadMore() {
        if (canLoadMore && list != null && list.size() >= 5) {
            try {
                if (!Util.isConnectingToInternet(getActivity())) {
                    Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
                    return;
                }
                // This null is the loading row that the page callbacks later remove.
                list.add(null);
                // The insert notice is posted to the view's message queue so it runs after the
                // current callback returns.
                attendingRecyclerview.post(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyItemInserted(list.size() - 1);
                    }
                });
                hitAttendingPageRequest();
            } catch (Exception e) {
                com.torvovo.fittogether.utilities.Log.e("Exception", e.getMessage());
            }
        }
    }
    /* Fragment Lifecycle Overriding Methods*/

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built before the first request because that request shows it.
        progressBar = Util.loadingDialog(getActivity());
        Bundle b = getArguments();
        if (b != null) {
            if (b.containsKey("eventId")) {
                eventId = b.getInt("eventId");
            }
        }
        hitAttendingRequest(eventId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_attending_list, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar belongs to the activity, so its title and back action are applied again on
        // each resume, and the filter control is hidden.
        Util.setFilterVisibality(getActivity(), false);
        if (toolbar != null) {
            Util.initToolBarBackAction(toolbar,
                    getResources().getString(R.string.attending), getActivity());
        }

    }
}

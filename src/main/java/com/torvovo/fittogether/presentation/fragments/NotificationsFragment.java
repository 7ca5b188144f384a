/*
 * Shows the user's notifications as a paged list with pull-to-refresh and load-on-scroll. onCreate
 * requests page 1 and, through createObservable, fills the shared list from the AppController
 * cache so rows can show before the server answers. The page 1 response replaces the list and
 * writes it back to both caches. Reaching the end of the list makes the adapter call loadMore,
 * which appends a null placeholder row and requests the next page; that response removes the
 * placeholder and appends the items. Both request paths share list, page, canLoadMore and
 * pageCall, so a full refresh first cancels a pending page request.
 */
package com.torvovo.fittogether.presentation.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.adapters.NotificationsAdapter;
import com.torvovo.fittogether.interfaces.OnLoadMoreListener;
import com.torvovo.fittogether.layoutmanager.WrapContentLinearLayoutManager;
import com.torvovo.fittogether.model.apiresponse.GetAllNotificationsResponse;
import com.torvovo.fittogether.model.notifications.NotificationsList;
import com.torvovo.fittogether.model.pushnotifications.NotificationInfo;
import com.torvovo.fittogether.presentation.activities.MainActivity;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomTextView;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationsFragment extends Fragment implements View.OnClickListener, NotificationsAdapter.ClickListener {

    private static final String TAG = NotificationsFragment.class.getSimpleName();
    /**
     * Holds the subscription made in createObservable so onDestroy can clear it and stop delivery
     * to a destroyed fragment.
     */
    private CompositeDisposable disposable;
    private RelativeLayout rlToolbarIcon;
    private static String logTag() {
        return NotificationsFragment.TAG;
    }

    private SwipeRefreshLayout swipeView;
    private NotificationsAdapter mAdapter;
    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private CustomTextView tvContents;
    private Dialog progressBar;

    /**
     * Backs the adapter directly, so every change here must be followed by an adapter notify call;
     * a null entry is the loading placeholder row.
     */
    private final List<NotificationsList> list = new ArrayList<>();

    /**
     * Id from the notificationInfo argument of the notification to scroll to after page 1 loads; 0
     * means none, and it is reset to 0 once found.
     */
    private int notificationId = 0;
    /**
     * Number of the last page requested, starting at 1; hitNotificationsPageRequest raises it
     * before sending and dropLoadingRow lowers it again on failure, so a failed page is requested
     * again next time.
     */
    private int page = 1;
    /**
     * Cleared when a page comes back empty, after which loadMore ignores further scroll triggers;
     * set again by any non-empty page.
     */
    private boolean canLoadMore = true;
    /**
     * The page request still in flight, or null when none is pending.
     */
    private Call<GetAllNotificationsResponse> pageCall;

    public NotificationsFragment() {
        this.disposable = new CompositeDisposable();
    }

    //--------------------------------------------------------------------------
    // [# Life Cycle Implementation #]
    //--------------------------------------------------------------------------
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Created here, before any view exists, because hitNotificationsRequest below may show it
        // straight away.
        progressBar = Util.loadingDialog(this.getActivity());
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            if (bundle.containsKey("notificationInfo")) {
                NotificationInfo info = bundle.getParcelable("notificationInfo");
                notificationId = info.getId();
            }
        }

        // The callback uses mAdapter, tvContents and recyclerView, which are set in onCreateView;
        // an exception from any of them is caught and logged there.
        hitNotificationsRequest();
        Util.setFilterVisibality(this.getActivity(), false);
        createObservable();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.profile_trainers_fragment, container, false);
        // The toolbar and the icon layout are looked up in the host activity, not in this
        // fragment's layout.
        toolbar = getActivity().findViewById(R.id.toolbar);
        rlToolbarIcon = getActivity().findViewById(R.id.rlToolbarIcon);
        if (rlToolbarIcon != null) {
            rlToolbarIcon.setVisibility(View.GONE);
        }
        initialize(view);

        return view;
    }

    public void onResume() {
        if (toolbar != null) {
            // Reapplied on every resume because the toolbar belongs to the activity, not to this
            // fragment; the navigation icon is cleared before the title is set again.
            toolbar.setNavigationIcon(null);
            Util.initToolBarBackForTopMenu(toolbar, getString(R.string.fragment_Notifications), requireActivity());
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Resets the app-wide filter position to -1 whenever this screen leaves the foreground.
        AppController.filterPosition = -1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Persists what is on screen, including pages loaded by scrolling, not just page 1.
        Util.saveNotificationsList(list);
        if (this.disposable != null) {
            this.disposable.clear();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Expects at least three menu items, or getItem throws IndexOutOfBoundsException; item 2
        // gets the green notification icon and its action view goes to Util.setNotificaionBadge
        // with true and 0.
        Util.setNotificaionBadge(menu.getItem(2).setIcon(R.drawable.ic_sm_notification_green).getActionView(), true, 0);
        super.onPrepareOptionsMenu(menu);
    }

    //--------------------------------------------------------------------------
    // [# Click Event Implementation #]
    //--------------------------------------------------------------------------
    @Override
    public void onClick(View view) {

    }

    //--------------------------------------------------------------------------
    // [# Helper Methods Implementation #]
    //--------------------------------------------------------------------------
    private void hitNotificationsPageRequest() {

        // Requests the next page and appends it to list; loadMore has already added the
        // placeholder row and checked the connection, and the call is kept in pageCall so a full
        // refresh can cancel it.
        if (swipeView != null && swipeView.isRefreshing()) {
            swipeView.setRefreshing(false);
        }

        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }

        // Raised before sending: with page at 2 this asks for page 3, and a failure brings it back
        // to 2 through dropLoadingRow.
        page++;
        String userId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        String encoded = Util.base64Encode(Utilities.getInstance(getActivity()).getStringPreferences("userID"));
        pageCall = AppController.getApiService().getNotificationsListPageResponse(userId, page);
        pageCall.enqueue(new Callback<GetAllNotificationsResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetAllNotificationsResponse> call, @NonNull Response<GetAllNotificationsResponse> response) {
                // A full refresh cancels this call; returning here stops the cancelled answer from
                // touching list or page, which the refresh has already reset.
                if (call.isCanceled()) {
                    return;
                }
                // No page request is pending any more, so a later refresh has nothing to cancel.
                pageCall = null;
                try {
                    List<NotificationsList> dataList = new ArrayList<>();
                    // A missing body throws here and is handled by the catch below.
                    dataList.addAll(Objects.requireNonNull(response.body()).getList());

                    // An empty page marks the end: canLoadMore stops further loads and only the
                    // placeholder is removed.
                    if (dataList.isEmpty()) {
                        canLoadMore = false;
                        // Removes the null loading row that loadMore appended, unless a full
                        // request that answered meanwhile has already cleared it.
                        list.remove(null);
                        mAdapter.notifyDataSetChanged();
                        // setLoaded is called on every way out of a page request, success or
                        // failure, after the adapter has been notified.
                        mAdapter.setLoaded();

                    } else {
                        canLoadMore = true;
                        // List.remove(Object) drops the first null, the placeholder, before the
                        // new items are added after the existing ones.
                        list.remove(null);
                        list.addAll(dataList);

                        mAdapter.notifyDataSetChanged();
                        mAdapter.setLoaded();
                    }
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                    // On a missing body or any other exception the placeholder goes and page steps
                    // back, so the same page is requested on the next scroll.
                    dropLoadingRow();
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetAllNotificationsResponse> call, @NonNull Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                pageCall = null;
                Log.e("Exception", t.getMessage());
                dropLoadingRow();
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
            }
        });
    }

    private void hitNotificationsRequest() {

        // Loads page 1 and replaces the whole list; runs on create and on each pull-to-refresh.
        if (swipeView != null && swipeView.isRefreshing()) {
            swipeView.setRefreshing(false);
        }

        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }

        // The blocking dialog appears only when nothing is on screen; with cached or earlier rows
        // the list stays visible during the reload.
        if (list.isEmpty()) {
            progressBar.show();
        }

        // A pending page request would append to the list this request is about to replace, so it
        // is cancelled and its placeholder removed; the page decrement in dropLoadingRow is then
        // overwritten by the reset to 1.
        if (pageCall != null) {
            pageCall.cancel();
            pageCall = null;
            dropLoadingRow();
        }
        page = 1;
        String userId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        String encoded = Util.base64Encode(Utilities.getInstance(getActivity()).getStringPreferences("userID"));
        AppController.getApiService().getNotificationsListPageResponse(userId, page).enqueue(new Callback<GetAllNotificationsResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetAllNotificationsResponse> call, @NonNull Response<GetAllNotificationsResponse> response) {
                try {
                    Util.dismissDialog(progressBar);
                    List<NotificationsList> dataList = new ArrayList<>();
                    dataList.addAll(Objects.requireNonNull(response.body()).getList());

                    // Page 1 goes to both the saved list and AppController's in-memory list, which
                    // loadNotificationsList reads on the next create.
                    Util.saveNotificationsList(dataList);
                    AppController.setNotificationsLists(dataList);

                    list.clear();
                    list.addAll(dataList);

                    // The empty message shows only when page 1 has no items, and hides again once
                    // a refresh brings some.
                    if (list.size() == 0) {
                        tvContents.setText(R.string.no_notification);
                        tvContents.setVisibility(View.VISIBLE);
                    } else {
                        tvContents.setVisibility(View.GONE);
                    }

                    mAdapter.notifyDataSetChanged();

                    // Searches only the rows of page 1; if the id is not there, notificationId
                    // stays set and the next refresh searches again. Example: id 42 found at index
                    // 5 scrolls to position 5 and resets the id to 0.
                    if (notificationId != 0) {
                        for (int a = 0; a < list.size(); a++) {
                            NotificationsList info = list.get(a);
                            if (info.getId() == notificationId) {
                                recyclerView.smoothScrollToPosition(a);
                                notificationId = 0;
                                break;
                            }
                        }
                    }

                } catch (Exception e) {
                    // On a missing body the previous rows stay on screen and no message is shown;
                    // the dialog was already dismissed above.
                    Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetAllNotificationsResponse> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
            }
        });
    }

    private void initialize(View view) {
        swipeView = view.findViewById(R.id.swipeView);
        Util.initToolBarBackForTopMenu(toolbar, getString(R.string.fragment_Notifications), requireActivity());

        tvContents = view.findViewById(R.id.tvContents);

        recyclerView = view.findViewById(R.id.recycler_view);
        WrapContentLinearLayoutManager mLayoutManager = new WrapContentLinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(false);

        // The adapter receives the same list object this fragment changes, together with
        // recyclerView, and calls back through the load-more listener set below.
        mAdapter = new NotificationsAdapter(recyclerView, list, getActivity(), this);
        recyclerView.setAdapter(mAdapter);

        swipeView.setColorSchemeResources(R.color.colorPrimary, R.color.colorGoalOriange);
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                hitNotificationsRequest();
            }
        });
        // Navigation taps go to the host activity's logoClicked; when the fragment is detached
        // getActivity returns null and the tap is ignored.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity parentActivity = (MainActivity) getActivity();
                if (parentActivity != null) {
                    parentActivity.logoClicked();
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

    private void loadMore() {
        // Needs at least two rows already present and a last page that was not empty; otherwise
        // the scroll trigger does nothing.
        if (canLoadMore && list != null && list.size() >= 2) {
            try {
                if (!Util.isConnectingToInternet(getActivity())) {
                    Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
                    return;
                }

                // null entry acts as the loading row until the next page arrives
                list.add(null);
                // The insert is announced on a later pass of the main loop rather than inside the
                // adapter's load-more callback, which may run while RecyclerView is scrolling.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyItemInserted(list.size() - 1);
                    }
                });

                hitNotificationsPageRequest();

            } catch (Exception e) {
                Log.e("Exception", e.getMessage());
            }
        }
    }

    /**
     * Undoes a page request that brought no items: steps page back and removes a trailing null
     * placeholder if there is one, then notifies the adapter.
     */
    private void dropLoadingRow() {
        page--;
        if (!list.isEmpty() && list.get(list.size() - 1) == null) {
            list.remove(list.size() - 1);
        }
        mAdapter.notifyDataSetChanged();
        mAdapter.setLoaded();
    }

    /**
     * Copies AppController's cached notifications into list only while list is empty, dismissing
     * the dialog if that produced any rows; returns the same list object.
     */
    private List<NotificationsList> loadNotificationsList() {
        try {
            if (list.isEmpty()) {
                List<NotificationsList> dataList = AppController.getNotificationsLists();
                list.addAll(dataList);
                if (!list.isEmpty()) {
                    Util.dismissDialog(progressBar);
                }
            }
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
        return list;
    }

    private void createObservable() {
        // Observable.just receives an already computed value, so loadNotificationsList runs on the
        // calling thread during onCreate; the chain only delivers onComplete on the main thread,
        // where the adapter redraws.
        Observable.just(loadNotificationsList()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<List<NotificationsList>>() {
            public void onSubscribe(Disposable d) {
                NotificationsFragment.this.disposable.add(d);
            }

            public void onError(Throwable e) {
                Log.e(NotificationsFragment.logTag(), "onError ");
            }

            public void onNext(List<NotificationsList> domainModel) {
            }

            public void onComplete() {
                NotificationsFragment.this.mAdapter.notifyDataSetChanged();
            }
        });
    }
}

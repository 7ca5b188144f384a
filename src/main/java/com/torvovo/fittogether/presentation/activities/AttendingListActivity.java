/*
 * Lists the people attending one event, given by the "eventId" extra, loading page by page.
 * hitAttendingRequest fetches page 1 and replaces the list. When the adapter asks for more,
 * loadMore appends a null placeholder row and hitAttendingPageRequest fetches the next page, swaps
 * the placeholder for the results, and ends paging when a page comes back empty. The event creator
 * also gets a remove-all menu item that deletes every invited user and then closes the screen.
 * Pull-to-refresh only stops its spinner and reloads nothing.
 */
package com.torvovo.fittogether.presentation.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.adapters.AttendingAdapter;
import com.torvovo.fittogether.layoutmanager.WrapContentLinearLayoutManager;
import com.torvovo.fittogether.model.apiresponse.EventAttendersItem;
import com.torvovo.fittogether.model.apiresponse.EventDetailResponse;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AttendingListActivity extends AppCompatActivity {

    /**
     * While a next-page request is pending, the last element is a null placeholder row added by
     * loadMore.
     */
    private final List<EventAttendersItem> list = new ArrayList<>();
    private AttendingAdapter mAdapter;
    private RecyclerView attendingRecyclerview;
    private Dialog progressBar;
    private SwipeRefreshLayout swipeView;
    /**
     * page is the last page requested; eventId stays 0 when the intent has no "eventId" extra.
     */
    private int page = 1, eventId;
    /**
     * canLoadMore becomes false once a page returns no attendees; isCreator decides whether the
     * remove-all item is shown.
     */
    private boolean canLoadMore = true, isCreator = false;

    private void removeLoadingRow() {
        // Removes the last row only when it is the null placeholder, so a list without one is left
        // as is.
        if (!list.isEmpty() && list.get(list.size() - 1) == null) {
            list.remove(list.size() - 1);
            mAdapter.notifyDataSetChanged();
        }
        // Always called, so the adapter can request another page even when no placeholder was
        // removed.
        mAdapter.setLoaded();
    }

    private void hitAttendingPageRequest() {
        if (swipeView != null && swipeView.isRefreshing()) {
            swipeView.setRefreshing(false);
        }
        if (!Util.isConnectingToInternet(getApplicationContext())) {
            Util.showToastMsg(getApplicationContext(), "Please make sure your device is connected with internet.");
            return;
        }
        // The page number goes up before the request; only onFailure below lowers it again, so a
        // failed request for page 3 leaves page at 2 and the next load asks for page 3 again.
        page = page + 1;
        String userId = Utilities.getInstance(getApplicationContext()).getStringPreferences("fitbit_id");
        Call<EventDetailResponse> call = AppController.getApiService().getEventDetailResponse(userId,
                Util.base64Encode(String.valueOf(eventId)), page);
        call.enqueue(new Callback<EventDetailResponse>() {

            @Override
            public void onResponse(@NonNull Call<EventDetailResponse> call, @NonNull Response<EventDetailResponse> response) {
                try {
                    if (response.isSuccessful()) {
                        EventDetailResponse eventResponse = response.body();
                        if (eventResponse != null) {
                            if (eventResponse.getEventAttenders() != null) {
                                List<EventAttendersItem> eventAttenders = eventResponse.getEventAttenders();
                                if (!eventAttenders.isEmpty()) {
                                    canLoadMore = true;
                                    // Drops the null placeholder that loadMore appended, then
                                    // appends the new attendees after the rows already loaded.
                                    list.remove(list.size() - 1);
                                    list.addAll(eventAttenders);
                                    mAdapter.notifyDataSetChanged();
                                    mAdapter.setLoaded();
                                } else {
                                    // An empty page means there is nothing further, so later
                                    // scroll-ends stop requesting pages.
                                    canLoadMore = false;
                                    list.remove(list.size() - 1);
                                    mAdapter.notifyDataSetChanged();
                                    mAdapter.setLoaded();
                                }
                            } else {
                                // A response without an attenders list also ends paging, and
                                // removeLoadingRow clears the placeholder only if one is there.
                                canLoadMore = false;
                                removeLoadingRow();
                                Util.showToastMsg(getApplicationContext(), "Something went wrong");
                            }
                        } else {
                            removeLoadingRow();
                            Util.showToastMsg(getApplicationContext(), "Something went wrong");
                        }
                    } else {
                        removeLoadingRow();
                    }
                } catch (Exception e) {
                    Util.showToastMsg(getApplicationContext(), "Something went wrong");
                }
            }

            @Override
            public void onFailure(@NonNull Call<EventDetailResponse> call, @NonNull Throwable t) {
                // Rolls back the increment made before the request, so the same page is asked for
                // on the next load.
                page = page - 1;
                removeLoadingRow();
                Log.e("Failure", t.getMessage());
                Util.showToastMsg(getApplicationContext(), "Something went wrong, server not responding");
            }
        });
    }

    private void hitAttendingRequest(int eventId) {
        if (swipeView != null && swipeView.isRefreshing()) {
            swipeView.setRefreshing(false);
        }
        if (!Util.isConnectingToInternet(getApplicationContext())) {
            Util.showToastMsg(getApplicationContext(), "Please make sure your device is connected with internet.");
            return;
        }
        // Starting again from page 1 resets paging, so a list that had ended can load more pages
        // again.
        page = 1;
        canLoadMore = true;
        progressBar.show();
        String userId = Utilities.getInstance(getApplicationContext()).getStringPreferences("fitbit_id");
        Call<EventDetailResponse> call = AppController.getApiService().getEventDetailResponse(userId,
                Util.base64Encode(String.valueOf(eventId)), page);
        call.enqueue(new Callback<EventDetailResponse>() {

            @Override
            public void onResponse(@NonNull Call<EventDetailResponse> call, @NonNull Response<EventDetailResponse> response) {
                try {
                    Util.dismissDialog(progressBar);
                    if (response.isSuccessful()) {
                        EventDetailResponse eventResponse = response.body();
                        if (eventResponse != null) {
                            // A null or empty first page leaves the current list unchanged and
                            // only shows the attendees message.
                            if (eventResponse.getEventAttenders() != null && eventResponse.getEventAttenders().size() > 0) {
                                List<EventAttendersItem> eventAttenders = eventResponse.getEventAttenders();
                                // Clears the list and fills it from the response, rather than
                                // appending to what was there.
                                list.clear();
                                list.addAll(eventAttenders);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                Util.showToastMsg(getApplicationContext(), getString(R.string.attendees));
                            }
                        }
                    } else {
                        Util.showToastMsg(getApplicationContext(), "Something went wrong");
                    }
                } catch (Exception e) {
                    Util.showToastMsg(getApplicationContext(), "Something went wrong");
                }
            }

            @Override
            public void onFailure(@NonNull Call<EventDetailResponse> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e("Failure", t.getMessage());
                Util.showToastMsg(getApplicationContext(), "Something went wrong, server not responding");
            }
        });
    }

    private void hitRemoveAllRequest() {
        if (!Util.isConnectingToInternet(getApplicationContext())) {
            Util.showToastMsg(getApplicationContext(), "Please make sure your device is connected with internet.");
            return;
        }
        progressBar.show();
        String userId = Utilities.getInstance(getApplicationContext()).getStringPreferences("fitbit_id");
        Call<Object> call = AppController.getApiService().deleteInvitedAllUser(userId,
                Util.base64Encode(String.valueOf(eventId)), true);
        call.enqueue(new Callback<Object>() {

            @Override
            public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                try {
                    Util.dismissDialog(progressBar);
                    if (response.isSuccessful()) {
                        Util.showToastMsg(getApplicationContext(), "Remove Successfully");
                        // On success the screen closes, because the list it shows is no longer
                        // current.
                        finish();
                    } else {
                        Util.showToastMsg(getApplicationContext(), "Something went wrong");
                    }
                } catch (Exception e) {
                    Util.showToastMsg(getApplicationContext(), "Something went wrong");
                }
            }

            @Override
            public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e("Failure", t.getMessage());
                Util.showToastMsg(getApplicationContext(), "Something went wrong, server not responding");
            }
        });
    }

    /**
     * Initialize toolbar view with actionbar
     */
    private void initToolBar() {
        try {
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setTitleTextColor(getResources().getColor(R.color.textColorWhite));
            toolbar.setNavigationIcon(R.drawable.ic_back_arrow_white);
            toolbar.setTitle(getString(R.string.attending));
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(v -> finish());
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }

    private void initView() {
        attendingRecyclerview = findViewById(R.id.attendingRecyclerview);
        swipeView = findViewById(R.id.swipeView);
        // A WrapContentLinearLayoutManager is used as the vertical layout; its orientation also
        // sets the direction of the divider lines.
        LinearLayoutManager mLayoutManager = new WrapContentLinearLayoutManager(getApplicationContext());
        attendingRecyclerview.setItemAnimator(new DefaultItemAnimator());
        attendingRecyclerview.setLayoutManager(mLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(attendingRecyclerview.getContext(),
                mLayoutManager.getOrientation());
        attendingRecyclerview.addItemDecoration(dividerItemDecoration);
        // The adapter shares this list, so the changes above become visible only after the
        // matching notify call.
        mAdapter = new AttendingAdapter(attendingRecyclerview, list, AttendingListActivity.this);
        attendingRecyclerview.setAdapter(mAdapter);
        swipeView.setColorSchemeResources(R.color.colorPrimary, R.color.colorGoalOriange);
        // Pulling to refresh only hides the spinner; it does not request data again.
        swipeView.setOnRefreshListener(() -> {
            if (swipeView != null && swipeView.isRefreshing()) {
                swipeView.setRefreshing(false);
            }
        });
        // The adapter calls loadMore when it asks for the next page.
        mAdapter.setOnLoadMoreListener(() -> loadMore());
    }

    private void loadMore() {
        // Paging runs only while canLoadMore is true and at least 5 rows are shown; with 3
        // attendees, no next page is ever requested.
        if (canLoadMore && (list != null && list.size() >= 5)) {
            try {
                if (!Util.isConnectingToInternet(getApplicationContext())) {
                    Util.showToastMsg(getApplicationContext(), "Please make sure your device is connected with internet.");
                    return;
                }
                // The null placeholder marks the loading row and must be last, because the page
                // callbacks remove the last element.
                list.add(null);
                // The insert notification is posted so it runs after the current RecyclerView
                // callback rather than inside it.
                attendingRecyclerview.post(() -> mAdapter.notifyItemInserted(list.size() - 1));
                hitAttendingPageRequest();
            } catch (Exception e) {
                Log.e("Exception", e.getMessage());
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attending_list);
        initToolBar();
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("eventId"))
                eventId = intent.getIntExtra("eventId", 0);
            if (intent.hasExtra("isCreator")) {
                isCreator = intent.getBooleanExtra("isCreator", false);
            }
        }
        // The dialog has to exist before hitAttendingRequest calls show on it.
        progressBar = Util.loadingDialog(this);
        initView();
        // Loads the first page right away, using the id read from the intent.
        hitAttendingRequest(eventId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.remove_all, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_remove_all) {
            // Remove-all sends the request at once, with no confirmation step, and returns false.
            hitRemoveAllRequest();
            return false;
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem deleteMenu = menu.findItem(R.id.action_remove_all);
        // The remove-all item is shown only when the intent marked the user as the event's
        // creator.
        deleteMenu.setVisible(isCreator);
        return true;
    }
}

/*
 * Shows the events for the stored fitbit_id in a paged list that uses the same layout and paging
 * scheme as the appointments screen. onCreate starts the page-1 request, initialize wires the
 * adapter to the shared list, and the adapter's load-more callback appends further pages. The page
 * counter, the canLoadMore flag and a trailing null placeholder keep track of the paging state.
 * cancelPageLoad undoes a next-page request that failed. There is no delete action, and onClick
 * does nothing.
 */
package com.torvovo.fittogether.presentation.dashboard;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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
import com.torvovo.fittogether.adapters.MyEventsAdapter;
import com.torvovo.fittogether.interfaces.OnLoadMoreListener;
import com.torvovo.fittogether.layoutmanager.WrapContentLinearLayoutManager;
import com.torvovo.fittogether.model.apiresponse.GetMyEventsResponse;
import com.torvovo.fittogether.model.dashboard.EventAttender;
import com.torvovo.fittogether.presentation.activities.MainActivity;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SuggestedEventsFragment extends Fragment implements View.OnClickListener, MyEventsAdapter.ClickListener {

	private Toolbar toolbar;
	private SwipeRefreshLayout swipeView;
	private RecyclerView recyclerView;
	private MyEventsAdapter mAdapter;
	/**
	 * Passed to MyEventsAdapter and changed in place. A null last entry means a page request is
	 * pending.
	 */
	private final List<EventAttender> list = new ArrayList<>();
	private Dialog progressBar;
	/**
	 * 1-based page number, moved forward before each next-page request and moved back by
	 * cancelPageLoad.
	 */
	private int page = 1;
	/**
	 * Becomes false once a next-page response contains no events.
	 */
	private boolean canLoadMore = true;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		progressBar = Util.loadingDialog(getActivity());
		// The views do not exist yet here. swipeView is null-checked inside, and the adapter is
		// only used once the asynchronous response arrives.
		hitGetMyEventsRequest();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.suggested_fragment, container, false);
		initialize(view);
		return view;
	}

	@Override
	public void onClick(View v) {
	}

	private void initialize(View rootView) {
		// Title and icon are written on the activity's shared toolbar, and onResume writes them
		// again.
		toolbar = getActivity().findViewById(R.id.toolbar);
		toolbar.setTitle(getResources().getString(R.string.profileSuggestedEvents));
		toolbar.setNavigationIcon(R.drawable.ic_back_arrow_left);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainActivity activity = (MainActivity) getActivity();
				if (activity != null)
					activity.goBack();
			}
		});

		swipeView = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeView);
		recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);

		WrapContentLinearLayoutManager layoutMangager = new WrapContentLinearLayoutManager(getContext());
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setLayoutManager(layoutMangager);

		mAdapter = new MyEventsAdapter(recyclerView, list, getActivity(), this);
		recyclerView.setAdapter(mAdapter);

		swipeView.setColorSchemeResources(R.color.colorPrimary, R.color.colorGoalOriange);

		// This only hides the spinner. It does not reload events.
		swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {

				if (swipeView != null)
					if (swipeView.isRefreshing())
						swipeView.setRefreshing(false);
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

		// Needs at least 5 events already listed. For example, a first page of 4 events never
		// leads to a page-2 request.
		if (canLoadMore) {
			if (list != null)
				if (list.size() >= 5) {
					try {
						if (Util.isConnectingToInternet(getActivity())) {
							// null item shows the loading row at the end of the list
							list.add(null);
							// The notification is deferred with post because RecyclerView rejects
							// adapter changes made during a scroll or layout pass.
							recyclerView.post(new Runnable() {
								public void run() {
									mAdapter.notifyItemInserted(list.size() - 1);
								}
							});

							hitGetMyEventsPageRequest();
						} else
							Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
					} catch (Exception e) {
						Log.e("Exception", e.getMessage());
					}
				}
		}
	}

	private void hitGetMyEventsRequest() {

		if (swipeView != null)
			if (swipeView.isRefreshing())
				swipeView.setRefreshing(false);

		if (Util.isConnectingToInternet(getActivity())) {
			// Resetting page and canLoadMore makes a first load start paging over.
			page = 1;
			canLoadMore = true;
			progressBar.show();

			String fitBitId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
			AppController.getApiService().getMyEventsResponse(fitBitId, page).enqueue(new Callback<GetMyEventsResponse>() {
				@Override
				public void onResponse(@NonNull Call<GetMyEventsResponse> call, @NonNull Response<GetMyEventsResponse> response) {
					Util.dismissDialog(progressBar);
					try {
						// For a non-2xx status, body() is null, so this throws. The catch then
						// shows the error toast and leaves the current list as it is.
						List<EventAttender> eventAttenders = response.body().getEventAttenders();
						list.clear();
						list.addAll(eventAttenders);
						mAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						Log.e("Exception", e.getMessage());
						Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
					}
				}

				@Override
				public void onFailure(@NonNull Call<GetMyEventsResponse> call, @NonNull Throwable t) {
					Util.dismissDialog(progressBar);
					Log.e("Exception", t.getMessage());
					Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
				}
			});

		} else
			Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
	}

	private void hitGetMyEventsPageRequest() {

		if (swipeView != null)
			if (swipeView.isRefreshing())
				swipeView.setRefreshing(false);

		if (Util.isConnectingToInternet(getActivity())) {

			// Example: after page 1, this asks for page 2. A failure then sets page back to 1 in
			// cancelPageLoad.
			page++;
			String fitBitId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
			AppController.getApiService().getMyEventsResponse(fitBitId, page).enqueue(new Callback<GetMyEventsResponse>() {
				@Override
				public void onResponse(@NonNull Call<GetMyEventsResponse> call, @NonNull Response<GetMyEventsResponse> response) {
					try {
						List<EventAttender> eventAttenders = response.body().getEventAttenders();
						if (!eventAttenders.isEmpty()) {
							canLoadMore = true;
							// This drops the null loading row added by loadMore before the new
							// events are appended.
							list.remove(list.size() - 1);
							list.addAll(eventAttenders);
							mAdapter.notifyDataSetChanged();
							mAdapter.setLoaded();
						} else {
							// An empty page ends paging until the next first-page load.
							canLoadMore = false;
							list.remove(list.size() - 1);
							mAdapter.notifyDataSetChanged();
							mAdapter.setLoaded();
						}
					} catch (Exception e) {
						Log.e("Exception", e.getMessage());
						cancelPageLoad();
						Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
					}
				}

				@Override
				public void onFailure(@NonNull Call<GetMyEventsResponse> call, @NonNull Throwable t) {
					Log.e("Exception", t.getMessage());
					cancelPageLoad();
					Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
				}
			});
		} else
			Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
	}

	/**
	 * Removes the trailing null only when it is present, which also covers an empty list. It then
	 * steps page back and calls setLoaded so that a later scroll can try the same page again.
	 */
	private void cancelPageLoad() {
		if (!list.isEmpty() && list.get(list.size() - 1) == null)
			list.remove(list.size() - 1);
		page--;
		mAdapter.notifyDataSetChanged();
		mAdapter.setLoaded();
	}

	@Override
	public void onResume() {
		// toolbar is set in initialize, so before the view exists this check skips the reset.
		if (toolbar != null) {
			toolbar.setTitle(getResources().getString(R.string.profileSuggestedEvents));
			toolbar.setNavigationIcon(R.drawable.ic_back_arrow_left);
		}
		super.onResume();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}
}

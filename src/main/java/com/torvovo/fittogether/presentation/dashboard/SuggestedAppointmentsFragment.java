/*
 * Shows the appointments for the stored fitbit_id in a paged list, and a long press deletes one
 * after the user confirms. onCreate starts the page-1 request, onCreateView builds the list around
 * the shared list field, and the adapter's load-more callback fetches further pages that are
 * appended to that same list. The page counter and canLoadMore flag are shared by the first-page,
 * next-page and rollback paths. A first load resets both, each next-page call moves page forward
 * before its request, and a failed page moves it back. While a page is loading, a null entry sits
 * at the end of the list.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.FacebookSdk;
import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.adapters.AppointmentsAdapter;
import com.torvovo.fittogether.interfaces.OnLoadMoreListener;
import com.torvovo.fittogether.layoutmanager.WrapContentLinearLayoutManager;
import com.torvovo.fittogether.model.apiresponse.GetMyAppointmentsResponse;
import com.torvovo.fittogether.model.profileabout.Appointment;
import com.torvovo.fittogether.presentation.activities.MainActivity;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SuggestedAppointmentsFragment extends Fragment implements View.OnClickListener, AppointmentsAdapter.ClickListener {

	private Toolbar toolbar;
	private SwipeRefreshLayout swipeView;
	private RecyclerView recyclerView;
	private AppointmentsAdapter mAdapter;
	/**
	 * Handed to the adapter in initialize. Loads and deletes change it in place and then notify
	 * the adapter. It may end with a null placeholder while a page request is in flight.
	 */
	private final List<Appointment> list = new ArrayList<>();
	private Dialog progressBar;
	/**
	 * 1-based number of the last page asked for. The first load sets it to 1, and each next-page
	 * call adds 1 before sending.
	 */
	private int page = 1;
	/**
	 * Set to false only when a next-page response comes back empty. It becomes true again on a
	 * fresh first load or on any non-empty page.
	 */
	private boolean canLoadMore = true;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		// The dialog must exist before the request below, because that request shows it.
		progressBar = Util.loadingDialog(getActivity());
		// This runs before onCreateView, so swipeView and mAdapter are still null here. The
		// adapter is only touched later, inside the asynchronous callback.
		hitGetMyAppointmentsRequest();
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

	@Override
	public void onItemLongClicked(final int position) {
		AlertDialog.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialog);
		} else {
			builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialog);
		}

		// The position is captured at the long press and is used again after the server answers.
		builder.setTitle("Delete Appointment")
				.setMessage("Are you sure you want to delete this Appointment?")
				.setPositiveButton("YES", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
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

	private void initialize(View rootView) {

		// The toolbar belongs to the host activity, not to this fragment's layout, so its title
		// and icon are set here and set again in onResume.
		toolbar = getActivity().findViewById(R.id.toolbar);
		toolbar.setTitle(getResources().getString(R.string.profileSuggestedAppoints));
		toolbar.setNavigationIcon(R.drawable.ic_back_arrow_left);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cast requires the host to be MainActivity. The null check covers a click
				// that arrives after the fragment has been detached.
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

		mAdapter = new AppointmentsAdapter(recyclerView, list, getActivity(), this);
		recyclerView.setAdapter(mAdapter);

		swipeView.setColorSchemeResources(R.color.colorPrimary, R.color.colorGoalOriange);

		// A pull only hides the spinner. No request is sent from here.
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

		// Paging needs canLoadMore, at least 3 items already shown, and a connection. For example,
		// if the first page returns 2 appointments, loadMore never requests page 2.
		if (canLoadMore) {
			if (list != null)
				if (list.size() >= 3) {
					try {
						if (Util.isConnectingToInternet(getActivity())) {
							// null item shows the loading row at the end of the list
							list.add(null);
							// The insert notification is posted to run later rather than called
							// directly, because RecyclerView throws if its adapter is notified
							// while it is scrolling or computing layout.
							recyclerView.post(new Runnable() {
								public void run() {
									mAdapter.notifyItemInserted(list.size() - 1);
								}
							});

							hitGetMyAppointmentsPageRequest();
						} else
							Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
					} catch (Exception e) {
						Log.e("Exception", e.getMessage());
					}
				}
		}
	}

	private void hitGetMyAppointmentsRequest() {

		// Clears any pull-to-refresh spinner left showing.
		if (swipeView != null)
			if (swipeView.isRefreshing())
				swipeView.setRefreshing(false);

		if (Util.isConnectingToInternet(getActivity())) {
			// A fresh first load restarts paging from page 1, whatever was loaded before.
			page = 1;
			canLoadMore = true;
			progressBar.show();

			String fitBitId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
			AppController.getApiService().getMyAppointmentsResponse(fitBitId, page)
					.enqueue(new Callback<GetMyAppointmentsResponse>() {
						@Override
						public void onResponse(@NonNull Call<GetMyAppointmentsResponse> call, @NonNull Response<GetMyAppointmentsResponse> response) {
							// The dialog is dismissed before the body is read, so it also closes
							// when parsing throws.
							Util.dismissDialog(progressBar);
							try {
								list.clear();
								// Retrofit's body() is null for an unsuccessful HTTP status. In
								// that case this line throws, and the exception is only logged.
								list.addAll(response.body().getAppointment());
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

		} else
			Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
	}

	private void hitGetMyAppointmentsPageRequest() {

		if (swipeView != null)
			if (swipeView.isRefreshing())
				swipeView.setRefreshing(false);

		if (Util.isConnectingToInternet(getActivity())) {

			// page moves forward before the call. For example, with page 1 loaded it becomes 2
			// here. If the request fails, abortPageLoad sets it back to 1 so the next scroll asks
			// for page 2 again.
			page++;
			String fitBitId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
			AppController.getApiService().getMyAppointmentsResponse(fitBitId, page).enqueue(new Callback<GetMyAppointmentsResponse>() {
				@Override
				public void onResponse(@NonNull Call<GetMyAppointmentsResponse> call, @NonNull Response<GetMyAppointmentsResponse> response) {
					try {
						List<Appointment> appointments = response.body().getAppointment();
						if (!appointments.isEmpty()) {
							canLoadMore = true;
							// This removes the null placeholder that loadMore appended, which is
							// expected to be the last item.
							list.remove(list.size() - 1);
							list.addAll(appointments);
							mAdapter.notifyDataSetChanged();
							mAdapter.setLoaded();
						} else {
							// An empty page stops further paging until the next first-page load.
							canLoadMore = false;
							list.remove(list.size() - 1);
							mAdapter.notifyDataSetChanged();
							mAdapter.setLoaded();
						}
					} catch (Exception e) {
						Log.e("Exception", e.getMessage());
						// A missing body or other parse error is rolled back the same way as a
						// network failure.
						abortPageLoad();
					}
				}

				@Override
				public void onFailure(@NonNull Call<GetMyAppointmentsResponse> call, @NonNull Throwable t) {
					Log.e("Exception", t.getMessage());
					abortPageLoad();
					Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
				}
			});
		} else
			Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
	}

	/**
	 * Undoes one next-page attempt. It steps page back, removes the trailing null only if one is
	 * there, and calls setLoaded, as both response branches also do.
	 */
	private void abortPageLoad() {
		page--;
		if (!list.isEmpty() && list.get(list.size() - 1) == null)
			list.remove(list.size() - 1);
		mAdapter.notifyDataSetChanged();
		mAdapter.setLoaded();
	}

	private void hitDeleteAppointmentRequest(final int position) {

		// The id is read before the connection check, so an index that is out of range throws
		// here, before any request is sent.
		final int appointmentId = list.get(position).getAppointments().getId();

		if (Util.isConnectingToInternet(getActivity())) {

			String fitBitId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
			progressBar.show();

			AppController.getApiService().deleteAppointmentResponse(fitBitId, appointmentId).enqueue(new Callback<Object>() {
				@Override
				public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
					Util.dismissDialog(progressBar);
					// On a non-2xx status the item stays in the list and only a toast is shown.
					if (!response.isSuccessful()) {
						// The application context is used here rather than getActivity(), so the
						// toast does not depend on the fragment still being attached when the
						// callback runs.
						Util.showToastMsg(FacebookSdk.getApplicationContext(), "Something went wrong, server not responding");
						return;
					}
					try {
						// The item is removed by the index captured at the long press, not by its
						// id.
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

		} else
			Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
	}

	@Override
	public void onResume() {
		// toolbar is null until onCreateView has run. After that, the title and icon are restored
		// each time this screen resumes.
		if (toolbar != null) {
			toolbar.setTitle(getResources().getString(R.string.profileSuggestedAppoints));
			toolbar.setNavigationIcon(R.drawable.ic_back_arrow_left);
		}
		super.onResume();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returning false passes menu item clicks on to other handlers.
		return false;
	}
}

/*
 * Lists a group's events in a RecyclerView backed by a list that the adapter shares by reference.
 * The list is fetched in onCreate, on swipe-to-refresh, and whenever a MessageEvent of type 1
 * arrives on the EventBus, which is registered in onStart and unregistered in onDestroyView. After
 * a load it scrolls the outer NestedScrollView to the event named in the arguments, once. The
 * create-event text opens EventPostActivity with the group id. A long press may offer deletion,
 * which removes the row locally only after the server succeeds.
 */
package com.torvovo.fittogether.presentation.group;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.FacebookSdk;
import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.actions.MessageEvent;
import com.torvovo.fittogether.adapters.FitspotEventsAdapter;
import com.torvovo.fittogether.layoutmanager.WrapContentLinearLayoutManager;
import com.torvovo.fittogether.model.apiresponse.GetFitspotEventsResponse;
import com.torvovo.fittogether.model.fitspot.EventPost;
import com.torvovo.fittogether.model.notifications.Event;
import com.torvovo.fittogether.presentation.activities.EventPostActivity;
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

public class GroupProfileEventsFragment extends Fragment implements View.OnClickListener,
		FitspotEventsAdapter.ClickListener {
	private FitspotEventsAdapter mAdapter;
	private Dialog progressBar;
	private SwipeRefreshLayout swipeView;
	private RecyclerView recyclerView;
	/**
	 * The adapter holds this same instance, so it is changed in place (clear, addAll, remove) and
	 * followed by notifyDataSetChanged.
	 */
	private final List<EventPost> list = new ArrayList<>();
	private CustomTextView tvContents, tvCreateEvent;
	private NestedScrollView sv;
	/**
	 * eventId is cleared after its first match so that later reloads do not jump again.
	 */
	private String groupId = "", eventId = "";

	public GroupProfileEventsFragment() {
		// Required empty public constructor
	}


	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			if (bundle.containsKey("userId"))
				groupId = bundle.getString("userId");
			if (bundle.containsKey("eventId"))
				eventId = bundle.getString("eventId");
		}
		setHasOptionsMenu(true);
		progressBar = Util.loadingDialog(getActivity());
		// This runs before onCreateView, so swipeView may still be null, which the check in the
		// request method allows for; the views are used only when the response arrives.
		hitGetGroupEventsRequest();
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fitspot_events_fragment, container, false);
		initialize(v);
		return v;
	}

	private void initialize(View v) {
		swipeView = (SwipeRefreshLayout) v.findViewById(R.id.swipeView);
		tvCreateEvent = (CustomTextView) v.findViewById(R.id.tvCreateEvent);
		recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
		tvContents = (CustomTextView) v.findViewById(R.id.tvContents);

		WrapContentLinearLayoutManager mLayoutManager = new WrapContentLinearLayoutManager(getContext());
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setLayoutManager(mLayoutManager);

		// The outer scroll container, which setEventScroll moves rather than relying on the
		// RecyclerView alone.
		sv= (NestedScrollView) v.findViewById(R.id.sv);
		mAdapter = new FitspotEventsAdapter(list, getActivity(), this);
		recyclerView.setAdapter(mAdapter);

		tvCreateEvent.setOnClickListener(this);
		swipeView.setColorSchemeResources(R.color.colorPrimary, R.color.colorGoalOriange);
		swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				hitGetGroupEventsRequest();
			}
		});
	}

	@Override
	public void onClick(View view) {
		// Compared by identity; the create-event text is the only view registered with this
		// listener.
		if (view == tvCreateEvent) {
			Intent i = new Intent(getActivity(), EventPostActivity.class);
			i.putExtra("groupId", groupId);
			startActivity(i);
		}

	}

	private void hitGetGroupEventsRequest() {
		if (swipeView != null && swipeView.isRefreshing())
			swipeView.setRefreshing(false);
		if (!Util.isConnectingToInternet(getActivity())) {
			Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
		} else {
			String userId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
			progressBar.show();
			Call<GetFitspotEventsResponse> call = AppController.getApiService().getGroupEventsResponse(userId,
					Util.base64Encode(groupId));
			call.enqueue(new Callback<GetFitspotEventsResponse>() {
				@Override
				public void onResponse(@NonNull Call<GetFitspotEventsResponse> call, @NonNull Response<GetFitspotEventsResponse> response) {
					Util.dismissDialog(progressBar);
					try {
						GetFitspotEventsResponse body = response.body();
						// The list is cleared before the check, so an unsuccessful or empty
						// response shows the no-event text; for example, an HTTP 500 leaves zero
						// rows and tvContents visible.
						list.clear();
						if (response.isSuccessful() && body != null)
							list.addAll(body.getEventPosts());
						if (list.size() == 0) {
							tvContents.setText(R.string.no_event);
							tvContents.setVisibility(View.VISIBLE);
						} else
							tvContents.setVisibility(View.GONE);

						// A full refresh because the contents were replaced as a whole.
						mAdapter.notifyDataSetChanged();
						setEventScroll();
					} catch (Exception e) {
						Log.e("Exception", e.getMessage());
					}
				}

				@Override
				public void onFailure(@NonNull Call<GetFitspotEventsResponse> call, @NonNull Throwable t) {
					Util.dismissDialog(progressBar);
					Log.e("Exception", t.getMessage());
					// On failure the list is left as it was, and only the empty-state text is
					// shown.
					tvContents.setText(R.string.no_event);
					tvContents.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	private void setEventScroll() {
		// Scroll to the event given in the arguments
		if (!TextUtils.isEmpty(eventId)) {
			for (int i = 0; i < list.size(); i++) {
				Event mEvent = list.get(i).getEvent();
				// Ids are compared as text, ignoring case; for example, an event id of 42 becomes
				// "42" and matches the argument "42".
				if (eventId.equalsIgnoreCase("" + mEvent.getId())) {
					recyclerView.scrollToPosition(i);
					final int index = i;
					// The post defers the measurement until after the scroll and layout, then adds
					// the child's offset to the RecyclerView's top to get a y inside the scroll
					// view; the child index used equals the list position.
					recyclerView.post(() -> {
						float y = recyclerView.getY() + recyclerView.getChildAt(index).getY();
						sv.smoothScrollTo(0, (int) y);
					});
					// Cleared so that the scroll happens only once per supplied event id.
					eventId = "";
				}
			}
		}
	}

	@Override
	public void onItemLongClicked(final int position) {
		// The delete dialog is offered only when groupId is empty; otherwise a long press does
		// nothing.
		if (!groupId.equalsIgnoreCase(""))
			return;
		AlertDialog.Builder alertDialog;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			alertDialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialog);
		} else {
			alertDialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialog);
		}
		alertDialog.setTitle("Delete Appointment")
				.setMessage("Are you sure you want to delete this Appointment?")
				.setPositiveButton("YES", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						hitDeleteAppointmentRequest(position);
						dialog.dismiss();
					}
				})
				.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.show();
	}

	private void hitDeleteAppointmentRequest(final int position) {
		if (!Util.isConnectingToInternet(getActivity())) {
			Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
		} else {
			String userId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
			progressBar.show();
			// The position captured when the dialog opened is used to read the event id at the
			// moment the request is sent.
			Call<Object> call = AppController.getApiService().deleteAppointmentResponse(userId, list.get(position).getEvent().getId());
			call.enqueue(new Callback<Object>() {
				@Override
				public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
					Util.dismissDialog(progressBar);
					if (!response.isSuccessful()) {
						// The toast uses the application context from FacebookSdk rather than
						// getActivity().
						Util.showToastMsg(FacebookSdk.getApplicationContext(), "Something went wrong, server not responding");
						return;
					}
					try {
						// The row is removed locally only when the server reports success.
						list.remove(position);
						// If the list changed since the dialog opened and position is now out of
						// range, list.remove throws and the exception is only logged.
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
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}


	@Override
	public void onStart() {
		super.onStart();
		// onStart can run several times while the fragment lives, and EventBus throws if the same
		// subscriber registers twice, hence the check.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
	}

	@Subscribe
	public void onMessageEvent(MessageEvent event) {
		// Only type 1 is handled: its message is toasted and the list is fetched again; all other
		// types are ignored here.
		if (event.type == 1) {
			Util.showToastMsg(getActivity(), event.message);
			hitGetGroupEventsRequest();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration in onStart, so no events are delivered after the view is
		// destroyed.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}
}

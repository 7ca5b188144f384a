/*
 * Fetches one group's About data with an asynchronous Retrofit call and writes the photo, title
 * with location, and description into the views bound in initialize. After the views are filled,
 * the whole response is also posted on the default EventBus as a MessageEvent for other
 * subscribers. The pending call is kept in aboutCall so that onDestroyView can cancel it, and
 * onFailure then returns without a toast. One loading dialog, made in onCreate, is shared by every
 * request.
 */
package com.torvovo.fittogether.presentation.group;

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
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.actions.MessageEvent;
import com.torvovo.fittogether.adapters.ProfileAboutSpecialityAdapter;
import com.torvovo.fittogether.layoutmanager.WrapContentLinearLayoutManager;
import com.torvovo.fittogether.model.apiresponse.GetGroupAboutResponse;
import com.torvovo.fittogether.model.groups.GroupAbout;
import com.torvovo.fittogether.utilities.GlideRequestOptions;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Read-only About tab for a group. It loads the group's image, title, location and description
 * when the fragment's view is created, and loads them again on every swipe-to-refresh.
 */
public class GroupProfileAboutFragment extends Fragment implements View.OnClickListener {
	private CircleImageView ivProfilePhoto;
	private Dialog progressBar;
	private SwipeRefreshLayout swipeView;
	private final List<String> listSpeciality = new ArrayList<>();
	private CustomTextView tvAddress, tvDescription;
	/**
	 * groupId comes from the "userId" argument; uType is userType, or the stored "userType"
	 * preference when no argument was given.
	 */
	private String userType = "", groupId = "", uType = "";
	/**
	 * Each request overwrites this field, so onDestroyView cancels only the most recently started
	 * call.
	 */
	private Call<GetGroupAboutResponse> aboutCall;

	public GroupProfileAboutFragment() {
		// Required empty public constructor
	}


	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			if (bundle.containsKey("userType"))
				userType = bundle.getString("userType");
			if (bundle.containsKey("userId"))
				groupId = bundle.getString("userId");
		}
		// For example, with no "userType" argument userType stays "", so the stored preference
		// value is passed to the adapter.
		uType = userType.equalsIgnoreCase("") ? Utilities.getInstance(getActivity()).getStringPreferences("userType") : userType;
		setHasOptionsMenu(true);
		// Created once and reused: each request shows it, and both callbacks and onDestroyView
		// dismiss it.
		progressBar = Util.loadingDialog(getActivity());
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fitspot_about_fragment, container, false);
		initialize(v);
		// The request starts after initialize so that the views the callback writes to are already
		// bound.
		hitGetGroupAboutRequest();
		return v;
	}

	private void initialize(View v) {
		swipeView = (SwipeRefreshLayout) v.findViewById(R.id.swipeView);
		RecyclerView recyclerViewSpeciality = (RecyclerView) v.findViewById(R.id.recyclerViewSpeciality);
		ivProfilePhoto = (CircleImageView) v.findViewById(R.id.ivProfilePhoto);
		tvDescription = (CustomTextView) v.findViewById(R.id.tvDescription);
		tvAddress = (CustomTextView) v.findViewById(R.id.tvAddress);

		LinearLayoutManager mLayoutManager = new WrapContentLinearLayoutManager(getContext());
		DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(recyclerViewSpeciality.getContext(), mLayoutManager.getOrientation());
		recyclerViewSpeciality.setItemAnimator(new DefaultItemAnimator());
		recyclerViewSpeciality.setLayoutManager(mLayoutManager);
		recyclerViewSpeciality.addItemDecoration(mDividerItemDecoration);

		ProfileAboutSpecialityAdapter mAdapter = new ProfileAboutSpecialityAdapter(listSpeciality, getActivity(), uType);
		recyclerViewSpeciality.setAdapter(mAdapter);

		swipeView.setColorSchemeResources(R.color.colorPrimary, R.color.colorGoalOriange);
		swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				hitGetGroupAboutRequest();
			}
		});
	}

	@Override
	public void onClick(View view) {

	}

	private void hitGetGroupAboutRequest() {
		// The swipe spinner stops at once and the progress dialog shows progress instead.
		if (swipeView != null && swipeView.isRefreshing())
			swipeView.setRefreshing(false);
		if (!Util.isConnectingToInternet(getActivity())) {
			Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
		} else {
			String userId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
			progressBar.show();
			Call<GetGroupAboutResponse> call = AppController.getApiService().getGroupAboutResponse(userId,
					Util.base64Encode(groupId));
			// Kept so onDestroyView can cancel the call if the view goes away first.
			aboutCall = call;
			call.enqueue(new Callback<GetGroupAboutResponse>() {
				@Override
				public void onResponse(@NonNull Call<GetGroupAboutResponse> call, @NonNull Response<GetGroupAboutResponse> response) {
					Util.dismissDialog(progressBar);
					// A null body, a null GroupAbout or a detached fragment throws inside this
					// block and is only logged, so the views keep whatever they showed before.
					try {
						GroupAbout mAbout = response.body().getGroupAbout();
						// Only "https:" is prepended, so a value such as "//host/a.png" becomes a
						// full URL; anything that fails isValidURL leaves the current picture
						// unchanged.
						String profilePhotoUrl = "https:" + mAbout.getImage();
						if (Util.isValidURL(profilePhotoUrl)) {
							Glide.with(getActivity())
									.load(profilePhotoUrl)
									.apply(GlideRequestOptions.defaultPlaceHolderOptions)
									.into(ivProfilePhoto);
						}

						// Title and location share one view on two lines; a null part is shown as
						// the text "null" by string concatenation.
						String address = mAbout.getTitle() + "\n" + mAbout.getLocation();
						tvAddress.setText(address);
						tvDescription.setText(mAbout.getDescription());

						// Posted only after every view was set without throwing; the events tab's
						// subscriber acts on a MessageEvent only when its type is 1.
						EventBus.getDefault().post(new MessageEvent(response.body()));
					} catch (Exception e) {
						Log.e("Exception", e.getMessage());
					}
				}

				@Override
				public void onFailure(@NonNull Call<GetGroupAboutResponse> call, @NonNull Throwable t) {
					Util.dismissDialog(progressBar);
					// Cancelling from onDestroyView also ends here, and returning skips the toast
					// for a screen that is gone.
					if (call.isCanceled())
						return;
					Log.e("Exception", t.getMessage());
					Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
				}
			});
		}
	}

	@Override
	public void onDestroyView() {
		// Cancelling first means the callbacks do not write into views that are being torn down.
		if (aboutCall != null)
			aboutCall.cancel();
		Util.dismissDialog(progressBar);
		super.onDestroyView();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	}

	/**
	 * The menu gets no items here, and returning false lets other handlers process any selection.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}
}

/*
 * Loads one fitspot's "about" details from the API and shows them in a profile photo, an address
 * line and a description. Requests start from onCreateView and from pull-to-refresh, and both go
 * through hitGetFitspotAboutRequest. That method shows a shared loading dialog and keeps the
 * Retrofit call in a field, so onDestroyView can cancel it and dismiss the dialog. A successful
 * response fills the views and is also posted whole on the default EventBus. The speciality list
 * is only wired to its adapter here.
 */
package com.torvovo.fittogether.presentation.fitspot;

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
import com.torvovo.fittogether.model.apiresponse.GetFitspotAboutResponse;
import com.torvovo.fittogether.model.fitspot.FitspotAbout;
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
 * The view fields are bound in initialize and written by the response callback, so views must be
 * inflated before any request is sent.
 */
public class FitspotProfileAboutFragment extends Fragment implements View.OnClickListener {
    private SwipeRefreshLayout swipeView;
    private CircleImageView ivProfilePhoto;
    private final List<String> listSpeciality = new ArrayList<>();
    private Dialog progressBar;
    private CustomTextView tvAddress;
    private CustomTextView tvDescription;
    private String userType = "";
    private String userID = "";
    /**
     * The user type that takes effect: the "userType" argument when it is non-empty, otherwise the
     * stored "userType" preference.
     */
    private String uType = "";
    /**
     * Kept so onDestroyView can cancel a request that is still running.
     */
    private Call<GetFitspotAboutResponse> aboutCall;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("userType")) {
                userType = bundle.getString("userType");
            }
            if (bundle.containsKey("userId")) {
                userID = bundle.getString("userId");
            }
        }
        // An empty or missing argument falls back to the preference, so the speciality adapter
        // always gets a type even when the fragment was opened without arguments.
        uType = userType.equalsIgnoreCase("") ? Utilities.getInstance(getActivity()).getStringPreferences(
                "userType") : userType;
        setHasOptionsMenu(true);
        // One dialog per fragment, reused by every request; each callback dismisses it, and so
        // does onDestroyView.
        progressBar = Util.loadingDialog(getActivity());
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fitspot_about_fragment, viewGroup, false);
        initialize(view);
        // The fetch runs after initialize because the callback writes into the views bound there;
        // it runs again each time the view is recreated.
        hitGetFitspotAboutRequest();
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    private void initialize(View view) {
        swipeView = view.findViewById(R.id.swipeView);
        RecyclerView rvSpeciality = view.findViewById(R.id.recyclerViewSpeciality);
        ivProfilePhoto = view.findViewById(R.id.ivProfilePhoto);
        tvDescription = view.findViewById(R.id.tvDescription);
        tvAddress = view.findViewById(R.id.tvAddress);
        LinearLayoutManager specialityManager = new WrapContentLinearLayoutManager(getContext());
        // The divider takes the layout manager's orientation, so the lines follow the direction
        // the list runs in.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(rvSpeciality.getContext(),
                specialityManager.getOrientation());

        ProfileAboutSpecialityAdapter mAdapter = new ProfileAboutSpecialityAdapter(listSpeciality,
                getActivity(), uType);

        rvSpeciality.setItemAnimator(new DefaultItemAnimator());
        rvSpeciality.setLayoutManager(specialityManager);
        rvSpeciality.addItemDecoration(dividerItemDecoration);
        rvSpeciality.setAdapter(mAdapter);
        swipeView.setColorSchemeResources(R.color.colorPrimary, R.color.colorGoalOriange);
        // Pull-to-refresh reuses the same request path as the first load.
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                hitGetFitspotAboutRequest();
            }
        });
    }

    private void hitGetFitspotAboutRequest() {
        // On a pull-to-refresh, the spinner is stopped here, when the request starts, not when it
        // finishes.
        if (swipeView != null && swipeView.isRefreshing()) {
            swipeView.setRefreshing(false);
        }
        // When offline, it returns before the dialog is shown, so only the toast appears and
        // nothing is cancelled.
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }

        // The request is keyed by the stored "fitbit_id" and the base64 form of the "userId"
        // argument; an empty argument is still encoded and sent.
        String fitBitId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        progressBar.show();
        aboutCall = AppController.getApiService().getFitspotAboutResponse(fitBitId, Util.base64Encode(userID));
        aboutCall.enqueue(new Callback<GetFitspotAboutResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetFitspotAboutResponse> call, @NonNull Response<GetFitspotAboutResponse> response) {
                Util.dismissDialog(progressBar);
                // Any exception while reading the body, including a null body on an error status,
                // is caught and only logged, and the views keep their earlier text.
                try {
                    GetFitspotAboutResponse getFitspotAboutResponse = response.body();
                    FitspotAbout fitspotProfile = getFitspotAboutResponse.getFitspotAbout();
                    // Only "https:" is prepended to the image value, and the photo loads only when
                    // the result passes isValidURL; otherwise the view keeps what it showed
                    // before.
                    String url = "https:" + fitspotProfile.getImage();
                    if (Util.isValidURL(url)) {
                        Glide.with(getActivity())
                                .load(url)
                                .apply(GlideRequestOptions.defaultPlaceHolderOptions)
                                .into(ivProfilePhoto);
                    }
                    // Title and location go on two lines, e.g. "Gym" and "Main St" give "Gym\nMain
                    // St"; a null part shows as "null" because of string concatenation.
                    String location = fitspotProfile.getTitle() + "\n" + fitspotProfile.getLocation();

                    tvAddress.setText(location);
                    tvDescription.setText(fitspotProfile.getDescription());
                    // The whole response body goes onto the default bus, so other subscribers get
                    // the same data without a second request.
                    EventBus.getDefault().post(new MessageEvent(response.body()));
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }


            @Override
            public void onFailure(@NonNull Call<GetFitspotAboutResponse> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                // A cancel from onDestroyView also ends up here; returning early avoids a toast
                // after the view is gone.
                if (call.isCanceled())
                    return;
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
            }
        });
    }

    @Override
    public void onDestroyView() {
        // The call is cancelled before the dialog is dismissed, so a late response cannot write
        // into views that have been torn down.
        if (aboutCall != null)
            aboutCall.cancel();
        Util.dismissDialog(progressBar);
        super.onDestroyView();
    }
}

/*
 * Shows the gym classes of a profile in a pull-to-refresh list and lets the viewer join a class or
 * remove a member from one. onCreate reads the optional userType and userId arguments and starts
 * the first fetch. onCreateView builds the adapter over the shared list, and the fetch callback
 * fills that list and the empty-state text. Join and remove each send their own request, and once
 * any HTTP response arrives they refetch the whole class list. The loading dialog is shown before
 * each call and dismissed in both callbacks.
 */
package com.torvovo.fittogether.presentation.profile;

import android.app.Dialog;
import android.content.res.TypedArray;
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.adapters.ClassesAdapter;
import com.torvovo.fittogether.layoutmanager.WrapContentLinearLayoutManager;
import com.torvovo.fittogether.model.apiresponse.GetClassesResponse;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.model.classes.GymClass;
import com.torvovo.fittogether.model.fitfeedsdata.UserInfo;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileClassesFragment extends Fragment implements View.OnClickListener, ClassesAdapter.ClickListener {


    /**
     * The same instance is given to the adapter in initialize, so it is cleared and refilled in
     * place and the adapter is then notified, rather than the field being reassigned.
     */
    private final List<GymClass> list = new ArrayList<>();

    private CustomTextView tvContents;
    private com.torvovo.fittogether.adapters.ClassesAdapter mAdapter;
    private Dialog progressBar;
    private SwipeRefreshLayout swipeView;
    /**
     * An empty string means no argument was given. The value "1" marks a social user profile: it
     * turns off joining and sets the adapter flag.
     */
    private String userType = "";
    /**
     * When empty, the fetch falls back to the "userID" stored in preferences, so the list shows
     * the current user's own classes.
     */
    private String userID = "";
    private TypedArray images;
    private User profileUser;


    /**
     * Fetches the class list for the chosen user and rebuilds the list and empty-state text from
     * the response. Join, remove, pull-to-refresh and onCreate all reach the screen through here.
     */
    private void hitClassesRequest() {
        // The refresh spinner is stopped before the connectivity check, so a pull-to-refresh made
        // while offline does not leave it spinning.
        if (swipeView != null && swipeView.isRefreshing()) {
            swipeView.setRefreshing(false);
        }
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }

        String fit_id = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        String userId = "";
        if (userID.equalsIgnoreCase("")) {
            userId = Utilities.getInstance(getActivity()).getStringPreferences("userID");
        } else {
            userId = userID;
        }

        progressBar.show();
        // Only the user id goes through Util.base64Encode; the stored fitbit id is sent as read.
        Call<GetClassesResponse> getClassesCall = AppController.getApiService().getClassesResponse(fit_id, Util.base64Encode(userId));
        getClassesCall.enqueue(new Callback<GetClassesResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetClassesResponse> call, @NonNull Response<GetClassesResponse> response) {
                Util.dismissDialog(progressBar);
                if (!response.isSuccessful() || response.body() == null) {
                    Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
                    return;
                }
                try {
                    // Clearing first means an empty class list shows the no-classes text. An
                    // error status or empty body is reported above and keeps the current list.
                    list.clear();
                    // profileUser and the social flag are updated only when classes came back, so
                    // an empty result keeps the previous profileUser on the adapter.
                    if (!response.body().getGymClass().isEmpty()) {
                        profileUser = response.body().getProfileUser();
                        list.addAll(response.body().getGymClass());
                        mAdapter.setProfileUser(profileUser);

                        // The flag is only ever set to true here and never reset, so once set it
                        // stays for the adapter's lifetime.
                        if (!userType.equalsIgnoreCase("")) {
                            if (userType.equalsIgnoreCase("1")) {
                                mAdapter.setIsSocialUserProfile(true);
                            }
                        }

                    }

                    if (list.size() == 0) {
                        tvContents.setText(R.string.no_classes);
                        tvContents.setVisibility(View.VISIBLE);
                    } else {
                        tvContents.setVisibility(View.GONE);
                    }

                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());

                }
            }

            @Override
            public void onFailure(@NonNull Call<GetClassesResponse> call, @NonNull Throwable e) {
                Util.dismissDialog(progressBar);
                Log.e("Exception", e.getMessage());
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
            }
        });
    }

    /**
     * Asks the server to add the current user to the class, then reloads. The body of the reply is
     * not read: any HTTP response, including an error status, leads to a refetch, and only a
     * transport failure shows the toast.
     */
    private void hitJoinClassRequest(int gymClassId) {

        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        progressBar.show();
        String id = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        // The id is turned into text before encoding, for example 42 becomes "42", which is then
        // base64-encoded.
        Call<String> joinClassCall = AppController.getApiService().joinClassesResponse(id, Util.base64Encode(gymClassId + ""));
        joinClassCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                Util.dismissDialog(progressBar);
                try {
                    hitClassesRequest();
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());

                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable e) {
                Util.dismissDialog(progressBar);
                Log.e("Exception", e.getMessage());
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
            }
        });
    }
    /**
     * Removes the member with the given id from the class, then reloads the list the same way join
     * does. Unlike join, neither id is base64-encoded here.
     */
    private void hitRemoveFromClassRequest(int gymClassId, String id) {

        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        progressBar.show();

        String fit_id = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");

        Call<String> removeFromClassCall = AppController.getApiService().removeFromClassesResponse(fit_id, gymClassId+"", id);
        removeFromClassCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                Util.dismissDialog(progressBar);
                try {
                    hitClassesRequest();
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());

                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable e) {
                Util.dismissDialog(progressBar);
                Log.e("Exception", e.getMessage());
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
            }
        });
    }


    /**
     * Must run before any fetch response is applied, because the callback uses mAdapter and
     * tvContents. profileUser may still be null when the adapter is built; the fetch callback
     * supplies it later through setProfileUser.
     */
    private void initialize(View v) {
        swipeView = (SwipeRefreshLayout) v.findViewById(R.id.swipeView);
        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
        tvContents = (CustomTextView) v.findViewById(R.id.tvContents);
        WrapContentLinearLayoutManager wrapContentLinearLayoutManager = new WrapContentLinearLayoutManager(getContext());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(wrapContentLinearLayoutManager);
        mAdapter = new com.torvovo.fittogether.adapters.ClassesAdapter(list, getActivity(), this,images,profileUser);
        recyclerView.setAdapter(mAdapter);

        swipeView.setColorSchemeResources(R.color.colorPrimary, R.color.colorGoalOriange);
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                hitClassesRequest();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        progressBar = Util.loadingDialog(getActivity());
        // The typed array of activity images is loaded once per fragment instance and handed to
        // the adapter.
        images = getResources().obtainTypedArray(R.array.activities_images_array);
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("userType")) {
                userType = bundle.getString("userType");
            }
            if (bundle.containsKey("userId")) {
                userID = bundle.getString("userId");
            }
        }
        // The first fetch starts here, before the view exists. It relies on the asynchronous
        // response arriving after onCreateView has built the adapter and text view.
        hitClassesRequest();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_classes_fragment, container, false);
        initialize(view);
        return view;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return false;
    }

    @Override
    public void onItemClicked(GymClass gymClass) {

        // This is the same as userType not being "1". For example, "" or "2" sends a join request,
        // while "1" ignores the tap.
        if(userType.equalsIgnoreCase("") || !userType.equalsIgnoreCase("1")) {
            hitJoinClassRequest(gymClass.getGym().getId());
        }
    }

    @Override
    public void onRemove(GymClass gymClass, UserInfo userInfo) {
        // The class id comes from the gym object nested in the GymClass, and the member id comes
        // from the UserInfo the adapter passes in.
        hitRemoveFromClassRequest(gymClass.getGym().getId(), userInfo.getId());
    }

}

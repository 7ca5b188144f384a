/*
 * Shows a user's photos and photo albums in one RecyclerView: a first row holding the loose
 * photos, then one row per album. The data is fetched on create, on pull-to-refresh and when an
 * EventBus message of type 651 arrives. Each successful response rebuilds the whole row list. The
 * fragment listens on EventBus from onStart until onDestroyView and answers events of type 650 and
 * 651 by posting a type 100 event.
 */
package com.torvovo.fittogether.presentation.profile;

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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.actions.MessageEvent;
import com.torvovo.fittogether.adapters.ProfilePhotosAlbumAdapter;
import com.torvovo.fittogether.model.apiresponse.GetPhotosResponse;
import com.torvovo.fittogether.model.profilephotos.Photo;
import com.torvovo.fittogether.model.profilephotos.PhotoAlbum;
import com.torvovo.fittogether.model.profilephotos.ProfilePhotosAlbum;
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

public class ProfilePhotosFragment extends Fragment implements View.OnClickListener, ProfilePhotosAlbumAdapter.ClickListener {

    /**
     * Rows of two kinds: type 0 carries a photo list, type 1 carries one album. The callback
     * clears and refills this same instance for the adapter.
     */
    private final List<ProfilePhotosAlbum> list = new ArrayList<>();
    private ProfilePhotosAlbumAdapter mAdapter;
    private Dialog progressBar;
    /**
     * Empty when no "userId" argument is passed, which makes the request use the stored user id.
     */
    private String userID = "";
    private CustomTextView tvContents;
    private SwipeRefreshLayout swipeView;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        progressBar = Util.loadingDialog(getActivity());
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("userId")) {
                userID = bundle.getString("userId");
            }
        }

        // Sent before onCreateView; the callback relies on mAdapter and tvContents being assigned
        // by the time the response arrives.
        hitGetPhotosRequest();
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run many times while the fragment is still registered, and EventBus rejects
        // registering the same subscriber twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_photos_fragment, container, false);
        initialize(view);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onClick(View view) {
    }

    private void initialize(View view) {

        swipeView = view.findViewById(R.id.swipeView);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        tvContents = view.findViewById(R.id.tvContents);

        LinearLayoutManager verticalManager = new LinearLayoutManager(getContext());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(verticalManager);
        mAdapter = new ProfilePhotosAlbumAdapter(list, getActivity(), this);
        recyclerView.setAdapter(mAdapter);

        swipeView.setColorSchemeResources(R.color.colorPrimary, R.color.colorGoalOriange);
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                hitGetPhotosRequest();
            }
        });

    }

    private void hitGetPhotosRequest() {

        // The swipe spinner is stopped immediately, and the progress dialog covers the wait.
        if (swipeView != null && swipeView.isRefreshing()) {
            swipeView.setRefreshing(false);
        }

        boolean isInternetOn = Util.isConnectingToInternet(getActivity());

        if (isInternetOn) {
            String fitbid = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
            // This local userID shadows the field, so this.userID below is the argument. The
            // stored id is read and encoded even when unused.
            String userID = Util.base64Encode(Utilities.getInstance(getActivity()).getStringPreferences("userID"));
            Call<GetPhotosResponse> call;
            progressBar.show();
            if (this.userID.equalsIgnoreCase("")) {
                call = AppController.getApiService().getPhotosResponse(fitbid, userID);
            } else {
                call = AppController.getApiService().getPhotosResponse(fitbid, Util.base64Encode(this.userID));
            }
            call.enqueue(new Callback<GetPhotosResponse>() {
                @Override
                public void onResponse(@NonNull Call<GetPhotosResponse> call, @NonNull Response<GetPhotosResponse> response) {
                    Util.dismissDialog(progressBar);
                    // An error status or empty body shows a toast and returns before the rows are
                    // touched, so the previous content stays.
                    if (!response.isSuccessful() || response.body() == null) {
                        Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
                        return;
                    }
                    try {

                        List<Photo> photo = response.body().getPhotos();
                        // The album list must be non-null for the loop below; a null list throws,
                        // and the exception is caught and logged with the rows unchanged.
                        List<PhotoAlbum> photoAlbum = response.body().getPhotoAlbum();
                        List<ProfilePhotosAlbum> finalList = new ArrayList<>();
                        // first row (type 0) holds the loose photos, each album follows as a type 1 row
                        ProfilePhotosAlbum profilePhotosAlbum = new ProfilePhotosAlbum();
                        profilePhotosAlbum.setType(0);
                        profilePhotosAlbum.setAlbumPhoto(null);
                        profilePhotosAlbum.setPhoto(photo);
                        finalList.add(profilePhotosAlbum);

                        // Example: 3 loose photos and 2 albums give 3 rows, one type 0 row holding
                        // all 3 photos followed by two type 1 rows.
                        for (int i = 0; i < photoAlbum.size(); i++) {
                            ProfilePhotosAlbum albumRow = new ProfilePhotosAlbum();
                            albumRow.setType(1);
                            albumRow.setAlbumPhoto(photoAlbum.get(i));
                            albumRow.setPhoto(null);
                            finalList.add(albumRow);
                        }

                        // Replaces the rows instead of appending, so a reload never duplicates
                        // albums.
                        list.clear();
                        list.addAll(finalList);

                        // The row list is never empty after a response because the type 0 row is
                        // always added, so emptiness is judged from the source lists. Example:
                        // null photos and zero albums give one type 0 row plus the no_photos
                        // message.
                        if ((photo == null || photo.isEmpty()) && photoAlbum.isEmpty()) {
                            tvContents.setText(R.string.no_photos);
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
                public void onFailure(@NonNull Call<GetPhotosResponse> call, @NonNull Throwable t) {
                    Util.dismissDialog(progressBar);
                    Log.e("Exception", t.getMessage());
                    Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
                }
            });

        } else {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Listening stops when the view is destroyed; the check keeps unregister to the registered
        // case only.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void onMessageEvent(MessageEvent event) {

        // Type 650 triggers only the type 100 reply, with no reload.
        if (event.type == 650) {
            EventBus.getDefault().post(new MessageEvent(100));
        }

        if (event.type == 651) {
            // The reply posted below also reaches this subscriber, but type 100 matches neither
            // branch, so it causes no further posts.
            hitGetPhotosRequest();
            EventBus.getDefault().post(new MessageEvent(100));
        }

    }
}

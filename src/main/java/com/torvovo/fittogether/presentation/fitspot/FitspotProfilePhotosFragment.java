/*
 * Shows a fitspot's photos in a pull-to-refresh list, fetched from the API for the id passed under
 * the "userId" argument. onCreate builds the loading dialog and starts the first request before
 * onCreateView has made any views; initialize then wires the RecyclerView, adapter and refresh
 * listener. The fragment owns the list handed to the adapter, so each response clears and refills
 * that same list and then notifies the adapter. Registering with EventBus in onStart and
 * unregistering in onDestroyView lets posted MessageEvents trigger a reload in between.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.actions.MessageEvent;
import com.torvovo.fittogether.adapters.ProfilePhotosAlbumAdapter;
import com.torvovo.fittogether.model.apiresponse.GetFitspotPhotosResponse;
import com.torvovo.fittogether.model.profilephotos.Photo;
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

public class FitspotProfilePhotosFragment extends Fragment implements View.OnClickListener, ProfilePhotosAlbumAdapter.ClickListener {

    /**
     * The adapter's data is this same instance, so it is only changed in place and never replaced.
     */
    private final List<ProfilePhotosAlbum> list = new ArrayList<>();
    private ProfilePhotosAlbumAdapter mAdapter;
    private Dialog progressBar;
    private SwipeRefreshLayout swipeView;
    private CustomTextView tvContents;
    /**
     * Stays empty when no "userId" argument is given, and that empty value is still encoded and
     * sent.
     */
    private String fitspotId = "";

    public FitspotProfilePhotosFragment() {
        // Required empty public constructor
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Created before the first request because hitGetPhotosRequest shows it without checking.
        progressBar = Util.loadingDialog(getActivity());
        Bundle b = getArguments();
        if (b != null && b.containsKey("userId")) {
            this.fitspotId = b.getString("userId");
        }
        // swipeView is still null here, which is why the request's first step checks it for null.
        hitGetPhotosRequest();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.profile_photos_fragment, container, false);
        initialize(view);
        return view;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the guarded register in onStart; after this no events reach the fragment
        // until it starts again.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false leaves every menu item to the host activity or other handlers.
        return false;
    }


    /**
     * Runs at creation, on pull-to-refresh and on event type 651. It stops the refresh spinner
     * first so a swipe that ends in the offline early return does not keep spinning.
     */
    private void hitGetPhotosRequest() {
        if (swipeView != null && swipeView.isRefreshing()) {
            swipeView.setRefreshing(false);
        }
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        // The signed-in user's id comes from stored preferences under "fitbit_id", and the fitspot
        // id is base64-encoded before being sent.
        final String mUserId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        progressBar.show();
        AppController.getApiService().getFitspotPhotosResponse(mUserId, Util.base64Encode(fitspotId)).enqueue(new Callback<GetFitspotPhotosResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetFitspotPhotosResponse> call, @NonNull final Response<GetFitspotPhotosResponse> response) {
                // Dismissed before parsing so the dialog closes whether parsing succeeds or
                // throws.
                Util.dismissDialog(progressBar);
                try {

                    // A null body throws here, before the list is touched. The catch logs it and
                    // tells the user.
                    List<Photo> modelPhotos = response.body().getPhotos();
                    List<ProfilePhotosAlbum> photosAlbumList = new ArrayList<>();

                    // All photos are wrapped in one album entry of type 0 with no album photo. The
                    // adapter therefore receives one album, or none when there are no photos.
                    ProfilePhotosAlbum albumTemp = new ProfilePhotosAlbum();
                    albumTemp.setType(0);
                    albumTemp.setAlbumPhoto(null);
                    albumTemp.setPhoto(modelPhotos);
                    if (modelPhotos != null && !modelPhotos.isEmpty()) {
                        photosAlbumList.add(albumTemp);
                    }

                    // For example, a response with 5 photos leaves one album holding 5 photos
                    // here, while an empty or null photo list leaves the list empty and shows the
                    // no-photos text.
                    list.clear();
                    list.addAll(photosAlbumList);
                    if (list.size() == 0) {
                        tvContents.setText(R.string.no_photos);
                        tvContents.setVisibility(View.VISIBLE);

                    } else {
                        tvContents.setVisibility(View.GONE);
                    }
                    // Must come after the in-place refill so the adapter rebinds from the new
                    // contents.
                    mAdapter.notifyDataSetChanged();
                } catch (Exception ex) {
                    Log.e("Exception", ex.getMessage());
                    Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
                }

            }

            @Override
            public void onFailure(@NonNull Call<GetFitspotPhotosResponse> call, @NonNull Throwable t) {
                // On a network failure the list keeps whatever it showed before.
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
            }
        });

    }


    /**
     * Called from onCreateView, so each new view gets a fresh adapter over the same list.
     */
    private void initialize(View view) {
        swipeView = view.findViewById(R.id.swipeView);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        tvContents = view.findViewById(R.id.tvContents);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(mLayoutManager);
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



    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        // Both handled types answer by posting a type-100 event; only 651 reloads the photos
        // first, and other types are ignored.
        if (event.type == 650) {
            EventBus.getDefault().post(new MessageEvent(100));
        }
        if (event.type == 651) {
            hitGetPhotosRequest();
            EventBus.getDefault().post(new MessageEvent(100));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration lasts until onDestroyView, so a stop that does not destroy the view keeps
        // the subscription.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
}

/*
 * Shows the photos of one group as a single album row, reloading on pull-to-refresh and on certain
 * event bus messages. A request sends the stored fitbit id and the base64-encoded group id. The
 * list is then rebuilt from the reply: all returned photos go into one album of type 0, or the
 * list becomes empty and a no-photos text appears. The fragment listens on the default EventBus
 * from onStart until onDestroyView, and answers each handled event by posting a type 100 event.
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

public class GroupProfilePhotosFragment extends Fragment implements View.OnClickListener,
        ProfilePhotosAlbumAdapter.ClickListener {
    private SwipeRefreshLayout swipeView;
    /**
     * Holds either nothing or one album wrapping every photo of the group; the adapter is built on
     * this list.
     */
    private final List<ProfilePhotosAlbum> list = new ArrayList<>();
    private ProfilePhotosAlbumAdapter mAdapter;
    /**
     * Group id from the "userId" argument, sent base64-encoded; it stays empty if the argument is
     * missing.
     */
    private String groupId = "";
    private CustomTextView tvContents;
    private Dialog progressBar;

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
        // Created before the first request, because the request method shows this dialog.
        progressBar = Util.loadingDialog(getActivity());
        Bundle args = getArguments();
        if (args != null && args.containsKey("userId")) {
            groupId = args.getString("userId");
        }
        // Runs before onCreateView, which is why the request method checks swipeView for null.
        hitGetPhotosRequest();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fragmentView = inflater
                .inflate(R.layout.profile_photos_fragment, container, false);
        initialize(fragmentView);
        return fragmentView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    /**
     * Handles initialization procedures of temporary and permanent variables.
     *
     * @param fragmentView : reference to initialize components
     */
    private void initialize(View fragmentView) {
        swipeView = (SwipeRefreshLayout) fragmentView.findViewById(R.id.swipeView);
        RecyclerView recyclerView = (RecyclerView) fragmentView.findViewById(R.id.recycler_view);
        tvContents = (CustomTextView) fragmentView.findViewById(R.id.tvContents);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new ProfilePhotosAlbumAdapter(list, getActivity(), GroupProfilePhotosFragment.this);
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
        if (swipeView != null && swipeView.isRefreshing())
            swipeView.setRefreshing(false);
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        String fitbitId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        progressBar.show();

        Call<GetFitspotPhotosResponse> call = AppController.getApiService().getGroupPhotosResponse(fitbitId, Util.base64Encode(groupId));
        call.enqueue(new Callback<GetFitspotPhotosResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetFitspotPhotosResponse> call, @NonNull Response<GetFitspotPhotosResponse> response) {
                Util.dismissDialog(progressBar);
                try {
                    // An unsuccessful response has a null body, so the user is told and the list is kept.
                    if (!response.isSuccessful() || response.body() == null) {
                        Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
                        return;
                    }
                    List<Photo> photos = response.body().getPhotos();
                    List<ProfilePhotosAlbum> photosAlbumList = new ArrayList<>();
                    // The album carries no cover photo and holds the full photo list. It is added
                    // only when there is at least one photo, so an empty or null photo list gives
                    // an empty screen with the no-photos text.
                    ProfilePhotosAlbum album = new ProfilePhotosAlbum();
                    album.setType(0);
                    album.setAlbumPhoto(null);
                    album.setPhoto(photos);
                    if (photos != null && !photos.isEmpty()) {
                        photosAlbumList.add(album);
                    }
                    // Replacing rather than appending keeps a refresh from showing the album
                    // twice.
                    list.clear();
                    list.addAll(photosAlbumList);
                    if (list.size() == 0) {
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
            public void onFailure(@NonNull Call<GetFitspotPhotosResponse> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs again each time the fragment returns from the stopped state, and EventBus
        // refuses a second registration of the same subscriber, hence the check.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After the view is destroyed, events no longer reach this fragment and its list.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        // Type 650 is only answered with a type 100 event. Type 651 reloads the photos first and
        // then posts the same type 100 event. Other types are ignored.
        if (event.type == 650) {
            EventBus.getDefault().post(new MessageEvent(100));
        }
        if (event.type == 651) {
            hitGetPhotosRequest();
            EventBus.getDefault().post(new MessageEvent(100));
        }
    }
}

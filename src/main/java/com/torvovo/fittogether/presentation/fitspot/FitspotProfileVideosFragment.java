/*
 * Shows a fitspot's videos in a pull-to-refresh list and plays one when its row is tapped.
 * onCreate reads the "userId" argument, prepares the loading dialog and starts the fetch before
 * any view exists; initialize then binds the RecyclerView, adapter, dividers and refresh listener.
 * The fragment owns the list given to the adapter, and each response refills it in place and
 * notifies the adapter. Taps come back through the adapter's click listener to onItemClicked,
 * which picks either the in-app player or YouTube.
 */
package com.torvovo.fittogether.presentation.fitspot;

import android.app.Dialog;
import android.content.Intent;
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

import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.adapters.ProfileVideoAdapter;
import com.torvovo.fittogether.layoutmanager.WrapContentLinearLayoutManager;
import com.torvovo.fittogether.model.apiresponse.GetFitspotProfileVideos;
import com.torvovo.fittogether.model.appmodels.Video;
import com.torvovo.fittogether.presentation.activities.VideoPlayerActivity;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FitspotProfileVideosFragment extends Fragment implements View.OnClickListener, ProfileVideoAdapter.ClickListener {

    /**
     * The adapter reads this same instance, so it is cleared and refilled but never replaced.
     */
    private final List<Video> list = new ArrayList<>();
    private ProfileVideoAdapter mAdapter;
    private Dialog progressBar;
    private SwipeRefreshLayout swipeView;
    private CustomTextView tvContents;
    private String fitspotId = "";

    public FitspotProfileVideosFragment() {
        // Required empty public constructor
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            if (b.containsKey("userType")) {
                b.getString("userType");
            }
            if (b.containsKey("userId")) {
                this.fitspotId = b.getString("userId");
            }
        }
        setHasOptionsMenu(true);
        // Created before the request because hitProfileVideosRequest shows it at once.
        progressBar = Util.loadingDialog(getActivity());
        hitProfileVideosRequest();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.profile_videeos_fragment, container, false);
        initialize(view);
        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    /**
     * Runs at creation and on each pull-to-refresh. Offline, it only shows a toast: no dialog
     * opens and the list is left as it was.
     */
    private void hitProfileVideosRequest() {
        if (swipeView != null && swipeView.isRefreshing()) {
            swipeView.setRefreshing(false);
        }
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        // The user id comes from stored preferences, while the fitspot id is base64-encoded before
        // being sent.
        final String mUserId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        progressBar.show();
        AppController.getApiService().getFitspotProfileVideosResponse(mUserId, Util.base64Encode(fitspotId)).enqueue(new Callback<GetFitspotProfileVideos>() {
            @Override
            public void onResponse(@NonNull Call<GetFitspotProfileVideos> call, @NonNull final Response<GetFitspotProfileVideos> response) {
                // Dismissed before parsing so the dialog closes whether parsing succeeds or
                // throws.
                Util.dismissDialog(progressBar);
                try {
                    // A null body throws here, before the list changes. The catch logs it and tells the user.
                    List<Video> videoList = response.body().getVideo();
                    list.clear();
                    list.addAll(videoList);
                    // For example, three videos hide the empty text and show three rows, while
                    // zero videos show the no-video text.
                    if (list.size() == 0) {
                        tvContents.setText(R.string.no_video);
                        tvContents.setVisibility(View.VISIBLE);
                    } else {
                        tvContents.setVisibility(View.GONE);
                    }
                    mAdapter.notifyDataSetChanged();

                } catch (Exception ex) {
                    Log.e("Exception", ex.getMessage());
                    // This message differs from the one in onFailure, so a parse error can be told
                    // apart from a network failure.
                    Util.showToastMsg(getActivity(), "Something went wrong, please try again");

                }

            }

            @Override
            public void onFailure(@NonNull Call<GetFitspotProfileVideos> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
            }
        });

    }


    private void initialize(View view) {
        swipeView = view.findViewById(R.id.swipeView);
        tvContents = view.findViewById(R.id.tvContents);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        // The divider reuses this manager's orientation so its lines follow the list direction.
        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getContext());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(layoutManager);
        // Adding this in initialize means each new view gets exactly one divider, because the
        // RecyclerView is new too.
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation()));
        mAdapter = new ProfileVideoAdapter(list, getActivity(), this);
        recyclerView.setAdapter(mAdapter);
        swipeView.setColorSchemeResources(R.color.colorPrimary, R.color.colorGoalOriange);
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                hitProfileVideosRequest();
            }
        });
    }


    @Override
    public void onItemClicked(int position, Video obj) {
        String videoURL = "https:" + obj.getVideo();

        List<String> listLinks = Util.extractLinksList(obj.getText());
        // True means the text holds no links, and then the stored video file is the one played.
        boolean isValidVideo = listLinks.isEmpty();
        Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
        // A link in the video text takes precedence; YouTube links open externally
        if (!isValidVideo) {
            // Only the first extracted link counts. A youtube.com link leaves through
            // watchYoutubeVideo, and any other link replaces the stored file in the player.
            videoURL = listLinks.get(0);
            if (videoURL.contains("youtube.com")) {
                Util.watchYoutubeVideo(getActivity(), videoURL);
                return;
            }
        }
        // The player receives the chosen URL under the "videoUrl" extra.
        intent.putExtra("videoUrl", videoURL);
        startActivity(intent);
    }



}

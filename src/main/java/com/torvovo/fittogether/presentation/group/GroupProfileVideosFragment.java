/*
 * Lists the videos of one group, with pull-to-refresh and playback on tap. A request sends the
 * stored fitbit id and the base64-encoded group id, then replaces the list with the returned
 * videos, showing a no-video text when there are none. A tap picks a playback target: the first
 * link found in the video's text if there is one, otherwise the video's own address. Links
 * containing "youtube.com" go to a separate helper, and every other target goes to
 * VideoPlayerActivity.
 */
package com.torvovo.fittogether.presentation.group;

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

public class GroupProfileVideosFragment extends Fragment implements View.OnClickListener,
        ProfileVideoAdapter.ClickListener {
    private SwipeRefreshLayout swipeView;
    /**
     * Videos shown by the adapter; each successful load replaces them as a whole.
     */
    private final List<Video> list = new ArrayList<>();
    private ProfileVideoAdapter mAdapter;
    private Dialog progressBar;
    private CustomTextView tvContents;
    /**
     * Group id from the "userId" argument; it stays empty when absent and is sent base64-encoded.
     */
    private String groupId = "";

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null && args.containsKey("userId")) {
            groupId = args.getString("userId");
        }
        this.setHasOptionsMenu(true);
        // Created before the first request, which shows it. That request also starts before
        // onCreateView, so swipeView may still be null inside it.
        progressBar = Util.loadingDialog(getActivity());
        hitProfileVideosRequest();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fragmentView = inflater
                .inflate(R.layout.profile_videeos_fragment, container, false);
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
        tvContents = (CustomTextView) fragmentView.findViewById(R.id.tvContents);
        RecyclerView recyclerView = (RecyclerView) fragmentView.findViewById(R.id.recycler_view);

        LinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(getContext());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(recyclerView.getContext(), linearLayoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);

        mAdapter = new ProfileVideoAdapter(list, getActivity(), GroupProfileVideosFragment.this);
        recyclerView.setAdapter(mAdapter);

        swipeView.setColorSchemeResources(R.color.colorPrimary, R.color.colorGoalOriange);
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                hitProfileVideosRequest();
            }
        });
    }

    private void hitProfileVideosRequest() {
        if (swipeView != null && swipeView.isRefreshing())
            swipeView.setRefreshing(false);
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        String fitbitId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        progressBar.show();
        Call<GetFitspotProfileVideos> call = AppController.getApiService().getGroupProfileVideosResponse(fitbitId, Util.base64Encode(groupId));
        call.enqueue(new Callback<GetFitspotProfileVideos>() {

            @Override
            public void onResponse(@NonNull Call<GetFitspotProfileVideos> call, @NonNull Response<GetFitspotProfileVideos> response) {
                Util.dismissDialog(progressBar);
                try {
                    // An unsuccessful response has a null body. The exception is caught below,
                    // logged and reported to the user, and the list keeps its old content.
                    List<Video> videos = response.body().getVideo();
                    // Clearing before adding replaces the rows, so a refresh never shows a video
                    // twice.
                    list.clear();
                    list.addAll(videos);
                    // An empty result shows the no-video text in place of the list.
                    if (list.size() == 0) {
                        tvContents.setText(R.string.no_video);
                        tvContents.setVisibility(View.VISIBLE);
                    } else {
                        tvContents.setVisibility(View.GONE);
                    }
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                    Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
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

    @Override
    public void onItemClicked(int position, Video video) {
        String url = "https:" + video.getVideo();
        List<String> links = Util.extractLinksList(video.getText());
        // A link in the text takes priority over the stored address, and only the first link found
        // is used.
        if (links.isEmpty()) {
            startActivity(new Intent(getActivity(), VideoPlayerActivity.class).putExtra("videoUrl", url));
        } else {
            url = links.get(0);
            // Only links containing "youtube.com" go to the YouTube helper; all other links play
            // in VideoPlayerActivity under the "videoUrl" extra, just like the stored address.
            if (url.contains("youtube.com")) {
                Util.watchYoutubeVideo(getActivity(), url);
            } else {
                startActivity(new Intent(getActivity(), VideoPlayerActivity.class).putExtra("videoUrl", url));
            }
        }
    }
}

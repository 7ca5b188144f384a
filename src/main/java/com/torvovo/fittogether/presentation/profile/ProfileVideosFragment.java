/*
 * Lists the videos of the signed-in user, or of the user given by the "userId" argument, with pull
 * to refresh, and opens a video when it is tapped. onCreate reads the argument, builds the loading
 * dialog and enqueues the fetch; onCreateView sets up a divided RecyclerView over the list field
 * the adapter shares. The callback replaces the list contents with the response's videos and shows
 * an empty-state label when there are none. A tap uses a link from the video's text if there is
 * one, sending YouTube links to Util.watchYoutubeVideo and anything else to VideoPlayerActivity.
 */
package com.torvovo.fittogether.presentation.profile;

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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.adapters.ProfileVideoAdapter;
import com.torvovo.fittogether.layoutmanager.WrapContentLinearLayoutManager;
import com.torvovo.fittogether.model.apiresponse.GetProfileVideos;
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

public class ProfileVideosFragment extends Fragment implements View.OnClickListener, ProfileVideoAdapter.ClickListener {
  /**
   * Shared by reference with the adapter, so it is mutated in place and never reassigned.
   */
  private final List<Video> list = new ArrayList<>();
  private ProfileVideoAdapter mAdapter;
  private Dialog progressBar;
  /**
   * Empty selects the signed-in user's videos; otherwise it holds the raw "userId" argument.
   */
  private String userID = "";
  private SwipeRefreshLayout swipeView;
  private CustomTextView tvContents;

  // API call to get videos reference from server
  private void hitProfileVideosRequest() {
    // The refresh spinner is stopped up front; the loading dialog shows progress instead.
    if (swipeView != null && swipeView.isRefreshing())
      swipeView.setRefreshing(false);
    if (!Util.isConnectingToInternet(getActivity())) {
      Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
      return;
    }

    String fitbitID = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
    String userID = Util.base64Encode(Utilities.getInstance(getActivity()).getStringPreferences("userID"));
    progressBar.show();
    // Same choice as the trainer list: with the field "" the stored id is encoded, with "42" it is
    // Util.base64Encode("42").
    Call<GetProfileVideos> call = (this.userID.equalsIgnoreCase("")) ? AppController.getApiService().getProfileVideosResponse(fitbitID, userID) : AppController.getApiService().getProfileVideosResponse(fitbitID, Util.base64Encode(this.userID));
    call.enqueue(new Callback<GetProfileVideos>() {
      @Override
      public void onResponse(@NonNull Call<GetProfileVideos> call, @NonNull Response<GetProfileVideos> response) {
        Util.dismissDialog(progressBar);
        try {
          // The body is read before clear(), so a null body throws before the list changes and the
          // rows already shown stay.
          List<Video> videoList = response.body().getVideo();
          list.clear();
          list.addAll(videoList);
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
      public void onFailure(@NonNull Call<GetProfileVideos> call, @NonNull Throwable t) {
        Util.dismissDialog(progressBar);
        Log.e("Exception", t.getMessage());
        Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
      }
    });
  }

  // Initialize all resources here
  private void initialize(View view) {
    swipeView = view.findViewById(R.id.swipeView);
    tvContents = view.findViewById(R.id.tvContents);
    RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
    WrapContentLinearLayoutManager mLayoutManager = new WrapContentLinearLayoutManager(getContext());
    recyclerView.setItemAnimator(new DefaultItemAnimator());
    recyclerView.setLayoutManager(mLayoutManager);
    // The dividers follow the layout manager's orientation, so they sit between rows of the
    // vertical list.
    recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), mLayoutManager.getOrientation()));
    mAdapter = new ProfileVideoAdapter(list, getActivity(), this);
    recyclerView.setAdapter(mAdapter);

    swipeView.setColorSchemeResources(R.color.colorPrimary, R.color.colorGoalOriange);
    swipeView.setOnRefreshListener(() -> hitProfileVideosRequest());
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
    View view = inflater.inflate(R.layout.profile_videeos_fragment, container, false);
    initialize(view);
    return view;
  }


  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Read before the fetch at the end of onCreate, which uses it to pick the user.
    Bundle bundle = this.getArguments();
    if (bundle != null) {
      if (bundle.containsKey("userId")) {
        userID = bundle.getString("userId");
      }
    }
    setHasOptionsMenu(true);
    // Must exist before hitProfileVideosRequest calls show().
    progressBar = Util.loadingDialog(getActivity());
    hitProfileVideosRequest();
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
  }

  @Override
  public void onClick(View view) {

  }

  // Video adapter call back listener
  @Override
  public void onItemClicked(int position, Video model) {
    String videoURL = "https:" + model.getVideo();
    List<String> urlList = Util.extractLinksList(model.getText());
    Intent intent;
    // A link in the video's text takes precedence over the stored video, and only the first link
    // is used.
    if (urlList.isEmpty()) {
      intent = new Intent(getActivity(), VideoPlayerActivity.class);
    } else {
      videoURL = urlList.get(0);
      // A link containing "youtube.com" is handed to Util.watchYoutubeVideo, and the method
      // returns without starting the player; any other link plays in VideoPlayerActivity.
      if (videoURL.contains("youtube.com")) {
        Util.watchYoutubeVideo(getActivity(), videoURL);
        return;
      }
      intent = new Intent(getActivity(), VideoPlayerActivity.class);
    }

    // The player receives either the prefixed stored value or the first extracted link under
    // "videoUrl".
    intent.putExtra("videoUrl", videoURL);
    startActivity(intent);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return false;
  }
}

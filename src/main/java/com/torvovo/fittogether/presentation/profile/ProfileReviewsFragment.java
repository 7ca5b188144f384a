/*
 * Shows a profile's reviews in a pull-to-refresh list and lets the viewer post a new review.
 * onCreate takes the profile user name from the hosting MainActivity and the user id from the
 * arguments, then starts the reviews fetch before any view exists. onCreateView hands the shared
 * list field to the adapter, and every fetch clears and refills that list in place. When the
 * cached logged-in user is not the profile owner, a placeholder entry is put first in the list.
 * The adapter's onCreateReview callback opens a dialog whose submit posts the review and then
 * fetches again.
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
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.adapters.ReviewsAdapter;
import com.torvovo.fittogether.layoutmanager.WrapContentLinearLayoutManager;
import com.torvovo.fittogether.model.apiresponse.GetReviewsRequest;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.model.profileabout.Review;
import com.torvovo.fittogether.model.profileabout.Reviews;
import com.torvovo.fittogether.model.profileabout.UserReview;
import com.torvovo.fittogether.presentation.activities.MainActivity;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.SnappyDBUtil;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomEditText;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 */
public class ProfileReviewsFragment extends Fragment implements View.OnClickListener, ReviewsAdapter.ClickListener {
    /**
     * Loading dialog reused by both requests; each success and failure callback dismisses it.
     */
    private Dialog progressBar;
    /**
     * The adapter holds this same instance, so it is cleared and refilled rather than replaced; a
     * new list would never reach the adapter.
     */
    private final List<Reviews> list = new ArrayList<>();
    private ReviewsAdapter mAdapter;
    private SwipeRefreshLayout swipeView;
    private CustomTextView tvContents;
    /**
     * profileUserName selects whose reviews are fetched; userID is base64-encoded as the review
     * target when posting, and stays empty if the arguments carry no "userId".
     */
    private String profileUserName = "",userID="";

    public ProfileReviewsFragment() {
        // Required empty public constructor
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Must be created before the hitGetReviewsRequest call at the end of onCreate, which calls
        // show() on it.
        progressBar = Util.loadingDialog(getActivity());
        // The null check only covers a missing host; any host that is not a MainActivity would
        // fail the cast.
        MainActivity activity = (MainActivity)getActivity();
        if (activity != null){
            profileUserName = activity.profileUserName;
        }
        Bundle bundle=getArguments();
        if (bundle!=null){
            if (bundle.containsKey("userId")){
                userID=bundle.getString("userId");
            }
        }
        // Runs before onCreateView, so swipeView is still null on this first call, which is why
        // hitGetReviewsRequest tests it for null.
        hitGetReviewsRequest();

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false leaves menu item handling to the activity.
        return false;
    }

    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.profile_reviews_fragment, container, false);

        initialize(view);

        return view;
    }

    /**
     * set values and click listener
     */
    private void initialize(View view) {
        swipeView = view.findViewById(R.id.swipeView);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        tvContents = view.findViewById(R.id.tvContents);
        LinearLayoutManager mLayoutManager = new WrapContentLinearLayoutManager(getContext());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(mLayoutManager);
        // Dividers take the layout manager's orientation, so separators follow the list direction.
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), mLayoutManager.getOrientation()));
        // Passing this as the ClickListener routes the adapter's onCreateReview callback back into
        // this fragment.
        mAdapter = new ReviewsAdapter(list, getActivity(), this);
        recyclerView.setAdapter(mAdapter);

        swipeView.setColorSchemeResources(
                R.color.colorPrimary, R.color.colorGoalOriange);
        // A pull re-runs the fetch, which stops the swipe spinner at once and shows the loading
        // dialog instead.
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                hitGetReviewsRequest();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreateReview() {
        showCreateReviewDialog();
    }

    /**
     * hit get reviews api
     */
    private void hitGetReviewsRequest() {
        // The spinner is stopped before the request starts rather than when it completes.
        if (swipeView != null && swipeView.isRefreshing()) {
            swipeView.setRefreshing(false);
        }
        // When offline the method returns before touching the list, so the reviews already shown
        // stay on screen.
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        // The value stored under "fitbit_id" is sent as the auth token.
        String auth_token = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        progressBar.show();
        Call<GetReviewsRequest> call = AppController.getApiService().getReviewsResponse(auth_token,profileUserName);
        call.enqueue(new Callback<GetReviewsRequest>() {
            @Override
            public void onResponse(@NonNull Call<GetReviewsRequest> call, @NonNull Response<GetReviewsRequest> response) {
                Util.dismissDialog(progressBar);
                // A non-2xx status or an empty body leaves the current list untouched.
                if (!response.isSuccessful() || response.body() == null) {
                    Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
                    return;
                }
                try {
                    // Clearing first keeps repeated refreshes from duplicating entries.
                    list.clear();
                    Reviews reviews=new Reviews();
                    User user = SnappyDBUtil.getObject("userData", User.class);
                    // The placeholder is added only when a cached user with a name exists and that
                    // name differs, ignoring case, from the profile's; viewing one's own profile,
                    // or having no cached user, adds none.
                    if (user!=null && user.getUserName()!=null && !user.getUserName().equalsIgnoreCase(profileUserName)){
                        // placeholder entry that shows the create review item
                        Review createReview=new Review();
                        createReview.setId(-1177001);
                        reviews.setReview(createReview);
                        // An empty UserReview is attached so the placeholder carries both parts
                        // that server entries have.
                        reviews.setUserReview(new UserReview());
                        list.add(reviews);
                    }
                    // Server reviews are appended after the placeholder, keeping it at position 0.
                    list.addAll(response.body().getReviews());
                    // The count is zero only when there is no placeholder and no reviews. With
                    // zero reviews on one's own profile the size is 0 and the empty text shows. On
                    // another user's profile the size is 1, so the text stays hidden.
                    if (list.size() == 0) {
                            tvContents.setText(R.string.no_reviews);
                            tvContents.setVisibility(View.VISIBLE);
                    }else {
                        tvContents.setVisibility(View.GONE);
                    }
                    mAdapter.notifyDataSetChanged();
                } catch (Exception ex) {
                    Log.e("Exception", ex.getMessage());
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetReviewsRequest> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
            }
        });
    }

    /**
     * show create review dialog
     */
    private void showCreateReviewDialog() {
        // A new dialog is built on every call.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialog).create();
        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View dialogView = inflater.inflate(R.layout.create_review_post, null);
        final CustomEditText etMessage = dialogView.findViewById(R.id.etMessage);
        final CustomTextView tvSubmit = dialogView.findViewById(R.id.tvSubmit);

        dialog.setView(dialogView);
        dialog.show();
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is trimmed, so input made only of spaces counts as empty and the dialog
                // stays open.
                String review=etMessage.getText().toString().trim();
                if (review.length()>0) {
                    // The dialog closes only when valid text was entered, and before the request
                    // starts.
                    dialog.dismiss();
                    hitCreateReviewRequest(review);
                } else {
                    Util.showToastMsg(getActivity(), "Please enter your review");
                }
            }
        });
    }

    /**
     * hit create review api
     */
    private void hitCreateReviewRequest(String comment) {
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        String fitbit_id = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        progressBar.show();
        // The target user id is base64-encoded, while the review text is sent as typed after
        // trimming.
        Call<Object> call = AppController.getApiService().createReviewResponse(fitbit_id,Util.base64Encode(userID),comment);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                Util.dismissDialog(progressBar);
                try {
                    // Success is judged by status alone, because the body is typed as Object and
                    // never read.
                    if (!response.isSuccessful()) {
                        Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
                        return;
                    }
                    Util.showToastMsg(getActivity(), "Review added successfully");
                    // Fetches again so the new review appears; the list is rebuilt from the server
                    // rather than appended locally.
                    hitGetReviewsRequest();
                } catch (Exception ex) {
                    Log.e("Exception", ex.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
            }
        });
    }
}

/*
 * Searches posts by hashtag and shows them as a paged feed, returning a chosen post author to the
 * calling screen as the activity result. A first-page request replaces the shared list and bumps
 * feedGeneration. Load-more page requests append to the list and are dropped if a first-page
 * reload has finished since they were sent. Page requests use a null row as a loading marker and
 * undo their page step on failure. Kudos taps update the post at once and are reverted if the
 * server call fails. EventBus events trigger reloads or comment-count updates.
 */
package com.torvovo.fittogether.presentation.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.actions.MessageEvent;
import com.torvovo.fittogether.adapters.HashTagFitFeedsAdapter;
import com.torvovo.fittogether.interfaces.OnLoadMoreListener;
import com.torvovo.fittogether.model.apiresponse.GetHashTagFitFeedsResponse;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.model.fitfeedsdata.PostsItem;
import com.torvovo.fittogether.model.fitfeedsdata.UserInfo;
import com.torvovo.fittogether.utilities.Constants;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomEditText;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HashTagFeedsActivity extends androidx.appcompat.app.AppCompatActivity implements View.OnClickListener, Constants, HashTagFitFeedsAdapter.ClickListener {

    /**
     * Posts shown for the current hashtag search
     */
    private final List<PostsItem> list = new ArrayList<>();
    private Dialog progressBar;

    /**
     * The page number of the last requested page. It is set to 1 by a first-page load, advanced
     * before each page request, and stepped back by restoreAfterPageFailure.
     */
    private int page = 1;
    /**
     * Gates onLoadMore. It is false while a page request is in flight and after a page comes back
     * empty.
     */
    private boolean canLoadMore = true;
    /**
     * Counts completed first-page loads. Page callbacks compare it with the value captured when
     * they were sent, so an answer for a replaced list is ignored.
     */
    private int feedGeneration = 0;
    /**
     * The hashtag text being searched. It comes from the intent, from the search box via
     * validateFields, or from a tapped tag.
     */
    private String message;

    private ImageView ivBack;
    private CustomEditText edtSearch;
    private RecyclerView recyclerView;
    private HashTagFitFeedsAdapter mAdapter;

    /**
     * Undoes the state set up for a failed page request. For example, page 3 goes back to 2,
     * loading is allowed again, and a trailing null loading row is removed, so the next scroll
     * retries the same page.
     */
    private void restoreAfterPageFailure() {
        --page;
        canLoadMore = true;
        if (!list.isEmpty() && list.get(list.size() - 1) == null)
            list.remove(list.size() - 1);
        mAdapter.notifyDataSetChanged();
        mAdapter.setLoaded();
    }

    private void hitHashTagFitFeedsPageRequest() {
        if (!Util.isConnectingToInternet(this))
            Util.showToastMsg(this, "Please make sure your device is connected with internet.");
        else {
            // Cleared before the request so further scroll callbacks cannot start a second page
            // request for the same page.
            canLoadMore = false;
            final String fitBitId = Utilities.getInstance(this).getStringPreferences("fitbit_id");
            ++page;
            // Strips every '#' character, so "#run" is sent as "run". A null or empty message
            // sends an empty tag.
            final String hashTag = !TextUtils.isEmpty(message) ? message.replace("#", "") : "";
            final int generation = feedGeneration;

            AppController.getApiService().getHashTagFitFeedsResponse(fitBitId, hashTag, page).enqueue(new Callback<GetHashTagFitFeedsResponse>() {
                @Override
                public void onResponse(@NonNull Call<GetHashTagFitFeedsResponse> call, @NonNull Response<GetHashTagFitFeedsResponse> response) {
                    // A first-page load finished after this request was sent, so the list no
                    // longer holds this request's placeholder.
                    if (generation != feedGeneration) {
                        return;
                    }
                    try {
                        // A null body throws here and is handled by the catch below, which
                        // restores the previous page state.
                        final List<PostsItem> postsItemList = response.body().getPosts();
                        if (!postsItemList.isEmpty()) {
                            canLoadMore = true;
                            // Removes the null loading row that onLoadMore appended before this
                            // request.
                            list.remove(list.size() - 1);
                            list.addAll(postsItemList);
                            mAdapter.notifyDataSetChanged();
                            mAdapter.setLoaded();
                        } else {
                            // An empty page means the feed is exhausted, so no further page
                            // requests are made until a first-page load resets the flag.
                            canLoadMore = false;
                            list.remove(list.size() - 1);
                            mAdapter.notifyDataSetChanged();
                            mAdapter.setLoaded();
                        }
                    } catch (Exception e) {
                        Log.e("Exception", e.getMessage());
                        restoreAfterPageFailure();
                        Util.showToastMsg(getApplicationContext(), "Something went wrong, server not responding");
                    }
                }

                @Override
                public void onFailure(@NonNull Call<GetHashTagFitFeedsResponse> call, @NonNull Throwable t) {
                    Log.e("Exception", t.getMessage());
                    if (generation != feedGeneration) {
                        return;
                    }
                    restoreAfterPageFailure();
                    Util.showToastMsg(getApplicationContext(), "Something went wrong, server not responding");
                }
            });
        }
    }

    /**
     * Loads page 1 for the current message behind the progress dialog. It replaces the whole list
     * only on a parsed response, so on failure the old posts stay visible.
     */
    private void hitHashTagFitFeedsRequest() {
        if (!Util.isConnectingToInternet(this))
            Util.showToastMsg(this, "Please make sure your device is connected with internet.");
        else {
            final String fitBitId = Utilities.getInstance(this).getStringPreferences("fitbit_id");
            page = 1;
            canLoadMore = true;
            // The dialog is created in onCreate before this method's first call.
            progressBar.show();
            final String hashTag = !TextUtils.isEmpty(message) ? message.replace("#", "") : "";

            AppController.getApiService().getHashTagFitFeedsResponse(fitBitId, hashTag, page).enqueue(new Callback<GetHashTagFitFeedsResponse>() {
                @Override
                public void onResponse(@NonNull Call<GetHashTagFitFeedsResponse> call, @NonNull Response<GetHashTagFitFeedsResponse> response) {
                    Util.dismissDialog(progressBar);
                    try {
                        final List<PostsItem> postsItemList = response.body().getPosts();
                        // The list is cleared even when the new result is empty, so a search with
                        // no hits shows nothing rather than the old posts. A page request still
                        // in flight answers for the old list, so it is ignored.
                        list.clear();
                        // Invalidates any page request still in flight for the old list.
                        feedGeneration++;
                        page = 1;
                        canLoadMore = true;
                        mAdapter.notifyDataSetChanged();
                        mAdapter.setLoaded();

                        if (!postsItemList.isEmpty()) {
                            list.addAll(postsItemList);
                            mAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        Log.e("Exception", e.getMessage());
                        Util.showToastMsg(getApplicationContext(), "Something went wrong, server not responding");
                    }
                }

                @Override
                public void onFailure(@NonNull Call<GetHashTagFitFeedsResponse> call, @NonNull Throwable t) {
                    Util.dismissDialog(progressBar);
                    Log.e("Exception", t.getMessage());
                    Util.showToastMsg(getApplicationContext(), "Something went wrong, server not responding");
                }
            });
        }
    }

    /**
     * Sends the kudos toggle for a post whose local state onKudosClicked has already flipped. A
     * non-2xx status is routed to onFailure. onFailure reverts the flip on the held post object: a
     * post that went from 4 counts, not kudoed, to 5 kudoed returns to 4 and not kudoed.
     */
    private void hitKudosRequest(final PostsItem data) {
        final String fitBitId = Utilities.getInstance(this).getStringPreferences("fitbit_id");
        AppController.getApiService().updateKudosResponse(fitBitId, data.getPost().getId()).enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                if (!response.isSuccessful())
                    onFailure(call, new Exception("HTTP " + response.code()));
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                Log.e("Exception", t.getMessage());
                data.setKudosCount(data.isKudo() ? data.getKudosCount() - 1 : data.getKudosCount() + 1);
                data.setKudo(!data.isKudo());
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initSearch() {
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled. It is consumed even when
                // validation fails, and a search runs only for at least two non-space characters.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Util.hideSoftKeyboard(getApplicationContext(), edtSearch);
                    if (validateFields()) {
                        page = 1;
                        hitHashTagFitFeedsRequest();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    private void initialize() {
        AppController.filterPosition = -1;
        edtSearch = (CustomEditText) findViewById(R.id.etSearch);

        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        final androidx.recyclerview.widget.LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());

        recyclerView.setLayoutManager(mLayoutManager);

        // The adapter receives this activity twice, presumably as its click listener and its
        // context.
        mAdapter = new HashTagFitFeedsAdapter(recyclerView, list, this, this);
        recyclerView.setAdapter(mAdapter);

        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Paging starts only once at least five posts are shown and no page request is
                // pending or exhausted.
                if (canLoadMore && list != null && list.size() >= 5) {
                    try {
                        if (!Util.isConnectingToInternet(getApplicationContext()))
                            Util.showToastMsg(getApplicationContext(), "Please make sure your device is connected with internet.");
                        else {
                            // null entry acts as the loading row at the end of the list
                            list.add(null);
                            // The insert notification is posted to the view's queue instead of
                            // being sent inside the load-more callback.
                            recyclerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    mAdapter.notifyItemInserted(list.size() - 1);
                                }
                            });
                            hitHashTagFitFeedsPageRequest();
                        }
                    } catch (Exception e) {
                        Log.e("Exception", e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Returns the author to the caller instead of opening a profile. It puts the id, user type and
     * "first last" name into the result and finishes. Null name parts become empty strings, so two
     * null names give " ". A null user does nothing.
     */
    private void launchProfile(UserInfo data) {
        if (data != null) {

            final String uesrid = data.getId();
            final String userType = data.getUserType() + "";
            String firstName = data.getFirstName();
            String lastName = data.getLastName();

            firstName = firstName == null ? "" : firstName;
            lastName = lastName == null ? "" : lastName;

            Bundle bundle = new Bundle();
            bundle.putString("userId", uesrid);
            bundle.putString("userType", userType);
            bundle.putString("userNmae", firstName + " " + lastName);

            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Stores the trimmed search text in message as a side effect. It rejects input shorter than
     * two characters, such as "a" or "#".
     */
    private boolean validateFields() {
        message = edtSearch.getText().toString().trim();

        if (message.length() < 2) {
            Util.showToastMsg(this, "Please type something to search");
            return false;
        }
        return true;
    }

    /**
     * Same result contract as the UserInfo overload, for the User model. The id is converted to a
     * string by concatenation.
     */
    public void launchProfile(User data) {
        if (data != null) {

            final String uesrid = data.getId() + "";
            final String userType = data.getUserType() + "";
            String firstName = data.getFirstName();
            String lastName = data.getLastName();

            firstName = firstName == null ? "" : firstName;
            lastName = lastName == null ? "" : lastName;

            Bundle bundle = new Bundle();
            bundle.putString("userId", uesrid);
            bundle.putString("userType", userType);
            bundle.putString("userNmae", firstName + " " + lastName);

            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result from request 401 is passed straight through to this activity's own
        // caller, and then the activity closes.
        if (requestCode == 401) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        Util.hideSoftKeyboard(getApplicationContext(), edtSearch);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v == ivBack) {
            Util.hideSoftKeyboard(getApplicationContext(), edtSearch);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hash_tag);
        // Must exist before the first hitHashTagFitFeedsRequest call below, which shows it.
        progressBar = Util.loadingDialog(this);

        initialize();
        initSearch();

        final Intent intent = getIntent();
        // Without a "hashTag" extra, message stays null and the first request is sent with an
        // empty tag.
        if (intent != null && intent.hasExtra("hashTag")) {
            message = intent.getStringExtra("hashTag");
            edtSearch.setText(message);
        }

        hitHashTagFitFeedsRequest();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Registration happens in onStart and is only undone here, so events still arrive while
        // the activity is stopped.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    public void onEditPost() {
        hitHashTagFitFeedsRequest();
    }

    @Override
    public void onHashClicked(String text) {
        // Sets the tag directly without validateFields, so no length check applies.
        this.message = text;
        edtSearch.setText(message);
        hitHashTagFitFeedsRequest();
    }

    @Override
    public void onHashTagClicked(User data) {
        launchProfile(data);
    }

    @Override
    public void onImageLoad(int position, String svgImg) {
        try {
            Log.e("Updated Link", svgImg + "      Position : " + position);
            // An out-of-range position or a null loading row throws here and is only logged.
            list.get(position).getPost().setImage(svgImg);
            mAdapter.notifyItemChanged(position);
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }

    @Override
    public void onKudosClicked(int position, CustomTextView tvCount) {
        if (!Util.isConnectingToInternet(this))
            Util.showToastMsg(this, "Please make sure your device is connected with internet.");
        else {
            Log.e("Kudos", "Position : " + position);
            // The request is sent first, then the local count and flag are flipped without
            // waiting. For example, 7 counts not kudoed becomes 8 kudoed, and hitKudosRequest
            // undoes this if the call fails.
            final PostsItem data = list.get(position);
            hitKudosRequest(data);
            if (list.get(position).isKudo())
                list.get(position).setKudosCount(data.getKudosCount() - 1);
            else
                list.get(position).setKudosCount(data.getKudosCount() + 1);
            list.get(position).setKudo(!data.isKudo());
            mAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        // Event types 1 and 100 reload page 1, showing any message first. Type 111 sets the
        // comment count at event.position to event.size.
        if ((event.type == 1) || (event.type == 100)) {
            if (!TextUtils.isEmpty(event.message))
                Util.showToastMsg(this, event.message);
            hitHashTagFitFeedsRequest();
        }

        if (event.type == 100)
            hitHashTagFitFeedsRequest();

        if (event.type == 111) {
            try {
                final int commentCount = event.size;
                final int position = event.position;
                list.get(position).setCommentCount(commentCount);
                mAdapter.notifyItemChanged(position);
            } catch (Exception e) {
                Log.e("Exception", e.getMessage());
            }
        }
    }

    @Override
    public void onSharePostClicked(String text, String url) {
        hitHashTagFitFeedsRequest();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onUserProfileClicked(PostsItem data) {
        // Hands the post's author to the UserInfo overload, which ends this activity with it as
        // the result.
        launchProfile(data.getUser());
    }
}

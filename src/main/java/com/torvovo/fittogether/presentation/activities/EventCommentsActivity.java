/*
 * Shows the comments of one event post and lets the user add, edit and delete them, with @-mention
 * suggestions while typing. onCreate reads postId and position from the intent, wires the comment
 * and suggestion lists, then fetches the comments. The list field is shared by the adapter and the
 * three network callbacks; each callback changes it and then notifies the adapter. A long press
 * opens an edit/delete menu, and edits come back through onActivityResult. Leaving by back or by
 * the toolbar arrow posts the original position and the current comment count on the EventBus
 * before finishing.
 */
package com.torvovo.fittogether.presentation.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.actions.MessageEvent;
import com.torvovo.fittogether.adapters.EventCommentsAdapter;
import com.torvovo.fittogether.adapters.SuggestionsAdapter;
import com.torvovo.fittogether.hashtag.Mention;
import com.torvovo.fittogether.hashtag.views.HashTagEditText;
import com.torvovo.fittogether.model.apiresponse.GetEventCommentsResponse;
import com.torvovo.fittogether.model.apiresponse.PostEventCommentResponse;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.model.fitspot.Comments;
import com.torvovo.fittogether.model.fitspot.EventComments;
import com.torvovo.fittogether.utilities.Constants;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.percolate.mentions.Mentions;
import com.percolate.mentions.QueryListener;
import com.percolate.mentions.SuggestionsListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EventCommentsActivity extends AppCompatActivity implements View.OnClickListener, Constants,
        EventCommentsAdapter.ClickListener, SuggestionsAdapter.ClickListener, QueryListener, SuggestionsListener {

    /**
     * The adapter is built on this same list instance, so any change here followed by
     * notifyDataSetChanged redraws the rows; every position passed around in this class indexes
     * into it.
     */
    private final List<Comments> list = new ArrayList<>();

    /**
     * postId goes into every request. position stays -1 when the intent has no "position" extra,
     * and in that case updateCommentsList posts no event.
     */
    private int postId = 0, position = -1;

    private EventCommentsAdapter mAdapter;

    private RecyclerView recyclerView;

    private ImageView ivSend;

    private HashTagEditText etMessage;

    /**
     * Set by validateFields and read by hitPostCommentRequest, so validation must run before each
     * post.
     */
    private String message;

    /**
     * Created in onCreate before any request is sent; every response and failure path dismisses
     * it.
     */
    private Dialog progressBar;

    /**
     * Can be null; a comment posted then gets no author name, avatar or id.
     */
    private User user;

    private RecyclerView rvSuggestions;

    private Mentions mentions;

    private SuggestionsAdapter mSuggestionsAdapter;

    /**
     * Holds the full suggestion list copied from AppController; onQueryReceived filters it into
     * the adapter instead of changing it.
     */
    private final List<User> suggestionsList = new ArrayList<>();

    private void getIntentData() {

        // The list is emptied here so that only rows returned by the fetch request are shown.
        list.clear();

        Intent i = getIntent();

        if (i != null) {
            if (i.hasExtra("postId")) {
                postId = i.getIntExtra("postId", 0);
            }
            if (i.hasExtra("position")) {
                // The 0 default is never used, because the key is checked first.
                position = i.getIntExtra("position", 0);
            }
        }
    }

    private void hitDeleteCommentRequest(final int pos) {

        // The comment id is read before the connectivity check, so pos must be a valid index when
        // the menu calls this.
        int commentId = list.get(pos).getId();

        if (!Util.isConnectingToInternet(this)) {
            Util.showToastMsg(this, "Please make sure your device is connected with internet.");
            return;
        }

        // The same preference value is sent as the auth token by all three requests in this class.
        String authToken = Utilities.getInstance(this).getStringPreferences("fitbit_id");

        progressBar.show();

        AppController.getApiService().deleteEventCommentResponse(authToken, commentId).enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {

                Util.dismissDialog(progressBar);
                try {
                    // Retrofit calls onResponse for any HTTP status, so the row at pos is removed
                    // only for a success status.
                    if (!response.isSuccessful()) {
                        Util.showToastMsg(getApplicationContext(), "Something went wrong, server not responding");
                        return;
                    }
                    // Removes by the index captured when the request was sent, then redraws all
                    // rows.
                    list.remove(pos);
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    // This path only logs the exception; unlike the other callbacks it shows no
                    // message.
                    Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(getApplicationContext(), "Something went wrong, server not responding");
            }
        });
    }

    private void hitGetUserCommentRequest() {

        if (!Util.isConnectingToInternet(this)) {
            Util.showToastMsg(this, "Please make sure your device is connected with internet.");
            return;
        }

        String authToken = Utilities.getInstance(this).getStringPreferences("fitbit_id");

        progressBar.show();

        AppController.getApiService().getEventCommentsResponse(authToken, postId).enqueue(new Callback<GetEventCommentsResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetEventCommentsResponse> call, @NonNull Response<GetEventCommentsResponse> response) {

                Util.dismissDialog(progressBar);

                try {

                    // body() is null for non-success statuses; the resulting exception is caught,
                    // logged and shown as a message. A null comment list leaves the current rows as they are.
                    if (response.body().getComment() != null) {
                        list.clear();
                        list.addAll(response.body().getComment());
                        mAdapter.notifyDataSetChanged();
                        // Skips the scroll when there are no comments, since the last index would
                        // be -1.
                        if (!list.isEmpty()) recyclerView.scrollToPosition(list.size() - 1);

                    }
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                    Util.showToastMsg(getApplicationContext(), "Something went wrong, server not responding");
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetEventCommentsResponse> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(getApplicationContext(), "Something went wrong, server not responding");
            }
        });
    }

    private void hitPostCommentRequest() {

        if (!Util.isConnectingToInternet(this)) {
            Util.showToastMsg(this, "Please make sure your device is connected with internet.");
            return;
        }

        String authToken = Utilities.getInstance(this).getStringPreferences("fitbit_id");

        progressBar.show();

        // postId becomes its decimal string (42 becomes "42") and that string is base64 encoded
        // before sending; the message is sent as typed, after trimming.
        AppController.getApiService().postEventCommentResponse(authToken, Util.base64Encode(postId + ""), message).enqueue(new Callback<PostEventCommentResponse>() {
            @Override
            public void onResponse(@NonNull Call<PostEventCommentResponse> call, @NonNull Response<PostEventCommentResponse> response) {

                Util.dismissDialog(progressBar);

                try {

                    // A non-success status leaves body() null, so this line throws and the catch
                    // shows the error message; the list and the input stay unchanged.
                    EventComments commentResponse = response.body().getComments();

                    // The new row is built locally from the response, so no refetch is needed; the
                    // comment fields come from the response and the author fields from the cached
                    // user.
                    Comments comments = new Comments();

                    comments.setText(commentResponse.getText());
                    comments.setEditText(commentResponse.getEditText());
                    comments.setId(commentResponse.getId());
                    comments.setCreatedAt(commentResponse.getCreatedAt());
                    comments.setCommentTime(response.body().getTime());

                    if (user != null) {
                        comments.setAvatar(user.getAvatar());
                        comments.setFirstName(user.getFirstName());
                        comments.setLastName(user.getLastName());
                        comments.setUserId(user.getId() + "");
                        comments.setUserType(user.getUserType());
                        comments.setPic(user.getPic());
                    }
                    list.add(comments);

                    mAdapter.notifyDataSetChanged();
                    // Scrolls to the row just appended at the end.
                    recyclerView.scrollToPosition(list.size() - 1);

                    // The input is cleared only after a successful post, so text that fails to
                    // send stays in the field for another try.
                    etMessage.setText("");

                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                    Util.showToastMsg(getApplicationContext(), "Something went wrong, server not responding");
                }
            }

            @Override
            public void onFailure(@NonNull Call<PostEventCommentResponse> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(getApplicationContext(), "Something went wrong, server not responding");
            }
        });
    }

    private void initMentions(HashTagEditText hashTagEditText){
        // This activity is both the query listener and the suggestions listener, so typing in the
        // field drives onQueryReceived and onSuggestionDisplay.
        mentions = new Mentions.Builder( this, hashTagEditText )
                .suggestionsListener(this)
                .queryListener(this)
                .build();
    }

    private void initToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.lblComments));
        toolbar.setTitleTextColor(getResources().getColor(R.color.textColorWhite));
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow_white);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The arrow goes through the same path as the back key, so the EventBus event is
                // posted either way.
                updateCommentsList();
            }
        });
    }

    private void initialize() {

        ivSend = findViewById(R.id.ivSend);
        etMessage = findViewById(R.id.etMessage);
        recyclerView = findViewById(R.id.recycler_view);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(mLayoutManager);
        // The adapter receives the shared list plus this activity as its click listener, which
        // routes long presses to onItemLongClicked.
        mAdapter = new EventCommentsAdapter(list, this, this);
        recyclerView.setAdapter(mAdapter);

        ivSend.setOnClickListener(this);

        // Guards against scrolling to -1 when the list is empty.
        if (!list.isEmpty()) recyclerView.scrollToPosition(list.size() - 1);


        rvSuggestions = findViewById(R.id.recycler_view_friends);
        RecyclerView.LayoutManager mLayoutManagerSuggestions = new LinearLayoutManager(this);
        rvSuggestions.setItemAnimator(new DefaultItemAnimator());
        rvSuggestions.setLayoutManager(mLayoutManagerSuggestions);
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(rvSuggestions.getContext(),
                ((LinearLayoutManager) mLayoutManagerSuggestions).getOrientation());
        rvSuggestions.addItemDecoration(mDividerItemDecoration);
        // Suggestion clicks come back to onSuggestionItemClicked through this activity.
        mSuggestionsAdapter = new SuggestionsAdapter(suggestionsList, this, this);
        rvSuggestions.setAdapter(mSuggestionsAdapter);

        initMentions(etMessage);

        // Suggestions are loaded after the adapter exists, then a single notify shows them.
        suggestionsList.addAll(AppController.getSuggestionsList());
        mSuggestionsAdapter.notifyDataSetChanged();

    }

    private void showActionDialog(final int position) {
        CharSequence[] options = {"Edit Comment", "Delete Comment"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog);
        builder.setCancelable(true);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Option index 0 opens the edit screen. Index 1 sends the delete request directly,
                // without a confirmation step.
                if (which == 0) {
                    launchEditScreen(position);
                } else if (which == 1) {
                    hitDeleteCommentRequest(position);
                }
            }
        });

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    private void showDeleteCommentDialog(final int position) {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, R.style.AlertDialog);
        } else {
            builder = new AlertDialog.Builder(this, R.style.AlertDialog);
        }
        // Tapping YES sends the delete request for this position and then closes the dialog.
        builder.setTitle("Delete Comment")
                .setMessage("Are you sure you want to delete this comment?")
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        hitDeleteCommentRequest(position);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void launchEditScreen(int position) {
        Intent intent = new Intent(this, EditEventCommentsActivity.class);
        intent.putExtra("postId", postId);
        intent.putExtra("commentId", list.get(position).getId());
        intent.putExtra("commentText", list.get(position).getEditText());
        intent.putExtra("position", position);
        // Request code 402 matches the edit branch in onActivityResult. The position is sent along
        // so the result can name the row to patch.
        startActivityForResult(intent, 402);
    }

    private void updateCommentsList() {
        if (position != -1) {

            int size = list.size();

            // Carries the original position, the current comment count and the code 112. For
            // example, an activity opened at position 3 that now holds 7 comments posts
            // MessageEvent(3, 7, 112).
            EventBus.getDefault().post(new MessageEvent(position, size, 112));
        }
        finish();
    }

    private boolean validateFields() {

        // Trimming means input made only of spaces becomes "" and fails the length check below.
        message = etMessage.getText().toString().trim();

        if (message.length() < 1) {
            Util.showToastMsg(this, "Please add your comment first");
            return false;
        }

        return true;
    }

    /**
     * Left empty; the suggestion list is shown and hidden only in onSuggestionDisplay.
     */
    @Override
    public void displaySuggestions(boolean display) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // An OK result for request 401 is passed back to this activity's caller unchanged, and
        // this screen then closes.
        if (requestCode == 401) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        }

        if (requestCode == 402) {
            if (resultCode == Activity.RESULT_OK) {

                // Only the text and edit text of the returned comment are copied into the existing
                // row; its id, author and time stay as they were.
                Comments comments = (Comments) data.getExtras().getSerializable("userComment");

                if (data.getExtras().containsKey("position")) {
                    int pos = data.getExtras().getInt("position");
                    list.get(pos).setEditText(comments.getEditText());
                    list.get(pos).setText(comments.getText());
                    mAdapter.notifyDataSetChanged();
                }

                // This message is shown even when the result has no position and no row was
                // changed.
                Util.showToastMsg(getApplicationContext(), "Comment updated");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // updateCommentsList already calls finish; the super call then runs the default back
        // handling.
        updateCommentsList();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {

        // Only ivSend registers this activity as its click listener, so other views never reach
        // this check.
        if (view == ivSend) {

            if (validateFields()) {
                hitPostCommentRequest();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);

        // The dialog must exist before the first request calls show on it.
        progressBar = Util.loadingDialog(this);

        initToolBar();

        // The intent must be read before the fetch, which depends on postId.
        getIntentData();

        initialize();

        hitGetUserCommentRequest();

        // The user is loaded after the fetch is enqueued; only the post callback reads it, and
        // that runs after a later send tap.
        user = AppController.getUser_2();
    }

    @Override
    public void onItemLongClicked(int position) {
        showActionDialog(position);
    }

    @Override
    public void onQueryReceived(String query) {

        if (mSuggestionsAdapter != null) {
            // A null or empty query hides the suggestions. Otherwise the full list is filtered:
            // for "jo", any matches are shown, and no match hides the list.
            if (query == null) {
                mSuggestionsAdapter.setDisplay(false);
            } else if (query.equalsIgnoreCase("")) {
                mSuggestionsAdapter.setDisplay(false);
            } else {

                List<User> filteredArrayList = Util.filter(suggestionsList, query);
                mSuggestionsAdapter.setFilter(filteredArrayList);
                if (filteredArrayList.isEmpty()) {
                    mSuggestionsAdapter.setDisplay(false);
                } else {
                    mSuggestionsAdapter.setDisplay(true);
                }
            }
        }
    }

    @Override
    public void onSuggestionDisplay(boolean displaying) {
        // Called through the Mentions library with the display state; it only toggles the
        // suggestion list's visibility.
        rvSuggestions.setVisibility(displaying ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSuggestionItemClicked(int position, User user) {

        // The user's username is wrapped in a Mention and handed to Mentions, which inserts it
        // into the message field.
        if (user != null){
            Mention mention = new Mention();
            mention.setMentionName(user.getUserName());
            mentions.insertMention(mention);
        }
    }
}

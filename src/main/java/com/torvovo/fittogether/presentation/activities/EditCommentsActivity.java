/*
 * Lets the user rewrite an existing comment in a mention-aware editor, sends the new text to the
 * server, and hands the returned comment back to the screen that started this one. onCreate builds
 * the loading dialog and toolbar, reads the extras, then wires the editor, the Mentions helper and
 * the suggestion list, so the editor is filled from commentText only after the extras are read.
 * The toolbar's Update label or the action_update item runs validateFields, which stores the
 * trimmed text in message, and then hitUpdateCommentRequest. That request's callback either
 * finishes with RESULT_OK or leaves the screen open with a toast.
 */
package com.torvovo.fittogether.presentation.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.adapters.SuggestionsAdapter;
import com.torvovo.fittogether.hashtag.Mention;
import com.torvovo.fittogether.hashtag.views.HashTagEditText;
import com.torvovo.fittogether.model.apiresponse.GetUserCommentsResponse;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.model.fitfeedsdata.Comment;
import com.torvovo.fittogether.utilities.Constants;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomTextView;
import com.percolate.mentions.Mentions;
import com.percolate.mentions.QueryListener;
import com.percolate.mentions.SuggestionsListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This instance acts as the image click listener, the suggestion adapter's click listener, and the
 * Mentions query and suggestions listener.
 */
public class EditCommentsActivity extends AppCompatActivity implements View.OnClickListener, Constants, SuggestionsAdapter.ClickListener, QueryListener, SuggestionsListener {

    private Mentions mentions;
    private Dialog progressBar;
    /**
     * Trimmed editor text written by validateFields and read by hitUpdateCommentRequest; both send
     * paths call validateFields right before the request, so it is always checked just before each
     * send.
     */
    private String message;
    private int postId = 0;
    /**
     * Stays -1 when the caller passes no position, and is echoed back unchanged in the result
     * bundle.
     */
    private int position = -1;
    /**
     * Comment identifier sent on the update call; 0 when the extra is absent.
     */
    private int commentId = 0;
    private String commentText = "";
    private CircleImageView ivImage;
    private CustomTextView tvToolbar;
    private User user;
    private RecyclerView rvSuggestions;
    private HashTagEditText etMessage;
    private SuggestionsAdapter mSuggestionsAdapter;
    /**
     * The adapter is given this same list, so filling it in initialize and calling
     * notifyDataSetChanged is what makes suggestions appear; being final, that shared reference
     * never changes.
     */
    private final List<User> suggestionsList = new ArrayList<>();

    /**
     * Each field is overwritten only when its extra exists, so absent extras keep the field
     * defaults; a null commentText is later treated as empty by TextUtils.isEmpty.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("postId")) {
                postId = intent.getIntExtra("postId", 0);
            }
            if (intent.hasExtra("position")) {
                position = intent.getIntExtra("position", 0);
            }
            if (intent.hasExtra("commentId")) {
                commentId = intent.getIntExtra("commentId", 0);
            }
            if (intent.hasExtra("commentText")) {
                commentText = intent.getStringExtra("commentText");
            }
        }


    }

    private void hitUpdateCommentRequest() {
        // Checked before the dialog is shown, so an offline attempt returns with only a toast and
        // no spinner to dismiss.
        if (!Util.isConnectingToInternet(this)) {
            Util.showToastMsg(this, "Please make sure your device is connected with internet.");
            return;
        }
        Utilities utilities = Utilities.getInstance(this);
        String fitbitId = utilities.getStringPreferences("fitbit_id");

        progressBar.show();
        // The stored fitbit_id preference goes out with commentId and the validated message.
        // enqueue runs the call off the main thread and delivers onResponse or onFailure back on
        // it; each callback dismisses the dialog first, so every outcome closes it.
        Call<GetUserCommentsResponse> call = AppController.getApiService().updateCommentsResponse(fitbitId, commentId, message);
        call.enqueue(new Callback<GetUserCommentsResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetUserCommentsResponse> call, @NonNull Response<GetUserCommentsResponse> response) {
                Util.dismissDialog(progressBar);
                // Any exception while reading the body is logged, a message is shown, and the
                // screen stays open with the edited text.
                try {
                    if (response.isSuccessful()) {
                        // Only the first returned comment is used; an empty list leaves the screen
                        // open with a message.
                        if (!response.body().getComment().isEmpty()) {
                            Comment userComment = response.body().getComment().get(0);
                            // commentUpdated finishes the activity, and the return skips the
                            // failure toast below.
                            commentUpdated(userComment);
                            return;
                        }
                    }
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
                // Reached for an unsuccessful HTTP code, an empty comment list, or a caught
                // exception.
                Util.showToastMsg(getApplicationContext(), "Something went wrong, please try again");
            }

            @Override
            public void onFailure(@NonNull Call<GetUserCommentsResponse> call, @NonNull Throwable t) {
                // Network or conversion failures land here, with a message distinct from the
                // server-error toast.
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(getApplicationContext(), "Something went wrong, server not responding");
            }
        });
    }

    /**
     * Packs the server's comment as a Serializable under "userComment" together with the original
     * position, sets RESULT_OK and finishes, so the caller receives both in onActivityResult.
     */
    private void commentUpdated(Comment comment) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("userComment", comment);
        bundle.putInt("position", position);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();

    }

    @Override
    public void displaySuggestions(boolean display) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Pass a successful result from request 402 back to the caller
        if (requestCode == 402) {
            // Any other result code is ignored and this screen stays open.
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Only the profile image registers this listener; with no cached user the tap does
        // nothing.
        if (v == ivImage) {
            if (user != null) {
                Util.showProfileImage(user, this);
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_comments);
        // The dialog must exist before any request can show it, and initialize needs commentText
        // from getIntentData to fill the editor, so these calls keep this order.
        progressBar = Util.loadingDialog(this);
        initToolBar();
        getIntentData();
        initialize();

        invalidateOptionsMenu();
        // Loaded after initialize because setProfileImage needs ivImage to have been found first.
        user = AppController.getUser_2();
        setProfileImage();

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The update item validates and sends, then returns false; every other item returns true
        // without doing anything.
        if (item.getItemId() == R.id.action_update) {
            if (validateFields()) {
                hitUpdateCommentRequest();
            }
            return false;
        }
        return true;
    }

    @Override
    public void onQueryReceived(String query) {
        if (mSuggestionsAdapter != null) {
            // A null or empty query hides the list; otherwise the list is filtered by the query
            // and shown only when at least one user matches.
            if (query == null) {
                mSuggestionsAdapter.setDisplay(false);
            } else {
                if (query.equalsIgnoreCase("")) {
                    mSuggestionsAdapter.setDisplay(false);

                } else {
                    List<User> filteredList = Util.filter(suggestionsList, query);
                    mSuggestionsAdapter.setFilter(filteredList);
                    if (filteredList.isEmpty()) {
                        mSuggestionsAdapter.setDisplay(false);
                    } else {
                        mSuggestionsAdapter.setDisplay(true);
                    }
                }
            }
        }
    }

    @Override
    public void onSuggestionDisplay(boolean displaying) {
        // Called by the Mentions helper registered in initMentions; GONE removes the list from the
        // layout rather than just making it invisible.
        if (displaying) {
            rvSuggestions.setVisibility(View.VISIBLE);
        } else {
            rvSuggestions.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuggestionItemClicked(int position, User user) {
        // The tapped user's name becomes a Mention inserted through the helper built in
        // initMentions, so that helper must exist before suggestions can be tapped.
        if (user != null) {
            Mention mention = new Mention();
            mention.setMentionName(user.getUserName());
            mentions.insertMention(mention);
        }
    }

    private void initialize() {
        etMessage = findViewById(R.id.etMessage);
        rvSuggestions = findViewById(R.id.recycler_view_friends);
        ivImage = findViewById(R.id.ivImage);
        ivImage.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvSuggestions.setItemAnimator(new DefaultItemAnimator());
        rvSuggestions.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(rvSuggestions.getContext(),
                layoutManager.getOrientation());
        rvSuggestions.addItemDecoration(dividerItemDecoration);
        // The adapter is built over the still-empty shared list and is notified after addAll fills
        // it below.
        mSuggestionsAdapter = new SuggestionsAdapter(suggestionsList, this, this);
        rvSuggestions.setAdapter(mSuggestionsAdapter);

        initMentions(etMessage);
        // Copies the app-wide cache as it stands when the screen opens; later changes to that
        // cache are not seen here.
        suggestionsList.addAll(AppController.getSuggestionsList());
        mSuggestionsAdapter.notifyDataSetChanged();

        if (TextUtils.isEmpty(commentText))
            etMessage.setText("");
        else {
            // The stored text is passed through replaceNewLine and then parsed as HTML, so markup
            // in it is rendered rather than shown literally.
            commentText = Util.replaceNewLine(commentText);
            etMessage.setText(Html.fromHtml(commentText));
        }
        etMessage.requestFocus();

    }

    private void initMentions(HashTagEditText etMessageText) {
        // Registering this activity as both listeners routes typed mention queries to
        // onQueryReceived and visibility changes to onSuggestionDisplay.
        mentions = new Mentions.Builder(this, etMessageText)
                .highlightColor(R.color.red)
                .suggestionsListener(this)
                .queryListener(this)
                .build();
    }

    private void initToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        tvToolbar = findViewById(R.id.tvToolbar);
        toolbar.setTitle(getString(R.string.lblEditComments));
        toolbar.setTitleTextColor(getResources().getColor(R.color.textColorWhite));
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow_white);
        tvToolbar.setVisibility(View.VISIBLE);
        // The text label acts as a second Update control, doing the same validate-then-send as the
        // action_update item.
        tvToolbar.setText("Update");
        tvToolbar.setOnClickListener(v -> {
                    if (validateFields()) {
                        hitUpdateCommentRequest();
                    }
                }

        );

        setSupportActionBar(toolbar);

        // Back navigation finishes without setting a result, so the caller gets RESULT_CANCELED
        // and no comment.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }


    private void setProfileImage() {
        // Skipped when no user is cached, leaving the image view as inflated.
        if (user != null) {
            Util.setProfileImage(user, ivImage, getApplicationContext());
        }
    }

    private boolean validateFields() {
        // Whitespace-only input trims to "" (length 0), so "   " is rejected with a toast and no
        // request is sent; message is overwritten even when the input is rejected.
        message = etMessage.getText().toString().trim();
        if (message.length() < 1) {
            Util.showToastMsg(this, "Please add your comment first");
            return false;
        }
        return true;
    }

}

/*
 * Lets the user rewrite an event comment in a mention-aware editor and returns the server's
 * updated copy to the screen that opened this one. onCreate sets up the loading dialog and
 * toolbar, reads the extras, then wires the editor, the Mentions helper and the suggestion list.
 * invalidateOptionsMenu leads to onCreateOptionsMenu and onPrepareOptionsMenu, which show the
 * action_update item. Choosing that item stores the trimmed text in message through validateFields
 * and sends it with hitUpdateCommentRequest. A usable response finishes with RESULT_OK, carrying
 * the first returned comment plus the original list position; every other outcome keeps the screen
 * open with a toast.
 */
package com.torvovo.fittogether.presentation.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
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
import com.torvovo.fittogether.model.apiresponse.GetEventCommentsResponse;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.model.fitspot.Comments;
import com.torvovo.fittogether.utilities.Constants;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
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
 * The activity serves as the image click listener, the suggestion-row click listener, and the
 * Mentions query and suggestions listener.
 */
public class EditEventCommentsActivity extends AppCompatActivity implements View.OnClickListener, Constants, SuggestionsAdapter.ClickListener, QueryListener, SuggestionsListener {

    private Mentions mentions;
    private Dialog progressBar;
    /**
     * Set by validateFields right before each send, and read only by hitUpdateCommentRequest.
     */
    private String message;
    private int postId = 0;
    /**
     * Defaults to -1 when no position extra is sent; it is returned as-is in the result bundle.
     */
    private int position = -1;
    /**
     * Identifies the comment on the update call; 0 if the extra is missing.
     */
    private int commentId = 0;
    private String commentText = "";
    private CircleImageView ivImage;
    private User user;
    private RecyclerView rvSuggestions;
    private HashTagEditText etMessage;
    private SuggestionsAdapter mSuggestionsAdapter;
    /**
     * Shared by reference with the adapter, so filling it and notifying the adapter in initialize
     * is what populates the list.
     */
    private final List<User> suggestionsList = new ArrayList<>();

    /**
     * Only extras that are present overwrite the defaults; a null commentText still ends up as an
     * empty editor through TextUtils.isEmpty.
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
        // Checked before the dialog appears, so being offline costs only a toast.
        if (!Util.isConnectingToInternet(this)) {
            Util.showToastMsg(this, "Please make sure your device is connected with internet.");
            return;
        }
        Utilities utilities = Utilities.getInstance(this);
        String fitbitId = utilities.getStringPreferences("fitbit_id");

        progressBar.show();
        // The stored fitbit_id preference goes out with commentId and message. enqueue delivers
        // the callbacks on the main thread, and both callbacks dismiss the dialog first.
        Call<GetEventCommentsResponse> call = AppController.getApiService().updateEventCommentsResponse(fitbitId, commentId, message);
        call.enqueue(new Callback<GetEventCommentsResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetEventCommentsResponse> call, @NonNull Response<GetEventCommentsResponse> response) {
                Util.dismissDialog(progressBar);
                // An exception while reading the body is logged and reported; the screen remains
                // open with the text intact.
                try {
                    // A successful code with a null body counts as a failure instead of the code
                    // reading an absent list.
                    if (response.isSuccessful() && response.body() != null) {
                        // Only the first returned comment is used; an empty list closes nothing
                        // and shows a message.
                        if (!response.body().getComment().isEmpty()) {
                            Comments userComment = response.body().getComment().get(0);
                            // commentUpdated finishes the screen, so no toast follows a success.
                            commentUpdated(userComment);
                        } else {
                            Util.showToastMsg(getApplicationContext(), "Something went wrong, please try again");
                        }
                    } else {
                        Util.showToastMsg(getApplicationContext(), "Something went wrong, please try again");
                    }
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                    Util.showToastMsg(getApplicationContext(), "Something went wrong, please try again");
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetEventCommentsResponse> call, @NonNull Throwable t) {
                // Reached on network or conversion errors; the toast wording differs from the
                // server-side failure message.
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(getApplicationContext(), "Something went wrong, server not responding");
            }
        });
    }

    /**
     * Puts the comment as a Serializable under "userComment" and the original position into the
     * result, sets RESULT_OK and finishes, so the caller's onActivityResult gets both.
     */
    private void commentUpdated(Comments comments) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("userComment", comments);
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
            // Other result codes are ignored and the screen stays.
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
        // Only the profile image uses this listener; nothing happens without a cached user.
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
        // The dialog has to exist before any request shows it, and initialize fills the editor
        // from commentText, so getIntentData must run before it.
        progressBar = Util.loadingDialog(this);
        initToolBar();
        getIntentData();
        initialize();

        // Triggers the options-menu callbacks below so the update item is prepared.
        invalidateOptionsMenu();
        // Read after initialize because setProfileImage uses the ivImage found there.
        user = AppController.getUser_2();
        setProfileImage();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Supplies the action_update item that onOptionsItemSelected and onPrepareOptionsMenu look
        // up.
        getMenuInflater().inflate(R.menu.comment_update_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The update item validates, sends and returns false; all other items return true
        // untouched.
        if (item.getItemId() == R.id.action_update) {
            if (validateFields()) {
                hitUpdateCommentRequest();
            }
            return false;
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Forces the update item visible each time the menu is prepared, whatever the menu
        // resource sets.
        MenuItem messageItem = menu.findItem(R.id.action_update);
        messageItem.setVisible(true);
        return true;
    }

    @Override
    public void onQueryReceived(String query) {
        if (mSuggestionsAdapter != null) {
            // A null or empty query hides suggestions; otherwise the filtered list is handed to
            // the adapter and shown only if it has at least one user.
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
        // Called by the Mentions helper registered in initMentions; GONE also frees the space the
        // list takes in the layout.
        if (displaying) {
            rvSuggestions.setVisibility(View.VISIBLE);
        } else {
            rvSuggestions.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuggestionItemClicked(int position, User user) {
        // The user's name is wrapped in a Mention and inserted through the helper from
        // initMentions, which initialize builds before the list can be tapped.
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
        // Built over the empty shared list; addAll and notifyDataSetChanged below fill it.
        mSuggestionsAdapter = new SuggestionsAdapter(suggestionsList, this, this);
        rvSuggestions.setAdapter(mSuggestionsAdapter);

        initMentions(etMessage);
        // Copies the app-wide cache as it is when the screen opens; later changes to that cache
        // are not picked up.
        suggestionsList.addAll(AppController.getSuggestionsList());
        mSuggestionsAdapter.notifyDataSetChanged();

        if (TextUtils.isEmpty(commentText))
            etMessage.setText("");
        else {
            // After replaceNewLine the text is parsed as HTML, so its markup is rendered in the
            // editor.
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
        toolbar.setTitle(getString(R.string.lblEditComments));
        toolbar.setTitleTextColor(getResources().getColor(R.color.colorPrimary));
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow_left);

        setSupportActionBar(toolbar);

        // Navigation finishes with no result set, so the caller sees RESULT_CANCELED.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }


    private void setProfileImage() {
        // Skipped without a cached user, leaving the image view as inflated.
        if (user != null) {
            Util.setProfileImage(user, ivImage, getApplicationContext());
        }
    }

    private boolean validateFields() {
        // Trimming makes whitespace-only input empty: "  \n" becomes "" with length 0 and is
        // rejected with a toast. message is updated even on rejection.
        message = etMessage.getText().toString().trim();
        if (message.length() < 1) {
            Util.showToastMsg(this, "Please add your comment first");
            return false;
        }
        return true;
    }

}

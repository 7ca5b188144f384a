/*
 * Lets the user edit the text of an existing reply, suggests users for @-mentions while typing,
 * and sends the edited text to the server. onCreate reads the reply id, list position and current
 * text from the launching intent, fills the editor and connects the mention library to the
 * suggestions list. The toolbar's "Update" label calls validateFields, which stores the trimmed
 * text in message, and then hitUpdateCommentRequest, which reads that field, so validation must
 * run first. On success the updated Reply and the original position go back to the caller with
 * RESULT_OK, and the screen closes.
 */
package com.torvovo.fittogether.presentation.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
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
import com.torvovo.fittogether.model.apiresponse.GetCommentReplyResponse;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.model.reply.Reply;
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

public class EditReplyActivity extends AppCompatActivity implements View.OnClickListener, Constants,
        SuggestionsAdapter.ClickListener, QueryListener, SuggestionsListener{
    private CircleImageView ivImage;
    private HashTagEditText etMessage;
    private RecyclerView rvSuggestions;
    private Mentions mentions;
    private com.torvovo.fittogether.adapters.SuggestionsAdapter mSuggestionsAdapter;
    /**
     * Holds every suggestion loaded in initialize. The adapter is built on this same list
     * instance, and each mention query is filtered against it.
     */
    private final List<User> suggestionsList = new ArrayList<>();
    private CustomTextView tvToolbar;
    /**
     * Set only by validateFields and read by hitUpdateCommentRequest, so it holds the text as it
     * was at the last Update tap.
     */
    private String message;
    private Dialog progressBar;
    private User user;
    private int postId = 0;
    /**
     * Stays -1 when the intent has no "position" extra. It is returned unchanged in the result so
     * the caller can find the edited row.
     */
    private int position = -1;
    /**
     * Stays 0 when the "commentId" extra is missing, and the update request is then sent with 0.
     */
    private int replyId = 0;
    private String replyText = "";

    public EditReplyActivity() {
    }

    @Override
    public void onClick(View v) {
        if(v==ivImage) {
            if (user != null) {
                Util.showProfileImage(user, this);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_reply);
        progressBar=Util.loadingDialog(this);
        initToolBar();
        // Must run before initialize, because initialize reads replyText to fill the editor.
        getIntentData();
        initialize();
        invalidateOptionsMenu();
        // The user is read after the views exist, so setProfileImage can draw into ivImage.
        // onClick ignores taps on the image while user is null.
        user= AppController.getUser_2();
        setProfileImage();
    }

    private void commentUpdated(Reply userReply){
        Bundle bundle = new Bundle();
        // The caller must read the reply under this exact key, "userReplyt", and the row index
        // under "position".
        bundle.putSerializable("userReplyt", userReply);
        bundle.putInt("position", position);
        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("position"))
                position = intent.getIntExtra("position", 0);
            if (intent.hasExtra("commentId"))
                replyId = intent.getIntExtra("commentId", 0);
            if (intent.hasExtra("commentText"))
                replyText = intent.getStringExtra("commentText");
        }
    }

    /**
     * Returns early when the device is offline, before the progress dialog is shown. Both
     * callbacks dismiss the dialog on every path, so it never stays open after a response or a
     * failure.
     */
    private void hitUpdateCommentRequest(){
        if (!Util.isConnectingToInternet(this)) {
            Util.showToastMsg(this, "Please make sure your device is connected with internet.");
            return;
        }
        // The user id sent with the update comes from the stored "fitbit_id" preference.
        String userId = Utilities.getInstance(this).getStringPreferences("fitbit_id");
        progressBar.show();

        retrofit2.Call<GetCommentReplyResponse> call = AppController.getApiService().
                updateReplyResponse(userId, replyId, message);
        call.enqueue(new retrofit2.Callback<GetCommentReplyResponse>() {
            @Override
            public void onResponse(@NonNull retrofit2.Call<GetCommentReplyResponse> call, @NonNull retrofit2.Response<GetCommentReplyResponse> response) {
                Util.dismissDialog(progressBar);
                try {
                    // If the body reports no success, the screen stays open and a message is
                    // shown. Any exception here, such as a null body, is logged and the same
                    // message is shown.
                    if (response.isSuccessful()) {
                        if(response.body().isSuccess()) {
                            Reply userReply = response.body().getReply();
                            commentUpdated(userReply);
                            return;
                        }
                    }
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
                Util.showToastMsg(getApplicationContext(), "Something went wrong, please try again");
            }
            @Override
            public void onFailure(@NonNull retrofit2.Call<GetCommentReplyResponse> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                // Network errors and unreadable responses end here. The screen stays open so the
                // user can tap Update again.
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(getApplicationContext(),"Something went wrong, server not responding");
            }
        });
    }

    private void initMentions(HashTagEditText etMention) {
        // This activity is both the query listener and the suggestions listener, so typing a
        // mention calls onQueryReceived and display changes arrive at onSuggestionDisplay.
        mentions = new Mentions.Builder(this, etMention)
                .highlightColor(R.color.red)
                .suggestionsListener(this)
                .queryListener(this)
                .build();
    }

    private void initToolBar(){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvToolbar = (CustomTextView) findViewById(R.id.tvToolbar);
        toolbar.setTitle(getString(R.string.lblEditReply));
        toolbar.setTitleTextColor(getResources().getColor(R.color.textColorWhite));
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow_white);
        tvToolbar.setVisibility(View.VISIBLE);
        tvToolbar.setText("Update");
        tvToolbar.setOnClickListener(view -> {
            if (validateFields()) {
                hitUpdateCommentRequest();
            }
        });
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initialize(){
        etMessage = (HashTagEditText) findViewById(R.id.etMessage);
        rvSuggestions = (RecyclerView) findViewById(R.id.recycler_view_friends);
        ivImage = (CircleImageView) findViewById(R.id.ivImage);
        ivImage.setOnClickListener(this);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvSuggestions.setItemAnimator(new DefaultItemAnimator());
        rvSuggestions.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                rvSuggestions.getContext(), linearLayoutManager.getOrientation()
        );
        rvSuggestions.addItemDecoration(dividerItemDecoration);
        // The adapter gets this activity twice: once as a context and once as the click listener
        // that receives onSuggestionItemClicked.
        mSuggestionsAdapter = new SuggestionsAdapter(suggestionsList, this, this);
        rvSuggestions.setAdapter(mSuggestionsAdapter);

        initMentions(etMessage);

        // The list is filled after the adapter already holds it, so notifyDataSetChanged is needed
        // for the rows to appear.
        suggestionsList.addAll(AppController.getSuggestionsList());
        mSuggestionsAdapter.notifyDataSetChanged();

        if (TextUtils.isEmpty(replyText)) {
            etMessage.setText("");
        } else {
            // The stored text is treated as HTML. After Util.replaceNewLine it is parsed with
            // Html.fromHtml, so any markup in it is shown as formatting rather than as literal
            // tags.
            replyText = Util.replaceNewLine(replyText);
            etMessage.setText(Html.fromHtml(replyText));
        }
        etMessage.requestFocus();
    }

    private void setProfileImage(){
        if(user !=null){
            Util.setProfileImage(user,ivImage,getApplicationContext());
        }
    }

    private boolean validateFields(){
        // Text made only of spaces trims to length 0, so it is rejected with a toast and no
        // request is sent.
        message = etMessage.getText().toString().trim();

        if(message.length()<1){
            Util.showToastMsg(this,"Please add your comment first");
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // When a screen started with request code 402 returns RESULT_OK, its intent is passed on
        // unchanged as this screen's result, and this screen closes too.
        if (requestCode == 402 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK,intent);
            finish();
        }
    }

    @Override
    public void displaySuggestions(boolean display) {
    }

    @Override
    public void onSuggestionItemClicked(int position, User mContact) {
        if(mContact != null) {
            Mention mention = new Mention();
            mention.setMentionName(mContact.getUserName());
            mentions.insertMention(mention);
        }
    }

    @Override
    public void onQueryReceived(String query) {
        // A null or empty query hides the list. Otherwise the list is refiltered and shown only
        // when at least one user matches. Before initialize creates the adapter, queries are
        // dropped.
        if (mSuggestionsAdapter != null) {
            if (query == null) {
                mSuggestionsAdapter.setDisplay(false);
            } else {
                if(query.equalsIgnoreCase("")){
                    mSuggestionsAdapter.setDisplay(false);
                    return;
                }
                List<User> list = Util.filter(suggestionsList, query);
                mSuggestionsAdapter.setFilter(list);
                if(list.isEmpty()){
                    mSuggestionsAdapter.setDisplay(false);
                }else{
                    mSuggestionsAdapter.setDisplay(true);
                }
            }
        }
    }

    @Override
    public void onSuggestionDisplay(boolean display) {
        // GONE also removes the list's space from the layout, so the editor takes the room back
        // while no suggestions are shown.
        rvSuggestions.setVisibility(display?View.VISIBLE:View.GONE);
    }
}

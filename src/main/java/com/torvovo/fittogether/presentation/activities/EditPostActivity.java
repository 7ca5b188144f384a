/*
 * Loads one existing post into an editable text field and suggests users to @-mention while the
 * text is typed. onCreate reads the post id from the launching Intent, builds the toolbar and
 * views, then requests the post through ApiManager. The reply arrives in
 * onSuccess(GetHomeFitFeedsResponse), which fills the field with the post text. The Mentions
 * helper bound to the field sends typed queries to onQueryReceived, which filters the shared
 * suggestionsList into SuggestionsAdapter, and a tapped user comes back through
 * onSuggestionItemClicked as an inserted mention. onSuccess() reloads that same list from
 * AppController.
 */
package com.torvovo.fittogether.presentation.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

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
import com.torvovo.fittogether.interfaces.OnFeedsSuccessResponseListener;
import com.torvovo.fittogether.interfaces.OnSuccessResponseListener;
import com.torvovo.fittogether.model.apiresponse.GetHomeFitFeedsResponse;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.model.fitfeedsdata.PostsItem;
import com.torvovo.fittogether.presentation.managers.ApiManager;
import com.torvovo.fittogether.utilities.Constants;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.widgets.CustomSpinner;
import com.torvovo.fittogether.widgets.CustomTextView;
import com.percolate.mentions.Mentions;
import com.percolate.mentions.QueryListener;
import com.percolate.mentions.SuggestionsListener;

import java.util.ArrayList;
import java.util.List;

public class EditPostActivity extends AppCompatActivity implements
        View.OnClickListener, Constants, OnFeedsSuccessResponseListener, OnSuccessResponseListener, SuggestionsAdapter.ClickListener, QueryListener, SuggestionsListener {

    private Dialog progressBar;
    private CustomSpinner shareType;
    private ArrayAdapter<CharSequence> mAdapter;
    private CustomTextView tvShare;
    /**
     * Spinner position of the chosen share type; starting at 0 makes setAdapter select the first
     * entry of the share_type array.
     */
    private int shareTypeSelected = 0;
    /**
     * Label text of the chosen share type, updated together with shareTypeSelected whenever the
     * spinner reports a selection.
     */
    private String mShareType = "";
    private RecyclerView rvSuggestions;
    private String userToId = "", FT_ID = "", postType = "";
    private String extraPostId = "";
    /* Hash Tag Library for Mention Tag*/
    private HashTagEditText editText;
    private SuggestionsAdapter mSuggestionsAdapter;
    private Mentions mentions;
    /**
     * Final so that the list object handed to SuggestionsAdapter stays the same; onSuccess()
     * refills it in place instead of replacing it, then notifies the adapter.
     */
    private final List<User> suggestionsList = new ArrayList<>();

    /**
     * Binds the Mentions helper to the given field with this activity as both query and
     * suggestions listener, so typed mention queries reach onQueryReceived; it must run after
     * editText has been looked up.
     */
    private void initMentions(HashTagEditText editText) {
        mentions = new Mentions.Builder(this, editText)
                .suggestionsListener(this)
                .queryListener(this)
                .build();
    }

    private void initToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.lblEditPost));
        toolbar.setTitleTextColor(getResources().getColor(R.color.textColorWhite));
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow_white);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Looks up the views and wires the share-type spinner and the suggestion list; it needs
     * setContentView to have run first.
     */
    private void initialize() {
        tvShare = (CustomTextView) findViewById(R.id.tvShare);
        editText = (HashTagEditText) findViewById(R.id.etMessage);
        shareType = (CustomSpinner) findViewById(R.id.shareType);
        // Created before setAdapter, which attaches it to the spinner.
        mAdapter = ArrayAdapter.createFromResource(this, R.array.share_type, R.layout.item_spinner_text_green);
        setAdapter();
        tvShare.setOnClickListener(this);
        /*setting suggestions list*/
        suggestionsList.addAll(AppController.getSuggestionsList());
        rvSuggestions = (RecyclerView) findViewById(R.id.recycler_view_friends);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvSuggestions.setItemAnimator(new DefaultItemAnimator());
        rvSuggestions.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(rvSuggestions.getContext(),
                linearLayoutManager.getOrientation());
        rvSuggestions.addItemDecoration(dividerItemDecoration);
        mSuggestionsAdapter = new SuggestionsAdapter(suggestionsList, this, this);
        rvSuggestions.setAdapter(mSuggestionsAdapter);
        // Runs last because the Mentions helper needs the field looked up above.
        initMentions(editText);
    }

    private void setAdapter() {
        mAdapter.setDropDownViewResource(R.layout.item_spinner_green);
        shareType.setAdapter(mAdapter);
        shareType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ((TextView) adapterView.getChildAt(0))
                        .setTextColor(getResources().getColor(R.color.colorPrimary));
                mShareType = adapterView.getItemAtPosition(i).toString();
                shareTypeSelected = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The listener is attached before this call, so the initial selection is also recorded in
        // mShareType.
        shareType.setSelection(shareTypeSelected);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The first back press only hides an open suggestion list; the activity closes on the next
        // press.
        if (rvSuggestions.getVisibility() == View.VISIBLE) {
            rvSuggestions.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_post);
        progressBar = Util.loadingDialog(this);
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("postId")) {
                // Stays empty when the extra is absent; the request below is still sent with that
                // value.
                extraPostId = intent.getStringExtra("postId");
            }
        }
        // Toolbar and views are set up before the request so that editText and the adapter exist
        // when the response callback arrives.
        initToolBar();
        initialize();
        new ApiManager(this).getSinglePostRequest(extraPostId, this);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void onSuccess() {
        // Clears and refills the list the adapter already holds, then asks it to redraw.
        suggestionsList.clear();
        suggestionsList.addAll(AppController.getSuggestionsList());
        mSuggestionsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSuccess(GetHomeFitFeedsResponse response) {
        List<PostsItem> postsItems = response.getPosts();
        // Only the first post in the response is used; an empty list leaves the field as it was.
        if (!postsItems.isEmpty()) {
            String message = postsItems.get(0).getPost().getText();
            // Html.fromHtml turns markup in the stored text into styled text before it is shown.
            editText.setText(Html.fromHtml(message));
        }
    }

    /**
     * Null or empty queries hide suggestions; otherwise Util.filter narrows suggestionsList, the
     * adapter receives the result, and display is switched off when nothing matches, so a query
     * that matches no user sets display to false.
     */
    @Override
    public void onQueryReceived(String query) {
        // Guards against queries that arrive before initialize has built the adapter.
        if (mSuggestionsAdapter != null) {
            if (query == null) {
                mSuggestionsAdapter.setDisplay(false);
            } else if (query.equalsIgnoreCase("")) {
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

    /**
     * Ignores a null user; otherwise wraps the user name in a Mention and passes it to the
     * Mentions helper bound in initMentions.
     */
    @Override
    public void onSuggestionItemClicked(int position, User value) {
        if (value != null) {
            Mention mention = new Mention();
            mention.setMentionName(value.getUserName());
            mentions.insertMention(mention);
        }
    }


    @Override
    public void displaySuggestions(boolean display) {

    }

    /**
     * Shows or hides the suggestion list; onBackPressed checks this visibility to decide whether a
     * back press closes the activity.
     */
    @Override
    public void onSuggestionDisplay(boolean display) {
        if (display) {
            rvSuggestions.setVisibility(View.VISIBLE);
        } else {
            rvSuggestions.setVisibility(View.GONE);
        }
    }
}

/*
 * Screen for creating a challenge: the user searches suggested users by name, picks up to ten
 * friends, and chooses a challenge type and a duration from two spinners. onCreate builds the
 * loading dialog, reads an optional "toId" extra, wires the toolbar, both lists and the spinners,
 * then loads the suggestions into searchList. Typing filters searchList into the search adapter,
 * and tapping a result adds that user to friendsList, which the horizontal adapter shows. The
 * toolbar's Create button runs validateFields and then hitCreateChallengeRequest, which on success
 * posts an EventBus message, sets RESULT_OK and finishes.
 */
package com.torvovo.fittogether.presentation.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.actions.MessageEvent;
import com.torvovo.fittogether.adapters.UserFriendsAdapter;
import com.torvovo.fittogether.adapters.UserFriendsAdapter2;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.utilities.Constants;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomEditText;
import com.torvovo.fittogether.widgets.CustomSpinner;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChallengePostActivity extends AppCompatActivity implements View.OnClickListener, Constants, UserFriendsAdapter.ClickListener, UserFriendsAdapter2.ClickListener {

    private CustomSpinner spChallengeTypeTime, spDuration;
    /**
     * Spinner position of the challenge type; validateFields treats 0 as no choice made.
     */
    private int mChallengeType = 0;
    /**
     * Duration spinner position kept as a string, e.g. position 2 gives "2"; "0" means no choice.
     */
    private String mDuration = "0";
    private LinearLayout llSearchView;
    private CustomEditText etName;
    private UserFriendsAdapter mAdapter;
    private UserFriendsAdapter2 mFriendsAdapter;
    /**
     * Full suggestion list, filled once by setUserSearchList; every filter pass reads from here
     * rather than from what the adapter currently shows.
     */
    private final List<User> searchList = new ArrayList<>();
    /**
     * Chosen friends in tap order, shared by the horizontal adapter and the request builder.
     */
    private final List<User> friendsList = new ArrayList<>();
    private Dialog progressBar;
    private CustomTextView toolbarBtn;
    private CustomTextView tvShare;
    /**
     * Stays empty unless the "toId" extra is present, and decides which createChallengePost
     * overload is called.
     */
    private String userToId = "";

    /**
     * Keeps each user whose lowercased "first last" text contains the lowercased term; a null
     * first or last name counts as an empty string.
     */
    private List<User> filter(List<User> friends, String term) {
        term = term.toLowerCase();
        final List<User> filteredList = new ArrayList<>();
        for (User friend : friends) {

            String firstName = friend.getFirstName();
            String lastName = friend.getLastName();
            if (firstName == null) firstName = "";
            if (lastName == null) lastName = "";


            // The space between the names lets a term span both of them, e.g. "n sm" matches "John
            // Smith".
            String text = firstName.toLowerCase() + " " + lastName.toLowerCase();
            if (Util.containsIgnoreCase(text, term))
                filteredList.add(friend);
        }
        return filteredList;
    }

    private void getExtras() {

        // Any failure while reading the extra is logged, and userToId stays empty.
        try {

            Intent intent = getIntent();
            if (intent != null && intent.hasExtra("toId")) {
                userToId = intent.getStringExtra("toId");
            }
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }

    }

    /* Initialize toolbar */
    private void initToolBar() {

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarBtn = findViewById(R.id.tvToolbar);
        toolbar.setTitle(getString(R.string.lblChallenge));
        toolbar.setTitleTextColor(getResources().getColor(R.color.textColorWhite));
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow_white);
        // The toolbar's text button acts as Create, and its clicks go to onClick.
        toolbarBtn.setVisibility(View.VISIBLE);
        toolbarBtn.setText("Create");
        toolbarBtn.setOnClickListener(this);

        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });
    }


    @SuppressLint("ClickableViewAccessibility")
    private void initialize() {
        etName = (CustomEditText) findViewById(R.id.etName);
        spChallengeTypeTime = (CustomSpinner) findViewById(R.id.spStartTime);
        spDuration = (CustomSpinner) findViewById(R.id.spEndTime);
        ScrollView rlMainView = findViewById(R.id.rlMainView);
        llSearchView = findViewById(R.id.llSearchView);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        RecyclerView recyclerViewFriends = findViewById(R.id.recycler_view_friends);

        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(),
                mLayoutManager.getOrientation()));


        // The search adapter holds the same searchList instance, so setUserSearchList only needs
        // to notify it.
        mAdapter = new UserFriendsAdapter(true, searchList, this, this);
        recyclerView.setAdapter(mAdapter);

        // The chosen friends are shown in a horizontal row under a second adapter.
        RecyclerView.LayoutManager mLayoutManager2 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewFriends.setLayoutManager(mLayoutManager2);

        mFriendsAdapter = new UserFriendsAdapter2(friendsList, this, this);
        recyclerViewFriends.setAdapter(mFriendsAdapter);

        // Touching the scroll view hides the search results; returning false still lets the scroll
        // view handle the touch.
        rlMainView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                llSearchView.setVisibility(View.GONE);

                return false;
            }
        });


        // Results stay hidden until the user types something.
        llSearchView.setVisibility(View.GONE);


        etName.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

                // The panel is shown only while the field holds text.
                if (s.length() > 0) {
                    llSearchView.setVisibility(View.VISIBLE);
                } else {
                    llSearchView.setVisibility(View.GONE);
                }

                // Each pass filters the full searchList, so deleting characters widens the results
                // again.
                mAdapter.setFilter(filter(searchList, s.toString()));

            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });



    }


    private void setChallengeTypeAdapter() {

        final ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource(this,
                R.array.challenge_array, R.layout.item_spinner_text);
        spinnerAdapter.setDropDownViewResource(R.layout.item_spinner);

        spChallengeTypeTime.setAdapter(spinnerAdapter);

        spChallengeTypeTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View view, int position, long id) {
                try {
                    // Child 0 is the spinner's displayed item view, which is restyled white with
                    // the app font. The position is stored only if that restyling succeeds,
                    // because any exception skips the rest of the block.
                    final TextView tv = (TextView) arg0.getChildAt(0);
                    tv.setTextColor(getResources().getColor(R.color.textColorWhite));
                    mChallengeType = position;

                    tv.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font)));
                } catch (Exception e) {
                    Log.d("Exception ", e.getMessage());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Starting at position 0 keeps mChallengeType at 0 until the user picks a type.
        spChallengeTypeTime.setSelection(0);
    }

    private void setDurationAdapter() {

        final ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource(this,
                R.array.challenge_duration_array, R.layout.item_spinner_text);
        spinnerAdapter.setDropDownViewResource(R.layout.item_spinner);

        spDuration.setAdapter(spinnerAdapter);

        spDuration.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View view, int position, long id) {
                try {
                    final TextView tv = (TextView) arg0.getChildAt(0);
                    tv.setTextColor(getResources().getColor(R.color.textColorWhite));
                    mDuration = "" + position;
                    Log.e("QTY", mDuration);
                    tv.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font)));
                } catch (Exception e) {
                    Log.d("Exception ", e.getMessage());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Starting at position 0 leaves mDuration at "0", so validation asks for a duration.
        spDuration.setSelection(0);
    }

    /**
     * Copies the app-wide suggestions into searchList; mAdapter must already exist, so this runs
     * after initialize.
     */
    private void setUserSearchList() {

        List<User> list = AppController.getSuggestionsList();

        searchList.clear();
        searchList.addAll(list);

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Sends the create request only when a connection is available, and shows the loading dialog
     * until the callback dismisses it.
     */
    private void hitCreateChallengeRequest() {

        if (Util.isConnectingToInternet(this)) {
            progressBar.show();

            // Duration index 3 is sent as "0". This runs after validation, which treats "0" as no
            // choice, so only a local copy is changed and the field keeps the user's pick.
            String mDuration = this.mDuration;
            if (mDuration.equalsIgnoreCase("3"))
                mDuration = "0";

            // The stored fitbit_id preference is sent as the first argument of every overload.
            String fitbitId = Utilities.getInstance(this).getStringPreferences("fitbit_id");

            Call<Object> call;

            // With two or more friends, their ids are sent unencoded as a list. With exactly one,
            // a single base64-encoded id is sent; get(0) relies on validateFields having rejected
            // an empty list.
            if (friendsList.size() > 1) {
                ArrayList<String> list = new ArrayList<>();
                for (int i = 0; i < friendsList.size(); i++) {
                    list.add("" + friendsList.get(i).getId());
                }


                // An empty userToId selects the overload without it, and a non-empty one is passed
                // as the extra last argument.
                if (userToId.equalsIgnoreCase("")) {
                    call = AppController.getApiService().createChallengePost(fitbitId, mDuration, "" + mChallengeType, list);
                } else {
                    call = AppController.getApiService().createChallengePost(fitbitId, mDuration, "" + mChallengeType, list, userToId);
                }


            } else {
                String encodedId = Util.base64Encode("" + friendsList.get(0).getId());

                if (userToId.equalsIgnoreCase("")) {
                    call = AppController.getApiService().createChallengePost(fitbitId, mDuration, "" + mChallengeType, encodedId);
                } else {
                    call = AppController.getApiService().createChallengePost(fitbitId, mDuration, "" + mChallengeType, encodedId, userToId);
                }
            }


            // The request runs asynchronously, and both callbacks dismiss the dialog before
            // anything else.
            call.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                    Util.dismissDialog(progressBar);
                    // On a non-success HTTP status only a toast is shown, and the screen stays
                    // open so the user can retry.
                    if (!response.isSuccessful()) {
                        Util.showToastMsg(getApplicationContext(), "Something went wrong");
                        return;
                    }


                    try {
                        // Listeners are told about the new challenge first, then the caller gets
                        // RESULT_OK and the screen closes.
                        EventBus.getDefault().post(new MessageEvent("Challenge created successfully", 1));

                        Intent intent = new Intent();
                        setResult(Activity.RESULT_OK, intent);
                        finish();


                    } catch (Exception e) {
                        Util.showToastMsg(getApplicationContext(), "Something went wrong");
                    }
                }

                @Override
                public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                    Util.dismissDialog(progressBar);
                    Log.e("Failure", t.getMessage());
                    Util.showToastMsg(getApplicationContext(), "Something went wrong, server not responding");
                }
            });

        } else {
            Util.showToastMsg(this, "Please make sure your device is connected with internet.");
        }
    }

    /**
     * Checks run in order and only the first failure is shown; e.g. with no friends and type 0,
     * only "Please select your friend" appears.
     */
    private boolean validateFields() {
        String msg = "";
        boolean valid = true;

        if (friendsList.isEmpty()) {
            msg = "Please select your friend";
            valid = false;
        } else if (mChallengeType == 0) {
            valid = false;
            msg = "Please select challenge type";
        } else if (mDuration.equals("0")) {
            valid = false;
            msg = "Please select duration";
        }
        if (!valid) {
            Util.showToastMsg(this, msg);
        }
        return valid;
    }


    @Override
    public void onBackPressed() {

        // Back closes an open search panel before it leaves the screen.
        if (llSearchView.getVisibility() == View.VISIBLE) {
            llSearchView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {

        // Only the Create button is handled here; other views that use this listener are ignored.
        if (view == toolbarBtn) {
            if (validateFields()) {
                hitCreateChallengeRequest();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_post_challenge);

        // The dialog is created first because the request code uses it, and initialize must come
        // before setUserSearchList because that method refreshes mAdapter.
        progressBar = Util.loadingDialog(this);
        getExtras();
        initToolBar();
        initialize();
        setChallengeTypeAdapter();
        setDurationAdapter();

        setUserSearchList();
    }


    @Override
    public void onItemClicked(int position, User user) {
        // At ten chosen friends, further taps are refused. Duplicates are found through
        // List.contains, which relies on User.equals.
        if (friendsList.size() == 10) {
            Util.showToastMsg(this, "User already added 10 friends in your challenge list");
        } else {
            if (friendsList.contains(user)) {
                Util.showToastMsg(this, "User already added in your challenge list");
            } else {

                friendsList.add(user);
                mFriendsAdapter.notifyDataSetChanged();

                // Clearing the text fires the watcher, which hides the panel and resets the
                // filter.
                etName.setText("");
                llSearchView.setVisibility(View.GONE);

            }
        }
    }


    @Override
    public void onItemDeleteClicked(int position, User user) {
        // Removes by the position the adapter reports, so that position must match friendsList
        // order.
        friendsList.remove(position);
        mFriendsAdapter.notifyDataSetChanged();
    }
}

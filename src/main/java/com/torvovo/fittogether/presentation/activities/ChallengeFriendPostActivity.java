/*
 * Creates a challenge against another user. onCreate makes the loading dialog, sets up the toolbar
 * with a "Create" action, finds the views, fills two spinners from array resources, and then reads
 * the target user's id and name from the extras. Each spinner stores its selected position in
 * mChallengeType or mDuration. Tapping Create sends these values, the target id and the stored
 * "fitbit_id" preference through createChallengePost. A successful response posts a MessageEvent
 * and closes the screen.
 */
package com.torvovo.fittogether.presentation.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.actions.MessageEvent;
import com.torvovo.fittogether.utilities.Constants;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomSpinner;
import com.torvovo.fittogether.widgets.CustomTextView;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own click listener, and only toolbarBtn is registered with it.
 */
public class ChallengeFriendPostActivity extends AppCompatActivity implements View.OnClickListener, Constants {

    /**
     * Holds the selected spinner position; 0 blocks the request.
     */
    private int mChallengeType = 0;
    /**
     * mDuration is the selected duration position as text and stays empty until the spinner
     * listener fires. toID stays empty when no "userId" extra was passed.
     */
    private String mDuration = "", toID = "";
    private CustomTextView toolbarBtn;
    private CustomTextView etName;
    private CustomSpinner spChallengeTypeTime;
    private CustomSpinner spDuration;
    private Dialog progressBar;

    //Get the bundle
    private void getExtras() {
        // Runs last in onCreate, because it writes into etName, which initialize must have found
        // first. The "userId" extra is passed through Util.base64Encode before it is stored.
        try {
            Intent intent = getIntent();
            if (intent != null) {
                if (intent.hasExtra("userId")) {
                    toID = Util.base64Encode(intent.getStringExtra("userId"));
                }
                if (intent.hasExtra("userNmae")) {
                    etName.setText(intent.getStringExtra("userNmae"));
                }
            }
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }


    /**
     * Checks run in this order: connectivity, then challenge type, and only then is the dialog
     * shown. The type is sent as text, so for example position 2 is sent as "2".
     */
    private void hitCreateChallengeRequest() {
        // Any network call is checked for availability of internet here
        if (!Util.isConnectingToInternet(this)) {
            Util.showToastMsg(this, "Please make sure your device is connected with internet.");
            return;
        }

        if (mChallengeType == 0) {
            Util.showToastMsg(this, "Please select challenge type.");
            return;
        }

        // Otherwise progress bar is shown and server is hit for getting response
        progressBar.show();
        String fitbit_user_id = Utilities.getInstance(this).getStringPreferences("fitbit_id");
        // Arguments are sent in this order: stored user id, duration position, type position,
        // target id.
        AppController.getApiService().createChallengePost(fitbit_user_id, mDuration, mChallengeType + "", toID)
                .enqueue(new Callback<Object>() {
                    @Override
                    public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                        Util.dismissDialog(progressBar);
                        Log.e("Failure", t.getMessage());
                        Util.showToastMsg(ChallengeFriendPostActivity.this.getApplicationContext(), "Something went wrong, server not responding");
                    }

                    @Override
                    public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                        // A successful HTTP response is treated as created: the event
                        // is posted and the screen closes.
                        Util.dismissDialog(progressBar);
                        try {
                            if (!response.isSuccessful()) {
                                Util.showToastMsg(ChallengeFriendPostActivity.this.getApplicationContext(), "Something went wrong");
                                return;
                            }

                            // The event with code 1 is posted before finishing, so listeners
                            // elsewhere get it while this screen closes.
                            EventBus.getDefault().post(new MessageEvent("Challenge created successfully", 1));

                            finish();


                        } catch (Exception e) {
                            Util.showToastMsg(ChallengeFriendPostActivity.this.getApplicationContext(), "Something went wrong");
                        }
                    }
                });

    }

    /**
     * The navigation arrow finishes the activity without sending anything.
     */
    private void initToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarBtn = (CustomTextView) findViewById(R.id.tvToolbar);
        toolbar.setTitle(getString(R.string.lblChallenge));
        toolbar.setTitleTextColor(getResources().getColor(R.color.textColorWhite));
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow_white);
        toolbarBtn.setVisibility(View.VISIBLE);
        toolbarBtn.setText("Create");
        toolbarBtn.setOnClickListener(this);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChallengeFriendPostActivity.this.finish();
            }
        });
    }

    private void initialize() {

        etName = (CustomTextView) findViewById(R.id.etName);
        spChallengeTypeTime = (CustomSpinner) findViewById(R.id.spStartTime);
        spDuration = (CustomSpinner) findViewById(R.id.spEndTime);
    }

    //Function for setting the adapter for the challenge type spinner
    private void setChallengeTypeAdapter() {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.challenge_array, R.layout.item_spinner_text);
        adapter.setDropDownViewResource(R.layout.item_spinner);
        spChallengeTypeTime.setAdapter(adapter);
        spChallengeTypeTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Child 0 is the spinner's displayed selection view; it is recoloured and
                // re-fonted on each selection.
                TextView tv = (TextView) parent.getChildAt(0);
                tv.setTextColor(getResources().getColor(R.color.textColorWhite));

                // The position is the type, as in ChallengePostActivity: item 0 is the "Select
                // Challenge Type" prompt, then 1 steps, 2 calories, 3 miles.
                mChallengeType = position;
                try {
                    // The font is loaded from the asset named by R.string.font; a failure is only
                    // logged and the default face stays.
                    tv.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font)));
                } catch (Exception e) {
                    Log.d("Exception ", e.getMessage());
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
                // DO Nothing
            }
        });
        // The type stays 0, the prompt, until the user picks a type.
        spChallengeTypeTime.setSelection(0);
    }

    //Function for setting the adapter for the challenge duration spinner
    private void setDurationAdapter() {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.challenge_duration_array, R.layout.item_spinner_text);
        adapter.setDropDownViewResource(R.layout.item_spinner);
        spDuration.setAdapter(adapter);
        spDuration.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same styling as the type spinner; the duration is sent as its position, for
                // example the fourth item gives "3".
                TextView tv = (TextView) parent.getChildAt(0);
                tv.setTextColor(getResources().getColor(R.color.textColorWhite));
                mDuration = position + "";
                try {
                    tv.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font)));
                } catch (Exception e) {
                    Log.d("Exception ", e.getMessage());
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {
                // DO Nothing
            }
        });
        // Starts on the first item; mDuration becomes "0" once the listener reports that position.
        spDuration.setSelection(0);
    }

    @Override
    public void onClick(View v) {
        // Only the Create button triggers the request.
        if (v == toolbarBtn) {
            hitCreateChallengeRequest();
        }
    }

    /**
     * The dialog is created before anything can show it, and getExtras runs after initialize has
     * found etName.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_challenge_friend);

        progressBar = Util.loadingDialog(this);
        initToolBar();
        initialize();
        setChallengeTypeAdapter();
        setDurationAdapter();
        getExtras();
    }

}

/*
 * Runs a screen where the user builds up to four goals and posts them as one JSON request. The
 * same list of GoalPostModel rows is handed to GoalsPostAdapter and starts with one placeholder
 * row. The placeholder strings mGoalSelect and mDurationSelect, plus an empty count, mark fields
 * that are still unset, and validate rejects any row that keeps one. Posting turns each row into
 * goal_type, qty and duration inside a "goals" array and sends it with the stored fitbit_id as the
 * Authorization header.
 */
package com.torvovo.fittogether.presentation.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.actions.MessageEvent;
import com.torvovo.fittogether.adapters.GoalsPostAdapter;
import com.torvovo.fittogether.model.appmodels.GoalPostModel;
import com.torvovo.fittogether.utilities.Constants;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoalsPostActivity extends AppCompatActivity implements View.OnClickListener, Constants, GoalsPostAdapter.ClickListener {

    /**
     * Passed by reference to the adapter, so every change here must be followed by a notify call
     * on mAdapter.
     */
    private final List<GoalPostModel> list = new ArrayList<>();

    private GoalsPostAdapter mAdapter;
    private CustomTextView tvAddMore;

    /**
     * Placeholder text for unset duration and goal; validate compares rows against these ignoring
     * case.
     */
    private final String mDurationSelect = "Select Duration";
    private final String mGoalSelect = "What type of Goal?";
    private CustomTextView toolbarBtn;
    private Dialog progressBar;

    /**
     * Appends a row holding both placeholders and an empty count; callers notify the adapter
     * themselves.
     */
    private void addGoal() {

        GoalPostModel goalPostModel = new GoalPostModel();
        goalPostModel.setGoal(mGoalSelect);
        goalPostModel.setCount("");
        goalPostModel.setDuration(mDurationSelect);

        list.add(goalPostModel);
    }

    private void hitPostGoalsRequest() {
        if (!Util.isConnectingToInternet(this)) {
            Util.showToastMsg(this, "Please make sure your device is connected with internet.");
            return;
        }
        String fitbitId = Utilities.getInstance(this).getStringPreferences("fitbit_id");

        JSONArray jsonArray = new JSONArray();
        for (GoalPostModel modalItem : list) {
            JSONObject object = new JSONObject();
            try {
                String goal = modalItem.getGoal();
                // A goal containing "Miles" loses the " Miles" suffix, so "X Miles" is sent as
                // "X".
                if (goal.contains("Miles")) {
                    goal = goal.replace(" Miles", "");
                }
                object.put("goal_type", goal);
                object.put("qty", modalItem.getCount());
                object.put("duration", modalItem.getDuration());
                jsonArray.put(object);
            } catch (JSONException e) {
                Log.e("Error", e.toString());
            }
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("goals", jsonArray);
        } catch (JSONException e) {
            Log.e("Error", e.toString());
        }
        Log.e("Request", jsonObject.toString());
        progressBar.show();
        // The base URL is read from the fittogether.api.url system property, with the built-in
        // default as fallback, and the endpoint name is appended.
        AndroidNetworking.post(System.getProperty("fittogether.api.url", "https://api.example/api/v1/") + "create_fitbit_goal")
                .addJSONObjectBody(jsonObject)
                .addHeaders("Authorization", fitbitId)
                .setTag("goals")
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        Util.dismissDialog(progressBar);
                        // A body containing "succes" posts the success event and any other
                        // non-empty body is shown as a toast; in every case, even an empty body,
                        // the screen then finishes with RESULT_OK.
                        if (!TextUtils.isEmpty(response)) {
                            if (response.contains("succes")) {
                                EventBus.getDefault().post(new MessageEvent("Goal created successfully", 1));
                            }else{Util.showToastMsg(getApplicationContext(),response);}
                        }
                                Intent intent = new Intent();
                                setResult(RESULT_OK, intent);
                                finish();

                    }

                    @Override
                    public void onError(ANError anError) {
                        Util.dismissDialog(progressBar);
                        Util.showToastMsg(getApplicationContext(), anError.getMessage());
                    }
                });
    }

    private void initToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbarBtn = findViewById(R.id.tvToolbar);
        toolbar.setTitle(getString(R.string.lblGoals));
        toolbar.setTitleTextColor(getResources().getColor(R.color.textColorWhite));
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow_white);
        toolbarBtn.setVisibility(View.VISIBLE);
        toolbarBtn.setText("Post");
        toolbarBtn.setOnClickListener(this);

        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initialize() {
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), linearLayoutManager.getOrientation()));

        mAdapter = new GoalsPostAdapter(list, this, this);
        recyclerView.setAdapter(mAdapter);
        tvAddMore = findViewById(R.id.tvAddMore);
        tvAddMore.setOnClickListener(this);

    }

    /**
     * Checks rows in order and stops at the first failure, testing goal, then count, then
     * duration; rows that pass are logged.
     */
    private boolean validate() {


        for (GoalPostModel modalItem : list) {
            if (modalItem.getGoal().equalsIgnoreCase(mGoalSelect)) {
                Util.showToastMsg(this, "Please" + " " + "select" + " " + "goal");
                return false;
            } else if (modalItem.getCount().equalsIgnoreCase("")) {
                Util.showToastMsg(this, "Please add # steps / miles / calories ");
                return false;
            } else if (modalItem.getDuration().equalsIgnoreCase(mDurationSelect)) {
                Util.showToastMsg(this, "Please" + " " + "select" + " " + "duration");
                return false;
            }
            Log.e("Goal", modalItem.getGoal());
            Log.e("Count", modalItem.getCount());
            Log.e("Duration", modalItem.getDuration());
            Log.e("Next", ">>>>>>>>>>>>>>>>>>>>>>>>");
        }
        return true;
    }

    /**
     * Inserts an empty row just after the given position while the list has at most 3 rows, so it
     * never grows past 4; it does not hide tvAddMore.
     */
    @Override
    public void onAddMoreClicked(int position) {
        if (list.size() <= 3) {
            GoalPostModel goalPostModel = new GoalPostModel();
            list.add(position + 1, goalPostModel);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == tvAddMore) {
            // The limit is 4 rows: with 3 rows, adding one makes 4 and the add button is hidden.
            if (list.size() <= 3) {
                addGoal();
                mAdapter.notifyItemInserted(list.size() - 1);
                if (list.size() == 4) {
                    tvAddMore.setVisibility(View.GONE);
                }
            }
        } else if (v == toolbarBtn) {
            // With no rows, Post does nothing.
            if (!list.isEmpty()) {
                if (validate()) {
                    hitPostGoalsRequest();
                }
            }
        }
    }

    /**
     * addGoal runs before initialize so the adapter starts with one placeholder row.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_goals);
        progressBar=Util.loadingDialog(this);
        initToolBar();
        addGoal();
        initialize();
    }

    /**
     * Only logs the rows it receives; it does not send anything.
     */
    @Override
    public void onPostClicked(List<GoalPostModel> list) {

        if (!list.isEmpty()) {
            for (GoalPostModel dataModel : list) {
                Log.e("Goal", dataModel.getGoal());
                Log.e("Count", dataModel.getCount());
                Log.e("Duration", dataModel.getDuration());
                Log.e("Next", ">>>>>>>>>>>>>>>>>>>>>>>>");
            }
        }
    }
}

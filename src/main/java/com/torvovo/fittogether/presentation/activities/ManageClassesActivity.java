/*
 * Shows the gym's classes, filtered by date, activity type and trainer, and lets the user join a
 * class, remove a member or open class creation. The three filter strings mDate, mType and
 * mTrainer are shared state, and every filter change, pull-to-refresh, join, removal or bus event
 * ends in hitClassesRequest. That method clears and refills the one list that backs
 * ClassesAdapter. onCreate must build the adapter and views through initialize before the first
 * fetch, because the response callback writes to them. The trainer and activity spinners start
 * with a placeholder at index 0 meaning no filter, and are rebound when the server lists arrive.
 */
package com.torvovo.fittogether.presentation.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.actions.MessageEvent;
import com.torvovo.fittogether.adapters.ClassesAdapter;
import com.torvovo.fittogether.interfaces.OnActivitiesListener;
import com.torvovo.fittogether.interfaces.OnGymTrainersListener;
import com.torvovo.fittogether.layoutmanager.WrapContentLinearLayoutManager;
import com.torvovo.fittogether.model.apiresponse.GetClassesResponse;
import com.torvovo.fittogether.model.apiresponse.GetTrainersResponse;
import com.torvovo.fittogether.model.appmodels.SettingActivity;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.model.classes.GymClass;
import com.torvovo.fittogether.model.fitfeedsdata.UserInfo;
import com.torvovo.fittogether.presentation.managers.SettingsApiManager;
import com.torvovo.fittogether.utilities.Constants;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.SnappyDBUtil;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomSpinner;
import com.torvovo.fittogether.widgets.CustomTextView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ManageClassesActivity extends AppCompatActivity implements View.OnClickListener, Constants,
        ClassesAdapter.ClickListener, OnGymTrainersListener, DatePickerDialog.OnDateSetListener, OnActivitiesListener {

    /**
     * Backing list handed to ClassesAdapter; it is cleared and refilled in place so the adapter
     * keeps seeing the same reference.
     */
    private final List<GymClass> list = new ArrayList<>();
    private ClassesAdapter mAdapter;
    /**
     * A userType of "1" puts the adapter into social-profile mode and stops item clicks from
     * joining; an empty userID makes requests fall back to the stored "userID" preference.
     */
    private String userType = "", userID = "";
    private Dialog progressBar;
    private SwipeRefreshLayout swipeView;
    private CustomTextView tvContents, tvDate;
    private User profileUser;

    private CustomSpinner spTrainer, spType;
    private List<User> trainersList = new ArrayList<>();
    private List<SettingActivity> activityList = new ArrayList<>();
    private ArrayAdapter<User> mTrainerAdapter;

    private TypedArray images;
    private ArrayAdapter<SettingActivity> mTypeAdapter;

    /**
     * Filter values sent with every classes request; mType and mTrainer hold an entity id as text,
     * or an empty string when the index-0 "All" entry is selected.
     */
    private String mDate = "", mTrainer = "", mType = "";

    /**
     * Builds the "All Trainers" placeholder with id 0 that always sits at index 0 of trainersList,
     * so spinner position 0 maps to no trainer filter.
     */
    private User addFirstItem() {
        User user = new User();
        user.setId(0);
        user.setFirstName("All");
        user.setLastName("Trainers");
        return user;
    }

    /**
     * Loads activity types from the local store; when it is empty or reading throws, it asks
     * SettingsApiManager instead, whose callback onActivitiesResponse runs this method again and
     * rebinds the type spinner.
     */
    private void getActivitiesList() {
        try {
            List<SettingActivity> list = SnappyDBUtil.getListData("activitiesList", SettingActivity.class);
            if (list.isEmpty()) {
                new SettingsApiManager(this).getActivities(this);

            } else {
                SettingActivity settings = new SettingActivity();
                settings.setId(0);
                settings.setName("All Types");
                // Prepends "All Types" with id 0 so spinner position 0 clears mType, matching the
                // trainer placeholder.
                list.add(0, settings);
                activityList.addAll(list);
            }
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
            new SettingsApiManager(this).getActivities(this);
        }
    }

    /**
     * Stops the pull-to-refresh indicator before the connectivity check, so the indicator also
     * stops when the method returns early offline; the loading dialog is shown only once a call is
     * actually sent.
     */
    private void hitClassesRequest() {
        if (swipeView != null && swipeView.isRefreshing()) {
            swipeView.setRefreshing(false);
        }
        if (!Util.isConnectingToInternet(getApplicationContext())) {
            Util.showToastMsg(getApplicationContext(), "Please make sure your device is connected with internet.");
            return;
        }
        String fitBitID = Utilities.getInstance(getApplicationContext()).getStringPreferences("fitbit_id");

        // A user id passed in the intent takes precedence over the stored one; either is base64
        // encoded before sending.
        String userId = userID.equalsIgnoreCase("")
                ? Utilities.getInstance(getApplicationContext()).getStringPreferences("userID") : userID;

        progressBar.show();
        Call<GetClassesResponse> call = AppController.getApiService()
                .getClassesResponse(fitBitID, Util.base64Encode(userId), mDate, mType, mTrainer);
        call.enqueue(new Callback<GetClassesResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetClassesResponse> call, @NonNull Response<GetClassesResponse> response) {
                Util.dismissDialog(progressBar);

                try {
                    list.clear();
                    // A null body or an empty class list leaves list cleared, which falls through
                    // to the no-classes message below.
                    if (response.body() != null && !response.body().getGymClass().isEmpty()) {
                        profileUser = response.body().getProfileUser();
                        list.addAll(response.body().getGymClass());
                        mAdapter.setProfileUser(profileUser);

                        // Only userType "1" switches the adapter to social-profile mode; nothing
                        // here sets it back to false.
                        if (!userType.equalsIgnoreCase("") && userType.equalsIgnoreCase("1")) {
                            mAdapter.setIsSocialUserProfile(true);
                        }
                    }
                    if (list.size() == 0) {
                        tvContents.setText(R.string.no_classes);

                        tvContents.setVisibility(View.VISIBLE);
                    } else {
                        tvContents.setVisibility(View.GONE);
                    }
                    // Refreshes the whole RecyclerView because list was replaced wholesale, not
                    // item by item.
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetClassesResponse> call, @NonNull Throwable e) {
                Util.dismissDialog(progressBar);
                Log.e("Exception", e.getMessage());
                Util.showToastMsg(getApplicationContext(), "Something went wrong, server not responding");
            }
        });
    }

    /**
     * Joins the given class, then reloads the list so the join shows; onResponse runs for any HTTP
     * status, so the reload happens even when the server rejects the join.
     */
    private void hitJoinClassRequest(int classID) {

        if (!Util.isConnectingToInternet(getApplicationContext())) {
            Util.showToastMsg(getApplicationContext(), "Please make sure your device is connected with internet.");
            return;
        }
        progressBar.show();
        String fitBitID = Utilities.getInstance(getApplicationContext()).getStringPreferences("fitbit_id");

        // The class id is turned into text and then base64 encoded, e.g. 42 becomes "42" before
        // encoding.
        Call<String> call = AppController.getApiService()
                .joinClassesResponse(fitBitID, Util.base64Encode(classID + ""));
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                Util.dismissDialog(progressBar);
                try {
                    hitClassesRequest();
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable e) {
                Util.dismissDialog(progressBar);
                Log.e("Exception", e.getMessage());
                Util.showToastMsg(getApplicationContext(), "Something went wrong, server not responding");
            }
        });
    }

    /**
     * Removes a member from a class and reloads the list on any HTTP response; unlike the join
     * call, the class id and user id are sent as plain text, not base64.
     */
    private void hitRemoveFromClassRequest(int classID, String userID) {

        if (!Util.isConnectingToInternet(getApplicationContext())) {
            Util.showToastMsg(getApplicationContext(), "Please make sure your device is connected with internet.");
            return;
        }
        progressBar.show();
        String fitBitID = Utilities.getInstance(getApplicationContext()).getStringPreferences("fitbit_id");

        Call<String> call = AppController.getApiService()
                .removeFromClassesResponse(fitBitID, classID + "", userID);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                Util.dismissDialog(progressBar);
                try {
                    hitClassesRequest();
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable e) {
                Util.dismissDialog(progressBar);
                Log.e("Exception", e.getMessage());
                Util.showToastMsg(getApplicationContext(), "Something went wrong, server not responding");
            }
        });
    }

    /**
     * Sets up the toolbar as the action bar; the back arrow closes this screen.
     */
    private void initToolBar() {

        Toolbar mToolbar = findViewById(R.id.toolbar);
        mToolbar.setTitle(getString(R.string.lblManageClasses));

        mToolbar.setTitleTextColor(getResources().getColor(R.color.textColorWhite));
        mToolbar.setNavigationIcon(R.drawable.ic_back_arrow_white);

        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Creates the list views and ClassesAdapter; profileUser is still null when this runs from
     * onCreate and is supplied later through setProfileUser in the classes response.
     */
    private void initialize() {

        spType = findViewById(R.id.spType);

        swipeView = findViewById(R.id.swipeView);
        tvDate = findViewById(R.id.tvDate);
        RecyclerView mRecyclerView = findViewById(R.id.recycler_view);
        tvContents = findViewById(R.id.tvContents);
        WrapContentLinearLayoutManager mLayoutManager = new WrapContentLinearLayoutManager(this);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new ClassesAdapter(list, this, this, images, profileUser, true);
        mRecyclerView.setAdapter(mAdapter);

        swipeView.setColorSchemeResources(R.color.colorPrimary, R.color.colorGoalOriange);
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                hitClassesRequest();
            }
        });

        tvDate.setOnClickListener(this);
        // mDate is set in onCreate before this call, so the date label shows the initial date
        // right away.
        if (!TextUtils.isEmpty(mDate)) {
            tvDate.setText(Util.getDayOfMonthFromDate(mDate));
        }
    }

    /**
     * Binds the type spinner to activityList; each selection the spinner reports, including any
     * initial one, updates mType and fetches again.
     */
    private void setClassesAdapter() {
        mTypeAdapter = new ArrayAdapter<>(this, R.layout.sp_item_selected_black_dropdown, activityList);
        mTypeAdapter.setDropDownViewResource(R.layout.item_spinner_green);
        spType.setAdapter(mTypeAdapter);
        spType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long lid) {
                ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.textColorWhite));
                if (!activityList.isEmpty()) {
                    // Position 0 is the "All Types" entry and clears the filter; e.g. position 2
                    // holding an activity with id 7 sets mType to "7".
                    mType = position > 0 ? activityList.get(position).getId() + "" : "";
                    hitClassesRequest();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Looks up the trainer spinner and binds a new adapter each time; it runs once in onCreate
     * with only the placeholder and again after trainers arrive.
     */
    private void setTrainerAdapter() {
        spTrainer = findViewById(R.id.spTrainer);
        mTrainerAdapter = new ArrayAdapter<>(this, R.layout.sp_item_selected_black_dropdown, trainersList);
        mTrainerAdapter.setDropDownViewResource(R.layout.item_spinner_green);
        spTrainer.setAdapter(mTrainerAdapter);
        spTrainer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long lid) {
                try {
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.textColorWhite));
                    if (!trainersList.isEmpty()) {
                        // Same mapping as the type filter: position 0 is "All Trainers" and gives
                        // an empty string, otherwise the trainer's id as text.
                        mTrainer = position > 0 ? trainersList.get(position).getId() + "" : "";
                        hitClassesRequest();
                    }
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * The list argument is not used; the activities are read again through getActivitiesList and
     * the type spinner gets a fresh adapter.
     */
    @Override
    public void onActivitiesResponse(List<SettingActivity> list) {
        getActivitiesList();
        setClassesAdapter();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result of 401 with RESULT_OK is passed up unchanged to whoever started this screen,
        // and the screen then closes.
        if (requestCode == 401 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Opens the date picker on today, with today as the earliest date that can be picked.
     */
    @Override
    public void onClick(View view) {
        if (view == tvDate) {
            Calendar calendar = Calendar.getInstance();
            DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this,
                    calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.setMinDate(calendar);
            datePickerDialog.show(getFragmentManager(), getString(R.string.date));
        }
    }

    /**
     * The order matters: mDate and the trainer placeholder must exist before initialize and the
     * spinner setup use them, and the adapter must exist before hitClassesRequest's callback
     * touches it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_classes);
        progressBar = Util.loadingDialog(this);

        // Image array passed to ClassesAdapter; it is recycled in onDestroy.
        images = getResources().obtainTypedArray(R.array.activities_images_array);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("userType")) {
                userType = bundle.getString("userType");
            }
            if (bundle.containsKey("userId")) {
                userID = bundle.getString("userId");
            }
        }

        initToolBar();
        mDate = Util.getDateTime();
        // Placeholder so the trainer spinner offers "All Trainers" before the trainer list comes
        // back.
        trainersList.add(0, addFirstItem());

        initialize();
        invalidateOptionsMenu();
        getActivitiesList();

        setTrainerAdapter();
        setClassesAdapter();
        new SettingsApiManager(this).getGymTrainers(this);

        hitClassesRequest();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_manage_gym, menu);
        return true;
    }

    /**
     * The picker gives a zero-based month, hence the +1; the picked date and today's date are both
     * parsed with the same pattern, so the comparison ignores the time of day.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        monthOfYear = monthOfYear + 1;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String currentDateTimeString = sdf.format(new Date());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        try {
            Date enteredDate = dateFormat.parse(year + "-" + monthOfYear + "-" + dayOfMonth);
            Date currentDateTime = dateFormat.parse(currentDateTimeString);
            // A past date clears the label but leaves mDate unchanged, so later fetches keep the
            // earlier date.
            if (enteredDate.before(currentDateTime)) {
                Util.showToastMsg(this, "Please select current or coming date");
                tvDate.setText("");
            } else {
                // Only the month is zero-padded; e.g. month index 2 and day 5 become "-03-5", with
                // the day left unpadded.
                mDate = monthOfYear >= 10 ?
                        year + "-" + monthOfYear + "-" + dayOfMonth : year + "-" + "0" + monthOfYear + "-" + dayOfMonth;
                tvDate.setText(Util.getDayOfMonthFromDate(mDate));
                hitClassesRequest();
            }
        } catch (ParseException e) {
            Log.e("Error", e.toString());
        }
    }

    /**
     * Unregisters from EventBus, since registration happens in onStart, and releases the
     * TypedArray taken in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (images != null) {
            images.recycle();
        }
    }

    /**
     * Replaces the trainer list with the server's, puts the placeholder back at index 0 and binds
     * a fresh adapter.
     */
    @Override
    public void onGymTrainersResponse(GetTrainersResponse response) {
        trainersList.clear();
        trainersList.addAll(response.getUser());
        trainersList.add(0, addFirstItem());
        setTrainerAdapter();
    }

    @Override
    public void onItemClicked(GymClass gymClass) {
        // Joining is only attempted when userType is not "1"; in social-profile mode a click does
        // nothing.
        if ((userType.equalsIgnoreCase("") || !userType.equalsIgnoreCase("1"))) {
            hitJoinClassRequest(gymClass.getGym().getId());
        }
    }

    @Override
    public void onUpdateActivitiesResponse() {

    }

    /**
     * Handles bus events of type 110 by showing the event's message and reloading classes; events
     * arrive only while registered, from onStart until onDestroy.
     */
    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        if (event.type == 110) {
            Util.showToastMsg(getApplicationContext(), event.message);
            hitClassesRequest();
        }
    }

    /**
     * The add action opens CreateClassActivity and returns false; every other item returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add) {
            Util.startNewActivity(getApplicationContext(), new CreateClassActivity());
            return false;
        }
        return true;
    }

    /**
     * Forces the add action to be visible every time the menu is prepared.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.action_add);
        item.setVisible(true);
        return true;
    }

    @Override
    public void onRemove(GymClass gymClass, UserInfo userInfo) {
        hitRemoveFromClassRequest(gymClass.getGym().getId(), userInfo.getId());
    }

    /**
     * Registration is guarded because onStart runs each time the screen becomes visible, while
     * unregistering happens only in onDestroy, and EventBus does not allow the same subscriber to
     * register twice.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
}

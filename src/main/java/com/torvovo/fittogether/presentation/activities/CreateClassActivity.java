/*
 * Android screen that gathers the fields of a new gym class (type, trainer, start time, duration,
 * date and slots) and submits them through SettingsApiManager. Each spinner's selection listener
 * and the date picker callback write their value into a string field. The toolbar's Create action
 * runs validateFields over those fields, then builds a CreateGymClass from them. Class types come
 * from the SnappyDB cache or, when the cache is empty, from the API. Trainers are requested from
 * the API on every creation, and each response appends to its backing list and rebuilds the
 * matching spinner. On success an EventBus message is posted and the screen closes.
 */
package com.torvovo.fittogether.presentation.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.torvovo.fittogether.R;
import com.torvovo.fittogether.actions.MessageEvent;
import com.torvovo.fittogether.interfaces.OnActivitiesListener;
import com.torvovo.fittogether.interfaces.OnGymTrainersListener;
import com.torvovo.fittogether.interfaces.OnSuccessResponseListener;
import com.torvovo.fittogether.model.apiresponse.GetTrainersResponse;
import com.torvovo.fittogether.model.appmodels.SettingActivity;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.model.requestmodel.CreateGymClass;
import com.torvovo.fittogether.presentation.managers.SettingsApiManager;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.SnappyDBUtil;
import com.torvovo.fittogether.utilities.Util;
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

/**
 * Implements the API listener interfaces so it can pass itself as the callback to every
 * SettingsApiManager request it makes.
 */
public class CreateClassActivity extends AppCompatActivity implements View.OnClickListener, OnGymTrainersListener,
        DatePickerDialog.OnDateSetListener, OnSuccessResponseListener, OnActivitiesListener {

    private CustomTextView tvToolbar, tvDate;

    private Dialog progressBar;

    private CustomSpinner tvTrainer,tvTime,tvType, tvSlots, tvDuration;

    /**
     * Selected values kept as strings and read by validateFields and getRequestData. Each stays
     * null until its spinner reports a selection or a valid date is set. mType and mTrainer hold
     * ids, not labels.
     */
    private String mType, mTrainer, mTime, mDuration, mSlot, mDate;

    private ArrayAdapter<CharSequence> mTimeAdapter, mDurationAdapter, mSlotsAdapter;
    private ArrayAdapter<User> mTrainerAdapter;
    private ArrayAdapter<SettingActivity> mTypeAdapter;

    /**
     * The adapters wrap these lists directly, so items appended by the API callbacks appear once
     * the adapter is rebuilt.
     */
    private List<User> trainersList = new ArrayList<>();
    private List<SettingActivity> activityList = new ArrayList<>();

    /**
     * Loads cached activities stored under the key "activitiesList". An empty cache triggers an
     * API request whose result arrives in onActivitiesResponse. Any exception is only logged and
     * leaves activityList as it was. onCreate calls this before setTypeAdapter so cached types are
     * present when the spinner is built.
     */
    private void getActivitiesList() {
        try {
            List listData = SnappyDBUtil.getListData("activitiesList", SettingActivity.class);
            if (listData.isEmpty()) {
                SettingsApiManager mApiManager = new SettingsApiManager(this);
                mApiManager.getActivities(this);
            } else {
                activityList.addAll(listData);
            }
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }


    private CreateGymClass getRequestData() {
        // Arguments go in the order type, trainer, time, duration, date, slot, which differs from
        // the order the fields are declared in.
        return new CreateGymClass(mType, mTrainer, mTime, mDuration, mDate, mSlot);
    }


    private void initToolBar() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        tvToolbar = (CustomTextView) findViewById(R.id.tvToolbar);


        toolbar.setTitle(getString(R.string.lblNewClass));
        toolbar.setTitleTextColor(getResources().getColor(R.color.textColorWhite));
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow_white);

        tvToolbar.setVisibility(View.VISIBLE);

        tvToolbar.setText("Create");

        // Nothing is sent until all six values are set. The request reports back through onSuccess
        // or onFailure on this activity.
        tvToolbar.setOnClickListener(view -> {
            if(validateFields()) {
                new SettingsApiManager(this).createGymClass(this, getRequestData());
            }
        });

        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow closes the screen without saving anything.
                finish();
            }
        });

    }

    private void initialize() {
        tvDate = (CustomTextView) findViewById(R.id.tvDate);
        // Taps on the date view reach onClick, which opens the date picker.
        tvDate.setOnClickListener(this);
    }

    /**
     * Method to set class duration adapter on spinner
     */
    private void setDurationAdapter() {
        tvDuration = (CustomSpinner) findViewById(R.id.tvDuration);

        // Entries come from a string array resource. The listener below copies the chosen entry's
        // text unchanged into mDuration.
        mDurationAdapter = ArrayAdapter.createFromResource(this, R.array.array_class_duration, R.layout.item_spinner_text);
        mDurationAdapter.setDropDownViewResource(R.layout.item_spinner);
        tvDuration.setAdapter(mDurationAdapter);

        tvDuration.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ((TextView) adapterView.getChildAt(0)).setTextColor(getResources().getColor(R.color.textColorWhite));
                // Child 0 is the view showing the current selection, and it is recolored white
                // before the value is stored.
                mDuration = adapterView.getItemAtPosition(i).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        tvDuration.setSelection(0);
    }

    /**
     * Method to set available slots adapter on spinner
     */
    private void setSlotsAdapter() {
        tvSlots = (CustomSpinner) findViewById(R.id.tvSlots);

        mSlotsAdapter = ArrayAdapter.createFromResource(this, R.array.array_class_slots, R.layout.item_spinner_text);
        mSlotsAdapter.setDropDownViewResource(R.layout.item_spinner);
        tvSlots.setAdapter(mSlotsAdapter);

        tvSlots.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ((TextView) adapterView.getChildAt(0)).setTextColor(getResources().getColor(R.color.textColorWhite));
                // Stores the slot label text exactly as it appears in the array resource.
                mSlot = adapterView.getItemAtPosition(i).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        tvSlots.setSelection(0);
    }

    /**
     * Method to set start time adapter on spinner
     */
    private void setTimeAdapter() {
        tvTime = (CustomSpinner) findViewById(R.id.tvTime);

        mTimeAdapter = ArrayAdapter.createFromResource(this, R.array.times_array, R.layout.item_spinner_text);
        mTimeAdapter.setDropDownViewResource(R.layout.item_spinner);
        tvTime.setAdapter(mTimeAdapter);

        tvTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ((TextView) adapterView.getChildAt(0)).setTextColor(getResources().getColor(R.color.textColorWhite));
                // Stores the start time label text exactly as it appears in times_array.
                mTime = adapterView.getItemAtPosition(i).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        tvTime.setSelection(0);
    }

    /**
     * Method to set gym trainers adapter on spinner
     */
    private void setTrainerAdapter() {
        tvTrainer = (CustomSpinner) findViewById(R.id.tvTrainer);

        // Called once from onCreate while trainersList is still empty, and again from
        // onGymTrainersResponse. Each call replaces the adapter and listener.
        mTrainerAdapter = new ArrayAdapter<>(this, R.layout.item_spinner_text, trainersList);
        mTrainerAdapter.setDropDownViewResource(R.layout.item_spinner);
        tvTrainer.setAdapter(mTrainerAdapter);
        tvTrainer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                try {
                    ((TextView) adapterView.getChildAt(0)).setTextColor(getResources().getColor(R.color.textColorWhite));
                    // Position i indexes trainersList because the adapter is built on that list.
                    // The id is turned into a string, so a trainer with id 7 gives "7". The empty
                    // check avoids indexing an empty list.
                    if (!trainersList.isEmpty()) {
                        User user = trainersList.get(i);
                        mTrainer = "" + user.getId();
                    }
                } catch (Exception ex) {
                    Log.d("Exception", ex.getMessage());
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        tvTrainer.setSelection(0);

    }

    /**
     * Method to set class types adapter on spinner
     */
    private void setTypeAdapter() {
        tvType = (CustomSpinner) findViewById(R.id.tvType);

        mTypeAdapter = new ArrayAdapter<>(this, R.layout.item_spinner_text, activityList);
        mTypeAdapter.setDropDownViewResource(R.layout.item_spinner);
        tvType.setAdapter(mTypeAdapter);
        tvType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                ((TextView) adapterView.getChildAt(0)).setTextColor(getResources().getColor(R.color.textColorWhite));
                if (!activityList.isEmpty()) {
                    // Same mapping as the trainer spinner: the position indexes activityList and
                    // the activity id is stored as a string.
                    mType = "" + activityList.get(i).getId();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        tvType.setSelection(0);

    }

    /**
     * Validate all input fields, on the screen
     * @return is validated
     */
    private boolean validateFields() {

        String errorMsg = null;

        // Fields are checked in a fixed order and only the first missing one is reported. If both
        // type and date are empty, the toast says only "Please select class type".
        if (TextUtils.isEmpty(mType))
            errorMsg = "Please select class type";
        else if (TextUtils.isEmpty(mTrainer))
            errorMsg = "Please select trainer";
        else if (TextUtils.isEmpty(mTime))
            errorMsg = "Please select start time";
        else if (TextUtils.isEmpty(mDuration))
            errorMsg = "Please select duration";
        else if (TextUtils.isEmpty(mDate))
            errorMsg = "Please select date";
        else if (TextUtils.isEmpty(mSlot))
            errorMsg = "Please select slots";

        if (errorMsg == null) {
            return true;
        } else {
            Util.showToastMsg(this, errorMsg);
            return false;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {

        // Only the date view is routed here. The picker opens on today and cannot go earlier.
        if (view == tvDate) {
            Calendar now = Calendar.getInstance();
            DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                    this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.setMinDate(now);
            datePickerDialog.show(getFragmentManager(), getString(R.string.date));
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup order matters. The toolbar and date view are wired first, cached activities are
        // loaded before the type spinner is built, and the trainer request goes out last.
        setContentView(R.layout.activity_create_class);

        progressBar = Util.loadingDialog(this);

        initToolBar();

        initialize();

        invalidateOptionsMenu();

        getActivitiesList();

        setTypeAdapter();

        setTrainerAdapter();

        setTimeAdapter();

        setDurationAdapter();

        setSlotsAdapter();

        SettingsApiManager mApiManager = new SettingsApiManager(this);
        // The trainer spinner stays empty until onGymTrainersResponse fills the list and rebuilds
        // it.
        mApiManager.getGymTrainers(this);

    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

        // The picker reports months from 0 to 11, and the rest of this method expects 1 to 12.
        monthOfYear += 1;
        // Formatting today and parsing it again gives midnight, so the check below compares whole
        // days and picking today is accepted.
        String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date selectedDate;

        try {

            // Parts are not zero-padded; for example month 3 and day 5 form "year-3-5", which this
            // pattern still parses.
            selectedDate = dateFormat.parse(year + "-" + monthOfYear + "-" + dayOfMonth);

            // A past date is rejected and the text is cleared, but mDate keeps any value set
            // earlier.
            if (selectedDate.before(dateFormat.parse(currentDate))) {
                Util.showToastMsg(this, "Please select current or coming date");
                tvDate.setText("");
            } else {
                String formattedDate;
                if (monthOfYear >= 10) {
                    formattedDate = year + "-" + monthOfYear + "-" + dayOfMonth;
                } else {
                    formattedDate = year + "-0" + monthOfYear + "-" + dayOfMonth;
                }
                // mDate is built from the 1-based month, the day and the year with "-" between
                // them. The same string is shown and later sent in the request.
                mDate = Util.getAmericanDate(monthOfYear, dayOfMonth, year, "-");
                tvDate.setText(mDate);
            }
        } catch (ParseException e) {
            // On a parse failure the error is only logged and mDate is left unchanged.
            Log.e("Error", e.toString());
        }
    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onGymTrainersResponse(GetTrainersResponse trainersResponse) {
        List<User> list = trainersResponse.getUser();
        // Trainers are appended without removing duplicates, and the spinner is then rebuilt so
        // they become selectable.
        trainersList.addAll(list);
        setTrainerAdapter();
    }

    @Override
    public void onSuccess() {
        // Subscribers receive the message text and the code 110, and then this screen closes.
        EventBus.getDefault().post(new MessageEvent("Class created successfully", 110));
        finish();
    }

    @Override
    public void onActivitiesResponse(List<SettingActivity> list) {
        // Activities fetched because the cache was empty are appended, and the type spinner is
        // rebuilt to show them.
        activityList.addAll(list);
        setTypeAdapter();
    }

    @Override
    public void onUpdateActivitiesResponse() {

    }
}

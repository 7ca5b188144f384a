/*
 * Builds a form for creating or editing an appointment with a chosen user, and posts it to the
 * API. onCreate wires the views, loads the gym list, pre-fills fields from intent extras, then
 * attaches the name search and the time spinners. Typing a name runs a search whose results fill a
 * RecyclerView; scrolling to the end adds a null loading row and fetches the next page, and
 * searchGeneration discards page replies that belong to an older list. The share button runs
 * validateFields, then sends a create request, or an edit request when an appointment object came
 * in the intent.
 */
package com.torvovo.fittogether.presentation.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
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
import com.torvovo.fittogether.adapters.SearchAppointmentAdapter;
import com.torvovo.fittogether.interfaces.OnLoadMoreListener;
import com.torvovo.fittogether.model.apiresponse.GetProfileAboutResponse;
import com.torvovo.fittogether.model.apiresponse.GetSearchResponse;
import com.torvovo.fittogether.model.profileabout.AccountManagerGym;
import com.torvovo.fittogether.model.profileabout.Appointments;
import com.torvovo.fittogether.model.profileabout.MyGym;
import com.torvovo.fittogether.model.search.Search;
import com.torvovo.fittogether.utilities.Constants;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomEditText;
import com.torvovo.fittogether.widgets.CustomSpinner;
import com.torvovo.fittogether.widgets.CustomTextView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity acts as its own listener in several roles. It handles clicks for three views and
 * date picks for both date fields, where isStartDate tells which field is being picked. It also
 * handles taps on search rows and load-more requests from the search adapter.
 */
public class AppointmentPostActivity extends AppCompatActivity implements View.OnClickListener, Constants,
        DatePickerDialog.OnDateSetListener, SearchAppointmentAdapter.ClickListener, OnLoadMoreListener {
    RecyclerView recyclerView;
    /**
     * Holds the gyms shown in spGym. hitGetProfileAboutRequest fills it, and a spinner position
     * indexes straight into it to set myGym.
     */
    private final List<MyGym> list = new ArrayList<>();
    private CustomTextView tvShare;
    private CustomTextView tvDate;
    private CustomTextView tvEndDate;
    private CustomTextView spGymText;
    private CustomSpinner spGym;
    private CustomSpinner spStartTime;
    private CustomSpinner spEndTime;
    private CustomEditText etName;
    private CustomEditText etTitle;
    private CustomEditText etDescription;
    /**
     * validateFields refreshes these from the text fields just before a request is sent.
     */
    private String mName, mTitle, mDescription;
    /**
     * These hold the 12-hour strings last chosen in the time spinners. validateFields rejects the
     * label texts "Start Time" and "End Time". The requests send these strings raw and also pass
     * them through Util.convert12To24.
     */
    private String mStartTime = "", mEndTime = "";
    /**
     * Dates are kept as yyyy-MM-dd strings. Each request joins one with "T" and the converted time
     * into a single timestamp string.
     */
    private String mStartDate = "", mEndDate = "";
    /**
     * Holds the id of the chosen user, which comes from the "userId" extra or from a tapped search
     * row. While it is empty, validateFields blocks saving.
     */
    private String trainerId = "";
    /**
     * A value of -1 means the intent gave no gym id. The requests then fall back to the gym
     * selected in spGym (myGym).
     */
    private int gymId = -1;
    private Dialog progressBar;
    /**
     * These four values are pre-fill data from the intent. They seed the date pickers and the
     * initial spinner selections, and they are never updated by later picks on this screen.
     */
    private String appointmentDate = "";
    private String appointmentEndDate = "";
    private String appointmentTime = "";
    private String appointmentEndTime = "";
    private String userType = "";
    private MyGym myGym = null;
    /**
     * onClick sets this before showing a picker so that onDateSet knows whether to write the start
     * date or the end date.
     */
    private boolean isStartDate = false;
    /**
     * A non-null value puts the screen in edit mode: onClick then calls hitEditAppointmentRequest,
     * which reads its id.
     */
    private Appointments appointments;
    private LinearLayout llSearchView;
    /**
     * This list is shared with mAdapter, so every change here is followed by a notify call. A
     * trailing null entry marks the loading row added by loadMore.
     */
    private List<Search> searchList = new ArrayList<>();
    private SearchAppointmentAdapter mAdapter;
    /**
     * A fresh search resets this to 1, and hitAutoSearchPageRequest increments it before each page
     * request, so the first scroll-triggered request asks for page 2.
     */
    private int page = 1;
    /**
     * Takes the remaining count from the last search reply. loadMore does nothing while this is 0.
     */
    private int totalRecords = 0;
    private boolean canLoadMore = true;
    /**
     * A successful fresh search increments this counter. A page request records the value when it
     * is sent and ignores its reply if the value has changed since.
     */
    private int searchGeneration = 0;
    /**
     * Holds the current query text. validateSearchFields sets it and hitSearchRequest reads it, so
     * the validation must run first.
     */
    private String message;


    /**
     * Removes the null loading row if it is the last entry, then calls setLoaded so the adapter
     * can ask for more again. Page replies use this on their failure paths so the spinner row does
     * not stay on screen.
     */
    private void dropLoadingRow() {
        if (!searchList.isEmpty() && searchList.get(searchList.size() - 1) == null) {
            searchList.remove(searchList.size() - 1);
            mAdapter.notifyDataSetChanged();
        }
        mAdapter.setLoaded();
    }

    /**
     * Fetches the next page of results for the current query and appends it below the loading row
     * that loadMore added.
     */
    private void hitAutoSearchPageRequest(String message) {
        if (!Util.isConnectingToInternet(AppointmentPostActivity.this)) {
            Util.showToastMsg(AppointmentPostActivity.this, "Please make sure your device is connected with internet.");

        } else {
            this.message = message.trim();
            page++;
            final String fittogether_id = Utilities.getInstance(this).getStringPreferences("fitbit_id");
            // The generation is captured now so that a reply arriving after a newer fresh search
            // can be recognised as stale.
            final int generation = searchGeneration;
            Call<GetSearchResponse> callSearchResponse = AppController.getApiService().getSearchResponse(fittogether_id, this.message, page);

            callSearchResponse.enqueue(new Callback<GetSearchResponse>() {
                @Override
                public void onResponse(@NonNull Call<GetSearchResponse> call, @NonNull Response<GetSearchResponse> response) {
                    // A newer search has already replaced searchList, so removing the last entry
                    // here would drop a real result instead of the placeholder.
                    if (generation != searchGeneration) {
                        return;
                    }
                    try {
                        // This branch is taken for an unsuccessful reply, which is treated as an
                        // empty page after a toast, and for a successful reply with a list. A
                        // successful reply whose search list is null goes to dropLoadingRow
                        // instead.
                        if (!response.isSuccessful() || response.body().getSearch() != null) {

                            List<Search> search;

                            if (response.isSuccessful()) {
                                totalRecords = response.body().getRemainingCount();
                                search = response.body().getSearch();
                            } else {
                                Util.showToastMsg(getApplicationContext(), "Something went wrong, server not responding");
                                search = new ArrayList<>();

                            }

                            // Drop the loading placeholder added by loadMore()
                            searchList.remove(searchList.size() - 1);

                            // Only entries with user type 1 or 2 are kept. A page whose entries
                            // are all of other types adds nothing, but it still ends the loading
                            // state.
                            if (!search.isEmpty()) {
                                List<Search> userDetailsArrayList = new ArrayList<>();
                                for (Search userDetail : search) {
                                    if (userDetail.getUserType() == 1 || userDetail.getUserType() == 2) {
                                        userDetailsArrayList.add(userDetail);
                                    }
                                }

                                searchList.addAll(userDetailsArrayList);
                                mAdapter.notifyDataSetChanged();
                                canLoadMore = true;
                                mAdapter.setLoaded();
                            } else {
                                canLoadMore = false;
                                mAdapter.notifyDataSetChanged();
                                mAdapter.setLoaded();
                            }

                            // Passes the latest remaining count on to the adapter.
                            mAdapter.setTotalRecords(totalRecords);
                        } else {
                            dropLoadingRow();
                        }
                    } catch (Exception e) {
                        // Any exception, such as a null body, still clears the loading row so the
                        // list does not stay stuck in its loading state.
                        Log.e("Exception", e.getMessage());
                        dropLoadingRow();
                    }
                }

                @Override
                public void onFailure(@NonNull Call<GetSearchResponse> call, @NonNull Throwable e) {
                    // The error is logged even for a stale reply, but only a current reply touches
                    // searchList.
                    Log.e("Exception", e.getMessage());
                    if (generation != searchGeneration) {
                        return;
                    }
                    dropLoadingRow();
                }
            });
        }
    }

    /**
     * Runs a fresh search while the user types. It resets paging to page 1 and replaces
     * searchList, and it shows no progress dialog, so typing is not blocked.
     */
    private void hitAutoSearchRequest(String message) {
        if (!Util.isConnectingToInternet(AppointmentPostActivity.this)) {
            Util.showToastMsg(AppointmentPostActivity.this, "Please make sure your device is connected with internet.");

        } else {
            this.message = message.trim();
            page = 1;
            final String fittogether_id = Utilities.getInstance(this).getStringPreferences("fitbit_id");
            Call<GetSearchResponse> callSearchResponse = AppController.getApiService().getSearchResponse(fittogether_id, this.message, page);

            callSearchResponse.enqueue(new Callback<GetSearchResponse>() {
                @Override
                public void onResponse(@NonNull Call<GetSearchResponse> call, @NonNull Response<GetSearchResponse> response) {
                    try {
                        if (response.isSuccessful() && response.body().getSearch() != null) {

                            // totalRecords is updated before the list is rebuilt, so loadMore sees
                            // the new count on the next scroll.
                            totalRecords = response.body().getRemainingCount();
                            // A page request still in flight answers for the old list, so it is
                            // ignored.
                            searchGeneration++;

                            // Clearing the list also drops any loading row left by a page request
                            // that was in flight.
                            if (response.body().getSearch().isEmpty()) {
                                searchList.clear();
                                mAdapter.notifyDataSetChanged();
                            } else {
                                searchList.clear();
                                List<Search> userDetailsArrayList = new ArrayList<>();
                                // The same type filter as in the page request applies: only user
                                // types 1 and 2 are listed.
                                for (Search userDetail : response.body().getSearch()) {
                                    if (userDetail.getUserType() == 1 || userDetail.getUserType() == 2) {
                                        userDetailsArrayList.add(userDetail);
                                    }
                                }

                                searchList.addAll(userDetailsArrayList);
                                mAdapter.notifyDataSetChanged();
                            }

                            // Resets the adapter's loading flag so that scrolling the new list can
                            // trigger a load-more again.
                            mAdapter.setLoaded();
                            mAdapter.setTotalRecords(totalRecords);
                        }
                    } catch (Exception e) {
                        Log.e("Exception", e.getMessage());
                    }
                }

                @Override
                public void onFailure(@NonNull Call<GetSearchResponse> call, @NonNull Throwable e) {
                    Log.e("Exception", e.getMessage());
                }
            });
        }
    }

    /**
     * Validates the gym choice and sends a create request. The start and end timestamps are the
     * yyyy-MM-dd date, "T", and the 24-hour form of the chosen time.
     */
    private void hitCreateAppointmentRequest() {
        if (!Util.isConnectingToInternet(AppointmentPostActivity.this)) {
            Util.showToastMsg(AppointmentPostActivity.this, "Please make sure your device is connected with internet.");
        } else {
            final String fittogether_id = Utilities.getInstance(this).getStringPreferences("fitbit_id");
            final String userId = Utilities.getInstance(this).getStringPreferences("userID");
            String gymid = "";
            final String start_time = (mStartDate + "T" + Util.convert12To24(mStartTime));
            final String end_time = (mEndDate + "T" + Util.convert12To24(mEndTime));

            // A gym id from the intent takes precedence. Otherwise the spinner selection is used,
            // and with neither the method stops before the progress dialog is shown.
            if (gymId == -1) {
                if (myGym == null) {
                    Util.showToastMsg(this, "Please select gym");
                    return;
                } else {
                    gymid = myGym.getId() + "";
                }
            } else {
                gymid = gymId + "";
            }

            // The dialog is shown only after the gym check, so the early return above cannot leave
            // it open.
            progressBar.show();

            // The request carries the combined timestamps along with the raw 12-hour time strings.
            Call<Object> postAppointmentResponse = AppController.getApiService().createAppointmentPost(fittogether_id, userId, trainerId, mTitle, mDescription, gymid, start_time, mStartTime, end_time, mEndTime);
            postAppointmentResponse.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                    Util.dismissDialog(progressBar);
                    try {
                        if (!response.isSuccessful()) {
                            Util.showToastMsg(getApplicationContext(), "Something went wrong, server not responding");
                            return;
                        }
                        Util.showToastMsg(getApplicationContext(), "Appointment created successfully");
                        // On success the activity closes; on any failure it stays open with the
                        // entered values intact.
                        finish();
                    } catch (Exception e) {
                        Util.showToastMsg(getApplicationContext(), "Something went wrong");
                    }
                }

                @Override
                public void onFailure(@NonNull Call<Object> call, @NonNull Throwable e) {
                    Util.dismissDialog(progressBar);
                    Log.e("Failure", e.getMessage());
                    Util.showToastMsg(getApplicationContext(), "Something went wrong, server not responding");
                }
            });

        }
    }

    /**
     * Works like hitCreateAppointmentRequest but also sends the existing appointment id. onClick
     * calls it only when appointments is non-null.
     */
    private void hitEditAppointmentRequest() {
        if (!Util.isConnectingToInternet(AppointmentPostActivity.this)) {
            Util.showToastMsg(AppointmentPostActivity.this, "Please make sure your device is connected with internet.");
        } else {
            final String fittogether_id = Utilities.getInstance(this).getStringPreferences("fitbit_id");
            final String userId = Utilities.getInstance(this).getStringPreferences("userID");
            String gymid = "";
            final String start_time = (mStartDate + "T" + Util.convert12To24(mStartTime));
            final String end_time = (mEndDate + "T" + Util.convert12To24(mEndTime));
            // The id is read before the gym check, so appointments must already be set.
            final String appointmentId = appointments.getId().toString();

            if (gymId == -1) {
                if (myGym == null) {
                    Util.showToastMsg(this, "Please select gym");
                    return;
                } else {
                    gymid = myGym.getId() + "";
                }
            } else {
                gymid = gymId + "";
            }

            progressBar.show();

            Call<Object> postAppointmentResponse = AppController.getApiService().editAppointmentPost(fittogether_id,
                    appointmentId, userId, trainerId, mTitle, mDescription, gymid, start_time, mStartTime, end_time, mEndTime);
            postAppointmentResponse.enqueue(new Callback<Object>() {
                @Override
                public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                    Util.dismissDialog(progressBar);
                    try {
                        if (!response.isSuccessful()) {
                            Util.showToastMsg(getApplicationContext(), "Something went wrong, server not responding");
                            return;
                        }
                        // The success message is the same text as for creation.
                        Util.showToastMsg(getApplicationContext(), "Appointment created successfully");
                        finish();
                    } catch (Exception e) {
                        Util.showToastMsg(getApplicationContext(), "Something went wrong");
                    }
                }

                @Override
                public void onFailure(@NonNull Call<Object> call, @NonNull Throwable e) {
                    Util.dismissDialog(progressBar);
                    Log.e("Failure", e.getMessage());
                    Util.showToastMsg(getApplicationContext(), "Something went wrong, server not responding");
                }
            });

        }
    }

    /**
     * Loads the current user's gyms into list and then builds the gym spinner from it. The spinner
     * is only built from inside this reply.
     */
    private void hitGetProfileAboutRequest() {
        if (!Util.isConnectingToInternet(AppointmentPostActivity.this)) {
            Util.showToastMsg(AppointmentPostActivity.this, "Please make sure your device is connected with internet.");

        } else {
            final String fittogether_id = Utilities.getInstance(this).getStringPreferences("fitbit_id");
            progressBar.show();
            Call<GetProfileAboutResponse> call = AppController.getApiService().getProfileAboutResponse(fittogether_id);
            call.enqueue(new Callback<GetProfileAboutResponse>() {
                @Override
                public void onResponse(@NonNull Call<GetProfileAboutResponse> call, @NonNull Response<GetProfileAboutResponse> response) {
                    Util.dismissDialog(progressBar);
                    try {

                        // A null body raises an exception here. It is caught below, so in that
                        // case setMyGymAdapter never runs and spGym gets no adapter.
                        List<MyGym> resources = response.body().getMyGyms();

                        if (!resources.isEmpty()) {
                            // New gyms are appended without clearing, which relies on this request
                            // running once from onCreate.
                            list.addAll(resources);
                        }

                        // Account managers also get their own gym in the list
                        if (AppController.getUser_2().getUserType() == 3) {
                            // The account gym comes as a different type, so its id, name and
                            // address are copied into a new MyGym for the spinner.
                            AccountManagerGym managerGym = response.body().getAccountGym();

                            if (managerGym != null) {
                                MyGym myGym = new MyGym();
                                myGym.setId(managerGym.getId());
                                myGym.setGymName(managerGym.getName());
                                myGym.setGymAddress(managerGym.getAddress());
                                list.add(myGym);
                            }
                        }

                        setMyGymAdapter();
                    } catch (Exception e) {
                        Log.e("Exception", e.getMessage());
                    }
                }

                @Override
                public void onFailure(@NonNull Call<GetProfileAboutResponse> call, @NonNull Throwable e) {
                    Util.dismissDialog(progressBar);
                    Log.e("Exception", e.getMessage());
                    Util.showToastMsg(getApplicationContext(), "Something went wrong, server not responding");
                }
            });
        }
    }

    /**
     * Runs an explicit search from the keyboard's search action using message. Unlike the typing
     * search, it shows the progress dialog and reports an empty result with a toast.
     */
    private void hitSearchRequest() {
        if (!Util.isConnectingToInternet(AppointmentPostActivity.this)) {
            Util.showToastMsg(AppointmentPostActivity.this, "Please make sure your device is connected with internet.");
        } else {
            final String fittogether_id = Utilities.getInstance(this).getStringPreferences("fitbit_id");
            page = 1;
            progressBar.show();
            Call<GetSearchResponse> callSearchResponse = AppController.getApiService().getSearchResponse(fittogether_id, message, page);

            callSearchResponse.enqueue(new Callback<GetSearchResponse>() {
                @Override
                public void onResponse(@NonNull Call<GetSearchResponse> call, @NonNull Response<GetSearchResponse> response) {
                    Util.dismissDialog(progressBar);
                    try {
                        if (response.isSuccessful() && response.body().getSearch() != null) {
                            totalRecords = response.body().getRemainingCount();
                            // Like the typing search, this makes replies from in-flight page
                            // requests stale.
                            searchGeneration++;
                            if (response.body().getSearch().isEmpty()) {
                                Util.showToastMsg(getApplicationContext(), "No result found");
                                searchList.clear();
                                mAdapter.notifyDataSetChanged();
                            } else {
                                searchList.clear();

                                List<Search> userDetailsArrayList = new ArrayList<>();
                                for (Search userDetail : response.body().getSearch()) {
                                    if (userDetail.getUserType() == 1 || userDetail.getUserType() == 2) {
                                        userDetailsArrayList.add(userDetail);
                                    }
                                }

                                searchList.addAll(userDetailsArrayList);

                                mAdapter.notifyDataSetChanged();
                            }

                            mAdapter.setLoaded();
                            mAdapter.setTotalRecords(totalRecords);
                        }
                    } catch (Exception e) {
                        Log.e("Exception", e.getMessage());
                    }
                }

                @Override
                public void onFailure(@NonNull Call<GetSearchResponse> call, @NonNull Throwable e) {
                    Util.dismissDialog(progressBar);
                    Log.e("Exception", e.getMessage());
                    Util.showToastMsg(getApplicationContext(), "Something went wrong, server not responding");
                }
            });
        }
    }

    /**
     * Wires the name field to the search. Typing more than two characters shows the results panel
     * and searches, and clearing the field hides and empties it. Lengths of one or two characters
     * leave the current panel and results as they are.
     */
    private void initSearch() {
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For example, typing "a", then "ab", sends nothing; "abc" sends the first
                // request, and each further character sends another.
                if (s.length() > 2) {
                    llSearchView.setVisibility(View.VISIBLE);
                    hitAutoSearchRequest(s.toString());
                } else if (s.length() == 0) {
                    llSearchView.setVisibility(View.GONE);
                    searchList.clear();
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

        etName.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key hides the keyboard and runs the explicit search when the field
                // has text. Returning true consumes the action; any other action falls through to
                // the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Util.hideSoftKeyboard(getApplicationContext(), etName);
                    if (validateSearchFields()) {
                        hitSearchRequest();
                    }
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Sets up the toolbar title, colour and back arrow; the arrow closes the activity.
     */
    private void initToolBar() {
        Toolbar mToolbar = findViewById(R.id.toolbar);

        mToolbar.setTitle(getString(R.string.lblAppointment));
        mToolbar.setTitleTextColor(getResources().getColor(R.color.colorPrimary));

        mToolbar.setNavigationIcon(R.drawable.ic_back_arrow_left);
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Looks up the views and builds the results list. searchList is handed to the adapter, so
     * later changes here are drawn after each notify call. The activity is registered as the
     * adapter's load-more listener and as the click target for the share and date views.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initialize() {
        tvShare = findViewById(R.id.tvShare);
        tvDate = findViewById(R.id.tvDate);
        tvEndDate = findViewById(R.id.tvEndDate);
        spGymText = findViewById(R.id.spGymText);
        etName = findViewById(R.id.etName);
        etTitle = findViewById(R.id.etTitle);
        etDescription = findViewById(R.id.etDescription);
        spGym = findViewById(R.id.spGym);
        spStartTime = findViewById(R.id.spStartTime);
        spEndTime = findViewById(R.id.spEndTime);
        ScrollView rlMainView = findViewById(R.id.rlMainView);
        llSearchView = findViewById(R.id.llSearchView);
        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(AppointmentPostActivity.this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), linearLayoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);
        mAdapter = new SearchAppointmentAdapter(recyclerView, searchList, this, this);
        mAdapter.setOnLoadMoreListener(this);
        recyclerView.setAdapter(mAdapter);

        tvShare.setOnClickListener(this);
        tvDate.setOnClickListener(this);
        tvEndDate.setOnClickListener(this);

        // Touching the form hides the search panel. Returning false lets the ScrollView still
        // handle the touch, so scrolling keeps working.
        rlMainView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                llSearchView.setVisibility(View.GONE);
                return false;
            }
        });

        llSearchView.setVisibility(View.GONE);
    }

    /**
     * Starts loading the next page. It only acts when the server reported remaining records and at
     * least five rows are shown.
     */
    private void loadMore() {
        if (totalRecords > 0) {
            boolean isConnectionAvaiable = Util.isConnectingToInternet(this);
            if (searchList != null && searchList.size() >= 5) {
                try {
                    if (!isConnectionAvaiable) {
                        Util.showToastMsg(AppointmentPostActivity.this, "Please make sure your device is connected with internet.");
                    } else {
                        // A null entry shows the loading row until the next page arrives
                        searchList.add(null);
                        // The insert notice is posted to run after the current RecyclerView pass,
                        // because RecyclerView does not allow adapter changes while it is in a
                        // scroll or layout callback.
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.notifyItemInserted(searchList.size() - 1);
                            }
                        });
                        // The page request removes the null row when its reply arrives.
                        hitAutoSearchPageRequest(etName.getText().toString().trim());
                    }
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }
        }
    }

    /**
     * Fills the end-time spinner and chooses its first selection, then records each later pick in
     * mEndTime.
     */
    private void setEndTimeAdapter() {
        List<String> endTimes_name_List = Arrays.asList(getResources().getStringArray(R.array.end_times_array));

        ArrayAdapter<String> endTimesAdapter = new ArrayAdapter<>(
                this, android.R.layout.simple_spinner_item, endTimes_name_List);
        endTimesAdapter.setDropDownViewResource(R.layout.item_spinner);
        spEndTime.setAdapter(endTimesAdapter);

        // Without a given end time, preselect two slots after the start time
        if (!appointmentTime.equals("") && appointmentTime != null && appointmentEndTime.equals("")) {
            // For example, if the start time is at index 3 of a 10-item list, index 5 is selected.
            // At index 8, index 9 is selected; at index 9 it stays at 9. If the start time is not
            // found, indexOf gives -1 and index 1 is selected.
            int spinnerPosition = endTimes_name_List.indexOf(appointmentTime);
            if (endTimes_name_List.size() > spinnerPosition + 2) {
                spEndTime.setSelection(spinnerPosition + 2);
            } else if (endTimes_name_List.size() > spinnerPosition + 1) {
                spEndTime.setSelection(spinnerPosition + 1);
            } else {
                spEndTime.setSelection(spinnerPosition);
            }
        } else if (!appointmentEndTime.equals("") && appointmentEndTime != null) {
            // An explicit end time from the intent is selected as given.
            int spinnerPosition = endTimes_name_List.indexOf(appointmentEndTime);
            spEndTime.setSelection(spinnerPosition);
        } else {
            spEndTime.setSelection(0);
        }

        // The listener is attached after setSelection. The spinner reports its selection once it
        // lays out, which is how mEndTime first gets a value.
        spEndTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    ((TextView) parent.getChildAt(0))
                            .setTextColor(getResources().getColor(R.color.textColorLightBlack));
                    // Only the text of the chosen item is stored; the colour and font lines
                    // restyle the collapsed spinner view.
                    mEndTime = parent.getItemAtPosition(position).toString();
                    ((TextView) parent.getChildAt(0)).setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font)));
                } catch (Exception e) {
                    Log.d("Exception ", e.getMessage());
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Builds the gym spinner over list. ArrayAdapter labels each entry with MyGym.toString().
     * Selecting a row stores the matching MyGym in myGym, which is used when no gym id came in the
     * intent.
     */
    private void setMyGymAdapter() {
        ArrayAdapter<MyGym> gymAdapter = new ArrayAdapter<>(this,
                R.layout.item_spinner_text, list);
        gymAdapter.setDropDownViewResource(R.layout.item_spinner);
        spGym.setAdapter(gymAdapter);

        spGym.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // This guard keeps list.get from running while the spinner is empty.
                if (!list.isEmpty()) {
                    try {
                        ((TextView) parent.getChildAt(0))
                                .setTextColor(getResources().getColor(R.color.textColorLightBlack));
                        myGym = list.get(position);
                        ((TextView) parent.getChildAt(0)).setTypeface(Typeface.createFromAsset(getApplication().getAssets(), getString(R.string.font)));
                    } catch (Exception e) {
                        Log.d("Exception ", e.getMessage());
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Selecting position 0 makes the first gym the default choice, once the listener has
        // reported it.
        spGym.setSelection(0);
    }

    /**
     * Fills the start-time spinner, preselects the time from the intent if one was given, and
     * records each pick in mStartTime.
     */
    private void setStartTimeAdapter() {
        List<String> startTimes_name_List = Arrays.asList(getResources().getStringArray(R.array.start_times_array));

        ArrayAdapter<String> startTimesAdapter = new ArrayAdapter<>(
                this, android.R.layout.simple_spinner_item, startTimes_name_List);
        startTimesAdapter.setDropDownViewResource(R.layout.item_spinner);
        spStartTime.setAdapter(startTimesAdapter);

        if (!appointmentTime.equals("") && appointmentTime != null) {
            int spinnerPosition = startTimes_name_List.indexOf(appointmentTime);
            spStartTime.setSelection(spinnerPosition);
        } else {
            spStartTime.setSelection(0);
        }

        spStartTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    ((TextView) parent.getChildAt(0))
                            .setTextColor(getResources().getColor(R.color.textColorLightBlack));
                    mStartTime = parent.getItemAtPosition(position).toString();
                    ((TextView) parent.getChildAt(0)).setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.font)));
                } catch (Exception e) {
                    Log.d("Exception ", e.getMessage());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Copies the text fields into members and checks the form in a fixed order. It stops at the
     * first problem with a toast. Both name checks share one message, so a typed name that was not
     * picked from the results is rejected the same way as an empty one.
     */
    private boolean validateFields() {
        mName = etName.getText().toString().trim();
        mDescription = etDescription.getText().toString().trim();
        mTitle = etTitle.getText().toString().trim();

        if (mName.length() < 2) {
            Util.showToastMsg(AppointmentPostActivity.this, "Please select username");
            return false;
        } else if (trainerId.equalsIgnoreCase("")) {
            Util.showToastMsg(AppointmentPostActivity.this, "Please select username");
            return false;
        } else if (mTitle.length() < 2) {
            Util.showToastMsg(AppointmentPostActivity.this, "Please enter title");
            return false;
        } else if (mDescription.length() < 2) {
            Util.showToastMsg(AppointmentPostActivity.this, "Please enter description");
            return false;
        } else if (mStartDate.length() < 2) {
            Util.showToastMsg(AppointmentPostActivity.this, "Please select start date");
            return false;
        } else if (mStartTime.equalsIgnoreCase("Start Time")) {
            Util.showToastMsg(AppointmentPostActivity.this, "Please select start time");
            return false;
        } else if (mEndDate.length() < 2) {
            Util.showToastMsg(AppointmentPostActivity.this, "Please select end date");
            return false;
        } else if (mEndTime.equalsIgnoreCase("End Time")) {
            Util.showToastMsg(AppointmentPostActivity.this, "Please select end time");
            return false;
        } else if (isEndDateBeforeStart()) {
            Util.showToastMsg(AppointmentPostActivity.this, "Please select correct date");
            return false;
        } else if (mStartTime.isEmpty() && mEndTime.isEmpty()) {
            return true;
        } else if (mStartDate.equals(mEndDate)) {
            // On a single day the end time must come after the start time
            try {
                String startTime = Util.convert12To24(mStartTime);
                String endTime = Util.convert12To24(mEndTime);
                // The times are compared only when both dates are the same day. The form passes
                // only when Util.isTimeAfter(start, end) returns true.
                if (!Util.isTimeAfter(timeFormat.parse(startTime), timeFormat.parse(endTime))) {
                    Util.showToastMsg(AppointmentPostActivity.this, "Please select correct time");
                    return false;
                } else {
                    return true;
                }
            } catch (Exception e) {
                Log.d("dateFormat", e.getMessage());
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Compares the two yyyy-MM-dd strings as dates. If either cannot be parsed, it returns false,
     * so the order check is skipped rather than failing.
     */
    private boolean isEndDateBeforeStart() {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            return dateFormat.parse(mEndDate).before(dateFormat.parse(mStartDate));
        } catch (ParseException e) {
            Log.e("Error", e.toString());
            return false;
        }
    }

    /**
     * Stores the trimmed query in message for hitSearchRequest. At least one non-space character
     * is required.
     */
    private boolean validateSearchFields() {
        message = etName.getText().toString().trim();
        if (message.length() < 1) {
            Util.showToastMsg(this, "Please type something to search");
            return false;
        }
        return true;
    }

    /**
     * While the search panel is open, the first back press only closes the panel.
     */
    @Override
    public void onBackPressed() {
        if (llSearchView.getVisibility() == View.VISIBLE) {
            llSearchView.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Dispatches clicks from the share button and the two date fields. Each date field sets
     * isStartDate before opening the picker.
     */
    @Override
    public void onClick(View view) {
        if (view == tvShare) {
            if (validateFields()) {
                if (appointments == null) {
                    hitCreateAppointmentRequest();
                } else {
                    hitEditAppointmentRequest();
                }
            }
        } else if (view == tvDate) {
            isStartDate = true;
            DatePickerDialog datePickerDialog;
            // The picker starts at the intent's yyyy-MM-dd date, with the month reduced by one
            // because the picker counts months from 0 like Calendar. Without such a date it opens
            // on today.
            if (!appointmentDate.equals("") && appointmentDate != null) {
                String[] mDateArray = appointmentDate.split("-");
                int mYear = Integer.parseInt(mDateArray[0]);
                int mMonth = Integer.parseInt(mDateArray[1]);
                int mDay = Integer.parseInt(mDateArray[2]);
                datePickerDialog = DatePickerDialog.newInstance(AppointmentPostActivity.this, mYear, mMonth - 1, mDay);
            } else {
                Calendar now = Calendar.getInstance();
                datePickerDialog = DatePickerDialog.newInstance(AppointmentPostActivity.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
            }
            datePickerDialog.show(getFragmentManager(), getString(R.string.date));
        } else if (view == tvEndDate) {
            isStartDate = false;
            DatePickerDialog datePickerDialog;
            if (!appointmentEndDate.equals("") && appointmentEndDate != null) {
                String[] mDateArray = appointmentEndDate.split("-");
                int mYear = Integer.parseInt(mDateArray[0]);
                int mMonth = Integer.parseInt(mDateArray[1]);
                int mDay = Integer.parseInt(mDateArray[2]);
                datePickerDialog = DatePickerDialog.newInstance(AppointmentPostActivity.this, mYear, mMonth - 1, mDay);
            } else {
                Calendar now = Calendar.getInstance();
                datePickerDialog = DatePickerDialog.newInstance(AppointmentPostActivity.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
            }
            datePickerDialog.show(getFragmentManager(), " Date");
        }
    }


    /**
     * Order matters here. The dialog must exist before any request, and initialize must run before
     * the extras are read, because the extras write into the views. The gym request is
     * asynchronous, so the extras are applied while it is in flight.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_appointment);
        progressBar = Util.loadingDialog(this);
        initToolBar();
        initialize();
        hitGetProfileAboutRequest();
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("userId")) {
                trainerId = intent.getStringExtra("userId");

            }
            // The extra key is used exactly as the sender spells it.
            if (intent.hasExtra("userNmae")) {
                mName = intent.getStringExtra("userNmae");
                etName.setText(mName);
            }
            // A non-null gym name replaces the gym spinner with fixed text. The matching gym id is
            // expected in "extraGymId".
            if (intent.hasExtra("extraGymName")) {
                String gymName = intent.getStringExtra("extraGymName");
                if (gymName != null) {
                    spGymText.setVisibility(View.VISIBLE);
                    spGymText.setText(gymName);
                    spGym.setVisibility(View.GONE);
                } else {
                    spGymText.setVisibility(View.GONE);
                    spGym.setVisibility(View.VISIBLE);
                }

            }
            if (intent.hasExtra("userType")) {
                userType = intent.getStringExtra("userType");

            }
            if (intent.hasExtra("extraGymId")) {
                // The default of 0 is never used, because the value is read only when the extra
                // exists.
                gymId = intent.getIntExtra("extraGymId", 0);

            }
            if (intent.hasExtra("extra_appointment_date")) {
                appointmentDate = intent.getStringExtra("extra_appointment_date");
                // The date is split on "-" as year, month and day for display. Without a separate
                // end-date extra, the end date is set to the same day.
                String[] mDateArray = appointmentDate.split("-");
                int mYear = Integer.parseInt(mDateArray[0]);
                int mDay = Integer.parseInt(mDateArray[2]);
                int mMonth = Integer.parseInt(mDateArray[1]);
                tvDate.setText(Util.getAmericanDate(mMonth, mDay, mYear, "-"));
                mStartDate = appointmentDate;
                if (!intent.hasExtra("extra_appointment_end_date")) {
                    tvEndDate.setText(Util.getAmericanDate(mMonth, mDay, mYear, "-"));
                    mEndDate = appointmentDate;

                }
            }
            if (intent.hasExtra("extra_appointment_end_date")) {
                try {
                    appointmentEndDate = intent.getStringExtra("extra_appointment_end_date");
                    String[] mDateArray = appointmentEndDate.split("-");
                    int mYear = Integer.parseInt(mDateArray[0]);
                    int mDay = Integer.parseInt(mDateArray[2]);
                    int mMonth = Integer.parseInt(mDateArray[1]);
                    tvEndDate.setText(Util.getAmericanDate(mMonth, mDay, mYear, "-"));
                    mEndDate = appointmentEndDate;
                } catch (Exception e) {
                    // A malformed end date is ignored here, leaving whatever end date was set from
                    // the start date.
                    e.getStackTrace();
                }
            }

            if (intent.hasExtra("extra_appointment_time")) {
                appointmentTime = intent.getStringExtra("extra_appointment_time");
            }

            if (intent.hasExtra("extra_appointment_end_time")) {
                appointmentEndTime = intent.getStringExtra("extra_appointment_end_time");
            }
            if (intent.hasExtra("extra_appointment_obj")) {
                // An appointment object switches the screen to edit mode: title and description
                // are filled in and the button text changes.
                appointments = (Appointments) intent.getSerializableExtra("extra_appointment_obj");
                etTitle.setText(appointments.getTitle());
                etDescription.setText(appointments.getDescription());
                tvShare.setText(R.string.edit_appointment);
            }
        }

        // The name search is attached only after the prefilled name has been set, so the prefill
        // does not start a search. The time spinners come last because they read appointmentTime
        // and appointmentEndTime.
        initSearch();
        setStartTimeAdapter();
        setEndTimeAdapter();
    }

    /**
     * Handles a date picked for either field. It converts the picker's 0-based month, rejects
     * dates before today, and stores the chosen date as yyyy-MM-dd.
     */
    @SuppressLint("SimpleDateFormat")
    @Override
    public void onDateSet(DatePickerDialog view, int mYear, int mMonth, int mDay) {
        mMonth = mMonth + 1;
        String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateString, resourceDateString = "";
        try {
            // The lenient "yyyy-MM-dd" parse accepts the unpadded "Y-M-D" string, so a date such
            // as year Y, month 3, day 7 is compared correctly.
            if (!(dateFormat.parse(mYear + "-" + mMonth + "-" + mDay)).before(dateFormat.parse(currentDate))) {

                // resourceDateString holds the zero-padded form when the day has one digit
                if (mMonth >= 10) {
                    dateString = mYear + "-" + mMonth + "-" + mDay;
                    if (mDay < 10) {
                        resourceDateString = mYear + "-" + mMonth + "-0" + mDay;
                    }
                } else {
                    dateString = mYear + "-0" + mMonth + "-" + mDay;
                    if (mDay < 10) {
                        resourceDateString = mYear + "-0" + mMonth + "-0" + mDay;
                    }
                }
                // Picking a start date also resets the end date to the same day, so after a change
                // of start date the end date has to be picked again.
                if (isStartDate) {

                    tvDate.setText(Util.getAmericanDate(mMonth, mDay, mYear, "-"));
                    tvEndDate.setText(Util.getAmericanDate(mMonth, mDay, mYear, "-"));
                    mStartDate = resourceDateString;
                    if (resourceDateString.isEmpty()) {
                        mStartDate = dateString;
                        mEndDate = dateString;
                    } else {
                        mEndDate = resourceDateString;
                    }
                } else {
                    tvEndDate.setText(Util.getAmericanDate(mMonth, mDay, mYear, "-"));
                    mEndDate = resourceDateString;
                    if (resourceDateString.isEmpty()) {
                        mEndDate = dateString;
                    }
                }

            } else {
                // A past date clears only the field being picked; the other date keeps its value.
                Util.showToastMsg(AppointmentPostActivity.this, "Please select current or coming date");
                if (isStartDate) {
                    tvDate.setText("");
                    mStartDate = "";
                } else {
                    tvEndDate.setText("");
                    mEndDate = "";
                }

            }
        } catch (ParseException e) {
            Log.e("Error", e.toString());
        }
    }

    /**
     * Handles a tapped search row. setText fires the name watcher, which shows the panel and, for
     * names longer than two characters, starts another search. The panel is hidden only
     * afterwards, so it stays closed.
     */
    @Override
    public void onItemClicked(int position, Search search) {
        etName.setText(search.getTitle());
        trainerId = search.getId() + "";
        llSearchView.setVisibility(View.GONE);
    }

    /**
     * The adapter calls this when the list is scrolled near its end.
     */
    @Override
    public void onLoadMore() {
        loadMore();
    }

    /**
     * Parses the 24-hour strings from Util.convert12To24 when validateFields compares same-day
     * times.
     */
    DateFormat timeFormat = new SimpleDateFormat("HH:mm");
}

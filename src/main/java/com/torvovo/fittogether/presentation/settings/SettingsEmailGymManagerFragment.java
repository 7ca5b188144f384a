/*
 * Gym-manager version of the email settings screen. It drops the rows with ids 1 and 2 and shows
 * the rest from one shared list. onCreate starts the fetch and onCreateView builds the list, save
 * button and toolbar. The fetch fills the list, row taps flip flags and rebind the adapter, and
 * the Save button gathers the flags for ids 3 to 7 by id. Only those five values go to a separate
 * gym-manager update call.
 */
package com.torvovo.fittogether.presentation.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.adapters.SettingEmailAdapter;
import com.torvovo.fittogether.model.apiresponse.GetSettingEmail;
import com.torvovo.fittogether.model.appmodels.EmailSetting;
import com.torvovo.fittogether.model.appmodels.UserEmail;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomButton;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingsEmailGymManagerFragment extends Fragment implements View.OnClickListener, SettingEmailAdapter.ClickListener {

    private Dialog progressBar;
    private SettingEmailAdapter mAdapter;
    /**
     * The adapter shares this object, so every update clears and refills it in place.
     */
    private final List<EmailSetting> list = new ArrayList<>();

    private SwipeRefreshLayout swipeView;
    private CustomButton btnSave;
    /**
     * Comes from the host activity's layout, not from this fragment's view.
     */
    private Toolbar toolbar;

    private void hitSettingsEmailRequest() {

        // Stops the spinner before the offline check can return.
        if (swipeView != null && swipeView.isRefreshing()) {
            swipeView.setRefreshing(false);
        }

        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }

        String fitBitId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        progressBar.show();
        Call<GetSettingEmail> call = AppController.getApiService().getSettingEmailResponse(fitBitId);
        call.enqueue(new Callback<GetSettingEmail>() {
            @Override
            public void onResponse(@NonNull Call<GetSettingEmail> call, @NonNull Response<GetSettingEmail> response) {

                Util.dismissDialog(progressBar);
                try {

                    List<EmailSetting> emailSettingList = response.body().getEmailSettings();
                    UserEmail userEmail = response.body().getUserEmail();
                    List<EmailSetting> emailSettings = new ArrayList<>();

                    // With no stored preferences, rows with ids 1 and 2 are dropped and the rest
                    // switched on. For example, server ids 1 to 10 give eight rows, ids 3 to 10,
                    // all selected.
                    if (userEmail == null) {
                        for (int i = 0; i < emailSettingList.size(); i++) {
                            EmailSetting settings = emailSettingList.get(i);
                            if (settings.getId() == 1 ||settings.getId() == 2){
                            }else {
                                settings.setSelected(true);
                                emailSettings.add(settings);
                            }
                        }

                    } else {
                        for (int i = 0; i < emailSettingList.size(); i++) {

                            EmailSetting settings = emailSettingList.get(i);
                            // Only ids 3 to 7 are mapped to UserEmail flags. Ids 8 and above keep
                            // the server's selected value.
                            if (settings.getId() == 3) {
                                if (!userEmail.getNewReview()) {
                                    settings.setSelected(false);
                                } else {
                                    settings.setSelected(true);
                                }
                            }else if (settings.getId() == 4) {
                                if (!userEmail.getAppointmentApprove()) {
                                    settings.setSelected(false);
                                } else {
                                    settings.setSelected(true);
                                }
                            }else if (settings.getId() == 5) {
                                if (!userEmail.getGroupInvitation()) {
                                    settings.setSelected(false);
                                } else {
                                    settings.setSelected(true);
                                }
                            }else if (settings.getId() == 6) {
                                if (!userEmail.getMentionedIn()) {
                                    settings.setSelected(false);
                                } else {
                                    settings.setSelected(true);
                                }
                            }else if (settings.getId() == 7) {
                                if (!userEmail.getCommentOnPost()) {
                                    settings.setSelected(false);
                                } else {
                                    settings.setSelected(true);
                                }
                            }
                            // Filtering happens after mapping, so ids 1 and 2 never reach the list
                            // on either path.
                            if (settings.getId() == 1 ||settings.getId() == 2){
                            }else {
                                emailSettings.add(settings);
                            }
                        }
                    }
                    // Replaces the contents in place so the adapter, which holds this same object,
                    // sees the new rows.
                    list.clear();
                    list.addAll(emailSettings);
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    // The list keeps its earlier rows when anything in the block throws.
                    Log.e("Exception", e.getMessage());
                    Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetSettingEmail> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
            }
        });
    }

    /**
     * Collects the five flags by row id, so row order does not matter, and sends them to the
     * gym-manager endpoint.
     */
    private void hitUpdateEmailRequest() {

        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        // Only an empty list blocks the save. A partial list still sends, with defaults for the
        // missing rows.
        if (list.isEmpty()) {
            Util.showToastMsg(getActivity(), "Email settings are not loaded yet, please refresh.");
            return;
        }
        // Each flag defaults to false. If no row with id 5 is present, groupInvitation is sent as
        // false.
        boolean newReview = false;
        boolean appointmentApprove = false;
        boolean groupInvitation = false;
        boolean mentionedIn = false;
        boolean commentOnPost = false;

        // If two rows share an id, the later row's value wins.
        for (int i = 0; i < list.size(); i++) {

            EmailSetting settings = list.get(i);
            if (settings.getId() == 3) {
                 newReview = settings.getSelected();
            }else if (settings.getId() == 4) {
                 appointmentApprove = settings.getSelected();
            }else if (settings.getId() == 5) {
                 groupInvitation = settings.getSelected();
            }else if (settings.getId() == 6) {
                 mentionedIn = settings.getSelected();
            }else if (settings.getId() == 7) {
                 commentOnPost = settings.getSelected();
            }
        }
        String fitBitId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        progressBar.show();

        // Rows with ids 8 and above are shown and can be toggled, but they are not part of this
        // request.
        Call<Object> call = AppController.getApiService().updateSettingEmailGymManagerResponse(
                fitBitId,
                newReview,
                appointmentApprove,
                groupInvitation,
                mentionedIn,
                commentOnPost
        );
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {

                Util.dismissDialog(progressBar);
                try {
                    if (response.isSuccessful()) {
                        Util.showToastMsg(getActivity(), "Email settings have been updated successfully");
                    } else {
                        // A non-2xx status shows this toast. The flags already changed in the list
                        // stay as they are.
                        Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
                    }
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
            }
        });
    }


    /**
     * Builds the list, divider, save button, toolbar and refresh handling. onCreateView calls it
     * once per view creation.
     */
    private void initialize(View view) {

        final RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        swipeView = view.findViewById(R.id.swipeView);
        btnSave = view.findViewById(R.id.btnSave);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(linearLayoutManager);
        // The divider uses the layout manager's orientation, which is vertical by default.
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),linearLayoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);
        mAdapter = new SettingEmailAdapter(list, getActivity(), this);
        recyclerView.setAdapter(mAdapter);
        // Needs the host activity to have a view with R.id.toolbar, and getActivity() to be
        // non-null, which holds during onCreateView.
        toolbar=   getActivity().findViewById(R.id.toolbar);
        Util.initToolBarBackAction(toolbar,getResources().getString(R.string.settingsTabEmail),getActivity());
        // This fragment is the click listener. onClick tells the save button apart by view
        // identity.
        btnSave.setOnClickListener(this);
        swipeView.setColorSchemeResources(R.color.colorPrimary, R.color.colorGoalOriange);
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each pull re-runs the full fetch, and any unsaved toggles in the list are
                // replaced.
                hitSettingsEmailRequest();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The dialog exists before the first fetch calls show() on it.
        progressBar = Util.loadingDialog(getActivity());
        hitSettingsEmailRequest();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_email_fragment, container, false);
        initialize(view);

        return view;
    }

    /**
     * Adds no items, although setHasOptionsMenu(true) was called in onCreate.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {


    }
    /**
     * Returning false leaves menu item handling to the activity or other fragments.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }
    @Override
    public void onClick(View v) {
        // Only the save button is handled here. Other views passed in are ignored.
        if (v==btnSave){
            hitUpdateEmailRequest();
        }

    }

    /**
     * Sets the flag and rebinds the adapter. The full notifyDataSetChanged also covers the
     * single-item notify before it.
     */
    @Override
    public void onItemHideClicked(int position) {
        list.get(position).setSelected(false);
        mAdapter.notifyItemChanged(position);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Rebinds every row so the shown state matches the flag, which hitUpdateEmailRequest later
     * reads by id.
     */
    @Override
    public void onItemShowClicked(int position) {
        list.get(position).setSelected(true);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // toolbar is null until initialize has run in onCreateView.
        if (toolbar != null) {
            Util.initToolBarBackAction(toolbar, getResources().getString(R.string.settingsTabEmail),getActivity());
        }
    }
}

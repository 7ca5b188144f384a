/*
 * Shows a trainer's email notification toggles in a pull-to-refresh list and saves them back to
 * the server. The settings request runs in onCreate and again on each pull. It merges the server's
 * setting rows with the user's stored flags by row id, then replaces the contents of list, which
 * the adapter built in onCreateView displays. Adapter callbacks flip the selected flag of a row in
 * that same list, and the Save button reads list to build the update request. progressBar is
 * created in onCreate before the first request, and both requests show it and dismiss it in their
 * callbacks.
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

/**
 * Receives its own Save clicks through View.OnClickListener and row toggle events from
 * SettingEmailAdapter through ClickListener.
 */
public class SettingsEmailTrainerFragment extends Fragment implements View.OnClickListener,
        SettingEmailAdapter.ClickListener {

    private SwipeRefreshLayout swipeView;
    private Toolbar toolbar;
    private CustomButton btnSave;

    private SettingEmailAdapter mAdapter;

    /**
     * This one instance is handed to the adapter in initialize and is refreshed only by clear and
     * addAll, never reassigned, so both requests and the toggle callbacks work on the rows the
     * adapter was given.
     */
    private final List<EmailSetting> list = new ArrayList<>();
    /**
     * Built in onCreate. Both request methods call show on it, so neither may run before onCreate
     * has assigned it.
     */
    private Dialog progressBar;

    /**
     * Fetches the setting rows and the user's stored flags, then rebuilds list from them. With no
     * connection, or when the call fails, list keeps its previous rows.
     */
    private void hitSettingsEmailRequest() {

        // Ends the pull spinner at once, because progress is shown by the loading dialog instead.
        // On the first call from onCreate, swipeView is still null because initialize has not run.
        if (swipeView != null && swipeView.isRefreshing()) {
            swipeView.setRefreshing(false);
        }

        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
        } else {
            // The user id sent to the server is read from the stored preference under the key
            // fitbit_id.
            String user_id = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
            progressBar.show();
            AppController.getApiService().getSettingEmailResponse(user_id).enqueue(new Callback<GetSettingEmail>() {
                @Override
                public void onFailure(@NonNull Call<GetSettingEmail> call, @NonNull Throwable t) {
                    Util.dismissDialog(progressBar);
                    Log.e("Exception", t.getMessage());
                    Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
                }

                @Override
                public void onResponse(@NonNull Call<GetSettingEmail> call, @NonNull Response<GetSettingEmail> response) {
                    Util.dismissDialog(progressBar);
                    // A failed HTTP status or an empty body shows the error toast and leaves list
                    // unchanged.
                    if (!response.isSuccessful() || response.body() == null) {
                        Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
                        return;
                    }
                    // A null settings list throws inside this try. The exception is only logged,
                    // and list keeps its previous rows.
                    try {
                        List<EmailSetting> emailSettingList = response.body().getEmailSettings();
                        UserEmail userEmail = response.body().getUserEmail();
                        // Rows are gathered into a new list first, so list is touched only after
                        // the whole mapping has run without throwing.
                        List<EmailSetting> newList = new ArrayList<>();
                        // With no stored user flags, every row except id 3 is turned on. For
                        // example, ids 1 to 7 from the server give six rows, all selected.
                        if (userEmail == null) {
                            for (int i = 0; i < emailSettingList.size(); i++) {
                                EmailSetting setting = emailSettingList.get(i);
                                if (setting.getId() != 3) {
                                    setting.setSelected(true);
                                    newList.add(setting);
                                }
                            }
                        } else {
                            // With stored flags, ids 1, 2, 4, 5, 6 and 7 each take their state
                            // from one UserEmail flag. Any other id keeps the selected value it
                            // arrived with. For example, getNewRating false with every other flag
                            // true gives row 1 off and the rest on.
                            for (int i = 0; i < emailSettingList.size(); i++) {
                                EmailSetting setting = emailSettingList.get(i);
                                if (setting.getId() == 1) {
                                    if (!userEmail.getNewRating()) {
                                        setting.setSelected(false);
                                    } else {
                                        setting.setSelected(true);
                                    }
                                } else if (setting.getId() == 2) {
                                    if (!userEmail.getNewAppointmentRequest()) {
                                        setting.setSelected(false);
                                    } else {
                                        setting.setSelected(true);
                                    }
                                } else if (setting.getId() == 4) {
                                    if (!userEmail.getAppointmentApprove()) {
                                        setting.setSelected(false);
                                    } else {
                                        setting.setSelected(true);
                                    }
                                } else if (setting.getId() == 5) {
                                    if (!userEmail.getGroupInvitation()) {
                                        setting.setSelected(false);
                                    } else {
                                        setting.setSelected(true);
                                    }
                                } else if (setting.getId() == 6) {
                                    if (!userEmail.getMentionedIn()) {
                                        setting.setSelected(false);
                                    } else {
                                        setting.setSelected(true);
                                    }
                                } else if (setting.getId() == 7) {
                                    if (!userEmail.getCommentOnPost()) {
                                        setting.setSelected(false);
                                    } else {
                                        setting.setSelected(true);
                                    }
                                }
                                // The id 3 row is dropped in both branches, so it is never
                                // displayed and never read by hitUpdateEmailRequest.
                                if (setting.getId() != 3)
                                    newList.add(setting);
                            }
                        }
                        // The contents are replaced rather than the reference, so the list the
                        // adapter holds stays current.
                        list.clear();
                        list.addAll(newList);
                        // mAdapter is assigned in initialize, which runs from onCreateView. A
                        // response arriving before that throws here after list has already been
                        // refilled, and the catch only logs it.
                        mAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        Log.e("Exception", e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Sends the current toggle state of list. A flag whose row is missing from list is sent as
     * false. Before the first load has filled list, nothing is sent.
     */
    private void hitUpdateEmailRequest() {
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
        } else if (list.isEmpty()) {
            Util.showToastMsg(getActivity(), "Email settings are not loaded yet, please refresh.");
        } else {
            // Rows with an id outside 1, 2, 4, 5, 6 and 7 are visited but change no flag.
            boolean newRatingReceived = false;
            boolean newAppRequest = false;
            boolean appAccepted = false;
            boolean groupInvites = false;
            boolean mentionedPost = false;
            boolean commentPost = false;
            for (int i = 0; i < list.size(); i++) {
                EmailSetting setting = list.get(i);
                if (setting.getId() == 1) {
                    newRatingReceived = setting.getSelected();
                } else if (setting.getId() == 2) {
                    newAppRequest = setting.getSelected();
                } else if (setting.getId() == 4) {
                    appAccepted = setting.getSelected();
                } else if (setting.getId() == 5) {
                    groupInvites = setting.getSelected();
                } else if (setting.getId() == 6) {
                    mentionedPost = setting.getSelected();
                } else if (setting.getId() == 7) {
                    commentPost = setting.getSelected();
                }
            }
            String user_id = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
            progressBar.show();
            // The six flags go in the order rating, appointment request, appointment approve,
            // group invite, mention, comment. This order must match the service method's parameter
            // order.
            AppController.getApiService().updateSettingEmailTrainerResponse(user_id, newRatingReceived, newAppRequest, appAccepted, groupInvites, mentionedPost, commentPost).enqueue(new Callback<Object>() {
                @Override
                public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                    Util.dismissDialog(progressBar);
                    Log.e("Exception", t.getMessage());
                    Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
                }

                @Override
                public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                    Util.dismissDialog(progressBar);
                    try {
                        // Only the HTTP status decides which toast appears; the response body is
                        // not read.
                        if (response.isSuccessful()) {
                            Util.showToastMsg(getActivity(), "Email settings have been updated successfully");
                        } else {
                            Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
                        }
                    } catch (Exception e) {
                        Log.e("Exception", e.getMessage());
                    }
                }
            });

        }
    }

    private void initialize(View v) {
        swipeView = v.findViewById(R.id.swipeView);

        RecyclerView recyclerView = v.findViewById(R.id.recycler_view);
        btnSave = v.findViewById(R.id.btnSave);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(mLayoutManager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(),
                ((LinearLayoutManager) mLayoutManager).getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);

        // The adapter gets this fragment as its ClickListener, so row toggles come back to
        // onItemHideClicked and onItemShowClicked as positions in list.
        mAdapter = new SettingEmailAdapter(list, getActivity(), this);
        recyclerView.setAdapter(mAdapter);

        // The toolbar is looked up in the hosting activity, not in this fragment's layout.
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);

        Util.initToolBarBackAction(toolbar, getResources().getString(R.string.settingsTabEmail), getActivity());
        btnSave.setOnClickListener(this);

        swipeView.setColorSchemeResources(R.color.colorPrimary, R.color.colorGoalOriange);

        // A pull reloads from the server and discards any toggles that have not been saved.
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                hitSettingsEmailRequest();
            }
        });
    }


    @Override
    public void onClick(View v) {
        // btnSave is the only view given this listener in initialize, so clicks from any other
        // view do nothing.
        if (v == btnSave) {
            hitUpdateEmailRequest();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Created before the first request, because hitSettingsEmailRequest calls show on it.
        progressBar = Util.loadingDialog(getActivity());

        // The first load starts before the view and adapter exist; see onResponse for what happens
        // if it returns early.
        hitSettingsEmailRequest();
    }

    /**
     * Adds no items, so enabling the options menu in onCreate puts nothing into it.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // DO NOTHING
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false leaves every menu item for other handlers to process.
        return false;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.settings_email_fragment, container, false);

        // init all widgets
        initialize(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar belongs to the activity and is not rebuilt with this fragment's view, so its
        // title and back action are applied again on every resume.
        if (toolbar != null) {
            Util.initToolBarBackAction(toolbar, getResources().getString(R.string.settingsTabEmail), getActivity());
        }
    }

    @Override
    public void onItemHideClicked(int position) {
        // Changes only the model flag and redraws the list. The server sees the change only when
        // Save is pressed.
        EmailSetting emailSetting = list.get(position);
        emailSetting.setSelected(false);
        mAdapter.notifyItemChanged(position);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemShowClicked(int position) {
        // Same as onItemHideClicked but turns the row on. position indexes list directly, so it
        // must be in range.
        EmailSetting emailSetting = list.get(position);
        emailSetting.setSelected(true);
        mAdapter.notifyDataSetChanged();
    }
}

/*
 * Loads the user's email notification settings from the server into one shared list and shows them
 * in a RecyclerView. Each row can be switched on or off, and Save sends all ten flags back.
 * onCreate creates the loading dialog and starts the fetch, and onCreateView builds the toolbar,
 * list and pull-to-refresh. The adapter, the fetch callback, the row click callbacks and the save
 * request all read or write the same list object. The fetch replaces the list's contents, the
 * click callbacks flip one row's selected flag, and the save reads the flags by position.
 */
package com.torvovo.fittogether.presentation.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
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
import com.torvovo.fittogether.widgets.CustomTextView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the row click listener for its own adapter, so row taps change the entries of the list
 * field directly.
 */
public class SettingsEmailFragment extends Fragment implements View.OnClickListener, SettingEmailAdapter.ClickListener {

    private Toolbar toolbarSetting;
    private CustomTextView toolbarBtn;

    private Dialog progressBar;
    private SettingEmailAdapter mAdapter;
    /**
     * Final and handed to the adapter in initialize. Updates must change this object in place,
     * because the adapter would not see a newly assigned list.
     */
    private final List<EmailSetting> list = new ArrayList<>();
    private SwipeRefreshLayout swipeView;

    private void initToolBar(View view) {

        // The toolbar and its text button come from this fragment's own inflated layout, so this
        // must run after inflation in onCreateView.
        toolbarSetting = view.findViewById(R.id.toolbarSetting);
        toolbarBtn = view.findViewById(R.id.tvSettingToolbar);
        toolbarBtn.setVisibility(View.VISIBLE);
        toolbarBtn.setText("Save");

        // The toolbar text button is the only way the save request is started. The empty onClick
        // below handles nothing.
        toolbarBtn.setOnClickListener(view1 -> hitUpdateEmailRequest());
        // Sets the title from the email tab string and wires the back action to the host activity.
        Util.initToolBarBackAction(toolbarSetting, getResources().getString(R.string.settingsTabEmail),requireActivity());
    }

    /**
     * Fetches the settings and rebuilds the list. It is called once from onCreate and again on
     * each pull-to-refresh.
     */
    private void hitSettingsEmailRequest() {

        // Stops the swipe spinner first, before the offline check can return, so a refresh started
        // while offline does not keep spinning.
        if (swipeView != null && swipeView.isRefreshing()) {
            swipeView.setRefreshing(false);
        }

        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }

        // The stored fitbit_id preference is the only user key sent with the request.
        String fitBitId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        // Relies on onCreate having created progressBar before this first call.
        progressBar.show();
        Call<GetSettingEmail> call = AppController.getApiService().getSettingEmailResponse(fitBitId);
        call.enqueue(new Callback<GetSettingEmail>() {
            @Override
            public void onResponse(@NonNull Call<GetSettingEmail> call, @NonNull Response<GetSettingEmail> response) {

                Util.dismissDialog(progressBar);
                // Any exception here is logged and reported to the user, and the list keeps its
                // previous contents. This includes a null body on an error response.
                try {

                    // The server rows are updated in place and then copied into a new list, so
                    // list is only touched after every row has been processed.
                    List<EmailSetting> emailSettingList = response.body().getEmailSettings();
                    UserEmail userEmail = response.body().getUserEmail();
                    List<EmailSetting> emailSettings = new ArrayList<>();

                    // With no stored user preferences, every row starts switched on.
                    if (userEmail == null) {
                        for (int i = 0; i < emailSettingList.size(); i++) {
                            EmailSetting settings = emailSettingList.get(i);
                            settings.setSelected(true);
                            emailSettings.add(settings);
                        }

                    } else {
                        for (int i = 0; i < emailSettingList.size(); i++) {
                            EmailSetting settings = emailSettingList.get(i);
                            // Ids 1 to 10 each map to one flag on UserEmail. For example, a row
                            // with id 3 and getNewReview() false becomes unselected. A row whose
                            // id is outside 1 to 10 keeps the selected value the server sent.
                            if (settings.getId() ==1) {
                                if (!userEmail.getNewRating()) {
                                    settings.setSelected(false);
                                } else {
                                    settings.setSelected(true);
                                }
                            }else if (settings.getId() ==2) {
                                if (!userEmail.getNewAppointmentRequest()) {
                                    settings.setSelected(false);
                                } else {
                                    settings.setSelected(true);
                                }
                            }
                            else if (settings.getId() ==3) {
                                if (!userEmail.getNewReview()) {
                                    settings.setSelected(false);
                                } else {
                                    settings.setSelected(true);
                                }
                            }
                            else if (settings.getId() ==4) {
                                if (!userEmail.getAppointmentApprove()) {
                                    settings.setSelected(false);
                                } else {
                                    settings.setSelected(true);
                                }
                            }
                            else if (settings.getId() ==5) {
                                if (!userEmail.getGroupInvitation()) {
                                    settings.setSelected(false);
                                } else {
                                    settings.setSelected(true);
                                }
                            }
                            else if (settings.getId() ==6) {
                                if (!userEmail.getMentionedIn()) {
                                    settings.setSelected(false);
                                } else {
                                    settings.setSelected(true);
                                }
                            }
                            else if (settings.getId() ==7) {
                                if (!userEmail.getCommentOnPost()) {
                                    settings.setSelected(false);
                                } else {
                                    settings.setSelected(true);
                                }
                            }
                            else if (settings.getId() ==8) {
                                if (!userEmail.getFriendRequestApproved()) {
                                    settings.setSelected(false);
                                } else {
                                    settings.setSelected(true);
                                }
                            }
                            else if (settings.getId() ==9) {
                                if (!userEmail.getNewFriendRequest()) {
                                    settings.setSelected(false);
                                } else {
                                    settings.setSelected(true);
                                }
                            }
                            else if (settings.getId() ==10) {
                                if (!userEmail.getNewMessage()) {
                                    settings.setSelected(false);
                                } else {
                                    settings.setSelected(true);
                                }
                            }
                            // Every row is kept whatever its id, so the list has as many rows as
                            // the server returned.
                            emailSettings.add(settings);
                        }
                    }
                    // Clears and refills the shared list instead of replacing it, so the adapter's
                    // reference stays valid.
                    list.clear();
                    list.addAll(emailSettings);
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }

                } catch (Exception e) {
                    // A failure here leaves list and the screen showing the previous data.
                    Log.e("Exception", e.getMessage());
                    Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetSettingEmail> call, @NonNull Throwable t) {
                // The dialog is dismissed on both paths, so a network failure does not leave it
                // open.
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
            }
        });
    }

    /**
     * Sends the current on/off state of the rows back to the server.
     */
    private void hitUpdateEmailRequest() {

        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        for (int i = 0; i < list.size(); i++) {

            EmailSetting settings = list.get(i);
            if (settings.getId() == 4) {
                boolean appointmentApprove = settings.getSelected();
            }else if (settings.getId() == 5) {
                boolean groupInvitation = settings.getSelected();
            }else if (settings.getId() == 6) {
                boolean mentionedIn = settings.getSelected();
            }else if (settings.getId() == 7) {
                boolean commentOnPost = settings.getSelected();
            }
        }
        // Uses the same preference key as the fetch, so the save goes to the same user.
        String fitBitId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        // The check runs before progressBar.show(), so an early return never leaves the loading
        // dialog open.
        if (list.size() < 10) {
            Util.showToastMsg(getActivity(), "Email settings are not loaded yet, please refresh.");
            return;
        }
        progressBar.show();
        // Arguments are taken by position, not by id. The ten values are sent in the order the
        // server returned the rows, so the list must hold at least ten rows in that order. With
        // fewer rows, the save is not sent.
        Call<Object> call = AppController.getApiService().updateSettingEmailNotificationsResponse(
                fitBitId,list.get(0).getSelected(),list.get(1).getSelected(),list.get(2).getSelected(),
                list.get(3).getSelected(),list.get(4).getSelected(),list.get(5).getSelected(),
                list.get(6).getSelected(),list.get(7).getSelected(),list.get(8).getSelected(),
                list.get(9).getSelected()
                );
        // The response body is typed as Object and never read. Only the HTTP status picks the
        // toast.
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {

                Util.dismissDialog(progressBar);
                try {

                    // isSuccessful() is true only for 2xx codes. Any other code shows the failure
                    // toast, with nothing retried.
                    if (response.isSuccessful()) {
                        Util.showToastMsg(getActivity(), "Email settings have been updated successfully");
                    } else {
                        Util.showToastMsg(getActivity(), "Something went wrong, email settings were not updated");
                    }

                } catch (Exception e) {
                    // Only the log records a problem here. No toast is shown.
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
     * Builds the list view and the refresh handling. It runs once per view creation, from
     * onCreateView.
     */
    private void initialize(View view) {

        final RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        swipeView = view.findViewById(R.id.swipeView);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(mLayoutManager);
        // The adapter gets the shared list and this fragment as its click listener. Row taps come
        // back to onItemHideClicked and onItemShowClicked.
        mAdapter = new SettingEmailAdapter(list, getActivity(), this);
        recyclerView.setAdapter(mAdapter);
        // Pulling down calls hitSettingsEmailRequest again. That method stops the spinner itself.
        swipeView.setColorSchemeResources(R.color.colorPrimary, R.color.colorGoalOriange);
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                hitSettingsEmailRequest();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Declares an options menu. This fragment adds no items to it.
        setHasOptionsMenu(true);
        // Created once here and reused by both requests for the life of the fragment.
        progressBar = Util.loadingDialog(getActivity());
        // The request starts before onCreateView has created mAdapter. If the response arrives
        // first, the list is filled and the adapter shows it once created.
        hitSettingsEmailRequest();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated without attaching it to the container, because the fragment
        // manager attaches the returned view.
        View view = inflater.inflate(R.layout.settings_email_fragment, container, false);
        // The toolbar is set up before initialize. Neither step depends on the other.
        initToolBar(view);
        initialize(view);

        return view;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemHideClicked(int position) {
        // -1 is RecyclerView's NO_POSITION, so such taps are ignored. Only the model flag changes
        // here, and the adapter is not notified.
        if (position != -1) {
            list.get(position).setSelected(false);
        }
    }

    @Override
    public void onItemShowClicked(int position) {
        // Same -1 guard as the hide case. The new flag is read later by position in
        // hitUpdateEmailRequest.
        if (position != -1) {
            list.get(position).setSelected(true);
        }
    }
    /**
     * Re-applies the title and back action each time the fragment returns to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        // toolbarSetting is null until onCreateView has run, and the check keeps the call from
        // running before that.
        if (toolbarSetting != null) {
            Util.initToolBarBackAction(toolbarSetting, getResources().getString(R.string.settingsTabEmail),getActivity());
        }
    }
}

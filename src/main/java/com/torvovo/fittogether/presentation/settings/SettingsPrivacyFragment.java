/*
 * Loads a list of privacy toggles, lets the user switch them, and saves them back to the server.
 * The privacy request runs in onCreate and again on each pull. It sets each Privacy row's selected
 * flag from the user's stored values by row id, then puts those rows into list, which the adapter
 * displays. Adapter callbacks change flags in that same list, and a Save text view in the
 * fragment's own toolbar sends every flag as a "1" or "0" string. progressBar is created in
 * onCreate before the first request, and both calls show it and dismiss it.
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
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.adapters.SettingPrivacyAdapter;
import com.torvovo.fittogether.model.apiresponse.GetSettingPrivacy;
import com.torvovo.fittogether.model.appmodels.Privacy;
import com.torvovo.fittogether.model.appmodels.UserPrivacy;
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
 * onClick is left empty; Save is handled by a lambda set up in initToolBar instead.
 */
public class SettingsPrivacyFragment extends Fragment implements View.OnClickListener, SettingPrivacyAdapter.ClickListener {

    private SwipeRefreshLayout swipeView;
    private Toolbar toolbarSetting;
    private CustomTextView toolbarBtn;
    private SettingPrivacyAdapter mAdapter;

    /**
     * Given to the adapter in initialize and refreshed only by clear and addAll, so the requests
     * and toggle callbacks all act on the adapter's rows.
     */
    private final List<Privacy> list = new ArrayList<>();
    private Dialog progressBar;

    /**
     * Fetches the privacy rows and the user's stored values, then replaces the contents of list.
     * With no connection, or when the call fails, list stays as it was.
     */
    private void hitPrivacyRequest() {

        // Stops the pull spinner at once, because the loading dialog shows progress. swipeView is
        // still null on the first call from onCreate.
        if (swipeView != null && swipeView.isRefreshing()) {
            swipeView.setRefreshing(false);
        }

        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
        } else {
            String user_id = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
            progressBar.show();
            AppController.getApiService().getSettingPrivacyResponse(user_id).enqueue(new Callback<GetSettingPrivacy>() {
                @Override
                public void onFailure(@NonNull Call<GetSettingPrivacy> call, @NonNull Throwable t) {
                    Util.dismissDialog(progressBar);
                    Log.e("Exception", t.getMessage());
                    Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
                }

                @Override
                public void onResponse(@NonNull Call<GetSettingPrivacy> call, @NonNull Response<GetSettingPrivacy> response) {
                    Util.dismissDialog(progressBar);
                    // A null body or null privacy list throws inside this try. It is logged and
                    // reported to the user, and list keeps its previous rows.
                    try {
                        List<Privacy> privacyList = response.body().getPrivacies();
                        UserPrivacy userPrivacy = response.body().getUserPrivacy();
                        // With no stored user values, every row is turned on.
                        if (userPrivacy == null) {
                            for (int i = 0; i < privacyList.size(); i++) {
                                Privacy privacy = privacyList.get(i);
                                privacy.setSelected(true);
                            }
                        } else {
                            // Ids 1 to 6 follow boolean getters, while id 7 compares getBio to 1.
                            // A bio of 1 turns the row on, and 0 or 2 turn it off. Other ids keep
                            // their server value, and no row is filtered out.
                            for (int i = 0; i < privacyList.size(); i++) {
                                Privacy privacy = privacyList.get(i);
                                if (privacy.getId() == 1) {
                                    if (userPrivacy.getProfilePic()) {
                                        privacy.setSelected(true);
                                    } else {
                                        privacy.setSelected(false);
                                    }
                                } else if (privacy.getId() == 2) {
                                    if (userPrivacy.getEmail()) {
                                        privacy.setSelected(true);
                                    } else {
                                        privacy.setSelected(false);
                                    }
                                } else if (privacy.getId() == 3) {
                                    if (userPrivacy.getMobile()) {
                                        privacy.setSelected(true);
                                    } else {
                                        privacy.setSelected(false);
                                    }
                                } else if (privacy.getId() == 4) {
                                    if (userPrivacy.getBirthday()) {
                                        privacy.setSelected(true);
                                    } else {
                                        privacy.setSelected(false);
                                    }
                                } else if (privacy.getId() == 5) {
                                    if (userPrivacy.getWork()) {
                                        privacy.setSelected(true);
                                    } else {
                                        privacy.setSelected(false);
                                    }
                                } else if (privacy.getId() == 6) {
                                    if (userPrivacy.getLocation()) {
                                        privacy.setSelected(true);
                                    } else {
                                        privacy.setSelected(false);
                                    }
                                } else if (privacy.getId() == 7) {
                                    if (userPrivacy.getBio() == 1) {
                                        privacy.setSelected(true);
                                    } else {
                                        privacy.setSelected(false);
                                    }
                                }
                            }
                        }
                        list.clear();
                        // The server's own row objects become the list contents.
                        list.addAll(privacyList);
                        // mAdapter is assigned in onCreateView. A response arriving earlier
                        // throws, and the catch logs and reports it.
                        mAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        Log.e("Exception", e.getMessage());
                        Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
                    }
                }
            });
        }
    }

    /**
     * Sends every toggle as a string flag. There is no empty-list check, so with no rows loaded
     * the request still goes out with every value empty.
     */
    private void hitUpdatePrivacyRequest() {
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
        } else {

            String profilePic;
            String email;
            String mobile;
            String birthDay;
            String work;
            String location;
            String bio;
            // Each value stays an empty string unless its row is present, so a missing id is sent
            // as an empty string rather than "0".
            profilePic = "";
            email = "";
            mobile = "";
            birthDay = "";
            work = "";
            location = "";
            bio = "";

            for (int i = 0; i < list.size(); i++) {
                Privacy privacy = list.get(i);
                if (privacy.getId() == 1) {
                    // A selected row sends "1" and an unselected one sends "0". For example, id 2
                    // off gives email "0".
                    profilePic = privacy.getSelected() ? "1" : "0";
                } else if (privacy.getId() == 2) {
                    email = privacy.getSelected() ? "1" : "0";
                } else if (privacy.getId() == 3) {
                    mobile = privacy.getSelected() ? "1" : "0";
                } else if (privacy.getId() == 4) {
                    birthDay = privacy.getSelected() ? "1" : "0";
                } else if (privacy.getId() == 5) {
                    work = privacy.getSelected() ? "1" : "0";
                } else if (privacy.getId() == 6) {
                    location = privacy.getSelected() ? "1" : "0";
                } else if (privacy.getId() == 7) {
                    bio = privacy.getSelected() ? "1" : "0";
                }

            }

            String user_id = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
            progressBar.show();
            // Arguments go in the order profile picture, email, mobile, birthday, work, location,
            // bio. This order must match the service method's parameter order.
            AppController.getApiService().updateSettingPrivacyResponse(user_id, profilePic, email, mobile, birthDay, work, location, bio).enqueue(new Callback<Object>() {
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
                        // Only the HTTP status is checked; the body is never read.
                        if (!response.isSuccessful()) {
                            Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
                            return;
                        }
                        Util.showToastMsg(getActivity(), "Privacy settings have been updated successfully");
                    } catch (Exception e) {
                        Log.e("Exception", e.getMessage());
                    }
                }
            });

        }
    }

    /**
     * Uses the toolbar from this fragment's layout and turns its text view into a visible Save
     * action that sends the current toggles.
     */
    private void initToolBar(View view) {
        toolbarSetting = (Toolbar) view.findViewById(R.id.toolbarSetting);
        toolbarBtn = view.findViewById(R.id.tvSettingToolbar);
        toolbarBtn.setVisibility(View.VISIBLE);
        toolbarBtn.setText("Save");

        toolbarBtn.setOnClickListener(v -> hitUpdatePrivacyRequest());

        Util.initToolBarBackAction(toolbarSetting, getResources().getString(R.string.settingsTabPrivacy), requireActivity());
    }

    private void initialize(View v) {
        swipeView = v.findViewById(R.id.swipeView);

        RecyclerView recyclerView = v.findViewById(R.id.recycler_view);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(mLayoutManager);

        // This fragment is the adapter's ClickListener, so row toggles arrive as positions in
        // list.
        mAdapter = new SettingPrivacyAdapter(list, getActivity(), this);
        recyclerView.setAdapter(mAdapter);

        swipeView.setColorSchemeResources(R.color.colorPrimary, R.color.colorGoalOriange);

        // A pull reloads from the server and discards any toggles that have not been saved.
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                hitPrivacyRequest();
            }
        });
    }

    /**
     * Nothing registers this fragment as a click listener, so this method is never reached from
     * the views set up here.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Created before the first request, because hitPrivacyRequest calls show on it.
        progressBar = Util.loadingDialog(getActivity());

        hitPrivacyRequest();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.settings_privacy_fragment, container, false);

        // init all widgets
        initToolBar(view);

        initialize(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the toolbar title and back action on each resume.
        if (toolbarSetting != null) {
            Util.initToolBarBackAction(toolbarSetting, getResources().getString(R.string.settingsTabPrivacy), getActivity());
        }
    }

    @Override
    public void onItemHideClicked(int position) {
        // Only the model flag changes here; no adapter notification is sent. The server sees the
        // change only when Save is pressed.
        Privacy privacy = list.get(position);
        privacy.setSelected(false);
    }

    @Override
    public void onItemShowClicked(int position) {
        // Turns the row on in the model only. position indexes list directly, so it must be in
        // range.
        Privacy privacy = list.get(position);
        privacy.setSelected(true);
    }
}

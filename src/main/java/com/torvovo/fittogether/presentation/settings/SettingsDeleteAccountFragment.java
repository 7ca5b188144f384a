/*
 * Lets the user choose between deleting and disabling their account. The toolbar's Save button
 * reads the radio group and opens a matching confirmation dialog. Confirming creates an ApiManager
 * and sends the request with this fragment as the listener. onSuccess clears the badge,
 * notifications, shared preferences and the cached user, then restarts at LoginActivity in a fresh
 * task.
 */
package com.torvovo.fittogether.presentation.settings;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.torvovo.fittogether.R;
import com.torvovo.fittogether.interfaces.OnSuccessResponseListener;
import com.torvovo.fittogether.presentation.account.LoginActivity;
import com.torvovo.fittogether.presentation.managers.ApiManager;
import com.torvovo.fittogether.utilities.SnappyDBUtil;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomTextView;

public class SettingsDeleteAccountFragment extends Fragment implements View.OnClickListener, OnSuccessResponseListener {
    private Toolbar toolbarSetting;
    private Dialog progressBar;
    private RadioGroup rbgDeleteAccount;
    private CustomTextView toolbarBtn;

    /**
     * The result comes back through onSuccess or onFailure on this fragment; only onSuccess ends
     * in logoutFromApp.
     */
    private void deleteAccount() {
        ApiManager apiManager = new ApiManager(getActivity());
        apiManager.deleteAccountRequest(this);
    }

    /**
     * Follows the same path as deleteAccount, so a successful disable also logs the user out.
     */
    private void disableAccount() {
        ApiManager apiManager = new ApiManager(getActivity());
        apiManager.disableAccountRequest(this);
    }

    /**
     * Also wires the Save button, so toolbarBtn and rbgDeleteAccount must be set before this runs;
     * initializeViews does that first. The back arrow finishes the whole hosting activity. It
     * returns the same toolbar it was given.
     */
    private Toolbar initToolBarBackAction(Toolbar toolbar, String title) {
        toolbar.setTitleTextColor(getResources().getColor(R.color.textColorWhite));
        toolbar.setTitle(title);
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow_white);
        toolbarBtn.setVisibility(View.VISIBLE);
        toolbarBtn.setText("Save");
        toolbarBtn.setOnClickListener(v -> {
            // Returns -1 when no button is checked, which falls through to the "select an option"
            // toast.
            int selectedId = rbgDeleteAccount.getCheckedRadioButtonId();
            if (selectedId == R.id.rbDeleteAccount) {
                deleteAccountDialog();
            } else if (selectedId == R.id.rbDisableAccount) {
                disableAccountDialog();
            } else {
                Util.showToastMsg("Please select an option");
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
        return toolbar;
    }

    private void initializeViews(View rootView) {
        rbgDeleteAccount = rootView.findViewById(R.id.rbgDeleteAccount);
        // Both views are looked up before initToolBarBackAction, because its Save listener and
        // label use them.
        toolbarSetting = rootView.findViewById(R.id.toolbarSetting);
        toolbarBtn = rootView.findViewById(R.id.tvSettingToolbar);
        initToolBarBackAction(toolbarSetting, getResources().getString(R.string.settingsTabDeleteAccount));
    }

    /**
     * Clears the badge, notifications and preferences first, then the cached "userData". A failure
     * there is ignored, so the user still reaches the login screen.
     */
    private void logoutFromApp() {
        Util.setIconBadgeCount(getActivity(), 0);
        Util.clearAllNotification(getActivity());
        Utilities.getInstance(getActivity()).clearAllSharedPreferences();
        try {
            SnappyDBUtil.deleteObjectOrList("userData");
        } catch (Exception ignored) {
        }
        Intent i = new Intent(getActivity(), LoginActivity.class);
        // NEW_TASK with CLEAR_TASK drops the old back stack, so Back cannot return to settings.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        getActivity().finish();
    }

    /**
     * The dialog is cancelable. Only the positive button sends the request; Cancel or dismissing
     * it sends nothing.
     */
    public void deleteAccountDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialog);
        builder.setTitle(getResources().getString(R.string.settingsTabDeleteAccount));
        builder.setMessage(getResources().getString(R.string.str_select_delete_dialog));
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.settingsTabDeleteAccount, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteAccount();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Works like deleteAccountDialog, with the disable strings and request.
     */
    public void disableAccountDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialog);
        builder.setTitle(getResources().getString(R.string.settingsTabDisableAccount));
        builder.setMessage(getResources().getString(R.string.str_select_disable_dialog));
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.settingsTabDisableAccount, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                disableAccount();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        progressBar = Util.loadingDialog(getActivity());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        rootView = inflater.inflate(R.layout.settings_delete_account_fragment, container, false);
        initializeViews(rootView);
        return rootView;
    }

    /**
     * A failed request keeps the user signed in on this screen and shows a message instead.
     */
    @Override
    public void onFailure() {
        Util.showToastMsg("Something went wrong, please try again");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (toolbarSetting != null) {
            // Running it again also replaces the Save listener with an identical one.
            initToolBarBackAction(toolbarSetting, getResources().getString(R.string.settingsTabDeleteAccount));
        }
    }

    @Override
    public void onSuccess() {
        logoutFromApp();
    }

}

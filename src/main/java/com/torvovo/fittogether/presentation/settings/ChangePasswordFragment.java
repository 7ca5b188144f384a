/*
 * Lets the user choose a new password by typing it twice. Tapping Save runs validateFields, which
 * stores both entries in fields and rejects either one under 6 characters, or a mismatch, with a
 * toast. Only after it passes is mPassword sent through Auth0Manager, with this fragment as the
 * listener, and a success reply shows a confirmation toast. The toolbar belongs to the host
 * activity; it is retitled on view creation and on each resume, and its back arrow finishes the
 * activity.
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

import com.torvovo.fittogether.R;
import com.torvovo.fittogether.interfaces.OnSuccessResponseListener;
import com.torvovo.fittogether.presentation.managers.Auth0Manager;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.widgets.CustomButton;
import com.torvovo.fittogether.widgets.CustomEditText;

public class ChangePasswordFragment extends Fragment implements View.OnClickListener, OnSuccessResponseListener {

    private CustomEditText etPassword, etConfirmPassword;
    private CustomButton btnSave;
    private Toolbar toolbar;
    private String mPassword;
    private String mConfirmPassword;
    private Dialog progressBar;

    /**
     * Sends mPassword as stored by validateFields, so this must run only after a passing
     * validateFields call.
     */
    private void changePasswordRequest() {
        new Auth0Manager(getActivity()).changePasswordRequest(mPassword, this);
    }

    /**
     * Back navigation finishes the whole activity rather than popping a fragment; the same toolbar
     * is returned.
     */
    private Toolbar initToolBarBackAction(Toolbar toolbar, String title) {
        toolbar.setTitle(title);
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        return toolbar;
    }

    private void initializeViews(View rootView) {
        etPassword = (CustomEditText) rootView.findViewById(R.id.etPassword);
        etConfirmPassword = (CustomEditText) rootView.findViewById(R.id.etConfirmPassword);
        btnSave = (CustomButton) rootView.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(this);
        // Found on the activity, not on rootView, so this toolbar is part of the host layout.
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        initToolBarBackAction(toolbar, getResources().getString(R.string.settingsChangePassword));
    }

    private boolean validateFields() {
        // The values are kept in fields because changePasswordRequest reads mPassword after
        // validation returns.
        mPassword = Util.getTrimmedText(etPassword);
        mConfirmPassword = Util.getTrimmedText(etConfirmPassword);

        // Checks run in order and stop at the first failure, so one toast appears per tap: a
        // 5-character password reports the length error even if the confirmation differs.
        if (mPassword.length() < 6) {
            Util.showToastMsg(getString(R.string.strValidPasswordMin));
            return false;
        } else if (mConfirmPassword.length() < 6) {
            Util.showToastMsg(getString(R.string.strValidConfirmPasswordMin));
            return false;
        } else if (!mPassword.equals(mConfirmPassword)) {
            Util.showToastMsg(getString(R.string.strPasswordMatch));
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        // Identity comparison works because btnSave is the only view registered with this
        // listener.
        if (view == btnSave) {
            if (validateFields()) {
                changePasswordRequest();
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        progressBar = Util.loadingDialog(getActivity());
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.settings_change_password_fragment, container, false);
        initializeViews(rootView);
        return rootView;
    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // toolbar is null before onCreateView; once set, the title and back action are reapplied
        // on each resume.
        if (toolbar != null) {
            initToolBarBackAction(toolbar, getResources().getString(R.string.settingsChangePassword));
        }
    }

    @Override
    public void onSuccess() {
        // The message is a literal string, not a string resource.
        Util.showToastMsg(getActivity(), "Password changed successfully");
    }
}

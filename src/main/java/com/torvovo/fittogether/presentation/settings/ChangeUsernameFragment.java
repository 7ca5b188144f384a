/*
 * Edits the current username. onCreate reads the stored user from AppController to prefill the
 * field, and onCreateView sets up the fragment's own toolbar with a Save text button. Tapping Save
 * checks for at least 6 characters before passing mUserName to ApiManager. The request takes no
 * listener, so this screen receives no reply.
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

import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.presentation.managers.ApiManager;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.widgets.CustomEditText;
import com.torvovo.fittogether.widgets.CustomTextView;

public class ChangeUsernameFragment extends Fragment implements View.OnClickListener {

    private CustomEditText etUserName;
    private Toolbar toolbarSetting;
    private String mUserName;
    private Dialog progressBar;
    private CustomTextView toolbarBtn;

    private void changeUsernameRequest() {
        // No callback is passed, so nothing here reacts to success or failure; mUserName must
        // already hold the validated value.
        new ApiManager(getActivity()).changeUsernameRequest(mUserName);
    }

    /**
     * Besides the title and back arrow, this turns toolbarBtn into the Save action, so toolbarBtn
     * must be looked up first; each call from onResume replaces the earlier click listener.
     */
    private Toolbar initToolBarBackAction(Toolbar toolbar, String title) {
        toolbar.setTitleTextColor(getResources().getColor(R.color.textColorWhite));
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow_white);
        toolbarBtn.setVisibility(View.VISIBLE);
        toolbarBtn.setText("Save");
        toolbarBtn.setOnClickListener(v -> {
            if (validateFields()) {
                changeUsernameRequest();
            }
        });
        toolbar.setTitle(title);
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back finishes the host activity rather than popping a fragment.
                getActivity().finish();
            }
        });
        return toolbar;
    }

    private void initializeViews(View rootView) {
        etUserName = rootView.findViewById(R.id.etUserName);
        // mUserName is set in onCreate, which runs before onCreateView, so the current name
        // appears; with no stored user the field starts empty.
        etUserName.setText(mUserName != null ? mUserName : "");
        toolbarSetting = (Toolbar) rootView.findViewById(R.id.toolbarSetting);
        // Must come before initToolBarBackAction, which dereferences toolbarBtn.
        toolbarBtn = (CustomTextView) rootView.findViewById(R.id.tvSettingToolbar);
        initToolBarBackAction(toolbarSetting, getResources().getString(R.string.lblChangeUsername));
        etUserName.requestFocus();
    }

    private boolean validateFields() {
        mUserName = Util.getTrimmedText(etUserName);
        // A 4-character name such as "alex" is rejected with a toast; "alex_99" at 7 characters
        // passes.
        if (mUserName.length() < 6) {
            Util.showToastMsg(getString(R.string.strValidUserName));
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        // Unused: saving is handled by the toolbar button's click listener
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        progressBar = Util.loadingDialog(getActivity());
        // Guards against no stored user, in which case mUserName stays null and the field is
        // prefilled empty.
        if (AppController.getUser_2()!=null){
            mUserName = AppController.getUser_2().getUserName();
        }
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.settings_change_username_fragment, container, false);
        initializeViews(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (toolbarSetting != null) {
            initToolBarBackAction(toolbarSetting, getResources().getString(R.string.lblChangeUsername));
        }
    }
}

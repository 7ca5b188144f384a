/*
 * Lets the user edit four social profile links and save them to the server. The user record is
 * read from SnappyDB under "userData" in onCreate and used to prefill the four fields. The toolbar
 * Save button runs validateFields, which stores the trimmed texts in the m* fields, and only then
 * hitUpdateSocialRequest, which sends those same values. When the server accepts them, the values
 * are written back into the cached user and saved under the same key, so the form shows them the
 * next time it opens.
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
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.SnappyDBUtil;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomEditText;
import com.torvovo.fittogether.widgets.CustomTextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingsSocialFragment extends Fragment implements View.OnClickListener {
    private Dialog progressBar;
    private CustomEditText etFacebook, etTwitter, etGoogle, etLinkedIn;
    private Toolbar toolbarSetting;
    private User user;
    private CustomTextView toolbarBtn;
    /**
     * Trimmed field texts captured by validateFields. The request and its success callback both
     * read them, so validateFields must run before every hitUpdateSocialRequest.
     */
    private String mFacebook, mTwitter, mGoogle, mLinkedIn;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // May be null when nothing is stored under "userData"; in that case setFields leaves the
        // inputs empty.
        user = SnappyDBUtil.getObject("userData", User.class);
        // Created once per fragment and reused, shown for each request and dismissed when it ends.
        progressBar = Util.loadingDialog(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_social_fragment, container, false);
        initToolBar(view);
        initializeViews(view);
        // Must follow initializeViews, because it writes into the edit texts that method looks up.
        setFields();

        return view;
    }

    private void initToolBar(View v) {
        toolbarSetting = v.findViewById(R.id.toolbarSetting);
        toolbarBtn = v.findViewById(R.id.tvSettingToolbar);
        toolbarBtn.setVisibility(View.VISIBLE);
        toolbarBtn.setText("Save");
        toolbarBtn.setOnClickListener(view -> {
            // The request goes out only when every non-empty field passes the URL check.
            if (validateFields()) {
                hitUpdateSocialRequest();
            }
        });
        Util.initToolBarBackAction(toolbarSetting, getResources().getString(R.string.settingsTabSocial), requireActivity());
    }

    private void initializeViews(View v) {
        etFacebook = v.findViewById(R.id.etFacebook);
        etTwitter = v.findViewById(R.id.etTwitter);
        etGoogle = v.findViewById(R.id.etGoogle);
        etLinkedIn = v.findViewById(R.id.etLinkedIn);
    }

    private void setFields() {
        // With no cached user the form starts blank, and the user can still enter and save links.
        if (user != null) {
            etFacebook.setText(user.getFbLink());
            etTwitter.setText(user.getTwLink());
            etGoogle.setText(user.getGoogleLink());
            etLinkedIn.setText(user.getLinkedLink());
        }
    }

    /**
     * Empty fields are accepted. A non-empty field must pass Util.isValidURL, and the fields are
     * checked in the order Facebook, Twitter, Google, LinkedIn, so only the first failure is
     * reported. Example: Facebook "abc" and LinkedIn "xyz" show only the Facebook message and
     * return false.
     */
    private boolean validateFields() {
        mFacebook = etFacebook.getText().toString().trim();
        mTwitter = etTwitter.getText().toString().trim();
        mGoogle = etGoogle.getText().toString().trim();
        mLinkedIn = etLinkedIn.getText().toString().trim();

        if (mFacebook.length() > 0 && !Util.isValidURL(mFacebook)) {
            Util.showToastMsg(getActivity(), getString(R.string.strValidFacebookUrl));
            return false;
        } else if (mTwitter.length() > 0 && !Util.isValidURL(mTwitter)) {
            Util.showToastMsg(getActivity(), getString(R.string.strValidTwitterUrl));
            return false;
        } else if (mGoogle.length() > 0 && !Util.isValidURL(mGoogle)) {
            Util.showToastMsg(getActivity(), getString(R.string.strValidGoogleUrl));
            return false;
        } else if (mLinkedIn.length() > 0 && !Util.isValidURL(mLinkedIn)) {
            Util.showToastMsg(getActivity(), getString(R.string.strValidLinkedInUrl));
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar is re-initialised on every resume to restore its title and back action; the
        // null check skips this when onCreateView has not yet set the toolbar.
        if (toolbarSetting != null)
            Util.initToolBarBackAction(toolbarSetting, getResources().getString(R.string.settingsTabSocial), getActivity());
    }

    private void hitUpdateSocialRequest() {
        // When offline, the method returns before the dialog is shown, so nothing needs
        // dismissing.
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }

        // The stored "fitbit_id" preference is sent with the four links.
        String fitBitId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        progressBar.show();

        Call<Object> call = AppController.getApiService().updateSettingSocialResponse(fitBitId, mFacebook, mTwitter, mGoogle, mLinkedIn);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                // Dismissed before any branch, so the dialog closes on both success and error
                // responses.
                Util.dismissDialog(progressBar);
                // On a non-successful HTTP status the cached user is left unchanged.
                if (!response.isSuccessful()) {
                    Util.showToastMsg(getActivity(), "Something went wrong, please try again");
                    return;
                }
                try {
                    Util.showToastMsg(getActivity(), "Social settings have been updated successfully");
                    // The values just sent are copied into the cached user and persisted, so the
                    // cache matches the server.
                    user.setFbLink(mFacebook);
                    user.setTwLink(mTwitter);
                    user.setGoogleLink(mGoogle);
                    user.setLinkedLink(mLinkedIn);
                    SnappyDBUtil.saveObject("userData", user);
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                // Transport failure: the dialog closes and the cache is not touched.
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
            }
        });
    }
}

package com.torvovo.fittogether.presentation.setupwizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torvovo.fittogether.R;
import com.torvovo.fittogether.interfaces.OnManagerMainGymListener;
import com.torvovo.fittogether.model.apiresponse.GetSettingAboutGymManagerResponse;
import com.torvovo.fittogether.presentation.managers.SettingsApiManager;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Wizards;
import com.torvovo.fittogether.widgets.CustomTextView;

/**
 * Wizard step with a two-button radio group mapped to the gender codes that the settings screens
 * use: 1 for rbFemale and 0 for anything else. Its dot indicator is marked as
 * MANAGER_CLIENT_FEE_SCREEN.
 */
public class SwGenderFragment extends Fragment implements View.OnClickListener, OnManagerMainGymListener {

    private final int SELECTED = 1;
    private final int UN_SELECTED = 0;

    RadioGroup rgClient;
    private CustomTextView tvSkip;
    private CustomTextView tvDots;
    private CustomTextView tvContinue;

    /**
     * When rbFemale is checked the result is SELECTED (1). Any other state, including no button
     * checked, gives UN_SELECTED (0).
     */
    private int getSelectedGymClient() {
        int mSelectedGymClient;
        if (rgClient.getCheckedRadioButtonId() == R.id.rbFemale) {
            mSelectedGymClient = SELECTED;
        } else {
            mSelectedGymClient = UN_SELECTED;
        }
        return mSelectedGymClient;
    }

    private void initializeViews(View view) {
        tvDots = (CustomTextView) view.findViewById(R.id.tvDots);
        tvContinue = (CustomTextView) view.findViewById(R.id.tvContinue);
        rgClient = (RadioGroup) view.findViewById(R.id.rbgClient);

        tvContinue.setVisibility(View.VISIBLE);
        tvContinue.setOnClickListener(this);

        Util.setSelectedDotColor(getActivity(), Wizards.MANAGER_CLIENT_FEE_SCREEN, tvDots);
    }

    /**
     * Inverse of getSelectedGymClient: 1 checks rbFemale and every other value checks rbMale.
     */
    private void setGymClient(int mClient) {
        rgClient.check(SELECTED == mClient ? R.id.rbFemale : R.id.rbMale);
    }

    @Override
    public void onClick(View view) {
        // Continue sends the gender; updateGender takes no listener, so the wizard moves on at once.
        // tvSkip goes straight to the thank-you step without sending anything.
        switch (view.getId()) {
            case R.id.tvContinue:
                new SettingsApiManager(getActivity()).updateGender(getSelectedGymClient());
                Util.launchSatUpWizards(getActivity(), new SwThankYouFragment());
                break;
            case R.id.tvSkip:
                Util.launchSatUpWizards(getActivity(), new SwThankYouFragment());
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.sw_gender_fragment, container, false);
        initializeViews(mView);
        return mView;
    }

    @Override
    public void onManagerMainGymResponse(GetSettingAboutGymManagerResponse mManagerMainGymResponse) {

    }

    @Override
    public void onManagerMainGymUpdate() {
        // Called after the update succeeds through SettingsApiManager, and ends the wizard at the
        // thank-you step.
        Util.launchSatUpWizards(getActivity(), new SwThankYouFragment());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fetch starts once the views are bound. The reply arrives in
        // onManagerMainGymResponse.
        new SettingsApiManager(getActivity()).getManagerMainGyms(this);
    }
}

/*
 * Collects a trainer fee and a yes/no answer about training clients at the gym, then saves both.
 * When the view is created the fragment fetches the gym settings and fills the fee field and the
 * radio group. Continue sends the radio choice as 1 or 0 together with the fee text. Both the
 * update callback and Skip go on to the thank-you step.
 */
package com.torvovo.fittogether.presentation.setupwizard.gymmanager;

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
import com.torvovo.fittogether.model.appmodels.AccountGymM;
import com.torvovo.fittogether.presentation.managers.SettingsApiManager;
import com.torvovo.fittogether.presentation.setupwizard.SwThankYouFragment;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Wizards;
import com.torvovo.fittogether.widgets.CustomEditText;
import com.torvovo.fittogether.widgets.CustomTextView;

public class SwManagerTrainerFeeFragment extends Fragment
    implements View.OnClickListener, OnManagerMainGymListener {
  private CustomTextView tvDots, tvContinue, tvSkip;
  private CustomEditText tvFee;
  /**
   * SELECTED and UN_SELECTED encode the yes/no radio choice both when it is sent and when it is
   * read back from the account.
   */
  private final int SELECTED = 1;
  private final int UN_SELECTED = 0;
  RadioGroup gymClientGroup;

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);
  }

  @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    return false;
  }

  @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    new SettingsApiManager(getActivity()).getManagerMainGyms(this);
  }

  @Nullable @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view =
        inflater.inflate(R.layout.sw_manager_trainer_fee_fragment, container, false);

    initializeViews(view);

    return view;
  }

  private void initializeViews(View view) {
    tvDots = view.findViewById(R.id.tvDots);
    tvContinue = view.findViewById(R.id.tvContinue);
    tvSkip = view.findViewById(R.id.tvSkip);
    tvSkip.setVisibility(View.VISIBLE);
    tvFee = view.findViewById(R.id.tvFee);
    gymClientGroup = view.findViewById(R.id.rbgClient);

    tvContinue.setVisibility(View.VISIBLE);
    tvContinue.setOnClickListener(this);
    tvSkip.setOnClickListener(this);
    tvFee.setOnClickListener(this);

    Util.setSelectedDotColor(getActivity(), Wizards.MANAGER_CLIENT_FEE_SCREEN, tvDots);
  }

  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.tvContinue:
        // The fee is sent as the raw field text, including when the field is empty.
        new SettingsApiManager(getActivity()).updateManagerClientFee(getSelectedGymClient(),
            tvFee.getText().toString(), this);
        break;
      case R.id.tvSkip:
        Util.launchSatUpWizards(getActivity(), new SwThankYouFragment());
        break;
    }
  }

  @Override public void onManagerMainGymResponse(GetSettingAboutGymManagerResponse response) {
    AccountGymM account = response.getAccountGym();

    if (account != null) {
      tvFee.setText(account.getFee());
      setGymClient(account.getTrainClientAtYourGym());
    }
  }

  @Override public void onManagerMainGymUpdate() {
    Util.launchSatUpWizards(getActivity(), new SwThankYouFragment());
  }

  private int getSelectedGymClient() {
    int gymClient;

    // Any state other than Yes checked, including nothing checked, is sent as 0.
    if (gymClientGroup.getCheckedRadioButtonId() == R.id.rbYes) {
      gymClient = SELECTED;
    } else {
      gymClient = UN_SELECTED;
    }
    return gymClient;
  }

  private void setGymClient(int gymClient) {
    // Any value other than 1, such as 0 or 2, checks No.
    if (gymClient == SELECTED) {
      gymClientGroup.check(R.id.rbYes);
    } else {
      gymClientGroup.check(R.id.rbNo);
    }
  }
}

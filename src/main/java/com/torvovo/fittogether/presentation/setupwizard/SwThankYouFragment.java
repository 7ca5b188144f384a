/*
 * Shows the last setup wizard step. In walk-through mode it also asks the user for a short text,
 * which is posted to the feed before the wizard closes. onCreate reads the walk-through flag from
 * the host SetUpWizardActivity and builds the loading dialog, so both exist before onCreateView
 * calls initializeViews, which uses the flag to pick the button label, hint and message. In
 * walk-through mode Continue runs validate and then hitCreatePostRequest, whose response callback
 * calls startNewActivity. Outside that mode, and for Skip in either mode, startNewActivity runs at
 * once. startNewActivity finishes the wizard, first opening InviteContactsActivity when the flag
 * is set.
 */
package com.torvovo.fittogether.presentation.setupwizard;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.presentation.activities.InviteContactsActivity;
import com.torvovo.fittogether.presentation.activities.SetUpWizardActivity;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.utilities.Wizards;
import com.torvovo.fittogether.widgets.CustomEditText;
import com.torvovo.fittogether.widgets.CustomTextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SwThankYouFragment extends Fragment implements View.OnClickListener {

    private CustomTextView tvSkip;
    private CustomTextView tvNext;
    private CustomTextView tvDots,tvThanksContents;
    private CustomEditText tvFeedback;
    /**
     * Loading dialog built in onCreate; it is shown only once the post request is about to be
     * sent, and it is dismissed in both Retrofit callbacks.
     */
    private Dialog progressBar;
    /**
     * Copied from the host activity in onCreate; it stays false if no activity is attached then,
     * which gives the plain finish-only flow.
     */
    private boolean isFromWalkThrough = false;


    // method used to initialize the views
    private void initializeViews(View view) {
        tvDots = view.findViewById(R.id.tvDots);
        tvFeedback = view.findViewById(R.id.tvFeedback);
        tvNext = view.findViewById(R.id.tvNext);
        tvSkip = view.findViewById(R.id.tvSkip);
        tvThanksContents = view.findViewById(R.id.tvThanksContents);
        tvSkip.setVisibility(View.VISIBLE);
        tvNext.setVisibility(View.VISIBLE);
        tvNext.setOnClickListener(this);
        tvSkip.setOnClickListener(this);
        tvNext.setText(getString(R.string.str_continue));
        // Walk-through mode asks for a post, so the button label and hint switch to the post
        // wording; otherwise the regular continue label and feedback hint are used.
        if(isFromWalkThrough) {
            tvNext.setText(getString(R.string.str_post_continue));
            tvFeedback.setHint(getString(R.string.str_feedback_hint_hello));
        } else {
            tvNext.setText(getString(R.string.str_continue));
            tvFeedback.setHint(getString(R.string.str_feedback_hint));
        }

        // Must run after the views are bound, since it writes into tvDots and tvThanksContents.
        setSelectedScreen();
    }

    private void setSelectedScreen() {
        // With no user, or a type other than 1, 2 or 3, the dots and message keep what the layout
        // sets. Each type marks its own dot position, and in walk-through mode all three types
        // show the same post message.
        if(AppController.getUser_2()!=null) {
            // user types: 1 regular, 2 trainer, 3 manager
            switch (AppController.getUser_2().getUserType()) {
                case 1:
                    Util.setSelectedDotColor(getActivity(), Wizards.ALL_SETUP_SCREEN, tvDots);
                    if(isFromWalkThrough) {
                        tvThanksContents.setText(R.string.str_all_setup_post);
                    } else {
                        tvThanksContents.setText(R.string.str_all_setup_message);
                    }
                    break;
                case 2:
                    Util.setSelectedDotColor(getActivity(), Wizards.TRAINER_ALL_SETUP_SCREEN, tvDots);
                    if(isFromWalkThrough) {
                        tvThanksContents.setText(R.string.str_all_setup_post);
                    } else {
                        tvThanksContents.setText(R.string.str_trainer_all_setup_message);
                    }
                    break;
                case 3:
                    Util.setSelectedDotColor(getActivity(), Wizards.MANAGER_ALL_SETUP_SCREEN, tvDots);
                    if(isFromWalkThrough) {
                        tvThanksContents.setText(R.string.str_all_setup_post);
                    } else {
                        tvThanksContents.setText(R.string.str_manager_all_setup_message);
                    }
                    break;
            }
        }
    }

    // start intent to target actiivty
    private void startNewActivity() {
        // The cast assumes the host is SetUpWizardActivity. The flag is read again from the
        // activity instead of the field, so it reflects the activity's current value.
        SetUpWizardActivity activity = (SetUpWizardActivity) getActivity();
        if(activity!=null) {
            boolean isFromWalkThrough = activity.getIsFromWalkThrough();
            if (isFromWalkThrough) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("fromWalkThrough", isFromWalkThrough);
                // The invite screen gets the flag under the key fromWalkThrough; the wizard
                // activity is finished in both modes, so going back does not return here.
                Util.startNewActivity(getActivity(), new InviteContactsActivity(), bundle);
            }
            getActivity().finish();
        }
    }

    // api for creating a post on feed
    private void hitCreatePostRequest() {
        String feedback = tvFeedback.getText().toString().trim();
        // The connectivity check comes before the dialog is shown, so being offline only shows a
        // toast and leaves no dialog open.
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }

        // The author id comes from the stored preference fitbit_id, and every post made here is a
        // public text post.
        String userId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        progressBar.show();
        String visibility = "Public";
        String postType = "text";
        Call<Object> futureCall = AppController.getApiService().createPostResponse(userId,
                feedback, postType, visibility);
        futureCall.enqueue(new Callback<Object>() {
            // Retrofit calls onResponse for any HTTP reply, error status codes included, so the
            // wizard moves on whenever the server answers at all.
            @Override
            public void onResponse(@NonNull Call<Object> call,
                                   @NonNull Response<Object> response) {
                Util.dismissDialog(progressBar);
                try {
                    // Any exception thrown while leaving the wizard is only logged, and the screen
                    // stays as it is.
                    startNewActivity();
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<Object> call,
                                  @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
                // On failure the user stays on this screen with the text intact and can press
                // Continue again.
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");

            }
        });
    }

    // checks that the feedback is not empty
    private boolean validate() {
        // Text made only of whitespace counts as empty because of trim; the same trimmed text is
        // what gets posted.
        if (TextUtils.isEmpty(tvFeedback.getText().toString().trim())) {
            Util.showToastMsg(getActivity(), getString(R.string.str_feedback_hint_validation));
            return false;
        }
        return true;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            /* inflate the xml layout to current scope */
        View view = inflater.inflate(R.layout.sw_thank_you_fragment, container, false);

            /* calling initialize view to init all components */
        initializeViews(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
            /* for loading dialog initialization */
        progressBar = Util.loadingDialog(getActivity());

        SetUpWizardActivity activity = (SetUpWizardActivity) getActivity();
        if(activity!=null) {
            isFromWalkThrough = activity.getIsFromWalkThrough();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvNext:
                // Only walk-through mode needs non-empty text and a server reply before leaving;
                // Skip never posts.
                if(isFromWalkThrough) {
                    if (validate()) {
                        hitCreatePostRequest();
                    }
                } else {
                    startNewActivity();
                }
                break;
            case R.id.tvSkip:
                startNewActivity();
                break;
        }
    }
}

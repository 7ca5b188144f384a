/*
 * Shows a pull-to-refresh list of trainers and lets the viewer book an appointment with a trainer
 * or send one a message. The list belongs to the signed-in user, or to the user whose id arrives
 * in the "userId" argument. onCreate reads that argument, builds the loading dialog and enqueues
 * the first fetch; onCreateView then wires the RecyclerView, the adapter and the refresh listener
 * over the shared list field. The fetch callback rebuilds that list from two parallel arrays in
 * the response and toggles an empty-state label. Sending a message runs from an adapter callback
 * through an input dialog to a second request whose outcome is only reported by toast.
 */
package com.torvovo.fittogether.presentation.profile;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.adapters.GymTrainersAdapter;
import com.torvovo.fittogether.layoutmanager.WrapContentLinearLayoutManager;
import com.torvovo.fittogether.model.apiresponse.GetTrainersResponse;
import com.torvovo.fittogether.model.appmodels.TrainerOtherData;
import com.torvovo.fittogether.model.appmodels.TrainersList;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.presentation.activities.AppointmentPostActivity;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomEditText;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileTrainersFragment extends Fragment implements View.OnClickListener, GymTrainersAdapter.ClickListener {
  /**
   * The adapter is built over this same instance, so it is cleared and refilled in place, never
   * reassigned, and each change is followed by notifyDataSetChanged.
   */
  private final List<TrainersList> list = new ArrayList<>();
  private GymTrainersAdapter mAdapter;
  /**
   * Empty means "use the signed-in user"; otherwise it holds the raw "userId" argument. Locals
   * named userID in the request methods shadow it, so those methods use this.userID for the field.
   */
  private String userID = "";
  /**
   * Created in onCreate before the first request, shown before each request and dismissed in both
   * callbacks.
   */
  private Dialog progressBar;
  /**
   * Stays null until onCreateView runs, which is why the fetch null-checks it.
   */
  private SwipeRefreshLayout swipeView;
  private CustomTextView tvContents;

  // Api call to create new message
  private void hitCreateMessageRequest(String msg, User userModel) {
    // Checked before the dialog is shown, so going offline never leaves the loading dialog open.
    if (!Util.isConnectingToInternet(getActivity())) {
      Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
      return;
    }

    // The sender is the signed-in user from preferences, and the recipient is userModel. Both ids
    // are base64-encoded, while the message text is sent as typed.
    String fitbitID = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
    String userID = Utilities.getInstance(getActivity()).getStringPreferences("userID");
    progressBar.show();
    Call<Object> call = AppController.getApiService().createMessageResponse(fitbitID, Util.base64Encode(userID), Util.base64Encode("" + userModel.getId()), msg);
    call.enqueue(new Callback<Object>() {
      @Override
      public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
        // Dismissed first so the dialog closes whether or not the toast below throws.
        Util.dismissDialog(progressBar);
        try {
          // Success is judged only by the HTTP status; the body is not read.
          if (response.isSuccessful())
            Util.showToastMsg(getActivity(), "Message deliver successfully");
          else
            Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
        } catch (Exception e) {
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

  // API call to get trainers list
  private void hitTrainersRequest() {
    // The pull-to-refresh spinner is stopped at once because the loading dialog shows progress
    // instead; it also stops when the offline check returns early.
    if (swipeView != null && swipeView.isRefreshing())
      swipeView.setRefreshing(false);
    if (!Util.isConnectingToInternet(getActivity())) {
      Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
      return;
    }

    progressBar.show();
    String fitbitID = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
    String userID = Util.base64Encode(Utilities.getInstance(getActivity()).getStringPreferences("userID"));

    // Example: with the field "" the signed-in user's stored id is encoded and sent; with the
    // field "42" the request carries Util.base64Encode("42") instead.
    Call<GetTrainersResponse> call = (this.userID.equalsIgnoreCase("")) ? AppController.getApiService().getTrainersResponse(fitbitID, userID) :
            AppController.getApiService().getTrainersResponse(fitbitID, Util.base64Encode(this.userID));
    call.enqueue(new Callback<GetTrainersResponse>() {
      @Override
      public void onResponse(@NonNull Call<GetTrainersResponse> call, @NonNull Response<GetTrainersResponse> response) {
        Util.dismissDialog(progressBar);
        try {
          // The list is cleared before the body is read. If parsing throws, the catch redraws the
          // list and tells the user.
          list.clear();
          // A null body or null lists throw here and land in the catch.
          List<User> models = response.body().getUser();
          List<TrainerOtherData> otherModels = response.body().getTrainerOtherData();
          // Users and extra data are paired by index. Both must be non-empty, or no rows are
          // added. E.g. 3 users with 3 data entries give 3 rows, and 3 users with 0 entries give
          // none, so the "no trainer" text shows. Because the loop runs to models.size(), a
          // shorter otherModels throws IndexOutOfBounds, which the catch handles.
          if (!models.isEmpty() && !otherModels.isEmpty()) {
            for (int i = 0; i < models.size(); i++) {
              TrainersList trainersListModel = new TrainersList();
              trainersListModel.setUser(models.get(i));
              trainersListModel.setSpecilities(otherModels.get(i).getSpecilities());
              trainersListModel.setClasses(otherModels.get(i).getClasses());

              list.add(trainersListModel);
            }
          }
          if (list.size() == 0) {
            tvContents.setText(R.string.no_trainer);
            tvContents.setVisibility(View.VISIBLE);
          } else {
            tvContents.setVisibility(View.GONE);
          }
          mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
          Log.e("Exception", e.getMessage());
          mAdapter.notifyDataSetChanged();
          Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
        }
      }

      @Override
      public void onFailure(@NonNull Call<GetTrainersResponse> call, @NonNull Throwable t) {
        Util.dismissDialog(progressBar);
        Log.e("Exception", t.getMessage());
        Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
      }
    });
  }

  // Initialize all resources here
  private void initialize(View view) {
    swipeView = view.findViewById(R.id.swipeView);
    RecyclerView mRV = view.findViewById(R.id.recycler_view);
    tvContents = view.findViewById(R.id.tvContents);
    WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getContext());
    mRV.setItemAnimator(new DefaultItemAnimator());
    mRV.setLayoutManager(layoutManager);
    // The adapter receives the fragment's list and this fragment as its click listener, so
    // appointment and message taps come back to the callbacks below.
    mAdapter = new GymTrainersAdapter(list, getActivity(), this);
    mRV.setAdapter(mAdapter);

    swipeView.setColorSchemeResources(R.color.colorPrimary, R.color.colorGoalOriange);
    // Pulling down reruns the same fetch, which replaces the list contents.
    swipeView.setOnRefreshListener(() -> hitTrainersRequest());
  }

  // Load message request dialog here
  private void showMessageDialog(User userModel) {
    AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
    // The layout is inflated with a null root because AlertDialog.setView supplies the container.
    final View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.create_message_dialog, null);
    CustomEditText etMessage = dialogView.findViewById(R.id.etMessage);
    CustomTextView tvSubmit = dialogView.findViewById(R.id.tvSubmit);
    alertDialog.setView(dialogView);
    alertDialog.show();

    // Blank or whitespace-only text, e.g. "   ", shows a toast and keeps the dialog open. Offline
    // also keeps it open so the typed text is not lost. Only a real message with a connection
    // dismisses the dialog and sends the request.
    tvSubmit.setOnClickListener(v -> {
      String messageStr = etMessage.getText().toString().trim();
      if (messageStr.length() > 0) {
        if (!Util.isConnectingToInternet(getActivity())) {
          Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
          return;
        }

        alertDialog.dismiss();
        hitCreateMessageRequest(messageStr, userModel);
      } else {
        Util.showToastMsg(getActivity(), "Please enter your message");
      }
    });
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
    View view = inflater.inflate(R.layout.profile_trainers_fragment, container, false);
    initialize(view);
    return view;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The menu callbacks below add no items and handle none.
    setHasOptionsMenu(true);
    // The argument must be read before hitTrainersRequest, which picks between the signed-in user
    // and this id.
    Bundle bundle = this.getArguments();
    if (bundle != null) {
      if (bundle.containsKey("userId")) {
        userID = bundle.getString("userId");
      }
    }
    // Must be created before hitTrainersRequest, which calls progressBar.show().
    progressBar = Util.loadingDialog(getActivity());
    // The request is enqueued here, ahead of onCreateView; its result arrives later through the
    // callback.
    hitTrainersRequest();
  }


  @Override
  public void onClick(View view) {

  }

  // Appointment adapter call back
  @Override
  public void onAppointmentClicked(User userModel) {
    Intent intent = new Intent(getActivity(), AppointmentPostActivity.class);
    // The id is passed as a String built by concatenation. The name is the first and last names
    // joined by one space.
    intent.putExtra("userId", "" + userModel.getId());
    intent.putExtra("userNmae", userModel.getFirstName() + " " + userModel.getLastName());
    startActivity(intent);
  }

  // Message adapter call back
  @Override
  public void onMessageClicked(User userModel) {
    // Opens the input dialog; the request is sent only from the dialog's submit handler.
    showMessageDialog(userModel);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Returning false leaves menu item handling to other handlers, such as the host activity.
    return false;
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
  }
}

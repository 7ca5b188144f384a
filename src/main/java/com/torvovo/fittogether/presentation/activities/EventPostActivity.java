/*
 * Builds the screen for creating or editing an event and sends it to the server as a multipart
 * form. The fields include name, description, start and end dates, times, a fitspot or location,
 * visibility, a cover image and invitees. onCreate wires the views, reads intent extras (an
 * existing event as JSON switches to edit mode) and then builds the time spinners and fetches
 * fitspots. Child screens, pickers and dialogs write their results into shared fields such as
 * mFile, fitspot, inviteFriendList and the m-prefixed strings. Tapping the toolbar button runs
 * validateFields, and only then hitEventPostRequest, which picks one of four endpoints and
 * finishes with RESULT_OK on success.
 */
package com.torvovo.fittogether.presentation.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.actions.MessageEvent;
import com.torvovo.fittogether.adapters.UserFriendsAdapter2;
import com.torvovo.fittogether.interfaces.MediaPickerListener;
import com.torvovo.fittogether.model.apiresponse.EventAttendersItem;
import com.torvovo.fittogether.model.apiresponse.EventDetailResponse;
import com.torvovo.fittogether.model.apiresponse.GetFitspotsResponse;
import com.torvovo.fittogether.model.apiresponse.GetProfileAboutResponse;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.model.fitfeedsdata.Fitspot;
import com.torvovo.fittogether.utilities.Constants;
import com.torvovo.fittogether.utilities.GlideRequestOptions;
import com.torvovo.fittogether.utilities.ImagePickerBuilderHelper;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.MediaPicker;
import com.torvovo.fittogether.utilities.MediaPickerDialog;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomButton;
import com.torvovo.fittogether.widgets.CustomEditText;
import com.torvovo.fittogether.widgets.CustomSpinner;
import com.torvovo.fittogether.widgets.CustomTextView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EventPostActivity extends AppCompatActivity
    implements View.OnClickListener,
        Constants,
        DatePickerDialog.OnDateSetListener,
        UserFriendsAdapter2.ClickListener,
        MediaPickerListener {

  Toolbar toolbar;
  private CustomTextView toolbarBtn;
  private CustomEditText etName, etDescription;
  private CustomSpinner spStartTime, spEndTime, spFitspot;
  private ImageView tvAddCoverPhoto;
  private CustomTextView tvEndDate, tvEventSeen, tvLocation, tvPeopleCount;
  private CheckBox cbInvite;
  private CustomTextView tvDate;
  private LinearLayout llFitspot, inviteContainer, llInviteFriends, llAddMore;
  private RecyclerView recyclerViewFriends;
  private UserFriendsAdapter2 inviteAdapter;

  private CustomButton btnPrivate, btnPublic;

  /**
   * Request values sent as form parts; onDateSet, the spinners and validateFields fill them. mName
   * and mDescription stay null until validateFields runs, which is why onClick calls
   * hitEventPostRequest only after validation succeeds.
   */
  private String mStartTime = "", mEndTime = "",
      mName,
      mDescription,
      mEventDate = "",
      mEventEndDate = "",
      mEventLocation = "";

  /**
   * Fitspot chosen either in the spinner or on the location screen; hitEventPostRequest reads its
   * id and group id, and a null value sends empty ids.
   */
  private Fitspot fitspot = null;

  /**
   * Backing list for the fitspot spinner; each successful fitspot response appends to it rather
   * than replacing it.
   */
  private final List<Fitspot> list = new ArrayList<>();
  /**
   * Chosen cover image file; null means no new image, which sends the request to an endpoint
   * without an image part.
   */
  private File mFile;
  /**
   * Filled from the "fitspotId" and "groupId" extras; when non-empty they override the values
   * taken from fitspot in hitEventPostRequest.
   */
  private String FT_ID = "", GROUP_ID = "";
  /**
   * Invitee list shared by reference with each UserFriendsAdapter2 built over it, so removals here
   * show in the adapter after notifyDataSetChanged.
   */
  private final List<User> inviteFriendList = new ArrayList<>();
  /**
   * Tells onDateSet whether the open picker belongs to the start date (true) or the end date
   * (false); onClick sets it just before showing the dialog.
   */
  private boolean isStartDate = false;
  private final Gson gson = new Gson();
  /**
   * Id of the event being edited, taken from setData; it is passed through Util.base64Encode for
   * the edit and delete-invite calls and stays 0 when creating.
   */
  private int eventId;
  /**
   * eventStartTime and eventEndTime preselect the spinners, so they must be set (from extras or
   * setData) before setStartTimeAdapter and setEndTimeAdapter run at the end of onCreate.
   */
  private String eventStartTime = "", eventEndTime = "", eventDate, eventType = "";
  private EventDetailResponse eventDetailResponse;
  /**
   * Only setData sets this to true; it decides the edit endpoints, how invitee ids are read and
   * which screen "add more" opens.
   */
  private Boolean isEditMode = false;
  private int postId = 0;

  /**
   * Parses the HH:mm strings returned by Util.convert12To24 so validateFields can compare start
   * and end times.
   */
  DateFormat timeFormat = new SimpleDateFormat("HH:mm");
  /**
   * Holds the "userId" extra; while it is non-empty, removing an invitee does not send a delete
   * request.
   */
  String userId = "";
  /**
   * Only one of these two launchers is registered, chosen by Android version in
   * initImagePickerLauncher; the other stays null.
   */
  private ActivityResultLauncher<Intent> launcher;
  private ActivityResultLauncher<Intent> galleryLauncherForAndroid13;
  private final MediaPicker mediaPicker = new MediaPicker();
  private final MediaPickerDialog mediaPickerDialog = new MediaPickerDialog();
  /**
   * Set in launchCamera before the camera opens and read back in the camera callback to load the
   * preview and resolve the file.
   */
  private Uri cameraImageUri;


  /**
   * One loading dialog shared by every request; each callback dismisses it on both success and
   * failure.
   */
  private Dialog progressBar;

  /**
   * Registered in a field initializer, so it exists before the activity starts, as
   * registerForActivityResult requires. TakePicture writes the photo into cameraImageUri, and a
   * false or null result leaves the previous image and mFile untouched.
   */
  private final ActivityResultLauncher<Uri> cameraLauncherForAndroid13 = registerForActivityResult(
          new ActivityResultContracts.TakePicture(), success -> {
            if (!Boolean.TRUE.equals(success)) {
              return;
            }
            try {
              // A null path leaves mFile as it was, so the request uses the previous image or
              // none.
              File imagePath = mediaPicker.getImagePath(this, cameraImageUri);
              if (imagePath != null) {
                mFile = imagePath;
                // Clearing the target first stops an earlier Glide load from finishing later and
                // replacing the new preview.
                Glide.with(this).clear(tvAddCoverPhoto);
                Glide.with(this).load(cameraImageUri).apply(GlideRequestOptions.profileImageOptions)
                        .into(tvAddCoverPhoto);
                tvAddCoverPhoto.setVisibility(View.VISIBLE);
              }
            } catch (Exception exception) {
              Log.d("exception", exception.toString());
            }
          });

  /// not Android 13  gallery launcher
  private ActivityResultLauncher<Intent> getActivityResultLauncher() {
    // Gallery result handler for versions before Android 13. On an OK result with data, it decodes
    // the bitmap only to confirm the URI holds a readable image, then shows the preview and points
    // mFile at the resolved file path. A decode IOException is logged and the form is left
    // unchanged.
    return registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
        result -> {
          Uri imageUri = null;
          if (result.getResultCode() == RESULT_OK && result.getData() != null) {
            imageUri = result.getData().getData();
            Bitmap imageResult;
            try {
              imageResult = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
              if (imageResult != null) {
                Glide.with(this).clear(tvAddCoverPhoto);
                Glide.with(this).load(imageUri).apply(GlideRequestOptions.profileImageOptions)
                    .into(tvAddCoverPhoto);
                tvAddCoverPhoto.setVisibility(View.VISIBLE);
                mFile = new File(MediaPicker.getRealPathFromURI(imageUri, this));
              }
            } catch (IOException e) {
              Log.e("Error", e.toString());
            }
          } else {
            // Any result other than OK with data closes the whole activity, discarding what the
            // user has entered.
            finish();
          }
        });
  }
  /// Android 13  image picker
  private ActivityResultLauncher<Intent> getActivityResultLauncherFor13() {
    // Gallery result handler used on Android 13 and higher, behaving the same way as the older
    // one. On OK with data it previews the image and sets mFile from the real path. On cancel it
    // finishes the activity.
    return registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
            result -> {
              Uri imageUri = null;
              if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                imageUri = result.getData().getData();
                Bitmap imageResult;
                try {
                  imageResult = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                  if (imageResult != null) {
                    Glide.with(this).clear(tvAddCoverPhoto);
                    Glide.with(this).load(imageUri).apply(GlideRequestOptions.profileImageOptions)
                            .into(tvAddCoverPhoto);
                    tvAddCoverPhoto.setVisibility(View.VISIBLE);
                    // The image is previewed from the content URI, but the upload reads the file
                    // at this resolved path.
                    String path = MediaPicker.getRealPathFromURI(imageUri, this);
                    mFile = new File(path);

                  }
                } catch (IOException e) {
                  Log.e("Error", e.toString());
                }
              } else {
                finish();
              }
            });
  }

  @SuppressLint("UseCompatLoadingForColorStateLists")
  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The order matters: the loading dialog and launchers are created first, and the toolbar and
    // views are bound before the extras are read, because setData writes into those views.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_post_event);
    progressBar = Util.loadingDialog(EventPostActivity.this);
    initImagePickerLauncher();
    initToolBar();
    initialize();

    Intent intent = getIntent();
    if (intent != null) {
      // A preset fitspot hides the fitspot row, which also makes validateFields skip the location
      // check, and shows the invite container.
      if (intent.hasExtra("fitspotId")) {
        FT_ID = intent.getStringExtra("fitspotId");
        llFitspot.setVisibility(View.GONE);
        inviteContainer.setVisibility(View.VISIBLE);
      }
      if (intent.hasExtra("groupId")) {
        GROUP_ID = intent.getStringExtra("groupId");
      }
      // An "eventDetail" JSON extra switches the screen to edit mode and fills the form through
      // setData.
      if (intent.hasExtra("eventDetail")) {
        eventDetailResponse =
            gson.fromJson(getIntent().getStringExtra("eventDetail"), EventDetailResponse.class);
        setData();
      }
      // The extra is split on "-" as year, month and day at indexes 0, 1 and 2; a value with fewer
      // parts or non-numeric parts throws here, with no catch. Start and end dates are both set to
      // this day.
      if (intent.hasExtra("extra_appointment_date")) {
        eventDate = intent.getStringExtra("extra_appointment_date");
        String[] result = eventDate.split("-");
        int serverYear = Integer.parseInt(result[0]);
        int serverDate = Integer.parseInt(result[2]);
        int serverMonth = Integer.parseInt(result[1]);
        tvDate.setText(Util.getAmericanDate(serverMonth, serverDate, serverYear, "-"));
        tvEndDate.setText(Util.getAmericanDate(serverMonth, serverDate, serverYear, "-"));
        mEventDate = eventDate;
        mEventEndDate = eventDate;
      }
      // Copying the preset time into eventStartTime makes setStartTimeAdapter select it and
      // setEndTimeAdapter select a slot two positions later.
      if (intent.hasExtra("extra_appointment_time")) {
        mStartTime = intent.getStringExtra("extra_appointment_time");
        eventStartTime = mStartTime;
      }
      // Fetches that user's profile and adds the account as the first invitee.
      if (intent.hasExtra("userId")) {
        userId = intent.getStringExtra("userId");
        hitGetProfileAboutRequest(userId);
      }
    }
    // Called after the extras and setData, so any preset start and end times are already known
    // when the spinners pick their initial positions.
    setStartTimeAdapter();
    setEndTimeAdapter();
    hitGetFitspotRequest();
  }

  private void initImagePickerLauncher() {
    // onClick routes tvAddCoverPhoto the same way, so each launcher is only used on the version it
    // was registered for.
    if (mediaPicker.isAndroid13orHigher()) {
      galleryLauncherForAndroid13 = getActivityResultLauncherFor13();
    } else {
      launcher = getActivityResultLauncher();
    }
  }

  private void selectImage() {
    // Hands the pre-Android 13 launcher to ImagePickerBuilderHelper; results come back in the
    // callback from getActivityResultLauncher.
    new ImagePickerBuilderHelper(this, launcher, 1);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 501) {
      if (resultCode == Activity.RESULT_OK) {
        Bundle bundle = data.getExtras();
        assert bundle != null;
        Fitspot fitSpot = (Fitspot) bundle.getSerializable("fitSpot");

        if (fitSpot != null) {
          fitspot = fitSpot;
          tvLocation.setText(fitSpot.getTitle());
          Log.d("fitspotID", String.valueOf(fitspot.getId()));
          Log.d("fitspotID", String.valueOf(fitspot));
          // The invite container shows only when creating and the fitspot has a non-zero id.
          // Otherwise it is hidden and the checkbox is cleared, so the request sends "false" for
          // the invite flag.
          if (!isEditMode && fitspot.getId() != 0) {
            inviteContainer.setVisibility(View.VISIBLE);
          } else {
            inviteContainer.setVisibility(View.GONE);
            cbInvite.setChecked(false);
          }
        }
      }
    }
    if (requestCode == 502) {
      if (data != null) {
        if (resultCode == RESULT_OK) {
          // The extra is read as a Serializable and cast unchecked; a null or empty list leaves
          // the invitees unchanged.
          ArrayList<User> friendList = (ArrayList<User>) data.getSerializableExtra("selectedFriends");
          if (friendList != null && friendList.size() > 0) {
            Log.d("inviteFriendList", friendList.get(0).getFirstName());
            setInviteFriendList(friendList);
          }
        }
      }
    } else if (requestCode == 503) {
      if (data != null) {
        if (resultCode == RESULT_OK) {
          // Replaces rather than appends, because the invite screen started with code 503 already
          // received the current list.
          ArrayList<User> friendList = (ArrayList<User>) data.getSerializableExtra("selectedFriends");
          if (friendList != null && friendList.size() > 0) {
            Log.d("inviteFriendList", friendList.get(0).getFirstName());
            setInviteFriendListForCreateEvent(friendList);
          }
        }
      }
    }
  }

  private void launchCamera() {
    try {
      // The URI must exist before launch because TakePicture writes into it; any exception is
      // logged and the camera does not open.
      cameraImageUri = mediaPicker.createImageUri(this);
      cameraLauncherForAndroid13.launch(cameraImageUri);
    } catch (Exception exception) {
      Log.d("launchCamera:", exception.toString());
    }
  }

  @Override
  public void result(int option) {
    // Value 1 opens the camera and value 2 the gallery.
    if (option == 1) {
      launchCamera();
    } else if (option == 2) {
      galleryLauncherForAndroid13.launch(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
    }
  }

  @Override
  public void dismiss() {

  }

  /**
   * Replaces the invitees and rebuilds the adapter over the same list object; the count text shows
   * the new size.
   */
  private void setInviteFriendListForCreateEvent(ArrayList<User> friendList) {
    llInviteFriends.setVisibility(View.GONE);
    llAddMore.setVisibility(View.VISIBLE);
    inviteFriendList.clear();
    inviteFriendList.addAll(friendList);
    tvPeopleCount.setText(String.valueOf(inviteFriendList.size()));
    inviteAdapter = new UserFriendsAdapter2(inviteFriendList, this, this);
    recyclerViewFriends.setAdapter(inviteAdapter);
  }

  /**
   * Appends without checking for duplicates, so a user added twice appears twice and is counted
   * twice.
   */
  private void setInviteFriendList(ArrayList<User> friendList) {
    llInviteFriends.setVisibility(View.GONE);
    llAddMore.setVisibility(View.VISIBLE);
    inviteFriendList.addAll(friendList);
    tvPeopleCount.setText(String.valueOf(inviteFriendList.size()));
    inviteAdapter = new UserFriendsAdapter2(inviteFriendList, this, this);
    recyclerViewFriends.setAdapter(inviteAdapter);
  }

  /**
   * Sets the toolbar for create mode with a "Post" action; setData later changes the title and
   * button text when editing. The back arrow finishes without saving.
   */
  private void initToolBar() {
    toolbar = findViewById(R.id.toolbar);
    toolbarBtn = findViewById(R.id.tvToolbar);
    toolbar.setTitle(getString(R.string.lblCreateEvent));
    toolbar.setTitleTextColor(getResources().getColor(R.color.textColorWhite));
    toolbar.setNavigationIcon(R.drawable.ic_back_arrow_white);
    toolbarBtn.setVisibility(View.VISIBLE);
    toolbarBtn.setText("Post");
    toolbarBtn.setOnClickListener(this);
    setSupportActionBar(toolbar);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }

  private void initialize() {
    tvAddCoverPhoto = findViewById(R.id.ivImagePreview);
    tvAddCoverPhoto = findViewById(R.id.tvAddCoverPhoto);
    tvDate = findViewById(R.id.tvDate);
    tvEndDate = findViewById(R.id.tvEndDate);
    etName = findViewById(R.id.etName);
    etDescription = findViewById(R.id.etDescription);
    spFitspot = findViewById(R.id.spFitspot);
    spStartTime = findViewById(R.id.spStartTime);
    spEndTime = findViewById(R.id.spEndTime);
    cbInvite = findViewById(R.id.cbInvite);
    llFitspot = findViewById(R.id.llFitspot);
    tvLocation = findViewById(R.id.tvLocation);
    btnPrivate = findViewById(R.id.btnPrivate);
    btnPublic = findViewById(R.id.btnPublic);
    tvEventSeen = findViewById(R.id.tvEventSeen);
    llInviteFriends = findViewById(R.id.llInviteFriends);
    inviteContainer = findViewById(R.id.inviteContainer);
    tvPeopleCount = findViewById(R.id.tvPeopleCount);
    llAddMore = findViewById(R.id.llAddMore);
    // The visibility defaults to public, so a request sent without tapping either button uses the
    // public type.
    eventType = getApplicationContext().getString(R.string.public_event_type);
    recyclerViewFriends = findViewById(R.id.recyclerViewFriends);
    // Invitees scroll horizontally as a single row.
    LinearLayoutManager friendManager =
        new LinearLayoutManager(EventPostActivity.this, RecyclerView.HORIZONTAL, false);
    recyclerViewFriends.setLayoutManager(friendManager);

    llAddMore.setOnClickListener(this);
    tvAddCoverPhoto.setOnClickListener(this);
    tvDate.setOnClickListener(this);
    tvEndDate.setOnClickListener(this);
    tvLocation.setOnClickListener(this);
    btnPrivate.setOnClickListener(this);
    btnPublic.setOnClickListener(this);
    llInviteFriends.setOnClickListener(this);
  }

  @SuppressLint("NonConstantResourceId")
  @Override
  public void onClick(View view) {
    // This check stands apart from the else-if chain below; since a view matches only one field, a
    // single branch runs per click.
    if (view == tvLocation) {
      Intent intent = new Intent(this, EventLocationActivity.class);
      startActivityForResult(intent, 501);
    }

    if (view == toolbarBtn) {
      if (validateFields()) {
        hitEventPostRequest();
      }
    } else if (view == tvAddCoverPhoto) {
      if (mediaPicker.isAndroid13orHigher()) {
        // Android 13 and higher gets the camera-or-gallery dialog, which answers through
        // result(int). Older versions go straight to the gallery after the storage permission
        // check.
        mediaPickerDialog.showMediaPickerDialog(EventPostActivity.this, getWindow().getDecorView().findViewById(android.R.id.content), this);
      } else {
        startGallery();
      }
    } else if (view == tvDate) {
      // The flag is set before the dialog opens so onDateSet knows which field to fill; the picker
      // opens on today's date.
      isStartDate = true;
      Calendar now = Calendar.getInstance();
      DatePickerDialog dpd = DatePickerDialog.newInstance(
          this,
          now.get(Calendar.YEAR),
          now.get(Calendar.MONTH),
          now.get(Calendar.DAY_OF_MONTH));
      dpd.show(getFragmentManager(), " DOB");
    } else if (view == tvEndDate) {
      isStartDate = false;
      Calendar now = Calendar.getInstance();
      DatePickerDialog dpd = DatePickerDialog.newInstance(
          this,
          now.get(Calendar.YEAR),
          now.get(Calendar.MONTH),
          now.get(Calendar.DAY_OF_MONTH));

      dpd.show(getFragmentManager(), " DOB");
    } else if (view == btnPrivate) {
      setSelected(btnPrivate);
      setUnSelected(btnPublic);
    } else if (view == btnPublic) {
      setSelected(btnPublic);
      setUnSelected(btnPrivate);
    } else if (view == llInviteFriends) {
      // The first invitation from an empty list uses code 502, so the chosen users are appended.
      try {
        Intent intent = new Intent(this, InviteContactsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromEventPost", true);
        intent.putExtras(bundle);
        startActivityForResult(intent, 502);
      } catch (Exception e) {
        Log.d("activity", e.getMessage());
      }
    } else if (view == llAddMore) {
      try {
        // In edit mode the friend screen gets the event id and returns with 502, which appends.
        // When creating, the contact screen gets the current list and returns with 503, which
        // replaces it.
        if (isEditMode) {
          Intent intent = new Intent(this, InviteFriendsActivity.class);
          intent.putExtra("eventId", eventId);
          intent.putExtra("eventForResult", true);
          startActivityForResult(intent, 502);
        } else {
          Intent intent = new Intent(this, InviteContactsActivity.class);
          Bundle bundle = new Bundle();
          bundle.putBoolean("fromEventPost", true);
          intent.putExtra("inviteList", (Serializable) inviteFriendList);
          intent.putExtras(bundle);
          startActivityForResult(intent, 503);
        }
      } catch (Exception e) {
        Log.d("activity", e.getMessage());
      }
    }
  }

  /**
   * Converts each attender into a User with first name, last name, avatar and id, then appends
   * them through setInviteFriendList.
   */
  private void mapListForAttendees(List<EventAttendersItem> inviteList) {
    List<User> attendeeList = new ArrayList<>();
    for (int i = 0; i < inviteList.size(); i++) {
      attendeeList.add(
          new User(
              inviteList.get(i).getFirstName(),
              inviteList.get(i).getLastName(),
              inviteList.get(i).getAvatar(),
              inviteList.get(i).getId()));
    }
    setInviteFriendList((ArrayList<User>) attendeeList);
  }

  @SuppressLint("SetTextI18n")
  private void setData() {
    if (eventDetailResponse != null) {
      isEditMode = true;
      llInviteFriends.setVisibility(View.GONE);
      llAddMore.setVisibility(View.VISIBLE);
      toolbar.setTitle(getString(R.string.lblEditEvent));
      toolbarBtn.setText(getString(R.string.update));
      // This total is shown first; mapListForAttendees later replaces it with the list size when
      // attenders are present.
      tvPeopleCount.setText(String.valueOf(eventDetailResponse.getTotalAttenders()));
      if (eventDetailResponse.getEventItem() != null && eventDetailResponse.getEventItem().size() > 0) {
        tvLocation.setText(eventDetailResponse.getEventItem().get(0).getLocation());
        postId = eventDetailResponse.getEventItem().get(0).getPostId();
        // A non-empty image URL shows the existing cover, but mFile stays null, so the edit goes
        // to the endpoint without an image unless a new one is picked.
        if (!eventDetailResponse.getEventItem().get(0).getImageUrl().isEmpty()) {
          tvAddCoverPhoto.setVisibility(View.VISIBLE);
          Util.setEventDetailPageImage(
              eventDetailResponse.getEventItem().get(0).getImageUrl(),
              tvAddCoverPhoto,
              getApplicationContext());
        }
        if (eventDetailResponse.getEventItem().get(0).getEvent() != null) {
          eventId = eventDetailResponse.getEventItem().get(0).getEvent().getId();
          etName.setText(eventDetailResponse.getEventItem().get(0).getEvent().getTitle());
          etDescription.setText(eventDetailResponse.getEventItem().get(0).getEvent().getDescription());
          // These times are kept only to preselect the spinners, which onCreate builds after
          // setData returns.
          eventStartTime = eventDetailResponse.getEventItem().get(0).getEvent().getEventStartTime();
          eventEndTime = eventDetailResponse.getEventItem().get(0).getEvent().getEventEndTime();
          String eventStartDate = eventDetailResponse.getEventItem().get(0).getEvent().getEventDate();
          String eventEndDate;
          // A missing end date falls back to the start date, so both strings can be split and
          // parsed the same way.
          if (eventDetailResponse.getEventItem().get(0).getEvent().getEventEndDate() == null) {
            eventEndDate = eventDetailResponse.getEventItem().get(0).getEvent().getEventDate();
          } else {
            eventEndDate = eventDetailResponse.getEventItem().get(0).getEvent().getEventEndDate();
          }
          String[] startDate = eventStartDate.split("-");
          String[] endDate = eventEndDate.split("-");
          int serverYear = Integer.parseInt(startDate[0]);
          int serverDate = Integer.parseInt(startDate[2]);
          int serverMonth = Integer.parseInt(startDate[1]);
          int endYear = Integer.parseInt(endDate[0]);
          int endDay = Integer.parseInt(endDate[2]);
          int endMonth = Integer.parseInt(endDate[1]);

          tvDate.setText(Util.getAmericanDate(serverMonth, serverDate, serverYear, "-"));
          tvEndDate.setText(Util.getAmericanDate(endMonth, endDay, endYear, "-"));
          // Any type other than the public type string is treated as private.
          if (eventDetailResponse.getEventItem().get(0).getEvent().getEventType().equals(getString(R.string.public_event_type))) {
            setSelected(btnPublic);
            setUnSelected(btnPrivate);
          } else {
            setSelected(btnPrivate);
            setUnSelected(btnPublic);
          }
        }
      }

      // edit event data handle
      if (eventDetailResponse.getEventAttenders() != null && eventDetailResponse.getEventAttenders().size() > 0) {
        mapListForAttendees(eventDetailResponse.getEventAttenders());
      } else {
        llInviteFriends.setVisibility(View.VISIBLE);
        llAddMore.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Highlights the button and sets both the helper text and eventType, which is sent in the
   * request; callers pair it with setUnSelected on the other button.
   */
  private void setSelected(CustomButton btn) {
    btn.setTextColor(getResources().getColor(R.color.orange));
    if (btn == btnPublic) {
      tvEventSeen.setText(getApplicationContext().getString(R.string.public_event));
      eventType = getApplicationContext().getString(R.string.public_event_type);
    } else {
      tvEventSeen.setText(getApplicationContext().getString(R.string.private_event));
      eventType = getApplicationContext().getString(R.string.private_event_type);
    }
  }

  private void setUnSelected(CustomButton btn) {
    btn.setTextColor(getResources().getColor(R.color.textColorWhite));
  }

  private void startGallery() {
    // Requests storage read permission first. Granting opens the picker; denying shows a toast and
    // closes the activity.
    Dexter.withContext(this)
        .withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
        .withListener(
            new PermissionListener() {

              @Override
              public void onPermissionGranted(PermissionGrantedResponse permissionGrantedResponse) {
                selectImage();
              }

              @Override
              public void onPermissionDenied(PermissionDeniedResponse permissionDeniedResponse) {
                Toast.makeText(
                        getApplicationContext(),
                        "Storage permissions are required to access photos.",
                        Toast.LENGTH_SHORT)
                    .show();
                finish();
              }

              @Override
              public void onPermissionRationaleShouldBeShown(
                  PermissionRequest permissionRequest, PermissionToken permissionToken) {
                // Continuing the token lets the system permission dialog appear again instead of
                // ending the request.
                permissionToken.continuePermissionRequest();
              }
            })
        .check();
  }

  @Override
  public void onDateSet(
      DatePickerDialog view, int yearValue, int monthOfYear, int dayOfMonth) {
    // The picker's month starts at zero, so March arrives as 2 and becomes 3 here.
    monthOfYear = monthOfYear + 1;
    String currentDate =
        new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    try {
      // SimpleDateFormat parses unpadded numbers such as "3" for MM here, because dashes separate
      // the fields.
      Date mChoosenDate = dateFormat.parse(yearValue + "-" + monthOfYear + "-" + dayOfMonth);
      Date mCurrentDate = dateFormat.parse(currentDate);
      // A past day clears only the field being edited and keeps the other date.
      if (mChoosenDate.before(mCurrentDate)) {
        Util.showToastMsg(this, "Please select current or coming date");
        if (isStartDate) {
          tvDate.setText("");
          mEventDate = "";
        } else {
          tvEndDate.setText("");
          mEventEndDate = "";
        }
        return;
      }
      String postingDate;
      String paddedDate =  "";
      // The month is always zero-padded, and the day only when it is below 10 (via paddedDate).
      // Together they give a fully padded yyyy-MM-dd string: month 3, day 7 gives "-03-07"; month
      // 11, day 15 gives "-11-15"; month 11, day 5 gives "-11-05".
      if (monthOfYear >= 10) {
        postingDate = yearValue + "-" + monthOfYear + "-" + dayOfMonth;
        if (dayOfMonth < 10) {
          paddedDate = yearValue + "-" + monthOfYear + "-" + "0" + dayOfMonth;
        }
      } else {
        postingDate = yearValue + "-" + "0" + monthOfYear + "-" + dayOfMonth;
        if (dayOfMonth < 10) {
          paddedDate = yearValue + "-" + "0" + monthOfYear + "-" + "0" + dayOfMonth;
        }
      }

      // Picking a start date also resets the end date to that day, so an earlier end date is
      // replaced; picking an end date changes only the end.
      if (isStartDate) {
        tvDate.setText(Util.getAmericanDate(monthOfYear, dayOfMonth, yearValue, "-"));
        tvEndDate.setText(Util.getAmericanDate(monthOfYear, dayOfMonth, yearValue, "-"));
        if (!paddedDate.isEmpty()) {
          mEventEndDate = paddedDate;
          mEventDate = paddedDate;
        } else {
          mEventEndDate = postingDate;
          mEventDate = postingDate;
        }
      } else {
        tvEndDate.setText(Util.getAmericanDate(monthOfYear, dayOfMonth, yearValue, "-"));
        if (!paddedDate.isEmpty()) {
          mEventEndDate = paddedDate;
        } else {
          mEventEndDate = postingDate;
        }
      }

    } catch (ParseException e) {
      Log.e("Error", e.toString());
    }
  }

  /**
   * Loads the start-time choices from a string array and selects eventStartTime when it is set,
   * otherwise index 1. ArrayAdapter.getPosition returns -1 for a value not in the array.
   */
  private void setStartTimeAdapter() {
    List<String> timeArray =
        Arrays.asList(getResources().getStringArray(R.array.start_times_array));
    ArrayAdapter<String> adapter =
        new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, timeArray);
    adapter.setDropDownViewResource(R.layout.item_spinner);
    spStartTime.setAdapter(adapter);
    if (eventStartTime != null && !eventStartTime.equals("")) {
      int spinnerPosition = adapter.getPosition(eventStartTime);
      spStartTime.setSelection(spinnerPosition);
    } else {
      spStartTime.setSelection(1);
    }

    spStartTime.setOnItemSelectedListener(
        new AdapterView.OnItemSelectedListener() {
          @Override
          public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
            ((TextView) parent.getChildAt(0))
                .setTextColor(getResources().getColor(R.color.textColorWhite));
            // mStartTime follows each selection the spinner reports, and validateFields and the
            // request read it.
            mStartTime = parent.getItemAtPosition(position).toString();
            try {
              Typeface font = Typeface.createFromAsset(getAssets(), getString(R.string.font));
              ((TextView) parent.getChildAt(0)).setTypeface(font);
            } catch (Exception e) {
              Log.d("Exception ", e.getMessage());
            }
          }

          @Override
          public void onNothingSelected(AdapterView<?> adapterView) {}
        });
  }

  /**
   * Chooses the initial end time in this order. A preset start with no end time selects the
   * start's index plus two, for example index 4 gives 6, or plus one, or the same index near the
   * array's end. An explicit end time is selected directly. Otherwise index 1 is used.
   */
  private void setEndTimeAdapter() {
    List<String> timeArray = Arrays.asList(getResources().getStringArray(R.array.end_times_array));
    ArrayAdapter<String> adapter =
        new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, timeArray);
    adapter.setDropDownViewResource(R.layout.item_spinner);
    spEndTime.setAdapter(adapter);
    if (eventStartTime != null && !eventStartTime.equals("") && "".equals(eventEndTime)) {
      // The start time is looked up in the end-time array, so the offset assumes both arrays list
      // the same times in the same order.
      int spinnerPosition = adapter.getPosition(eventStartTime);
      if (timeArray.size() > spinnerPosition + 2) {
        spEndTime.setSelection(spinnerPosition + 2);
      } else if (timeArray.size() > spinnerPosition + 1) {
        spEndTime.setSelection(spinnerPosition + 1);
      } else {
        spEndTime.setSelection(spinnerPosition);
      }
    } else if (eventEndTime != null && !eventEndTime.equals("")) {
      int spinnerPosition = adapter.getPosition(eventEndTime);
      spEndTime.setSelection(spinnerPosition);
    } else {
      spEndTime.setSelection(1);
    }
    spEndTime.setOnItemSelectedListener(
        new AdapterView.OnItemSelectedListener() {
          @Override
          public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
            ((TextView) parent.getChildAt(0))
                .setTextColor(getResources().getColor(R.color.textColorWhite));
            mEndTime = parent.getItemAtPosition(position).toString();
            try {
              Typeface font = Typeface.createFromAsset(getAssets(), getString(R.string.font));
              ((TextView) parent.getChildAt(0)).setTypeface(font);
            } catch (Exception e) {
              Log.d("Exception ", e.getMessage());
            }
          }

          @Override
          public void onNothingSelected(AdapterView<?> adapterView) {}
        });
  }

  /**
   * Binds the fitspot list to the spinner, whose selection sets fitspot. With a preset id, the
   * first fitspot whose id matches as text is selected; with no preset, position 0 is selected.
   */
  private void setFitspotAdapter() {
    ArrayAdapter<Fitspot> arrayAdapter =
        new ArrayAdapter<>(EventPostActivity.this, R.layout.item_spinner_text, list);
    arrayAdapter.setDropDownViewResource(R.layout.item_spinner);
    spFitspot.setAdapter(arrayAdapter);
    spFitspot.setOnItemSelectedListener(
        new AdapterView.OnItemSelectedListener() {
          @Override
          public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
            ((TextView) parent.getChildAt(0))
                .setTextColor(getResources().getColor(R.color.textColorWhite));
            // The position indexes list directly, which holds because the adapter is built over
            // that same list.
            fitspot = list.get(position);
            try {
              Typeface font = Typeface.createFromAsset(getApplication().getAssets(), getString(R.string.font));
              ((TextView) parent.getChildAt(0)).setTypeface(font);
            } catch (Exception e) {
              Log.d("Exception ", e.getMessage());
            }
          }

          @Override
          public void onNothingSelected(AdapterView<?> adapterView) {}
        });

    if (!FT_ID.equalsIgnoreCase("")) {
      for (int i = 0; i < list.size(); i++) {
        if (FT_ID.equalsIgnoreCase((list.get(i).getId()) + "")) {

          spFitspot.setSelection(i);
          break;
        }
      }
    } else {
      spFitspot.setSelection(0);
    }
  }

  private void hitGetFitspotRequest() {
    // Each request first checks connectivity; without it a toast is shown and the request is not
    // sent.
    if (!Util.isConnectingToInternet(this)) {
      Util.showToastMsg(this, "Please make sure your device is connected with internet.");
      return;
    }

    progressBar.show();
    String fitbitId =
        Utilities.getInstance(EventPostActivity.this).getStringPreferences("fitbit_id");
    AppController.getApiService()
        .getFitspotsResponse(fitbitId)
        .enqueue(
            new Callback<GetFitspotsResponse>() {
              @Override
              public void onResponse(
                  @NonNull Call<GetFitspotsResponse> call,
                  @NonNull Response<GetFitspotsResponse> response) {
                Util.dismissDialog(progressBar);
                try {
                  assert response.body() != null;
                  // A null body or a null fitspot list throws inside the try, which shows the
                  // generic toast; an empty list leaves the spinner without an adapter.
                  List<Fitspot> fitspotList = response.body().getFitspots();
                  if (!fitspotList.isEmpty()) {
                    list.addAll(fitspotList);
                    setFitspotAdapter();
                  }
                } catch (Exception exception) {
                  Util.showToastMsg(getApplicationContext(), "Something went wrong");
                }
              }

              @Override
              public void onFailure(
                  @NonNull Call<GetFitspotsResponse> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e("Failure", t.getMessage());
                Util.showToastMsg(
                    getApplicationContext(), "Something went wrong, server not responding");
              }
            });
  }

  /**
   * Fetches the given user's profile, with the id passed through Util.base64Encode, and adds the
   * returned account as an invitee.
   */
  private void hitGetProfileAboutRequest(String userId) {
    if (!Util.isConnectingToInternet(this)) {
      Util.showToastMsg(this, "Please make sure your device is connected with internet.");
      return;
    }
    String fitId =
        Utilities.getInstance(EventPostActivity.this).getStringPreferences("fitbit_id");
    progressBar.show();
    AppController.getApiService()
        .getProfileAboutResponse(fitId, Util.base64Encode(userId))
        .enqueue(
            new retrofit2.Callback<GetProfileAboutResponse>() {
              @RequiresApi(api = Build.VERSION_CODES.N)
              @Override
              public void onResponse(
                      @NonNull Call<GetProfileAboutResponse> call,
                      @NonNull Response<GetProfileAboutResponse> response) {
                Util.dismissDialog(progressBar);
                try {
                  // A null body only logs the response message, so no invitee is added.
                  GetProfileAboutResponse getProfileAboutResponse = response.body();
                  List<User> list = new ArrayList<>();
                  if (getProfileAboutResponse != null) {
                    list.add(getProfileAboutResponse.getAccount());
                    setInviteFriendList((ArrayList<User>) list);
                  } else {
                    Log.e("Exception", response.message());
                  }
                } catch (Exception exception) {
                  Log.e("Exception", exception.getMessage());
                }
              }

              @Override
              public void onFailure(
                      @NonNull Call<GetProfileAboutResponse> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(EventPostActivity.this, "Something went wrong, server not responding");
              }
            });
  }

  @SuppressLint("NonConstantResourceId")
  private void hitEventPostRequest() {
    if (!Util.isConnectingToInternet(this)) {
      Util.showToastMsg(this, "Please make sure your device is connected with internet.");
      return;
    }

    progressBar.show();
    String fitbitId =
        Utilities.getInstance(EventPostActivity.this).getStringPreferences("fitbit_id");
    // Ids start empty and are first taken from fitspot; non-empty extras then override them.
    String ftId = "", groupId = "";
    if (fitspot != null) {
      if (fitspot.getGroupId() != null) {
        groupId = Util.base64Encode(fitspot.getGroupId());
      }
      if (fitspot.getId() != 0) {
        ftId = Util.base64Encode(fitspot.getId() + "");
        // A fitspot with a real id clears the free-text location, so the request carries the
        // fitspot id rather than the typed place.
        mEventLocation = "";
      }
    }
    if (!FT_ID.equalsIgnoreCase("")) {
      ftId = Util.base64Encode(FT_ID);
    }
    if (!GROUP_ID.equalsIgnoreCase("")) {
      groupId = Util.base64Encode(GROUP_ID);
    }

    // Every form value becomes a text part with the media type named by R.string.text_plain.
    RequestBody fitspot_id = RequestBody.create(MediaType.parse(getString(R.string.text_plain)), ftId);
    RequestBody name = RequestBody.create(MediaType.parse(getString(R.string.text_plain)), mName);
    RequestBody description =
        RequestBody.create(MediaType.parse(getString(R.string.text_plain)), mDescription);
    RequestBody event_date =
        RequestBody.create(MediaType.parse(getString(R.string.text_plain)), mEventDate);
    RequestBody event_time =
        RequestBody.create(MediaType.parse(getString(R.string.text_plain)), mStartTime);
    RequestBody event_end_time =
        RequestBody.create(MediaType.parse(getString(R.string.text_plain)), mEndTime);
    RequestBody group_id = RequestBody.create(MediaType.parse(getString(R.string.text_plain)), groupId);
    RequestBody isInvite =
        RequestBody.create(
            MediaType.parse(getString(R.string.text_plain)),
            cbInvite.isChecked() ? "true" : "false");
    RequestBody event_type_id =
        RequestBody.create(MediaType.parse(getString(R.string.text_plain)), eventType);
    RequestBody event_end_date =
        RequestBody.create(MediaType.parse(getString(R.string.text_plain)), mEventEndDate);
    RequestBody eventLocation =
        RequestBody.create(MediaType.parse(getString(R.string.text_plain)), mEventLocation);

    // The ids are sent as String.valueOf of the list, which is Java's list text such as "[12,
    // 34]", or "[]" when there are no invitees.
    ArrayList<Integer> inviteList = getInviteFriendsList();
    Log.d("inviteFriendList", String.valueOf(inviteList));

    Call<Object> call;
    // The endpoint depends on two flags. Edit without a new image, edit with one, create without
    // one and create with one each have their own call. Only the edit calls add the encoded
    // eventId and postId.
    if (mFile == null && isEditMode) {
      call =
              AppController.getApiService().eventEditPostResponse(
                      fitbitId,
                      Util.base64Encode(String.valueOf(eventId)),
                      name,
                      description,
                      fitspot_id,
                      event_date,
                      event_time,
                      event_end_time,
                      group_id,
                      isInvite,
                      event_end_date,
                      eventLocation,
                      String.valueOf(inviteList),
                      event_type_id,
                      postId);
    } else if (mFile != null && isEditMode){
          // The image part is named "image", typed image/jpg and uses the file's own name.
          RequestBody requestImage =
                  RequestBody.create(MediaType.parse("image/jpg"), mFile);
          MultipartBody.Part image =
                  MultipartBody.Part.createFormData("image", mFile.getName(), requestImage);
      call =
                AppController.getApiService()
                        .eventEditPicturePostResponse(
                                fitbitId,
                                Util.base64Encode(String.valueOf(eventId)),
                                name,
                                description,
                                fitspot_id,
                                event_date,
                                event_time,
                                event_end_time,
                                group_id,
                                isInvite,
                                event_end_date,
                                eventLocation,
                                String.valueOf(inviteList),
                                event_type_id,
                                image,
                                postId);
      } else if (mFile == null) {
      call =
              AppController.getApiService().eventPostResponse(
                      fitbitId,
                      name,
                      description,
                      fitspot_id,
                      event_date,
                      event_time,
                      event_end_time,
                      group_id,
                      isInvite,
                      event_end_date,
                      eventLocation,
                      String.valueOf(inviteList),
                      event_type_id);
    } else {
      RequestBody requestImage =
              RequestBody.create(MediaType.parse("image/jpg"), mFile);
      MultipartBody.Part image =
              MultipartBody.Part.createFormData("image", mFile.getName(), requestImage);
      call =
              AppController.getApiService()
                      .eventPicturePostResponse(
                              fitbitId,
                              name,
                              description,
                              fitspot_id,
                              event_date,
                              event_time,
                              event_end_time,
                              group_id,
                              isInvite,
                              event_end_date,
                              eventLocation,
                              String.valueOf(inviteList),
                              event_type_id,
                              image);
    }
    call.enqueue(
            new Callback<Object>() {
              @Override
              public void onResponse(
                      @NonNull Call<Object> call, @NonNull Response<Object> response) {
                Util.dismissDialog(progressBar);
                try {
                  // Any 2xx response counts as success, whatever the body. A non-2xx response
                  // shows a toast and keeps the screen open so the user can retry.
                  if (response.isSuccessful()) {
                    if (response.body() != null) {
                      Log.d("inviteFriendList", String.valueOf(response.body()));
                    }
                    if (isEditMode) {
                      // Other screens learn about the change through this EventBus message, while
                      // setResult informs the caller that started this activity.
                      EventBus.getDefault().post(new MessageEvent("Event updated successfully", 1));
                    } else {
                      EventBus.getDefault().post(new MessageEvent("Event posted successfully", 1));
                    }
                    Intent returnIntent = new Intent();
                    setResult(RESULT_OK, returnIntent);
                    finish();
                  } else {
                    Util.showToastMsg(getApplicationContext(), "Something went wrong, server not responding");
                  }
                } catch (Exception ex) {
                  Util.showToastMsg(getApplicationContext(), "Something went wrong");
                }
              }

              @Override
              public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Util.showToastMsg(
                        getApplicationContext(), "Something went wrong, server not responding");
              }
            });
  }

  /**
   * Reads the form into the m-prefixed fields and requires at least two characters for the name,
   * description and both dates. A location is required only while the fitspot row is visible. The
   * first failing check shows its toast and returns false.
   */
  private boolean validateFields() {
    mName = etName.getText().toString().trim();
    mDescription = etDescription.getText().toString().trim();
    // These overwrite the values onDateSet stored, so the request sends the date text as shown in
    // tvDate and tvEndDate.
    mEventDate = tvDate.getText().toString().trim();
    mEventEndDate = tvEndDate.getText().toString().trim();
    mEventLocation = tvLocation.getText().toString().trim();

    if (mName.length() < 2) {
      Util.showToastMsg(this, "Please enter name");
      return false;
    } else if (mDescription.length() < 2) {
      Util.showToastMsg(this, "Please enter description");
      return false;
    } else if (mEventDate.length() < 2) {
      Util.showToastMsg(this, "Please enter Event start date");
      return false;
    } else if (mEventEndDate.length() < 2) {
      Util.showToastMsg(this, "Please enter Event end date");
      return false;
    } else if (llFitspot.getVisibility() == View.VISIBLE && mEventLocation.length() < 2) {
      Util.showToastMsg(this, "Please enter Event location");
      return false;
    }

    // Times are compared only on a same-day event with at least one time chosen. Both are
    // converted to 24-hour form and parsed, and Util.isTimeAfter must return true.
    if ((!mStartTime.isEmpty()  || !mEndTime.isEmpty()) && mEventDate.equals(mEventEndDate)) {
      try {
        String startTime = Util.convert12To24(mStartTime);
        String endTime = Util.convert12To24(mEndTime);

        Date startTimeIn24 = timeFormat.parse(startTime);
        Date endTimeIn24 = timeFormat.parse(endTime);
        boolean isEndAfterStart = Util.isTimeAfter(startTimeIn24, endTimeIn24);

        if (!isEndAfterStart) {
          Util.showToastMsg(this, "Please select correct time");
          return false;
        }
      } catch (Exception e) {
        Log.d("dateFormat", e.getMessage());
      }
    }


    return true;
  }
  /**
   * Collects invitee ids for the request. In edit mode a non-empty getIdString is parsed in
   * preference to getId. When creating, only getId is used.
   */
  private ArrayList<Integer> getInviteFriendsList() {

    ArrayList<Integer> friendsInviteList = new ArrayList<>();
    if (isEditMode) {
      // A non-numeric idString throws inside the loop; the catch ends it, and only the ids
      // collected so far are sent.
      try {
        for (int i = 0; i < inviteFriendList.size(); i++) {
          friendsInviteList.add(
                  inviteFriendList.get(i).getIdString().isEmpty() ?
                          inviteFriendList.get(i).getId() :
                          Integer.valueOf(inviteFriendList.get(i).getIdString())
          );

          Log.d(
                  "inviteFriendList",
                  String.valueOf(inviteFriendList.get(i).getIdString())
          );
        }
      } catch (Exception e) {
        Log.d("inviteFriendList",  e.getMessage());
      }
    } else {
      for (int i = 0; i < inviteFriendList.size(); i++) {
        friendsInviteList.add(inviteFriendList.get(i).getId());
        Log.d("inviteFriendList", String.valueOf(inviteFriendList.get(i).getId()));
      }
    }
    return friendsInviteList;
  }

  @Override
  public void onItemDeleteClicked(int pos, User user) {
    inviteFriendList.remove(pos);
    tvPeopleCount.setText(String.valueOf(inviteFriendList.size()));
    if (inviteFriendList.size() == 0) {
      llInviteFriends.setVisibility(View.VISIBLE);
      llAddMore.setVisibility(View.GONE);
    } else {
      llInviteFriends.setVisibility(View.GONE);
      llAddMore.setVisibility(View.VISIBLE);
    }
    if (userId.isEmpty()) {
      // Prefers the parsed string id when one is present, otherwise the numeric id, matching
      // getInviteFriendsList.
      int id = user.getIdString().isEmpty() ? user.getId() : Integer.parseInt(user.getIdString());
      hitDeleteInviteRequest(id);
    }
    // The adapter shares inviteFriendList, so this refresh shows the removal already made above.
    inviteAdapter.notifyDataSetChanged();
  }

  /**
   * Asks the server to remove one invitee from the event, with the event id passed through
   * Util.base64Encode. The outcome is only logged, and the local list is already updated whatever
   * the server answers.
   */
  private void hitDeleteInviteRequest(int userId) {
    if (!Util.isConnectingToInternet(this)) {
      Util.showToastMsg(this, "Please make sure your device is connected with internet.");
      return;
    }
    progressBar.show();

    String fitbitId =
            Utilities.getInstance(EventPostActivity.this).getStringPreferences("fitbit_id");
    AppController.getApiService()
            .deleteInvitesUser(
                    fitbitId, Util.base64Encode(String.valueOf(eventId)), userId)
            .enqueue(
                    new Callback<Object>() {
                      @Override
                      public void onResponse(
                              @NonNull Call<Object> call, @NonNull Response<Object> response) {
                        Util.dismissDialog(progressBar);
                        try {
                          if (response.isSuccessful()) {
                            Log.d("hitDeleteInviteRequest", response.message());
                          } else {
                            Log.d("hitDeleteInviteRequest", "fail");
                          }
                        } catch (Exception exception) {
                          Util.showToastMsg(getApplicationContext(), "Something went wrong");
                        }
                      }

                      @Override
                      public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                        Util.dismissDialog(progressBar);
                        Log.e("Failure", t.getMessage());
                        Util.showToastMsg(getApplicationContext(), "Something went wrong, server not responding");
                      }
                    });
  }
}

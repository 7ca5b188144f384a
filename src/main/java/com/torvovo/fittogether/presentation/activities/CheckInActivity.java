/*
 * Builds a check-in post from a message, a share type and one of three location sources: a map
 * location, one of the user's gyms, or one of the user's fitspots. onCreate wires the views,
 * starts two network loads that fill the gym and fitspot spinners, asks for location permission
 * and loads the map asynchronously. Once the map is ready and permission is held, a location
 * client delivers one fix, which places a marker and reverse-geocodes an address. The mode
 * buttons, spinner listeners and the place-picker result all write the shared selectedType, which
 * decides which API call hitCheckInPostRequest sends. Typing a mention query in the message
 * filters a suggestion list, and a tapped suggestion is inserted as a mention.
 */
package com.torvovo.fittogether.presentation.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.actions.MessageEvent;
import com.torvovo.fittogether.adapters.SuggestionsAdapter;
import com.torvovo.fittogether.hashtag.Mention;
import com.torvovo.fittogether.hashtag.views.HashTagEditText;
import com.torvovo.fittogether.model.apiresponse.GetFitspotsResponse;
import com.torvovo.fittogether.model.apiresponse.GetProfileAboutResponse;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.model.fitfeedsdata.Fitspot;
import com.torvovo.fittogether.model.profileabout.MyGym;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomButton;
import com.torvovo.fittogether.widgets.CustomSpinner;
import com.torvovo.fittogether.widgets.CustomTextView;
import com.percolate.mentions.Mentions;
import com.percolate.mentions.QueryListener;
import com.percolate.mentions.SuggestionsListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is itself the receiver for map readiness, location-client connection, location
 * fixes, view clicks, suggestion taps and mention queries, so all of these callbacks share the
 * fields below.
 */
public class CheckInActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, View.OnClickListener, SuggestionsAdapter.ClickListener, QueryListener, SuggestionsListener {
    /**
     * Request code for the place-picker screen opened from tvCheckIn; onActivityResult only acts
     * on results carrying this code.
     */
    private final int LOCATION_REQUEST_CODE = 101;
    /**
     * Code passed with the runtime permission request and matched again in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSIONS_REQUEST_LOCATION = 17051;
    private HashTagEditText etMessage;
    private Dialog progressBar;
    private CustomSpinner shareType;
    private ArrayAdapter<CharSequence> mAdapter;
    /**
     * Position of the share-type spinner, reapplied by setAdapter; mShareType holds the label text
     * that is sent with every check-in call.
     */
    private int shareTypeSelected = 0;
    private String mShareType = "";
    private CircleImageView userImage;
    private GoogleMap mGoogleMap;
    private GoogleApiClient mGoogleApiClient;
    private Marker mCurrLocationMarker;
    /**
     * Fitspots from the server, with a placeholder titled mFitspot always at index 0, so a spinner
     * position indexes this list directly.
     */
    private final List<Fitspot> list = new ArrayList<>();
    private CustomTextView toolbarBtn, tvCheckIn;
    /**
     * Stays null until the fitspot spinner reports a selection; holding the placeholder also means
     * no real fitspot is chosen.
     */
    private Fitspot fitspot = null;
    /**
     * The placeholder titles are compared case-insensitively against the selected item to detect
     * that nothing real is picked.
     */
    private final String mFitspot = "Select Fitspot";
    private final String mSelectGym = "Select Gym";
    private CustomButton btnLocation, btnMyGym, btnMyFitspot;
    private LinearLayout llCurrentLocationView, llMyGymView, llMyFitspotView;
    // 0: current location, 1: gym, 2: fitspot
    private int selectedType = 0;
    /**
     * Written by the gym spinner listener and read when posting; null or the placeholder stops the
     * post with a toast.
     */
    private MyGym myGym = null;
    private CustomSpinner spGymCheckIn, spFitspotCheckIn;
    private final List<MyGym> gymList = new ArrayList<>();
    /**
     * Location text and coordinates sent for a type-0 check-in; they are filled either by
     * geocoding the device fix or by a picked place, and the later write wins.
     */
    private String mapLocation = "";
    private double latitude = 0.0, longitude = 0.0;
    /**
     * Non-cancelable dialog that covers the wait for the first location fix; it is dismissed once
     * the marker is visible.
     */
    private ProgressDialog progressDialog;
    private RecyclerView rvSuggestions;
    private SuggestionsAdapter mSuggestionsAdapter;
    private Mentions mentions;
    /**
     * Full list of users copied from AppController in onCreate; queries filter it without changing
     * it.
     */
    private final List<User> suggestionsList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_checkin);
        initToolBar();
        initialize();
        invalidateOptionsMenu();
        // Must be created before the two requests below, because both of them show it.
        progressBar = Util.loadingDialog(CheckInActivity.this);


        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading");

        // Both loads run at once and share progressBar, so whichever response arrives first
        // dismisses it.
        hitGetFitspotRequest();
        hitGetProfileAboutRequest();
        // Below Android M the permission is granted at install, so the dialog is shown at once; on
        // M and above it is shown after a grant in onRequestPermissionsResult, and nothing is
        // requested or shown here when the permission is already held.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkLocationPermission();
        } else {
            progressDialog.show();
        }
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.location_map);
        // onMapReady runs later and is where the location client gets built.
        mapFragment.getMapAsync(this);
        // The adapter was created in initialize with this same list, so it has to be told that the
        // list has now been filled.
        suggestionsList.addAll(AppController.getSuggestionsList());
        mSuggestionsAdapter.notifyDataSetChanged();
    }

    /**
     * clear removes every overlay, so at most one check-in marker exists at a time; the camera
     * then centres on the point at zoom level 15.
     */
    private void addMarker(LatLng latLng) {
        mGoogleMap.clear();
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng);
        markerOptions.title("Check In");
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_MAGENTA));
        mCurrLocationMarker = mGoogleMap.addMarker(markerOptions);

        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        mGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(15));
    }

    private void autoCompleteSearchIntent(int requestCode, CustomTextView textView) {
        Intent intent = Util.getAutoCompleteSearchIntent(CheckInActivity.this, requestCode, textView);
        startActivityForResult(intent, requestCode);
    }

    /**
     * The client is bound to this activity through enableAutoManage; a successful connection calls
     * onConnected, which requests the location updates.
     */
    private synchronized void buildGoogleApiClient() {

        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .enableAutoManage(this, this)
                .build();
        mGoogleApiClient.connect();
    }

    /**
     * Both branches send the same request, so the rationale check does not change what happens;
     * the answer arrives in onRequestPermissionsResult.
     */
    private void checkLocationPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {


            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {



                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        PERMISSIONS_REQUEST_LOCATION);
            } else {


                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        PERMISSIONS_REQUEST_LOCATION);
            }
        }
    }

    /**
     * Geocoder.getFromLocation blocks until it returns. The coordinates are stored first, so they
     * are kept even if it throws IOException. Only the first address line of at most one result is
     * used, and with no result mapLocation keeps its previous text.
     */
    private void getAddressFromLatLng(double lat, double lng) {
        Geocoder geocoder = new Geocoder(CheckInActivity.this, Locale.getDefault());
        try {
            latitude = lat;
            longitude = lng;
            List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
            if (addresses != null && !addresses.isEmpty()) {
                mapLocation = addresses.get(0).getAddressLine(0);
            }
        } catch (IOException exception) {
        }
    }

    /**
     * Validates the active source, builds the matching call and posts it; each toast-and-return
     * below leaves the screen open for another try.
     */
    private void hitCheckInPostRequest() {
        try {
            if (Util.isConnectingToInternet(CheckInActivity.this)) {
                String fitbitId = Utilities.getInstance(this).getStringPreferences("fitbit_id");
                // The trimmed message is sent as the comment, and it may be empty.
                String mShareComment = etMessage.getText().toString().trim();
                Call<Object> call = null;
                // Type 0 needs tvCheckIn to be non-empty. Only a place picked in onActivityResult
                // fills it, so a geocoded device position alone does not pass this check.
                if (selectedType == 0) {
                    if (tvCheckIn.getText().toString().equalsIgnoreCase("")) {
                        Util.showToastMsg(CheckInActivity.this, "Please select a location");
                        return;
                    }
                    String location = mapLocation;
                    call = AppController.getApiService().checkinPostResponse(fitbitId, mShareComment, "checkin", mShareType, location, latitude, longitude);
                } else if (selectedType == 1) {
                    // myGym is null until the gym spinner listener has run, and it holds the
                    // placeholder when no real gym is chosen.
                    if (myGym == null) {
                        Util.showToastMsg(CheckInActivity.this, "Please add a gym");
                        return;
                    }
                    if (myGym.getGymName().equalsIgnoreCase(mSelectGym)) {
                        Util.showToastMsg(CheckInActivity.this, "Please select a location");
                        return;
                    }
                    // The gym's id and address are sent; the device coordinates are not.
                    String location = myGym.getGymAddress();
                    int id = myGym.getId();
                    call = AppController.getApiService().checkinWithGymPostResponse(fitbitId, mShareComment, "checkin", mShareType, id, location);

                } else if (selectedType == 2) {
                    // Same two-step check as the gym branch: null means no selection has been
                    // reported yet, and the placeholder title means none was chosen.
                    if (fitspot == null) {
                        Util.showToastMsg(CheckInActivity.this, "Please follow a fitspot first");
                        return;
                    }
                    if (fitspot.getTitle().equalsIgnoreCase(mFitspot)) {
                        Util.showToastMsg(CheckInActivity.this, "Please select a location");
                        return;
                    }
                    String location = fitspot.getLocation();
                    int id = fitspot.getId();
                    call = AppController.getApiService().checkinWithFitspotPostResponse(fitbitId, mShareComment, "checkin", mShareType, id, location);
                }
                // The dialog is shown only after validation has passed, so a rejected post never
                // leaves it on screen.
                progressBar.show();
                call.enqueue(new Callback<Object>() {
                    @Override
                    public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                        Util.dismissDialog(progressBar);
                        try {
                            // Any non-2xx reply only shows a toast; the activity stays open.
                            if (!response.isSuccessful()) {
                                Util.showToastMsg(CheckInActivity.this.getApplicationContext(), "Something went wrong");
                                return;
                            }

                            // Other screens subscribed on EventBus get the notice, and the caller
                            // receives RESULT_OK before the activity closes.
                            EventBus.getDefault().post(new MessageEvent("Check in successfully", 1));
                            Intent returnIntent = new Intent();
                            setResult(Activity.RESULT_OK, returnIntent);
                            finish();
                        } catch (Exception e) {
                            Log.e("Exception", e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                        Util.dismissDialog(progressBar);
                        Log.e("Exception", t.getMessage());
                        Util.showToastMsg(CheckInActivity.this.getApplicationContext(), "Something went wrong, server not responding");
                    }
                });
            } else {
                Util.showToastMsg(CheckInActivity.this, "Please make sure your device is connected with internet.");
            }
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }

    /**
     * Loads the user's fitspots into the fitspot spinner.
     */
    private void hitGetFitspotRequest() {
        // Offline, the fitspot spinner never receives an adapter, so the placeholder is missing
        // and fitspot stays null.
        if (!Util.isConnectingToInternet(CheckInActivity.this)) {
            Util.showToastMsg(CheckInActivity.this, "Please make sure your device is connected with internet.");
            return;
        }
        progressBar.show();
        String fitbitId = Utilities.getInstance(this).getStringPreferences("fitbit_id");
        Call<GetFitspotsResponse> call = AppController.getApiService().getMyFitspotsResponse(fitbitId);
        call.enqueue(new Callback<GetFitspotsResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetFitspotsResponse> call, @NonNull Response<GetFitspotsResponse> response) {
                Util.dismissDialog(progressBar);
                try {
                    // A missing body throws inside the try and ends in the generic toast.
                    List<Fitspot> body = response.body().getFitspots();
                    Fitspot defSelectFitspot = new Fitspot();
                    defSelectFitspot.setTitle(mFitspot);
                    // The placeholder is inserted after the fetched items are added. For example,
                    // fetched [A, B] becomes [placeholder, A, B], so position 0 is always the
                    // placeholder.
                    if (!body.isEmpty()) {
                        list.addAll(body);
                    }
                    list.add(0, defSelectFitspot);
                    setFitspotAdapter();
                } catch (Exception e) {
                    Util.showToastMsg(CheckInActivity.this.getApplicationContext(), "Something went wrong");
                }
            }


            @Override
            public void onFailure(@NonNull Call<GetFitspotsResponse> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e("Failure", t.getMessage());
                Util.showToastMsg(CheckInActivity.this.getApplicationContext(), "Something went wrong, server not responding");
            }
        });
    }

    /**
     * Same flow as the fitspot load; the gym placeholder is added in setMyGymAdapter rather than
     * here.
     */
    private void hitGetProfileAboutRequest() {
        if (!Util.isConnectingToInternet(CheckInActivity.this)) {
            Util.showToastMsg(CheckInActivity.this, "Please make sure your device is connected with internet.");
            return;
        }
        String fitbitId = Utilities.getInstance(this).getStringPreferences("fitbit_id");
        progressBar.show();
        Call<GetProfileAboutResponse> call = AppController.getApiService().getProfileAboutResponse(fitbitId);
        call.enqueue(new Callback<GetProfileAboutResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetProfileAboutResponse> call, @NonNull Response<GetProfileAboutResponse> response) {
                Util.dismissDialog(progressBar);
                try {
                    List<MyGym> body = response.body().getMyGyms();
                    if (!body.isEmpty()) {
                        gymList.addAll(body);
                    }
                    // setMyGymAdapter still runs with zero gyms, leaving a spinner that holds only
                    // the placeholder.
                    setMyGymAdapter();
                } catch (Exception e) {
                    // A parse failure here is only logged, with no toast.
                    com.torvovo.fittogether.utilities.Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetProfileAboutResponse> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                com.torvovo.fittogether.utilities.Log.e("Exception", t.getMessage());
                Util.showToastMsg(CheckInActivity.this.getApplicationContext(), "Something went wrong, server not responding");
            }
        });
    }

    /**
     * Ties mention detection to the message field: query changes reach onQueryReceived, and
     * suggestion visibility reaches onSuggestionDisplay.
     */
    private void initMentions(HashTagEditText hashTagAutoCompleteEditText) {
        mentions = new Mentions.Builder(this, hashTagAutoCompleteEditText)
                // set text highlighter
                .highlightColor(R.color.red)
                // add suggestion listener to show suggestions
                .suggestionsListener(this)
                // add query listener to know current mention query status
                .queryListener(this)
                // create mentions
                .build();
    }

    /**
     * The toolbar's text button reaches onClick as tvToolbar and posts; the navigation icon closes
     * the screen without posting.
     */
    private void initToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarBtn = (CustomTextView) findViewById(R.id.tvToolbar);
        toolbar.setTitle(getString(R.string.lblCheckIn));
        toolbar.setTitleTextColor(getColor(R.color.textColorWhite));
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

    /**
     * Runs before any data arrives, so the gym and fitspot spinners have no adapters yet when the
     * initial mode is applied at the end.
     */
    private void initialize() {
        etMessage = (HashTagEditText) findViewById(R.id.etMessage);
        shareType = (CustomSpinner) findViewById(R.id.shareType);
        tvCheckIn = (CustomTextView) findViewById(R.id.tvCheckIn);
        btnLocation = (CustomButton) findViewById(R.id.btnLocation);
        btnMyGym = (CustomButton) findViewById(R.id.btnMyGym);
        btnMyFitspot = (CustomButton) findViewById(R.id.btnMyFitspot);
        llCurrentLocationView = (LinearLayout) findViewById(R.id.llCurrentLocationView);
        llMyGymView = (LinearLayout) findViewById(R.id.llMyGymView);
        llMyFitspotView = (LinearLayout) findViewById(R.id.llMyFitspotView);
        userImage = (CircleImageView) findViewById(R.id.ivImage);
        spGymCheckIn = (CustomSpinner) findViewById(R.id.spGymCheckIn);
        spFitspotCheckIn = (CustomSpinner) findViewById(R.id.spFitspotCheckIn);

        User myUser = AppController.getUser_2();
        if (myUser != null) {
            Util.setProfileImage(myUser, userImage, getApplicationContext());
        }

        // Share-type labels come from a string-array resource.
        mAdapter = ArrayAdapter.createFromResource(this, R.array.share_type, R.layout.item_spinner_text_green_dropdown);
        setAdapter();
        tvCheckIn.setOnClickListener(this);
        btnLocation.setOnClickListener(this);
        btnMyGym.setOnClickListener(this);
        btnMyFitspot.setOnClickListener(this);

        rvSuggestions = (RecyclerView) findViewById(R.id.recycler_view_friends);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rvSuggestions.setItemAnimator(new DefaultItemAnimator());
        rvSuggestions.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration =
                new DividerItemDecoration(rvSuggestions.getContext(), linearLayoutManager.getOrientation());
        rvSuggestions.addItemDecoration(dividerItemDecoration);
        // The adapter keeps a reference to suggestionsList, which onCreate fills afterwards.
        mSuggestionsAdapter = new SuggestionsAdapter(suggestionsList, this, this);
        rvSuggestions.setAdapter(mSuggestionsAdapter);
        initMentions(etMessage);
        // Current-location mode (type 0) is the starting state.
        updateCheckInView(R.id.btnLocation);
    }

    /**
     * Attaches the share-type adapter; the listener keeps the chosen label and position, and
     * setSelection applies the stored position, 0 at first.
     */
    private void setAdapter() {
        mAdapter.setDropDownViewResource(R.layout.item_spinner_green);
        shareType.setAdapter(mAdapter);
        shareType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView textView = (TextView) parent.getChildAt(0);
                mShareType = parent.getItemAtPosition(position).toString();
                shareTypeSelected = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        shareType.setSelection(shareTypeSelected);
    }

    /**
     * Each selection stores the item in fitspot, the placeholder included. A real fitspot switches
     * to type 2, clears tvCheckIn and resets the gym spinner to its placeholder; the gym listener
     * then sees the placeholder and leaves selectedType at 2.
     */
    private void setFitspotAdapter() {
        try {
            ArrayAdapter<Fitspot> arrayAdapter = new ArrayAdapter<Fitspot>(CheckInActivity.this, R.layout.item_spinner_text, list);
            arrayAdapter.setDropDownViewResource(R.layout.item_spinner);
            spFitspotCheckIn.setAdapter(arrayAdapter);
            spFitspotCheckIn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        TextView textView = (TextView) parent.getChildAt(0);
                        // The closed spinner's text is restyled on every selection, colour first
                        // and then the font from assets.
                        textView.setTextColor(getResources().getColor(R.color.textColorWhite));
                        if (!list.isEmpty()) {
                            fitspot = list.get(position);
                            if (fitspot != null && !fitspot.getTitle().equalsIgnoreCase(mFitspot)) {
                                tvCheckIn.setText("");
                                selectedType = 2;
                                spGymCheckIn.setSelection(0);
                            }
                        }
                        Typeface typeface = Typeface.createFromAsset(getApplication().getAssets(), getString(R.string.font));
                        textView.setTypeface(typeface);
                    } catch (Exception e) {
                        Log.d("Exception ", e.getMessage());
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }

    /**
     * The placeholder is added at index 0 even when the server returned no gyms, so gymList is
     * never empty after this and position 0 always means "nothing chosen".
     */
    private void setMyGymAdapter() {
        MyGym myGym = new MyGym();
        myGym.setGymName("Select Gym");
        gymList.add(0, myGym);
        ArrayAdapter<MyGym> adapter = new ArrayAdapter<MyGym>(CheckInActivity.this, R.layout.item_spinner_text, gymList);
        adapter.setDropDownViewResource(R.layout.item_spinner);
        spGymCheckIn.setAdapter(adapter);
        spGymCheckIn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView textView = (TextView) parent.getChildAt(0);
                textView.setTextColor(getResources().getColor(R.color.textColorWhite));
                if (!gymList.isEmpty()) {
                    // Assigned through CheckInActivity.this because the local variable at the top
                    // of this method has the same name as the field.
                    CheckInActivity.this.myGym = gymList.get(position);
                    // A real gym switches to type 1, clears tvCheckIn and resets the fitspot
                    // spinner; choosing the placeholder changes nothing but myGym.
                    if (!CheckInActivity.this.myGym.getGymName().equalsIgnoreCase(mSelectGym)) {
                        tvCheckIn.setText("");
                        selectedType = 1;
                        spFitspotCheckIn.setSelection(0);
                    }

                    try {
                        Typeface typeface = Typeface.createFromAsset(getApplication().getAssets(), getString(R.string.font));
                        textView.setTypeface(typeface);
                    } catch (Exception e) {
                        Log.d("Exception ", e.getMessage());
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Starts the spinner on the placeholder.
        spGymCheckIn.setSelection(0);
    }

    /**
     * The active mode button is shown orange and the others white; updateCheckInView always sets
     * all three.
     */
    private void setSelected(CustomButton customButton) {
        customButton.setTextColor(getResources().getColor(R.color.orange));
    }

    private void setUnSelected(CustomButton customButton) {
        customButton.setTextColor(getResources().getColor(R.color.textColorWhite));
    }

    /**
     * GONE also removes the panel from layout, so only the active mode's panel takes space.
     */
    private void setViewVisibalityGone(LinearLayout linearLayout) {
        linearLayout.setVisibility(View.GONE);
    }

    private void setViewVisibalityVisible(LinearLayout linearLayout) {
        linearLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Applies one mode: it highlights its button, shows its panel, sets selectedType and resets
     * the other spinners to their placeholders. Location mode keeps tvCheckIn and resets both
     * spinners; gym and fitspot modes clear tvCheckIn, so a picked place must be picked again
     * after switching back.
     */
    private void updateCheckInView(int id) {
        switch (id) {
            case R.id.btnLocation:
                setSelected(btnLocation);
                setUnSelected(btnMyGym);
                setUnSelected(btnMyFitspot);
                setViewVisibalityVisible(llCurrentLocationView);
                setViewVisibalityGone(llMyGymView);
                setViewVisibalityGone(llMyFitspotView);
                selectedType = 0;
                spGymCheckIn.setSelection(0);
                spFitspotCheckIn.setSelection(0);
                break;
            case R.id.btnMyGym:

                setSelected(btnMyGym);
                setUnSelected(btnLocation);
                setUnSelected(btnMyFitspot);
                setViewVisibalityVisible(llMyGymView);
                setViewVisibalityGone(llCurrentLocationView);
                setViewVisibalityGone(llMyFitspotView);
                tvCheckIn.setText("");
                selectedType = 1;
                spFitspotCheckIn.setSelection(0);

                break;
            case R.id.btnMyFitspot:
                setSelected(btnMyFitspot);
                setUnSelected(btnLocation);
                setUnSelected(btnMyGym);
                setViewVisibalityVisible(llMyFitspotView);
                setViewVisibalityGone(llCurrentLocationView);
                setViewVisibalityGone(llMyGymView);
                tvCheckIn.setText("");
                selectedType = 2;
                spGymCheckIn.setSelection(0);

                break;
        }

        // Checked on every mode change, so the gym button stays hidden for a user of type 3
        // whichever mode is active.
        if (AppController.getUser_2() != null && AppController.getUser_2().getUserType() == 3) {
            btnMyGym.setVisibility(View.GONE);
        }
    }

    @Override
    public void displaySuggestions(boolean display) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LOCATION_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // A picked place overrides the geocoded values and forces type 0; the fitspot
                // spinner is reset, but the gym spinner is left as it was.
                Place place = Autocomplete.getPlaceFromIntent(data);
                // The place name becomes both the label and the location sent for type 0,
                // replacing any geocoded address.
                if (place != null && requestCode == LOCATION_REQUEST_CODE) {
                    tvCheckIn.setText(place.getName());
                    mapLocation = place.getName();
                    latitude = place.getLatLng().latitude;
                    longitude = place.getLatLng().longitude;
                    LatLng latLng = new LatLng(latitude, longitude);
                    addMarker(latLng);
                    selectedType = 0;
                    if (!list.isEmpty()) {
                        spFitspotCheckIn.setSelection(0);
                    }
                }

            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                // Picker errors and cancellations are only logged, and the previous location is
                // kept.
                Status status = Autocomplete.getStatusFromIntent(data);
                Log.e("Place", status.getStatusMessage());
            } else if (resultCode == RESULT_CANCELED) {
                Log.e("Place", "Canceled");
            }
        }
    }

    /**
     * The progress dialog is dismissed on every back press. When suggestions are showing, that
     * press only hides them and does not leave the screen.
     */
    @Override
    public void onBackPressed() {

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (rvSuggestions.getVisibility() == View.VISIBLE) {
            rvSuggestions.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    /**
     * The toolbar button posts, tvCheckIn opens the place picker, and the three mode buttons go
     * through updateCheckInView.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tvToolbar:
                hitCheckInPostRequest();
                break;
            case R.id.tvCheckIn:
                autoCompleteSearchIntent(LOCATION_REQUEST_CODE, tvCheckIn);
                break;
            case R.id.btnLocation:
                updateCheckInView(id);
                break;
            case R.id.btnMyGym:
                updateCheckInView(id);
                break;
            case R.id.btnMyFitspot:
                updateCheckInView(id);
                break;
        }
    }

    /**
     * Asks for updates every second at balanced accuracy, but onLocationChanged removes them after
     * the first fix, so in effect one position is used. The permission is checked again here
     * because requesting updates needs it.
     */
    @Override
    public void onConnected(Bundle bundle) {
        LocationRequest mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(1000);
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        }
    }

    /**
     * Left empty, so a failed connection leaves the screen with no device fix and the progress
     * dialog showing.
     */
    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onLocationChanged(Location location) {
        // A place picked in the autocomplete screen is kept over the device position.
        if (tvCheckIn.getText().toString().equalsIgnoreCase("")) {
            if (mCurrLocationMarker != null) {
                mCurrLocationMarker.remove();
            }
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            addMarker(latLng);
            getAddressFromLatLng(location.getLatitude(), location.getLongitude());
        }

        // Updates stop after the first fix whether or not the fix was used.
        if (mGoogleApiClient != null) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
        // The dialog closes here if the map has already loaded; otherwise onMapLoaded closes it.
        if (mCurrLocationMarker != null) {
            if (mCurrLocationMarker.isVisible()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Applies the raw-resource map style, where a failure is only logged, then starts location
     * only if the permission is already held.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        mGoogleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        try {
            boolean success = googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.style_map));
            if (!success) {
                Log.e("MapStyle", "Style parsing failed.");
            }
        } catch (Resources.NotFoundException e) {
            Log.e("MapStyle", "Can't find style. Error: ", e);
        }
        // On M and above without permission, the client is not built here;
        // onRequestPermissionsResult builds it after a grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                buildGoogleApiClient();
                mGoogleMap.setMyLocationEnabled(true);
            }
        } else {
            buildGoogleApiClient();
            mGoogleMap.setMyLocationEnabled(true);

        }

        // Handles the case where the fix arrives before the map has loaded: the dialog closes once
        // a visible marker exists.
        mGoogleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {

            @Override
            public void onMapLoaded() {
                if (mCurrLocationMarker != null) {
                    if (mCurrLocationMarker.isVisible()) {
                        progressDialog.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Stops any pending updates; nothing in this activity requests them again on resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }

    }

    /**
     * A null or empty query hides the suggestions. Otherwise the full list is filtered and shown
     * only when something matches: for a query with zero matches, the filter is applied and the
     * list is then hidden.
     */
    @Override
    public void onQueryReceived(String query) {
        if (mSuggestionsAdapter != null) {
            if (query == null) {
                mSuggestionsAdapter.setDisplay(false);
            } else {
                if (query.equalsIgnoreCase("")) {
                    mSuggestionsAdapter.setDisplay(false);
                    return;
                }
                List<User> filterList = Util.filter(suggestionsList, query);
                mSuggestionsAdapter.setFilter(filterList);
                if (filterList.isEmpty()) {
                    mSuggestionsAdapter.setDisplay(false);
                } else {
                    mSuggestionsAdapter.setDisplay(true);
                }

            }
        }
    }

    /**
     * A denial closes the screen, because check-in needs location. A grant shows the progress
     * dialog until the first fix arrives.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_LOCATION: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        // onMapReady may already have built a client. This guard keeps a second
                        // one from being created.
                        // If the map is not ready yet, onMapReady builds the client and enables
                        // the layer itself.
                        if (mGoogleMap != null) {
                            if (mGoogleApiClient == null) {
                                buildGoogleApiClient();
                            }
                            mGoogleMap.setMyLocationEnabled(true);
                        }
                    }
                    progressDialog.show();
                } else {
                    finish();
                }
                break;
            }
        }
    }

    /**
     * Shows or hides the suggestion list in response to the mentions callback.
     */
    @Override
    public void onSuggestionDisplay(boolean display) {
        if (display) {
            rvSuggestions.setVisibility(View.VISIBLE);
        } else {
            rvSuggestions.setVisibility(View.GONE);
        }
    }

    /**
     * Inserts the tapped user's name as a mention into the message through the mentions helper; a
     * null user is ignored.
     */
    @Override
    public void onSuggestionItemClicked(int position, User user) {
        if (user != null) {
            Mention m = new Mention();
            m.setMentionName(user.getUserName());
            mentions.insertMention(m);
        }
    }

}

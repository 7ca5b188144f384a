/*
 * Lets the user pick where an event takes place and returns the choice to the calling activity as
 * a Fitspot. onCreate builds the toolbar and a two-tab pager, and listeners keep the tabs and
 * pages in step. Tapping the search field on the first tab launches Places autocomplete with
 * request code 101. onActivityResult then turns the chosen Place into a Fitspot, and
 * setFitspotResult returns it under the key "fitSpot" and closes the screen. A separate path
 * fetches fitspots for the stored user id into the shared list shown by FitspotAdapter, so
 * initialize must have created mAdapter before a response arrives.
 */
package com.torvovo.fittogether.presentation.activities;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.Autocomplete;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.android.material.tabs.TabLayout;
import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.adapters.FitspotAdapter;
import com.torvovo.fittogether.layoutmanager.WrapContentLinearLayoutManager;
import com.torvovo.fittogether.model.apiresponse.GetFitspotsResponse;
import com.torvovo.fittogether.model.fitfeedsdata.Fitspot;
import com.torvovo.fittogether.pager.LocationPagerAdapter;
import com.torvovo.fittogether.presentation.fragments.FitspotListFragment;
import com.torvovo.fittogether.utilities.Constants;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own listener for tab selection, page changes and text edits, and only
 * onTabSelected and afterTextChanged do any work; the other callbacks exist because the interfaces
 * require them.
 */
public class EventLocationActivity extends AppCompatActivity implements Constants,
        TabLayout.OnTabSelectedListener, ViewPager.OnPageChangeListener,
        TextWatcher {

    /*All Class reference variable*/
    private int tabPosition;

    /*All UI reference variable*/
    CustomTextView searchLocation;
    private LinearLayout llComponentView;
    private RelativeLayout rlToolbarIcon;
    View toolbarView;
    Toolbar toolbar;
    private RecyclerView recyclerView;
    private ViewPager viewPager;

    private FitspotAdapter mAdapter;
    /**
     * Kept final and refilled in place by hitGetFitspotRequest, and initialize passes this same
     * instance to FitspotAdapter.
     */
    private final List<Fitspot> list = new ArrayList<>();
    private Fitspot fitspot = null;

    /*All Progress Dialog*/
    private Dialog progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call in initToolBar or setupViewPager.
        setContentView(R.layout.activity_event_location);

        /*Initialize the progress dialog.*/
        progressBar = Util.loadingDialog(this);

        /*Initialize all toolbar component and search component.*/
        initToolBar();
        // Position 0 opens the Location tab, which matches the default tabPosition of 0, so search
        // works before any tab is tapped.
        setupViewPager(0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tabs are added Location then Fit spot, so 0 means Location and 1 means Fit spot; the
        // search click handler reads this value.
        tabPosition = tab.getPosition();
        // Moves the pager when a tab is tapped; the TabLayoutOnPageChangeListener set in
        // setupViewPager moves the tab when the user swipes.
        viewPager.setCurrentItem(tabPosition);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        FitspotListFragment fragment = (FitspotListFragment) getSupportFragmentManager().findFragmentById(R.id.pager);
        // The null check skips filtering while no fragment is attached under the pager's container
        // id.
        if (fragment != null) fragment.setFilter(s);
    }

    /*To initialize all the toolbar component*/
    private void initToolBar() {
        toolbar = findViewById(R.id.toolbar);
        rlToolbarIcon = findViewById(R.id.rlToolbarIcon);
        // rlToolbarIcon may be missing from this layout, hence the null check; the other views
        // found here are used without one.
        if (rlToolbarIcon != null) rlToolbarIcon.setVisibility(View.GONE);
        toolbarView = findViewById(R.id.ftToolbarView);
        searchLocation = findViewById(R.id.etSearchLocation);
        toolbar.setTitle(getString(R.string.lblEventLocation));
        toolbar.setTitleTextColor(getResources().getColor(R.color.textColorWhite));
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow_white);
        toolbarView.setVisibility(View.GONE);
        // Title, colour and icon are set on the toolbar first, then it is installed as the action
        // bar.
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing without setResult leaves the result as RESULT_CANCELED for the caller.
                finish();
            }
        });

        // Only the Location tab reacts, so a tap on the Fit spot tab does nothing; request code
        // 101 must match the check in onActivityResult.
        searchLocation.setOnClickListener(v -> {
            /*location search*/
            if (tabPosition == 0)
                autoCompleteSearchIntent(101, searchLocation);
        });
    }

    /*Set fitspot data to tha main activity*/
    private void setFitspotResult(Fitspot fitSpot) {
        // With a null fitspot nothing happens and the screen stays open.
        if (fitSpot != null) {
            Bundle bundle = new Bundle();
            // The caller must read the extra under "fitSpot".
            bundle.putSerializable("fitSpot", fitSpot);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            // setResult has to come before finish so the result reaches the caller.
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /*This method is used to set view pager with tab location.*/
    private void setupViewPager(final int pos) {
        viewPager = findViewById(R.id.pager);
        llComponentView = findViewById(R.id.llComponentView);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        /*Add two tab items: location and fit spot.*/
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.location)));
        tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.fit_spot)));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        /*Modify tab layout item as per the UI.*/
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        // The tab layout's first child holds one view per tab; each gets left and right margins of
        // 3sdp, a top margin of 6sdp, no bottom margin, and a fixed 70 by 30 sdp size. The cast
        // assumes that holder lays out with LinearLayout params.
        for (int i = 0; i < vg.getChildCount(); i++) {
            View tabView = vg.getChildAt(i);
            tabView.setBackground(getResources().getDrawable(R.drawable.tab_item_layout));
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabView.getLayoutParams();
            layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen._3sdp),
                    getResources().getDimensionPixelSize(R.dimen._6sdp),
                    getResources().getDimensionPixelSize(R.dimen._3sdp),
                    0);
            layoutParams.width = getResources().getDimensionPixelSize(R.dimen._70sdp);
            layoutParams.height = getResources().getDimensionPixelSize(R.dimen._30sdp);
            tabView.setLayoutParams(layoutParams);
            tabLayout.requestLayout();
        }
        /*PagerAdapter is responsible for providing views corresponding to the position.
        It gets the support Fragment Manager and total tab count.*/
        final LocationPagerAdapter adapter = new LocationPagerAdapter(getApplicationContext(), getSupportFragmentManager(), tabLayout.getTabCount());
        // ViewPager raises limits below 1 to 1, so one neighbouring page is still kept alive.
        viewPager.setOffscreenPageLimit(0);
        viewPager.setAdapter(adapter);
        // Swipes move the tab indicator through this listener, while addOnPageChangeListener below
        // also registers the activity's own page callbacks.
        viewPager.setOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(this);
        viewPager.addOnPageChangeListener(this);
        // With pos 0 from onCreate the pager starts on the Location page.
        viewPager.setCurrentItem(pos);
        adapter.notifyDataSetChanged();
    }

    /*This method is responsible to open google location  auto complete search view.*/
    private void autoCompleteSearchIntent(int requestCode, CustomTextView searchLocation) {
        /*Intent to start Google autocomplete search helper activity*/
        Intent intent = Util.getAutoCompleteSearchIntent(EventLocationActivity.this,
                requestCode, searchLocation);
        // The result comes back through onActivityResult with the same request code.
        startActivityForResult(intent, requestCode);
    }

    /*Override Activity result*/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /*Start autocomplete search.*/
        if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                // The chosen Place, with its name, address and coordinates, is read from the
                // returned intent.
                Place place = Autocomplete.getPlaceFromIntent(data);
                Fitspot fitspot = new Fitspot();
                if (place != null) {
                    fitspot.setTitle(place.getName());
                    fitspot.setLocation(place.getAddress());
                    // Concatenating with an empty string turns the double into text, so a latitude
                    // of 12.5 becomes "12.5".
                    fitspot.setLatitude("" + place.getLatLng().latitude);
                    fitspot.setLongitude("" + place.getLatLng().longitude);
                    // The id is fixed at 0 for every place picked through autocomplete.
                    fitspot.setId(0);
                    setFitspotResult(fitspot);
                }
            } else if (resultCode == AutocompleteActivity.RESULT_ERROR) {
                String message = Autocomplete.getStatusFromIntent(data).getStatusMessage();
                // Falls back to a generic text when the status carries no message.
                Util.showToastMsg(EventLocationActivity.this, message != null ? message : "Something went wrong");
            }
        }
    }

    /*Hit api call for fetch request from our own database.*/
    private void hitGetFitspotRequest() {
        /*Check here internet connection available(is not) if not available so don't hit api call.*/
        if (!Util.isConnectingToInternet(this)) {
            // Returns before the progress dialog is shown, so no dialog is left open when there is
            // no connection.
            Util.showToastMsg(EventLocationActivity.this, "Please make sure your device is connected with internet.");
            return;
        }
        // Both callbacks dismiss this dialog before handling the outcome.
        progressBar.show();
        // The user id comes from the "fitbit_id" preference.
        String userId = Utilities.getInstance(this).getStringPreferences("fitbit_id");
        /*Call api end point to get api response.*/
        AppController.getApiService().getFitspotsResponse(userId).enqueue(new Callback<GetFitspotsResponse>() {
            @Override
            public void onFailure(@NonNull Call<GetFitspotsResponse> call, @NonNull Throwable t) {
                /*Dismiss our progress dialog here and handle failure response*/
                Util.dismissDialog(progressBar);
                // Logged under the tag "Failure" before the user sees a toast.
                Log.e("Failure", t.getMessage());
                Util.showToastMsg(getApplicationContext(), "Something went wrong, server not responding");
            }

            @Override
            public void onResponse(@NonNull Call<GetFitspotsResponse> call, @NonNull Response<GetFitspotsResponse> response) {
                /*Dismiss our progress dialog here and handle response*/
                Util.dismissDialog(progressBar);
                GetFitspotsResponse getFitspotResponse;
                try {
                    /*Code to get api response.*/
                    getFitspotResponse = response.body();
                    // Retrofit gives a null body for unsuccessful responses, so a null body or a
                    // null list throws here and ends in the catch toast.
                    List<Fitspot> fitList = getFitspotResponse.getFitspots();
                    // An empty result leaves the earlier entries in place instead of clearing the
                    // list.
                    if (!fitList.isEmpty()) {
                        list.clear();
                        list.addAll(fitList);
                    }
                    // The adapter is notified even when the list was not changed.
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Util.showToastMsg(getApplicationContext(), "Something went wrong");
                }
            }
        });
    }

    /*to initialize all the components*/
    private void initialize() {
        recyclerView = findViewById(R.id.recyclerView);
        WrapContentLinearLayoutManager wrapContentLinearLayoutManager = new WrapContentLinearLayoutManager(this);
        // The divider takes its orientation from the layout manager, so lines fall between rows.
        DividerItemDecoration ivider = new DividerItemDecoration(recyclerView.getContext(), wrapContentLinearLayoutManager.getOrientation());
        recyclerView.addItemDecoration(ivider);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(wrapContentLinearLayoutManager);
        // The adapter gets the same list instance that hitGetFitspotRequest refills.
        mAdapter = new FitspotAdapter(recyclerView, list, this);
        recyclerView.setAdapter(mAdapter);
    }
}

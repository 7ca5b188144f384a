/*
 * Fetches a user's profile "about" data and spreads it over four lists in one scrolling view:
 * personal detail rows, social links, gyms, and either specialities or amenities. Arguments can
 * name another user and their type; without them the signed-in user's own profile and stored type
 * are used. onCreate fixes the effective type uType and starts the first request, and onCreateView
 * wires each RecyclerView to its own list field through an adapter. Each response clears and
 * refills those lists in place, toggles sections by user type, and posts the whole body on the
 * default EventBus.
 */
package com.torvovo.fittogether.presentation.profile;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.actions.MessageEvent;
import com.torvovo.fittogether.adapters.ProfileAboutChildAdapter;
import com.torvovo.fittogether.adapters.ProfileAboutGymAdapter;
import com.torvovo.fittogether.adapters.ProfileAboutSocialLinksAdapter;
import com.torvovo.fittogether.adapters.ProfileAboutSpecialityAdapter;
import com.torvovo.fittogether.layoutmanager.WrapContentLinearLayoutManager;
import com.torvovo.fittogether.model.apiresponse.GetProfileAboutResponse;
import com.torvovo.fittogether.model.appmodels.SocialLinkItem;
import com.torvovo.fittogether.model.appmodels.SocialLinks;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.model.profileabout.AboutMeModel;
import com.torvovo.fittogether.model.profileabout.MyGym;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileAboutFragment extends Fragment implements View.OnClickListener {

    private SwipeRefreshLayout swipeView;
    private ProfileAboutChildAdapter mAdapter;
    private ProfileAboutSocialLinksAdapter mSocialLinksAdapter;
    private ProfileAboutGymAdapter mGymAdapter;
    private ProfileAboutSpecialityAdapter mSpecialityAdapter;
    private Dialog progressBar;
    /**
     * Each of these four lists is owned here and shared by reference with its adapter, so the
     * response handler only ever clears and refills them.
     */
    private final List<AboutMeModel> list = new ArrayList<>();
    private final List<SocialLinkItem> socialLinkItems = new ArrayList<>();
    private final List<MyGym> gymList = new ArrayList<>();
    private final List<String> listSpeciality = new ArrayList<>();
    private CustomTextView tvAboutMe, tvMyGym, tvSpeciality;
    /**
     * Empty strings mean "not given"; userID empty selects the own-profile request, and userType
     * empty makes uType fall back to the stored preference.
     */
    private String userType = "", userID = "", uType = "";
    private LinearLayout llSpeciality, llAboutMe;
    private View lineView;

    public ProfileAboutFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("userType")) {
                userType = args.getString("userType");
            }
            if (args.containsKey("userId")) {
                userID = args.getString("userId");
            }
        }
        // uType must be settled here, before onCreateView, because the speciality adapter receives
        // it at construction and the response handler branches on it. Example: no userType
        // argument and a stored "2" gives uType "2".
        uType = userType.equalsIgnoreCase("") ? Utilities.getInstance(getActivity()).
                    getStringPreferences("userType") : userType;
        setHasOptionsMenu(true);
        progressBar = Util.loadingDialog(getActivity());
        // Started before the view exists, so swipeView is null on this first call and the views
        // and adapters used by the callback come from initialize.
        hitGetProfileAboutRequest();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.profile_about_fragment, container, false);
        initialize(rootView);
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    private void initialize(View rootView) {
        swipeView = rootView.findViewById(R.id.swipeView);
        RecyclerView rvAboutMe = rootView.findViewById(R.id.recycler_view);
        RecyclerView rvSocialLinks = rootView.findViewById(R.id.rvSocialLinks);
        RecyclerView rvGymList = rootView.findViewById(R.id.recyclerViewGym);
        RecyclerView rvGSpecialityList = rootView.findViewById(R.id.recyclerViewSpeciality);
        tvAboutMe = rootView.findViewById(R.id.tvAboutMe);
        tvSpeciality = rootView.findViewById(R.id.tvSpeciality);
        llSpeciality = rootView.findViewById(R.id.llSpeciality);
        llAboutMe = rootView.findViewById(R.id.llAboutMe);
        tvMyGym = rootView.findViewById(R.id.tvMyGym);
        lineView = rootView.findViewById(R.id.lineView);
        // Each list gets its own layout manager and decoration instance, as a RecyclerView cannot
        // share a layout manager with another.
        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getContext());
        DividerItemDecoration itemDecoration = new DividerItemDecoration(rvAboutMe.getContext(), layoutManager.getOrientation());
        Drawable customDivider = ResourcesCompat.getDrawable(getResources(), R.drawable.custom_divider, null);
        // Fails with a NullPointerException here if the divider drawable cannot be loaded, rather
        // than passing null on to the decoration.
        Objects.requireNonNull(customDivider);
        itemDecoration.setDrawable(customDivider);
        rvAboutMe.addItemDecoration(itemDecoration);
        rvAboutMe.setItemAnimator(new DefaultItemAnimator());
        rvAboutMe.setLayoutManager(layoutManager);
        mAdapter = new ProfileAboutChildAdapter(list, getActivity());
        rvAboutMe.setAdapter(mAdapter);

        /**
         * Gym Adapter
         */
        rvGymList.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager layoutManagerGym = new LinearLayoutManager(getContext());
        rvGymList.setLayoutManager(layoutManagerGym);
        DividerItemDecoration itemDecorationGym = new DividerItemDecoration(rvGymList.getContext(), layoutManagerGym.getOrientation());
        Drawable customDividerGym = ResourcesCompat.getDrawable(getResources(), R.drawable.custom_divider, null);
        Objects.requireNonNull(customDividerGym);
        itemDecorationGym.setDrawable(customDividerGym);
        rvGymList.addItemDecoration(itemDecorationGym);
        mGymAdapter = new ProfileAboutGymAdapter(gymList, getActivity());
        rvGymList.setAdapter(mGymAdapter);

        /**
         * Speciality Adapter
         */
        LinearLayoutManager layoutManagerSpeciality = new LinearLayoutManager(getContext());
        DividerItemDecoration itemDecorationSpeciality = new DividerItemDecoration(rvGSpecialityList.getContext(),
                layoutManagerSpeciality.getOrientation());
        Drawable customDividerSpeciality = ResourcesCompat.getDrawable(getResources(), R.drawable.custom_divider, null);
        Objects.requireNonNull(customDividerSpeciality);
        itemDecorationSpeciality.setDrawable(customDividerSpeciality);
        rvGSpecialityList.setItemAnimator(new DefaultItemAnimator());
        rvGSpecialityList.setLayoutManager(layoutManagerSpeciality);
        rvGSpecialityList.addItemDecoration(itemDecorationSpeciality);
        // uType is read once here, so the adapter keeps the type that was in effect when the view
        // was built.
        mSpecialityAdapter = new ProfileAboutSpecialityAdapter(listSpeciality, getActivity(), uType);
        rvGSpecialityList.setAdapter(mSpecialityAdapter);

        /**
         * Social Links Adapter
         */
        LinearLayoutManager layoutManagerSocialLinks = new WrapContentLinearLayoutManager(getContext());
        DividerItemDecoration itemDecorationSocialLinks = new DividerItemDecoration(rvAboutMe.getContext(), layoutManagerSocialLinks.getOrientation());
        Drawable customDividerSocialLinks = ResourcesCompat.getDrawable(getResources(), R.drawable.custom_divider, null);
        Objects.requireNonNull(customDividerSocialLinks);
        itemDecorationSocialLinks.setDrawable(customDividerSocialLinks);
        rvSocialLinks.setItemAnimator(new DefaultItemAnimator());
        rvSocialLinks.setLayoutManager(layoutManagerSocialLinks);
        rvSocialLinks.addItemDecoration(itemDecorationSocialLinks);
        mSocialLinksAdapter = new ProfileAboutSocialLinksAdapter(socialLinkItems, getActivity());
        rvSocialLinks.setAdapter(mSocialLinksAdapter);

        swipeView.setColorSchemeResources(R.color.colorPrimary, R.color.colorGoalOriange);
        // A pull-down reruns the full request, which rebuilds every section from the new response.
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                hitGetProfileAboutRequest();
            }
        });
    }

    private void hitGetProfileAboutRequest() {
        // The swipe spinner is stopped immediately and the loading dialog shown instead; swipeView
        // is null on the first call from onCreate.
        if (swipeView != null && swipeView.isRefreshing()) {
            swipeView.setRefreshing(false);
        }
        // Offline, only a toast appears and every section keeps its current contents.
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        String fitbitId = Utilities.getInstance(getActivity()).
                getStringPreferences("fitbit_id");
        progressBar.show();
        // With no userID the one-argument call is made; otherwise the other user's id is
        // Base64-encoded and sent as a second argument. Example: userID "" selects
        // getProfileAboutResponse(fitbitId).
        Call<GetProfileAboutResponse> call = userID.equalsIgnoreCase("") ?
                AppController.getApiService().getProfileAboutResponse(fitbitId) :
                AppController.getApiService().getProfileAboutResponse(fitbitId,
                        Util.base64Encode(userID));

        call.enqueue(new Callback<GetProfileAboutResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetProfileAboutResponse> call, @NonNull Response<GetProfileAboutResponse> response) {
                Util.dismissDialog(progressBar);
                try {
                    // The detail rows are rebuilt from scratch on every response, so a refresh
                    // never duplicates them.
                    list.clear();
                    User account = response.body().getAccount();
                    // user type "3" is a gym
                    if (uType.equalsIgnoreCase("3")) {
                        list.add(new AboutMeModel("Username", account.getUserName()));
                        list.add(new AboutMeModel("Email", account.getEmail()));
                        list.add(new AboutMeModel("Mobile", account.getMobile()));

                        // For a gym the bio block, the My Gym heading and the separator line are
                        // hidden; other types never set them back, so visibility depends only on
                        // each layout's defaults.
                        llAboutMe.setVisibility(View.GONE);
                        tvMyGym.setVisibility(View.GONE);
                        lineView.setVisibility(View.GONE);
                    } else {
                        list.add(new AboutMeModel("Username", account.getUserName()));
                        list.add(new AboutMeModel("Relationship Status", response.body().getRelationship()));
                        list.add(new AboutMeModel("Fitness Goal", response.body().getFitnessGoal()));
                        list.add(new AboutMeModel("Lives In", account.getUserLocation()));
                        // Non-gym profiles get seven rows: username, relationship, goal, location,
                        // birthday, email and mobile, while a gym gets three.
                        String[] dateArray;
                        String strDOB = account.getDob();
                        String strChangeFormatDob = "";
                        // The date is expected as three dash-separated parts, year first:
                        // "1990-04-15" becomes "04-15-1990". A null, empty or otherwise shaped
                        // date gives an empty Birthday row.
                        if (strDOB != null) {
                            dateArray = strDOB.split("-");
                            if (dateArray.length == 3)
                                strChangeFormatDob = dateArray[1] + "-" + dateArray[2] + "-" + dateArray[0];
                        }
                        list.add(new AboutMeModel("Birthday", strChangeFormatDob));
                        list.add(new AboutMeModel("Email", account.getEmail()));
                        list.add(new AboutMeModel("Mobile", account.getMobile()));
                    }
                    SocialLinks socialLinks = response.body().getSocialLinks();
                    // When the response carries no SocialLinks object the list ends up empty;
                    // otherwise it always holds exactly four rows, each with whatever link value
                    // the object returns.
                    socialLinkItems.clear();
                    if (socialLinks != null){
                        socialLinkItems.add(new SocialLinkItem("Facebook", socialLinks.getFbLink()));
                        socialLinkItems.add(new SocialLinkItem("Twitter", socialLinks.getTwLink()));
                        socialLinkItems.add(new SocialLinkItem("Instagram", socialLinks.getGoogleLink()));
                        socialLinkItems.add(new SocialLinkItem("LinkedIn", socialLinks.getLinkedInLink()));
                    }
                    // Notifies the detail rows only after both lists are rebuilt; the social links
                    // adapter is notified a few lines later, after the gym list is refilled.
                    mAdapter.notifyDataSetChanged();

                    gymList.clear();
                    // Any exception from here on, such as a missing part of the body, skips the
                    // remaining steps and jumps to the catch block.
                    gymList.addAll(response.body().getMyGyms());
                    mSocialLinksAdapter.notifyDataSetChanged();
                    mGymAdapter.notifyDataSetChanged();

                    // The same list and adapter serve both purposes: type "2" fills it with
                    // specialities and type "3" with amenities, and the heading text is switched
                    // to match.
                    listSpeciality.clear();
                    // user type "2" is a trainer
                    if (uType.equalsIgnoreCase("2")){
                        List<String> specialityList = response.body().getAbout().getAbout().getSpecialties();
                        listSpeciality.addAll(specialityList);
                        tvSpeciality.setText(R.string.speciality);
                        // The whole section is hidden when the chosen list comes back empty, and
                        // the adapter is only notified when there is something to show.
                        if (!listSpeciality.isEmpty()){
                            llSpeciality.setVisibility(View.VISIBLE);
                            mSpecialityAdapter.notifyDataSetChanged();
                        } else {
                            llSpeciality.setVisibility(View.GONE);
                        }
                    } else if (uType.equalsIgnoreCase("3")){
                        List<String> specialityList = response.body().getAbout().getAbout().getAmenities();
                        listSpeciality.addAll(specialityList);
                        tvSpeciality.setText(R.string.amenities);
                        if (!listSpeciality.isEmpty()){
                            llSpeciality.setVisibility(View.VISIBLE);
                            mSpecialityAdapter.notifyDataSetChanged();
                        } else {
                            llSpeciality.setVisibility(View.GONE);
                        }
                    }
                    // The bio is set for every user type even though a gym's bio block was hidden
                    // above.
                    tvAboutMe.setText(account.getBio());
                    // Subscribers on the default EventBus receive the full response body wrapped
                    // in a MessageEvent, but only when every step above succeeded.
                    EventBus.getDefault().post(new MessageEvent(response.body()));
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                    // mAdapter is set in initialize, so this check skips the redraw if the view
                    // was never built; otherwise all four adapters are refreshed because any list
                    // may have been cleared before the failure.
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                        mSocialLinksAdapter.notifyDataSetChanged();
                        mGymAdapter.notifyDataSetChanged();
                        mSpecialityAdapter.notifyDataSetChanged();
                    }
                    Util.showToastMsg(getActivity(), "Something went wrong, please try again.");
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetProfileAboutResponse> call, @NonNull Throwable t) {
                // On a network or conversion failure the lists are untouched; only the dialog is
                // closed and a toast shown.
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
            }
        });
    }

    @Override
    public void onClick(View v) {
    }
}

/*
 * Lists the signed-in user's friends in a searchable, paged list so they can be picked for an
 * invite, and hands the picks back to the host activity as its result. onCreateView builds the
 * views, shows any cached friends list at once, then requests page 1 from the API, which replaces
 * what is shown. Scrolling triggers the adapter's load-more hook, which appends later pages behind
 * a null loading row. Friends passed in the activity's "inviteList" extra are checked whenever a
 * page arrives. The field list is handed to the adapter, and changes to it are followed by a
 * notify call.
 */
package com.torvovo.fittogether.presentation.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.adapters.InviteFriendForEventAdapter;
import com.torvovo.fittogether.interfaces.OnLoadMoreListener;
import com.torvovo.fittogether.layoutmanager.WrapContentLinearLayoutManager;
import com.torvovo.fittogether.model.apiresponse.GetFriendsListResponse;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.presentation.activities.InviteContactsActivity;
import com.torvovo.fittogether.utilities.Constants;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomEditText;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InviteFriendsFragment extends Fragment
        implements View.OnClickListener, InviteFriendForEventAdapter.ClickListener, Constants, TextWatcher {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private Dialog progressBar;
    private CustomTextView tvSendInvites, tvSelectAll, tvSelect, tvSuggestedFriends, tvCancel, tvInvite, tvContents;
    /**
     * Handed to the adapter as its data. While a page request is running, its last entry is a null
     * loading row.
     */
    private final List<User> list = new ArrayList<>();
    /**
     * Stays empty when no user is signed in, and then no friends request is made.
     */
    private String userID = "";
    private InviteFriendForEventAdapter mAdapter;
    /**
     * 1-based number of the last page requested. A page request increments it first, a failed page
     * request rolls it back, and a full reload resets it to 1.
     */
    private int pageFriends = 1;
    /**
     * Cleared when a page request starts so scrolling cannot fire a second one. It is set back to
     * true when a page comes back non-empty or the request fails, and an empty page ends paging.
     */
    private boolean canLoadMoreFriends = true;
    private CustomEditText etSearch;
    private ImageView ivClear;
    /**
     * Friends chosen earlier, taken from the "inviteList" extra. They are matched to the list by
     * id to pre-check them.
     */
    private List<User> inviteFriendList = new ArrayList<>();

    public InviteFriendsFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.invite_contacts_fragment, container, false);

        // The toolbar belongs to the host activity, not to this fragment's layout, so its title
        // and navigation are set from here, and the title is set again in onResume.
        toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.invite_friends));
        initialize(view);

        // The friends request is only enqueued here. Its callbacks run after onCreateView returns,
        // so inviteFriendList is already read from the intent when a response pre-checks friends.
        if (AppController.getUser_2() != null) {
            userID = AppController.getUser_2().getId() + "";
            if (!TextUtils.isEmpty(userID))
                getFriendsList();
        }
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            if (intent.hasExtra("inviteList"))
                inviteFriendList = (List<User>) intent.getSerializableExtra("inviteList");
        }
        return view;
    }

    @Override
    public void onResume() {
        if (toolbar != null)
            toolbar.setTitle(getString(R.string.invite_friends));
        super.onResume();
    }

    private void initialize(View view) {
        progressBar = Util.loadingDialog(getActivity());
        tvSendInvites = view.findViewById(R.id.tvSendInvites);
        tvSelectAll = view.findViewById(R.id.tvSelectAll);
        tvSelect = view.findViewById(R.id.tvSelect);
        tvCancel = view.findViewById(R.id.tvCancel);
        tvSuggestedFriends = view.findViewById(R.id.tvSuggestedFriends);

        tvSendInvites.setOnClickListener(this);
        tvSelectAll.setOnClickListener(this);
        tvSelect.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvSuggestedFriends.setOnClickListener(this);
        recyclerView = view.findViewById(R.id.recycler_view);
        etSearch = view.findViewById(R.id.etSearch);
        ivClear = view.findViewById(R.id.ivClear);
        tvInvite = view.findViewById(R.id.tvInvite);
        tvContents = view.findViewById(R.id.tvContents);

        etSearch.addTextChangedListener(this);
        ivClear.setOnClickListener(this);

        etSearch.setHint("Search friends");
        tvInvite.setText(R.string.invite_friends);

        LinearLayoutManager mLayoutManager = new WrapContentLinearLayoutManager(getContext());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), mLayoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new InviteFriendForEventAdapter(recyclerView, list, getActivity(), this);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreFriends();
            }
        });
        if (toolbar != null) {
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast assumes the host is InviteContactsActivity. Any other host throws
                    // ClassCastException here.
                    InviteContactsActivity activity = (InviteContactsActivity) getActivity();
                    if (activity != null) activity.finish();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden on every click, before the action runs.
        Util.hideKeyboard(getActivity(), getView());
        switch (v.getId()) {
            case R.id.tvSendInvites:
                setAllSelectedFriends();
                break;
            case R.id.tvSelectAll:
                selectAllFriends(true);
                break;
            // Select enters selection mode with nothing checked. Cancel leaves it and clears all
            // checks.
            case R.id.tvSelect:
                applySelection();
                mAdapter.setSelectionEnabled(true);
                selectAllFriends(false);
                break;
            case R.id.tvCancel:
                cancelSelection();
                mAdapter.setSelectionEnabled(false);
                selectAllFriends(false);
                break;
            case R.id.ivClear:
                // Clearing the text fires the TextWatcher callbacks: the clear icon is hidden and
                // the adapter is refiltered with an empty query.
                etSearch.setText("");
                break;
        }
    }

    /**
     * Leaves only the Select action showing, which is the non-selection state. applySelection
     * below shows the opposite set.
     */
    private void cancelSelection() {
        tvSelect.setVisibility(View.VISIBLE);
        tvCancel.setVisibility(View.GONE);
        tvSelectAll.setVisibility(View.GONE);
        tvSendInvites.setVisibility(View.GONE);
    }

    private void applySelection() {
        tvCancel.setVisibility(View.VISIBLE);
        tvSelect.setVisibility(View.GONE);
        tvSelectAll.setVisibility(View.VISIBLE);
        tvSendInvites.setVisibility(View.VISIBLE);
    }

    /**
     * The null check skips the loading row that may sit at the end of list.
     */
    private void selectAllFriends(boolean isAll) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) != null)
                list.get(i).setSelected(isAll);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Returns every checked friend. The result is sent even when nothing is checked, giving an
     * empty list.
     */
    private void setAllSelectedFriends() {
        List<User> selectedList = getAllSelectedFriends();
        sendList(selectedList);
    }

    @Override
    public void onItemClicked(User user) {
        setSelectedFriends(user);
    }

    private void setSelectedFriends(User user) {
        List<User> selectedList = new ArrayList<>();
        selectedList.add(user);
        sendList(selectedList);
    }

    @Override
    public void onItemSelected(int position) {
        mAdapter.notifyDataSetChanged();
    }

    private void loadMoreFriends() {
        // Paging is tried only while canLoadMoreFriends is set and list already holds at least 10
        // entries. With exactly 10 entries, the null row goes in at index 10 and that insert is
        // announced.
        if (canLoadMoreFriends) {
            boolean isConnected = Util.isConnectingToInternet(getActivity());
            if (list != null && list.size() >= 10) {
                try {
                    if (!isConnected) {
                        Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
                        return;
                    }
                    // placeholder item shown as the loading row
                    list.add(null);
                    // The insert notice is posted to the RecyclerView's queue, so it runs on a
                    // later loop, not inside the current call.
                    recyclerView.post(new Runnable() {
                        public void run() {
                            mAdapter.notifyItemInserted(list.size() - 1);
                        }
                    });
                    hitFriendsListPageRequest();
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }
        }
    }

    /**
     * Cached friends fill the list only when it is still empty. The network reload below runs
     * either way and replaces them when it answers.
     */
    private void getFriendsList() {
        try {
            if (list.isEmpty()) {
                List<User> newList = AppController.getMyFriendsList();
                if (!newList.isEmpty()) {
                    list.addAll(newList);
                    updateInviteMessage();
                    mAdapter.notifyDataSetChanged();
                }
            }
            if (!TextUtils.isEmpty(userID))
                hitFriendsListRequest();
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }

    /**
     * Fetches the next page. canLoadMoreFriends is cleared before enqueueing so further scrolls
     * are ignored until this one ends. Example: after page 1 it asks for page 2; on failure
     * pageFriends drops back to 1, so a retry asks for page 2 again.
     */
    private void hitFriendsListPageRequest() {
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        String fitbitID = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        canLoadMoreFriends = false;
        pageFriends++;
        Call<GetFriendsListResponse> call = AppController.getApiService().getFriendsListResponse(fitbitID, userID, pageFriends);
        call.enqueue(new Callback<GetFriendsListResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetFriendsListResponse> call, @NonNull Response<GetFriendsListResponse> response) {
                try {
                    List<User> newList = new ArrayList<>();
                    if (response.isSuccessful()) {
                        GetFriendsListResponse resp = response.body();
                        newList = resp.getUser();
                    } else {
                        Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
                    }
                    // drop the loading row
                    list.remove(list.size() - 1);
                    // An empty page ends paging for good, and so does an unsuccessful response,
                    // which leaves newList empty. Only hitFriendsListRequest sets
                    // canLoadMoreFriends back to true.
                    if (!newList.isEmpty()) {
                        setFriendsList(newList);
                        // Pre-checking runs over all loaded pages. It first clears every check, so
                        // checks the user made by hand are lost when a page arrives.
                        if (inviteFriendList.size() > 0)
                            selectInviteFriends();
                        canLoadMoreFriends = true;
                    } else {
                        canLoadMoreFriends = false;
                        mAdapter.notifyDataSetChanged();
                    }
                    mAdapter.setLoaded();
                } catch (Exception e) {
                    Util.showToastMsg(getActivity(), "Something went wrong");
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetFriendsListResponse> call, @NonNull Throwable t) {
                Log.e("Failure", t.getMessage());
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
                // The last entry is removed only if it is the null loading row.
                if (!list.isEmpty() && list.get(list.size() - 1) == null) {
                    list.remove(list.size() - 1);
                    mAdapter.notifyDataSetChanged();
                }
                pageFriends--;
                canLoadMoreFriends = true;
                mAdapter.setLoaded();
            }
        });
    }

    /**
     * Full reload of page 1. On any response the list is cleared first, so cached entries are
     * replaced. An unsuccessful response leaves the list empty and shows the no-friends text.
     */
    private void hitFriendsListRequest() {
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        String fitbitID = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        pageFriends = 1;
        canLoadMoreFriends = true;
        Call<GetFriendsListResponse> call = AppController.getApiService().getFriendsListResponse(fitbitID, userID, pageFriends);
        call.enqueue(new Callback<GetFriendsListResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetFriendsListResponse> call, @NonNull Response<GetFriendsListResponse> response) {
                Util.dismissDialog(progressBar);
                try {
                    list.clear();
                    if (response.isSuccessful()) {
                        GetFriendsListResponse resp = response.body();
                        List<User> newList = resp.getUser();
                        setFriendsList(newList);

                        //select invite friends who already invited
                        if (inviteFriendList.size() > 0) {
                            selectInviteFriends();
                        }
                        // The fresh list is stored through both calls.
                        // AppController.getMyFriendsList is what getFriendsList reads to show
                        // friends at once next time.
                        Util.saveMyFriendsList(newList);
                        AppController.setMyFriendsList(newList);
                    } else {
                        Util.showToastMsg(getActivity(), "Something went wrong, server not responding");

                        List<User> newList = new ArrayList<>();
                        setFriendsList(newList);
                        if (inviteFriendList.size() > 0) {
                            selectInviteFriends();
                        }
                    }
                } catch (Exception e) {
                    Util.showToastMsg(getActivity(), "Something went wrong");
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetFriendsListResponse> call, @NonNull Throwable t) {
                // On failure the list is left as it was, so any cached friends stay on screen.
                Util.dismissDialog(progressBar);
                Log.e("Failure", t.getMessage());
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
            }
        });
    }

    /**
     * Enters selection mode, clears all checks, then checks each friend whose id matches an entry
     * in inviteFriendList. Example: list ids 3, 5 and 8 with invite ids 5 and 9 checks only 5.
     */
    private void selectInviteFriends() {
        applySelection();
        mAdapter.setSelectionEnabled(true);
        selectAllFriends(false);
        for (int i = 0; i < list.size(); i++) {
            for (int j = 0; j < inviteFriendList.size(); j++) {
                if (list.get(i).getId() == inviteFriendList.get(j).getId()) {
                    list.get(i).setSelected(true);
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private List<User> getAllSelectedFriends() {
        List<User> filterList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            User user = list.get(i);
            if (user != null && user.isSelected())
                filterList.add(user);
        }
        return filterList;
    }

    /**
     * The parameter hides the field list. The Serializable cast needs a serializable List, which
     * the ArrayLists built by both callers are. The picks go back under "selectedFriends" with
     * RESULT_OK, and the activity finishes.
     */
    private void sendList(List<User> list) {
        InviteContactsActivity activity = (InviteContactsActivity) getActivity();
        if (activity != null) {
            Intent intent = new Intent();
            intent.putExtra("selectedFriends", (Serializable) list);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }
    }

    /**
     * Appends rather than replaces, so a full reload must clear list before calling this. It then
     * refreshes the count text, the no-friends text and the adapter's total.
     */
    private void setFriendsList(List<User> newList) {
        try {
            list.addAll(newList);
            updateInviteMessage();
            if (list.isEmpty()) {
                tvContents.setText(R.string.no_friends);
                tvContents.setVisibility(View.VISIBLE);
            } else {
                tvContents.setVisibility(View.GONE);
            }
            mAdapter.setTotalRecords(list.size());
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    private void updateInviteMessage() {
        String sentence = getActivity().getString(R.string.str_invite_friend_msg);
        // The string resource must hold one numeric placeholder. With 12 friends loaded, 12 is put
        // in.
        String finalSentence = String.format(sentence, list.size());

        tvSuggestedFriends.setText(finalSentence);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The clear icon shows only while the search text is non-empty.
        int show = s.length() > 0 ? View.VISIBLE : View.GONE;
        ivClear.setVisibility(show);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each change filters the full list with the current text, not the previous results, so
        // deleting characters widens the matches again.
        mAdapter.setFilter(mAdapter.getFilteredList(list, s.toString()));
    }
}

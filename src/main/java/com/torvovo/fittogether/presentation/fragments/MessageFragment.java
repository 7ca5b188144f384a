/*
 * Shows the user's conversations in a paged list. The list is first filled from the conversation
 * list cached in AppController, then replaced by page 1 from the API. Scrolling to the end appends
 * a null loading row and requests the next page. The shared list, page, canLoadMore and pageCall
 * let a full reload make any page request still in flight stale, so its response is ignored.
 * Compose actions open MessageActivity, and a dialog path sends a message to a picked suggested
 * user and then reloads the list. EventBus is registered from onStart to onDestroyView, and events
 * of type 704 trigger a reload.
 */
package com.torvovo.fittogether.presentation.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.actions.MessageEvent;
import com.torvovo.fittogether.adapters.MessageAdapter;
import com.torvovo.fittogether.adapters.SuggestionsAdapter;
import com.torvovo.fittogether.interfaces.OnLoadMoreListener;
import com.torvovo.fittogether.layoutmanager.WrapContentLinearLayoutManager;
import com.torvovo.fittogether.model.apiresponse.GetMyConversationsResponse;
import com.torvovo.fittogether.model.apiresponse.GetUsersDetailResponse;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.model.message.Conversation;
import com.torvovo.fittogether.presentation.activities.MainActivity;
import com.torvovo.fittogether.presentation.activities.MessageActivity;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.SnappyDBUtil;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomEditText;
import com.torvovo.fittogether.widgets.CustomTextView;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The fragment serves as the click listener for its three compose views, the row and suggestion
 * callback for both adapters, and the adapter's load-more listener.
 */
public class MessageFragment extends Fragment implements View.OnClickListener, MessageAdapter.ClickListener, SuggestionsAdapter.ClickListener,
        OnLoadMoreListener {
    private SwipeRefreshLayout swipeView;
    private RecyclerView recyclerView;
    private MessageAdapter mAdapter;
    /**
     * The same instance is handed to MessageAdapter, so each change must be followed by a matching
     * notify call; a null entry at the tail marks the loading row while a page request is pending.
     */
    private List<Conversation> list = new ArrayList<>();
    private static String TAG = MessageFragment.class.getSimpleName();
    private Dialog progressBar;
    private CompositeDisposable disposable = new CompositeDisposable();
    private ImageView ivToolbarCompose;
    private RelativeLayout rlToolbarIcon;
    private Toolbar toolbar;

    //data for creating conversation
    private CustomTextView tvCreateMessage;
    private SuggestionsAdapter mUserAdapter;
    private List<User> searchList = new ArrayList<>();
    private CustomEditText etMessage;
    /**
     * An empty string means no recipient is chosen; onSuggestionItemClicked sets it, typing in the
     * name box clears it, and a successful send resets it.
     */
    private String receiverId = "";
    private LinearLayout llSearchView;
    private CustomEditText etName;
    //End data for creating conversation

    private ImageView fabAdd;
    /**
     * This is the page number for the next request: a full reload resets it to 1, and each page
     * request increments it before sending, so the first load-more after a reload asks for page 2.
     */
    private int page = 1;
    /**
     * Gates loadMoreConversations: it is false while a page request is pending and after an empty
     * or failed page, and set true again by a full reload or a non-empty page.
     */
    private boolean canLoadMore = true;
    /**
     * The most recent page request; both page callbacks compare their call against it, and a full
     * reload sets it to null, so late responses from older requests are ignored.
     */
    private Call<GetMyConversationsResponse> pageCall;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onPrepareOptionsMenu is called for this fragment.
        setHasOptionsMenu(true);
        progressBar = Util.loadingDialog(getActivity());
        Bundle bundle = getArguments();
        if (bundle != null) {
            // When opened with a notificationInfo argument, the whole bundle is forwarded to
            // MessageActivity at once, while the fragment still builds its own inbox view.
            if (bundle.containsKey("notificationInfo")) {
                Util.startNewActivity(getActivity(), new MessageActivity(), bundle);
            }
        }
        Util.setFilterVisibality(getActivity(), false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.message_fragment, container, false);
        // These views come from the host activity's layout, not the fragment view; rlToolbarIcon
        // is null-checked here, but initialize requires toolbar and ivToolbarCompose to exist.
        toolbar = getActivity().findViewById(R.id.toolbar);
        ivToolbarCompose = getActivity().findViewById(R.id.ivToolbarEdit);
        rlToolbarIcon = getActivity().findViewById(R.id.rlToolbarIcon);
        if (rlToolbarIcon != null) {
            rlToolbarIcon.setVisibility(View.GONE);
        }
        initialize(view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Runs after onCreateView, so mAdapter already exists when the cached list is loaded and
        // the first request is sent.
        loadConversationList();
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering the same subscriber twice makes EventBus throw, and onStart can run again
        // while the view, and so the registration, still exists.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy ");
        if (disposable != null) {
            // clear disposes any held subscriptions and leaves the container usable.
            disposable.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Requires the menu to have at least two items; the second one gets the selected message
        // icon, and its action view is passed to setMessageBadge with true and 0.
        View view = menu.getItem(1).setIcon(R.drawable.ic_message_icon_selected).getActionView();
        Util.setMessageBadge(view, true, 0);
        super.onPrepareOptionsMenu(menu);
    }


    private void initialize(View view) {
        // first step variable declaration and casting
        swipeView = view.findViewById(R.id.swipeView);
        recyclerView = view.findViewById(R.id.recycler_view);
        tvCreateMessage = view.findViewById(R.id.tvCreateMessage);
        fabAdd = view.findViewById(R.id.fabAdd);
        fabAdd.setOnClickListener(this);
        //second step set up what should appear here
        WrapContentLinearLayoutManager mLayoutManager = new WrapContentLinearLayoutManager(getActivity());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(mLayoutManager);
        // The adapter shares this fragment's list and recycler view, so rows reflect list edits
        // only after notify calls.
        mAdapter = new MessageAdapter(recyclerView, list, getActivity(), this);
        recyclerView.setAdapter(mAdapter);
        swipeView.setColorSchemeResources(R.color.colorPrimary, R.color.colorGoalOriange);

        //third stage will be defining the click events here
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull gesture only stops the spinner; reloads come from onResume, type 704
                // events and successful sends instead.
                if (swipeView != null && swipeView.isRefreshing()) {
                    swipeView.setRefreshing(false);
                }
            }
        });
        mAdapter.setOnLoadMoreListener(this);

        Util.initToolBarBackForTopMenu(toolbar, getResources().getString(R.string.inbox), requireActivity());
        ivToolbarCompose.setVisibility(View.GONE);
        // The cast assumes the host is MainActivity; a null activity, as after detaching, skips
        // logoClicked.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity activity = ((MainActivity) getActivity());
                if (activity != null) {
                    activity.logoClicked();
                }
            }
        });
        ivToolbarCompose.setOnClickListener(this);
        tvCreateMessage.setOnClickListener(this);

        //get Suggestions list, new compose message
        searchList.clear();
        GetUsersDetailResponse getUsersDetailResponse = SnappyDBUtil.getObject("userDetailData", GetUsersDetailResponse.class);
        if (getUsersDetailResponse != null) {
            AppController.setSuggestionsList(getUsersDetailResponse.getUser());
        }
        searchList.addAll(AppController.getSuggestionsList());
    }

    /**
     * Full reload of page 1: it resets paging, drops a pending loading row, and replaces the whole
     * list only when the response is non-empty.
     */
    private void hitGetConversationsRequest() {
        if (swipeView != null && swipeView.isRefreshing()) {
            swipeView.setRefreshing(false);
        }

        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        // Resetting here means a load-more after the reload starts again from page 2.
        canLoadMore = true;
        page = 1;
        // A page request still in flight is now stale, so its loading row is dropped here.
        if (pageCall != null && !list.isEmpty() && list.get(list.size() - 1) == null) {
            // Removal shrinks the list first, so list.size() is the removed row's old index; with
            // 10 items plus the null row, size 11 becomes 10 and position 10 is notified.
            list.remove(list.size() - 1);
            mAdapter.notifyItemRemoved(list.size());
        }
        // With pageCall null, any page callback still pending sees call != pageCall and returns
        // without touching the list.
        pageCall = null;
        String userId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        // The blocking dialog appears only when there is nothing to show; cached rows stay visible
        // during the request.
        if (list.isEmpty()) {
            progressBar.show();
        }
        AppController.getApiService().getMyConversationsResponse(userId, page).enqueue(new Callback<GetMyConversationsResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetMyConversationsResponse> call, @NonNull Response<GetMyConversationsResponse> response) {
                Util.dismissDialog(progressBar);
                try {
                    // An empty page leaves the current rows, including cached ones, unchanged; a
                    // null body throws, and the catch below logs it.
                    if (!response.body().getConversations().isEmpty()) {
                        List<Conversation> messageList = response.body().getConversations();
                        // The response is saved and put into AppController, so the next
                        // loadConversationList can show it before the network answers.
                        Util.saveConversationList(messageList);
                        AppController.setConversationList(messageList);

                        list.clear();
                        list.addAll(messageList);
                        mAdapter.setTotalRecords(list.size());
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetMyConversationsResponse> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
            }
        });
    }

    /**
     * Requests the next page and appends it after removing the loading row that
     * loadMoreConversations added.
     */
    private void hitGetConversationsPageRequest() {
        if (swipeView != null && swipeView.isRefreshing()) {
            swipeView.setRefreshing(false);
        }
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        // Blocks further load-more calls until this response or a reload sets the flag back.
        canLoadMore = false;
        page++;
        String userId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        pageCall = AppController.getApiService().getMyConversationsResponse(userId, page);
        pageCall.enqueue(new Callback<GetMyConversationsResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetMyConversationsResponse> call, @NonNull Response<GetMyConversationsResponse> response) {
                // The dialog is dismissed even for a stale response, before the staleness check.
                Util.dismissDialog(progressBar);
                if (call != pageCall) {
                    return;
                }
                try {
                    // drop the loading placeholder added in loadMoreConversations
                    if (list.remove(null))
                        mAdapter.notifyItemRemoved(list.size());

                    List<Conversation> newMessagesList = response.body().getConversations();
                    if (!newMessagesList.isEmpty()) {
                        // start is the index of the first appended row; with 20 rows and 10 new
                        // ones, positions 20 to 29 are reported inserted.
                        int start = list.size();
                        list.addAll(newMessagesList);
                        mAdapter.setTotalRecords(list.size());
                        mAdapter.notifyItemRangeInserted(start, newMessagesList.size());
                        canLoadMore = true;
                        mAdapter.setLoaded();
                    } else {
                        // An empty page ends paging until the next full reload resets canLoadMore.
                        canLoadMore = false;
                        mAdapter.setLoaded();
                    }

                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetMyConversationsResponse> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
                // Only the current request removes the placeholder; canLoadMore stays false and
                // page stays advanced until a full reload resets both.
                if (call == pageCall) {
                    if (list.remove(null))
                        mAdapter.notifyItemRemoved(list.size());
                    mAdapter.setLoaded();
                }
                Util.showToastMsg(getActivity(), "Something went wrong, server not responding");
            }
        });
    }

    /**
     * Works only when the list is empty: it seeds the list from the cached conversations and then
     * always sends the page 1 request; it returns the shared list itself.
     */
    private List<Conversation> loadConversationList() {
        try {
            if (list.isEmpty()) {
                list.addAll(AppController.getConversationList());
                if (!list.isEmpty()) {
                    Util.dismissDialog(progressBar);
                }
                hitGetConversationsRequest();
            }
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
        return list;
    }

    private void loadMoreConversations() {
        if (canLoadMore) {
            boolean isInternetConnected = Util.isConnectingToInternet(getActivity());
            // Lists of five or fewer rows never page, even when the adapter asks for more.
            if (list != null && list.size() > 5) {
                try {
                    if (isInternetConnected) {
                        list.add(null);
                        // The null row is added at once, while its insert notification is posted
                        // to run later, outside whatever adapter callback invoked onLoadMore.
                        recyclerView.post(new Runnable() {
                            public void run() {
                                mAdapter.notifyItemInserted(list.size() - 1);
                            }
                        });
                        hitGetConversationsPageRequest();
                    } else {
                        Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
                    }
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }
        }
    }

    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        // Only events of type 704 are handled; they reload page 1 and reset the adapter's loading
        // state.
        if (event.type == 704) {
            hitGetConversationsRequest();
            mAdapter.setLoaded();
        }
    }

    /**
     * The receiverId parameter shadows the field; both the sender id and the receiver id are
     * Base64-encoded before the call.
     */
    private void hitCreateMessageRequest(String message, String receiverId) {
        if (!Util.isConnectingToInternet(getActivity())) {
            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
            return;
        }
        String userId = Utilities.getInstance(getActivity()).getStringPreferences("fitbit_id");
        String myId = Utilities.getInstance(getActivity()).getStringPreferences("userID");
        myId = Util.base64Encode(myId);
        // This reassigns the parameter, not the field; the field is cleared separately on success
        // through MessageFragment.this.
        receiverId = Util.base64Encode(receiverId);
        progressBar.show();
        AppController.getApiService().createMessageResponse(userId, myId, receiverId, message).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                Util.dismissDialog(progressBar);
                // Clearing the field means the next dialog send needs a fresh recipient selection.
                MessageFragment.this.receiverId = "";
                try {
                    Util.showToastMsg(getActivity(), getResources().getString(R.string.str_msg_delivered));
                    // Reloads page 1 so that the new conversation appears in the list.
                    hitGetConversationsRequest();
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

    @Override
    public void onClick(View view) {
        // All three compose views open MessageActivity in compose mode through the composeMessage
        // extra.
        if (view == tvCreateMessage || view == ivToolbarCompose || view == fabAdd) {
            Intent intent = new Intent(getActivity(), MessageActivity.class);
            intent.putExtra("composeMessage", true);
            startActivity(intent);
        }
    }

    /**
     * Builds the compose dialog from searchList; with no suggestions it only shows a toast and
     * returns.
     */
    private void showMessageDialog() {
        if (searchList.isEmpty()) {
            Util.showToastMsg(getActivity(), "You don't have friends, please make some friends");
            return;
        }
        AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.AlertDialog).create();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogLayout = inflater.inflate(R.layout.create_new_message_dialog, null);
        etMessage = dialogLayout.findViewById(R.id.etMessage);
        etName = dialogLayout.findViewById(R.id.etName);
        CustomTextView tvSubmit = dialogLayout.findViewById(R.id.tvSubmit);
        llSearchView = dialogLayout.findViewById(R.id.llSearchView);
        dialog.setView(dialogLayout);
        dialog.show();
        RecyclerView recyclerViewSearch = dialogLayout.findViewById(R.id.recycler_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerViewSearch.setItemAnimator(new DefaultItemAnimator());
        recyclerViewSearch.setLayoutManager(mLayoutManager);
        recyclerViewSearch.addItemDecoration(new DividerItemDecoration(recyclerViewSearch.getContext(), mLayoutManager.getOrientation()));
        mUserAdapter = new SuggestionsAdapter(searchList, getActivity(), this);
        recyclerViewSearch.setAdapter(mUserAdapter);

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order: a recipient is selected, the trimmed message is not
                // empty, and a connection exists; only then is the dialog closed and the message
                // sent.
                if (!receiverId.equalsIgnoreCase("")) {
                    String msg = etMessage.getText().toString().trim();
                    if (msg.length() > 0) {
                        if (Util.isConnectingToInternet(getActivity())) {
                            dialog.dismiss();
                            hitCreateMessageRequest(msg, receiverId);
                        } else {
                            Util.showToastMsg(getActivity(), "Please make sure your device is connected with internet.");
                        }
                    } else {
                        Util.showToastMsg(getActivity(), "Please enter your message");
                    }
                } else {
                    Util.showToastMsg(getActivity(), "Please select a user");
                }
            }
        });
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit clears the chosen recipient, so editing the name after picking requires
                // picking again; results are shown only while the box has text.
                receiverId = "";
                llSearchView.setVisibility(editable.length() > 0 ? View.VISIBLE : View.GONE);
                mUserAdapter.setFilter(Util.filter(searchList, editable.toString()));
            }
        });
    }

    @Override
    public void onItemClicked(int position, Conversation conversation) {
        // Rows without a user are ignored; otherwise the extras postId, receiverId and userNmae
        // must match the keys that MessageActivity reads.
        if (conversation.getUser() == null) {
            return;
        }
        Intent intent = new Intent(getActivity(), MessageActivity.class);
        intent.putExtra("postId", conversation.getConversationId());
        intent.putExtra("receiverId", conversation.getUser().getId());
        intent.putExtra("userNmae", conversation.getUser().getFirstName() + " " + conversation.getUser().getLastName());
        startActivity(intent);
    }

    @Override
    public void onSuggestionItemClicked(int position, User user) {
        String userName = user.getFirstName() + " " + user.getLastName();
        // setText fires afterTextChanged, which clears receiverId and shows the results; the two
        // lines after it must run afterwards to set the recipient and hide the results again.
        etName.setText(userName);
        // Concatenating with an empty string turns the id into the String that receiverId holds.
        receiverId = user.getId() + "";
        llSearchView.setVisibility(View.GONE);
    }

    @Override
    public void onLoadMore() {
        loadMoreConversations();
    }

    @Override
    public void onSuggestionDisplay(boolean isDisplay) {

    }

    @Override
    public void onResume() {
        // On each resume the title and navigation are reset, page 1 is reloaded, and setLoaded is
        // called on the adapter, as after an event.
        if (toolbar != null) {
            toolbar.setNavigationIcon(null);
            Util.initToolBarBackForTopMenu(toolbar, getResources().getString(R.string.inbox), requireActivity());
        }
        hitGetConversationsRequest();
        mAdapter.setLoaded();
        super.onResume();
    }
}

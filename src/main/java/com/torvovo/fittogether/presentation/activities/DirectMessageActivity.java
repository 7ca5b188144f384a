/*
 * Lets the user pick recipients from a user search and send one text message to all of them.
 * Typing three or more characters runs an as-you-type search, and the keyboard's search action
 * runs a full search behind a loading dialog. Scrolling the suggestions to their end appends a
 * null loading row and fetches the next page into the same list. Tapping a suggestion adds it to
 * the recipient row unless its id is already there, and the send icon posts every recipient id
 * with the message. searchList, page, totalRecords and the message field are shared by all these
 * paths, and onCreate must build the dialog and the adapters before the text listeners are
 * attached.
 */
package com.torvovo.fittogether.presentation.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.adapters.DirectMessageFriendsAdapter;
import com.torvovo.fittogether.adapters.SearchAppointmentAdapter;
import com.torvovo.fittogether.interfaces.OnLoadMoreListener;
import com.torvovo.fittogether.model.apiresponse.ConversationMessage;
import com.torvovo.fittogether.model.apiresponse.GetSearchResponse;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.model.search.Search;
import com.torvovo.fittogether.utilities.Constants;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.SnappyDBUtil;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomEditText;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DirectMessageActivity extends AppCompatActivity implements View.OnClickListener,
        Constants, DirectMessageFriendsAdapter.ClickListener,
        OnLoadMoreListener, SearchAppointmentAdapter.ClickListener {

    private final List<ConversationMessage> list = new ArrayList<>();
    private Toolbar toolbar;
    private CustomTextView tvToolbar;
    private ImageView ivSend;
    /**
     * Created in onCreate. Only the send request and the explicit search request show it; the
     * as-you-type and paging requests do not.
     */
    private Dialog progressBar;
    private CustomEditText etMessage;
    private CustomEditText etName;
    private SearchAppointmentAdapter mSearchAdapter;
    private DirectMessageFriendsAdapter mFriendsAdapter;
    private RecyclerView recyclerViewFriends;
    private LinearLayout llSearchView;
    private User user;
    /**
     * Shared text buffer. validateFields stores the typed message here, while validateSearchFields
     * and both auto-search methods store search text here. Each request sends whatever was stored
     * last, so a validate call must run right before the request that reads this field.
     */
    private String message = "";
    private RecyclerView recyclerViewSuggestion;
    /**
     * Chosen recipients, shown in the horizontal list by mFriendsAdapter. alreadyContains keeps
     * their ids unique when added from suggestions.
     */
    private final List<Search> friendsList = new ArrayList<>();
    private ImageView ivClear;
    /**
     * Current search page. Fresh searches reset it to 1, the paging request advances it, and a
     * paging network failure rolls it back.
     */
    private int page = 1;
    /**
     * Remaining-count value from the last search reply; loadMore only fetches another page while
     * it is above zero.
     */
    private int totalRecords = 0;
    private boolean canLoadMore = true;
    /**
     * Same list instance the suggestion adapter displays. A trailing null entry marks a page load
     * that is still in flight.
     */
    private List<Search> searchList = new ArrayList<>();

    /**
     * Builds the recipient ids in the order they were chosen; with no recipients it returns an
     * empty list.
     */
    private ArrayList<Integer> getUserList() {
        ArrayList<Integer> list = new ArrayList<>();
        for (int i = 0; i < friendsList.size(); i++) {
            Integer id = friendsList.get(i).getId();
            list.add(id);
            Log.d("friendsList", String.valueOf(friendsList.get(i).getId()));
        }
        return list;
    }

    private void hitAddMessageRequest() {

        if (!Util.isConnectingToInternet(this)) {
            Util.showToastMsg(this, "Please make sure your device is connected with internet.");
            return;
        }

        String fitbit_id = Utilities.getInstance(this).getStringPreferences("fitbit_id");
        ArrayList<Integer> list = getUserList();
        progressBar.show();
        // String.valueOf on an ArrayList uses AbstractCollection.toString, so ids 3 and 7 are sent
        // as the text "[3, 7]". fitbit_id is read from preferences on every call.
        Call<Object> call = AppController.getApiService().sendMessageToUsersResponse(fitbit_id, String.valueOf(list), message);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(@NonNull Call<Object> call,
                                   @NonNull Response<Object> response) {
                Util.dismissDialog(progressBar);
                try {
                    // Any non-null body counts as success. The message box is cleared only then,
                    // so a failed send keeps the text for another try.
                    if (response.body() != null) {
                        Util.showToastMsg(DirectMessageActivity.this, "Message sent");
                        etMessage.setText("");
                    }else{
                        Util.showToastMsg(DirectMessageActivity.this, response.message());
                    }
                } catch (Exception ex) {
                    Log.e("Exception", ex.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<Object> call,
                                  @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(DirectMessageActivity.this
                        .getApplicationContext(), "Something went wrong, server not responding");
            }
        });
    }

    private void hitAutoSearchPageRequest(String msg) {
        if (!Util.isConnectingToInternet(this)) {
            Util.showToastMsg(this, "Please make sure your device is connected with internet.");
            return;
        }

        message = msg.trim();
        // The page number is advanced before the reply arrives; the network-failure callback
        // undoes the increment.
        page++;
        String fitbit_id = Utilities.getInstance(this).getStringPreferences("fitbit_id");
        Call<GetSearchResponse> call = AppController.getApiService().getSearchResponse(fitbit_id, message, page);
        call.enqueue(new Callback<GetSearchResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetSearchResponse> call, @NonNull Response<GetSearchResponse> response) {
                try {
                    // Goes on only while the null loading row added by loadMore is still the last
                    // entry; otherwise the reply is dropped.
                    if (searchList.isEmpty() || searchList.get(searchList.size() - 1) != null) {
                        return;
                    }
                    // An HTTP error response also enters this branch, with an empty page, so the
                    // loading row is removed and canLoadMore becomes false.
                    if (!response.isSuccessful() || (response.body() != null && response.body().getSearch() != null)) {
                        List<Search> searchSetData;
                        if (response.isSuccessful()) {
                            totalRecords = response.body().getRemainingCount();
                            searchSetData = response.body().getSearch();
                        } else {
                            Util.showToastMsg(DirectMessageActivity.this
                                    .getApplicationContext(), "Something went wrong, server not responding");
                            searchSetData = new ArrayList<>();
                        }
                        // Removes the null placeholder before appending, so the new page follows
                        // the last real result.
                        searchList.remove(searchList.size() - 1);

                        if (!searchSetData.isEmpty()) {
                            List<Search> filterSearchList = new ArrayList<>();
                            for (Search search : searchSetData) {
                                // Only results whose user type is 1 or 2 are kept. A page made up
                                // only of other types adds nothing but still sets canLoadMore to
                                // true.
                                if (search.getUserType() == 1 || search.getUserType() == 2) {
                                    filterSearchList.add(search);
                                }
                            }
                            searchList.addAll(filterSearchList);
                            mSearchAdapter.notifyDataSetChanged();
                            canLoadMore = true;
                        } else {
                            canLoadMore = false;
                            mSearchAdapter.notifyDataSetChanged();
                        }
                        // The adapter is told loading has finished and receives the new remaining
                        // count after every handled reply.
                        mSearchAdapter.setLoaded();
                        //update total value
                        mSearchAdapter.setTotalRecords(totalRecords);
                    }
                } catch (Exception ex) {
                    Log.e("Exception", ex.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetSearchResponse> call,
                                  @NonNull Throwable t) {
                Log.e("Exception", t.getMessage());
                // Example: page was 2, this request raised it to 3, and failure sets it back to 2,
                // so the next scroll asks for page 3 again.
                if (!searchList.isEmpty() && searchList.get(searchList.size() - 1) == null) {
                    page--;
                    searchList.remove(searchList.size() - 1);
                    mSearchAdapter.notifyDataSetChanged();
                    mSearchAdapter.setLoaded();
                }
            }
        });
    }

    private void hitAutoSearchRequest(String msg) {
        if (!Util.isConnectingToInternet(this)) {
            Util.showToastMsg(this, "Please make sure your device is connected with internet.");
            return;
        }

        message = msg.trim();
        // A new query always starts at page 1 and replaces the whole list instead of appending to
        // it.
        page = 1;
        String fitbit_id = Utilities.getInstance(this).getStringPreferences("fitbit_id");
        Call<GetSearchResponse> call = AppController.getApiService().getSearchResponse(fitbit_id, message, page);
        call.enqueue(new Callback<GetSearchResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetSearchResponse> call, @NonNull Response<GetSearchResponse> response) {
                try {
                    if (response.isSuccessful() && response.body().getSearch() != null) {
                        totalRecords = response.body().getRemainingCount();
                        // An empty result still clears the list, so suggestions from an earlier
                        // query disappear.
                        if (response.body().getSearch().isEmpty()) {
                            searchList.clear();
                            mSearchAdapter.notifyDataSetChanged();
                        } else {
                            searchList.clear();
                            List<Search> filterSearchList = new ArrayList<>();
                            for (Search search : response.body().getSearch()) {
                                if (search.getUserType() == 1 || search.getUserType() == 2) {
                                    filterSearchList.add(search);
                                }
                            }
                            searchList.addAll(filterSearchList);
                            mSearchAdapter.notifyDataSetChanged();
                        }
                        mSearchAdapter.setLoaded();

                        //update total value
                        mSearchAdapter.setTotalRecords(totalRecords);
                    }
                } catch (Exception ex) {
                    Log.e("Exception", ex.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetSearchResponse> call,
                                  @NonNull Throwable t) {
                Log.e("Exception", t.getMessage());
            }
        });
    }

    private void hitSearchRequest() {
        if (!Util.isConnectingToInternet(this)) {
            Util.showToastMsg(this, "Please make sure your device is connected with internet.");
            return;
        }

        String fitbit_id = Utilities.getInstance(this).getStringPreferences("fitbit_id");
        page = 1;
        progressBar.show();
        // Sends the text that validateSearchFields has just stored in message.
        Call<GetSearchResponse> call = AppController.getApiService().getSearchResponse(fitbit_id, message, page);
        call.enqueue(new Callback<GetSearchResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetSearchResponse> call, @NonNull Response<GetSearchResponse> response) {
                Util.dismissDialog(progressBar);
                try {
                    if (response.isSuccessful() && response.body().getSearch() != null) {
                        totalRecords = response.body().getRemainingCount();
                        // Unlike the as-you-type search, an empty result here also shows a "No
                        // result found" toast.
                        if (response.body().getSearch().isEmpty()) {
                            Util.showToastMsg(DirectMessageActivity.this
                                    .getApplicationContext(), "No result found");
                            searchList.clear();
                            mSearchAdapter.notifyDataSetChanged();
                        } else {
                            searchList.clear();
                            List<Search> filterSearchList = new ArrayList<>();
                            for (Search search : response.body().getSearch()) {
                                if (search.getUserType() == 1 || search.getUserType() == 2) {
                                    filterSearchList.add(search);
                                }
                            }
                            searchList.addAll(filterSearchList);
                            mSearchAdapter.notifyDataSetChanged();
                        }

                        mSearchAdapter.setLoaded();

                        // update total value
                        mSearchAdapter.setTotalRecords(totalRecords);
                    }
                } catch (Exception ex) {
                    Log.e("Exception", ex.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetSearchResponse> call,
                                  @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(DirectMessageActivity.this
                        .getApplicationContext(), "Something went wrong, server not responding");
            }
        });
    }


    private void initSuggestionView() {
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is visible exactly while the search box holds any text.
                if (s.length() > 0) {
                    ivClear.setVisibility(View.VISIBLE);
                } else {
                    ivClear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // hit search request
                if (s.length() > 2) {
                    llSearchView.setVisibility(View.VISIBLE);
                    hitAutoSearchRequest(s.toString());
                } else if (s.length() == 0) {
                    llSearchView.setVisibility(View.GONE);
                    //clear adapter
                    searchList.clear();
                    mSearchAdapter.notifyDataSetChanged();
                }
            }
        });

        etName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_SEARCH) {
                    Util.hideSoftKeyboard(getApplicationContext(), etName);
                    if (validateSearchFields()) {
                        hitSearchRequest();
                    }
                    // Returning true consumes the search action; any other IME action returns
                    // false and keeps its default handling.
                    return true;
                }
                return false;
            }
        });
    }

    private void initToolBar() {
        toolbar = findViewById(R.id.toolbar);
        tvToolbar = findViewById(R.id.tvToolbar);
        toolbar.setTitle(getResources().getString(R.string.direct_message));
        toolbar.setTitleTextColor(getResources().getColor(R.color.textColorWhite));
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow_white);

        tvToolbar.setVisibility(View.VISIBLE);
        tvToolbar.setText("Send All");
        tvToolbar.setOnClickListener(v -> {

            if (validateFields()) {
                // The recipient list is emptied before hitAddMessageRequest reads it, so this path
                // sends the id list "[]".
                friendsList.clear();
                mFriendsAdapter.notifyDataSetChanged();
                hitAddMessageRequest();
            }
        });
        setSupportActionBar(toolbar);
        // Navigation and back both end the screen through closeScreen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeScreen();
            }
        });
    }

    private void initialize() {
        ivSend = findViewById(R.id.ivSend);
        etMessage = findViewById(R.id.etMessage);
        etName = findViewById(R.id.etName);
        llSearchView = findViewById(R.id.llSearchView);
        recyclerViewFriends = (RecyclerView) findViewById(R.id.recycler_view_friends);
        recyclerViewSuggestion = (RecyclerView) findViewById(R.id.recycler_view_suggestion);
        // This second lookup decides which view etName finally refers to; the clear icon and
        // initSuggestionView act on that view.
        etName = findViewById(R.id.etSearch);
        ivClear = findViewById(R.id.ivClear);

        ivClear.setOnClickListener(v -> {
            Util.hideKeyboard(getApplicationContext(), findViewById(android.R.id.content).getRootView());
            // Emptying the search box fires afterTextChanged with length 0, which hides the
            // suggestion panel and clears searchList.
            etName.setText("");

        });

        LinearLayoutManager horizontalLayoutManager
                = new LinearLayoutManager(
                DirectMessageActivity.this, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewFriends.setLayoutManager(horizontalLayoutManager);

        mFriendsAdapter = new DirectMessageFriendsAdapter(friendsList, this, this);
        recyclerViewFriends.setAdapter(mFriendsAdapter);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(DirectMessageActivity.this);
        recyclerViewSuggestion.setItemAnimator(new DefaultItemAnimator());
        recyclerViewSuggestion.setLayoutManager(mLayoutManager);

        // The adapter is given the activity's own searchList, so every change here must be
        // followed by a notify call. The adapter calls back through onLoadMore and onItemClicked.
        mSearchAdapter = new SearchAppointmentAdapter(recyclerViewSuggestion, searchList, this, this);
        mSearchAdapter.setOnLoadMoreListener(this);
        recyclerViewSuggestion.setAdapter(mSearchAdapter);

        ivSend.setOnClickListener(this);

    }

    private void loadMore() {
        if (totalRecords > 0) {
            boolean network = Util.isConnectingToInternet(this);
            // Paging needs a positive remaining count and at least five loaded suggestions, so a
            // search that returned four results never pages.
            if (searchList != null && (searchList.size() >= 5)) {
                try {
                    if (!network) {
                        Util.showToastMsg(this, "Please make sure your device is connected with internet.");
                        return;
                    }
                    // null entry shows the loading row
                    searchList.add(null);
                    // post defers the insert notification to a later pass of the main thread's
                    // queue, outside the callback that triggered the load.
                    recyclerViewSuggestion.post(new Runnable() {
                        @Override
                        public void run() {
                            mSearchAdapter.notifyItemInserted(searchList.size() - 1);
                        }
                    });
                    // The query is read again from the search box, so it matches the text
                    // currently shown.
                    hitAutoSearchPageRequest(etName.getText().toString().trim());
                } catch (Exception ex) {
                    Log.e("Exception", ex.getMessage());
                }
            }
        }
    }

    private void closeScreen() {

        finish();
    }

    private boolean validateFields() {
        // Fills the shared message field; hitAddMessageRequest sends this value.
        message = etMessage.getText().toString().trim();

        if (message.length() < 1) {
            Util.showToastMsg(this, "Please add your message first");
            return false;
        }

        return true;
    }

    private boolean validateSearchFields() {
        message = etName.getText().toString().trim();

        if (message.length() < 1) {
            Util.showToastMsg(this, "Please type something to search");
            return false;
        }

        return true;
    }

    /**
     * equals compares the boxed Integer ids by value, where == would compare object references.
     */
    public Boolean alreadyContains(Search search) {
        for (Search friend : friendsList) {
            if (search.getId().equals(friend.getId())) {
                return true;
            }
        }
        return false;
    }
    @Override
    public void onBackPressed() {
        closeScreen();
        // closeScreen finishes the activity before the default Back handling runs.
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view == ivSend) {
            if (validateFields()) {
                // This path refuses to send with no recipients; the "Send All" toolbar action has
                // no such check.
                if (friendsList.isEmpty()) {
                    Util.showToastMsg(this, "Please add your user first");
                } else {
                    hitAddMessageRequest();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_direct_message);

        this.progressBar = Util.loadingDialog(this);
        initToolBar();
        initialize();
        initSuggestionView();
        // Loads the stored user object under the key "userData" after the views are ready.
        this.user = SnappyDBUtil.getObject("userData", User.class);
    }

    @Override
    public void onItemClicked(int position, Search search) {
        // A recipient with the same id as one already chosen is refused. Otherwise clearing the
        // search box also empties the suggestion list through afterTextChanged.
        if (alreadyContains(search)) {
            Util.showToastMsg(DirectMessageActivity.this, "User already added");
        } else {
            friendsList.add(search);
            mFriendsAdapter.notifyDataSetChanged();
            etName.setText("");
            llSearchView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onItemDeleteClicked(int position, Search search) {
        // Removes by adapter position, which relies on the adapter's positions matching the
        // indexes in friendsList.
        friendsList.remove(position);
        mFriendsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMore() {
        // Reached through the listener registered on the suggestion adapter in initialize.
        loadMore();
    }
}

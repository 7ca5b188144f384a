/*
 * Shows one message thread and lets the user send and delete messages, or write a first message to
 * a recipient picked from suggestions. onCreate must call initSuggestionView before addMessages,
 * because addMessages and setComposeMessage use views that initSuggestionView looks up.
 * initToolBar runs after addMessages so the title uses the resolved userName. The list field is
 * shared by the conversation adapter and all three network callbacks: loading replaces its
 * contents, sending appends a row and deleting removes one by position. In compose mode no thread
 * is loaded until the first send returns a conversation id; the thread is then fetched and the
 * compose views are hidden.
 */
package com.torvovo.fittogether.presentation.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.adapters.ConversationMessageAdapter;
import com.torvovo.fittogether.adapters.SuggestionsAdapter;
import com.torvovo.fittogether.model.apiresponse.ConversationMessage;
import com.torvovo.fittogether.model.apiresponse.GetCreateMessageResponse;
import com.torvovo.fittogether.model.apiresponse.GetMessagesResponse;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.model.fitfeedsdata.UserInfo;
import com.torvovo.fittogether.model.message.DeleteMessage;
import com.torvovo.fittogether.model.message.Message;
import com.torvovo.fittogether.model.pushnotifications.NotificationInfo;
import com.torvovo.fittogether.utilities.Constants;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.SnappyDBUtil;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomEditText;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener for the send icon. It also receives row long-presses from
 * ConversationMessageAdapter and recipient picks from SuggestionsAdapter.
 */
public class MessageActivity extends AppCompatActivity implements View.OnClickListener, Constants, ConversationMessageAdapter.ClickListener, SuggestionsAdapter.ClickListener {

    private RecyclerView recyclerView;
    /**
     * Messages shown by mAdapter. This same instance is handed to the adapter when it is built, so
     * it is always changed in place and followed by notifyDataSetChanged.
     */
    private final List<ConversationMessage> list = new ArrayList<>();
    private ConversationMessageAdapter mAdapter;
    private CustomEditText etMessage;
    private ImageView ivSend;
    private Dialog progressBar;

    /**
     * Trimmed text of the message to send. validateFields sets it just before hitAddMessageRequest
     * reads it.
     */
    private String message;
    private Toolbar toolbar;
    private String userName;
    /**
     * Id of the thread to load. It stays 0 until an extra or the first send in compose mode
     * supplies one.
     */
    private int conversationId = 0;
    /**
     * Recipient id as text. hitAddMessageRequest refuses a send while it is "0" or empty, and any
     * edit in etName clears it to empty.
     */
    private String receiverId = "0";
    private RecyclerView rv;
    /**
     * Every suggestion from AppController, filled once in onCreate. Each keystroke filters this
     * full list again.
     */
    private final List<User> searchList = new ArrayList<>();
    private SuggestionsAdapter mUserAdapter;
    private CustomEditText etName;
    private RelativeLayout rlUserSearch;
    private LinearLayout llSearchView,llEmptyMessage;
    /**
     * True while the user is choosing a recipient for a new thread. It is cleared once the server
     * returns messages for the new conversation.
     */
    private boolean isComposeMessage = false;
    private boolean isMessageAdded = false;
    private Gson gson = new Gson();
    /**
     * user is the signed-in user read from SnappyDB; its fields are copied into each sent row.
     * userObject is the recipient parsed from the "user" extra.
     */
    private User user,userObject;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        progressBar = Util.loadingDialog(MessageActivity.this);
        initSuggestionView();
        addMessages();
        initToolBar();
        initialize();
        // Compose mode has no conversation yet, so loading waits until the first send creates one.
        if (!isComposeMessage)
            hitGetUserMessageRequest();
        // A send needs a user click, so this is set before any send reply reads it.
        user = SnappyDBUtil.getObject("userData", User.class);
        // The suggestions arrive after the adapter was built, so the adapter must be notified to
        // show them.
        searchList.addAll(AppController.getSuggestionsList());
        mUserAdapter.notifyDataSetChanged();
    }

    /**
     * Reads the launch extras. Later checks override earlier ones: notificationInfo replaces
     * conversationId, receiverId and userName, compose mode replaces userName, and a "user" extra replaces
     * userName and receiverId again.
     */
    private void addMessages() {
        list.clear();
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("postId")) {
                conversationId = intent.getIntExtra("postId", 0);
            }
            if (intent.hasExtra("receiverId")) {
                receiverId = intent.getStringExtra("receiverId");
            }
            if (intent.hasExtra("userNmae")) {
                userName = intent.getStringExtra("userNmae");
            }
            if (intent.hasExtra("notificationInfo")) {
                Bundle bundle = intent.getExtras();
                // The sender of the notification becomes the recipient of replies, and its title
                // becomes the toolbar title.
                NotificationInfo notificationInfo = bundle.getParcelable("notificationInfo");
                conversationId = notificationInfo.getConversationId();
                receiverId = notificationInfo.getSenderId();
                userName = notificationInfo.getNotificationTitle();
            }
            if (intent.hasExtra("composeMessage")) {
                isComposeMessage = intent.getBooleanExtra("composeMessage", false);
            }
            // Both branches hide llEmptyMessage; only the visibility of the recipient search row
            // differs.
            if (isComposeMessage) {
                userName = getResources().getString(R.string.str_compose_mssage);
                rlUserSearch.setVisibility(View.VISIBLE);
                llEmptyMessage.setVisibility(View.GONE);
            } else {
                llEmptyMessage.setVisibility(View.GONE);
                rlUserSearch.setVisibility(View.GONE);
            }
            if (intent.hasExtra("user")) {
                // The recipient arrives as JSON text and is parsed with Gson. setComposeMessage
                // then fills the name field and sets receiverId, so a send can go straight to this
                // user.
                userObject = gson.fromJson(getIntent().getStringExtra("user"), User.class);
                setComposeMessage(userObject);
            }
        }
    }

    private void initToolBar() {
        toolbar = findViewById(R.id.toolbar);
        // In compose mode this is the compose title string, unless a "user" extra replaced it with
        // that user's full name.
        toolbar.setTitle(userName);
        toolbar.setTitleTextColor(getResources().getColor(R.color.textColorWhite));
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow_white);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                closeScreen();
            }
        });
    }

    private void initialize() {
        ivSend = findViewById(R.id.ivSend);
        etMessage = findViewById(R.id.etMessage);
        recyclerView = findViewById(R.id.recycler_view);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(MessageActivity.this);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(mLayoutManager);
        // The activity is passed as the row listener, so long-presses arrive in onItemLongClicked.
        mAdapter = new ConversationMessageAdapter(list, MessageActivity.this,this);
        recyclerView.setAdapter(mAdapter);
        ivSend.setOnClickListener(this);
        if (!list.isEmpty()) {
            recyclerView.scrollToPosition(list.size() - 1);
        }
    }

    @Override
    public void onBackPressed() {
        // finish() runs first, and then the default back handling still runs.
        closeScreen();
        super.onBackPressed();
    }

    private void closeScreen() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivSend:
                // A send starts only for non-empty text. isMessageAdded is set even when
                // hitAddMessageRequest returns early for no network or no recipient.
                if (validateFields()) {
                    hitAddMessageRequest();
                    isMessageAdded = true;
                }
                break;
        }
    }

    private boolean validateFields() {
        // Trimming makes text of only spaces count as empty: "   " gives length 0 and is rejected.
        message = etMessage.getText().toString().trim();
        if (message.length() < 1) {
            Util.showToastMsg(MessageActivity.this, "Please add your message first");
            return false;
        } else {
            return true;
        }
    }

    private void hitAddMessageRequest() {
        if (!Util.isConnectingToInternet(MessageActivity.this)) {
            Util.showToastMsg(MessageActivity.this, "Please make sure your device is connected with internet.");
            return;
        }
        // The stored "fitbit_id" preference goes with every request in this class, alongside the
        // other ids.
        final String fitbitId = Utilities.getInstance(MessageActivity.this).getStringPreferences("fitbit_id");
        String userId = Utilities.getInstance(MessageActivity.this).getStringPreferences("userID");
        // Covers both the starting "0" and the empty value that the etName watcher leaves after
        // any edit.
        if (TextUtils.isEmpty(receiverId) || receiverId.equalsIgnoreCase("0")) {
            Util.showToastMsg(getApplicationContext(), "Please select a recipient");
            return;
        }
        progressBar.show();
        // Both user ids are base64-encoded before sending, while the message goes as trimmed by
        // validateFields.
        Call<GetCreateMessageResponse> call = AppController.getApiService().GetCreateMessageResponse(fitbitId, Util.base64Encode(userId), Util.base64Encode(receiverId), message);
        call.enqueue(new Callback<GetCreateMessageResponse>() {
            @Override
            public void onResponse(@NonNull Call<GetCreateMessageResponse> call, @NonNull Response<GetCreateMessageResponse> response) {
                Util.dismissDialog(progressBar);
                try {
                    // An empty getSuccess value means success; any other text is shown to the user
                    // as the error. A null body throws into the catch below, which shows a generic
                    // toast.
                    String error = response.body().getSuccess();
                    if (TextUtils.isEmpty(error)) {
                        Message message = response.body().getMessage();
                        if (message != null) {
                            Util.showToastMsg(getApplicationContext(),getResources().getString(R.string.str_msg_delivered));
                            // The returned message is shown at once as a local row. Its sender
                            // info is built from the stored signed-in User, without reloading the
                            // thread.
                            ConversationMessage conversationMessage = new ConversationMessage();

                            conversationMessage.setMessage(message);
                            UserInfo ui = new UserInfo();
                            ui.setId("" + MessageActivity.this.user.getId());
                            ui.setAvatar(MessageActivity.this.user.getAvatar());
                            ui.setFirstName(MessageActivity.this.user.getFirstName());
                            ui.setLastName(MessageActivity.this.user.getLastName());
                            ui.setUserName(MessageActivity.this.user.getUserName());
                            ui.setPic(MessageActivity.this.user.getPic());
                            ui.setUserType(MessageActivity.this.user.getUserType());

                            conversationMessage.setUser(ui);
                            list.add(conversationMessage);
                            mAdapter.notifyDataSetChanged();
                            recyclerView.scrollToPosition(list.size() - 1);
                            etMessage.setText("");
                            // The first send in compose mode creates the conversation. Its id
                            // becomes conversationId, and the full thread is then loaded from the server.
                            if (isComposeMessage) {
                                // The title switches from the compose string to the recipient name
                                // set by a pick or by the "user" extra.
                                toolbar.setTitle(userName);
                                conversationId = message.getConversationId();
                                hitGetUserMessageRequest();

                            }
                        }
                    } else
                        Util.showToastMsg(getApplicationContext(), error);
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                    Util.showToastMsg(getApplicationContext(), "Something went wrong, server not responding");
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetCreateMessageResponse> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(getApplicationContext(), "Something went wrong, server not responding");
            }
        });
    }

    private void hitDeleteMessageRequest(final int pos) {
        // The id is read before the network check, so pos must be a valid index into list when
        // this is called.
        int id = list.get(pos).getMessage().getId();
        if (!Util.isConnectingToInternet(MessageActivity.this)) {
            Util.showToastMsg(MessageActivity.this, "Please make sure your device is connected with internet.");
            return;
        }
        final String fitbitId = Utilities.getInstance(MessageActivity.this).getStringPreferences("fitbit_id");
        progressBar.show();

        Call<DeleteMessage> call = AppController.getApiService().deleteConversationResponse(fitbitId, id);
        call.enqueue(new Callback<DeleteMessage>() {
            @Override
            public void onResponse(@NonNull Call<DeleteMessage> call, @NonNull Response<DeleteMessage> response) {
                Util.dismissDialog(progressBar);
                try {
                    // pos was captured when the dialog was confirmed. The row at that index is
                    // removed once any response arrives, without reading the response body.
                    list.remove(pos);
                    mAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<DeleteMessage> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(getApplicationContext(), "Something went wrong, server not responding");
            }
        });
    }

    private void hitGetUserMessageRequest() {
        if (!Util.isConnectingToInternet(MessageActivity.this)) {
            Util.showToastMsg(MessageActivity.this, "Please make sure your device is connected with internet.");
            return;
        }
        final String fitbitId = Utilities.getInstance(MessageActivity.this).getStringPreferences("fitbit_id");
        progressBar.show();

        // conversationId is sent as its decimal text, base64-encoded. For example, 12 is encoded from
        // "12".
        Call<GetMessagesResponse> call = AppController.getApiService().getMessagesResponse(fitbitId, Util.base64Encode("" + conversationId));
        call.enqueue(new Callback<GetMessagesResponse>() {

            @Override
            public void onResponse(@NonNull Call<GetMessagesResponse> call, @NonNull Response<GetMessagesResponse> response) {
                Util.dismissDialog(progressBar);
                try {
                    // An empty thread leaves the current list and compose state as they are. A
                    // null body or null conversations list throws and is only logged.
                    if (!response.body().getConversations().isEmpty()) {
                        // The server list replaces everything, including any row that a send added
                        // locally.
                        list.clear();
                        list.addAll(response.body().getConversations());
                        mAdapter.notifyDataSetChanged();
                        if (!list.isEmpty()) {
                            recyclerView.scrollToPosition(list.size() - 1);
                        }
                        // The conversation now exists, so leave compose mode
                        if (isComposeMessage) {
                            // With the flag cleared, later sends skip the title reset and the
                            // thread reload in hitAddMessageRequest.
                            isComposeMessage = false;
                            isMessageAdded = true;
                            rlUserSearch.setVisibility(View.GONE);
                            llEmptyMessage.setVisibility(View.GONE);
                        }
                    }

                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetMessagesResponse> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(getApplicationContext(), "Something went wrong, server not responding");
            }
        });
    }

    private void initSuggestionView() {

        rv = findViewById(R.id.recyclerSearchView);
        etName = findViewById(R.id.etName);
        rlUserSearch = findViewById(R.id.rlUserSearch);
        llSearchView = findViewById(R.id.llSearchView);
        llEmptyMessage = findViewById(R.id.llEmptyMessage);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        rv.setItemAnimator(new DefaultItemAnimator());
        rv.setLayoutManager(mLayoutManager);
        // The activity is the SuggestionsAdapter listener, so tapping a suggestion calls
        // onSuggestionItemClicked.
        mUserAdapter = new SuggestionsAdapter(searchList, getApplicationContext(), MessageActivity.this);
        rv.setAdapter(mUserAdapter);

        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit clears the chosen recipient, including the setText done by a pick. A
                // send is then refused until a recipient is set again.
                receiverId = "";
                if (editable.length() > 0) {
                    llSearchView.setVisibility(View.VISIBLE);
                } else {
                    llSearchView.setVisibility(View.GONE);
                }
                // Filters the full searchList by the whole typed text on each change and hands the
                // result to mUserAdapter.
                mUserAdapter.setFilter(Util.filter(searchList, editable.toString()));
            }
        });
    }

    /**
     * Prefills the recipient from a User, e.g. first name "Ann" and last name "Lee" give "Ann Lee"
     * as both the field text and the later toolbar title.
     */
    private void setComposeMessage(User user) {
        String name = "" + user.getFirstName() + " " + user.getLastName();
        etName.setText(name);
        userName = name;
        // receiverId must be set after etName.setText. setText fires the TextWatcher, which clears
        // receiverId to empty.
        receiverId = "" + user.getId();
        // setText with non-empty text made the watcher show the suggestion panel, so it is hidden
        // again here.
        llSearchView.setVisibility(View.GONE);
    }

    /**
     * Same steps as setComposeMessage, for a tapped suggestion; position is not used.
     */
    @Override
    public void onSuggestionItemClicked(int position, User user) {
        String name = "" + user.getFirstName() + " " + user.getLastName();
        etName.setText(name);
        userName = name;
        // As in setComposeMessage, this comes after setText so the watcher's clearing of
        // receiverId is overwritten.
        receiverId = "" + user.getId();
        llSearchView.setVisibility(View.GONE);
    }

    @Override
    public void onItemLongClicked(int position) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            new AlertDialog.Builder(MessageActivity.this, R.style.AlertDialog)
                    .setTitle("Delete Message")
                    .setMessage("Are you sure you want to delete this message?")
                    .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            hitDeleteMessageRequest(position);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        } else {
            new AlertDialog.Builder(MessageActivity.this, R.style.AlertDialog)
                    .setTitle("Delete Message")
                    .setMessage("Are you sure you want to delete this message?")
                    .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            hitDeleteMessageRequest(position);
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    @Override
    public void onSuggestionDisplay(boolean is_display) {

    }

}

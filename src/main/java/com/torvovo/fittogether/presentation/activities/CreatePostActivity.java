/*
 * Lets the user compose a post: text with @-mention suggestions, a share type picked from a
 * spinner, or a jump to one of several dedicated post screens. Sending text first looks for a
 * link, and a previewable link becomes a link post, otherwise a plain text post is made. Which
 * endpoint is called depends on the toId, fitspotId and postType extras read in onCreate. Child
 * post screens all use request code 504, and a RESULT_OK from any of them closes this screen too.
 * The sync button runs a Fitbit chain (login request, then a token refresh on failure, then
 * browser sign-in), while one shared progress dialog is shown before requests and dismissed in
 * their callbacks.
 */
package com.torvovo.fittogether.presentation.activities;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.leocardz.link.preview.library.LinkPreviewCallback;
import com.leocardz.link.preview.library.SourceContent;
import com.leocardz.link.preview.library.TextCrawler;
import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.actions.MessageEvent;
import com.torvovo.fittogether.adapters.SuggestionsAdapter;
import com.torvovo.fittogether.hashtag.Mention;
import com.torvovo.fittogether.hashtag.views.HashTagEditText;
import com.torvovo.fittogether.interfaces.FitbitDialogCallback;
import com.torvovo.fittogether.model.apiresponse.GetFitbitLoginResponse;
import com.torvovo.fittogether.model.apiresponse.GetFitbitRefreshTokenResponse;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.network.ApiInterface;
import com.torvovo.fittogether.utilities.Constants;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.StatusCode;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomSpinner;
import com.torvovo.fittogether.widgets.CustomTextView;
import com.percolate.mentions.Mentions;
import com.percolate.mentions.QueryListener;
import com.percolate.mentions.SuggestionsListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own click listener, suggestion-click listener, mention query and suggestions
 * listener, and Fitbit dialog callback, so all those callbacks arrive on this one instance.
 */
public class CreatePostActivity extends AppCompatActivity implements View.OnClickListener, SuggestionsAdapter.ClickListener, QueryListener, SuggestionsListener, Constants, FitbitDialogCallback
{

    /**
     * The toolbar Post button and every attachment button are bound in initToolBar and initialize
     * and all route to onClick.
     */
    private CustomTextView toolbarBtn, tvImage, tvVideo, tvGoal, tvCheckIn, tvEvent, tvSync, tvAlbum, tvFitspot, tvChallenge;
    private CustomSpinner shareType;
    private ArrayAdapter<CharSequence> mAdapter;
    private CircleImageView userImage;
    private Mentions mentions;
    private RecyclerView rvSuggestions;

    private SuggestionsAdapter mSuggestionsAdapter;
    private final List<User> suggestionsList = new ArrayList<>();

    /**
     * Spinner position of the chosen share type; reset to 0 after each send so the next post
     * starts from the first option.
     */
    private int shareTypeSelected = 0;
    /**
     * Text of the chosen spinner item, sent as the share type by every create request; stays empty
     * until the spinner's selection listener fires.
     */
    private String mShareType = "";
    /**
     * Routing values taken from the launching Intent. toId targets another user, and fitspotId
     * with postRequestType ("fitspot" or "group") targets a fitspot or group; starting as empty
     * strings lets later isEmpty and equals checks run without a null check.
     */
    private String toId = "", fitspotId = "", postRequestType = "";

    /**
     * One loading dialog shared by all requests; callers show it and the request callbacks dismiss
     * it.
     */
    private Dialog progressBar;
    private User currentUser;

    private HashTagEditText etMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_post);

        // Each extra is optional; a missing one leaves its field empty, which later selects the
        // request variant without that id.
        Intent mIntent = getIntent();
        if (mIntent != null && mIntent.hasExtra("toId"))
        {
            toId = mIntent.getStringExtra("toId");
        }
        if(mIntent != null ) {
            if(mIntent.hasExtra("fitspotId"))
                fitspotId = mIntent.getStringExtra("fitspotId");

            if(mIntent.hasExtra("postType"))
                postRequestType = mIntent.getStringExtra("postType");
        }

        // initialize must run before any click can arrive, since it creates the progress dialog
        // that every network path shows.
        initToolBar();
        initialize();

    }

    private void initToolBar()
    {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarBtn = (CustomTextView) findViewById(R.id.tvToolbar);
        etMessage = (HashTagEditText) findViewById(R.id.etMessage);

        // Empty title; the custom tvToolbar text serves as the Post action and sends the message
        // through onClick.
        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow_white);
        toolbarBtn.setVisibility(View.VISIBLE);
        toolbarBtn.setText("Post");
        toolbarBtn.setOnClickListener(this);

        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }

    private void initialize()
    {

        shareType = (CustomSpinner) findViewById(R.id.shareType);
        tvImage = (CustomTextView) findViewById(R.id.tvImage);
        // Created here, before any listener is attached, because each request path calls show() on
        // it.
        progressBar = Util.loadingDialog(this);
        tvVideo = (CustomTextView) findViewById(R.id.tvVideo);
        tvCheckIn = (CustomTextView) findViewById(R.id.tvCheckIn);
        tvAlbum = (CustomTextView) findViewById(R.id.tvAlbum);
        tvFitspot = (CustomTextView) findViewById(R.id.tvFitspot);
        tvEvent = (CustomTextView) findViewById(R.id.tvEvent);
        tvChallenge = (CustomTextView) findViewById(R.id.tvChallenge);
        tvGoal = (CustomTextView) findViewById(R.id.tvGoal);
        tvSync = (CustomTextView) findViewById(R.id.tvSync);
        etMessage = (HashTagEditText) findViewById(R.id.etMessage);
        userImage = (CircleImageView) findViewById(R.id.ivImage);
        rvSuggestions = (RecyclerView) findViewById(R.id.recycler_view_friends);
        tvImage.setOnClickListener(this);
        tvVideo.setOnClickListener(this);
        tvGoal.setOnClickListener(this);
        tvCheckIn.setOnClickListener(this);
        tvEvent.setOnClickListener(this);
        tvSync.setOnClickListener(this);
        tvAlbum.setOnClickListener(this);
        tvFitspot.setOnClickListener(this);
        tvEvent.setOnClickListener(this);
        tvChallenge.setOnClickListener(this);

        // The avatar is loaded only when a user is cached; otherwise the view keeps its layout
        // default.
        User user = AppController.getUser_2();
        if (user != null)
        {
            Util.setProfileImage(user, userImage, getApplicationContext());
        }

        // The suggestion list below is filled once with a copy of the cached users, so users added
        // to the cache later are not offered on this screen.
        LinearLayoutManager layoutManager = new LinearLayoutManager(CreatePostActivity.this);

        // set data, suggestions, etc
        suggestionsList.addAll(AppController.getSuggestionsList());

        rvSuggestions.setItemAnimator(new DefaultItemAnimator());
        rvSuggestions.setLayoutManager(layoutManager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(rvSuggestions.getContext(), layoutManager.getOrientation());

        rvSuggestions.addItemDecoration(dividerItemDecoration);

        // Clicks on a suggestion come back through onSuggestionItemClicked; onQueryReceived
        // replaces the shown items through setFilter.
        mSuggestionsAdapter = new SuggestionsAdapter(suggestionsList, this, this);
        rvSuggestions.setAdapter(mSuggestionsAdapter);
        // Hooks mention detection to the message field; typed queries arrive in onQueryReceived.
        initMentions(etMessage);

        // mAdapter has to exist before setAdapter, which dereferences it.
        mAdapter = ArrayAdapter.createFromResource(this, R.array.share_type, R.layout.item_spinner_text_green_dropdown);
        setAdapter();

    }

    private void initMentions(HashTagEditText etMessage)
    {
        // This activity is both the query and the suggestions listener; the highlight colour is
        // passed as a resource id.
        this.mentions = new Mentions.Builder(this, etMessage)
                .highlightColor(R.color.red)
                .suggestionsListener(this).queryListener(this).build();

    }

    @Override
    public void displaySuggestions(boolean display)
    {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // 504 is the request code for every child post screen; a child finishing with RESULT_OK
        // closes this composer as well, any other result leaves it open.
        if(requestCode == 504) {
            if(resultCode == RESULT_OK){
                Log.d("onActivityResult ", "trigger");
                finish();

            }
        }
    }

    @Override
    public void onClick(View view)
    {
        Intent intent;
        switch (view.getId())
        {
            case R.id.tvToolbar:
                // Trimmed, so whitespace-only input counts as empty and only shows the toast.
                String message = etMessage.getText().toString().trim();
                if (message.length() > 0)
                {
                    // hit request

                    etMessage.setText("");

                    // The field is cleared before the request, and only the plain-text path
                    // restores it on an error response. mShareType is read here, before the
                    // spinner reset below, so the chosen type goes with this post.
                    loadLink(message, mShareType);
                    shareTypeSelected = 0;
                    shareType.setSelection(0);
                }
                else
                {
                    Util.showToastMsg(this, "Please add your message");
                }

                break;

            case R.id.tvImage:
                intent = new Intent(this, PicturePostActivity.class);
                // Routing shared by the image, video and album buttons: a non-empty postType must
                // be "fitspot" or "group" with a non-empty fitspotId, otherwise nothing opens;
                // with no postType, a non-empty toId is forwarded; else the screen opens
                // untargeted. For example postType "group" with fitspotId "" returns silently.
                // Matching here is case-sensitive.
                if(!TextUtils.isEmpty(postRequestType)) {
                    if(postRequestType.equals("fitspot")) {
                        if(fitspotId.isEmpty()) return;
                        intent.putExtra("fitspotId", fitspotId);
                        intent.putExtra("postType", "fitspot");
                    }else if(postRequestType.equals("group")){
                        if(fitspotId.isEmpty()) return;
                        intent.putExtra("fitspotId", fitspotId);
                        intent.putExtra("postType", "group");
                    }else {
                        return;
                    }
                    startActivityForResult(intent, 504);
                }else if(!TextUtils.isEmpty(toId)){
                    intent.putExtra("toId", toId);
                    startActivityForResult(intent, 504);
                } else {
                    startActivityForResult(intent, 504);
                }

                break;

            // Goal, check-in, event, challenge and fitspot screens get no routing extras, even
            // when this screen was opened for a user, fitspot or group.
            case R.id.tvGoal:
                intent = new Intent(this, GoalsPostActivity.class);
                startActivityForResult(intent, 504);
                break;

            case R.id.tvCheckIn:
                intent = new Intent(this, CheckInActivity.class);
                startActivityForResult(intent, 504);
                break;
            case R.id.tvEvent:
                intent = new Intent(this, EventPostActivity.class);
                startActivityForResult(intent, 504);
                break;

            case R.id.tvVideo:
                intent = new Intent(this, VideoPostActivity.class);
                // Same routing as the image branch.
                if(!TextUtils.isEmpty(postRequestType)) {
                    if(postRequestType.equals("fitspot")) {
                        if(fitspotId.isEmpty()) return;
                        intent.putExtra("fitspotId", fitspotId);
                        intent.putExtra("postType", "fitspot");
                    }else if(postRequestType.equals("group")){
                        if(fitspotId.isEmpty()) return;
                        intent.putExtra("fitspotId", fitspotId);
                        intent.putExtra("postType", "group");
                    }else {
                        return;
                    }
                    startActivityForResult(intent, 504);
                }else if(!TextUtils.isEmpty(toId)){
                    intent.putExtra("toId", toId);
                    startActivityForResult(intent, 504);
                } else {
                    startActivityForResult(intent, 504);
                }
                break;
            case R.id.tvChallenge:
                intent = new Intent(this, ChallengePostActivity.class);
                startActivityForResult(intent, 504);
                break;
            case R.id.tvAlbum:
                intent = new Intent(this, AlbumPostActivity.class);
                // Same routing as the image and video branches.
                if(!TextUtils.isEmpty(postRequestType)) {
                    if(postRequestType.equals("fitspot")) {
                        if(fitspotId.isEmpty()) return;
                        intent.putExtra("fitspotId", fitspotId);
                        intent.putExtra("postType", "fitspot");
                    }else if(postRequestType.equals("group")){
                        if(fitspotId.isEmpty()) return;
                        intent.putExtra("fitspotId", fitspotId);
                        intent.putExtra("postType", "group");
                    }else {
                        return;
                    }
                    startActivityForResult(intent, 504);
                }else if(!TextUtils.isEmpty(toId)){
                    intent.putExtra("toId", toId);
                    startActivityForResult(intent, 504);
                } else {
                    startActivityForResult(intent, 504);
                }
                break;
            case R.id.tvFitspot:
                intent = new Intent(this, FitspotPostActivity.class);
                startActivityForResult(intent, 504);
                break;
            case R.id.tvSync:
                // Connectivity is checked here as well as inside hitFitbitLoginRequest, so the
                // credential-dialog path, which sends no request, is also gated.
                if (!Util.isConnectingToInternet(CreatePostActivity.this))
                {
                    Util.showToastMsg(this, getString(R.string.str_internet_connected_error));
                    return;
                }
                syncFitbit();

                break;

        }
    }

    private void syncFitbit()
    {
        // Reads the cached user on each sync; a null user does nothing and shows no message.
        currentUser = AppController.getUser_2();
        if (currentUser != null)
        {
            // All three credentials are needed; if any is empty the user must sign in, and the
            // dialog's callback opens the browser login.
            if (TextUtils.isEmpty(currentUser.getUid()) || TextUtils.isEmpty(currentUser.getOauthToken()) || TextUtils.isEmpty(currentUser.getFitbitRefereshToken()))
            {
                Util.showFitbitDialog(this, this);
            }
            else
            {
                this.hitFitbitLoginRequest(currentUser.getUid(), currentUser.getOauthToken(), currentUser.getFitbitRefereshToken());
            }
        }
    }

    private void setAdapter()
    {
        // Open dropdown rows use item_spinner, while the closed spinner keeps the layout given to
        // createFromResource.
        mAdapter.setDropDownViewResource(R.layout.item_spinner);
        shareType.setAdapter(mAdapter);

        shareType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                TextView textView = (TextView) parent.getChildAt(0);
                // The item's text, not its index, is what the create requests send as the share
                // type.
                mShareType = parent.getItemAtPosition(position).toString();
                shareTypeSelected = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });
        // Applies the saved position, which is 0 on first setup.
        shareType.setSelection(shareTypeSelected);

    }

    private void loadLink(String message, String shareType)
    {
        // Only the first link found is previewed and attached; any further links stay in the text.
        final List<String> urlList = Util.extractLinksList(message);
        if (urlList.isEmpty())
        {
            // No link at all: plain text post with the whole message.
            hitCreatePostRequest(message, shareType);
        }
        else
        {
            final String urlString = urlList.get(0);
            TextCrawler textCrawler = new TextCrawler();
            LinkPreviewCallback previewCallback = new LinkPreviewCallback()
            {
                @Override
                public void onPre()
                {
                    // onPre and onPos bracket the crawl, so the dialog stays up while the page is
                    // fetched.
                    progressBar.show();
                }

                @Override
                public void onPos(SourceContent sourceContent, boolean b)
                {
                    progressBar.dismiss();
                    try
                    {
                        // A link post needs the callback flag to be false and a non-empty final
                        // URL; otherwise the message falls back to a plain text post with the link
                        // kept in it.
                        if (!b && !sourceContent.getFinalUrl().equals(""))
                        {
                            List<String> imageList = sourceContent.getImages();
                            String title = sourceContent.getTitle();
                            String desc = sourceContent.getDescription();
                            if (!imageList.isEmpty())
                            {
                                String imageUrl = imageList.get(0);
                                // The link is cut from the body and sent as its own field:
                                // "Morning run " followed by a link gives content "Morning run "
                                // and that link as url, and replace drops every copy of it. The
                                // first preview image, or "" when there is none, becomes the media
                                // URL.
                                hitCreateLinkPostRequest(message.replace(urlString, ""), shareType, urlString, "link", imageUrl, title, desc);
                            }
                            else
                            {
                                hitCreateLinkPostRequest(message.replace(urlString, ""), shareType, urlString, "link", "", title, desc);
                            }
                        }
                        else
                        {
                            hitCreatePostRequest(message, shareType);
                        }
                    }
                    catch (Exception ignore)
                    {
                        // Exceptions in preview handling are only logged; no request is sent and
                        // the dialog is already dismissed.
                        Log.e("Exception", ignore.getMessage());
                    }
                }
            };
            textCrawler.makePreview(previewCallback, urlString);
        }

    }

    /**
     * Asks the server to log in with the given credentials plus the stored fitbit_id preference.
     */
    private void hitFitbitLoginRequest(String uid, String token, String refreshToken)
    {

        if (!Util.isConnectingToInternet(CreatePostActivity.this))
        {
            Util.showToastMsg(this, "Please make sure your device is connected with internet.");
            return;
        }
        progressBar.show();
        String fitbitId = Utilities.getInstance(CreatePostActivity.this).getStringPreferences("fitbit_id");

        ApiInterface service = AppController.getApiService();
        Call<GetFitbitLoginResponse> call = service.fitbitLoginResponse(fitbitId, uid, token, refreshToken);

        call.enqueue(new Callback<GetFitbitLoginResponse>()
        {
            @Override
            public void onResponse(@NonNull Call<GetFitbitLoginResponse> call, @NonNull Response<GetFitbitLoginResponse> response)
            {
                Util.dismissDialog(progressBar);
                try
                {
                    // A non-success status requests a token refresh, which either calls this
                    // method again with new credentials or opens browser sign-in.
                    if (response.body().getStatus() == StatusCode.SUCCESS)
                    {
                        refreshFitFeeds("Fitbit synced successfully");
                    }
                    else
                    {
                        getRefreshTokenFromServer(uid, token, refreshToken);
                    }
                    // Runs after either branch, so the screen closes while a refresh request may
                    // still be pending; a null body throws before reaching this line, and that
                    // exception is only logged with the screen left open.
                    finish();
                }
                catch (Exception ignore)
                {
                    Log.e("Exception", ignore.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetFitbitLoginResponse> call, @NonNull Throwable t)
            {
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(CreatePostActivity.this, "Something went wrong, server not responding");
            }
        });

    }

    /**
     * Chooses the endpoint: a non-empty fitspotId with postType group or fitspot
     * (case-insensitive) selects those variants; otherwise toId decides between the untargeted and
     * targeted link post. A fitspotId with any other postType falls through to the toId check. The
     * post type argument is the literal "link" in every branch.
     */
    private void hitCreateLinkPostRequest(String content, String shareType, String url, String mediaType, String mediaUrl, String linkTitle, String linkDesc)
    {
        if (!Util.isConnectingToInternet(this))
        {
            Util.showToastMsg(this, "Please make sure your device is connected with internet.");
            return;
        }
        String fitbitId = Utilities.getInstance(this).getStringPreferences("fitbit_id");
        progressBar.show();

        Call<Object> call;
        if(!TextUtils.isEmpty(fitspotId)&& postRequestType.equalsIgnoreCase("group")) {
            call = AppController.getApiService().createGroupLinkPostResponse(fitbitId, content, "link", shareType, url, mediaType, mediaUrl, linkTitle, linkDesc, fitspotId);
        }else if(!TextUtils.isEmpty(fitspotId)&& postRequestType.equalsIgnoreCase("fitspot")){
            call = AppController.getApiService().createFitspotLinkPostResponse(fitbitId, content, "link", shareType, url, mediaType, mediaUrl, linkTitle, linkDesc, fitspotId);
        }else {
            if (toId.equalsIgnoreCase(""))
            {
                call = AppController.getApiService().createLinkPostResponse(fitbitId, content, "link", shareType, url, mediaType, mediaUrl, linkTitle, linkDesc);
            }
            else
            {
                call = AppController.getApiService().createLinkPostResponse(fitbitId, content, "link", shareType, url, mediaType, mediaUrl, linkTitle, linkDesc, toId);
            }
        }

        call.enqueue(new Callback<Object>()
        {
            @Override
            public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response)
            {
                Util.dismissDialog(progressBar);
                try
                {
                    // Any HTTP response, error codes included, counts as done: feeds are told to
                    // refresh and the screen closes, and the cleared message is not restored.
                    refreshFitFeeds("");
                    finish();

                }
                catch (Exception ignore)
                {
                    Log.e("Exception", ignore.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t)
            {
                Util.dismissDialog(progressBar);
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(CreatePostActivity.this, "Something went wrong, server not responding");
            }
        });

    }

    /**
     * Plain text post. An empty fitspotId chooses between untargeted and toId-targeted posts; a
     * non-empty one uses the fitspot endpoint, sending postRequestType where the other two send
     * "text".
     */
    private void hitCreatePostRequest(String content, String shareType)
    {
        if (!Util.isConnectingToInternet(this))
        {
            Util.showToastMsg(this, "Please make sure your device is connected with internet.");
            return;
        }
        String fitbitId = Utilities.getInstance(this).getStringPreferences("fitbit_id");
        progressBar.show();


        Call<Object> call = null;
        if(fitspotId.equalsIgnoreCase("")) {
            if (toId.equalsIgnoreCase(""))
            {
                 call = AppController.getApiService().createPostResponse(fitbitId, content, "text", shareType);
            }
            else
            {
                 call = AppController.getApiService().createPostResponse(fitbitId, content, "text", shareType, toId);
            }
        }else{
              call = AppController.getApiService().createFitspotPostResponse(fitbitId, content, postRequestType, shareType, fitspotId);
        }
        call.enqueue(new Callback<Object>()
        {
            @Override
            public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response)
            {
                progressBar.dismiss();
                if (!response.isSuccessful())
                {
                    // Only error responses put the cleared text back, so the user can retry
                    // without retyping.
                    etMessage.setText(content);
                    Util.showToastMsg(CreatePostActivity.this, "Something went wrong, please try again");
                    return;
                }
                try
                {
                    // finish() sits outside the try, so the screen closes on any successful HTTP
                    // response. An error code or a network failure keeps it open.
                    refreshFitFeeds("");
                }
                catch (Exception ignore)
                {
                    Log.e("Exception", ignore.getMessage());
                }
                finish();

            }

            @Override
            public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t)
            {
                progressBar.dismiss();
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(CreatePostActivity.this, "Something went wrong, server not responding");
            }
        });

    }


    /**
     * The dialog's boolean is not checked; every result opens the sign-in page.
     */
    @Override
    public void onFitbitDialogResult(boolean result)
    {
        // perform fitbit login first
        launchFitbitLoginScreen();
    }

    private void launchFitbitLoginScreen()
    {
        // Opens the authorisation page in a Custom Tab, with a redirect URI on the app's
        // fittogether scheme.
        new CustomTabsIntent.Builder().build().launchUrl(this, Uri.parse("https://www.fitbit.com/oauth2/authorize?response_type=code&client_id=YOUR_CLIENT_ID&scope=activity%20nutrition%20heartrate%20location%20nutrition%20profile%20settings%20sleep%20social%20weight&prompt=login&redirect_uri=fittogether://auth_callback"));
    }

    public void refreshFitFeeds(String msg)
    {
        // An empty msg skips the toast; the event with code 100 is posted on the default EventBus
        // regardless of the message.
        if (!msg.isEmpty())
        {
            Util.showToastMsg(CreatePostActivity.this, msg);
        }
        // refresh information
        EventBus.getDefault().post(new MessageEvent(100));
    }

    /**
     * Fallback after a failed login: success retries login with the returned uid and tokens, and
     * any other status opens browser sign-in. This method shows no progress dialog, and its
     * failures only log and toast.
     */
    private void getRefreshTokenFromServer(String uid, String token, String refreshToken)
    {
        if (!Util.isConnectingToInternet(CreatePostActivity.this))
        {
            Util.showToastMsg(this, "Please make sure your device is connected with internet.");
            return;
        }
        String fitbitId = Utilities.getInstance(CreatePostActivity.this).getStringPreferences("fitbit_id");

        ApiInterface service = AppController.getApiService();
        Call<GetFitbitRefreshTokenResponse> call = service.getFitbitRefreshTokenResponse(fitbitId, uid, token, refreshToken);

        call.enqueue(new Callback<GetFitbitRefreshTokenResponse>()
        {
            @Override
            public void onFailure(@NonNull Call<GetFitbitRefreshTokenResponse> call, @NonNull Throwable t)
            {
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(CreatePostActivity.this, "Something went wrong, server not responding");
            }

            @Override
            public void onResponse(@NonNull Call<GetFitbitRefreshTokenResponse> call, @NonNull Response<GetFitbitRefreshTokenResponse> response)
            {
                try
                {
                    int status = response.body().getStatus();
                    if (status == StatusCode.SUCCESS)
                    {
                        GetFitbitRefreshTokenResponse responseData = response.body();
                        hitFitbitLoginRequest(responseData.getUid(), responseData.getOauthToken(), responseData.getFitbitRefereshToken());
                    }
                    else
                    {
                        launchFitbitLoginScreen();
                    }
                }
                catch (Exception ignore)
                {
                    Log.e("Exception", ignore.getMessage());
                }
            }
        });
    }

    @Override
    public void onQueryReceived(String query)
    {

        // Does nothing until the adapter exists; a null or empty query hides the list.
        if (mSuggestionsAdapter != null)
        {
            if (query == null)
            {
                mSuggestionsAdapter.setDisplay(false);
                return;
            }
            else if (query.equalsIgnoreCase(""))
            {
                mSuggestionsAdapter.setDisplay(false);
                return;
            }
            // Filters the full copy each time, so both narrowing and widening a query work from
            // the same source.
            List<User> filteredList = Util.filter(suggestionsList, query);
            mSuggestionsAdapter.setFilter(filteredList);

            // The list is shown only while at least one user matches.
            if (filteredList.isEmpty())
            {
                mSuggestionsAdapter.setDisplay(false);
            }
            else
                mSuggestionsAdapter.setDisplay(true);
        }
    }

    @Override
    public void onSuggestionItemClicked(int pos, User item)
    {
        // Inserts the user's name as a mention into the message; a null item is ignored.
        if (item != null)
        {
            Mention mention = new Mention();
            mention.setMentionName(item.getUserName());
            mentions.insertMention(mention);
        }
    }

    @Override
    public void onSuggestionDisplay(boolean isDisplay)
    {
        // GONE rather than INVISIBLE, so the hidden list takes no layout space.
        rvSuggestions.setVisibility(isDisplay ? View.VISIBLE : View.GONE);
    }
}

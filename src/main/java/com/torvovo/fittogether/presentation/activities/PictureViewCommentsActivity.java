/*
 * Shows one post's picture with pinch-zoom, along with its kudos and comment counts. onCreate
 * reads the serialized post and photo URL from the launching intent, loads the image with Glide
 * and binds both counts. Tapping kudos flips the local state at once and sends the request,
 * undoing the flip if the request fails. Tapping comments opens CommentsActivity with request code
 * 401, and a RESULT_OK from it is handed back to this screen's caller. isItemChange records that
 * kudos or comments were touched, so leaving by toolbar or back posts a type-100 MessageEvent,
 * while type-111 events received through EventBus update the comment count.
 */
package com.torvovo.fittogether.presentation.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.jsibbold.zoomage.ZoomageView;
import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.actions.MessageEvent;
import com.torvovo.fittogether.model.search.KudosAndComments;
import com.torvovo.fittogether.utilities.Constants;
import com.torvovo.fittogether.utilities.GlideRequestOptions;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PictureViewCommentsActivity extends AppCompatActivity implements View.OnClickListener, Constants {

    /**
     * Post being shown; onCreate fills it from the "postItems" extra, and the kudos and comment
     * handlers change it in place so the counts shown and the stored values stay in step.
     */
    private KudosAndComments item = null;
    private CustomTextView tvKudos, tvComments;
    private String imageURL = "";

    /**
     * Set once the user toggles kudos or opens comments; it decides whether a type-100 event is
     * posted on exit.
     */
    private boolean isItemChange = false;

    /*
       code of hit kudos requests using retrofit
    */
    private void hitKudosRequest(int postId) {
        // The "fitbit_id" preference identifies the current user to the kudos endpoint.
        String fitbitId = Utilities.getInstance(getApplicationContext()).getStringPreferences("fitbit_id");
        Call<String> call = AppController.getApiService().updateKudosResponse(fitbitId, postId);
        // The response body is ignored. The kudos shown on screen is toggled locally without
        // waiting for this reply, and a failure toggles it back.
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                // A non-2xx reply is routed into onFailure so both kinds of failure undo the local
                // toggle the same way.
                if (!response.isSuccessful())
                    onFailure(call, new Exception("HTTP " + response.code()));
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable e) {
                Log.e("Exception", e.getMessage());
                // Undoes toggleKudos: after a like that took the count from 4 to 5, isKudo is
                // true, so the count returns to 4 and then isKudo flips back to false. The count
                // must be computed before the flag flips.
                item.setKudosCount(item.isKudo() ? item.getKudosCount() - 1 : item.getKudosCount() + 1);
                item.setKudo(!item.isKudo());
                setKudos(item.isKudo(), tvKudos, item);
            }
        });
    }

    /*
        code to initialize toolbar object
     */
    private void initToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.lblPicture));
        toolbar.setTitleTextColor(getResources().getColor(R.color.textColorWhite));
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow_white);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isItemChange) {
                    EventBus.getDefault().post(new MessageEvent(100));
                }
                finish();
            }
        });
    }

    private void initialize() {

        ZoomageView ivPostImage = findViewById(R.id.ivImage);
        tvKudos = findViewById(R.id.tvKudos);
        tvComments = findViewById(R.id.tvComments);

        try {
            // The image loads only when the URL passes Util.isValidURL, otherwise the view stays
            // empty; errors are logged instead of ending the screen.
            if (Util.isValidURL(imageURL)) {

                //load the image into ImageView from internet URL
                Glide.with(this)
                        .load(imageURL)
                        .apply(GlideRequestOptions.defaultPlaceHolderOptions)
                        .into(ivPostImage);
            }
        } catch (Exception e) {
            Log.e("Error", e.toString());
        }

    }

    private void setCommentClickListeners(final int position, final CustomTextView commentView) {
        commentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline taps only show a toast and do not mark the item as changed. postId and
                // position come from item, and request code 401 is matched in onActivityResult.
                if (!Util.isConnectingToInternet(getApplicationContext())) {
                    Util.showToastMsg(getApplicationContext(), "Please make sure your device is connected with internet.");
                    return;
                }
                isItemChange = true;
                Intent intent = new Intent(getApplicationContext(), CommentsActivity.class);
                intent.putExtra("postId", item.getPostId());
                intent.putExtra("position", item.getPosition());
                startActivityForResult(intent, 401);
            }
        });
    }

    /*
       code to set comment count
    */
    private void setCommentCount(final int commentCount, final CustomTextView commentView) {
        // A count of zero shows empty text rather than "0"; setKudos uses the same rule.
        String commentText = commentCount == 0 ? "" : String.valueOf(commentCount);
        commentView.setText(commentText);
    }

    /*
        code to set kudos icon and text as per kudos boolean value
     */
    private void setKudos(boolean isKudo, final CustomTextView kudosView, KudosAndComments items) {
        // The unselected icon is the default; the liked state swaps in the selected icon and
        // primary colour, while the count text comes from items regardless of isKudo.
        int iconAndColor = R.drawable.ic_like;
        if (isKudo) {
            kudosView.setTextColor(getResources().getColor(R.color.colorPrimary));
            iconAndColor = R.drawable.ic_like_selected;
        } else {
            kudosView.setTextColor(getResources().getColor(R.color.textColorLightBlack));
        }
        kudosView.setCompoundDrawablesWithIntrinsicBounds(iconAndColor, 0, 0, 0);
        int kudosCount = items.getKudosCount();

        String kudoText = kudosCount == 0 ? "" : String.valueOf(kudosCount);
        kudosView.setText(kudoText);
    }

    private void toggleKudos() {
        // Offline, nothing changes and no request is sent.
        if (!Util.isConnectingToInternet(getApplicationContext())) {
            Util.showToastMsg(getApplicationContext(), "Please make sure your device is connected with internet.");
            return;
        }
        isItemChange = true;
        // The request is only enqueued here, so its callback runs after the local flip below. That
        // order lets onFailure undo the flip. Example: not liked with 3 kudos becomes liked with
        // 4.
        hitKudosRequest(item.getPostId());
        int kudos = item.isKudo() ? (item.getKudosCount() - 1) : (item.getKudosCount() + 1);
        item.setKudosCount(kudos);
        item.setKudo(!item.isKudo());
        setKudos(item.isKudo(), tvKudos, item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the comments screen is forwarded, with its data, as this screen's
        // result before closing.
        if (requestCode == 401 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (isItemChange) {
            EventBus.getDefault().post(new MessageEvent(100));
            finish();
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v == tvKudos) {
            toggleKudos();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_view_comments);

        initToolBar();

        Intent intent = getIntent();
        // Without the "postItems" extra, item stays null and imageURL stays empty.
        if (intent != null && intent.hasExtra("postItems")) {
            item = (KudosAndComments) intent.getSerializableExtra("postItems");
            imageURL = intent.getStringExtra("photoURL");
        }
        initialize();
        setCommentClickListeners(item.getPosition(), tvComments);
        setCommentCount(item.getCommentCount(), tvComments);
        setKudos(item.isKudo(), tvKudos, item);
        tvKudos.setOnClickListener(this);
    }

    /*
       code to update comment count on comment posted
    */
    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        // Type 111 carries the new comment total in event.size; storing it in item keeps the data
        // and the text in agreement.
        if (event.type == 111) {
            try {
                int size = event.size;
                item.setCommentCount(size);
                setCommentCount(size, tvComments);
            } catch (Exception e) {
                Log.e("Exception", e.getMessage());
            }

        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs again after every onStop, so the check avoids a second registration;
        // unregistering only in onDestroy keeps events arriving while the screen is in the
        // background.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

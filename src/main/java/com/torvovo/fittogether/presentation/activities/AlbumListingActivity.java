/*
 * Shows the images of one album post in a three-column grid, together with the post's kudos and
 * comment counts, all taken from a serialized KudosAndComments passed as the "postItems" extra.
 * Toggling kudos is optimistic: the count and state flip locally at once, and revertKudos undoes
 * the flip if the request fails. Any change (kudos, opening comments, deletion) sets isItemChange,
 * and leaving with that flag set posts MessageEvent(100) on EventBus. The delete menu item is
 * shown only to the post's owner; deletion goes through ApiManager, whose onSuccess callback
 * closes the screen. The activity listens on EventBus from onStart until onDestroy, and type-111
 * events refresh the comment count.
 */
package com.torvovo.fittogether.presentation.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.actions.MessageEvent;
import com.torvovo.fittogether.adapters.AlbumListingAdapter;
import com.torvovo.fittogether.interfaces.OnSuccessResponseListener;
import com.torvovo.fittogether.model.fitfeedsdata.AlbumImages;
import com.torvovo.fittogether.model.search.KudosAndComments;
import com.torvovo.fittogether.presentation.managers.ApiManager;
import com.torvovo.fittogether.utilities.Constants;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AlbumListingActivity extends AppCompatActivity implements View.OnClickListener,
        AlbumListingAdapter.ClickListener, OnSuccessResponseListener, Constants {

    /**
     * onClick compares the clicked view with tvKudos by reference, so this field must hold the
     * same view that gets the click listener.
     */
    private CustomTextView tvKudos, tvComments;
    private final List<AlbumImages> list = new ArrayList<>();
    /**
     * Filled from the "postItems" extra in onCreate; initialize, setKudos and the count setters
     * dereference it, so the screen needs that extra to start.
     */
    private KudosAndComments item = null;
    /**
     * Set by kudos toggles, opening comments, item changes reported by the adapter, and deletion;
     * read when leaving to decide whether to post MessageEvent(100).
     */
    private boolean isItemChange = false;
    /**
     * Numeric form of the stored "userID" preference, compared with the post's account id to
     * decide whether the delete item is visible.
     */
    private int userId;

    private void deleteAlbum() {
        // Passes this activity as the response listener, so the result arrives in onSuccess or
        // onFailure below.
        new ApiManager(this).deletePostRequest(item.getPostId(), this);
    }

    private void closeAlbumScreen() {
        // Other screens are only notified when something here changed; otherwise the screen just
        // finishes.
        if (isItemChange)
            EventBus.getDefault().post(new MessageEvent(100));
        finish();
    }

    /**
     * The count and kudo state were already updated locally in toggleKudos; if the
     * request fails, that local change is undone.
     */
    private void hitKudosRequest(int postId) {
        // This local string is the "fitbit_id" preference and hides the numeric userId field
        // inside this method.
        String userId = Utilities.getInstance(getApplicationContext()).getStringPreferences("fitbit_id");
        Call<String> call = AppController.getApiService().updateKudosResponse(userId, postId);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                // A response that arrives with a non-success HTTP status is treated like a network
                // failure and rolls back the local toggle.
                if (!response.isSuccessful())
                    revertKudos();
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                revertKudos();
            }
        });
    }

    private void revertKudos() {
        // Uses the same arithmetic as toggleKudos in reverse: if the item is currently kudoed with
        // 5, it becomes not kudoed with 4.
        int kudosCount = item.isKudo() ? item.getKudosCount() - 1 : item.getKudosCount() + 1;
        item.setKudosCount(kudosCount);
        item.setKudo(!item.isKudo());
        setKudos(item.isKudo(), tvKudos, item);
    }

    private void initToolBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.lblAlbum));
        toolbar.setTitleTextColor(getResources().getColor(R.color.textColorWhite));
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow_white);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(view -> closeAlbumScreen());
    }

    private void initialize() {
        tvKudos = findViewById(R.id.tvKudos);
        tvComments = findViewById(R.id.tvComments);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        // The adapter holds a reference to the same list, which onCreate has already filled before
        // this runs; this activity is passed for both trailing listener arguments.
        AlbumListingAdapter adapter = new AlbumListingAdapter(list, item.getAccountId(), this, this);
        recyclerView.setAdapter(adapter);
    }

    private void setCommentClickListeners(CustomTextView view) {
        view.setOnClickListener(v -> {
            // When offline, the tap only shows a toast and isItemChange stays unchanged.
            if (!Util.isConnectingToInternet(getApplicationContext())) {
                Util.showToastMsg(getApplicationContext(), "Please make sure your device is connected with internet.");
                return;
            }
            // Marked as changed before opening comments, because the comment count may change on
            // that screen.
            isItemChange = true;
            Intent intent = new Intent(getApplicationContext(), CommentsActivity.class);
            intent.putExtra("postId", item.getPostId());
            intent.putExtra("position", item.getPosition());
            // Request code 401 is the one onActivityResult checks.
            startActivityForResult(intent, 401);
        });
    }

    private void setCommentCount(int commentCount, CustomTextView textView) {
        // A count of zero shows as blank text rather than "0"; a count of 3 shows "3".
        textView.setText(commentCount == 0 ? "" : String.valueOf(commentCount));
    }

    /**
     * Highlighted colour and the selected drawable mean the user has given kudos; otherwise the
     * plain style is used. The count uses the same blank-for-zero rule as comments.
     */
    private void setKudos(boolean isKudos, CustomTextView view, KudosAndComments item) {
        int drawable;
        if (isKudos) {
            view.setTextColor(getResources().getColor(R.color.colorPrimary));
            drawable = R.drawable.ic_like_selected;
        } else {
            view.setTextColor(getResources().getColor(R.color.textColorLightBlack));
            drawable = R.drawable.ic_like;
        }
        view.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
        int kudosCount = item.getKudosCount();
        view.setText(kudosCount == 0 ? "" : String.valueOf(kudosCount));
    }

    private void toggleKudos() {
        // When offline, the method returns before sending anything, so the local state is not
        // flipped either.
        if (!Util.isConnectingToInternet(getApplicationContext())) {
            Util.showToastMsg(getApplicationContext(), "Please make sure your device is connected with internet.");
            return;
        }
        isItemChange = true;
        // The request is enqueued before the local flip below; revertKudos in its callbacks undoes
        // exactly this flip.
        hitKudosRequest(item.getPostId());
        // Example: not kudoed with 4 becomes kudoed with 5; kudoed with 5 becomes not kudoed with
        // 4.
        int kudosCount = item.isKudo() ? item.getKudosCount() - 1 : item.getKudosCount() + 1;
        item.setKudosCount(kudosCount);
        item.setKudo(!item.isKudo());
        setKudos(item.isKudo(), tvKudos, item);
    }

    private void showDeleteAlbumDialog() {
        AlertDialog.Builder diaBuilder = new AlertDialog.Builder(AlbumListingActivity.this, R.style.AlertDialog);
        diaBuilder.setTitle(getResources().getString(R.string.str_title_delete_album));
        diaBuilder.setMessage(getResources().getString(R.string.str_msg_delete_album));
        diaBuilder.setCancelable(true);
        diaBuilder.setPositiveButton(R.string.yes, (dialog, which) -> {
            dialog.dismiss();
            // Deletion runs only after the user confirms; the negative button and cancelling both
            // leave the album untouched.
            deleteAlbum();
        });

        // Do nothing
        diaBuilder.setNegativeButton(R.string.no, (dialog, which) -> dialog.dismiss());
        diaBuilder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the comments screen (code 401) are handled. An OK result is passed
        // unchanged to this screen's caller, and the screen finishes; any other result keeps it
        // open.
        if (requestCode == 401) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    public void onAlbumDeleted() {
        // Deletion reported by the adapter is treated like a successful delete request and closes
        // the screen with the change event.
        isItemChange = true;
        closeAlbumScreen();
    }

    @Override
    public void onBackPressed() {
        // When something changed, posts MessageEvent(100) and finishes before the default back
        // handling runs.
        if (isItemChange) {
            EventBus.getDefault().post(new MessageEvent(100));
            finish();
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Only the kudos view is registered with this listener, in onCreate.
        if (view == tvKudos) {
            toggleKudos();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_listing_view);
        // Integer.parseInt throws if the stored "userID" value is not a decimal number.
        userId = Integer.parseInt(Utilities.getInstance(getApplicationContext()).getStringPreferences("userID"));
        initToolBar();
        Intent intent = getIntent();
        if (intent != null)
            if (intent.hasExtra("postItems")) {
                item = (KudosAndComments) intent.getSerializableExtra("postItems");
                // The album image list from the post is copied into the list the grid adapter
                // displays.
                list.addAll(item.getAlbumImagesList());
            }
        initialize();
        setCommentClickListeners(tvComments);
        setCommentCount(item.getCommentCount(), tvComments);
        setKudos(item.isKudo(), tvKudos, item);
        tvKudos.setOnClickListener(this);
        // Rebuilds the options menu so onPrepareOptionsMenu sees the loaded item and can decide
        // whether to show delete.
        invalidateOptionsMenu();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.album_menu, menu);
        return true;
    }

    @Override
    public void onFailure() {

    }

    @Override
    public void onItemChanged() {
        isItemChange = true;
    }

    @Override
    public void onItemClicked(int position) {
        Intent intent = new Intent(this, PictureViewActivity.class);
        // Prepends the "https:" scheme to the stored image value before passing it to the
        // full-screen viewer.
        intent.putExtra("photoURL", "https:" + list.get(position).getImage());
        startActivity(intent);
    }

    @Subscribe
    public void onMessageEvent(MessageEvent event) {
        // Type 111 carries the new comment count in event.size; the stored item and the label are
        // both updated.
        if (event.type == 111) {
            try {
                int commentCount = event.size;
                item.setCommentCount(commentCount);
                setCommentCount(commentCount, tvComments);
            } catch (Exception e) {
                Log.e("Exception", e.getMessage());
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Delete opens the confirmation dialog and returns false; every other item returns true.
        if (id == R.id.action_delete) {
            showDeleteAlbumDialog();
            return false;
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (item != null) {
            // Copies the field first, because the local userId declared on the next line hides it.
            int requestId = userId;
            int userId = item.getAccountId();
            MenuItem deleteMenu = menu.findItem(R.id.action_delete);
            if (requestId == userId) {
                deleteMenu.setVisible(true);
            } else {
                deleteMenu.setVisible(false);
            }
            return true;
        } else {
            MenuItem deleteMenu = menu.findItem(R.id.action_delete);
            deleteMenu.setVisible(false);
            // With no item loaded, delete stays hidden and the method returns false.
            return false;
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart can run many times during the activity's life, so the check keeps it from
        // registering twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering only here means comment-count events still arrive while the screen is
        // stopped but not yet destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onSuccess() {
        // Called after the delete request succeeds; the album is gone, so the screen closes and
        // posts the change event.
        isItemChange = true;
        closeAlbumScreen();
    }
}

/*
 * Builds a composer with a single field. initialize wires the toolbar's Post button and back
 * arrow; Post trims and checks the text, and hitPostTextStoryRequest sends it once the device is
 * online. A loading dialog created in initialize covers the request and is dismissed on every
 * outcome. Only a 2xx response closes the screen and posts the event; errors show a toast and keep
 * the typed text.
 */
package com.torvovo.fittogether.presentation.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.actions.MessageEvent;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomEditText;
import com.torvovo.fittogether.widgets.CustomTextView;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen for writing a text story, opened from the create-story popup. Post sends it to
 * feeds/create_story with story type "text"; on success the screen closes and the home feed's
 * story strip reloads (MessageEvent 811).
 */
public class TextStoryPostActivity extends AppCompatActivity {

    /**
     * The story text field, read by the Post button and also used as the anchor when hiding the
     * keyboard.
     */
    private CustomEditText etStory;
    /**
     * Created once in initialize and reused for each post attempt: shown before the call and
     * dismissed in both callbacks.
     */
    private Dialog progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_story_post);
        initialize();
    }

    private void initialize() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        CustomTextView toolbarBtn = findViewById(R.id.tvToolbar);
        etStory = findViewById(R.id.etStory);
        progressBar = Util.loadingDialog(this);

        toolbar.setTitle("");
        toolbar.setNavigationIcon(R.drawable.ic_back_arrow_white);
        toolbarBtn.setVisibility(View.VISIBLE);
        toolbarBtn.setText("Post");
        toolbarBtn.setOnClickListener(v -> {
            // The text is trimmed before the check, so whitespace-only text counts as empty; a
            // null Editable becomes the empty string.
            String text = etStory.getText() == null ? "" : etStory.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                Util.showToastMsg(this, "Please write your story first");
                return;
            }
            Util.hideSoftKeyboard(this, etStory);
            hitPostTextStoryRequest(text);
        });

        setSupportActionBar(toolbar);
        // Back also hides the keyboard before finishing, so it doesn't stay open after the screen
        // closes.
        toolbar.setNavigationOnClickListener(v -> {
            Util.hideSoftKeyboard(this, etStory);
            finish();
        });
    }

    private void hitPostTextStoryRequest(String text) {
        // Checked before the dialog shows, so an offline tap only shows a toast and leaves the
        // dialog hidden.
        if (!Util.isConnectingToInternet(this)) {
            Util.showToastMsg(this, "Please make sure your device is connected with internet.");
            return;
        }
        progressBar.show();
        String fitbitId = Utilities.getInstance(this).getStringPreferences("fitbit_id");
        // The response type is Object: the body is never read, and only the HTTP status decides
        // the outcome.
        AppController.getApiService().createStoriesWithTextResponse(fitbitId, "text", text).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                Util.dismissDialog(progressBar);
                // Any other status leaves the screen open with the text, so the user can retry.
                if (response.isSuccessful()) {
                    Util.showToastMsg(TextStoryPostActivity.this, "Story upload successfully");
                    // The event is posted before finish, with an empty string as its text part.
                    EventBus.getDefault().post(new MessageEvent("", 811));
                    finish();
                } else {
                    Util.showToastMsg(TextStoryPostActivity.this, "Something went wrong");
                }
            }

            @Override
            public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                // A network or parsing failure closes the dialog, and the text stays for another
                // try.
                Util.dismissDialog(progressBar);
                Util.showToastMsg(TextStoryPostActivity.this, "Something went wrong, server not responding");
            }
        });
    }
}

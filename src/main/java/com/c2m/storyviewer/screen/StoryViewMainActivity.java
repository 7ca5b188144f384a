/*
 * Plays a queue of users' stories with two cursors: userIndex points into users and storyIndex
 * into that user's stories. showStory reads them through currentUser and currentStory to fill
 * every view, and next, previous and removeStory only move the cursors and then call showStory
 * again. onCreate must fill users and create api before initialize and showStory run, since the
 * cursors assume a non-empty list. Network calls go through Retrofit's enqueue and answer later,
 * so the callbacks that touch the screen either pass through toast, which checks isFinishing, or
 * act on a story captured when the call was made. Deleting a story changes both the user's story
 * list and users, then clamps the cursors.
 */
package com.c2m.storyviewer.screen;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.c2m.storyviewer.data.AccountsItem;
import com.c2m.storyviewer.data.MyStories;
import com.c2m.storyviewer.data.StoryUser2;
import com.c2m.storyviewer.data.ViewsOnStoriesResponse;
import com.c2m.storyviewer.network.StoryApiClient;
import com.c2m.storyviewer.network.StoryApiInterface;
import com.c2m.storyviewer.utils.Util;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.actions.MessageEvent;
import com.torvovo.fittogether.presentation.activities.VideoPlayerActivity;
import com.torvovo.fittogether.utilities.GlideRequestOptions;
import com.torvovo.fittogether.widgets.CustomEditText;
import com.torvovo.fittogether.widgets.CustomTextView;

import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import de.hdodenhof.circleimageview.CircleImageView;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Full-screen story viewer (StoryViewHelper opens it). The "myStoriesList" extra holds the users
 * (StoryUser2) whose stories play one after another: a tap on the right half goes to the next
 * story, then to the next user's first; a tap on the left half goes back. After the last story it
 * closes. Another user's story is marked viewed as it shows and can get kudos, a comment or a
 * report (an admin can also delete it); the user's own story shows its views, lists its viewers
 * and can be deleted. Each call carries the StoryUser2's token as Authorization.
 */
public class StoryViewMainActivity extends AppCompatActivity {

    /**
     * The filtered queue. Every entry has at least one story once onCreate ends, and removeStory
     * drops a user whose last story is deleted.
     */
    private final List<StoryUser2> users = new ArrayList<>();
    /**
     * userIndex and storyIndex mark the story on screen. While users is non-empty, the code keeps
     * userIndex below users.size() and storyIndex below that user's story count.
     */
    private int userIndex = 0;
    private int storyIndex = 0;
    private StoryApiInterface api;

    private ImageView ivStoryImage, ivPlay, ivKudos;
    private CustomTextView tvStoryText, tvUserName, tvTime, tvCounter, tvCaption, tvViews;
    private CircleImageView ivAvatar;
    private LinearLayout llReply;
    private CustomEditText etComment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_view_main);

        // The extra is read untyped and checked item by item, so a missing extra, a non-list or
        // foreign entries just leave users empty instead of causing a ClassCastException.
        Serializable extra = getIntent().getSerializableExtra(Util.INSTANCE.getMY_STORIES_LIST());
        if (extra instanceof List) {
            for (Object item : (List<?>) extra) {
                if (!(item instanceof StoryUser2)) continue;
                StoryUser2 user = (StoryUser2) item;
                // A user without stories has nothing to play and is skipped.
                if (!user.getStories().isEmpty()) users.add(user);
            }
        }
        // With nothing to play, the activity closes before any view or api is set up, since
        // showStory would index an empty list.
        if (users.isEmpty()) {
            finish();
            return;
        }
        // Created before showStory, which for another user's story sends the first viewed call
        // straight away.
        api = new StoryApiClient().getApi();
        initialize();
        showStory();
    }

    private void initialize() {
        ivStoryImage = findViewById(R.id.ivStoryImage);
        ivPlay = findViewById(R.id.ivPlay);
        ivKudos = findViewById(R.id.ivKudos);
        tvStoryText = findViewById(R.id.tvStoryText);
        tvUserName = findViewById(R.id.tvUserName);
        tvTime = findViewById(R.id.tvTime);
        tvCounter = findViewById(R.id.tvCounter);
        tvCaption = findViewById(R.id.tvCaption);
        tvViews = findViewById(R.id.tvViews);
        ivAvatar = findViewById(R.id.ivAvatar);
        llReply = findViewById(R.id.llReply);
        etComment = findViewById(R.id.etComment);

        findViewById(R.id.viewNext).setOnClickListener(v -> next());
        findViewById(R.id.viewPrevious).setOnClickListener(v -> previous());
        findViewById(R.id.ivClose).setOnClickListener(v -> finish());
        findViewById(R.id.ivMore).setOnClickListener(v -> showOptions());
        // The story is read when the button is tapped, so the video sent under the videoUrl key
        // belongs to the story on screen; it goes through https like the still images.
        ivPlay.setOnClickListener(v -> {
            Intent intent = new Intent(this, VideoPlayerActivity.class);
            intent.putExtra("videoUrl", https(videoUrl(currentStory())));
            startActivity(intent);
        });
        ivKudos.setOnClickListener(v -> hitKudosRequest());
        findViewById(R.id.ivSend).setOnClickListener(v -> hitCommentRequest());
        // tvViews is only visible on the user's own stories, so the viewer list can only be opened
        // there.
        tvViews.setOnClickListener(v -> hitViewersRequest());
    }

    /**
     * Neither accessor checks bounds; they rely on the cursor rules kept by next, previous and
     * removeStory.
     */
    private StoryUser2 currentUser() {
        return users.get(userIndex);
    }

    private MyStories currentStory() {
        return currentUser().getStories().get(storyIndex);
    }

    /**
     * Redraws every view from the cursors. Each branch sets visibility both ways, because the same
     * views still hold the previous story's state.
     */
    private void showStory() {
        StoryUser2 user = currentUser();
        MyStories story = currentStory();

        tvUserName.setText(user.getUsername());
        tvTime.setText(story.getCreatedAt());
        // The counter is 1-based: storyIndex 0 of 3 stories shows "1/3".
        tvCounter.setText((storyIndex + 1) + "/" + user.getStories().size());
        Glide.with(this).load(https(user.getProfilePicUrl()))
                .apply(GlideRequestOptions.profileImageOptions).into(ivAvatar);

        if (story.isText()) {
            ivStoryImage.setVisibility(View.GONE);
            ivPlay.setVisibility(View.GONE);
            tvStoryText.setVisibility(View.VISIBLE);
            // Empty story text falls back to the preview field.
            tvStoryText.setText(!TextUtils.isEmpty(story.getText()) ? story.getText() : story.getPreview());
        } else {
            tvStoryText.setVisibility(View.GONE);
            ivStoryImage.setVisibility(View.VISIBLE);
            ivPlay.setVisibility(story.isVideo() ? View.VISIBLE : View.GONE);
            // A video shows its thumbnail and an image its image field; either falls back to
            // preview when that field is empty.
            String picture = story.isVideo()
                    ? (!TextUtils.isEmpty(story.getVideoThumbnail()) ? story.getVideoThumbnail() : story.getPreview())
                    : (!TextUtils.isEmpty(story.getImage()) ? story.getImage() : story.getPreview());
            Glide.with(this).load(https(picture))
                    .apply(GlideRequestOptions.defaultPlaceHolderOptions).into(ivStoryImage);
        }

        tvCaption.setVisibility(TextUtils.isEmpty(story.getCaption()) ? View.GONE : View.VISIBLE);
        tvCaption.setText(story.getCaption());

        // isMyStoryFlag decides the whole footer. Own stories show a view count and hide the reply
        // row; other stories show reply and kudos and are reported as viewed.
        if (user.isMyStoryFlag()) {
            llReply.setVisibility(View.GONE);
            tvViews.setVisibility(View.VISIBLE);
            tvViews.setText(getString(R.string.str_story_views, story.getViewsCount()));
        } else {
            tvViews.setVisibility(View.GONE);
            llReply.setVisibility(View.VISIBLE);
            showKudos(story);
            // Sent each time the story is drawn, including going back to it or a redraw after a
            // delete; the reply is ignored.
            hitViewStoryRequest(story);
        }
    }

    private void showKudos(MyStories story) {
        // getLiked is a Boolean that may be null; Boolean.TRUE.equals treats null as not liked.
        ivKudos.setImageResource(Boolean.TRUE.equals(story.getLiked()) ? R.drawable.ic_like_selected : R.drawable.ic_like);
    }

    /**
     * Steps through the current user's stories first, then moves to the next user's first story,
     * and closes after the very last one. For example, with users of 2 and 1 stories the order is
     * (0,0), (0,1), (1,0), then finish.
     */
    private void next() {
        if (storyIndex + 1 < currentUser().getStories().size()) {
            storyIndex++;
        } else if (userIndex + 1 < users.size()) {
            userIndex++;
            storyIndex = 0;
        } else {
            finish();
            return;
        }
        showStory();
    }

    /**
     * Mirror of next, but it lands on the previous user's last story; at (0,0) it neither moves
     * nor redraws.
     */
    private void previous() {
        if (storyIndex > 0) {
            storyIndex--;
        } else if (userIndex > 0) {
            userIndex--;
            storyIndex = currentUser().getStories().size() - 1;
        } else {
            return;
        }
        showStory();
    }

    /**
     * Own story: delete. Another's: report, and for an admin also delete.
     */
    private void showOptions() {
        // The story is captured now, so a later dialog choice acts on it even if the cursors move
        // while the dialog is open.
        final MyStories story = currentStory();
        if (currentUser().isMyStoryFlag()) {
            new AlertDialog.Builder(this, R.style.AlertDialog)
                    .setItems(Util.INSTANCE.getDeleteArray(), (dialog, which) -> hitDeleteRequest(story, false))
                    .show();
        } else if (com.torvovo.fittogether.utilities.Util.checkAdminActions(this)) {
            new AlertDialog.Builder(this, R.style.AlertDialog)
                    .setItems(Util.INSTANCE.getAdminArray(), (dialog, which) -> {
                        // In the admin list, item 0 reports and any other item deletes as admin.
                        if (which == 0) showReportReasons(story);
                        else hitDeleteRequest(story, true);
                    })
                    .show();
        } else {
            new AlertDialog.Builder(this, R.style.AlertDialog)
                    .setItems(Util.INSTANCE.getReportArray(), (dialog, which) -> showReportReasons(story))
                    .show();
        }
    }

    private void showReportReasons(MyStories story) {
        // Held in a final local so the click lambda can send the chosen label's text as the report
        // reason.
        final CharSequence[] reasons = Util.INSTANCE.getOptions();
        new AlertDialog.Builder(this, R.style.AlertDialog)
                .setItems(reasons, (dialog, which) -> hitReportRequest(story, reasons[which].toString()))
                .show();
    }

    /*------------------------------API------------------------------------------------*/

    private void hitViewStoryRequest(MyStories story) {
        // Ignored swallows both outcomes, so a failed view mark is neither shown nor retried.
        api.viewStory(currentUser().getToken(), story.getId()).enqueue(new Ignored());
    }

    private void hitKudosRequest() {
        // Captured so the reply flips the flag on the story that was tapped, not on whatever story
        // is shown when the reply arrives.
        final MyStories story = currentStory();
        api.kudosStory(currentUser().getToken(), story.getId()).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                if (!response.isSuccessful()) return;
                // The same call gives and takes back kudos.
                story.setLiked(!Boolean.TRUE.equals(story.getLiked()));
                // The icon is redrawn only if that story is still on screen; otherwise showKudos
                // picks up the new flag when the story is shown again.
                if (story == currentStory()) showKudos(story);
            }

            @Override
            public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                toast("Something went wrong, server not responding");
            }
        });
    }

    private void hitCommentRequest() {
        // A null Editable counts as empty, and text is trimmed, so whitespace-only input sends
        // nothing.
        String body = etComment.getText() == null ? "" : etComment.getText().toString().trim();
        if (body.isEmpty()) return;
        Util.INSTANCE.hideKeyboard(this, etComment);
        // The field is cleared only on success, so the text of a failed comment stays in place for
        // another try.
        api.commentStory(currentUser().getToken(), currentStory().getId(), body).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                if (response.isSuccessful()) {
                    etComment.setText("");
                    toast("Comment sent");
                } else {
                    toast("Something went wrong");
                }
            }

            @Override
            public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                toast("Something went wrong, server not responding");
            }
        });
    }

    private void hitReportRequest(MyStories story, String reason) {
        // Sent with the current user's token, whether the report came from the plain report dialog
        // or the admin one.
        api.reportStory(currentUser().getToken(), story.getId(), reason).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                toast(response.isSuccessful() ? "Story reported" : "Something went wrong");
            }

            @Override
            public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                toast("Something went wrong, server not responding");
            }
        });
    }

    /**
     * A deleted story leaves the viewer; the home feed's story strip reloads (MessageEvent 811).
     */
    private void hitDeleteRequest(final MyStories story, boolean asAdmin) {
        // User and story are captured before the call, so the reply removes the right entries even
        // if the viewer has moved on.
        final StoryUser2 user = currentUser();
        // An admin delete passes Util's admin action value as an extra argument; an owner's delete
        // passes only token and id.
        Call<Object> call = asAdmin
                ? api.deleteStoryForAdmin(user.getToken(), story.getId(), Util.INSTANCE.getAdminAction())
                : api.deleteStory(user.getToken(), story.getId());
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                if (!response.isSuccessful()) {
                    toast("Something went wrong");
                    return;
                }
                toast("Story deleted");
                // Posted before the local removal, which may finish the activity.
                EventBus.getDefault().post(new MessageEvent("", 811));
                removeStory(user, story);
            }

            @Override
            public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                toast("Something went wrong, server not responding");
            }
        });
    }

    /**
     * Removes the story, drops the user if it was their last, then clamps the cursors. For
     * example, with A holding 2 stories and B 1, deleting A's second story leaves storyIndex 1
     * against a size of 1, so it becomes 0; deleting B's only story at userIndex 1 removes B, and
     * userIndex becomes 0.
     */
    private void removeStory(StoryUser2 user, MyStories story) {
        user.getStories().remove(story);
        // When the user is removed, userIndex stays put and now points at the following user,
        // whose first story is shown.
        if (user.getStories().isEmpty()) {
            users.remove(user);
            storyIndex = 0;
        }
        // Deleting the only remaining story closes the viewer.
        if (users.isEmpty()) {
            finish();
            return;
        }
        // The removed user was the last one, so the cursor steps back to the new last user.
        if (userIndex >= users.size()) {
            userIndex = users.size() - 1;
            storyIndex = 0;
        }
        // Deleting the last story of a user who still has others leaves storyIndex one past the
        // end, so it is pulled back to the new last story.
        if (storyIndex >= currentUser().getStories().size()) {
            storyIndex = currentUser().getStories().size() - 1;
        }
        showStory();
    }

    /**
     * The first page of the accounts that viewed the own story on screen.
     */
    private void hitViewersRequest() {
        // A reply without success has no body and is dropped without a message.
        api.getSeenStoryUserList(currentUser().getToken(), currentStory().getId(), 1).enqueue(new Callback<ViewsOnStoriesResponse>() {
            @Override
            public void onResponse(@NonNull Call<ViewsOnStoriesResponse> call, @NonNull Response<ViewsOnStoriesResponse> response) {
                ViewsOnStoriesResponse body = response.body();
                // isFinishing stops a dialog from opening after the activity has begun to close.
                if (body == null || isFinishing()) return;
                List<String> names = new ArrayList<>();
                if (body.getAccounts() != null) {
                    for (AccountsItem account : body.getAccounts()) {
                        // A missing first or last name becomes empty, so an account with neither
                        // shows as a single space.
                        names.add((account.getFirstName() == null ? "" : account.getFirstName()) + " "
                                + (account.getLastName() == null ? "" : account.getLastName()));
                    }
                }
                new AlertDialog.Builder(StoryViewMainActivity.this, R.style.AlertDialog)
                        .setTitle(R.string.str_story_viewers)
                        .setItems(names.toArray(new CharSequence[0]), null)
                        .setPositiveButton(android.R.string.ok, null)
                        .show();
            }

            @Override
            public void onFailure(@NonNull Call<ViewsOnStoriesResponse> call, @NonNull Throwable t) {
                toast("Something went wrong, server not responding");
            }
        });
    }

    private void toast(String message) {
        // Every callback's message goes through here, so a reply that arrives after finish shows
        // no toast.
        if (!isFinishing()) Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /** Story media and avatars come scheme-relative ("//host/file.jpg"). */
    private static String https(String url) {
        // Only a leading "//" gets the https scheme; full URLs and null pass through unchanged.
        return url != null && url.startsWith("//") ? "https:" + url : url;
    }

    /** A video story's file: its image field, else its preview. */
    private static String videoUrl(MyStories story) {
        // Used only for the play button; showStory uses the thumbnail or the image field for the
        // still.
        return !TextUtils.isEmpty(story.getImage()) ? story.getImage() : story.getPreview();
    }

    /**
     * Shared callback for calls whose reply nothing depends on.
     */
    private static class Ignored implements Callback<Object> {
        @Override
        public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
        }

        @Override
        public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
        }
    }
}

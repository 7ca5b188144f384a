/*
 * Binds feed entries from the list field into one of several row kinds: fitness statistics, text,
 * photo, video, multi-user challenge and a compose prompt. It also opens the action dialogs those
 * rows lead to. Every post-row binder reads the PostsItem at the given position and fills time,
 * kudos, comment count and listeners, the menu dots and the header. It then adds the row-specific
 * body, the profile image, a holder tag on the root view and click listeners. Shared state drives
 * choices at click time: userId is compared with the post's account id to pick the owner or
 * non-owner dialog, while toId and mPostRequestType choose the prompt text.
 */
package com.torvovo.fittogether.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.hashtag.OnHashTagClickListener;
import com.torvovo.fittogether.hashtag.views.HashTagEditText;
import com.torvovo.fittogether.hashtag.views.HashTagView;
import com.torvovo.fittogether.interfaces.OnAdminActionSuccessListener;
import com.torvovo.fittogether.interfaces.OnSearchActionListener;
import com.torvovo.fittogether.interfaces.OnUserBlockListener;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.model.fitfeedsdata.ChallengeCategory;
import com.torvovo.fittogether.model.fitfeedsdata.Challenges;
import com.torvovo.fittogether.model.fitfeedsdata.Challengeto;
import com.torvovo.fittogether.model.fitfeedsdata.Fitbit;
import com.torvovo.fittogether.model.fitfeedsdata.Post;
import com.torvovo.fittogether.model.fitfeedsdata.PostsItem;
import com.torvovo.fittogether.model.fitfeedsdata.UserInfo;
import com.torvovo.fittogether.presentation.activities.VideoPlayerActivity;
import com.torvovo.fittogether.utilities.Constants;
import com.torvovo.fittogether.utilities.GlideRequestOptions;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.widgets.CustomTextView;
import com.percolate.mentions.QueryListener;
import com.percolate.mentions.SuggestionsListener;
import java.util.ArrayList;
import java.util.List;

import me.saket.bettermovementmethod.BetterLinkMovementMethod;

public class ProfileFitFeedsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, QueryListener, SuggestionsListener, OnHashTagClickListener, OnSearchActionListener, OnUserBlockListener, OnAdminActionSuccessListener {
    /**
     * Id of the viewing user; every menu-dots listener calls equalsIgnoreCase on it, so it must be
     * non-null by the time a menu is tapped.
     */
    private String userId;
    /**
     * Feed kind compared case-insensitively with "fitspot" and "group" in setPostMessageHolder; it
     * is only read there when toId is empty.
     */
    private String mPostRequestType;
    /**
     * Empty or null when the feed is the user's own; any value makes the compose prompt say "Leave
     * a message".
     */
    private String toId;
    /**
     * Backing items; every binder indexes it with the adapter position, so positions must stay
     * within its size.
     */
    private final List<PostsItem> list;
    private final Context mContext;

    /**
     * Binds a fitness-statistics row: calories, steps and distance from the item's Fitbit data,
     * plus the shared header, kudos and comment controls.
     */
    private void setStatisticsHolder(RecyclerView.ViewHolder holder, int position) {
        final PostsItem item = list.get(position);

        final ProfileFitFeedsAdapter.ViewHolderStatistics viewHolder = (ProfileFitFeedsAdapter.ViewHolderStatistics) holder;

        final UserInfo user = item.getUser();
        final Post post = item.getPost();
        final Fitbit fitbit = item.getFitbit();

        viewHolder.tvHeaderLeftTime.setText(item.getTime());

        setKudos(item.isKudo(), viewHolder.tvKudos, item);
        setKudosClickListeners(position, viewHolder.tvKudos);
        setCommentClickListeners(position, viewHolder.tvComments);
        setCommentCount(item, viewHolder.tvComments);
        setDotsView(item, viewHolder.tvMenuDots);

        setPostHeaderTextView(viewHolder.tvHeaderLeftTitle, post.getHeader(), position);

        // A post without Fitbit data shows "0" in all three counters rather than leaving recycled
        // values from an earlier row.
        if (fitbit != null) {
            viewHolder.tvCaloriesCount.setText(item.getFitbit().getCalories());
            viewHolder.tvStepsCount.setText(item.getFitbit().getSteps());
            viewHolder.tvMilesCount.setText(item.getFitbit().getDistance());
        } else {
            viewHolder.tvCaloriesCount.setText("0");
            viewHolder.tvStepsCount.setText("0");
            viewHolder.tvMilesCount.setText("0");
        }

        Util.setProfileImage(user, viewHolder.ivHeaderLeftImage, mContext);

        viewHolder.mainItemView.setTag(viewHolder);

        // Unlike the other row kinds, the owner of a statistics post is offered the delete-only
        // dialog.
        viewHolder.tvMenuDots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The account id is turned into a string by appending "" so it can be compared
                // with userId; for example userId "42" and account id 42 give "42", which matches
                // and opens the owner dialog.
                if (userId.equalsIgnoreCase(item.getPost().getAccountId() + "")) {
                    showMyPostActionDialogDeleteOnly(item);
                } else {
                    showOtherPostActionDialog(item);
                }

            }
        });

        viewHolder.ivHeaderLeftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProfileImage(user);
            }
        });

    }

    /**
     * Binds a text-only post: header, optional description, avatar and the same kudos, comment and
     * menu handling as the other rows.
     */
    private void setTextHolder(RecyclerView.ViewHolder holder, int position) {
        final PostsItem item = list.get(position);

        final ViewHolderText viewHolder = (ViewHolderText) holder;

        final UserInfo user = item.getUser();
        final Post post = item.getPost();

        viewHolder.tvHeaderLeftTime.setText(item.getTime());

        setKudos(item.isKudo(), viewHolder.tvKudos, item);
        setKudosClickListeners(position, viewHolder.tvKudos);
        setCommentClickListeners(position, viewHolder.tvComments);
        setCommentCount(item, viewHolder.tvComments);
        setDotsView(item, viewHolder.tvMenuDots);

        setPostHeaderTextView(viewHolder.tvHeaderLeftTitle, post.getHeader(), position);

        String text = post.getText();

        // Emptiness is judged on getText(), but the visible description comes from getEditText();
        // a null or "" text hides the description view entirely.
        if (text == null || text.equalsIgnoreCase("")) {
            viewHolder.tvDescription.setVisibility(View.GONE);
        } else {
            setPostHeaderTextView(viewHolder.tvDescription, post.getEditText(), position);
            viewHolder.tvDescription.setVisibility(View.VISIBLE);

            // Linkify runs after setPostHeaderTextView has set the HTML text, so it scans the
            // already-rendered content for web, email and phone patterns.
            Linkify.addLinks(viewHolder.tvDescription, Linkify.ALL);
        }

        Util.setProfileImage(user, viewHolder.ivHeaderLeftImage, mContext);

        viewHolder.tvMenuDots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (userId.equalsIgnoreCase(item.getPost().getAccountId() + "")) {
                    showMyPostActionDialog(item);
                } else {
                    showOtherPostActionDialog(item);
                }

            }
        });

        viewHolder.mainItemView.setTag(viewHolder);

        viewHolder.ivHeaderLeftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProfileImage(user);
            }
        });
    }

    /**
     * Binds a photo post; the position is copied into a final local so the row click listener can
     * pass it to launchPicture.
     */
    private void setPhotoHolder(RecyclerView.ViewHolder holder, int pos) {
        final PostsItem item = list.get(pos);
        final int position = pos;

        final ViewHolderPhoto viewHolder = (ViewHolderPhoto) holder;

        final UserInfo user = item.getUser();
        final Post post = item.getPost();

        viewHolder.tvHeaderLeftTime.setText(item.getTime());

        setKudos(item.isKudo(), viewHolder.tvKudos, item);
        setKudosClickListeners(position, viewHolder.tvKudos);
        setCommentClickListeners(position, viewHolder.tvComments);
        setCommentCount(item, viewHolder.tvComments);
        setDotsView(item, viewHolder.tvMenuDots);

        setPostHeaderTextView(viewHolder.tvHeaderLeftTitle, post.getHeader(), position);

        // The stored image path gets an "https:" prefix, and Util.isValidURL below decides whether
        // the result is loaded at all.
        final String postImage = "https:" + post.getImage();

        String text = post.getText();

        if (text == null || text.equalsIgnoreCase("")) {
            viewHolder.tvDescription.setVisibility(View.GONE);
        } else {
            viewHolder.tvDescription.setVisibility(View.VISIBLE);
            setPostHeaderTextView(viewHolder.tvDescription, post.getEditText(), position);
            Linkify.addLinks(viewHolder.tvDescription, Linkify.ALL);
        }

        // Any exception from loading the avatar or the photo is only logged, so the rest of the
        // row (tag and listeners) is still bound.
        try {
            Util.setProfileImage(user, viewHolder.ivHeaderLeftImage, mContext);

            if (Util.isValidURL(postImage)) {
                Glide.with(mContext).load(postImage).apply(GlideRequestOptions.defaultPlaceHolderOptions).into(viewHolder.ivImage);
            }

        } catch (Exception e) {
            Log.e("Error", e.toString());
        }

        viewHolder.mainItemView.setTag(viewHolder);

        // Tapping anywhere on the row opens the picture; the URL is rebuilt from the post at click
        // time the same way as postImage.
        viewHolder.mainItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchPicture(item, position, "https:" + post.getImage());
            }
        });

        viewHolder.tvMenuDots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (userId.equalsIgnoreCase(item.getPost().getAccountId() + "")) {
                    showMyPostActionDialog(item);
                } else {
                    showOtherPostActionDialog(item);
                }

            }
        });

        viewHolder.ivHeaderLeftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProfileImage(user);
            }
        });
    }

    /**
     * Renders HTML into the view: a null or empty header becomes "", newlines are converted by
     * Util.replaceNewLine, then the text is parsed with Html.fromHtml.
     */
    private void setPostHeaderTextView(CustomTextView textView, String header, int position) {
        String headerText = Util.replaceNewLine(TextUtils.isEmpty(header) ? "" : header);

        CharSequence sequence;
        // Devices on API 24 and above use the two-argument fromHtml with compact mode; older ones
        // use the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sequence = Html.fromHtml(headerText, Html.FROM_HTML_MODE_COMPACT);
        } else {
            sequence = Html.fromHtml(headerText);
        }

        SpannableStringBuilder builder = new SpannableStringBuilder(sequence);
        // Collects every URLSpan across the whole parsed text, and each is handed with the builder
        // to makeHeaderLinkClickable before the text is set.
        URLSpan[] urls = builder.getSpans(0, sequence.length(), URLSpan.class);

        for (URLSpan span : urls) {
            makeHeaderLinkClickable(builder, span, textView);
        }

        // The adapter position is stored as the view's tag, and LinkMovementMethod is set so the
        // spans in the text react to taps.
        textView.setTag(position);
        textView.setText(builder);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Binds the compose prompt row at the top of the feed, showing the logged-in user's avatar and
     * a prompt that depends on whose feed this is.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setPostMessageHolder(RecyclerView.ViewHolder holder, int position) {
        PostsItem item = list.get(position);

        ViewHolderPostMessage viewHolder = (ViewHolderPostMessage) holder;

        // The avatar comes from the app-wide current user; if none is set, the image view is left
        // unchanged.
        User user = AppController.getUser_2();

        if (user != null) {
            Util.setProfileImage(user, viewHolder.userProfile, mContext);
        }

        // Own feed shows a status prompt; someone else's feed, a fitspot or a group asks for a message
        if (TextUtils.isEmpty(toId) && !mPostRequestType.equalsIgnoreCase("fitspot")
                && !mPostRequestType.equalsIgnoreCase("group")) {
            viewHolder.messsageText.setText("What's on your mind?");
        } else {
            viewHolder.messsageText.setText("Leave a message");
        }

        // Tapping the prompt area hands the tapped view to launchCreatePost.
        viewHolder.postMessageContainer.setOnClickListener(view -> launchCreatePost(view));

        viewHolder.mainItemView.setTag(viewHolder);
    }

    /**
     * Makes links in a hashtag view tappable through BetterLinkMovementMethod and routes each tap:
     * YouTube links go to Util.watchYoutubeVideo and other valid URLs to Util.openURL.
     */
    private void setUrlClickListeners(HashTagView textView) {
        textView.setMovementMethod(BetterLinkMovementMethod.newInstance());

        BetterLinkMovementMethod.linkify(Linkify.ALL, textView)
                .setOnLinkClickListener(new BetterLinkMovementMethod.OnLinkClickListener() {
                    @Override
                    public boolean onClick(TextView view, String url) {
                        // Returning true marks the tap as handled here; a URL that fails
                        // URLUtil.isValidUrl returns false and is not opened by this listener.
                        if (URLUtil.isValidUrl(url)) {
                            if (Util.isYoutubeUrl(url)) {
                                Util.watchYoutubeVideo(mContext, url);
                                return true;
                            }
                            Util.openURL(mContext, url);
                            return true;
                        }
                        return false;
                    }
                });
    }

    /**
     * Binds a video post: thumbnail, description, header and a tap on the thumbnail that starts
     * the video player.
     */
    private void setVideoHolder(RecyclerView.ViewHolder holder, int position) {
        final PostsItem item = list.get(position);

        final ViewHolderVideo viewHolder = (ViewHolderVideo) holder;

        final UserInfo user = item.getUser();
        final Post post = item.getPost();

        setKudos(item.isKudo(), viewHolder.tvKudos, item);
        setKudosClickListeners(position, viewHolder.tvKudos);
        setCommentClickListeners(position, viewHolder.tvComments);
        setCommentCount(item, viewHolder.tvComments);
        setDotsView(item, viewHolder.tvMenuDots);

        viewHolder.tvHeaderLeftTime.setText(item.getTime());

        // Starts as "" so that, when the post is null, both the thumbnail fallback and clickUrl
        // receive an empty string rather than null.
        String videoUrl = "";
        if (post != null) {
            videoUrl = "https:" + post.getVideo();

            String text = post.getText();

            if (text == null || text.equalsIgnoreCase("")) {
                viewHolder.tvDescription.setVisibility(View.GONE);
            } else {
                setPostHeaderTextView(viewHolder.tvDescription, post.getEditText(), position);

                viewHolder.tvDescription.setVisibility(View.VISIBLE);
                Linkify.addLinks(viewHolder.tvDescription, Linkify.ALL);
            }
        }

        if (post != null) {
            setPostHeaderTextView(viewHolder.tvHeaderLeftTitle, post.getHeader(), position);
        }

        String url;

        // The thumbnail uses the preview image when there is one, and falls back to the video path
        // otherwise (empty without a post). url is never null here.
        if (item.getPreview() != null && !item.getPreview().equals("")) {
            // For example, a non-empty preview "p" gives "https:p" for the thumbnail, while an
            // empty preview uses videoUrl itself.
            url = "https:" + item.getPreview();
        } else {
            url = videoUrl;
        }

        // The tap target always uses the video URL, not the preview, so tapping a thumbnail built
        // from a preview image still plays the video.
        final String clickUrl = videoUrl;

        try {

            Util.setProfileImage(user, viewHolder.ivHeaderLeftImage, mContext);

            if (url != null) {
                // The thumbnail is only requested from Glide when the chosen URL passes
                // Util.isValidURL; otherwise nothing is loaded into the image view.
                if (Util.isValidURL(url)) {
                    Log.e("Video", url);

                    Glide.with(mContext).load(url).apply(GlideRequestOptions.defaultPlaceHolderOptions).into(viewHolder.ivVideoImage);
                }
            } else {
                if (Util.isValidURL(videoUrl)) {
                    Log.e("Video", videoUrl);

                    Glide.with(mContext).load(videoUrl).apply(GlideRequestOptions.defaultPlaceHolderOptions).into(viewHolder.ivVideoImage);
                }

            }

        } catch (Exception e) {
            Log.e("Error", e.toString());
        }

        viewHolder.ivVideoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only a URL that passes Util.isValidURL starts VideoPlayerActivity, which
                // receives it in the "videoUrl" extra; the intent is built with the application
                // context but started from mContext.
                if (Util.isValidURL(clickUrl)) {
                    mContext.startActivity(new Intent(mContext.getApplicationContext(), VideoPlayerActivity.class).putExtra("videoUrl", clickUrl));
                }

            }
        });

        viewHolder.tvMenuDots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (userId.equalsIgnoreCase(item.getPost().getAccountId() + "")) {
                    showMyPostActionDialog(item);
                } else {
                    showOtherPostActionDialog(item);
                }

            }
        });

        viewHolder.mainItemView.setTag(viewHolder);

        viewHolder.ivHeaderLeftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProfileImage(user);
            }
        });
    }

    /**
     * Binds a challenge between several users: challenger names and banner, category title,
     * remaining time, the first user's score, and a horizontal child list of challenged users.
     */
    private void setMultiChallengeHolder(RecyclerView.ViewHolder holder, int position) {
        final PostsItem item = list.get(position);

        ViewHolderMultiChallenge viewHolder = (ViewHolderMultiChallenge) holder;

        final Challenges challenges = item.getChallenges();
        List<Challengeto> challengeToList = item.getChallengeto();

        final UserInfo user = item.getUser();

        final ChallengeCategory challengeCategory = item.getChallengeCategory();

        String winnerId = null;


        setKudos(item.isKudo(), viewHolder.tvKudos, item);
        setKudosClickListeners(position, viewHolder.tvKudos);
        setCommentClickListeners(position, viewHolder.tvComments);
        setCommentCount(item, viewHolder.tvComments);
        setDotsView(item, viewHolder.tvMenuDots);

        if (user != null) {

            // The first name gets a leading " - " separator; when there is no user, both name
            // fields are cleared and the banner is not loaded.
            viewHolder.tvLeftFirstName.setText(" - " + user.getFirstName());
            viewHolder.tvLeftLastName.setText(user.getLastName());

            viewHolder.tvUsername.setText(user.getFirstName() + " " + user.getLastName());

            // The banner shows the challenger's original avatar, with the placeholder options
            // specific to challenges.
            Glide.with(mContext).load("https:" + user.getOriginalAvatar()).apply(GlideRequestOptions.defaultPlaceHolderOptionsForChallenge).into(viewHolder.ivBannerImage);
        } else {
            viewHolder.tvLeftFirstName.setText("");
            viewHolder.tvLeftLastName.setText("");
        }

        Util.setProfileImage(user, viewHolder.ivHeaderLeftImage, mContext);

        Util.setMultiChallengeWinner(viewHolder.tvWinner, item);

        if (challengeCategory != null) {
            // The title joins the category name and its ctype with a space, and is blanked when
            // there is no category.
            String categoryName = challengeCategory.getName() + " " + challengeCategory.getCtype();
            viewHolder.tvHeaderLeftTitle.setText(categoryName);
        } else {
            viewHolder.tvHeaderLeftTitle.setText("");
        }

        // An empty or null remaining time hides the field instead of showing blank space.
        if (TextUtils.isEmpty(item.getRemainingTime())) {
            viewHolder.tvRemainingTime.setVisibility(View.GONE);
        } else {
            viewHolder.tvRemainingTime.setVisibility(View.VISIBLE);
            viewHolder.tvRemainingTime.setText(item.getRemainingTime());
        }

        // categoryId stays 0 when challenges is null, which leads to an empty unit label further
        // down.
        int categoryId = 0;
        if (challenges != null) {

            winnerId = challenges.getWinnerId();
            categoryId = challenges.getCategoryId();

            // Categories 1 and 2 (labelled Steps and Calories below) are formatted with
            // Util.convertToCount; anything else, such as 3 for Miles, uses
            // Util.convertToMilesCount.
            if (categoryId == 1 || categoryId == 2) {
                viewHolder.tvLeftStepsCount.setText(Util.convertToCount(challenges.getFirstUserEndFitbitcount()));
            } else {
                viewHolder.tvLeftStepsCount.setText(Util.convertToMilesCount(challenges.getFirstUserEndFitbitcount()));
            }

        } else {
            viewHolder.tvLeftStepsCount.setText("");
        }

        viewHolder.tvHeaderLeftTime.setText(" - " + item.getTime());

        // The unit label follows the same category id: 1 gives "Steps", 2 "Calories", 3 "Miles",
        // and any other value gives "".
        if (categoryId == 1) {
            viewHolder.tvLeftSteps.setText("Steps");
        } else if (categoryId == 2) {
            viewHolder.tvLeftSteps.setText("Calories");
        } else if (categoryId == 3) {
            viewHolder.tvLeftSteps.setText("Miles");
        } else {
            viewHolder.tvLeftSteps.setText("");
        }

        // The challenged users are copied into a fresh list, so the child adapter gets its own
        // list rather than the item's.
        List<Challengeto> challengedUsers = new ArrayList<>();

        if (!challengeToList.isEmpty()) {
            challengedUsers.clear();
            challengedUsers.addAll(item.getChallengeto());
        }

        // A new child adapter is built on every bind, carrying winnerId, which stays null when the
        // item has no challenges.
        ProfileMultiChallengeAdapter adapter = new ProfileMultiChallengeAdapter(challengedUsers, mContext, winnerId);

        // A new horizontal, non-reversed layout manager is set on every bind, before the child
        // adapter is attached.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);

        viewHolder.recyclerView.setLayoutManager(layoutManager);

        viewHolder.recyclerView.setAdapter(adapter);

        viewHolder.tvMenuDots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (userId.equalsIgnoreCase(item.getPost().getAccountId() + "")) {
                    showMyPostActionDialog(item);
                } else {
                    showOtherPostActionDialog(item);
                }

            }
        });

        viewHolder.ivHeaderLeftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProfileImage(user);
            }
        });

        viewHolder.mainItemView.setTag(viewHolder);
    }

    /**
     * Shows the admin menu for a post; the tapped index is mapped to an action string passed to
     * hitAdminActions.
     */
    private void showAdminActionsDialog(final PostsItem postItem) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialog);
        builder.setCancelable(true);
        builder.setTitle("Admin Actions");

        // The order of Constants.adminActionOptionsArray must match this switch: 0 delete_post, 1
        // hide_post, 2 disable_account, 3 delete_account; other indices do nothing.
        builder.setItems(Constants.adminActionOptionsArray, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                switch (which) {

                    case 0:
                        hitAdminActions(postItem, "delete_post");
                        break;


                    case 1:
                        hitAdminActions(postItem, "hide_post");
                        break;

                    case 2:
                        hitAdminActions(postItem, "disable_account");
                        break;

                    case 3:
                        hitAdminActions(postItem, "delete_account");
                        break;
                }

            }
        });

        // Cancel only dismisses the dialog, and the dialog is also cancelable by tapping outside
        // it.
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();

    }

    /**
     * Opens an editing dialog prefilled with the post's text and sends the edited text when Submit
     * is tapped.
     */
    private void showEditPostDialog(final PostsItem postItem) {

        final AlertDialog dialog = new AlertDialog.Builder(mContext, R.style.AlertDialog).create();

        // The layout is inflated without a parent, and the dialog is shown before the text is
        // filled in.
        View view = LayoutInflater.from(mContext).inflate(R.layout.fitfeeds_edit_post, null);

        final HashTagEditText editText = view.findViewById(R.id.etMessage);
        CustomTextView tvSubmit = view.findViewById(R.id.tvSubmit);

        dialog.setView(view);
        dialog.show();

        String text = postItem.getPost().getText();

        // A null or empty text leaves the field empty; otherwise newlines are converted first and
        // the result is parsed as HTML so the field shows rendered text.
        editText.setText(TextUtils.isEmpty(text) ? "" : Html.fromHtml(Util.replaceNewLine(text)));

        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The edited text is trimmed, so input made only of whitespace counts as empty and
                // is rejected with a toast while the dialog stays open.
                String editedText = editText.getText().toString().trim();

                if (editedText.length() > 0) {
                    // The edit request is started before the dialog is dismissed, using the
                    // original item and the trimmed text.
                    hitEditPostRequest(postItem, editedText);
                    dialog.dismiss();
                } else {
                    Util.showToastMsg(mContext, "Please enter description");
                }
            }
        });

    }

    /**
     * Basic holder that keeps the row's root view and its feed-type label.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {

        public final View mainItemView;
        public final CustomTextView tvFeedType;

        public ViewHolder(View view) {
            super(view);

            mainItemView = view;
            tvFeedType = (CustomTextView) view.findViewById(R.id.tvFeedType);


        }
    }

}

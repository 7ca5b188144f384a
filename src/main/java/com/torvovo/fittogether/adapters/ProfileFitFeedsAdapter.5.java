/*
 * Binds feed posts from a shared list of PostsItem into RecyclerView rows, with one setup routine
 * per row kind: fit spot posts with an image, video thumbnail or static map panel, goal posts with
 * a nested horizontal list, group posts with optional media, and link posts with a link preview.
 * Each routine reads the item at the given position, fills the time, kudos and comment count
 * through shared helpers, then attaches click handlers that capture that item and position. Menu
 * taps compare the post's account id, as text, with the userId field to choose which dialog opens.
 * Text views holding user text get links added, and auto-link views send mention taps into a user
 * lookup.
 */
package com.torvovo.fittogether.adapters;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.View;
import android.webkit.URLUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.luseen.autolinklibrary.AutoLinkMode;
import com.luseen.autolinklibrary.AutoLinkOnClickListener;
import com.luseen.autolinklibrary.AutoLinkTextView;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.hashtag.OnHashTagClickListener;
import com.torvovo.fittogether.interfaces.OnAdminActionSuccessListener;
import com.torvovo.fittogether.interfaces.OnSearchActionListener;
import com.torvovo.fittogether.interfaces.OnUserBlockListener;
import com.torvovo.fittogether.model.fitfeedsdata.Fitspot;
import com.torvovo.fittogether.model.fitfeedsdata.GoalPost;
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
import java.util.List;

/**
 * Rows are driven by the list field; the class also implements several listener interfaces, so one
 * object receives click, mention query, suggestion, hashtag, search, block and admin callbacks.
 */
public class ProfileFitFeedsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener, QueryListener, SuggestionsListener, OnHashTagClickListener,
        OnSearchActionListener, OnUserBlockListener, OnAdminActionSuccessListener {

    /*Class Variable Section*/
    private final Context mContext;
    /**
     * Read by position on every bind; each setup routine indexes it directly, so the position
     * passed in must be inside its size and must point to an item whose row kind matches the
     * holder being filled.
     */
    private final List<PostsItem> list;
    /**
     * Receives kudos taps with the row position and the kudos text view; it is called without a
     * null check, so it has to be present by the time a kudos is tapped.
     */
    private final ClickListener itemClickListener;
    /**
     * Applied only to auto-link text views in setHashTags, where any failure while setting it is
     * logged and ignored.
     */
    private final Typeface customFont;
    /**
     * Not final, and the menu listeners read this field when tapped rather than when bound, so a
     * later change applies to rows already on screen; a null value never matches, so every post
     * then gets the other-user dialog.
     */
    private String userId;

    /**
     * Fills a fit spot row. The media area shows one of three modes, tested in order: a post image
     * if its link is valid, otherwise a video thumbnail if the video link is valid, otherwise the
     * fit spot panel with a static map and the fit spot picture.
     */
    private void setFitSpotHolder(RecyclerView.ViewHolder holder, int position) {
        PostsItem item = list.get(position);
        // Cast without a check; a holder of another type throws ClassCastException here.
        ViewHolderFitSpot viewHolderFeatured = (ViewHolderFitSpot) holder;
        final UserInfo mUserInfo = item.getUser();
        final Post post = item.getPost();
        final Fitspot fitspot = item.getFitspot();
        viewHolderFeatured.tvHeaderLeftTime.setText(item.getTime());
        // Kudos state is drawn first and the tap listener attached after, so a recycled view never
        // keeps the previous row's count or listener.
        setKudos(item.isKudo(), viewHolderFeatured.tvKudos, item);
        setKudosClickListeners(position, viewHolderFeatured.tvKudos);
        setCommentClickListeners(position, viewHolderFeatured.tvComments);
        setCommentCount(item, viewHolderFeatured.tvComments);
        setDotsView(item, viewHolderFeatured.tvMenuDots);
        /*set left title*/
        String header = post.getHeader();
        setPostHeaderTextView(viewHolderFeatured.tvHeaderLeftTitle, header, position);
        String postTextToShow = post.getText();
        // Visibility depends on getText, while the string actually displayed comes from
        // getEditText; null or empty text hides the description.
        if (postTextToShow == null || postTextToShow.equalsIgnoreCase("")) {
            viewHolderFeatured.tvDescription.setVisibility(View.GONE);
        } else {
            viewHolderFeatured.tvDescription.setVisibility(View.VISIBLE);
            String editText = post.getEditText();
            setPostHeaderTextView(viewHolderFeatured.tvDescription, editText, position);
            // Linkify scans the text already set, so it has to run after setPostHeaderTextView;
            // setting new text afterwards would drop the link spans.
            Linkify.addLinks(viewHolderFeatured.tvDescription, Linkify.ALL);
        }
        /*location for the map preview, defaults when missing*/
        String mLatitudeString;
        String mLongitudeString;
        // An empty list gives both default coordinates; otherwise index 0 is latitude and index 1
        // longitude, each null one replaced by its own default, so [12.5, null] yields "12.5" and
        // the default longitude.
        List<Double> postLatlng = item.getLatLong();
        if (postLatlng.isEmpty()) {
            mLatitudeString = String.valueOf(Constants.DEFAULT_LAT);
            mLongitudeString = String.valueOf(Constants.DEFAULT_LNG);
        } else {
            Double mLatitude = postLatlng.get(0);
            Double mLongitude = postLatlng.get(1);
            if (mLatitude == null) {
                mLatitude = Constants.DEFAULT_LAT;
            }
            if (mLongitude == null) {
                mLongitude = Constants.DEFAULT_LNG;
            }
            mLatitudeString = mLatitude.toString();
            mLongitudeString = mLongitude.toString();
        }
        String video = post.getVideo();
        String videoImage = post.getImage();
        /*when image is present!*/
        if (Util.isValidLink(videoImage)) {
            viewHolderFeatured.rlVideo.setVisibility(View.VISIBLE);
            viewHolderFeatured.llFitspot.setVisibility(View.GONE);
            viewHolderFeatured.ivVideoImage.setVisibility(View.VISIBLE);
            viewHolderFeatured.ivPlay.setVisibility(View.GONE);
            viewHolderFeatured.ivVideoImage2.setVisibility(View.GONE);
            // Paths read from the post are loaded only after "https:" is put in front, so they are
            // held without a scheme.
            videoImage = "https:" + videoImage;
            // A load failure is only logged; the visibility set above stays as is.
            try {
                if (Util.isValidURL(videoImage)) {
                    Glide.with(mContext)
                            .load(videoImage).apply(GlideRequestOptions.defaultPlaceHolderOptions)
                            .into(viewHolderFeatured.ivVideoImage);
                }
            } catch (Exception e) {
                Log.e("Error", e.toString());
            }
        } /*when video is present!*/ else if (Util.isValidLink(video)) {
            viewHolderFeatured.rlVideo.setVisibility(View.VISIBLE);
            viewHolderFeatured.llFitspot.setVisibility(View.GONE);
            video = "https:" + post.getVideo();
            viewHolderFeatured.ivPlay.setVisibility(View.VISIBLE);
            viewHolderFeatured.ivVideoImage.setVisibility(View.GONE);
            viewHolderFeatured.ivVideoImage2.setVisibility(View.VISIBLE);
            try {
                String link;
                // The thumbnail uses the preview when it is non-null and non-empty, else the video
                // path itself; a preview "abc" becomes "https:abc" before the URL check.
                if (item.getPreview() != null && !item.getPreview().equals("")) {
                    link = "https:" + item.getPreview();
                } else {
                    link = "https:" + post.getVideo();
                }
                if (Util.isValidURL(link)) {
                    Glide.with(mContext)
                            .load(link).apply(GlideRequestOptions.defaultPlaceHolderOptions)
                            .into(viewHolderFeatured.ivVideoImage2);
                }
            } catch (Exception e) {
                Log.e("Error", e.toString());
            }
            /*when fitspot attached!*/
        } else {
            // The fit spot branch hides the media box and every media image view and shows the fit
            // spot panel instead.
            viewHolderFeatured.rlVideo.setVisibility(View.GONE);
            viewHolderFeatured.llFitspot.setVisibility(View.VISIBLE);
            viewHolderFeatured.ivVideoImage.setVisibility(View.GONE);
            viewHolderFeatured.ivPlay.setVisibility(View.GONE);
            viewHolderFeatured.ivVideoImage2.setVisibility(View.GONE);
            if (fitspot != null) {
                // The coordinates from above are appended last, as the location of the red marker
                // in the static map request.
                String url = "https://maps.google.com/maps/api/staticmap?&zoom=13&size=600x320&key=YOUR_GOOGLE_MAPS_API_KEY&maptype=roadmap&style=element:geometry%7Cinvert_lightness:true&style=feature:landscape.natural.terrain%7Celement:geometry%7Cvisibility:on&style=feature:landscape%7Celement:geometry.fill%7Ccolor:0x303030&style=feature:poi%7Celement:geometry.fill%7Ccolor:0x404040&style=feature:poi.park%7Celement:geometry.fill%7Ccolor:0x222222&style=feature:water%7Celement:geometry%7Ccolor:0x333333&style=feature:transit%7Celement:geometry%7Cvisibility:on%7Ccolor:0x101010&style=feature:road%7Celement:geometry.stroke%7Cvisibility:on&style=feature:road.local%7Celement:geometry.fill%7Ccolor:0x606060&style=feature:road.arterial%7Celement:geometry.fill%7Ccolor:0x888888&style=feature:road.local%7Celement:geometry.fill%7Ccolor:0x606060&style=feature:road|color:0x606060|visibility:simplified&markers=size:mid|color:red|" +
                        mLatitudeString + "," + mLongitudeString;

                Glide.with(mContext)
                        .load(url).apply(GlideRequestOptions.defaultPlaceHolderOptions)
                        .into(viewHolderFeatured.ivMap);
                // The full URL is built before the checks below but is only used when they pass.
                String fitspotImageUrl = "https:" + fitspot.getFitspotImage();
                // An empty image or the placeholder logo path both show the bundled ic_ft_logo
                // drawable; a non-placeholder path that fails the URL check hides both image
                // views.
                if (!TextUtils.isEmpty(fitspot.getFitspotImage()) && !fitspot.getFitspotImage().equalsIgnoreCase("global/nav_logo_3.png")) {
                    if (Util.isValidURL(fitspotImageUrl)) {
                        viewHolderFeatured.ivFitspot.setVisibility(View.GONE);
                        viewHolderFeatured.ivImage.setVisibility(View.VISIBLE);
                        Glide.with(mContext)
                                .load(fitspotImageUrl).apply(GlideRequestOptions.defaultPlaceHolderOptions)
                                .into(viewHolderFeatured.ivImage);
                    } else {
                        viewHolderFeatured.ivImage.setVisibility(View.GONE);
                        viewHolderFeatured.ivFitspot.setVisibility(View.GONE);
                    }
                } else {
                    viewHolderFeatured.ivFitspot.setImageResource(R.drawable.ic_ft_logo);
                    viewHolderFeatured.ivFitspot.setVisibility(View.VISIBLE);
                    viewHolderFeatured.ivImage.setVisibility(View.GONE);
                }
            }
        }
        // Without a fit spot nothing above chose a visibility for these two views, so they are
        // hidden here.
        if (fitspot == null) {
            viewHolderFeatured.ivFitspot.setVisibility(View.GONE);
            viewHolderFeatured.ivImage.setVisibility(View.GONE);
        }
        // Set whether or not the panel is visible, so a tap always refers to this bind's item.
        viewHolderFeatured.llFitspot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchFitspot(item);
            }
        });
        // Final copies for the tap handler below; each holds the "https:" prefixed value only if
        // its branch ran in this bind, otherwise the raw value from the post.
        final String videoUrl = video;
        final String imageUrl = videoImage;
        /*on video click*/
        viewHolderFeatured.rlVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap re-checks the post's raw links at tap time: a valid video opens
                // VideoPlayerActivity with the URL under the "videoUrl" extra, otherwise a valid
                // image opens the picture view with the position and image URL.
                if (Util.isValidLink(post.getVideo())) {
                    if (Util.isValidURL(videoUrl)) {
                        mContext.startActivity(new Intent(mContext.getApplicationContext(), VideoPlayerActivity.class).putExtra("videoUrl", videoUrl));
                    }
                } else if (Util.isValidLink(post.getImage())) {
                    launchPicture(item, position, imageUrl);
                }
            }
        });
        Util.setProfileImage(mUserInfo, viewHolderFeatured.ivHeaderLeftImage, mContext);
        // The holder is stored on the root view so code that only has the row view can get its
        // holder back.
        viewHolderFeatured.mainItemView.setTag(viewHolderFeatured);
        viewHolderFeatured.tvMenuDots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account id is turned into text by concatenation, so account 42 matches
                // userId "42" and opens the owner dialog; any other value opens the other-user
                // dialog.
                if (("" + item.getPost().getAccountId()).equalsIgnoreCase(userId)) {
                    showMyPostActionDialog(item);
                } else {
                    showOtherPostActionDialog(item);
                }
            }
        });
        viewHolderFeatured.ivHeaderLeftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProfileImage(mUserInfo);
            }
        });
    }

    /**
     * Fills a goal post row: header, time, avatar and counts, plus a horizontal list of the post's
     * goals.
     */
    private void setGoalsHolder(RecyclerView.ViewHolder holder, int position) {
        PostsItem item = list.get(position);
        ViewHolderGoals viewHolderGoals = (ViewHolderGoals) holder;
        final UserInfo mUserInfo = item.getUser();
        /*set kudos*/
        setKudos(item.isKudo(), viewHolderGoals.tvKudos, item);
        setKudosClickListeners(position, viewHolderGoals.tvKudos);
        setCommentClickListeners(position, viewHolderGoals.tvComments);
        setCommentCount(item, viewHolderGoals.tvComments);
        setDotsView(item, viewHolderGoals.tvMenuDots);
        /*set left title*/
        setPostHeaderTextView(viewHolderGoals.tvHeaderLeftTitle, item.getPost().getHeader(), position);
        viewHolderGoals.tvHeaderLeftTime.setText(item.getTime());
        Util.setProfileImage(mUserInfo, viewHolderGoals.ivHeaderLeftImage, mContext);
        /*show the goals in a horizontal list*/
        List<GoalPost> goalPosts = item.getGoalPosts();
        // A new layout manager and a new ProfileGoalsChildAdapter are attached on every bind, so
        // the nested list is rebuilt from this item's goalPosts and nothing carries over from a
        // recycled row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        viewHolderGoals.recyclerView.setLayoutManager(layoutManager);
        ProfileGoalsChildAdapter mGoalsAdapter = new ProfileGoalsChildAdapter(goalPosts, mContext);
        viewHolderGoals.recyclerView.setAdapter(mGoalsAdapter);
        viewHolderGoals.mainItemView.setTag(viewHolderGoals);
        viewHolderGoals.tvMenuDots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (("" + item.getPost().getAccountId()).equalsIgnoreCase(userId)) {
                    // Owners get the delete-only dialog on goal rows, unlike the other row kinds.
                    showMyPostActionDialogDeleteOnly(item);
                } else {
                    showOtherPostActionDialog(item);
                }
            }
        });
        viewHolderGoals.ivHeaderLeftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProfileImage(mUserInfo);
            }
        });
    }

    /**
     * Fills a group post row the same way as a fit spot row but without the map: image first, then
     * video thumbnail, else all three media image views hidden; the media box's own visibility is
     * not changed here.
     */
    private void setGroupHolder(RecyclerView.ViewHolder holder, int position) {
        PostsItem item = list.get(position);
        ViewHolderGroup viewHolderGroup = (ViewHolderGroup) holder;
        final UserInfo mUserInfo = item.getUser();
        final Post post = item.getPost();
        setKudos(item.isKudo(), viewHolderGroup.tvKudos, item);
        setKudosClickListeners(position, viewHolderGroup.tvKudos);
        setCommentClickListeners(position, viewHolderGroup.tvComments);
        setCommentCount(item, viewHolderGroup.tvComments);
        setDotsView(item, viewHolderGroup.tvMenuDots);
        viewHolderGroup.tvHeaderLeftTime.setText(item.getTime());
        /*set left title*/
        String header = post.getHeader();
        setPostHeaderTextView(viewHolderGroup.tvHeaderLeftTitle, header, position);
        String postTextToShow = post.getText();
        if (postTextToShow == null || postTextToShow.equalsIgnoreCase("")) {
            viewHolderGroup.tvDescription.setVisibility(View.GONE);
        } else {
            viewHolderGroup.tvDescription.setVisibility(View.VISIBLE);
            String editText = post.getEditText();
            setPostHeaderTextView(viewHolderGroup.tvDescription, editText, position);
            Linkify.addLinks(viewHolderGroup.tvDescription, Linkify.ALL);
        }
        String video = post.getVideo();
        String videoImage = post.getImage();
        /*when image is present!*/
        if (Util.isValidLink(videoImage)) {
            videoImage = "https:" + videoImage;
            viewHolderGroup.ivVideoImage.setVisibility(View.VISIBLE);
            viewHolderGroup.ivPlay.setVisibility(View.GONE);
            viewHolderGroup.ivVideoImage2.setVisibility(View.GONE);
            try {
                if (Util.isValidURL(videoImage)) {
                    Glide.with(mContext)
                            .load(videoImage).apply(GlideRequestOptions.defaultPlaceHolderOptions)
                            .into(viewHolderGroup.ivVideoImage);
                }
            } catch (Exception e) {
                Log.e("Error", e.toString());
            }
        } /*when video is present!*/ else if (Util.isValidLink(video)) {
            video = "https:" + post.getVideo();
            viewHolderGroup.ivPlay.setVisibility(View.VISIBLE);
            viewHolderGroup.ivVideoImage.setVisibility(View.GONE);
            viewHolderGroup.ivVideoImage2.setVisibility(View.VISIBLE);
            try {
                String link;
                // TextUtils.isEmpty covers both null and empty previews; the fallback is the video
                // path that already has "https:" in front.
                if (!TextUtils.isEmpty(item.getPreview())) {
                    link = "https:" + item.getPreview();
                } else {
                    link = video;
                }
                if (Util.isValidURL(link)) {
                    Glide.with(mContext)
                            .load(link).apply(GlideRequestOptions.defaultPlaceHolderOptions)
                            .into(viewHolderGroup.ivVideoImage2);
                }
            } catch (Exception e) {
                Log.e("Error", e.toString());
            }
        } else {
            viewHolderGroup.ivVideoImage.setVisibility(View.GONE);
            viewHolderGroup.ivPlay.setVisibility(View.GONE);
            viewHolderGroup.ivVideoImage2.setVisibility(View.GONE);
        }
        Util.setProfileImage(mUserInfo, viewHolderGroup.ivHeaderLeftImage, mContext);
        final String videoUrl = video;
        final String imageUrl = videoImage;
        // Same tap rule as the fit spot row: video checked first on the post's raw fields, then
        // image.
        viewHolderGroup.rlVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.isValidLink(post.getVideo())) {
                    if (Util.isValidURL(videoUrl)) {
                        mContext.startActivity(new Intent(mContext.getApplicationContext(), VideoPlayerActivity.class).putExtra("videoUrl", videoUrl));
                    }
                } else if (Util.isValidLink(post.getImage())) {
                    launchPicture(item, position, imageUrl);
                }
            }
        });
        viewHolderGroup.tvMenuDots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (("" + item.getPost().getAccountId()).equalsIgnoreCase(userId)) {
                    showMyPostActionDialog(item);
                } else {
                    showOtherPostActionDialog(item);
                }
            }
        });
        viewHolderGroup.mainItemView.setTag(viewHolderGroup);
        viewHolderGroup.ivHeaderLeftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProfileImage(mUserInfo);
            }
        });
    }

    /**
     * Minimal holder that keeps the root view and its feed type label.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {

        /*This is our root view declaration*/
        public final View mainItemView;

        /*Find all necessary views here*/
        public final CustomTextView tvFeedType;


        public ViewHolder(View view) {
            super(view);
            mainItemView = view;
            tvFeedType = view.findViewById(R.id.tvFeedType);
        }
    }

    /* set the tags */
    private void setHashTags(AutoLinkTextView autoLinkTextView) {
        /*set auto link for hashtag*/
        autoLinkTextView.addAutoLinkMode(
                AutoLinkMode.MODE_HASHTAG,
                AutoLinkMode.MODE_MENTION,
                AutoLinkMode.MODE_PHONE,
                AutoLinkMode.MODE_URL,
                AutoLinkMode.MODE_EMAIL
        );
        //set the link colors
        autoLinkTextView.setHashtagModeColor(mContext.getResources().getColor(R.color.red));
        // All five link kinds share one colour resource, so they look the same in the text.
        autoLinkTextView.setMentionModeColor(mContext.getResources().getColor(R.color.red));
        autoLinkTextView.setPhoneModeColor(mContext.getResources().getColor(R.color.red));
        autoLinkTextView.setUrlModeColor(mContext.getResources().getColor(R.color.red));
        autoLinkTextView.setEmailModeColor(mContext.getResources().getColor(R.color.red));
        // A failure while applying the font is logged with its message only.
        try {
            autoLinkTextView.setTypeface(customFont);
        } catch (Exception e) {
            Log.d("Exception ", e.getMessage());
        }
        //set hashtag custom click listener
        autoLinkTextView.setAutoLinkOnClickListener(new AutoLinkOnClickListener() {
            @Override
            public void onAutoLinkTextClick(AutoLinkMode autoLinkMode, String matchedText) {
                // Mention taps remove every "@" and trim, so "@runner " becomes "runner", which is
                // sent to the user lookup; hashtag, phone, URL and email taps only show a toast
                // with the mode name.
                if (AutoLinkMode.MODE_MENTION.equals(autoLinkMode)) {
                    String userName = matchedText.replace("@", "");
                    hitHashTagUserRequest(userName.trim());
                } else {
                    Util.showToastMsg(mContext, autoLinkMode.toString());
                }
            }
        });
    }

    /**
     * Marked kudos use the red text colour and the selected icon, unmarked ones the light black
     * colour and the plain icon, drawn at the left of the text.
     */
    private void setKudos(boolean marked, CustomTextView textView, PostsItem post) {
        int icon;
        if (marked) {
            textView.setTextColor(mContext.getResources().getColor(R.color.red));
            icon = R.drawable.ic_like_selected;
        } else {
            textView.setTextColor(mContext.getResources().getColor(R.color.textColorLightBlack));
            icon = R.drawable.ic_like;
        }
        textView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        int kudosCount = post.getKudosCount();
        // A zero count shows no number, so 0 gives "" and 7 gives "7".
        if (kudosCount == 0) {
            textView.setText("");
        } else {
            textView.setText("" + kudosCount);
        }
    }

    /**
     * Reports the position captured at bind time, not a live adapter position, together with the
     * text view to update.
     */
    private void setKudosClickListeners(final int position, final CustomTextView textView) {
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onKudosClicked(position, textView);
            }
        });
    }

    /**
     * A user of type 3 with a non-empty gym name shows that gym name; any other user shows first
     * name, a space, then last name; a null user clears the title.
     */
    private void setLeftTitle(CustomTextView tvTitle, UserInfo userInfo) {
        if (userInfo != null) {
            if (userInfo.getUserType() == 3) {
                String gymName = userInfo.getGymName();
                if (gymName == null || gymName.equalsIgnoreCase("")) {
                    tvTitle.setText(userInfo.getFirstName() + " " + userInfo.getLastName());
                } else {
                    tvTitle.setText(gymName);
                }
            } else {
                tvTitle.setText(userInfo.getFirstName() + " " + userInfo.getLastName());
            }
        } else {
            tvTitle.setText("");
        }
    }

    /**
     * Fills a link post row: header, description and a preview with thumbnail, play icon, title
     * and description, and makes a tap on the whole row open the link.
     */
    private void setLinkHolder(RecyclerView.ViewHolder holder, int position) {
        PostsItem item = list.get(position);
        ViewHolderLink viewHolderLink = (ViewHolderLink) holder;
        final UserInfo mUserInfo = item.getUser();
        final Post post = item.getPost();
        viewHolderLink.tvHeaderLeftTime.setText(item.getTime());
        setKudos(item.isKudo(), viewHolderLink.tvKudos, item);
        setKudosClickListeners(position, viewHolderLink.tvKudos);
        setCommentClickListeners(position, viewHolderLink.tvComments);
        setCommentCount(item, viewHolderLink.tvComments);
        setDotsView(item, viewHolderLink.tvMenuDots);
        /*set left title*/
        String header = post.getHeader();
        setPostHeaderTextView(viewHolderLink.tvHeaderLeftTitle, header, position);
        if (TextUtils.isEmpty(post.getText())) {
            viewHolderLink.tvDescription.setVisibility(View.GONE);
        } else {
            viewHolderLink.tvDescription.setVisibility(View.VISIBLE);
            String editText = post.getEditText();
            setPostHeaderTextView(viewHolderLink.tvDescription, editText, position);
            Linkify.addLinks(viewHolderLink.tvDescription, Linkify.ALL);
        }
        String imageUrl = "";
        String url = "";
        String description = "";
        String linkLabel = "";
        // Preview fields are read only when the link type equals "link" in any letter case; an
        // empty type hides all four preview views and leaves url as "".
        String linkType = post.getLinkType();
        if (!TextUtils.isEmpty(linkType)) {
            if (linkType.equalsIgnoreCase("link")) {
                viewHolderLink.ivLink.setVisibility(View.VISIBLE);
                viewHolderLink.tvLinkTitle.setVisibility(View.VISIBLE);
                viewHolderLink.tvLinkDescription.setVisibility(View.VISIBLE);
                url = post.getLink();
                imageUrl = post.getLinkThumbnail();
                description = post.getLinkDescription();
                linkLabel = post.getLinkTitle();
                // An empty thumbnail hides the image; a non-empty but invalid URL only hides the
                // play icon, leaving the image view visible from above.
                if (TextUtils.isEmpty(imageUrl)) {
                    viewHolderLink.ivLink.setVisibility(View.GONE);
                } else {
                    if (!URLUtil.isValidUrl(imageUrl)) {
                        viewHolderLink.ivPlay.setVisibility(View.GONE);
                    } else {
                        viewHolderLink.ivLink.setVisibility(View.VISIBLE);
                        Glide.with(mContext)
                                .load(imageUrl).apply(GlideRequestOptions.defaultPlaceHolderOptions)
                                .into(viewHolderLink.ivLink);
                        // The play icon appears only when Util.isVideoUrl accepts the link itself,
                        // not the thumbnail.
                        if (Util.isVideoUrl(url)) {
                            viewHolderLink.ivPlay.setVisibility(View.VISIBLE);
                        } else {
                            viewHolderLink.ivPlay.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } else {
            viewHolderLink.ivLink.setVisibility(View.GONE);
            viewHolderLink.ivPlay.setVisibility(View.GONE);
            viewHolderLink.tvLinkTitle.setVisibility(View.GONE);
            viewHolderLink.tvLinkDescription.setVisibility(View.GONE);
        }
        // Title and description visibility are set again here from their text, overriding the
        // choice above, so a "link" post with an empty title ends with the title hidden.
        if (TextUtils.isEmpty(linkLabel)) {
            viewHolderLink.tvLinkTitle.setText("");
            viewHolderLink.tvLinkTitle.setVisibility(View.GONE);
        } else {
            viewHolderLink.tvLinkTitle.setText(linkLabel);
            viewHolderLink.tvLinkTitle.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(description)) {
            viewHolderLink.tvLinkDescription.setText(description);
            viewHolderLink.tvLinkDescription.setVisibility(View.GONE);
        } else {
            viewHolderLink.tvLinkDescription.setText(description);
            viewHolderLink.tvLinkDescription.setVisibility(View.VISIBLE);
        }
        Util.setProfileImage(mUserInfo, viewHolderLink.ivHeaderLeftImage, mContext);
        viewHolderLink.mainItemView.setTag(viewHolderLink);
        // The whole row tap passes this link to Util.watchYoutubeVideo; when no "link" type was
        // read it is "".
        final String linkUrl = url;
        /*redirect to url*/
        viewHolderLink.mainItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.watchYoutubeVideo(mContext, linkUrl);
            }
        });
        viewHolderLink.tvMenuDots.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same owner check as the other rows: account id as text, compared with userId
                // ignoring case.
                if (("" + item.getPost().getAccountId()).equalsIgnoreCase(userId)) {
                    showMyPostActionDialog(item);
                } else {
                    showOtherPostActionDialog(item);
                }
            }
        });
        viewHolderLink.ivHeaderLeftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProfileImage(mUserInfo);
            }
        });
    }
}

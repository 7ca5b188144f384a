/*
 * Binds feed posts from a list to RecyclerView rows. For a video-album post, setAlbumHolderVideo
 * fills the time, kudos, comments, menu dots, header and description first, then lays out up to
 * five preview thumbnails according to the album size. It then wires each tile to start
 * VideoPlayerActivity with the matching video address in the "videoUrl" extra. Preview and video
 * values get the "https:" scheme prepended and must pass Util.isValidURL before Glide loads them
 * or a player is started. The post's account id is compared with userId to pick the own-post or
 * other-post action dialog, and setAttendingOrNotAttending switches a join button between its two
 * labels.
 */
package com.torvovo.fittogether.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.util.Linkify;
import android.view.View;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.hashtag.OnHashTagClickListener;
import com.torvovo.fittogether.interfaces.OnAdminActionSuccessListener;
import com.torvovo.fittogether.interfaces.OnSearchActionListener;
import com.torvovo.fittogether.interfaces.OnUserBlockListener;
import com.torvovo.fittogether.model.apiresponse.VideoAlbumItem;
import com.torvovo.fittogether.model.fitfeedsdata.Post;
import com.torvovo.fittogether.model.fitfeedsdata.PostsItem;
import com.torvovo.fittogether.model.fitfeedsdata.UserInfo;
import com.torvovo.fittogether.presentation.activities.VideoPlayerActivity;
import com.torvovo.fittogether.utilities.GlideRequestOptions;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.widgets.CustomTextView;
import com.percolate.mentions.QueryListener;
import com.percolate.mentions.SuggestionsListener;
import java.util.List;

/**
 * The adapter itself implements the click, mention query, suggestion, hashtag, search, user-block
 * and admin-action callback interfaces, so one instance can be passed wherever any of them is
 * expected.
 */
public class ProfileFitFeedsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        View.OnClickListener,
        QueryListener,
        SuggestionsListener,
        OnHashTagClickListener,
        OnSearchActionListener, OnUserBlockListener, OnAdminActionSuccessListener
{
    /**
     * Rows are looked up by adapter position, so each position passed to a bind method must be a
     * valid index here; list.get throws for anything else.
     */
    private final List<PostsItem> list;
    /**
     * Used for Glide requests, resource lookups and starting the video player, so it must be a
     * context able to start activities.
     */
    private final Context mContext;

    /**
     * Compared with the post's account id on a menu-dots tap; a null value matches no post.
     */
    private String userId;

    /**
     * Minimal holder that keeps the row root and its feed-type label; findViewById returns null if
     * the inflated layout has no tvFeedType view.
     */
    private class ViewHolder extends RecyclerView.ViewHolder
    {
        public final View mainItemView;
        public final CustomTextView tvFeedType;

        public ViewHolder(View v)
        {
            super(v);
            mainItemView = v;
            tvFeedType = v.findViewById(R.id.tvFeedType);
        }
    }

    /**
     * Binds one video-album row; holderMain must be a ViewHolderAlbumVideo and position an index
     * into list. Every failure inside, including a bad cast or index, is caught below, which
     * clears the row's listeners instead of letting the exception reach the RecyclerView.
     */
    private void setAlbumHolderVideo(final RecyclerView.ViewHolder holderMain, final int position)
    {
        try {
            // An out-of-range position throws here, before anything is bound, and goes straight to
            // the catch block.
            final PostsItem data = (list.get(position));
            final ViewHolderAlbumVideo holder = (ViewHolderAlbumVideo) holderMain;
            final UserInfo userInfo = data.getUser();
            // A null post is not checked; it throws at getHeader below, after the time, kudos,
            // comments and menu dots have already been set.
            final Post post = (data.getPost());
            // These common parts are bound before the album, so a later failure in the album
            // section still leaves them showing this post's values.
            holder.tvHeaderLeftTime.setText(data.getTime());
            setKudos(data.isKudo(), holder.tvKudos, data);
            setKudosClickListeners(position, holder.tvKudos);
            setCommentClickListeners(position, holder.tvComments);
            setCommentCount(data, holder.tvComments);
            setDotsView(data, holder.tvMenuDots);
            setPostHeaderTextView(holder.tvHeaderLeftTitle, post.getHeader(), position);

            // Whether the description shows depends on getText: null or empty hides it, anything
            // else shows it.
            String text = post.getText();
            if (text == null)
            {
                holder.tvDescription.setVisibility(View.GONE);
            } else if (!text.equalsIgnoreCase("")) {
                holder.tvDescription.setVisibility(View.VISIBLE);
                // The text shown is getEditText, not the getText value tested above. Linkify then
                // runs on the view so any URLs, email addresses or phone numbers it recognises
                // become tappable links.
                setPostHeaderTextView(holder.tvDescription, post.getEditText(), position);
                Linkify.addLinks(holder.tvDescription, Linkify.ALL);
            } else {
                holder.tvDescription.setVisibility(View.GONE);
            }

            Util.setProfileImage(userInfo, holder.ivHeaderLeftImage, mContext);

            // Captured by the click listeners below, so taps use the album of the post bound at
            // this moment, not one looked up again by position.
            final  List<VideoAlbumItem> videoAlbum = data.getVideoAlbum();
            // A one-element array so the anonymous listeners can overwrite the URL; a plain local
            // would have to stay effectively final. The same slot is reused for every preview and
            // every tap in this row.
            final String[] imageUrl = {""};

            // A null or empty album takes the else branch and hides the whole video container.
            if (videoAlbum != null && videoAlbum.size() > 0)
            {
                holder.videoContainer.setVisibility(View.VISIBLE);
                int size = videoAlbum.size();
                Log.e("Size>>>>.", size + "");
                // Each case loads previews for exactly as many items as the album holds, so get(i)
                // is always in range. An album of six or more matches no case; the container is
                // still shown, but no preview is loaded and no tile visibility is changed.
                switch (size) {
                    // With one video only the main preview is filled; ivVideo01 and the bottom row
                    // are hidden, and ivVideo1 to ivVideo3 keep whatever visibility they had.
                    case 1: // One Video
                        // here we show 1 preview Image
                        if (videoAlbum.get(0).getPreview() != null && Util.isValidURL("https:" + videoAlbum.get(0).getPreview())) {
                            imageUrl[0] = "https:" + videoAlbum.get(0).getPreview();
                            Glide.with(mContext).load(imageUrl[0]).apply(GlideRequestOptions.defaultPlaceHolderOptions).into(holder.ivImagePreview);
                        }

                        holder.ivVideo01.setVisibility(View.GONE);
                        holder.llBottom.setVisibility(View.GONE);

                        break;

                    // Two videos: item 0 goes to the main preview and item 1 to ivImagePreview01.
                    // Its tile ivVideo01 is shown, and the bottom row with its three tiles is
                    // hidden.
                    case 2: // Two Videos
                        if (videoAlbum.get(0).getPreview() != null && Util.isValidURL("https:" + videoAlbum.get(0).getPreview())) {
                            imageUrl[0] = "https:" + videoAlbum.get(0).getPreview();
                            Glide.with(mContext).load(imageUrl[0]).apply(GlideRequestOptions.defaultPlaceHolderOptions).into(holder.ivImagePreview);
                        }

                        if (videoAlbum.get(1).getPreview() != null && Util.isValidURL("https:" + videoAlbum.get(1).getPreview())) {
                            imageUrl[0] = "https:" + videoAlbum.get(1).getPreview();
                            Log.e("Video", imageUrl[0]);
                            Glide.with(mContext).load(imageUrl[0]).apply(GlideRequestOptions.defaultPlaceHolderOptions).into(holder.ivImagePreview01);
                        }

                        holder.llBottom.setVisibility(View.GONE);
                        holder.ivVideo01.setVisibility(View.VISIBLE);
                        holder.ivVideo1.setVisibility(View.GONE);
                        holder.ivVideo2.setVisibility(View.GONE);
                        holder.ivVideo3.setVisibility(View.GONE);

                        break;

                    // Three videos: the bottom row shows two tiles, ivVideo1 and ivVideo2, while
                    // ivVideo01 and ivVideo3 are hidden. Item 0 goes to the main preview.
                    case 3: // Three Videos
                        // here we show 3 preview Images
                        holder.llBottom.setVisibility(View.VISIBLE);
                        holder.ivVideo01.setVisibility(View.GONE);
                        holder.ivVideo1.setVisibility(View.VISIBLE);
                        holder.ivVideo2.setVisibility(View.VISIBLE);
                        holder.ivVideo3.setVisibility(View.GONE);

                        if (videoAlbum.get(0).getPreview() != null && Util.isValidURL("https:" + videoAlbum.get(0).getPreview())) {
                            imageUrl[0] = "https:" + videoAlbum.get(0).getPreview();
                            Glide.with(mContext).load(imageUrl[0]).apply(GlideRequestOptions.defaultPlaceHolderOptions).into(holder.ivImagePreview);
                        }

                        if (videoAlbum.get(1).getPreview() != null && Util.isValidURL("https:" + videoAlbum.get(1).getPreview())) {
                            imageUrl[0] = "https:" + videoAlbum.get(1).getPreview();
                            // ivVideo01 was set GONE just above, so this test takes the first
                            // branch. Item 1 lands in ivImagePreview1, and item 2 below lands in
                            // ivImagePreview2.
                            if (holder.ivVideo01.getVisibility() == View.GONE) {
                                Glide.with(mContext).load(imageUrl[0]).apply(GlideRequestOptions.defaultPlaceHolderOptions).into(holder.ivImagePreview1);
                            } else {
                                Log.e("Video", imageUrl[0]);
                                Glide.with(mContext).load(imageUrl[0]).apply(GlideRequestOptions.defaultPlaceHolderOptions).into(holder.ivImagePreview01);
                            }
                        }

                        if (videoAlbum.get(2).getPreview() != null && Util.isValidURL("https:" + videoAlbum.get(2).getPreview())) {
                            imageUrl[0] = "https:" + videoAlbum.get(2).getPreview();
                            if (holder.ivVideo01.getVisibility() == View.GONE) {
                                Glide.with(mContext).load(imageUrl[0]).apply(GlideRequestOptions.defaultPlaceHolderOptions).into(holder.ivImagePreview2);
                            } else {
                                Log.e("Video", imageUrl[0]);
                                Glide.with(mContext).load(imageUrl[0]).apply(GlideRequestOptions.defaultPlaceHolderOptions).into(holder.ivImagePreview1);
                            }
                        }
                        break;

                    // Four videos: all three bottom tiles are shown with ivVideo01 hidden. Items
                    // 1, 2 and 3 go to ivImagePreview1, 2 and 3, because the visibility tests
                    // below again find ivVideo01 GONE.
                    case 4: // Four Videos
                        // here we show 4 preview Images
                        holder.llBottom.setVisibility(View.VISIBLE);
                        holder.ivVideo01.setVisibility(View.GONE);
                        holder.ivVideo1.setVisibility(View.VISIBLE);
                        holder.ivVideo2.setVisibility(View.VISIBLE);
                        holder.ivVideo3.setVisibility(View.VISIBLE);

                        if (videoAlbum.get(0).getPreview() != null && Util.isValidURL("https:" + videoAlbum.get(0).getPreview())) {
                            imageUrl[0] = "https:" + videoAlbum.get(0).getPreview();
                            Glide.with(mContext).load(imageUrl[0]).apply(GlideRequestOptions.defaultPlaceHolderOptions).into(holder.ivImagePreview);
                        }

                        if (videoAlbum.get(1).getPreview() != null && Util.isValidURL("https:" + videoAlbum.get(1).getPreview())) {
                            imageUrl[0] = "https:" + videoAlbum.get(1).getPreview();
                            if (holder.ivVideo01.getVisibility() == View.GONE) {
                                Glide.with(mContext).load(imageUrl[0]).apply(GlideRequestOptions.defaultPlaceHolderOptions).into(holder.ivImagePreview1);
                            } else {
                                Log.e("Video", imageUrl[0]);
                                Glide.with(mContext).load(imageUrl[0]).apply(GlideRequestOptions.defaultPlaceHolderOptions).into(holder.ivImagePreview01);
                            }
                        }

                        if (videoAlbum.get(2).getPreview() != null && Util.isValidURL("https:" + videoAlbum.get(2).getPreview())) {
                            imageUrl[0] = "https:" + videoAlbum.get(2).getPreview();
                            if (holder.ivVideo01.getVisibility() == View.GONE) {
                                Glide.with(mContext).load(imageUrl[0]).apply(GlideRequestOptions.defaultPlaceHolderOptions).into(holder.ivImagePreview2);
                            } else {
                                Log.e("Video", imageUrl[0]);
                                Glide.with(mContext).load(imageUrl[0]).apply(GlideRequestOptions.defaultPlaceHolderOptions).into(holder.ivImagePreview1);
                            }
                        }
                        if (videoAlbum.get(3).getPreview() != null && Util.isValidURL("https:" + videoAlbum.get(3).getPreview())) {
                            imageUrl[0] = "https:" + videoAlbum.get(3).getPreview();
                            if (holder.ivVideo01.getVisibility() == View.GONE) {
                                Glide.with(mContext).load(imageUrl[0]).apply(GlideRequestOptions.defaultPlaceHolderOptions).into(holder.ivImagePreview3);
                            } else {
                                Log.e("Video", imageUrl[0]);
                                Glide.with(mContext).load(imageUrl[0]).apply(GlideRequestOptions.defaultPlaceHolderOptions).into(holder.ivImagePreview2);
                            }
                        }
                        break;

                    // Five videos: item 0 goes to the main preview, and items 1 to 4 go to
                    // ivImagePreview01, ivImagePreview1, ivImagePreview2 and ivImagePreview3 in
                    // that order.
                    case 5: // Five Videos
                        // here we show 5 preview Images
                        if (videoAlbum.get(0).getPreview() != null && Util.isValidURL("https:" + videoAlbum.get(0).getPreview())) {
                            imageUrl[0] = "https:" + videoAlbum.get(0).getPreview();
                            Glide.with(mContext).load(imageUrl[0]).apply(GlideRequestOptions.defaultPlaceHolderOptions).into(holder.ivImagePreview);
                        }
                        if (videoAlbum.get(1).getPreview() != null && Util.isValidURL("https:" + videoAlbum.get(1).getPreview())) {
                            imageUrl[0] = "https:" + videoAlbum.get(1).getPreview();
                            Log.e("Video", imageUrl[0]);
                            Glide.with(mContext).load(imageUrl[0]).apply(GlideRequestOptions.defaultPlaceHolderOptions).into(holder.ivImagePreview01);
                        }

                        if (videoAlbum.get(2).getPreview() != null && Util.isValidURL("https:" + videoAlbum.get(2).getPreview())) {
                            imageUrl[0] = "https:" + videoAlbum.get(2).getPreview();
                            Log.e("Video", imageUrl[0]);
                            Glide.with(mContext).load(imageUrl[0]).apply(GlideRequestOptions.defaultPlaceHolderOptions).into(holder.ivImagePreview1);
                        }
                        if (videoAlbum.get(3).getPreview() != null && Util.isValidURL("https:" + videoAlbum.get(3).getPreview())) {
                            imageUrl[0] = "https:" + videoAlbum.get(3).getPreview();
                            Log.e("Video", imageUrl[0]);
                            Glide.with(mContext).load(imageUrl[0]).apply(GlideRequestOptions.defaultPlaceHolderOptions).into(holder.ivImagePreview2);
                        }
                        if (videoAlbum.get(4).getPreview() != null && Util.isValidURL("https:" + videoAlbum.get(4).getPreview())) {
                            imageUrl[0] = "https:" + videoAlbum.get(4).getPreview();
                            Log.e("Video", imageUrl[0]);
                            Glide.with(mContext).load(imageUrl[0]).apply(GlideRequestOptions.defaultPlaceHolderOptions).into(holder.ivImagePreview3);
                        }
                        // Only this case leaves ivVideo01 VISIBLE together with the bottom tiles.
                        // The ivVideo2 and ivVideo3 handlers test that visibility at tap time to
                        // tell a five-video album apart from smaller ones.
                        holder.llBottom.setVisibility(View.VISIBLE);
                        holder.ivVideo01.setVisibility(View.VISIBLE);
                        holder.ivVideo1.setVisibility(View.VISIBLE);
                        holder.ivVideo2.setVisibility(View.VISIBLE);
                        holder.ivVideo3.setVisibility(View.VISIBLE);
                        break;
                }
            }
            else
            {
                holder.videoContainer.setVisibility(View.GONE);
            }

            // Storing the holder as the row's tag lets code that only receives the row view get
            // back to this holder.
            holder.mainItemView.setTag(holder);
            // A tap anywhere on the row plays item 0. There is no try here; the non-empty check is
            // what keeps get(0) in range.
            holder.mainItemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (videoAlbum != null && videoAlbum.size() > 0) {
                        imageUrl[0] = "https:" + videoAlbum.get(0).getVideo();
                        if (Util.isValidURL(imageUrl[0])) {
                            mContext.startActivity(new Intent(mContext.getApplicationContext(), VideoPlayerActivity.class).putExtra("videoUrl", imageUrl[0]));
                        }
                    }
                }
            });

            // Same target as the row tap, item 0, but any exception while building or starting the
            // intent is caught and logged.
            holder.ivVideo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (videoAlbum != null && videoAlbum.size() > 0) {
                            imageUrl[0] = "https:" + videoAlbum.get(0).getVideo();
                            if (Util.isValidURL(imageUrl[0])) {
                                mContext.startActivity(new Intent(mContext.getApplicationContext(), VideoPlayerActivity.class).putExtra("videoUrl", imageUrl[0]));
                            }
                        }
                    } catch (Exception e) {
                        Log.e("Exception", e.getMessage());
                    }
                }
            });

            // ivVideo01 is shown for albums of two and five, and both have item 1 behind it. The
            // guard only checks for a non-empty album, so on a one-video album get(1) throws and
            // the catch logs it.
            holder.ivVideo01.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (videoAlbum != null && videoAlbum.size() > 0) {
                            imageUrl[0] = "https:" + videoAlbum.get(1).getVideo();
                            if (Util.isValidURL(imageUrl[0])) {
                                mContext.startActivity(new Intent(mContext.getApplicationContext(), VideoPlayerActivity.class).putExtra("videoUrl", imageUrl[0]));
                            }
                        }
                    } catch (Exception e) {
                        Log.e("Exception", e.getMessage());
                    }
                }
            });
            // Trace by size: 3 plays item 1, 4 plays item 1, and 5 falls to the else and plays
            // item 2. This matches the preview loaded into ivImagePreview1 for each size. For
            // albums of one or two, get(2) throws and is logged.
            holder.ivVideo1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (videoAlbum != null && videoAlbum.size() > 0) {
                            if (videoAlbum.size() == 3) {
                                imageUrl[0] = "https:" + videoAlbum.get(1).getVideo();
                                if (Util.isValidURL(imageUrl[0])) {
                                    mContext.startActivity(new Intent(mContext.getApplicationContext(), VideoPlayerActivity.class).putExtra("videoUrl", imageUrl[0]));
                                }
                            } else if (videoAlbum.size() == 4) {

                                imageUrl[0] = "https:" + videoAlbum.get(1).getVideo();
                                if (Util.isValidURL(imageUrl[0])) {
                                    mContext.startActivity(new Intent(mContext.getApplicationContext(), VideoPlayerActivity.class).putExtra("videoUrl", imageUrl[0]));
                                }
                            } else {
                                imageUrl[0] = "https:" + videoAlbum.get(2).getVideo();
                                if (Util.isValidURL(imageUrl[0])) {
                                    mContext.startActivity(new Intent(mContext.getApplicationContext(), VideoPlayerActivity.class).putExtra("videoUrl", imageUrl[0]));
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.e("Exception", e.getMessage());
                    }
                }
            });
            // Sizes 4 and 3 both play item 2, the item loaded into ivImagePreview2 for them. Any
            // other size falls through to the visibility test below.
            holder.ivVideo2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (videoAlbum != null && videoAlbum.size() > 0) {
                            if (videoAlbum.size() == 4) {
                                imageUrl[0] = "https:" + videoAlbum.get(2).getVideo();
                                if (Util.isValidURL(imageUrl[0])) {
                                    mContext.startActivity(new Intent(mContext.getApplicationContext(), VideoPlayerActivity.class).putExtra("videoUrl", imageUrl[0]));
                                }
                            } else if (videoAlbum.size() == 3) {
                                imageUrl[0] = "https:" + videoAlbum.get(2).getVideo();
                                if (Util.isValidURL(imageUrl[0])) {
                                    mContext.startActivity(new Intent(mContext.getApplicationContext(), VideoPlayerActivity.class).putExtra("videoUrl", imageUrl[0]));
                                }
                            } else {
                                // For five videos ivVideo01 is VISIBLE, so item 3 plays, matching
                                // ivImagePreview2 in case 5. Otherwise item 1 is used, for albums
                                // of one or two, where this tile is not set visible by case 2.
                                if (holder.ivVideo01.getVisibility() == View.VISIBLE) {
                                    imageUrl[0] = "https:" + videoAlbum.get(3).getVideo();
                                    if (Util.isValidURL(imageUrl[0])) {
                                        mContext.startActivity(new Intent(mContext.getApplicationContext(), VideoPlayerActivity.class).putExtra("videoUrl", imageUrl[0]));
                                    }
                                } else {
                                    imageUrl[0] = "https:" + videoAlbum.get(1).getVideo();
                                    if (Util.isValidURL(imageUrl[0])) {
                                        mContext.startActivity(new Intent(mContext.getApplicationContext(), VideoPlayerActivity.class).putExtra("videoUrl", imageUrl[0]));
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.e("Exception", e.getMessage());
                    }
                }
            });
            // Size 4 plays item 3, and size 5, seen through ivVideo01 being VISIBLE, plays item 4;
            // both are the item loaded into ivImagePreview3. Any other size tries item 3, which
            // throws for fewer than four videos and is logged.
            holder.ivVideo3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (videoAlbum != null && videoAlbum.size() > 0) {
                            if (videoAlbum.size() == 4) {
                                imageUrl[0] = "https:" + videoAlbum.get(3).getVideo();
                                if (Util.isValidURL(imageUrl[0])) {
                                    mContext.startActivity(new Intent(mContext.getApplicationContext(), VideoPlayerActivity.class).putExtra("videoUrl", imageUrl[0]));
                                }
                            } else {
                                if (holder.ivVideo01.getVisibility() == View.VISIBLE) {
                                    imageUrl[0] = "https:" + videoAlbum.get(4).getVideo();
                                    if (Util.isValidURL(imageUrl[0])) {
                                        mContext.startActivity(new Intent(mContext.getApplicationContext(), VideoPlayerActivity.class).putExtra("videoUrl", imageUrl[0]));
                                    }
                                } else {
                                    imageUrl[0] = "https:" + videoAlbum.get(3).getVideo();
                                    if (Util.isValidURL(imageUrl[0])) {
                                        mContext.startActivity(new Intent(mContext.getApplicationContext(), VideoPlayerActivity.class).putExtra("videoUrl", imageUrl[0]));
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.e("Exception", e.getMessage());
                    }
                }
            });

            holder.tvMenuDots.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Appending "" turns the account id into text; a null id becomes the string
                    // "null". The comparison ignores case.
                    if ((data.getPost().getAccountId() + "").equalsIgnoreCase(userId)) {
                        showMyPostActionDialog(data);
                    } else
                        showOtherPostActionDialog(data);
                }
            });
            // Opens the poster's picture from the same userInfo used to load the header image
            // above.
            holder.ivHeaderLeftImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showProfileImage(userInfo);
                }
            });
        }
        catch (Exception e)
        {
            // Any failure in binding ends up here, so the row's tap targets are cleared and its
            // video container hidden rather than left with state from its previous position.
            Log.d("videoAlbum", e.toString());
            // A holder of another type fails the cast at the top of the try and also ends up here.
            // The instanceof check leaves such a holder untouched instead of throwing a second
            // ClassCastException from the catch block.
            if (holderMain instanceof ViewHolderAlbumVideo) {
                ViewHolderAlbumVideo holder = (ViewHolderAlbumVideo) holderMain;
                holder.videoContainer.setVisibility(View.GONE);
                holder.mainItemView.setOnClickListener(null);
                holder.ivVideo.setOnClickListener(null);
                holder.ivVideo01.setOnClickListener(null);
                holder.ivVideo1.setOnClickListener(null);
                holder.ivVideo2.setOnClickListener(null);
                holder.ivVideo3.setOnClickListener(null);
                holder.tvMenuDots.setOnClickListener(null);
                holder.ivHeaderLeftImage.setOnClickListener(null);
            }
        }
    }

    /**
     * The annotation only silences the lint warning for calling Resources.getDrawable directly
     * rather than through a compat helper.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private void setAttendingOrNotAttending(boolean attending, CustomTextView btnJoin, LinearLayout btnJoinContainer) {
        // Only the label depends on attending: "leave" when true and "join" when false. Both
        // branches apply the same red background and white text colour.
        if (attending) {
            btnJoin.setText(R.string.leave);
            btnJoinContainer.setBackground(mContext.getResources().getDrawable(R.drawable.ic_small_button_bg_red));
            btnJoin.setTextColor(mContext.getResources().getColor(R.color.textColorWhite));
        } else {
            btnJoin.setText(R.string.join);
            btnJoinContainer.setBackground(mContext.getResources().getDrawable(R.drawable.ic_small_button_bg_red));
            btnJoin.setTextColor(mContext.getResources().getColor(R.color.textColorWhite));
        }
    }

}

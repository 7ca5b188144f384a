/*
 * Caches the child views of each kind of row in a profile feed list, so that binding code can
 * reach them through fields instead of searching the view tree each time. The outer adapter
 * extends RecyclerView.Adapter with the base RecyclerView.ViewHolder as its holder type. That lets
 * it hold several unrelated holder classes, one per row layout, all nested inside it. Each holder
 * is built from an already-inflated row view and looks up its children by resource id in its
 * constructor, and every field is final and set there once. The adapter also implements the click,
 * mention query and suggestion, hashtag, search, user block and admin action listener interfaces,
 * so one adapter object can be handed to all of those callbacks.
 */
package com.torvovo.fittogether.adapters;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.inthecheesefactory.thecheeselibrary.widget.AdjustableImageView;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.hashtag.OnHashTagClickListener;
import com.torvovo.fittogether.interfaces.OnAdminActionSuccessListener;
import com.torvovo.fittogether.interfaces.OnSearchActionListener;
import com.torvovo.fittogether.interfaces.OnUserBlockListener;
import com.torvovo.fittogether.widgets.CustomTextView;
import com.percolate.mentions.QueryListener;
import com.percolate.mentions.SuggestionsListener;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * The generic parameter is the base RecyclerView.ViewHolder, and the holder classes below share no
 * other common type. Code that binds a row must therefore cast the holder to the class that
 * matches that row's layout. A mismatch between layout and holder class shows up as a
 * ClassCastException or as null fields. Because the class is itself a View.OnClickListener, its
 * onClick receives the clicked View as an argument, which is what tells one clicked view from
 * another.
 */
public class ProfileFitFeedsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        View.OnClickListener, QueryListener, SuggestionsListener, OnHashTagClickListener, OnSearchActionListener, OnUserBlockListener, OnAdminActionSuccessListener {
    /**
     * Holder for a row that caches only a feed type text view. As a non-static inner class, each
     * instance keeps a reference to the enclosing adapter and can reach its members directly.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the same object as the inherited public itemView field, which is set by super
         * below, so either name reaches the row; every holder in this class repeats this pattern.
         */
        public final View mainItemView;
        public final CustomTextView tvFeedType;

        /**
         * The row view passed in must already be inflated from the matching layout. The base
         * constructor stores it as itemView and rejects a null view with IllegalArgumentException
         * before any lookup runs.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            mainItemView = itemView;
            // findViewById searches this row's subtree. If the inflated layout has no view with
            // this id, it returns null and the field stays null for the holder's whole life. A
            // view of another class under the id makes the cast throw when the holder is created.
            tvFeedType = (CustomTextView) mainItemView.findViewById(R.id.tvFeedType);
        }

    }


    /**
     * Holder for a row that pairs a count view with a label view for calories, steps and miles. It
     * also caches the header image, title, time, kudos, comments and menu views that most post
     * holders here share.
     */
    private class ViewHolderStatistics extends RecyclerView.ViewHolder {
        public final View mainItemView;
        public final CircleImageView ivHeaderLeftImage;
        public final CustomTextView tvHeaderLeftTitle;
        public final CustomTextView tvHeaderLeftTime;
        public final CustomTextView tvKudos;
        public final CustomTextView tvComments;
        public final ImageView tvMenuDots;
        public final CustomTextView tvCaloriesCount;
        public final CustomTextView tvCalories;
        public final CustomTextView tvStepsCount;
        public final CustomTextView tvSteps;
        public final CustomTextView tvMilesCount;
        public final CustomTextView tvMiles;
        /**
         * Header and footer are kept as plain View with no cast, so these two lookups can only
         * come back null, never fail with a cast error.
         */
        public final View postHeader;
        public final View postFooter;

        /**
         * All lookups run once, when the holder is constructed. A recycled holder is rebound
         * without running them again, which is why every field can be final and why binding code
         * should set or reset each view's content on every bind rather than rely on what a
         * previous row left there.
         */
        public ViewHolderStatistics(View itemView) {
            super(itemView);
            mainItemView = itemView;
            ivHeaderLeftImage = (CircleImageView) mainItemView.findViewById(R.id.ivHeaderLeftImage);
            tvHeaderLeftTitle = (CustomTextView) mainItemView.findViewById(R.id.tvHeaderLeftTitle);
            tvHeaderLeftTime = (CustomTextView) mainItemView.findViewById(R.id.tvHeaderLeftTime);
            tvKudos = (CustomTextView) mainItemView.findViewById(R.id.tvKudos);
            tvComments = (CustomTextView) mainItemView.findViewById(R.id.tvComments);
            // The cast requires the view under tvMenuDots to be an ImageView or a subclass; any
            // other view class under that id in the layout fails here at construction.
            tvMenuDots = (ImageView) mainItemView.findViewById(R.id.tvMenuDots);
            tvCaloriesCount = (CustomTextView) mainItemView.findViewById(R.id.tvCaloriesCount);
            tvCalories = (CustomTextView) mainItemView.findViewById(R.id.tvCalories);
            tvStepsCount = (CustomTextView) mainItemView.findViewById(R.id.tvStepsCount);
            tvSteps = (CustomTextView) mainItemView.findViewById(R.id.tvSteps);
            tvMilesCount = (CustomTextView) mainItemView.findViewById(R.id.tvMilesCount);
            tvMiles = (CustomTextView) mainItemView.findViewById(R.id.tvMiles);
            postHeader = mainItemView.findViewById(R.id.postHeader);
            postFooter = mainItemView.findViewById(R.id.postFooter);
        }
    }

    /**
     * Holder for a link row. On top of the shared post views it caches an ivLink image, an ivPlay
     * image, the post text, and title and description text views for the link.
     */
    private class ViewHolderLink extends RecyclerView.ViewHolder {
        public final View mainItemView;
        public final ImageView ivLink;
        public final ImageView ivPlay;
        public final CircleImageView ivHeaderLeftImage;
        public final CustomTextView tvHeaderLeftTitle;
        public final CustomTextView tvHeaderLeftTime;
        public final CustomTextView tvKudos;
        public final CustomTextView tvComments;
        public final ImageView tvMenuDots;
        public final CustomTextView tvDescription;
        public final CustomTextView tvLinkTitle;
        public final CustomTextView tvLinkDescription;
        public final View postHeader;
        public final View postFooter;

        /**
         * Same lookup pattern as the other holders; the link layout must supply all eleven ids for
         * every field to be non-null.
         */
        public ViewHolderLink(View itemView) {
            super(itemView);
            mainItemView = itemView;
            ivLink = (ImageView) mainItemView.findViewById(R.id.ivLink);
            ivPlay = (ImageView) mainItemView.findViewById(R.id.ivPlay);
            ivHeaderLeftImage = (CircleImageView) mainItemView.findViewById(R.id.ivHeaderLeftImage);
            tvHeaderLeftTitle = (CustomTextView) mainItemView.findViewById(R.id.tvHeaderLeftTitle);
            tvHeaderLeftTime = (CustomTextView) mainItemView.findViewById(R.id.tvHeaderLeftTime);
            tvKudos = (CustomTextView) mainItemView.findViewById(R.id.tvKudos);
            tvComments = (CustomTextView) mainItemView.findViewById(R.id.tvComments);
            tvMenuDots = (ImageView) mainItemView.findViewById(R.id.tvMenuDots);
            tvDescription = (CustomTextView) mainItemView.findViewById(R.id.tvDescription);
            tvLinkTitle = (CustomTextView) mainItemView.findViewById(R.id.tvLinkTitle);
            tvLinkDescription = (CustomTextView) mainItemView.findViewById(R.id.tvLinkDescription);
            postHeader = mainItemView.findViewById(R.id.postHeader);
            postFooter = mainItemView.findViewById(R.id.postFooter);
        }
    }

    /**
     * Holder that adds a single ivMap ImageView to the shared header, kudos, comments, menu and
     * description views.
     */
    private class ViewHolderCheckIn extends RecyclerView.ViewHolder {
        public final View mainItemView;
        public final ImageView ivMap;
        public final CircleImageView ivHeaderLeftImage;
        public final CustomTextView tvHeaderLeftTitle;
        public final CustomTextView tvHeaderLeftTime;
        public final CustomTextView tvKudos;
        public final CustomTextView tvComments;
        public final ImageView tvMenuDots;
        public final CustomTextView tvDescription;
        public final View postHeader;
        public final View postFooter;

        public ViewHolderCheckIn(View itemView) {
            super(itemView);
            mainItemView = itemView;
            ivMap = (ImageView) mainItemView.findViewById(R.id.ivMap);
            ivHeaderLeftImage = (CircleImageView) mainItemView.findViewById(R.id.ivHeaderLeftImage);
            tvHeaderLeftTitle = (CustomTextView) mainItemView.findViewById(R.id.tvHeaderLeftTitle);
            tvHeaderLeftTime = (CustomTextView) mainItemView.findViewById(R.id.tvHeaderLeftTime);
            tvKudos = (CustomTextView) mainItemView.findViewById(R.id.tvKudos);
            tvComments = (CustomTextView) mainItemView.findViewById(R.id.tvComments);
            tvMenuDots = (ImageView) mainItemView.findViewById(R.id.tvMenuDots);
            tvDescription = (CustomTextView) mainItemView.findViewById(R.id.tvDescription);
            postHeader = mainItemView.findViewById(R.id.postHeader);
            postFooter = mainItemView.findViewById(R.id.postFooter);
        }
    }

    /**
     * Holder with the smallest post layout here: header, kudos, comments, menu and description
     * only. The check-in, photo and video holders cache these same views plus one media view each,
     * and the link holder adds four.
     */
    private class ViewHolderText extends RecyclerView.ViewHolder {
        public final View mainItemView;
        public final CircleImageView ivHeaderLeftImage;
        public final CustomTextView tvHeaderLeftTitle;
        public final CustomTextView tvHeaderLeftTime;
        public final CustomTextView tvKudos;
        public final CustomTextView tvComments;
        public final ImageView tvMenuDots;
        public final CustomTextView tvDescription;
        public final View postHeader;
        public final View postFooter;

        public ViewHolderText(View itemView) {
            super(itemView);
            mainItemView = itemView;
            ivHeaderLeftImage = (CircleImageView) mainItemView.findViewById(R.id.ivHeaderLeftImage);
            tvHeaderLeftTitle = (CustomTextView) mainItemView.findViewById(R.id.tvHeaderLeftTitle);
            tvHeaderLeftTime = (CustomTextView) mainItemView.findViewById(R.id.tvHeaderLeftTime);
            tvKudos = (CustomTextView) mainItemView.findViewById(R.id.tvKudos);
            tvComments = (CustomTextView) mainItemView.findViewById(R.id.tvComments);
            tvMenuDots = (ImageView) mainItemView.findViewById(R.id.tvMenuDots);
            tvDescription = (CustomTextView) mainItemView.findViewById(R.id.tvDescription);
            postHeader = mainItemView.findViewById(R.id.postHeader);
            postFooter = mainItemView.findViewById(R.id.postFooter);
        }
    }

    private class ViewHolderPhoto extends RecyclerView.ViewHolder {
        public final View mainItemView;
        /**
         * Cast to AdjustableImageView from the imported widget library, so the layout must declare
         * that class or a subclass under ivImage; a plain ImageView there would fail the cast.
         */
        public final AdjustableImageView ivImage;
        public final CircleImageView ivHeaderLeftImage;
        public final CustomTextView tvHeaderLeftTitle;
        public final CustomTextView tvHeaderLeftTime;
        public final CustomTextView tvKudos;
        public final CustomTextView tvComments;
        public final ImageView tvMenuDots;
        public final CustomTextView tvDescription;
        public final View postHeader;
        public final View postFooter;

        public ViewHolderPhoto(View itemView) {
            super(itemView);
            mainItemView = itemView;
            ivImage = (AdjustableImageView) mainItemView.findViewById(R.id.ivImage);
            ivHeaderLeftImage = (CircleImageView) mainItemView.findViewById(R.id.ivHeaderLeftImage);
            tvHeaderLeftTitle = (CustomTextView) mainItemView.findViewById(R.id.tvHeaderLeftTitle);
            tvHeaderLeftTime = (CustomTextView) mainItemView.findViewById(R.id.tvHeaderLeftTime);
            tvKudos = (CustomTextView) mainItemView.findViewById(R.id.tvKudos);
            tvComments = (CustomTextView) mainItemView.findViewById(R.id.tvComments);
            tvMenuDots = (ImageView) mainItemView.findViewById(R.id.tvMenuDots);
            tvDescription = (CustomTextView) mainItemView.findViewById(R.id.tvDescription);
            postHeader = mainItemView.findViewById(R.id.postHeader);
            postFooter = mainItemView.findViewById(R.id.postFooter);
        }
    }


    /**
     * Holder that caches five RelativeLayout containers and five preview ImageViews, paired by the
     * same suffix (none, 01, 1, 2, 3), along with two LinearLayouts, one more RelativeLayout and a
     * videoContainer, plus the shared post views.
     */
    private class ViewHolderAlbumVideo extends RecyclerView.ViewHolder {
        public final View mainItemView;
        /**
         * These fields are RelativeLayout containers; each has a preview ImageView cached
         * separately below under the same suffix, so code that fills a container and its preview
         * must use matching suffixes.
         */
        public final RelativeLayout ivVideo;
        public final RelativeLayout ivVideo01;
        public final RelativeLayout ivVideo1;
        public final RelativeLayout ivVideo2;
        public final RelativeLayout ivVideo3;
        public final ImageView ivImagePreview;
        public final ImageView ivImagePreview01;
        public final ImageView ivImagePreview1;
        public final ImageView ivImagePreview2;
        public final ImageView ivImagePreview3;
        public final CircleImageView ivHeaderLeftImage;
        public final CustomTextView tvHeaderLeftTitle;
        public final CustomTextView tvHeaderLeftTime;
        public final CustomTextView tvKudos;
        public final CustomTextView tvComments;
        public final ImageView tvMenuDots;
        public final LinearLayout llBottom;
        public final LinearLayout llTwoView;
        public final RelativeLayout rlVideo3;
        public final CustomTextView tvDescription;
        public final View postHeader;
        public final View postFooter;
        /**
         * Looked up by its own id, separate from the five suffixed containers, so it may be null
         * in a layout that does not declare it even when the other containers are present.
         */
        public final RelativeLayout videoContainer;

        /**
         * Each lookup is independent of the others, so the order of assignments does not change
         * any result; reordering them is harmless.
         */
        public ViewHolderAlbumVideo(View itemView) {
            super(itemView);
            mainItemView = itemView;
            ivVideo = (RelativeLayout) mainItemView.findViewById(R.id.ivVideo);
            ivVideo01 = (RelativeLayout) mainItemView.findViewById(R.id.ivVideo01);
            ivVideo1 = (RelativeLayout) mainItemView.findViewById(R.id.ivVideo1);
            ivVideo2 = (RelativeLayout) mainItemView.findViewById(R.id.ivVideo2);
            ivVideo3 = (RelativeLayout) mainItemView.findViewById(R.id.ivVideo3);
            ivImagePreview = (ImageView) mainItemView.findViewById(R.id.ivImagePreview);
            ivImagePreview01 = (ImageView) mainItemView.findViewById(R.id.ivImagePreview01);
            ivImagePreview1 = (ImageView) mainItemView.findViewById(R.id.ivImagePreview1);
            ivImagePreview2 = (ImageView) mainItemView.findViewById(R.id.ivImagePreview2);
            ivImagePreview3 = (ImageView) mainItemView.findViewById(R.id.ivImagePreview3);
            ivHeaderLeftImage = (CircleImageView) mainItemView.findViewById(R.id.ivHeaderLeftImage);
            tvHeaderLeftTitle = (CustomTextView) mainItemView.findViewById(R.id.tvHeaderLeftTitle);
            tvHeaderLeftTime = (CustomTextView) mainItemView.findViewById(R.id.tvHeaderLeftTime);
            tvKudos = (CustomTextView) mainItemView.findViewById(R.id.tvKudos);
            tvComments = (CustomTextView) mainItemView.findViewById(R.id.tvComments);
            llBottom = (LinearLayout) mainItemView.findViewById(R.id.llBottom);
            llTwoView = (LinearLayout) mainItemView.findViewById(R.id.llTwoView);
            rlVideo3 = (RelativeLayout) mainItemView.findViewById(R.id.rlImage3);
            tvMenuDots = (ImageView) mainItemView.findViewById(R.id.tvMenuDots);
            tvDescription = (CustomTextView) mainItemView.findViewById(R.id.tvDescription);
            postHeader = mainItemView.findViewById(R.id.postHeader);
            postFooter = mainItemView.findViewById(R.id.postFooter);
            videoContainer = (RelativeLayout) mainItemView.findViewById(R.id.videoContainer);
        }
    }

    /**
     * Album holder: five ImageViews with the same suffix scheme as the video album holder's
     * previews, the same llBottom, llTwoView and rlImage3 containers, and a tvImageCount text
     * view, which the video album holder has no counterpart for.
     */
    private class ViewHolderAlbum extends RecyclerView.ViewHolder {
        public final View mainItemView;
        public final ImageView ivImage;
        public final ImageView ivImage01;
        public final ImageView ivImage1;
        public final ImageView ivImage2;
        public final ImageView ivImage3;
        public final CircleImageView ivHeaderLeftImage;
        public final CustomTextView tvHeaderLeftTitle;
        public final CustomTextView tvHeaderLeftTime;
        public final CustomTextView tvKudos;
        public final CustomTextView tvComments;
        public final ImageView tvMenuDots;
        public final LinearLayout llBottom;
        public final LinearLayout llTwoView;
        public final RelativeLayout rlImage3;
        public final CustomTextView tvDescription;
        public final CustomTextView tvImageCount;
        public final View postHeader;
        public final View postFooter;

        /**
         * As with every holder here, a missing id yields a null field rather than an error, so a
         * layout variant that omits a suffixed image leaves only that field null.
         */
        public ViewHolderAlbum(View itemView) {
            super(itemView);
            mainItemView = itemView;
            ivImage = (ImageView) mainItemView.findViewById(R.id.ivImage);
            ivImage01 = (ImageView) mainItemView.findViewById(R.id.ivImage01);
            ivImage1 = (ImageView) mainItemView.findViewById(R.id.ivImage1);
            ivImage2 = (ImageView) mainItemView.findViewById(R.id.ivImage2);
            ivImage3 = (ImageView) mainItemView.findViewById(R.id.ivImage3);
            ivHeaderLeftImage = (CircleImageView) mainItemView.findViewById(R.id.ivHeaderLeftImage);
            tvHeaderLeftTitle = (CustomTextView) mainItemView.findViewById(R.id.tvHeaderLeftTitle);
            tvHeaderLeftTime = (CustomTextView) mainItemView.findViewById(R.id.tvHeaderLeftTime);
            tvKudos = (CustomTextView) mainItemView.findViewById(R.id.tvKudos);
            tvComments = (CustomTextView) mainItemView.findViewById(R.id.tvComments);
            llBottom = (LinearLayout) mainItemView.findViewById(R.id.llBottom);
            llTwoView = (LinearLayout) mainItemView.findViewById(R.id.llTwoView);
            rlImage3 = (RelativeLayout) mainItemView.findViewById(R.id.rlImage3);
            tvImageCount = (CustomTextView) mainItemView.findViewById(R.id.tvImageCount);
            tvMenuDots = (ImageView) mainItemView.findViewById(R.id.tvMenuDots);
            tvDescription = (CustomTextView) mainItemView.findViewById(R.id.tvDescription);
            postHeader = mainItemView.findViewById(R.id.postHeader);
            postFooter = mainItemView.findViewById(R.id.postFooter);
        }
    }

    /**
     * Holder that caches an AdjustableImageView, a second plain ImageView, an ivPlay image and an
     * rlVideo RelativeLayout, plus the shared post views.
     */
    private class ViewHolderGroup extends RecyclerView.ViewHolder {
        public final View mainItemView;
        public final AdjustableImageView ivVideoImage;
        public final ImageView ivVideoImage2;
        public final ImageView ivPlay;
        public final CircleImageView ivHeaderLeftImage;
        public final CustomTextView tvHeaderLeftTitle;
        public final CustomTextView tvHeaderLeftTime;
        public final CustomTextView tvKudos;
        public final CustomTextView tvComments;
        public final ImageView tvMenuDots;
        public final RelativeLayout rlVideo;
        public final CustomTextView tvDescription;
        public final View postHeader;
        public final View postFooter;

        public ViewHolderGroup(View itemView) {
            super(itemView);
            mainItemView = itemView;
            // Like the photo holder's image, this cast needs an AdjustableImageView under the id,
            // while ivVideoImage2 below accepts any ImageView.
            ivVideoImage = (AdjustableImageView) mainItemView.findViewById(R.id.ivVideoImage);
            ivVideoImage2 = (ImageView) mainItemView.findViewById(R.id.ivVideoImage2);
            ivPlay = (ImageView) mainItemView.findViewById(R.id.ivPlay);
            ivHeaderLeftImage = (CircleImageView) mainItemView.findViewById(R.id.ivHeaderLeftImage);
            tvHeaderLeftTitle = (CustomTextView) mainItemView.findViewById(R.id.tvHeaderLeftTitle);
            tvHeaderLeftTime = (CustomTextView) mainItemView.findViewById(R.id.tvHeaderLeftTime);
            tvKudos = (CustomTextView) mainItemView.findViewById(R.id.tvKudos);
            tvComments = (CustomTextView) mainItemView.findViewById(R.id.tvComments);
            tvMenuDots = (ImageView) mainItemView.findViewById(R.id.tvMenuDots);
            tvDescription = (CustomTextView) mainItemView.findViewById(R.id.tvDescription);
            rlVideo = (RelativeLayout) mainItemView.findViewById(R.id.rlVideo);
            postHeader = mainItemView.findViewById(R.id.postHeader);
            postFooter = mainItemView.findViewById(R.id.postFooter);
        }
    }

    /**
     * Same field set as the photo holder except that ivVideoImage is cast only to ImageView, so
     * any ImageView subclass in the layout passes here.
     */
    private class ViewHolderVideo extends RecyclerView.ViewHolder {
        public final View mainItemView;
        public final ImageView ivVideoImage;
        public final CircleImageView ivHeaderLeftImage;
        public final CustomTextView tvHeaderLeftTitle;
        public final CustomTextView tvHeaderLeftTime;
        public final CustomTextView tvKudos;
        public final CustomTextView tvComments;
        public final ImageView tvMenuDots;
        public final CustomTextView tvDescription;
        public final View postHeader;
        public final View postFooter;

        public ViewHolderVideo(View itemView) {
            super(itemView);
            mainItemView = itemView;
            ivVideoImage = (ImageView) mainItemView.findViewById(R.id.ivVideoImage);
            ivHeaderLeftImage = (CircleImageView) mainItemView.findViewById(R.id.ivHeaderLeftImage);
            tvHeaderLeftTitle = (CustomTextView) mainItemView.findViewById(R.id.tvHeaderLeftTitle);
            tvHeaderLeftTime = (CustomTextView) mainItemView.findViewById(R.id.tvHeaderLeftTime);
            tvKudos = (CustomTextView) mainItemView.findViewById(R.id.tvKudos);
            tvComments = (CustomTextView) mainItemView.findViewById(R.id.tvComments);
            tvMenuDots = (ImageView) mainItemView.findViewById(R.id.tvMenuDots);
            tvDescription = (CustomTextView) mainItemView.findViewById(R.id.tvDescription);
            postHeader = mainItemView.findViewById(R.id.postHeader);
            postFooter = mainItemView.findViewById(R.id.postFooter);
        }
    }


    /**
     * Holder for a challenge row. It caches a banner image, a steps count and label, first and
     * last name views, a nested RecyclerView, and winner, remaining time and username text. It has
     * no description view, unlike most post holders here.
     */
    private class ViewHolderMultiChallenge extends RecyclerView.ViewHolder {
        public final View mainItemView;
        public final ImageView ivBannerImage;
        public final CircleImageView ivHeaderLeftImage;
        public final CustomTextView tvHeaderLeftTitle;
        public final CustomTextView tvHeaderLeftTime;
        public final CustomTextView tvLeftStepsCount;
        public final CustomTextView tvLeftSteps;
        public final CustomTextView tvLeftFirstName;
        public final CustomTextView tvLeftLastName;
        /**
         * A RecyclerView lays out nothing until it has a layout manager and shows nothing without
         * an adapter. This holder only caches the reference, and since the same view object is
         * reused when the holder is recycled, any adapter set on it stays attached across binds
         * until it is replaced.
         */
        public final RecyclerView recyclerView;
        public final CustomTextView tvWinner;
        public final CustomTextView tvKudos;
        public final CustomTextView tvComments;
        public final ImageView tvMenuDots;
        public final CustomTextView tvRemainingTime;
        public final CustomTextView tvUsername;
        public final View postHeader;
        public final View postFooter;

        public ViewHolderMultiChallenge(View itemView) {
            super(itemView);
            mainItemView = itemView;
            ivBannerImage = (ImageView) mainItemView.findViewById(R.id.ivBannerImage);
            ivHeaderLeftImage = (CircleImageView) mainItemView.findViewById(R.id.ivHeaderLeftImage);
            tvHeaderLeftTitle = (CustomTextView) mainItemView.findViewById(R.id.tvHeaderLeftTitle);
            tvHeaderLeftTime = (CustomTextView) mainItemView.findViewById(R.id.tvHeaderLeftTime);
            tvLeftStepsCount = (CustomTextView) mainItemView.findViewById(R.id.tvLeftStepsCount);
            tvLeftSteps = (CustomTextView) mainItemView.findViewById(R.id.tvLeftSteps);
            tvLeftFirstName = (CustomTextView) mainItemView.findViewById(R.id.tvLeftFirstName);
            tvLeftLastName = (CustomTextView) mainItemView.findViewById(R.id.tvLeftLastName);
            tvWinner = (CustomTextView) mainItemView.findViewById(R.id.tvWinner);
            recyclerView = (RecyclerView) mainItemView.findViewById(R.id.recycler_view);
            tvKudos = (CustomTextView) mainItemView.findViewById(R.id.tvKudos);
            tvComments = (CustomTextView) mainItemView.findViewById(R.id.tvComments);
            tvMenuDots = (ImageView) mainItemView.findViewById(R.id.tvMenuDots);
            tvRemainingTime = (CustomTextView) mainItemView.findViewById(R.id.tvRemainingTime);
            postHeader = mainItemView.findViewById(R.id.postHeader);
            postFooter = mainItemView.findViewById(R.id.postFooter);
            // Looked up after the header and footer; like every lookup here, its place in the
            // constructor has no effect on the value it receives.
            tvUsername = (CustomTextView) mainItemView.findViewById(R.id.tvUsername);
        }
    }
}

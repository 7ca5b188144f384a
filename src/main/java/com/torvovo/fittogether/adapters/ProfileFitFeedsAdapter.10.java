/*
 * Defines a RecyclerView adapter and the three row holders it uses. Each holder takes an inflated
 * row view and looks up its child views once in its constructor, keeping them in final fields so a
 * recycled row reuses those lookups. One holder covers a two-sided layout with header, left and
 * right columns and a footer, another a single feed-type label, and the last a progress bar.
 */
package com.torvovo.fittogether.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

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
 * The type parameter is the general RecyclerView.ViewHolder rather than one holder class, so rows
 * built from different holder classes can share this adapter. Implementing View.OnClickListener
 * and the listener interfaces lets the adapter object itself be passed wherever any of those
 * callbacks is expected.
 */
public class ProfileFitFeedsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener,
        QueryListener, SuggestionsListener, OnHashTagClickListener, OnSearchActionListener,OnUserBlockListener,
        OnAdminActionSuccessListener {

    /**
     * An inner, non-static class, so each instance keeps a reference to its enclosing adapter. It
     * has left and right columns with matching step, name and image fields, plus two winner
     * labels.
     */
    private class ViewHolderChallenge extends RecyclerView.ViewHolder {
        public final View mainItemView;
        public final CircleImageView ivHeaderLeftImage;
        public final CircleImageView ivHeaderRightImage1;
        public final CircleImageView ivHeaderRightImage2;
        public final CustomTextView tvHeaderLeftTitle;
        public final CustomTextView tvHeaderLeftTime;
        public final CustomTextView tvLeftStepsCount;
        public final CustomTextView tvLeftSteps;
        public final CustomTextView tvLeftFirstName;
        public final CustomTextView tvLeftLastName;
        public final CustomTextView tvRightStepsCount;
        public final CustomTextView tvRightSteps;
        public final CustomTextView tvRightFirstName;
        public final CustomTextView tvRightLastName;
        public final CustomTextView tvWinner1;
        public final CustomTextView tvWinner2;
        public final ImageView ivLeftChallengeImage;
        public final ImageView ivRightChallengeImage;
        public final CustomTextView tvKudos;
        public final CustomTextView tvComments;
        public final ImageView tvMenuDots;
        public final CustomTextView tvRemainingTime;
        /**
         * These two are typed as plain View, so only View methods such as visibility changes apply
         * to them without a cast.
         */
        public final View postHeader;
        public final View postFooter;
        public final CustomTextView tvUserName;

        /**
         * findViewById returns null for an id missing from the inflated layout, so a view lacking
         * any of these ids leaves that field null here rather than failing.
         */
        public ViewHolderChallenge(View mainItemView) {
            super(mainItemView);
            this.mainItemView = mainItemView;
            ivHeaderLeftImage = mainItemView.findViewById(R.id.ivHeaderLeftImage);
            ivHeaderRightImage1 = mainItemView.findViewById(R.id.ivHeaderRightImage1);
            ivHeaderRightImage2 = mainItemView.findViewById(R.id.ivHeaderRightImage2);
            tvHeaderLeftTitle = mainItemView.findViewById(R.id.tvHeaderLeftTitle);
            tvHeaderLeftTime = mainItemView.findViewById(R.id.tvHeaderLeftTime);
            tvLeftStepsCount = mainItemView.findViewById(R.id.tvLeftStepsCount);
            tvLeftSteps = mainItemView.findViewById(R.id.tvLeftSteps);
            tvLeftFirstName = mainItemView.findViewById(R.id.tvLeftFirstName);
            tvLeftLastName = mainItemView.findViewById(R.id.tvLeftLastName);
            tvRightStepsCount = mainItemView.findViewById(R.id.tvRightStepsCount);
            tvRightSteps = mainItemView.findViewById(R.id.tvRightSteps);
            tvRightFirstName = mainItemView.findViewById(R.id.tvRightFirstName);
            tvRightLastName = mainItemView.findViewById(R.id.tvRightLastName);
            tvWinner1 = mainItemView.findViewById(R.id.tvWinner1);
            tvWinner2 = mainItemView.findViewById(R.id.tvWinner2);
            ivLeftChallengeImage = mainItemView.findViewById(R.id.ivLeftChallengeImage);
            ivRightChallengeImage = mainItemView.findViewById(R.id.ivRightChallengeImage);
            tvKudos = mainItemView.findViewById(R.id.tvKudos);
            tvComments = mainItemView.findViewById(R.id.tvComments);
            // Although named with a tv prefix, this is held as an ImageView, so the layout element
            // must be an ImageView or a subclass, or the assignment throws ClassCastException.
            tvMenuDots = mainItemView.findViewById(R.id.tvMenuDots);
            tvRemainingTime = mainItemView.findViewById(R.id.tvRemainingTime);
            postHeader = mainItemView.findViewById(R.id.postHeader);
            postFooter = mainItemView.findViewById(R.id.postFooter);
            // The looked-up id is tvUsername, spelled differently from the field name, and the
            // lookup must match the layout's spelling.
            tvUserName = mainItemView.findViewById(R.id.tvUsername);
        }
    }

    /**
     * Within this adapter, the bare name ViewHolder resolves to this inner class, so the
     * RecyclerView base class must always be written qualified as RecyclerView.ViewHolder.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        public final View mainItemView;
        public final CustomTextView tvFeedType;

        public ViewHolder(View mainItemView) {
            super(mainItemView);
            this.mainItemView = mainItemView;
            tvFeedType = mainItemView.findViewById(R.id.tvFeedType);
        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public final ProgressBar progressBar;

        /**
         * Only the progress bar with id progressBar1 is looked up, so the view passed in must
         * contain that id.
         */
        public LoadingViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar1);
        }
    }

}

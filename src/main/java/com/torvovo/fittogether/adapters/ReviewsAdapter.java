/*
 * Shows a list of Reviews wrappers in a RecyclerView, each as a review message row, a write-review
 * row or a loading row. getItemViewType reads the inner Review of each entry to choose the row
 * kind, and onCreateViewHolder inflates the matching layout. onBindViewHolder fills review rows
 * with the author's name, the HTML-rendered review text, the avatar and the date. Tapping the
 * author's name or picture opens that author's profile through Util.launchProfile, and tapping the
 * write-review row calls ClickListener.onCreateReview. There is no load-more logic, and the list
 * reference is set once in the constructor.
 */
package com.torvovo.fittogether.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.model.profileabout.Review;
import com.torvovo.fittogether.model.profileabout.Reviews;
import com.torvovo.fittogether.model.profileabout.UserReview;
import com.torvovo.fittogether.utilities.GlideRequestOptions;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.util.List;

public class ReviewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Row-kind codes shared by getItemViewType and onCreateViewHolder; here VIEW_TYPE_GROUP stands
     * for the write-review row.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private final int VIEW_TYPE_GROUP = 2;

    private final List<Reviews> list;
    private final Context mContext;
    private final ClickListener itemClickListener;

    public ReviewsAdapter(List<Reviews> list, Context context, ClickListener clickListener) {
        this.list = list;
        mContext = context;
        itemClickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {

        // A null Reviews entry, or one with no inner Review, becomes a loading row; a Review whose
        // id equals -1177001 becomes the write-review row, and any other Review becomes a normal
        // review row.
        if (list.get(position) != null) {

            if (list.get(position).getReview() != null) {
                Review currentReview = list.get(position).getReview();
                if (currentReview != null) {
                    if (currentReview.getId() == -1177001) {
                        return VIEW_TYPE_GROUP;
                    } else {
                        return VIEW_TYPE_ITEM;
                    }
                }
                return VIEW_TYPE_LOADING;
            }

            return VIEW_TYPE_LOADING;

        } else {
            return VIEW_TYPE_LOADING;
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Only the Glide call below is inside a try/catch; an exception from any other step here
        // reaches the RecyclerView.
        if (holder instanceof ViewHolder) {
            Reviews currentReview = list.get(position);

            ViewHolder viewHolder = (ViewHolder) holder;

            Review review = currentReview.getReview();
            final UserReview userReview = currentReview.getUserReview();
            String name = userReview.getFirstName() + " " + userReview.getLastName();
            viewHolder.tvName.setText(name);
            String message = review.getReview();
            // The review text is parsed as HTML, so its markup shows as styled text rather than as
            // raw tags.
            viewHolder.tvCommentText.setText(Html.fromHtml(message));
            // Prefixing "https:" turns a scheme-relative avatar path into a full URL, and Glide
            // loads it only when Util.isValidURL accepts it.
            String postUserImageURL = "https:" + userReview.getAvatar();

            try {
                if (Util.isValidURL(postUserImageURL)) {
                    Glide.with(mContext).load(postUserImageURL).apply(GlideRequestOptions.defaultPlaceHolderOptions)
                            .into(viewHolder.ivImage);
                }

            } catch (Exception ex) {
                Log.e("Error", ex.toString());
            }

            // Runs for every review row, whether or not the URL above was valid.
            Util.setProfileImage(userReview, viewHolder.ivImage, mContext);

            viewHolder.tvDate.setText(Util.getDateFromString(review.getCreatedAt()));

            // The name and the picture do the same thing: they open the profile of the UserReview
            // captured as final for these listeners.
            viewHolder.tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Util.launchProfile(mContext, userReview);
                }
            });

            viewHolder.ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Util.launchProfile(mContext, userReview);
                }
            });

            viewHolder.mainItemView.setTag(viewHolder);

        } else if (holder instanceof ViewHolderGroup) {

            ViewHolderGroup viewHolderGroup = (ViewHolderGroup) holder;
            // The shared group_create_item_view layout is reused for the write-review row by
            // replacing its label text.
            viewHolderGroup.tvGroup.setText(R.string.write_review);
            viewHolderGroup.tvGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onCreateReview();
                }
            });

        }

    }

    @Override
    public void onClick(View v) {
        ViewHolder viewHolder = (ViewHolder) v.getTag();
    }


    /**
     * Returns null for any viewType other than the three codes, and getItemViewType only produces
     * those three.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == VIEW_TYPE_GROUP) {

            View view = LayoutInflater.from(mContext).inflate(R.layout.group_create_item_view, parent, false);

            view.setTag(new ViewHolderGroup(view));
            return new ViewHolderGroup(view);

        } else if (viewType == VIEW_TYPE_ITEM) {

            View view = LayoutInflater.from(mContext).inflate(R.layout.reviews_message_item_view, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
            viewHolder.mainItemView.setOnClickListener(this);
            return viewHolder;

        } else if (viewType == VIEW_TYPE_LOADING) {

            View v = LayoutInflater.from(mContext).inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(v);

        }

        return null;
    }

    /**
     * Implemented by the owner; called when the write-review row is tapped.
     */
    public interface ClickListener {
        void onCreateReview();
    }

    /**
     * Holder for review rows; each child view is looked up once, when the holder is created.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {

        public final CustomTextView tvName, tvCommentText, tvDate;
        public final ImageView ivImage;
        public final View mainItemView;

        public ViewHolder(View itemView) {
            super(itemView);
            mainItemView = itemView;
            tvName = itemView.findViewById(R.id.tvName);
            tvCommentText = itemView.findViewById(R.id.tvCommentText);
            tvDate = itemView.findViewById(R.id.tvDate);
            ivImage = itemView.findViewById(R.id.ivImage);
        }

    }

    private class ViewHolderGroup extends RecyclerView.ViewHolder {

        public final CustomTextView tvGroup;

        public ViewHolderGroup(View itemView) {
            super(itemView);
            tvGroup = itemView.findViewById(R.id.tvGroup);
        }

    }


    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public final ProgressBar progressBar;

        public LoadingViewHolder(View view) {
            super(view);
            progressBar = view.findViewById(R.id.progressBar1);
        }
    }

}

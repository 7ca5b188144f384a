/*
 * Shows a profile's goals as rows. Each row has the goal heading rendered from HTML, the current
 * score against the target, expiry text, remaining time, and a progress bar out of 100. Words in
 * the heading choose the icon, and the remaining-time text chooses the label color. Null list
 * entries become blank placeholder rows that are never bound. The adapter only reads the list it
 * is given; the click handler it wires up has an empty body.
 */
package com.torvovo.fittogether.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.model.fitfeedsdata.GoalPost;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.util.List;

class ProfileGoalsChildAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * Held by reference to the caller's list; a null entry stands for a loading row.
     */
    private final List<GoalPost> list;
    private final Context mContext;

    public ProfileGoalsChildAdapter(List<GoalPost> arrayList, Context context) {
        this.list = arrayList;
        this.mContext = context;
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries get VIEW_TYPE_LOADING, and onCreateViewHolder answers that type with a
        // blank holder.
        return list.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            GoalPost goalPost = list.get(position);
            ViewHolder holdr = (ViewHolder) holder;

            String description = goalPost.getGoalHeading();
            // The heading may contain HTML markup; fromHtml turns it into styled text, and the
            // SPANNABLE buffer type keeps the spans attached to the view's text.
            holdr.tvDescription.setText(Html.fromHtml(description), TextView.BufferType.SPANNABLE);
            holdr.tvCount.setText(goalPost.getScore1());
            // The target gets a leading slash so count and total read as a fraction; for example,
            // score 4200 beside target 10000 shows 4200 and /10000.
            String target = "/" + goalPost.getTarget();
            holdr.tvTotal.setText(target);

            // The expires string resource and the date value are joined directly, with no
            // separator added here.
            String goalExpiry = mContext.getString(R.string.expires) + goalPost.getExpires();
            holdr.tvExpiry.setText(goalExpiry);

            // The remaining-time text is shown as given. Only the word Expired, in any letter
            // case, turns it red; every other value is light grey.
            holdr.tvExpired.setText(goalPost.getRemainingTime());

            // Check if goal is expired
            if (goalPost.getRemainingTime().equalsIgnoreCase("Expired")) {
                // Set expired label color to red
                holdr.tvExpired.setTextColor(mContext.getResources().getColor(R.color.textRed));
            } else {
                // Set default color
                holdr.tvExpired.setTextColor(mContext.getResources().getColor(R.color.textColorLightGrey));
            }

            try {
                // Progress is measured on a 0 to 100 scale, so getProgress() is read as a
                // percentage: 45 fills 45 percent of the bar. Any exception from setMax is
                // swallowed and binding continues.
                holdr.goalProgressBar.setMax(100);
            } catch (Exception e) {
                // do nothing
            }
            // Set goal icon and progress bar color according to goal type
            if (goalPost.getGoalHeading().contains("Steps")) {
                // The heading checks run in order, are case sensitive, and the first match wins,
                // so a heading containing both Steps and Miles gets this steps icon. All three
                // kinds use the same red bar.
                holdr.ivGoalIcon.setImageResource(R.drawable.ic_steps);
                holdr.goalProgressBar.setProgressColor(mContext.getResources().getColor(R.color.red));
            } else if (goalPost.getGoalHeading().contains("Miles")) {
                holdr.ivGoalIcon.setImageResource(R.drawable.ic_run);
                holdr.goalProgressBar.setProgressColor(mContext.getResources().getColor(R.color.red));
            } else if (goalPost.getGoalHeading().contains("Calories")) {
                holdr.ivGoalIcon.setImageResource(R.drawable.ic_burn);
                holdr.goalProgressBar.setProgressColor(mContext.getResources().getColor(R.color.red));
            }
            // A heading with none of the three words reaches here without setting an icon or bar
            // color, so a recycled view keeps the ones from the row it showed before.
            holdr.goalProgressBar.setProgress(goalPost.getProgress());
            holdr.mainItemView.setTag(holdr);
        }
    }

    /**
     * Receives clicks from every item row but has an empty body, so tapping a goal does nothing.
     */
    @Override
    public void onClick(View view) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ProfileGoalsChildAdapter.ViewHolder holder = null;
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(this.mContext).inflate(R.layout.fitfeeds_goals_child_item_view, parent, false);
            holder = new ProfileGoalsChildAdapter.ViewHolder(view);
            view.setTag(holder);
            holder.mainItemView.setOnClickListener(this);
        }
        // Loading rows get a bare empty View in an anonymous holder; onBindViewHolder skips it
        // because it is not this adapter's ViewHolder.
        return holder != null ? holder : new RecyclerView.ViewHolder(new View(parent.getContext())) {};
    }

    /**
     * Caches the row's child views, found once by id, so binding does no lookups.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        public final View mainItemView;
        public final CustomTextView tvDescription;
        public final ImageView ivGoalIcon;
        public final CustomTextView tvCount;
        public final CustomTextView tvTotal;
        public final CustomTextView tvExpiry;
        public final CustomTextView tvExpired;
        public final RoundCornerProgressBar goalProgressBar;

        public ViewHolder(View view) {
            super(view);
            this.mainItemView = view;
            this.tvDescription = view.findViewById(R.id.tvDescription);
            this.ivGoalIcon = view.findViewById(R.id.ivGoalIcon);
            this.tvCount = view.findViewById(R.id.tvCount);
            this.tvTotal = view.findViewById(R.id.tvTotal);
            this.tvExpiry = view.findViewById(R.id.tvExpiry);
            this.tvExpired = view.findViewById(R.id.tvExpired);
            this.goalProgressBar = view.findViewById(R.id.goalProgressBar);
        }
    }
}

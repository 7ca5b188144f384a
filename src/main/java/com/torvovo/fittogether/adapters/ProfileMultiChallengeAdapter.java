/*
 * Lists the participants of a challenge, one row each. A row shows the name and photo, a metric
 * label and formatted final count chosen from the challenge type, an accepted or pending status,
 * and a winner label for the participant whose id equals winnerId. Tapping the photo or the row
 * opens that participant's profile through Util.launchProfile. Null entries get an empty layout
 * and are skipped during binding. Binding sits inside a catch that logs and continues, so a
 * malformed entry does not stop the rest of the list from binding.
 */
package com.torvovo.fittogether.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvovo.fittogether.R;
import com.torvovo.fittogether.model.fitfeedsdata.Challengeto;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.widgets.CustomTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

class ProfileMultiChallengeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private final List<Challengeto> list;
    private final Context mContext;
    /**
     * May be null or empty when there is no winner; then no row shows the winner label.
     */
    private String winnerId;

    public ProfileMultiChallengeAdapter(List<Challengeto> arrayList, Context context, String winnerId) {
        this.list = arrayList;
        this.mContext = context;
        this.winnerId = winnerId;
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries map to VIEW_TYPE_LOADING and get the empty layout from onCreateViewHolder.
        return list.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Any exception while binding is only logged. The row then
        // keeps whatever part of the recycled view was not yet overwritten.
        try {
            if (holder instanceof ViewHolder) {
                final Challengeto challengeto = list.get(position);
                // If a null entry still reaches an item holder, it is left unbound rather than
                // throwing.
                if (challengeto != null) {
                    ViewHolder holdr = (ViewHolder) holder;

                    // A null first or last name is joined in as the text null, because string
                    // concatenation turns null into that word.
                    String name = challengeto.getFirstName() + " " + challengeto.getLastName();
                    holdr.tvTitle.setText(name);

                    // The count is reset first so that, if formatting below throws, the row shows
                    // 0 instead of a count left over from a recycled row.
                    holdr.tvStepsCount.setText("0");

                    // A null type becomes empty, so no check below matches: the label falls back
                    // to the steps resource and the count uses the miles format.
                    String challengeGoalType = challengeto.getChallengeType() != null ? challengeto.getChallengeType() : "";
                    // Matching is substring-based, case sensitive and checked in order; for
                    // example, a type of Most Calories Burned gets the Calories label.
                    if (challengeGoalType.contains("Most Steps")) {
                        holdr.tvSteps.setText("Steps");
                    } else if (challengeGoalType.contains("Most Calories")) {
                        holdr.tvSteps.setText("Calories");
                    } else if (challengeGoalType.contains("Most Miles")) {
                        holdr.tvSteps.setText("Miles");
                    } else {
                        holdr.tvSteps.setText(R.string.steps);
                    }

                    // Steps and calories use the count formatter; every other type, including Most
                    // Miles and unknown types, goes through the miles formatter.
                    if (challengeGoalType.contains("Most Steps") || challengeGoalType.contains("Most Calories")) {
                        holdr.tvStepsCount.setText(Util.convertToCount(challengeto.getSecondUserEndFitbitcount()));
                    } else {
                        holdr.tvStepsCount.setText(Util.convertToMilesCount(challengeto.getSecondUserEndFitbitcount()));
                    }

                    Util.setProfileImage(challengeto, holdr.ivImage, mContext);

                    if (TextUtils.isEmpty(winnerId)) {
                        // INVISIBLE rather than GONE keeps the label's space, so rows line up
                        // whether or not they show it.
                        holdr.tvWinner.setVisibility(View.INVISIBLE);
                    } else {
                        // Ids are compared as strings ignoring case; only the matching participant
                        // shows the label.
                        if (winnerId.equalsIgnoreCase(challengeto.getId())) {
                            // this is the winner
                            holdr.tvWinner.setVisibility(View.VISIBLE);
                        } else {
                            holdr.tvWinner.setVisibility(View.INVISIBLE);
                        }
                    }

                    // Accepted rows get the primary color and a green check; all others show
                    // pending text in light grey with a grey check.
                    if (challengeto.isAccepted()) {
                        holdr.tvStatus.setText(R.string.str_challenge_status_accepted);
                        holdr.tvStatus.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
                        holdr.ivStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_chk_green));
                    } else {
                        holdr.tvStatus.setText(R.string.str_challenge_status_pending);
                        holdr.tvStatus.setTextColor(mContext.getResources().getColor(R.color.textColorLightGrey));
                        holdr.ivStatus.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_chk_grey));
                    }
                    // The photo and the row open the same profile. Listeners are set on every
                    // bind, so a recycled view always points at its current participant.
                    holdr.ivImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Util.launchProfile(mContext, challengeto);
                        }
                    });
                    holdr.mainItemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Util.launchProfile(mContext, challengeto);
                        }
                    });
                    holdr.mainItemView.setTag(holdr);

                }
            }
        } catch (Exception e) {
            // Only the exception's message text is logged, without the stack trace.
            Log.e("Exception", e.getMessage());
        }

    }


    /**
     * Empty handler; binding replaces it on item rows, so only empty-layout rows keep it.
     */
    @Override
    public void onClick(View view) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        View mainItemView;
        if (viewType == VIEW_TYPE_ITEM) {
            view = LayoutInflater.from(this.mContext).inflate(R.layout.fitfeeds_multi_challenge_child_item_view, parent, false);
            ProfileMultiChallengeAdapter.ViewHolder itemHolder = new ProfileMultiChallengeAdapter.ViewHolder(view);
            holder = itemHolder;
            view.setTag(holder);
            mainItemView = itemHolder.mainItemView;
        } else {
            // Any type other than VIEW_TYPE_ITEM gets the empty layout, so every position receives
            // a holder.
            view = LayoutInflater.from(this.mContext).inflate(R.layout.empty_item_view, parent, false);
            EmptyViewHolder emptyHolder = new EmptyViewHolder(view);
            holder = emptyHolder;
            view.setTag(holder);
            mainItemView = emptyHolder.mainItemView;
        }
        // Both holder kinds start with this adapter as their click listener.
        mainItemView.setOnClickListener(this);
        return holder;
    }

    /**
     * Caches the row's child views, found once by id; mainItemView is the root that carries the
     * row click and the holder tag.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        public final View mainItemView;
        public final CustomTextView tvTitle;
        public final CustomTextView tvStepsCount;
        public final CustomTextView tvSteps;
        public final CustomTextView tvWinner;
        public final CustomTextView tvStatus;
        public final CircleImageView ivImage;
        public final ImageView ivStatus;

        public ViewHolder(View view) {
            super(view);
            this.mainItemView = view;
            this.tvTitle = view.findViewById(R.id.tvTitle);
            this.tvStepsCount = view.findViewById(R.id.tvStepsCount);
            this.tvSteps = view.findViewById(R.id.tvSteps);
            this.tvWinner = view.findViewById(R.id.tvWinner);
            this.tvStatus = view.findViewById(R.id.tvStatus);
            this.ivImage = view.findViewById(R.id.ivImage);
            this.ivStatus = view.findViewById(R.id.ivStatus);
        }
    }
}

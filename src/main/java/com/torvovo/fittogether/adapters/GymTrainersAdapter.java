/*
 * Shows a gym's trainers in a RecyclerView, one row per TrainersList entry, with a progress
 * spinner in place of any null entry. getItemViewType picks the row kind from whether the entry is
 * null, onCreateViewHolder builds the matching holder, and onBindViewHolder fills only trainer
 * rows. Taps on a row's name or photo pass the trainer's User to Util.launchProfile, while the
 * message and appointment labels hand that User to the ClickListener given at construction.
 */
package com.torvovo.fittogether.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovo.fittogether.R;
import com.torvovo.fittogether.model.appmodels.TrainersList;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.widgets.CustomTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class GymTrainersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Row kinds returned by getItemViewType and checked in onCreateViewHolder; any type other than
     * VIEW_TYPE_ITEM gets the spinner.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private List<TrainersList> list;
    private final Context mContext;
    private final ClickListener itemClickListener;

    public interface ClickListener {
        void onMessageClicked(User user);

        void onAppointmentClicked(User user);
    }

    public GymTrainersAdapter(List<TrainersList> list, Context context, ClickListener itemClickListener) {
        this.list = list;
        this.mContext = context;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows rather than failing.
        return list != null ? list.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks a loading placeholder; for example the list [trainerA, trainerB,
        // null] yields two trainer rows followed by a spinner.
        return list.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        // Spinner holders carry no data, so binding is skipped for them.
        if (holder instanceof ViewHolder) {
            final TrainersList trainer = list.get(position);
            final ViewHolder viewHolder = (ViewHolder) holder;
            // String concatenation turns a missing first or last name into the text "null", e.g.
            // "Sam null".
            String name = trainer.getUser().getFirstName() + " " + trainer.getUser().getLastName();
            viewHolder.tvName.setText(name);
            viewHolder.tvSpeciality.setText(trainer.getSpecilities());
            viewHolder.tvClasses.setText(trainer.getClasses());
            Util.setProfileImage(trainer.getUser(), viewHolder.ivImage, mContext);

            // Listeners are set on every bind because a recycled holder would otherwise keep the
            // previous trainer's callbacks; each closure captures the trainer bound here.
            viewHolder.tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Util.launchProfile(mContext, trainer.getUser());
                }
            });

            viewHolder.ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Util.launchProfile(mContext, trainer.getUser());
                }
            });

            // itemClickListener is not null-checked, so a tap made when no listener was supplied
            // throws a NullPointerException.
            viewHolder.tvMessage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onMessageClicked(trainer.getUser());
                }
            });
            viewHolder.tvMakeAppointment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onAppointmentClicked(trainer.getUser());
                }
            });
            viewHolder.mainItemView.setTag(viewHolder);
        }
    }

    @Override
    public void onClick(View v) {
        GymTrainersAdapter.ViewHolder vHolder = (GymTrainersAdapter.ViewHolder) v.getTag();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Item rows are inflated against parent without attaching, so the parent's layout params
        // apply; the view and its holder are linked by tag, and the adapter itself receives taps
        // on the whole row.
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.gym_trainers_item_view, parent, false);
            GymTrainersAdapter.ViewHolder vHolder = new GymTrainersAdapter.ViewHolder(view);
            view.setTag(vHolder);
            vHolder.mainItemView.setOnClickListener(this);

            return vHolder;
        }
        // Any other type, in practice the loading type, gets a bare ProgressBar wrapped in an
        // anonymous holder, since RecyclerView.ViewHolder is abstract.
        ProgressBar progressBar = new ProgressBar(mContext);
        return new RecyclerView.ViewHolder(progressBar) {
        };
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        public final CustomTextView tvName;
        public final CustomTextView tvSpeciality;
        public final CustomTextView tvClasses;
        public final CustomTextView tvMessage;
        public final CustomTextView tvMakeAppointment;
        public final View mainItemView;
        public final CircleImageView ivImage;

        /**
         * Looks up each child once so binding needs no further findViewById calls; if the layout
         * lacks one of these ids the matching field is null.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            mainItemView = itemView;
            tvName = mainItemView.findViewById(R.id.tvName);
            tvMessage = mainItemView.findViewById(R.id.tvMessage);
            tvMakeAppointment = mainItemView.findViewById(R.id.tvMakeAppt);
            tvSpeciality = mainItemView.findViewById(R.id.tvSpeciality);
            tvClasses = mainItemView.findViewById(R.id.tvClasses);
            ivImage = mainItemView.findViewById(R.id.ivImage);
        }
    }
}

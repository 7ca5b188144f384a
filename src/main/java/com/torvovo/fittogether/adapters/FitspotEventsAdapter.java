/*
 * Binds event posts into rows showing date, title, description, photo or day label, kudos and
 * comment counts, and attend and decline buttons. Taps on attend, decline and kudos change the
 * row's EventPost at once and redraw it. They then send the change to the server through
 * AppController's API service with the stored "fitbit_id", and only the attending change is rolled
 * back, by revertAttending, when the call fails. Comment taps start EventCommentsActivity from
 * MainActivity for a result, row taps open the event detail, and long taps go to the
 * ClickListener. A null list entry is shown as a progress bar.
 */
package com.torvovo.fittogether.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.model.fitspot.EventPost;
import com.torvovo.fittogether.model.notifications.Event;
import com.torvovo.fittogether.presentation.activities.EventCommentsActivity;
import com.torvovo.fittogether.presentation.activities.MainActivity;
import com.torvovo.fittogether.utilities.GlideRequestOptions;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Displays events list.
 * It also handles marking events as attending or not attending, kudos and comments.
 */

public class FitspotEventsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private final Context mContext;
    /**
     * Shared with the caller and edited in place by the click handlers and revertAttending.
     */
    private final List<EventPost> list;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private final ClickListener itemClickListener;

    public FitspotEventsAdapter(List<EventPost> list, Context mContext, ClickListener itemClickListener) {
        this.list = list;
        this.mContext = mContext;
        this.itemClickListener = itemClickListener;
    }

    /**
     * Sends the attending state for an event. The id is base64-encoded, and statusKey is "add" or
     * "remove" as the callers pass it. The response body is ignored. When the server does not
     * accept the change, the local state set by the caller is turned back.
     */
    private void hitAttendingOrNotAttending(int id, String statusKey) {

        // The stored "fitbit_id" preference identifies the user in each request made here.
        String fitbitId = Utilities.getInstance(mContext).getStringPreferences("fitbit_id");

        Call<String> call = AppController.getApiService().eventAttendingOrNotAttendingResponse(fitbitId, Util.base64Encode(id + ""), statusKey);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                if (!response.isSuccessful()) {
                    revertAttending(id, statusKey);
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                Log.e("Exception", t.getMessage());
                revertAttending(id, statusKey);
            }
        });
    }

    private void revertAttending(int id, String statusKey) {
        // Finds the row by event id rather than position, so it still finds it if positions
        // changed while the call was pending. "add" is undone to false, and anything else, such as
        // "remove", to true.
        for (EventPost item : list) {
            if (item != null && item.getEvent() != null && Integer.valueOf(id).equals(item.getEvent().getId())) {
                item.setAttending(!"add".equals(statusKey));
            }
        }
        // Redraws all rows and tells the user the change failed.
        notifyDataSetChanged();
        Util.showToastMsg(mContext, "Something went wrong, server not responding");
    }

    private void hitKudosRequest(int position) {

        // Checked before any local change, so offline taps leave the kudo untouched.
        if (!Util.isConnectingToInternet(mContext)) {
            Util.showToastMsg(mContext, "Please make sure your device is connected with internet.");
            return;
        }

        EventPost model = list.get(position);
        if (model.getEvent() == null) return;
        // Toggles kudos locally: a liked post with 5 kudos drops to 4 and becomes unliked, while
        // an unliked one with 5 rises to 6.
        if (list.get(position).getKudo()) {
            list.get(position).setKudosCount(list.get(position).getKudosCount() - 1);
        } else {
            list.get(position).setKudosCount(list.get(position).getKudosCount() + 1);
        }

        list.get(position).setKudo(!list.get(position).getKudo());
        notifyDataSetChanged();

        String fitbitId = Utilities.getInstance(mContext).getStringPreferences("fitbit_id");

        // The same call is sent for liking and unliking, with no status argument. The response is
        // not examined, so the local toggle stays as it is whatever the server replies.
        Call<String> call = AppController.getApiService().eventKudosResponse(fitbitId, Util.base64Encode(model.getEvent().getId() + ""));
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {

            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                Log.e("Exception", t.getMessage());
            }
        });
    }

    /**
     * Sets the colors and backgrounds of the attending buttons for the given state.
     */
    private void setAttendingOrNotAttending(boolean isAttending, CustomTextView tvAccept, CustomTextView tvReject) {
        // Attending fills the accept button green with white text and outlines the decline button;
        // not attending swaps the two styles.
        if (isAttending) {
            tvAccept.setTextColor(mContext.getResources().getColor(R.color.textColorWhite));
            tvAccept.setBackground(mContext.getResources().getDrawable(R.drawable.bg_round_corner_green_gradient));

            tvReject.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            tvReject.setBackground(mContext.getResources().getDrawable(R.drawable.bg_round_corner_lines));
        } else {
            tvAccept.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            tvAccept.setBackground(mContext.getResources().getDrawable(R.drawable.bg_round_corner_lines));

            tvReject.setTextColor(mContext.getResources().getColor(R.color.textColorWhite));
            tvReject.setBackground(mContext.getResources().getDrawable(R.drawable.bg_round_corner_green_gradient));
        }
    }

    /**
     * Display the comments counts.
     */

    private void setCommentCount(int comments, CustomTextView holderTvComments) {
        // Zero shows as blank text rather than 0.
        holderTvComments.setText((comments == 0) ? "" : String.valueOf(comments));
    }

    /**
     * Displays the likes counts.
     */
    private void setKudos(boolean isSelected, CustomTextView holderTvKudos, EventPost model) {

        int id;
        if (isSelected) {
            holderTvKudos.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            id = R.drawable.ic_like_selected;

        } else {
            holderTvKudos.setTextColor(mContext.getResources().getColor(R.color.textColorLightBlack));
            id = R.drawable.ic_like;
        }


        // Places the like icon at the start of the text, with no other compound drawables.
        holderTvKudos.setCompoundDrawablesWithIntrinsicBounds(id, 0, 0, 0);

        int kudosCounts = model.getKudosCount();
        // Zero kudos shows as blank text.
        holderTvKudos.setText((kudosCounts == 0) ? "" : String.valueOf(kudosCounts));
    }

    @Override
    public int getItemCount() {
        return (list != null ? list.size() : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry means the loading row.
        return list.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }


    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ViewHolder) {
            final ViewHolder holder = (ViewHolder) viewHolder;
            final EventPost model = list.get(position);
            final Event event = model.getEvent();
            // The day label is set on every row, even when a photo later hides it.
            holder.tvDay.setText(Util.getChatBubbleDateFormat(model.getDateFormat()));

            if (event != null) {
                final String eventName = event.getTitle();
                final String description = event.getDescription();


                // Builds "<date> <start> - <end>" from the post date and the event's start and end
                // times.
                String date = model.getDate() + " " + event.getEventStartTime() + " - " + event.getEventEndTime();
                holder.tvDate.setText(date);

                holder.tvEventName.setText(eventName);
                holder.tvDescription.setText(description);

                // Displays the event photo if it exists, otherwise displays the day.

                String imageUrl = event.getImageFileName();
                // Only paths containing "events" are loaded, and they get the "https:" scheme
                // before validation.
                if (imageUrl != null && !imageUrl.equalsIgnoreCase("") && imageUrl.contains("events")) {
                    try {
                        String url = "https:" + imageUrl;
                        if (Util.isValidURL(url)) {
                            holder.ivEventPhoto.setVisibility(View.VISIBLE);
                            // INVISIBLE keeps the day label's space in the layout while the photo
                            // covers it.
                            holder.tvDay.setVisibility(View.INVISIBLE);
                            Glide.with(mContext).load(url).apply(GlideRequestOptions.defaultPlaceHolderOptions).into(holder.ivEventPhoto);
                        } else {
                            holder.ivEventPhoto.setVisibility(View.GONE);
                            holder.tvDay.setVisibility(View.VISIBLE);
                        }

                    } catch (Exception e) {
                        Log.e("Error", e.toString());
                    }
                } else {
                    holder.ivEventPhoto.setVisibility(View.GONE);
                    holder.tvDay.setVisibility(View.VISIBLE);
                }

            } else {
                // Recycled holders keep old text, so the title and description are blanked for a
                // post without an event.
                holder.tvDate.setText(model.getDate());
                holder.tvEventName.setText("");
                holder.tvDescription.setText("");
                holder.ivEventPhoto.setVisibility(View.GONE);
                holder.tvDay.setVisibility(View.VISIBLE);
            }


            setKudos(model.getKudo(), holder.tvKudos, model);
            setCommentCount(model.getCommentCount(), holder.tvComments);

            if (model.getAttending()) {
                setAttendingOrNotAttending(true, holder.tvAccept, holder.tvReject);
            } else {
                setAttendingOrNotAttending(false, holder.tvAccept, holder.tvReject);
            }

            // Each click handler below uses the position captured at this bind, not the holder's
            // current position.
            holder.tvAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Util.isConnectingToInternet(mContext)) {
                        Util.showToastMsg(mContext, "Please make sure your device is connected with internet.");
                        return;
                    }

                    if (list.get(position).getEvent() == null) return;
                    // The state is changed and the buttons restyled before the request, so the UI
                    // responds at once. hitAttendingOrNotAttending reverts the state if the call
                    // fails.
                    list.get(position).setAttending(true);
                    notifyDataSetChanged();
                    setAttendingOrNotAttending(true, holder.tvAccept, holder.tvReject);
                    hitAttendingOrNotAttending(list.get(position).getEvent().getId(), "add");

                }
            });

            holder.tvReject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Util.isConnectingToInternet(mContext)) {
                        Util.showToastMsg(mContext, "Please make sure your device is connected with internet.");
                        return;
                    }

                    if (list.get(position).getEvent() == null) return;
                    list.get(position).setAttending(false);
                    notifyDataSetChanged();
                    setAttendingOrNotAttending(false, holder.tvAccept, holder.tvReject);
                    hitAttendingOrNotAttending(list.get(position).getEvent().getId(), "remove");
                }
            });

            holder.tvKudos.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hitKudosRequest(position);
                }
            });

            holder.tvComments.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!Util.isConnectingToInternet(mContext)) {
                        Util.showToastMsg(mContext, "Please make sure your device is connected with internet.");
                        return;
                    }

                    if (list.get(position).getEvent() == null) return;
                    Intent intent = new Intent(mContext, EventCommentsActivity.class);
                    // The comments screen gets the event id and row position and is started with
                    // request code 401, so MainActivity can match the result. mContext must be a
                    // MainActivity, or the cast throws.
                    intent.putExtra("postId", list.get(position).getEvent().getId());
                    intent.putExtra("position", position);
                    MainActivity parent = (MainActivity) mContext;

                    if (parent != null)
                        parent.startActivityForResult(intent, 401);
                }
            });

            holder.mainItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows without an event or an event id do nothing on tap.
                    if (event != null && event.getId() != null) {
                        Util.launchEventDetail(mContext, event.getId());
                    }
                }
            });

            holder.mainItemView.setTag(holder);

            holder.mainItemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (itemClickListener != null) {
                        // Uses getAdapterPosition, the current position, which is
                        // RecyclerView.NO_POSITION if the row is being removed.
                        itemClickListener.onItemLongClicked(holder.getAdapterPosition());
                    }
                    // Returning true consumes the long press, so the normal click does not fire as
                    // well.
                    return true;
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        View itemView;
        // Item rows use fitspot_events_item_view; the loading row shows a progress bar.
        if (viewType == VIEW_TYPE_ITEM) {
            itemView = LayoutInflater.from(mContext).inflate(R.layout.fitspot_events_item_view, parent, false);
            // The adapter-level listener set here is replaced by the per-row listener in
            // onBindViewHolder.
            viewHolder = new ViewHolder(itemView);
            itemView.setTag(viewHolder);
            ((ViewHolder) viewHolder).mainItemView.setOnClickListener(this);
        } else {
            viewHolder = new RecyclerView.ViewHolder(new ProgressBar(mContext)) {
            };
        }

        return viewHolder;
    }

    /**
     * Handles the long clicks of the events list.
     */
    public interface ClickListener {
        /**
         * Receives the holder's adapter position at the moment of the long press.
         */
        void onItemLongClicked(int adapterPosition);
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        public final View mainItemView;
        public final CircleImageView ivEventPhoto;
        public final CustomTextView tvDate, tvDescription, tvDay, tvCreateBy, tvEventName, tvAccept, tvReject, tvKudos, tvComments;

        /**
         * Looks up each child view once per holder, so binding does not repeat findViewById.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            mainItemView = itemView;
            ivEventPhoto = (CircleImageView) itemView.findViewById(R.id.ivEventPhoto);
            tvDate = (CustomTextView) itemView.findViewById(R.id.tvDate);
            tvDescription = (CustomTextView) itemView.findViewById(R.id.tvDescription);
            tvDay = (CustomTextView) itemView.findViewById(R.id.tvDay);
            tvCreateBy = (CustomTextView) itemView.findViewById(R.id.tvCreateBy);
            tvEventName = (CustomTextView) itemView.findViewById(R.id.tvEventName);
            tvAccept = (CustomTextView) itemView.findViewById(R.id.tvAccept);
            tvReject = (CustomTextView) itemView.findViewById(R.id.tvReject);
            tvKudos = (CustomTextView) itemView.findViewById(R.id.tvKudos);
            tvComments = (CustomTextView) itemView.findViewById(R.id.tvComments);
        }

    }

}

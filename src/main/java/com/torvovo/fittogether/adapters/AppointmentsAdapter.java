/*
 * Lists appointments. Each row shows a date, a day label formatted by Util, a "title- location" or
 * "title- description" line, and the creator's name, which opens that user's profile when tapped.
 * A null entry in the list becomes a loading row. The constructor that takes a RecyclerView adds
 * endless scrolling: when the last visible row comes close to the end, onLoadMore fires once and
 * isLoading blocks further calls. The caller must call setLoaded after the new page arrives, or
 * scrolling never asks for more. A long press reports the row position to ClickListener.
 */
package com.torvovo.fittogether.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovo.fittogether.R;
import com.torvovo.fittogether.interfaces.OnLoadMoreListener;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.model.profileabout.Appointment;
import com.torvovo.fittogether.model.profileabout.Appointments;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.util.List;

public class AppointmentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;

    private final List<Appointment> list;
    private final Context mContext;
    private final ClickListener itemClickListener;
    /**
     * Chooses between the vertical and horizontal item layouts in onCreateViewHolder; only the
     * four-argument constructor sets it.
     */
    private boolean isVerticalScroll = true;
    /**
     * Set when a load is triggered and cleared only by setLoaded.
     */
    private boolean isLoading;
    private int lastVisibleItem, totalItemCount;
    /**
     * Load more when the last visible position plus 1 reaches the item count. With 10 items, last
     * visible 9 gives 10 <= 10 and triggers; last visible 8 gives 10 <= 9 and does not.
     */
    private final int visibleThreshold = 1;
    private OnLoadMoreListener onLoadMoreListener;


    public AppointmentsAdapter(List<Appointment> list, Context mContext,
                               ClickListener itemClickListener) {
        this.list = list;
        this.mContext = mContext;
        this.itemClickListener = itemClickListener;
    }

    public AppointmentsAdapter(List<Appointment> list, Context mContext,
                               ClickListener itemClickListener, boolean isVerticalScroll) {
        this.list = list;
        this.mContext = mContext;
        this.isVerticalScroll = isVerticalScroll;
        this.itemClickListener = itemClickListener;
    }

    public AppointmentsAdapter(RecyclerView recyclerView, List<Appointment> list, Context mContext,
                               ClickListener itemClickListener) {
        this.list = list;
        this.mContext = mContext;
        this.itemClickListener = itemClickListener;

        // The RecyclerView must already have a LinearLayoutManager. Any other manager type throws
        // ClassCastException here, and having none leaves the reference null until the first
        // scroll uses it.
        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = linearLayoutManager.getItemCount();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                // isLoading becomes true even when no listener is set, so a listener registered
                // later still waits for setLoaded.
                if (!isLoading && (totalItemCount <= (lastVisibleItem + visibleThreshold))) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    isLoading = true;
                }
            }
        });


    }


    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;

    }


    @Override
    public int getItemViewType(int position) {
        return list.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            Appointment item = list.get(position);
            ViewHolder holder1 = (ViewHolder) holder;
            holder1.tvDate.setText(item.getDate());
            Appointments appointments = item.getAppointments();
            // The day label comes from getDateFormat, not getDate, passed through Util's
            // chat-bubble formatter.
            holder1.tvDay.setText(Util.getChatBubbleDateFormat(item.getDateFormat()));

            if (appointments != null) {

                String location = appointments.getLocation();
                String title = appointments.getTitle();
                String description = appointments.getDescription();

                String result = "";

                // A non-null location wins over the description. With title "Yoga" and location
                // "Gym" the text is "Yoga- Gym"; string concatenation writes a null title as
                // "null".
                if (location != null) {
                    result = title + "- " + location;

                } else {
                    result = title + "- " + description;
                }

                holder1.tvDescription.setText(result);
            } else {
                // The empty text clears anything left in a recycled view.
                holder1.tvDescription.setText("");
            }

            User user = item.getAccount();
            if (user != null) {
                String firstName = item.getAccount().getFirstName();
                String lastName = item.getAccount().getLastName();
                // Without a last name only the first name is shown, so no trailing space appears.
                if (lastName != null) {
                    String name = firstName + " " + lastName;
                    holder1.tvCreateBy.setText(name);

                } else {
                    holder1.tvCreateBy.setText(firstName);
                }
            } else {
                holder1.tvCreateBy.setText("");
            }

            // Passes the user captured at bind time, which may be null when the appointment has no
            // account.
            holder1.tvCreateBy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Util.launchProfile(mContext, user);

                }
            });

            // Returning false leaves the long press unconsumed, so the row's click handler can
            // also fire.
            holder1.mainItemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    itemClickListener.onItemLongClicked(position);
                    return false;
                }
            });

            holder1.mainItemView.setTag(holder1);
        }
    }

    @Override
    public void onClick(View view) {
        ViewHolder holder = (ViewHolder) view.getTag();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {

            View view;

            // Both layouts must contain the four text view ids that ViewHolder looks up.
            if (isVerticalScroll) {
                view = LayoutInflater.from(mContext).inflate(R.layout.appointment_item_view, parent, false);

            } else {
                view = LayoutInflater.from(mContext).inflate(R.layout.appointment_item_view_horizontal, parent, false);

            }
            ViewHolder holder = new ViewHolder(view);
            view.setTag(holder);
            holder.mainItemView.setOnClickListener(this);
            return holder;
        } else if (viewType == VIEW_TYPE_LOADING) {
            // A null list entry selects this item_loading row, which has no bound data.
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(view);
        }
        return null;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Must be called after each page is appended to re-enable scroll-triggered loading.
     */
    public void setLoaded() {
        isLoading = false;
    }

    public interface ClickListener {
        void onItemLongClicked(int position);

    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View view) {
            super(view);
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        public final View mainItemView;
        public final CustomTextView tvDate, tvDescription, tvCreateBy, tvDay;

        public ViewHolder(View view) {
            super(view);
            this.mainItemView = view;
            tvDate = view.findViewById(R.id.tvDate);
            tvDescription = view.findViewById(R.id.tvDescription);
            tvDay = view.findViewById(R.id.tvDay);
            tvCreateBy = view.findViewById(R.id.tvCreateBy);
        }
    }

}

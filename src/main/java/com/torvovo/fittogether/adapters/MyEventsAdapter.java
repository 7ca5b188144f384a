/*
 * Lists event attendance entries as rows showing date, a colored HTML description, an optional
 * event photo and the account that created the entry, with taps opening that account's profile or
 * the event detail. A null entry is drawn with a loading layout. Only the constructor that takes a
 * RecyclerView installs endless scrolling: its scroll listener asks the OnLoadMoreListener for
 * more data when the last visible row nears the end, then stays quiet until the host calls
 * setLoaded. The isVerticalScroll flag picks between a vertical and a horizontal row layout when
 * rows are created.
 */
package com.torvovo.fittogether.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.interfaces.OnLoadMoreListener;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.model.dashboard.Attender;
import com.torvovo.fittogether.model.dashboard.EventAttender;
import com.torvovo.fittogether.utilities.GlideRequestOptions;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.widgets.CustomTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class MyEventsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private final ClickListener itemClickListener;
    private final List<EventAttender> list;
    private final Context mContext;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * Number of rows past the last visible one at which more data is requested.
     */
    private final int visibleThreshold = 20;
    /**
     * Defaults to true; only the first constructor can change it, and onCreateViewHolder uses it
     * to pick the row layout.
     */
    private boolean isVerticalScroll = true;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * True from the moment a load is requested until setLoaded is called, which keeps the scroll
     * listener from requesting again meanwhile.
     */
    private boolean isLoading;
    private int totalItemCount;
    private int lastVisibleItem;

    /**
     * For fixed lists: no load-more scrolling is installed, and the layout follows
     * isVerticalScroll.
     */
    public MyEventsAdapter(List<EventAttender> list, Context context, ClickListener itemClickListener, boolean isVerticalScroll) {
        this.list = list;
        this.mContext = context;
        this.isVerticalScroll = isVerticalScroll;
        this.itemClickListener = itemClickListener;
    }

    /**
     * The RecyclerView must already have a LinearLayoutManager, since it is cast here and read on
     * every scroll.
     */
    public MyEventsAdapter(RecyclerView recyclerView, List<EventAttender> list, Context context, ClickListener itemClickListener) {
        this.list = list;
        this.mContext = context;
        this.itemClickListener = itemClickListener;
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Example: with 30 items and the last visible at position 10, 30 <= 10 + 20 holds
                // and a load is requested; with 31 items it would not yet.
                if (!isLoading && (totalItemCount <= (lastVisibleItem + visibleThreshold))) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    // Set even without a listener, so no further request happens until setLoaded
                    // is called.
                    isLoading = true;
                }
            }
        });

    }

    /**
     * Same as the first constructor with the vertical layout, and without paging.
     */
    public MyEventsAdapter(List<EventAttender> list, Context context, ClickListener itemClickListener) {
        this.list = list;
        this.mContext = context;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return (list.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            EventAttender eventAttender = list.get(position);
            ViewHolder mHolder = (ViewHolder) holder;
            // Event details come from the attender object; the entry itself supplies date,
            // location, image and account.
            Attender attender = eventAttender.getEventattender();
            mHolder.tvDate.setText(eventAttender.getDate());
            // tvDay always gets the chat-bubble formatted date; it is shown when no photo is.
            mHolder.tvDay.setText(Util.getChatBubbleDateFormat(eventAttender.getDateFormat()));
            if (attender != null) {
                String sdate = eventAttender.getDate() + " @ " + attender.getEventStartTime();
                // Replaces the plain date set above with date plus start time when event details
                // exist.
                mHolder.tvDate.setText(sdate);
                String location = eventAttender.getLocation();
                // The title is wrapped in a font tag so Html.fromHtml renders it in the accent
                // color; the rest follows as plain text.
                String txtDescription = "<font color='#F94609'>" + attender.getTitle() + "</font>" + " on , " + eventAttender.getDate() + " "
                        + attender.getEventStartTime() + " - " + attender.getEventEndTime() + " at " + location;
                mHolder.tvDescription.setText(Html.fromHtml(txtDescription), TextView.BufferType.SPANNABLE);
                String uri = eventAttender.getImg();
                // Only non-empty image values containing "assets" are treated as event photos;
                // they are scheme-relative, so "https:" is prefixed before validation.
                if (uri != null && !uri.equalsIgnoreCase("") && uri.contains("assets")) {
                    try {
                        String uriFinal = "https:" + uri;
                        if (Util.isValidURL(uriFinal)) {
                            mHolder.ivEventPhoto.setVisibility(View.VISIBLE);
                            // INVISIBLE rather than GONE keeps the day label's space in the layout
                            // while the photo shows.
                            mHolder.tvDay.setVisibility(View.INVISIBLE);
                            Glide.with(mContext)
                                    .load(uriFinal)
                                    .apply(GlideRequestOptions.defaultPlaceHolderOptions)
                                    .into(mHolder.ivEventPhoto);
                        } else {
                            // Rows are recycled, so these branches set both views' visibility to
                            // undo what an earlier binding left.
                            mHolder.ivEventPhoto.setVisibility(View.GONE);
                            mHolder.tvDay.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        Log.e("Error", e.toString());
                    }
                } else {
                    mHolder.ivEventPhoto.setVisibility(View.GONE);
                    mHolder.tvDay.setVisibility(View.VISIBLE);
                }
            } else {
                mHolder.tvDescription.setText("");
                mHolder.ivEventPhoto.setVisibility(View.GONE);
                mHolder.tvDay.setVisibility(View.VISIBLE);
            }
            User user = eventAttender.getAccount();
            if (user != null) {
                String name = "";
                String fName = eventAttender.getAccount().getFirstName();
                String lName = eventAttender.getAccount().getLastName();
                // A missing last name gives just the first name, without a trailing space.
                if (lName != null) {
                    name = fName + " " + lName;
                } else {
                    name = fName;
                }
                mHolder.tvCreateBy.setText(name);
                Util.setProfileImage(eventAttender.getAccount(), mHolder.ivUserImage, mContext);
            } else {
                // Clears the creator name so a recycled row does not keep the previous one.
                mHolder.tvCreateBy.setText("");
            }
            // Avatar and name both open the same profile, using the account captured when the row
            // was bound, which may be null.
            mHolder.ivUserImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Util.launchProfile(mContext, user);
                }
            });
            mHolder.tvCreateBy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Util.launchProfile(mContext, user);
                }
            });
            // Replaces the adapter listener set in onCreateViewHolder; a tap opens the event
            // detail only when the event has an id.
            mHolder.mainItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (attender != null && attender.getId() != null)
                        Util.launchEventDetail(mContext, attender.getId());
                }
            });
            // Keeps the view's tag pointing at its holder, as set in onCreateViewHolder.
            mHolder.mainItemView.setTag(mHolder);
        }
    }

    @Override
    public void onClick(View view) {
        ViewHolder holder = (ViewHolder) view.getTag();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == VIEW_TYPE_ITEM) {
            View v;
            // The layout choice is fixed per adapter by isVerticalScroll.
            if (isVerticalScroll)
                v = LayoutInflater.from(mContext).inflate(R.layout.my_events_item_view, parent, false);
            else
                v = LayoutInflater.from(mContext).inflate(R.layout.my_events_item_view_horizontal, parent, false);
            viewHolder = new ViewHolder(v);
            // The tag lets a click handler recover the holder from the clicked view.
            v.setTag(viewHolder);
            ((ViewHolder) viewHolder).mainItemView.setOnClickListener(this);
        } else if (viewType == VIEW_TYPE_LOADING) {
            // Loading rows use the item_loading layout and need no binding.
            View v = LayoutInflater.from(mContext).inflate(R.layout.item_loading, parent, false);
            viewHolder = new LoadingViewHolder(v);
        }
        return viewHolder;
    }

    /**
     * Call after new entries are added so the scroll listener can request the next page.
     */
    public void setLoaded() {
        isLoading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public interface ClickListener {

    }

    /**
     * Holds the views of one event row; both row layouts must provide all these ids, or the
     * setters in onBindViewHolder fail on null.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        public final View mainItemView;
        public final CircleImageView ivEventPhoto;
        public final CircleImageView ivUserImage;
        public final CustomTextView tvDate;
        public final CustomTextView tvDay;
        public final CustomTextView tvDescription;
        public final CustomTextView tvCreateBy;

        public ViewHolder(View mainItemView) {
            super(mainItemView);
            this.mainItemView = mainItemView;
            this.ivEventPhoto = mainItemView.findViewById(R.id.ivEventPhoto);
            this.tvDate = mainItemView.findViewById(R.id.tvDate);
            this.tvDescription = mainItemView.findViewById(R.id.tvDescription);
            this.tvDay = mainItemView.findViewById(R.id.tvDay);
            this.tvCreateBy = mainItemView.findViewById(R.id.tvCreateBy);
            this.ivUserImage = mainItemView.findViewById(R.id.ivUserImage);
        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }
}

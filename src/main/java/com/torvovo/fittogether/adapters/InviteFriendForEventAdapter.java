/*
 * Shows a list of users with a role label, name and profile picture, optionally in a multi-select
 * mode, and asks for more pages as the user scrolls. The constructor keeps the caller's list and
 * attaches a scroll listener that calls OnLoadMoreListener.onLoadMore once the end is near, then
 * makes no further calls until setLoaded is called. A null entry in the list stands for a loading
 * row and gets its own view type. getFilteredList builds a name-matched subset without touching
 * the adapter, and setFilter swaps that subset in as a new copy. Row taps go to ClickListener,
 * either as a selection toggle by position or as a plain user click.
 */
package com.torvovo.fittogether.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovo.fittogether.R;
import com.torvovo.fittogether.interfaces.OnLoadMoreListener;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.utilities.Constants;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.widgets.CustomTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class InviteFriendForEventAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, Constants {
    /**
     * View type numbers returned by getItemViewType; a null list entry maps to VIEW_TYPE_LOADING,
     * any other entry to VIEW_TYPE_ITEM.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * When true, rows show a selection circle and taps toggle User.isSelected instead of reporting
     * a click; changed through setSelectionEnabled.
     */
    private boolean isSelectionEnabled = false;
    private boolean isArrowVisible = false;
    private boolean isChallengeSearch = false;
    private final ClickListener itemClickListener;
    /**
     * Starts as the caller's own list, so clearAdapter empties that list too; setFilter replaces
     * it with a separate copy.
     */
    private List<User> list;
    private final Context mContext;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Set by the scroll listener when it asks for another page and cleared only by setLoaded, so
     * at most one request is outstanding.
     */
    private boolean isLoading;
    /**
     * Number of rows before the end at which the next page is requested.
     */
    private int visibleThreshold = 40;
    private int lastVisibleItem, totalItemCount;
    /**
     * Load-more is requested only while this is above zero; it stays 0 until setTotalRecords is
     * called.
     */
    private int totalRecords = 0;

    public InviteFriendForEventAdapter(RecyclerView recyclerView, List<User> list, Context context, ClickListener clickListener) {

        this.list = list;
        mContext = context;
        this.itemClickListener = clickListener;

        // The RecyclerView must already use a LinearLayoutManager: another type fails this cast,
        // and none at all leaves null for the scroll listener to call.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();


                // Example with the threshold of 40: at 50 rows a request fires once the last
                // visible position reaches 10, since 50 <= 10 + 40; isLoading then stays true
                // until setLoaded, even if no listener is set.
                if (totalRecords > 0 && !isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    isLoading = true;
                }
            }
        });
    }

    public void clearAdapter() {
        list.clear();
        notifyDataSetChanged();
    }

    /**
     * Matches case-insensitively against first name, a space and last name, skipping null entries
     * so loading rows drop out; an empty query returns the same list object that was passed in,
     * not a copy. The adapter's own list is left alone, so pass the result to setFilter to show
     * it.
     */
    public List<User> getFilteredList(List<User> list, String query) {
        List<User> filteredModelList = new ArrayList<>();
        // A null query throws here, before the empty check is reached.
        final String queryLowerCase = query.toLowerCase();
        if (!query.isEmpty()) {
            for (final User model : list) {
                if (model != null) {
                    String str = "";
                    String userName = model.getFirstName() + " " + model.getLastName();
                    if (!TextUtils.isEmpty(userName)) {
                        str += userName;
                    }
                    final String text = str.toLowerCase();

                    if (Util.containsIgnoreCase(text, queryLowerCase)) {
                        filteredModelList.add(model);
                    }
                }
            }
        } else {
            filteredModelList = list;
        }

        return filteredModelList;
    }

    @Override
    public int getItemCount() {
        return (list != null ? list.size() : 0);
    }

    @Override
    public int getItemViewType(int position) {

        // Null placeholder entries in the list produce the loading row.
        return (this.list.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM);
    }

    public int getTotalRecords() {
        return totalRecords;
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder mRecyclerViewHolder, final int position) {

        // Loading rows have nothing to bind.
        if (mRecyclerViewHolder instanceof ViewHolder) {
            final ViewHolder itemHolder = (ViewHolder) mRecyclerViewHolder;
            final User user = list.get(position);
            itemHolder.tvInvite.setVisibility(View.GONE);
            itemHolder.tvEmail.setVisibility(View.GONE);
            // User types 1, 2 and 3 pick the role label; any other value leaves the label's
            // current text as it is.
            if(user.getUserType() == 1) {
                itemHolder.tvPhone.setText(mContext.getString(R.string.social_user));
            } else if(user.getUserType() == 2) {
                itemHolder.tvPhone.setText(mContext.getString(R.string.trainer));
            } else if(user.getUserType() == 3) {
                itemHolder.tvPhone.setText(mContext.getString(R.string.manager));
            }

            String userName = user.getFirstName() + " " + user.getLastName();
            itemHolder.tvName.setText(userName);
            Util.setProfileImage(user, itemHolder.ivImage, mContext);

            if (isSelectionEnabled) {
                itemHolder.tvInvite.setVisibility(View.GONE);
                itemHolder.ivSelect.setVisibility(View.VISIBLE);
                if (user.isSelected())
                    itemHolder.ivSelect.setImageResource(R.drawable.ic_circle_contact_selected);
                else
                    itemHolder.ivSelect.setImageResource(R.drawable.ic_circle_contact);
            } else {
                itemHolder.tvInvite.setVisibility(View.GONE);
                itemHolder.ivSelect.setVisibility(View.GONE);
            }

            // This listener replaces the adapter-wide one set in onCreateViewHolder. It uses the
            // position captured at bind time; in selection mode it flips the flag on that list
            // entry, reports the position, then rebinds every row so the circle icon matches.
            itemHolder.mainItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(isSelectionEnabled){
                        list.get(position).setSelected( !list.get(position).isSelected());
                        itemClickListener.onItemSelected(position);
                        notifyDataSetChanged();
                    } else {
                        itemClickListener.onItemClicked(user);
                    }
                }
            });
            itemHolder.mainItemView.setTag(itemHolder);
        }
    }

    @Override
    public void onClick(View view) {

        final ViewHolder holder = (ViewHolder) view.getTag();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder mRecyclerViewHolder = null;
        final LayoutInflater mInflater = LayoutInflater.from(mContext);

        if (viewType == VIEW_TYPE_ITEM) {
            final View mView = mInflater.inflate(R.layout.invite_contacts_list_item_view, viewGroup, false);
            mRecyclerViewHolder = new ViewHolder(mView);
            // The holder is stored as the view's tag so click handling can read it back from the
            // view.
            mView.setTag(mRecyclerViewHolder);
            ((ViewHolder) mRecyclerViewHolder).mainItemView.setOnClickListener(this);
        } else if (viewType == VIEW_TYPE_LOADING) {
            final View mView = mInflater.inflate(R.layout.item_loading, viewGroup, false);
            mRecyclerViewHolder = new LoadingViewHolder(mView);
        }

        return mRecyclerViewHolder;
    }

    /**
     * Copies the given users into a new list, so later changes to the caller's list do not reach
     * the adapter, then redraws every row.
     */
    public void setFilter(List<User> users) {
        this.list = new ArrayList<>();
        this.list.addAll(users);
        notifyDataSetChanged();
    }

    /**
     * Must be called after a requested page has been added, or no further load-more requests are
     * made.
     */
    public void setLoaded() {
        isLoading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Redraws all rows so the selection circle appears or disappears at once.
     */
    public void setSelectionEnabled(boolean isSelectionEnabled) {
        this.isSelectionEnabled = isSelectionEnabled;
        notifyDataSetChanged();
    }

    /**
     * A total of 0 or less keeps load-more requests switched off.
     */
    public void setTotalRecords(int totalRecords) {
        this.totalRecords = totalRecords;
    }

    /**
     * onItemClicked receives the bound user outside selection mode; onItemSelected receives the
     * row position after its selected flag has been flipped.
     */
    public interface ClickListener {
        void onItemClicked(User user);

        void onItemSelected(int position);
    }

    // View Holder in which we store the references to all the views of one item.
    private class ViewHolder extends RecyclerView.ViewHolder {
        public final View mainItemView;
        public final CustomTextView tvName;
        public final CustomTextView tvPhone;
        public final CustomTextView tvEmail;
        public final CustomTextView tvInvite;
        public final CircleImageView ivImage;
        public final ImageView ivSelect;

        public ViewHolder(final View itemView) {
            super(itemView);
            this.mainItemView = itemView;
            this.tvName = itemView.findViewById(R.id.tvName);
            this.tvPhone = itemView.findViewById(R.id.tvPhone);
            this.tvEmail = itemView.findViewById(R.id.tvEmail);
            this.ivImage = itemView.findViewById(R.id.ivImage);
            this.tvInvite = itemView.findViewById(R.id.tvInvite);
            this.ivSelect = itemView.findViewById(R.id.ivSelect);

        }
    }

    // View Holder for the loading indicator row.
    private class LoadingViewHolder extends RecyclerView.ViewHolder {

        public LoadingViewHolder(final View itemView) {
            super(itemView);

        }
    }
}

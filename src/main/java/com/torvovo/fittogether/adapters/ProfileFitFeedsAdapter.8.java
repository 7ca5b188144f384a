/*
 * Builds the rows of a RecyclerView of profile feed posts and handles the callbacks that mention
 * input, search results and user blocking send back. onCreateViewHolder turns an integer view type
 * into a layout and a matching holder class. Any view type it does not know, and any exception
 * while building a row, gives an empty row instead. The adapter registers itself as click listener
 * on each row root except the loading row. Mention queries are filtered against suggestionsList,
 * which setSuggestionList(List) fills, and the result goes to the SuggestionsAdapter set by the
 * other setSuggestionList overload, so both must be set before suggestions can appear.
 */
package com.torvovo.fittogether.adapters;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.inthecheesefactory.thecheeselibrary.widget.AdjustableImageView;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.actions.MessageEvent;
import com.torvovo.fittogether.hashtag.Mention;
import com.torvovo.fittogether.hashtag.OnHashTagClickListener;
import com.torvovo.fittogether.hashtag.views.HashTagEditText;
import com.torvovo.fittogether.interfaces.OnAdminActionSuccessListener;
import com.torvovo.fittogether.interfaces.OnLoadMoreListener;
import com.torvovo.fittogether.interfaces.OnSearchActionListener;
import com.torvovo.fittogether.interfaces.OnUserBlockListener;
import com.torvovo.fittogether.model.apiresponse.SearchActionResponse;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.model.fitfeedsdata.PostsItem;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.SearchType;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.widgets.CustomSpinner;
import com.torvovo.fittogether.widgets.CustomTextView;
import com.percolate.mentions.Mentions;
import com.percolate.mentions.QueryListener;
import com.percolate.mentions.SuggestionsListener;

import de.hdodenhof.circleimageview.CircleImageView;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * A single instance serves as row factory and as the target of several listener interfaces, so all
 * callbacks read the same suggestion list, adapter and context.
 */
public class ProfileFitFeedsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, QueryListener,
        SuggestionsListener, OnHashTagClickListener, OnSearchActionListener, OnUserBlockListener,
        OnAdminActionSuccessListener {

    /**
     * Used as the log tag when building a row fails.
     */
    private String TAG;
    private final List<PostsItem> list;
    private final Context mContext;
    /**
     * Kept as the same object: setSuggestionList(List) clears it and copies the new users in
     * instead of replacing the reference, and onQueryReceived filters from it.
     */
    private final List<User> suggestionsList;
    /**
     * Stays null until setSuggestionList(SuggestionsAdapter) is called; while null,
     * onQueryReceived does nothing.
     */
    private SuggestionsAdapter mSuggestionsAdapter;
    private String editHint;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Reset to false by setLoaded, which the owner calls once a page of posts has arrived.
     */
    private boolean isLoading;
    private String toId;
    /**
     * setMention inserts into this object without a null check, so it must be assigned before
     * setMention gets a non-null user.
     */
    private Mentions mentions;

    /**
     * Returns a holder for every view type, never null. Known types each inflate their own layout
     * into the matching holder. Unknown types and exceptions end in the empty row below. For
     * example, viewType 16 matches no branch, viewHolder stays null, and empty_item_view is
     * inflated into an EmptyViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater layoutInflater;
        View view;
        RecyclerView.ViewHolder viewHolder = null;

        // Covers every branch, so an exception from inflation or from a holder constructor does
        // not reach RecyclerView. viewHolder is then reset to null and the empty row is built.
        try {
            // View type 20 uses the add-post layout; it is checked before the other numbers but is
            // otherwise handled like them.
            if (viewType == 20) {
                layoutInflater = LayoutInflater.from(this.mContext);
                // Passing the parent with attachToRoot false gives the row the parent's layout
                // params while leaving it to RecyclerView to attach the view.
                view = layoutInflater.inflate(R.layout.fitfeeds_add_post_item_view, viewGroup, false);
                viewHolder = new ViewHolderPostMessage(view);
                // Storing the holder as the view's tag lets code that has only the clicked view,
                // such as a click callback given mainItemView, get the holder back with getTag.
                view.setTag(viewHolder);
                ((ViewHolderPostMessage) viewHolder).mainItemView.setOnClickListener(this);
            } else if (viewType == 0) {
                layoutInflater = LayoutInflater.from(this.mContext);
                view = layoutInflater.inflate(R.layout.profile_fitfeeds_item_view, viewGroup, false);
                viewHolder = new ViewHolder(view);
                view.setTag(viewHolder);
                ((ViewHolder) viewHolder).mainItemView.setOnClickListener(this);
            } else if (viewType == 2) {
                layoutInflater = LayoutInflater.from(this.mContext);
                view = layoutInflater.inflate(R.layout.fitfeeds_challage_item_view, viewGroup, false);
                viewHolder = new ViewHolderChallenge(view);
                view.setTag(viewHolder);
                ((ViewHolderChallenge) viewHolder).mainItemView.setOnClickListener(this);
            } else if (viewType == 3) {
                layoutInflater = LayoutInflater.from(this.mContext);
                view = layoutInflater.inflate(R.layout.fitfeeds_multi_challage_item_view, viewGroup, false);
                viewHolder = new ViewHolderMultiChallenge(view);
                view.setTag(viewHolder);
                ((ViewHolderMultiChallenge) viewHolder).mainItemView.setOnClickListener(this);
            } else if (viewType == 4) {
                layoutInflater = LayoutInflater.from(this.mContext);
                view = layoutInflater.inflate(R.layout.fitfeeds_video_item_view, viewGroup, false);
                viewHolder = new ViewHolderVideo(view);
                view.setTag(viewHolder);
                ((ViewHolderVideo) viewHolder).mainItemView.setOnClickListener(this);
            } else if (viewType == 5) {
                layoutInflater = LayoutInflater.from(this.mContext);
                view = layoutInflater.inflate(R.layout.fitfeeds_album_item_view, viewGroup, false);
                viewHolder = new ViewHolderAlbum(view);
                view.setTag(viewHolder);
                ((ViewHolderAlbum) viewHolder).mainItemView.setOnClickListener(this);
            } else if (viewType == 6) {
                layoutInflater = LayoutInflater.from(this.mContext);
                view = layoutInflater.inflate(R.layout.fitfeeds_photo_item_view, viewGroup, false);
                viewHolder = new ViewHolderPhoto(view);
                view.setTag(viewHolder);
                ((ViewHolderPhoto) viewHolder).mainItemView.setOnClickListener(this);
            } else if (viewType == 7) {
                layoutInflater = LayoutInflater.from(this.mContext);
                view = layoutInflater.inflate(R.layout.fitfeeds_text_item_view, viewGroup, false);
                viewHolder = new ViewHolderText(view);
                view.setTag(viewHolder);
                ((ViewHolderText) viewHolder).mainItemView.setOnClickListener(this);
            } else if (viewType == 8) {
                layoutInflater = LayoutInflater.from(this.mContext);
                view = layoutInflater.inflate(R.layout.fitfeeds_check_in_item_view, viewGroup, false);
                viewHolder = new ViewHolderCheckIn(view);
                view.setTag(viewHolder);
                ((ViewHolderCheckIn) viewHolder).mainItemView.setOnClickListener(this);
            } else if (viewType == 9) {
                layoutInflater = LayoutInflater.from(this.mContext);
                view = layoutInflater.inflate(R.layout.fitfeeds_link_item_view, viewGroup, false);
                viewHolder = new ViewHolderLink(view);
                view.setTag(viewHolder);
                ((ViewHolderLink) viewHolder).mainItemView.setOnClickListener(this);
            } else if (viewType == 10) {
                layoutInflater = LayoutInflater.from(this.mContext);
                view = layoutInflater.inflate(R.layout.fitfeeds_statistics_item_view, viewGroup, false);
                viewHolder = new ViewHolderStatistics(view);
                view.setTag(viewHolder);
                ((ViewHolderStatistics) viewHolder).mainItemView.setOnClickListener(this);
            } else if (viewType == 11) {
                layoutInflater = LayoutInflater.from(this.mContext);
                view = layoutInflater.inflate(R.layout.fitfeeds_fit_spot_item_view, viewGroup, false);
                viewHolder = new ViewHolderFitSpot(view);
                view.setTag(viewHolder);
                ((ViewHolderFitSpot) viewHolder).mainItemView.setOnClickListener(this);
            } else if (viewType == 12) {
                layoutInflater = LayoutInflater.from(this.mContext);
                view = layoutInflater.inflate(R.layout.fitfeeds_goals_item_view, viewGroup, false);
                viewHolder = new ViewHolderGoals(view);
                view.setTag(viewHolder);
                ((ViewHolderGoals) viewHolder).mainItemView.setOnClickListener(this);
            } else if (viewType == 13) {
                layoutInflater = LayoutInflater.from(this.mContext);
                view = layoutInflater.inflate(R.layout.fitfeeds_group_item_view, viewGroup, false);
                viewHolder = new ViewHolderGroup(view);
                view.setTag(viewHolder);
                ((ViewHolderGroup) viewHolder).mainItemView.setOnClickListener(this);
            } else if (viewType == 14) {
                layoutInflater = LayoutInflater.from(this.mContext);
                view = layoutInflater.inflate(R.layout.fitfeeds_event_item_view, viewGroup, false);
                viewHolder = new ViewHolderEvent(view);
                view.setTag(viewHolder);
                ((ViewHolderEvent) viewHolder).mainItemView.setOnClickListener(this);
            } else if (viewType == 1) {
                // View type 1 is the loading row. Unlike the others it gets no tag and no click
                // listener, so taps on it never reach this adapter's onClick.
                layoutInflater = LayoutInflater.from(this.mContext);
                view = layoutInflater.inflate(R.layout.item_loading, viewGroup, false);
                viewHolder = new LoadingViewHolder(view);
            } else if (viewType == 15) {
                layoutInflater = LayoutInflater.from(this.mContext);
                view = layoutInflater.inflate(R.layout.fitfeeds_album_video_item_view, viewGroup, false);
                viewHolder = new ViewHolderAlbumVideo(view);
                view.setTag(viewHolder);
                ((ViewHolderAlbumVideo) viewHolder).mainItemView.setOnClickListener(this);
            }
        } catch (Exception e) {
            // Only the exception message is logged; the stack trace is lost and the row falls back
            // to the empty layout.
            Log.e(TAG, e.getMessage());
            viewHolder = null;
        }
        // Unknown view types and failures while building a row fall back to an empty row.
        if (viewHolder == null) {
            layoutInflater = LayoutInflater.from(this.mContext);
            // Inflated outside the try block, so an exception here is not caught and reaches the
            // caller.
            view = layoutInflater.inflate(R.layout.empty_item_view, viewGroup, false);
            viewHolder = new EmptyViewHolder(view);
            view.setTag(viewHolder);
            ((EmptyViewHolder) viewHolder).mainItemView.setOnClickListener(this);
        }
        // Non-null here: either a branch set it without throwing, or the fallback above replaced
        // null.
        return viewHolder;
    }

    /**
     * Drives the suggestion popup from the text typed after a mention trigger. A null or empty
     * query hides the suggestions. Otherwise the users matching the query become the adapter's
     * filter, and the popup shows only when that list is not empty. For example, query "jo" with
     * no matching user sets an empty filter and hides the popup. Nothing happens until a
     * SuggestionsAdapter has been set.
     */
    @Override
    public void onQueryReceived(String query) {
        if (mSuggestionsAdapter != null) {
            if (query == null) {
                mSuggestionsAdapter.setDisplay(false);
            } else if (query.equalsIgnoreCase("")) {
                mSuggestionsAdapter.setDisplay(false);
            } else {
                List<User> newList = Util.filter(suggestionsList, query);
                // The filter is updated before the display flag is chosen, so the adapter holds
                // the newest result even when it is hidden.
                mSuggestionsAdapter.setFilter(newList);
                if (newList.isEmpty()) {
                    mSuggestionsAdapter.setDisplay(false);
                } else {
                    mSuggestionsAdapter.setDisplay(true);
                }

            }
        }
    }

    /**
     * Routes a search result to a screen according to its type. USER, FITSPOT and GROUP open the
     * matching profile from the response. ALBUM also passes the row position and false. LOCATION
     * starts navigation to the response location. GYM only shows a toast. Any other type is
     * ignored.
     */
    @Override
    public void onSearchSuccess(SearchActionResponse response, int viewPosition) {
        // The raw type from the response is converted to the SearchType enum here, and the switch
        // runs on that value.
        SearchType type = SearchType.getSearchType(response.getType());

        switch (type) {
            case USER:

                Util.launchProfile(mContext, response.getUser());

                break;
            case GYM:

                // Gym results open no screen; the user only sees a message taken from string
                // resources.
                Util.showToastMsg(mContext, mContext.getString(R.string.str_msg_gym_profile_not_available));

                break;
            case FITSPOT:

                Util.launchFitspotProfile(mContext, response.getFitspot());

                break;
            case ALBUM:

                // viewPosition is the adapter position from the search callback and is passed on
                // unchanged.
                Util.launchAlbumProfile(mContext, response.getPostsItem(),
                        viewPosition, false);

                break;
            case LOCATION:

                Util.launchGoogleNavigation(mContext, response.getLocation());
                break;

            case GROUP:

                Util.launchGroupProfile(mContext, response.getGroup());

                break;

            default:
                break;
        }

    }

    /**
     * After a block succeeds, two events go out on the default EventBus, 100 first and then 701,
     * so any subscriber to either code can react. The adapter's own data is not changed here.
     */
    @Override
    public void onUserBlockResponse() {
        EventBus.getDefault().post(new MessageEvent(100));

        EventBus.getDefault().post(new MessageEvent(701));
    }

    /**
     * Only stores the hint.
     */
    public void setEditHint(String hint) {
        this.editHint = hint;
    }

    /**
     * Call this after a load-more request finishes so that isLoading is false again.
     */
    public void setLoaded() {
        isLoading = false;
    }

    /**
     * A null user is ignored. Otherwise a Mention carrying only the user name is built and
     * inserted through the mentions helper.
     */
    public void setMention(User user) {
        if (user != null) {
            Mention mention = new Mention();
            mention.setMentionName(user.getUserName());
            mentions.insertMention(mention);

        }
    }

    /**
     * Replaces any listener set before; only one load-more listener is kept.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * The argument must be non-null, because it is told at once that its data changed. It is then
     * the adapter that onQueryReceived filters and shows or hides.
     */
    public void setSuggestionList(SuggestionsAdapter suggestionAdapter) {
        mSuggestionsAdapter = suggestionAdapter;
        mSuggestionsAdapter.notifyDataSetChanged();
    }

    /**
     * Copies the given users into suggestionsList after clearing it, so calling this twice with
     * the same list leaves the entries once, not twice. A null list throws from addAll after the
     * old entries are already cleared.
     */
    public void setSuggestionList(List<User> list) {
        suggestionsList.clear();
        suggestionsList.addAll(list);
    }

    /**
     * Only stores the id.
     */
    public void setToId(String id) {
        this.toId = id;
    }

    /**
     * Callbacks a row's owner implements for actions inside a post. Most take the adapter
     * position. onKudosClicked also receives the kudos count view. onSharePostClicked takes the
     * post id and its current visibility string instead of a position. onUserProfileClicked takes
     * the whole PostsItem.
     */
    public interface ClickListener {


        void onAddButtonClicked(int position);

        void onEditPost();

        void onImageLoad(int position, String image);

        void onKudosClicked(int position, CustomTextView kudosCount);

        void onSharePostClicked(String postId, final String currentVisibility);

        void onUserProfileClicked(PostsItem postsItem);


    }

    /**
     * Holder for view type 1. It only looks up the progress bar by id and gets no tag or click
     * listener in onCreateViewHolder.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public final ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Holder for view type 0. It keeps the row root, for click handling, and one text view for the
     * feed type.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        public final View mainItemView;
        public final CustomTextView tvFeedType;

        public ViewHolder(View itemView) {
            super(itemView);
            this.mainItemView = itemView;
            // findViewById returns null when the layout has no view with this id, so the layout
            // must contain tvFeedType for later use of the field.
            tvFeedType = mainItemView.findViewById(R.id.tvFeedType);

        }
    }

    /**
     * Keeps the row view in view rather than mainItemView, plus a text view and the shared header
     * and footer views looked up by id.
     */
    private class ViewHolderFilter extends RecyclerView.ViewHolder {

        public final View postHeader;
        public final View postFooter;
        final View view;
        final CustomTextView textView;

        public ViewHolderFilter(View itemView) {
            super(itemView);
            this.view = itemView;
            textView = view.findViewById(R.id.text_view);
            postHeader = view.findViewById(R.id.postHeader);
            postFooter = view.findViewById(R.id.postFooter);

        }
    }

    /**
     * Keeps the row root, two nested RecyclerView fields, and the header and footer views; each
     * field is looked up by id in the root.
     */
    private class ViewHolderStory extends RecyclerView.ViewHolder {

        public final View mainItemView;
        public final RecyclerView rcFilter;
        public final RecyclerView rcStory;
        public final View postHeader;
        public final View postFooter;

        public ViewHolderStory(View itemView) {
            super(itemView);
            this.mainItemView = itemView;
            rcFilter = mainItemView.findViewById(R.id.rcFilter);
            rcStory = mainItemView.findViewById(R.id.rcFilter);
            postHeader = mainItemView.findViewById(R.id.postHeader);
            postFooter = mainItemView.findViewById(R.id.postFooter);

        }
    }

    /**
     * Holder for view type 20, the add-post row. It gathers the message editor with hashtag
     * support, the share-type spinner, the add and share controls, the profile image and the
     * message container. All are looked up once here, so binding code does not search the view
     * tree again.
     */
    private class ViewHolderPostMessage extends RecyclerView.ViewHolder {

        public final View mainItemView;
        public final ImageView tvAddPost;
        public final CustomTextView tvShare;
        /**
         * A HashTagEditText field, so the layout's etMessage view must be that type; a different
         * view type there would throw a ClassCastException inside the try in onCreateViewHolder
         * and give an empty row.
         */
        public final HashTagEditText etMessage;
        public final CustomSpinner shareType;
        public final View postHeader;
        public final View postFooter;
        public final CustomTextView messsageText;
        public final LinearLayout postMessageContainer;
        public final CircleImageView userProfile;

        public ViewHolderPostMessage(View itemView) {
            super(itemView);
            this.mainItemView = itemView;
            tvAddPost = mainItemView.findViewById(R.id.tvAddPost);
            tvShare = mainItemView.findViewById(R.id.tvShare);
            etMessage = mainItemView.findViewById(R.id.etMessage);
            shareType = mainItemView.findViewById(R.id.shareType);
            postHeader = mainItemView.findViewById(R.id.postHeader);
            postFooter = mainItemView.findViewById(R.id.postFooter);
            messsageText = mainItemView.findViewById(R.id.messsageText);
            postMessageContainer = mainItemView.findViewById(R.id.postMessageContainer);
            userProfile = mainItemView.findViewById(R.id.userProfile);
        }
    }

    /**
     * Holder for view type 12. Beside the shared header fields, kudos, comments and menu, it holds
     * a nested RecyclerView whose adapter must be set when binding.
     */
    private class ViewHolderGoals extends RecyclerView.ViewHolder {

        public final View mainItemView;
        public final CircleImageView ivHeaderLeftImage;
        public final CustomTextView tvHeaderLeftTitle;
        public final CustomTextView tvHeaderLeftTime;
        public final RecyclerView recyclerView;
        public final CustomTextView tvKudos;
        public final CustomTextView tvComments;
        public final ImageView tvMenuDots;
        public final View postHeader;
        public final View postFooter;

        public ViewHolderGoals(View itemView) {
            super(itemView);
            this.mainItemView = itemView;
            ivHeaderLeftImage = mainItemView.findViewById(R.id.ivHeaderLeftImage);
            tvHeaderLeftTitle = mainItemView.findViewById(R.id.tvHeaderLeftTitle);
            tvHeaderLeftTime = mainItemView.findViewById(R.id.tvHeaderLeftTime);
            recyclerView = mainItemView.findViewById(R.id.recycler_view);
            tvKudos = mainItemView.findViewById(R.id.tvKudos);
            tvComments = mainItemView.findViewById(R.id.tvComments);
            tvMenuDots = mainItemView.findViewById(R.id.tvMenuDots);
            postHeader = mainItemView.findViewById(R.id.postHeader);
            postFooter = mainItemView.findViewById(R.id.postFooter);

        }
    }

    /**
     * Holder for view type 14 and the largest here. It covers the header, description, accept and
     * reject controls, date parts, the event name, the join button and its container, and the
     * creator's name and image. A missing id in the layout leaves only that field null and does
     * not fail construction.
     */
    private class ViewHolderEvent extends RecyclerView.ViewHolder {

        public final View mainItemView;
        public final AdjustableImageView ivImage;
        public final CircleImageView ivHeaderLeftImage;
        public final CustomTextView tvHeaderLeftTitle;
        public final CustomTextView tvHeaderLeftTime;
        public final CustomTextView tvKudos;
        public final CustomTextView tvComments;
        public final ImageView tvMenuDots;
        public final CustomTextView tvDescription;
        public final CustomTextView tvAccept;
        public final CustomTextView tvReject;
        public final CustomTextView tvDate;
        public final CustomTextView tvEventName;
        public final CustomTextView tvMonth;
        public final CustomTextView tvDay;
        public final View postHeader;
        public final View postFooter;
        public final RelativeLayout rlEventView;
        public final CustomTextView btnJoin;
        public final LinearLayout btnJoinContainer;
        public final CustomTextView tvTime;
        public final CustomTextView tvEventCreatorName;
        public final CircleImageView ivUserImage;
        public final CustomTextView ivUserName;

        /**
         * The lookups follow the field order but are independent, so they can be reordered without
         * changing behaviour.
         */
        public ViewHolderEvent(View itemView) {
            super(itemView);
            this.mainItemView = itemView;
            ivImage = mainItemView.findViewById(R.id.ivImage);
            ivHeaderLeftImage = mainItemView.findViewById(R.id.ivHeaderLeftImage);
            tvHeaderLeftTitle = mainItemView.findViewById(R.id.tvHeaderLeftTitle);
            tvHeaderLeftTime = mainItemView.findViewById(R.id.tvHeaderLeftTime);
            tvKudos = mainItemView.findViewById(R.id.tvKudos);
            tvComments = mainItemView.findViewById(R.id.tvComments);
            tvMenuDots = mainItemView.findViewById(R.id.tvMenuDots);
            tvDescription = mainItemView.findViewById(R.id.tvDescription);
            tvAccept = mainItemView.findViewById(R.id.tvAccept);
            tvReject = mainItemView.findViewById(R.id.tvReject);
            tvDate = mainItemView.findViewById(R.id.tvDate);
            tvEventName = mainItemView.findViewById(R.id.tvEventName);
            tvMonth = mainItemView.findViewById(R.id.tvMonth);
            tvDay = mainItemView.findViewById(R.id.tvDay);
            postHeader = mainItemView.findViewById(R.id.postHeader);
            postFooter = mainItemView.findViewById(R.id.postFooter);
            rlEventView = mainItemView.findViewById(R.id.rlEventView);
            btnJoin = mainItemView.findViewById(R.id.btnJoin);
            btnJoinContainer = mainItemView.findViewById(R.id.btnJoinContainer);
            tvTime = mainItemView.findViewById(R.id.tvTime);
            tvEventCreatorName = mainItemView.findViewById(R.id.tvEventCreatorName);
            ivUserImage = mainItemView.findViewById(R.id.ivUserImage);
            ivUserName = mainItemView.findViewById(R.id.ivUserName);

        }
    }

    /**
     * Holder for view type 11. It combines an image, a map image and a fitspot image with a video
     * area made of two preview images and a play icon. Both the video and fitspot containers are
     * kept so binding can show one and hide the other.
     */
    private class ViewHolderFitSpot extends RecyclerView.ViewHolder {

        public final View mainItemView;
        public final ImageView ivImage;
        public final ImageView ivFitspot;
        public final ImageView ivMap;
        public final CircleImageView ivHeaderLeftImage;
        public final CustomTextView tvHeaderLeftTitle;
        public final CustomTextView tvHeaderLeftTime;
        public final CustomTextView tvKudos;
        public final CustomTextView tvComments;
        public final ImageView tvMenuDots;
        public final CustomTextView tvDescription;
        public final RelativeLayout rlVideo;
        public final LinearLayout llFitspot;
        public final AdjustableImageView ivVideoImage;
        public final ImageView ivVideoImage2;
        public final ImageView ivPlay;
        public final View postHeader;
        public final View postFooter;

        /**
         * Each field is found by id inside the row root, so ids repeated in nested includes
         * resolve to the first match in the tree.
         */
        public ViewHolderFitSpot(View itemView) {
            super(itemView);
            this.mainItemView = itemView;
            ivImage = mainItemView.findViewById(R.id.ivImage);
            ivFitspot = mainItemView.findViewById(R.id.ivFitspot);
            ivMap = mainItemView.findViewById(R.id.ivMap);
            ivHeaderLeftImage = mainItemView.findViewById(R.id.ivHeaderLeftImage);
            tvHeaderLeftTitle = mainItemView.findViewById(R.id.tvHeaderLeftTitle);
            tvHeaderLeftTime = mainItemView.findViewById(R.id.tvHeaderLeftTime);
            tvKudos = mainItemView.findViewById(R.id.tvKudos);
            tvComments = mainItemView.findViewById(R.id.tvComments);
            tvMenuDots = mainItemView.findViewById(R.id.tvMenuDots);
            tvDescription = mainItemView.findViewById(R.id.tvDescription);
            rlVideo = mainItemView.findViewById(R.id.rlVideo);
            llFitspot = mainItemView.findViewById(R.id.llFitspot);
            ivVideoImage = mainItemView.findViewById(R.id.ivVideoImage);
            ivVideoImage2 = mainItemView.findViewById(R.id.ivVideoImage2);
            ivPlay = mainItemView.findViewById(R.id.ivPlay);
            postHeader = mainItemView.findViewById(R.id.postHeader);
            postFooter = mainItemView.findViewById(R.id.postFooter);

        }
    }

}

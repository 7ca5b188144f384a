/*
 * Drives a horizontal story strip in a RecyclerView from a list of StoriesResponseItem, choosing
 * one of three row layouts per position. A null entry becomes a loading spinner, an item with a
 * null story type becomes another user's story card, and a "storyPlaceholder" item becomes the
 * current user's own card, which is drawn from the myStory and myStoryType strings passed to the
 * constructor. Tapping another user's card turns that item and every later item into StoryUser2
 * objects and opens them with StoryViewHelper.seeStoryView. Tapping the own card first fetches the
 * user's stories over Retrofit behind a loading dialog and then opens them the same way. The
 * fitbit_id preference read at construction is passed into every StoryUser2 the adapter builds.
 */
package com.torvovo.fittogether.adapters;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.c2m.storyviewer.data.MyStories;
import com.c2m.storyviewer.data.StoryUser2;
import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.model.apiresponse.MyStoriesItem;
import com.torvovo.fittogether.model.apiresponse.MyStoriesResponse;
import com.torvovo.fittogether.model.apiresponse.StoriesResponseItem;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.utilities.GlideRequestOptions;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.StoryViewHelper;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Held by reference and never copied here. Null entries stand for loading rows, and a null
     * list gives a count of zero, so getItemViewType is never called on it.
     */
    private final List<StoriesResponseItem> list;
    private final Context mContext;
    /**
     * Created once in the constructor and reused for every own-stories request. It is dismissed in
     * both Retrofit callbacks so it cannot stay on screen.
     */
    private final Dialog progressBar;
    /**
     * Also the fallback type: any row that matches neither of the other cases in getItemViewType
     * gets the loading layout.
     */
    private final int VIEW_TYPE_LOADING = 2;
    /**
     * Read once at construction and passed into every StoryUser2. hitMyStoriesRequest re-reads the
     * preference into a local variable for its API call only.
     */
    String fitbitId;

    /**
     * Assigned only in mapMyStoriesList, just before it is read.
     */
    private User currentUser;
    private final AddStoryListener addStoryListener;

    private static final int VIEW_TYPE_PLACEHOLDER = 0;
    private static final int VIEW_TYPE_ITEM = 1;

    /**
     * Either a media path without a scheme, which is loaded with "https:" prepended, or plain
     * story text. myStoryType is "video", "image", "text" or empty.
     */
    public String myStory = "";
    public String myStoryType = "";

    public StoryAdapter(List<StoriesResponseItem> list, Context context, String myStory, String myStoryType,
                        AddStoryListener addStoryListener) {
        this.list = list;
        mContext = context;
        progressBar = Util.loadingDialog(mContext);
        fitbitId = Utilities.getInstance(mContext).getStringPreferences("fitbit_id");

        this.myStory = myStory;
        this.myStoryType = myStoryType;
        this.addStoryListener = addStoryListener;
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Resulting table: a null entry is loading (2), a null storyType is item (1),
        // "storyPlaceholder" in any case is placeholder (0), and any other storyType is also
        // loading (2).
        int viewType = VIEW_TYPE_LOADING;
        if (null != list.get(position)) {
            StoriesResponseItem item = list.get(position);
            if (null != item) {
                final String storyType = item.getStoryType();
                if (storyType == null) {
                    viewType = VIEW_TYPE_ITEM;
                } else if (storyType.equalsIgnoreCase("storyPlaceholder")) {
                    viewType = VIEW_TYPE_PLACEHOLDER;
                }
            }
        }
        return viewType;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NotNull RecyclerView.ViewHolder viewHolder, final int position) {
        // The whole bind runs inside this try. A null account or preview throws, is logged, and
        // leaves the row partly bound from its last use.
        try {
            if (viewHolder instanceof ItemViewHolder) {
                ItemViewHolder holder = (ItemViewHolder) viewHolder;
                StoriesResponseItem item = list.get(position);
                if (item == null) {
                    return;
                }
                // Name, preview and profile image are set only when the item has a stories list.
                // The click listeners below are attached either way.
                if (null != item.getStories()) {
                    holder.tvProfilePhotoContents2.setText(item.getAccount().getFirstName() + " " +
                            item.getAccount().getLastName());
                    if (item.getAccount().getStoryType() != null) {
                        if (item.getAccount().getStoryType().equals("video") ||
                                item.getAccount().getStoryType().equals("image")) {
                            holder.tvStory.setVisibility(View.GONE);
                            holder.ivStoryImage2.setVisibility(View.VISIBLE);
                            Glide.with(mContext).load("https:" + item.getAccount().getPreview()).apply(GlideRequestOptions.defaultPlaceHolderOptions)
                                    .into(holder.ivStoryImage2);
                        } else if (item.getAccount().getStoryType().equals("text")) {
                            holder.ivStoryImage2.setVisibility(View.GONE);
                            holder.tvStory.setVisibility(View.VISIBLE);
                            holder.tvStory.setText(item.getAccount().getPreview());
                            // Text and card colors are rolled independently on every bind, so they
                            // change when a recycled row is bound again and can even come out
                            // equal.
                            holder.tvStory.setTextColor(getRandomColor());
                            holder.cvImageCardContainer2.setCardBackgroundColor(getRandomColor());
                        }

                    }

                    else{
                        // No story type: guess media vs. text from the preview's file extension
                        if(item.getAccount().getPreview().contains(".mp4") || item.getAccount().getPreview().contains(".MP4") || item.getAccount().getPreview().contains(".jpg") ||
                                item.getAccount().getPreview().contains(".JPG") || item.getAccount().getPreview().contains(".JPEG") || item.getAccount().getPreview().contains(".jpeg") ||
                                item.getAccount().getPreview().contains("PNG") || item.getAccount().getPreview().contains(".png") || item.getAccount().getPreview().contains(".gif") || item.getAccount().getPreview().contains(".GIF") ){
                            // Chosen by substring match on the listed case variants. A text
                            // preview that merely contains ".png" is shown as media, and a
                            // mixed-case ".Mp4" falls through to the text branch.
                            holder.tvStory.setVisibility(View.GONE);
                            holder.ivStoryImage2.setVisibility(View.VISIBLE);
                            Glide.with(mContext).load("https:" + item.getAccount().getPreview()).apply(GlideRequestOptions.defaultPlaceHolderOptions)
                                    .into(holder.ivStoryImage2);
                        }
                        else{
                            holder.ivStoryImage2.setVisibility(View.GONE);
                            holder.tvStory.setVisibility(View.VISIBLE);
                            holder.tvStory.setText(item.getAccount().getPreview());
                            holder.tvStory.setTextColor(getRandomColor());
                            holder.cvImageCardContainer2.setCardBackgroundColor(getRandomColor());
                        }

                    }
                    // Only runs inside the stories-not-null branch, so an item without stories
                    // keeps whatever profile image the recycled view held before.
                    Util.setProfileImage(item.getAccount(), holder.ivProfilePhoto, mContext);

                }

                // The lambdas capture item and position at bind time. The position decides where
                // mapOtherStoriesList starts appending the users that follow.
                holder.ivStoryImage2.setOnClickListener(view -> mapOtherStoriesList(item, position));
                holder.tvStory.setOnClickListener(view -> mapOtherStoriesList(item, position));
                // Guarded against a null account, unlike the binding code above. It runs when
                // clicked, outside the bind try block.
                holder.ivProfilePhoto.setOnClickListener(view -> {
                    if (item.getAccount() != null) {
                        Util.launchProfile(mContext, item.getAccount());
                    }
                });
            } else if (viewHolder instanceof PlaceholderViewHolder) {
                PlaceholderViewHolder holder = (PlaceholderViewHolder) viewHolder;
                // A non-empty type decides alone: "video" or "image" loads the path, and "text"
                // shows it. Any other value leaves both views as they were.
                if (!TextUtils.isEmpty(myStoryType)) {
                    if (myStoryType.equals("video") || myStoryType.equals("image")) {
                        holder.tvStory.setVisibility(View.GONE);
                        holder.ivStoryImage.setVisibility(View.VISIBLE);
                        Glide.with(mContext).load("https:" + myStory).apply(GlideRequestOptions.defaultPlaceHolderOptions)
                                .into(holder.ivStoryImage);
                    } else if (myStoryType.equals("text")) {
                        holder.ivStoryImage.setVisibility(View.GONE);
                        holder.tvStory.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(myStory)) {
                            holder.tvStory.setText(myStory);
                        }
                        holder.tvStory.setTextColor(getRandomColor());
                        holder.cvImageCardContainer.setCardBackgroundColor(getRandomColor());
                    }
                } else {

                    // With neither a type nor a story, the user's own profile image fills the
                    // story slot. tvStory visibility is not changed in this case.
                    if (TextUtils.isEmpty(myStory)) {
                        Util.setStoryProfileImage(AppController.getUser_2(), holder.ivStoryImage, mContext);
                    } else {
                        // Same extension test as for other users' cards, but with ".PNG" written
                        // with its dot. A non-matching string is shown as text.
                        if (myStory.contains(".mp4") || myStory.contains(".jpg") || myStory.contains(".jpeg") || myStory.contains(".png") || myStory.contains(".gif")
                        || myStory.contains(".MP4") || myStory.contains(".JPG") || myStory.contains(".JPEG") || myStory.contains(".GIF") || myStory.contains(".PNG")){
                            holder.tvStory.setVisibility(View.GONE);
                            holder.ivStoryImage.setVisibility(View.VISIBLE);
                            Glide.with(mContext).load("https:" + myStory).apply(GlideRequestOptions.defaultPlaceHolderOptions)
                                    .into(holder.ivStoryImage);
                        }
                        else{
                            holder.ivStoryImage.setVisibility(View.GONE);
                            holder.tvStory.setVisibility(View.VISIBLE);
                            holder.tvStory.setText(myStory);
                            holder.tvStory.setTextColor(getRandomColor());
                            holder.cvImageCardContainer.setCardBackgroundColor(getRandomColor());
                        }
                    }
                }
                // Both tap targets fetch the user's stories from the server rather than playing
                // myStory directly.
                holder.ivStoryImage.setOnClickListener(view -> {
                    hitMyStoriesRequest();
                });
                holder.tvStory.setOnClickListener(view -> {
                    hitMyStoriesRequest();
                });
                // This runs at click time outside the bind try block, so an exception from the
                // listener is not caught here.
                holder.tvAdd.setOnClickListener(view -> addStoryListener.onAddStoryClicked());
            } else {
                // Loading rows have nothing to bind.
                return;
            }
        }
        catch (Exception e) {
            com.torvovo.fittogether.utilities.Log.e("Exception", e.getMessage());
        }
    }

    @Override
    public void onClick(View view) {

    }
    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only returns 0, 1 or 2, so one of the branches below always assigns a
        // holder.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == VIEW_TYPE_PLACEHOLDER) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fitfeeds_add_story_item_placeholder_view, parent, false);
            viewHolder = new PlaceholderViewHolder(itemView);
        } else if (viewType == VIEW_TYPE_LOADING) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading_horizontal, parent, false);
            viewHolder = new LoadingViewHolder(itemView);
        } else if (viewType == VIEW_TYPE_ITEM) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.fitfeeds_add_story_item_view, parent, false);
            viewHolder = new ItemViewHolder(itemView);
        }
        return viewHolder;
    }

    /**
     * Caches the own-story card's views. tvAdd is an ImageView despite its prefix.
     */
    private static class PlaceholderViewHolder extends RecyclerView.ViewHolder {
        public final View mainItemView;
        public final RelativeLayout rlStoryImageContainer;
        public final ImageView tvAdd;
        public final ImageView ivStoryImage;
        public final CustomTextView tvStory;
        public final CardView cvImageCardContainer;

        public PlaceholderViewHolder(View view) {
            super(view);
            mainItemView = view;
            rlStoryImageContainer = mainItemView.findViewById(R.id.rlStoryImageContainer);
            tvAdd = mainItemView.findViewById(R.id.tvAdd);
            ivStoryImage = mainItemView.findViewById(R.id.ivStoryImage);
            tvStory = mainItemView.findViewById(R.id.tvStory);
            cvImageCardContainer = mainItemView.findViewById(R.id.cvImageCardContainer);
        }
    }

    /**
     * Caches another user's story card views, including the profile photo that opens the profile.
     */
    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        public final View mainItemView;
        public final RelativeLayout rlStoryImageContainer2;
        public final ImageView ivStoryImage2;
        public final RelativeLayout rlUserProfilePhotoContainer;
        public final CircleImageView ivProfilePhoto;
        public final CustomTextView tvProfilePhotoContents2;
        public final CustomTextView tvStory;
        public final CardView cvImageCardContainer2;

        public ItemViewHolder(View view) {
            super(view);
            mainItemView = view;
            rlStoryImageContainer2 = mainItemView.findViewById(R.id.rlStoryImageContainer2);
            ivStoryImage2 = mainItemView.findViewById(R.id.ivStoryImage2);
            rlUserProfilePhotoContainer = mainItemView.findViewById(R.id.rlUserProfilePhotoContainer);
            ivProfilePhoto = mainItemView.findViewById(R.id.ivProfilePhoto);
            tvProfilePhotoContents2 = mainItemView.findViewById(R.id.tvProfilePhotoContents2);
            tvStory = mainItemView.findViewById(R.id.tvStory);
            cvImageCardContainer2 = mainItemView.findViewById(R.id.cvImageCardContainer2);
        }
    }

    /**
     * The spinner layout needs no view lookups.
     */
    private static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View view) {
            super(view);
        }
    }

    public interface onStoryItemClickListener {
        void onStoryItemClicked(int position);
    }

    /**
     * Called when the add button on the own-story card is tapped.
     */
    public interface AddStoryListener {
        void onAddStoryClicked();
    }

    // Random opaque color, never pure black
    private int getRandomColor() {
        // A new Random is made on each call; nothing is shared between calls.
        Random random = new Random();
        int red = random.nextInt(256);
        int green = random.nextInt(256);
        int blue = random.nextInt(256);
        int color = Color.argb(255, red, green, blue);
        // Re-rolls only when all three channels are 0, a chance of 1 in 16,777,216 per roll, so
        // pure black is never returned.
        while (color == Color.BLACK) {
            red = random.nextInt(256);
            green = random.nextInt(256);
            blue = random.nextInt(256);
            color = Color.argb(255, red, green, blue);
        }
        return color;
    }

    /**
     * Loads the current user's stories and opens the viewer on them. It does nothing visible
     * beyond a toast if there are none or the device is offline.
     */
    private void hitMyStoriesRequest() {
        // When offline it returns before the dialog is shown, so there is nothing to dismiss.
        if (!Util.isConnectingToInternet(mContext)) {
            Util.showToastMsg(mContext, "Please make sure your device is connected with internet.");
            return;
        }

        // Read again at request time instead of using the field, though the StoryUser2 built later
        // still takes the field's value.
        String fitbitId = Utilities.getInstance(mContext).getStringPreferences("fitbit_id");

        // Shown before enqueue. Both onResponse and onFailure dismiss it first.
        progressBar.show();
        AppController.getApiService().getMyStoriesResponse(fitbitId).enqueue(new Callback<MyStoriesResponse>() {
            @Override
            public void onResponse(@NonNull Call<MyStoriesResponse> call, @NonNull Response<MyStoriesResponse> response) {
                Util.dismissDialog(progressBar);
                try {
                    // A non-2xx response or a null body only dismisses the dialog, with no
                    // message.
                    if (response.isSuccessful()) {
                        final MyStoriesResponse myStoriesResponse = response.body();
                        if (myStoriesResponse != null) {

                            // A null or empty list means the user has no stories, so the viewer is
                            // not opened.
                            if (myStoriesResponse.getMyStories() != null && myStoriesResponse.getMyStories().size() > 0) {
                                mapMyStoriesList(myStoriesResponse.getMyStories());
                            } else {
                                Util.showToastMsg(mContext, "Please add story first");
                            }
                        }
                    }

                } catch (Exception e) {
                    // Exceptions thrown while mapping are also caught inside mapMyStoriesList, so
                    // this mainly covers the checks above.
                    Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<MyStoriesResponse> call, @NonNull Throwable t) {
                Util.dismissDialog(progressBar);
                // Network or conversion failures are only logged; the user sees the dialog close
                // with no message.
                Log.e("Exception", t.getMessage());
            }
        });
    }

    /**
     * Builds one MyStories per item with liked set to false and the real views count, then wraps
     * all of them in a single StoryUser2 whose last argument is true.
     */
    private void mapMyStoriesList(ArrayList<MyStoriesItem> list) {
        try {

            // A null user throws at the avatar check below; the exception is caught and logged,
            // and the viewer does not open.
            currentUser = AppController.getUser_2();

            List<StoryUser2> storyList = new ArrayList<>();
            ArrayList<MyStories> clipsSet = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                clipsSet.add(new MyStories(
                        list.get(i).getId(),
                        list.get(i).getShareWith(),
                        list.get(i).getStoryType(),
                        list.get(i).getImage(),
                        list.get(i).getPreview(),
                        list.get(i).getVideoThumbnail(),
                        list.get(i).getText(),
                        list.get(i).getKudosCount(),
                        list.get(i).getCreatedAt(),
                        false,
                        list.get(i).getCaption(),
                        list.get(i).getViewsCount()
                ));
            }

            String avatar = "";
            // Avatar order: a non-empty avatar is used first, then a non-null pic, else "". For
            // example, avatar "" with pic "p.jpg" gives "p.jpg".
            if (currentUser.getAvatar() != null && !currentUser.getAvatar().isEmpty()) {
                avatar = currentUser.getAvatar();
            } else if (currentUser.getPic() != null) {
                avatar = currentUser.getPic();
            }

            storyList.add(new StoryUser2(currentUser.getFullName(),
                    avatar, clipsSet, fitbitId, true
            ));

            // Opens the viewer on one user only, the current user.
            StoryViewHelper.seeStoryView(mContext, storyList);


        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }

    /**
     * Opens the viewer on the tapped user followed by every later user in the list that has
     * stories, so playback can move on to them.
     */
    private void mapOtherStoriesList(StoriesResponseItem itemObj, int position) {
        try {

            // Appending starts after the tapped row. For example, tapping position 3 of 6 appends
            // entries 4 and 5.
            int current = position + 1;
            List<StoryUser2> storyList = new ArrayList<>();
            List<StoryUser2> storyList2 = new ArrayList<>();
            ArrayList<MyStories> imagesSet = new ArrayList<>();
            // A null stories list throws here, is caught below, and the viewer does not open. The
            // views count is always passed as 0 for these stories.
            for (int i = 0; i < itemObj.getStories().size(); i++) {
                imagesSet.add(new MyStories(
                        itemObj.getStories().get(i).getId(),
                        itemObj.getStories().get(i).getShareWith(),
                        itemObj.getStories().get(i).getStoryType(),
                        itemObj.getStories().get(i).getImage(),
                        itemObj.getStories().get(i).getPreview(),
                        itemObj.getStories().get(i).getVideoThumbnail(),
                        itemObj.getStories().get(i).getText(),
                        itemObj.getStories().get(i).getKudosCount(),
                        itemObj.getStories().get(i).getCreatedAt(),
                        itemObj.getStories().get(i).getLiked(),
                        itemObj.getStories().get(i).getCaption(), 0
                ));
            }

                String profilePicUrl = "";
                // A null or empty avatar falls back to the picture.
                if (TextUtils.isEmpty(itemObj.getAccount().getAvatar())) {
                    profilePicUrl = itemObj.getAccount().getPic();
                } else {
                    profilePicUrl = itemObj.getAccount().getAvatar();
                }

                // The tapped user is always placed first, with the last argument false, as for
                // every other user.
                storyList.add(new StoryUser2(itemObj.getAccount().getFirstName() + " " + itemObj.getAccount().getLastName(),
                        profilePicUrl, imagesSet, fitbitId, false
                ));

                // Append the stories of every following user so the viewer can continue through them
                for (int j = current; j < (list.size()); j++) {
                    // Skips loading rows (null entries) and, through the next check, entries
                    // without a stories list.
                    if(list.get(j) != null){
                        ArrayList<MyStories> clipsSet = new ArrayList<>();
                        if(list.get(j).getStories() != null){
                            for (int k = 0; k < list.get(j).getStories().size(); k++) {
                                clipsSet.add(new MyStories(
                                        list.get(j).getStories().get(k).getId(),
                                        list.get(j).getStories().get(k).getShareWith(),
                                        list.get(j).getStories().get(k).getStoryType(),
                                        list.get(j).getStories().get(k).getImage(),
                                        list.get(j).getStories().get(k).getPreview(),
                                        list.get(j).getStories().get(k).getVideoThumbnail(),
                                        list.get(j).getStories().get(k).getText(),
                                        list.get(j).getStories().get(k).getKudosCount(),
                                        list.get(j).getStories().get(k).getCreatedAt(),
                                        list.get(j).getStories().get(k).getLiked(),
                                        list.get(j).getStories().get(k).getCaption(), 0
                                ));
                            }

                            String avatar = "";
                            // Same fallback as for the tapped user: an empty or null avatar uses
                            // pic, which may itself be null.
                            if (TextUtils.isEmpty(list.get(j).getAccount().getAvatar())) {
                                avatar = list.get(j).getAccount().getPic();
                            } else {
                                avatar = list.get(j).getAccount().getAvatar();
                            }

                            storyList2.add(new StoryUser2(list.get(j).getAccount().getFirstName() + " " + list.get(j).getAccount().getLastName(),
                                    avatar, clipsSet, fitbitId, false
                            ));

                        }
                    }
                }

                // Final order is the tapped user, then the following users in list order. Rows
                // before the tapped one are never included.
                storyList.addAll(storyList2);
                // Runs only if no entry threw while mapping; a single bad entry cancels the whole
                // launch.
                StoryViewHelper.seeStoryView(mContext, storyList);

        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }

}

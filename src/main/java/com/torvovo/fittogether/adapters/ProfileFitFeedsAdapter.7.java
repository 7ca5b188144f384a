/*
 * Displays a list of posts in a RecyclerView, picking a row layout code from each post's type and
 * handing binding to a per-type setter, with null entries shown as a progress row. Row actions
 * open AlertDialogs: edit or delete for the user's own posts, report choices for other posts and
 * for profiles, and an email-and-password prompt before admin actions. The two report dialogs
 * share the selectedOption field. The admin prompt stores its target post in selectedItem so that
 * onAdminActionSuccess can later remove that post from the list. Tapped @mentions and #hashtags
 * lead to a user lookup or to a hashtag feed screen.
 */
package com.torvovo.fittogether.adapters;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.leocardz.link.preview.library.LinkPreviewCallback;
import com.leocardz.link.preview.library.SourceContent;
import com.leocardz.link.preview.library.TextCrawler;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.actions.MessageEvent;
import com.torvovo.fittogether.hashtag.OnHashTagClickListener;
import com.torvovo.fittogether.hashtag.views.HashTagEditText;
import com.torvovo.fittogether.hashtag.views.HashTagView;
import com.torvovo.fittogether.interfaces.OnAdminActionSuccessListener;
import com.torvovo.fittogether.interfaces.OnSearchActionListener;
import com.torvovo.fittogether.interfaces.OnUserBlockListener;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.model.datamodel.UserActions;
import com.torvovo.fittogether.model.fitfeedsdata.Challenges;
import com.torvovo.fittogether.model.fitfeedsdata.PostsItem;
import com.torvovo.fittogether.model.fitfeedsdata.UserInfo;
import com.torvovo.fittogether.presentation.activities.HashTagFeedsActivity;
import com.torvovo.fittogether.presentation.activities.MainActivity;
import com.torvovo.fittogether.utilities.Constants;
import com.torvovo.fittogether.utilities.GlideRequestOptions;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.widgets.CustomEditText;
import com.torvovo.fittogether.widgets.CustomTextView;
import com.percolate.mentions.QueryListener;
import com.percolate.mentions.SuggestionsListener;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements several listener interfaces so the adapter itself can be passed as the callback for
 * hashtag taps, mention queries, user blocking and admin action results.
 */
public class ProfileFitFeedsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, QueryListener, SuggestionsListener, OnHashTagClickListener, OnSearchActionListener, OnUserBlockListener, OnAdminActionSuccessListener {

    /**
     * Used to inflate dialog layouts, load images and start activities; the hashtag handler also
     * casts it to MainActivity.
     */
    private final Context mContext;
    /**
     * Mutable backing list. A null entry stands for a progress row, and successful admin delete or
     * hide results remove entries from it directly.
     */
    private final List<PostsItem> list;
    /**
     * Tag passed to Log.e when binding throws.
     */
    private String TAG;
    /**
     * Set each time the other-user dialog opens, from Util.checkAdminActions, and read again in
     * that dialog's click handler to choose admin or normal handling.
     */
    private boolean isAdminActions = false;
    /**
     * Index picked in whichever report dialog is open; reset to -1 on each open so that Submit can
     * tell nothing has been picked.
     */
    private int selectedOption;
    /**
     * Post targeted by the last submitted admin prompt; onAdminActionSuccess removes this object
     * from list.
     */
    private PostsItem selectedItem;


    /**
     * Generic holder that only shows the post's type text.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        public final CustomTextView tvFeedType;
        public final View mainItemView;


        public ViewHolder(View mainView) {
            super(mainView);
            mainItemView = mainView;
            tvFeedType = mainItemView.findViewById(R.id.tvFeedType);
        }
    }
    /**
     * Holder for a null list entry; onBindViewHolder sets its progress bar to indeterminate.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public final ProgressBar progressBar;
        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar1);
        }
    }
    /**
     * Show dialog for my posts
     *
     * @param postItem
     */
    private void showMyPostActionDialog(final PostsItem postItem) {
        // Item index 0 opens the editor and index 1 sends the delete request; tapping an item also
        // closes the dialog, as AlertDialog does for setItems.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialog);
        builder.setCancelable(true);
        builder.setItems(new CharSequence[]
                        {"Edit Post", "Delete Post"},
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        if (which == 0) {
                            showEditPostDialog(postItem);

                        } else if (which == 1) {
                            hitDeletePostRequest(postItem);
                        }

                    }
                });
        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Show delete-only dialog for my posts
     *
     * @param postItem
     */
    private void showMyPostActionDialogDeleteOnly(final PostsItem postItem) {
        // Same as the full own-post dialog but with a single item, so index 0 means delete here.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialog);
        builder.setCancelable(true);
        builder.setItems(new CharSequence[]
                        {"Delete Post"},
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        if (which == 0) {
                            hitDeletePostRequest(postItem);
                        }

                    }
                });
        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Show dialog for others user posts
     *
     * @param postItem
     */
    private void showOtherPostActionDialog(final PostsItem postItem) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialog);
        builder.setCancelable(true);
        // Stored in the field before setItems so the item array and the click handler below agree:
        // admins get reportAdminActionArray and their tap index goes to reportAdminActions, while
        // others get reportArray and their index goes to reportPosts.
        isAdminActions = Util.checkAdminActions(mContext);
        builder.setItems(isAdminActions ? Constants.reportAdminActionArray : Constants.reportArray,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (isAdminActions) {
                            reportAdminActions(postItem, which);
                        } else {
                            reportPosts(postItem, which);
                        }
                    }
                });
        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Show admin credentials dialog before performing an admin action
     *
     * @param postItem
     */
    private void showPasswordDialog(PostsItem postItem, String action) {
        // Only failures while inflating or showing the dialog are caught here; the submit handler
        // runs later, outside this try.
        try {

            final AlertDialog alertDialog = new AlertDialog.Builder(mContext, R.style.AlertDialog).create();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View dialogView = inflater.inflate(R.layout.fitfeeds_admin_password, null);
            HashTagEditText etMessage = dialogView.findViewById(R.id.etMessage);
            TextView tvSubmit = dialogView.findViewById(R.id.tvSubmit);
            CustomEditText etEmail = dialogView.findViewById(R.id.etEmail);
            CustomEditText etPassword = dialogView.findViewById(R.id.etPassword);
            CheckBox cbRememberMe = dialogView.findViewById(R.id.cbRememberMe);
            alertDialog.setView(dialogView);
            alertDialog.show();
            tvSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String email = etEmail.getText().toString().trim();
                    String password = etPassword.getText().toString().trim();
                    boolean rememberMe = cbRememberMe.isChecked();
                    // Checks run in order and return early, leaving the dialog open: an invalid
                    // email is reported first, then a trimmed password shorter than 6 characters,
                    // so "abc12 " with a trailing space counts as 5 characters and is refused.
                    if (!Util.isValidEmail(email)) {
                        Util.showToastMsg(mContext.getString(R.string.strValidEmail));
                        return;
                    } else if (password.length() < 6) {
                        Util.showToastMsg(mContext.getString(R.string.strValidPasswordMin));
                        return;
                    }
                    UserActions actions = new UserActions();
                    // With Remember me checked, the credentials go through saveUserActionData,
                    // which returns the stored UserActions; otherwise the stored data is loaded
                    // and only its email and password are replaced for this action.
                    if (rememberMe) {
                        actions = Util.saveUserActionData(mContext, email, password);
                    } else {
                        actions = Util.getUserActionData(mContext);
                        actions.setEmail(email);
                        actions.setPassword(password);
                    }

                    Util.hideKeyboard(mContext, etEmail);
                    // Must be set before performAdminActions, because the success callback
                    // receives only the action name and removes selectedItem.
                    selectedItem = postItem;
                    performAdminActions(postItem, action, actions);
                    alertDialog.dismiss();
                }
            });
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }

    /**
     * Opens the post author's profile through Util.launchProfile.
     */
    private void showProfileImage(UserInfo userInfo) {
        Util.launchProfile(mContext, userInfo);
    }

    /**
     * Show report options for a post
     *
     * @param postItem
     */
    private void showReportDialog(final PostsItem postItem) {
        AlertDialog.Builder adb = new AlertDialog.Builder(mContext, R.style.AlertDialog);
        final CharSequence[] options = Constants.options;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View dialogView = inflater.inflate(R.layout.fitfeeds_report_post, null);
        CustomEditText etMessage = dialogView.findViewById(R.id.etMessage);
        adb.setView(dialogView);
        adb.setCancelable(false);
        adb.setTitle("Select an option");
        // Reset because selectedOption is shared with the profile report dialog and would
        // otherwise carry over an earlier pick.
        selectedOption = -1;
        adb.setSingleChoiceItems(options, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                selectedOption = which;

                // Index 7 of Constants.options reveals the free-text field; any other pick hides
                // it again.
                if (selectedOption == 7) {
                    etMessage.setVisibility(View.VISIBLE);
                } else {
                    etMessage.setVisibility(View.GONE);
                }


            }
        }).setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            // This Submit listener does nothing. The real handler is attached after show(), so
            // validation can keep the dialog open instead of letting it close automatically.
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });
        final AlertDialog reportDialog = adb.create();
        reportDialog.show();
        // getButton is called after show(), once the dialog's buttons exist. Setting a View
        // listener on the button replaces the default click handling that closes the dialog.
        Button theButton = reportDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        theButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With no pick, a toast is shown. A preset pick sends its label text as the
                // reason. Pick 7 needs at least 2 trimmed characters, so "a" is refused and "ok"
                // is sent.
                if (selectedOption == -1) {
                    Util.showToastMsg(mContext, "Please select an option");
                } else if (selectedOption != 7) {
                    reportDialog.dismiss();
                    hitReportRequest(postItem, options[selectedOption].toString());
                } else {
                    String message = etMessage.getText().toString().trim();
                    // Trimmed text shorter than 2 characters keeps the dialog open with a toast.
                    if (message.length() < 2) {
                        Util.showToastMsg(mContext, "Please type your message");
                    } else {
                        reportDialog.dismiss();
                        hitReportRequest(postItem, message);
                    }
                }

            }
        });

    }

    /**
     * Show report options for the post author's profile
     *
     * @param postItem
     */
    private void showUserReportDialog(final PostsItem postItem) {
        AlertDialog.Builder adb = new AlertDialog.Builder(mContext, R.style.AlertDialog);
        // Same flow as showReportDialog, but over Constants.userReportOptions, with index 5 as the
        // free-text pick.
        final CharSequence[] options = Constants.userReportOptions;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View dialogView = inflater.inflate(R.layout.fitfeeds_report_post, null);
        CustomEditText etMessage = dialogView.findViewById(R.id.etMessage);
        adb.setView(dialogView);
        adb.setCancelable(false);
        adb.setTitle("Please select a problem");
        // Reset for the same reason as in showReportDialog, since both dialogs write the same
        // field.
        selectedOption = -1;
        adb.setSingleChoiceItems(options, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                selectedOption = which;

                if (selectedOption == 5) {
                    etMessage.setVisibility(View.VISIBLE);
                } else {
                    etMessage.setVisibility(View.GONE);
                }


            }
        }).setPositiveButton("Submit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        });
        final AlertDialog reportDialog = adb.create();
        reportDialog.show();
        Button theButton = reportDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        theButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (selectedOption == -1) {
                    Util.showToastMsg(mContext, "Please select an option");
                } else if (selectedOption != 5) {
                    reportDialog.dismiss();
                    // The report targets the author's account id taken from the post, not the post
                    // itself.
                    hitReportProfileRequest(postItem.getPost().getAccountId(), options[selectedOption].toString());
                } else {
                    String message = etMessage.getText().toString().trim();
                    if (message.length() < 2) {
                        Util.showToastMsg(mContext, "Please type your message");
                    } else {
                        reportDialog.dismiss();
                        hitReportProfileRequest(postItem.getPost().getAccountId(), message);
                    }
                }

            }
        });

    }

    /**
     * Left empty, so changes in suggestion visibility are ignored.
     */
    @Override
    public void displaySuggestions(boolean display) {
    }

    /**
     * Returns the users whose first, last and user names, lowercased and joined without
     * separators, pass Util.containsIgnoreCaseSuggestions against the lowercased query. Input
     * order is kept, and an empty input list gives an empty result.
     */
    public List<User> filter(List<User> list, String query) {
        List<User> filtered = new ArrayList<>();

        for (User item : list) {
            String firstName = item.getFirstName();
            String lastName = item.getLastName();
            String userName = item.getUserName();
            // Null parts become empty so toLowerCase cannot throw and the text "null" never enters
            // the joined string; for example a null first name, last name "Lee" and user name
            // "lee_fit" give "leelee_fit".
            if (firstName == null) {
                firstName = "";
            }
            if (lastName == null) {
                lastName = "";
            }
            if (userName == null) {
                userName = "";
            }
            String wholeName = firstName.toLowerCase() + lastName.toLowerCase() + userName.toLowerCase();

            if (Util.containsIgnoreCaseSuggestions(wholeName, query.toLowerCase())) {
                filtered.add(item);
            }
        }

        return filtered;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty.
        return list != null ? list.size() : 0;
    }


    /**
     * Maps each post to a view type code. Null entries give 1, and unknown or missing post types
     * fall back to 0. Type names compare without regard to case, so "PHOTO" and "photo" both give
     * 6.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = 0;

        if (list.get(position) == null) {
            viewType = 1;
        } else {
            PostsItem item = list.get(position);
            if (item != null) {
                String postType = item.getPost().getPostType();
                if (postType != null) {
                    if (postType.equalsIgnoreCase("challenge")) {

                        Challenges challenges = item.getChallenges();
                        if (challenges != null) {
                            // A challenge whose multiuserChallenge value is 1 gets 3; any other
                            // value, or no Challenges object at all, gets 2.
                            viewType = (challenges.getMultiuserChallenge().intValue() == 1) ?
                                    3 : 2;
                        } else {
                            viewType = 2;
                        }

                    } else if (postType.equalsIgnoreCase("video")) {
                        // A video post whose link fails Util.isValidVideoLink uses code 9, the
                        // same code as a "link" post.
                        if (Util.isValidVideoLink(item.getPost().getVideo())) {
                            viewType = 4;
                        } else {
                            viewType = 9;
                        }

                    } else if (postType.equalsIgnoreCase("Album")) {
                        viewType = 5;
                    } else if (postType.equalsIgnoreCase("photo")) {
                        viewType = 6;

                    } else if (postType.equalsIgnoreCase("text")) {
                        viewType = 7;

                    } else if (postType.equalsIgnoreCase("checkin")) {
                        viewType = 8;

                    } else if (postType.equalsIgnoreCase("link")) {
                        viewType = 9;

                    } else if (postType.equalsIgnoreCase("fitbit")) {
                        viewType = 10;

                    } else if (postType.equalsIgnoreCase("fitspot")) {
                        viewType = 11;

                    } else if (postType.equalsIgnoreCase("goals")) {
                        viewType = 12;

                    } else if (postType.equalsIgnoreCase("group")) {
                        viewType = 13;

                    } else if (postType.equalsIgnoreCase("event")) {
                        viewType = 14;

                    } else if (postType.equalsIgnoreCase("postMessage")) {
                        viewType = 20;

                    } else if (postType.equalsIgnoreCase("video_album")) {
                        viewType = 15;
                    }
                }
            } else {
                viewType = 1;
            }
        }
        return viewType;
    }

    /**
     * Fetches a preview of the page at url through TextCrawler. When the preview has images, the
     * first one is loaded with Glide into imgView, and the play icon is shown only when the
     * canonical URL equals "m.youtube.com". With no images, both views are left as they were.
     */
    public void loadImageFromURL(String url, final ImageView imgView, final ImageView ivPlayPause) {
        TextCrawler textCrawler = new TextCrawler();

        textCrawler.makePreview(new LinkPreviewCallback() {

            @Override
            public void onPre() {
            }

            @Override
            public void onPos(SourceContent sourceContent, boolean isNull) {

                List<String> images = sourceContent.getImages();

                if (!images.isEmpty()) {
                    Glide.with(mContext)
                            .load(images.get(0))
                            .apply(GlideRequestOptions.defaultPlaceHolderOptions)
                            .into(imgView);
                    if (sourceContent.getCannonicalUrl().equalsIgnoreCase("m.youtube.com")) {
                        ivPlayPause.setVisibility(View.VISIBLE);
                    } else {
                        ivPlayPause.setVisibility(View.GONE);
                    }
                }
            }

        }, url);
    }


    /**
     * For "delete_post" or "hide_post", the post saved in selectedItem is removed and every row is
     * redrawn. Any other action posts MessageEvent(100) on the default EventBus instead. The
     * action must be non-null, since equals is called on it.
     */
    @Override
    public void onAdminActionSuccess(String action) {

        if (action.equals("delete_post") || action.equals("hide_post")) {
            // remove(Object) drops the first entry equal to selectedItem; if no entry matches, the
            // list is unchanged.
            list.remove(selectedItem);
            notifyDataSetChanged();
        } else {
            EventBus.getDefault().post(new MessageEvent(100));
        }


    }

    /**
     * Dispatches on the holder's runtime class to the matching per-type setter. Any exception
     * during binding is caught and logged, so a malformed post leaves its row partly bound instead
     * of crashing the list.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 final int position) {

        try {

            if (holder instanceof ViewHolder) {
                PostsItem item = list.get(position);
                ViewHolder genericViewHolder = (ViewHolder) holder;
                // A post with no type shows the post_type_not_define string instead of the raw
                // type.
                if (item.getPost().getPostType() == null) {
                    genericViewHolder.tvFeedType.setText(mContext.getString(R.string.post_type_not_define));
                } else {
                    genericViewHolder.tvFeedType.setText(item.getPost().getPostType());
                }

                genericViewHolder.mainItemView.setTag(genericViewHolder);

            } else if (holder instanceof ViewHolderChallenge) {
                setChallengeHolder(holder, position);
            } else if (holder instanceof ViewHolderMultiChallenge) {
                setMultiChallengeHolder(holder, position);
            } else if (holder instanceof ViewHolderVideo) {
                setVideoHolder(holder, position);
            } else if (holder instanceof ViewHolderAlbum) {
                setAlbumHolder(holder, position);
            } else if (holder instanceof ViewHolderPhoto) {
                setPhotoHolder(holder, position);
            } else if (holder instanceof ViewHolderText) {
                setTextHolder(holder, position);
            } else if (holder instanceof ViewHolderCheckIn) {
                setCheckInHolder(holder, position);
            } else if (holder instanceof ViewHolderLink) {
                setLinkHolder(holder, position);
            } else if (holder instanceof ViewHolderStatistics) {
                setStatisticsHolder(holder, position);
            } else if (holder instanceof ViewHolderFitSpot) {
                setFitSpotHolder(holder, position);
            } else if (holder instanceof ViewHolderGoals) {
                setGoalsHolder(holder, position);
            } else if (holder instanceof ViewHolderGroup) {
                setGroupHolder(holder, position);
            } else if (holder instanceof ViewHolderEvent) {
                setEventHolder(holder, position);
            } else if (holder instanceof ViewHolderPostMessage) {
                setPostMessageHolder(holder, position);
            } else if (holder instanceof LoadingViewHolder) {
                ((LoadingViewHolder) holder).progressBar.setIndeterminate(true);
            } else if (holder instanceof ViewHolderAlbumVideo) {
                setAlbumHolderVideo(holder, position);
            }
        } catch (Exception e) {
            // TAG is the field declared above; an exception with no message passes null here.
            Log.e(TAG, e.getMessage());
        }

    }

    /**
     * Required by View.OnClickListener; taps routed here have no effect.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Handles taps on highlighted words from HashTagView. Prefix '@' looks up a user by the word,
     * with any '@' removed and the result trimmed. Prefix '#' opens HashTagFeedsActivity, passing
     * "#" + text under the "hashTag" extra.
     */
    @Override
    public void onClick(HashTagView hashTagView, char prefix, String text) {

        // The whole list is redrawn before either branch runs.
        notifyDataSetChanged();

        if (prefix == '@') {
            // User profile text as 'text'
            hitHashTagUserRequest(text.replace("@", "").trim());

        } else if (prefix == '#') {
            // Hashtag is tapped as '#text'
            Intent intentHashTag = new Intent(mContext, HashTagFeedsActivity.class);
            intentHashTag.putExtra("hashTag", "#" + text);
            // mContext must be a MainActivity, because the cast runs before the check; the null
            // check covers only a null context. Request code 401 identifies this launch when the
            // result comes back.
            MainActivity activity = (MainActivity) mContext;
            if (activity != null) {
                activity.startActivityForResult(intentHashTag, 401);
            }
        }

    }
}

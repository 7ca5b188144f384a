/*
 * Lists the UserInfo members of one GymClass as child rows, each showing a full name and a profile
 * photo. Who is viewing decides whether each row's close icon is visible. On a social-user profile
 * it is hidden. When the signed-in user (the "userID" preference) owns the profile and has type 3,
 * it is shown on every row. In other cases with a profile user it appears only on the signed-in
 * user's own row, and with no profile user it is hidden. Tapping the close icon calls
 * onRemoveChild for the profile owner and onChildItemClicked for anyone else. Tapping a row opens
 * that member's profile, and manage-classes mode changes both the launch path and the row layout.
 */
package com.torvovo.fittogether.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvovo.fittogether.R;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.model.classes.GymClass;
import com.torvovo.fittogether.model.fitfeedsdata.UserInfo;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.util.List;

class ClassesChildAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private final int VIEW_TYPE_ITEM = 0, VIEW_TYPE_LOADING = 1;
    private final List<UserInfo> list;
    private final Context mContext;
    private final ChildClickListener itemClickListener;
    private final GymClass gymClass;
    /**
     * Read once from stored preferences at construction and compared case-insensitively with ids
     * as strings.
     */
    private String userId = "";
    private final User profileUser;
    private boolean isSocialUserProfile = false;
    private boolean isManageClasses = false;


    /**
     * This constructor leaves isManageClasses false, so rows use the plain layout and the normal
     * profile launch.
     */
    public ClassesChildAdapter(List<UserInfo> list, Context mContext, final ChildClickListener itemClickListener, GymClass gymClass, User profileUser, boolean isSocialUserProfile) {
        this.list = list;
        this.mContext = mContext;
        this.gymClass = gymClass;
        this.itemClickListener = itemClickListener;
        this.profileUser = profileUser;
        userId = Utilities.getInstance(mContext).getStringPreferences("userID");
        this.isSocialUserProfile = isSocialUserProfile;
    }

    public ClassesChildAdapter(List<UserInfo> list, Context mContext, final ChildClickListener itemClickListener,
                               GymClass gymClass, User profileUser, boolean isSocialUserProfile, boolean isManageClasses) {
        this.list = list;
        this.mContext = mContext;
        this.gymClass = gymClass;
        this.itemClickListener = itemClickListener;
        this.profileUser = profileUser;
        userId = Utilities.getInstance(mContext).getStringPreferences("userID");
        this.isSocialUserProfile = isSocialUserProfile;
        this.isManageClasses = isManageClasses;
    }


    @Override
    public int getItemCount() {
        return (list != null ? list.size() : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is reported as a loading row; every other entry is an item row.
        return list.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    // Replace the contents of a view
    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            final UserInfo user = list.get(position);
            ViewHolder _vh = (ViewHolder) holder;
            // The row title joins the first name and the last name with one space.
            String name = user.getFirstName() + " " + user.getLastName();
            _vh.tvTitle.setText(name);
            Util.setProfileImage(user, _vh.ivImage, mContext);

            // Every row is hidden on a social-user profile, whoever the member is.
            if (isSocialUserProfile) {
                _vh.ivClose.setVisibility(View.GONE);
            } else {
                if (profileUser != null) {
                    // Converts the profile id to a string so it can be compared with the stored
                    // userId.
                    if (userId.equalsIgnoreCase("" + profileUser.getId())) {
                        // user type 3 is a manager
                        if (profileUser.getUserType() == 3) {
                            // A manager viewing their own profile can act on every member of the
                            // class.
                            _vh.ivClose.setVisibility(View.VISIBLE);
                        } else {
                            // A non-manager profile owner sees the icon only on their own row, for
                            // example when userId "12" equals member id "12".
                            if (user.getId().equalsIgnoreCase(userId)) {
                                _vh.ivClose.setVisibility(View.VISIBLE);
                            } else {
                                _vh.ivClose.setVisibility(View.GONE);
                            }
                        }
                        Log.e("ttt", user.getId());

                    } else {
                        // On someone else's profile, only the signed-in user's own row shows the
                        // icon.
                        if (user.getId().equalsIgnoreCase(userId)) {
                            _vh.ivClose.setVisibility(View.VISIBLE);
                            Log.e("yyy", user.getId());
                        } else {
                            _vh.ivClose.setVisibility(View.GONE);
                            Log.e("sss", user.getId());
                        }
                    }
                } else {
                    // With no profile user, no row shows the icon.
                    _vh.ivClose.setVisibility(View.GONE);
                    Log.e("www", user.getId());
                }
            }

            // The listener is attached whether or not the icon is visible, and it does nothing
            // when profileUser is null.
            _vh.ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (profileUser != null) {
                        if (userId.equalsIgnoreCase("" + profileUser.getId())) {
                            // The profile owner gets a removal request; anyone else tapping their
                            // own row gets onChildItemClicked, with the same position, class and
                            // member.
                            itemClickListener.onRemoveChild(position, gymClass, user);
                        } else {
                            itemClickListener.onChildItemClicked(position, gymClass, user);
                        }
                    }

                }
            });
            _vh.mainItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Manage-classes mode opens the profile through its own launch path.
                    if (isManageClasses) {
                        Util.launchProfileFromManageClasses(mContext, user);
                    } else {
                        Util.launchProfile(mContext, user);
                    }

                }
            });
            // Stores the holder on the row view so it can be found from the view.
            _vh.mainItemView.setTag(holder);
        }
    }

    /**
     * Does nothing; row and icon taps are handled by the per-row listeners set in
     * onBindViewHolder.
     */
    @Override
    public void onClick(final View v) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater;

        // Inflate the layout according to the view type
        if (viewType == VIEW_TYPE_ITEM) {
            View view;
            // Manage-classes mode inflates its own row layout; both layouts must provide tvTitle,
            // ivImage and ivClose for ViewHolder.
            if (isManageClasses) {
                inflater = LayoutInflater.from(mContext);
                view = inflater.inflate(R.layout.manage_classes_child_item_view, parent, false);
            } else {
                inflater = LayoutInflater.from(mContext);
                view = inflater.inflate(R.layout.classes_child_item_view, parent, false);
            }
            RecyclerView.ViewHolder viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
            return viewHolder;
        }
        return null;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        public final View mainItemView;
        public final CustomTextView tvTitle;
        public final ImageView ivClose;
        public final ImageView ivImage;

        public ViewHolder(View itemView) {
            super(itemView);
            mainItemView = itemView;
            tvTitle = (CustomTextView) itemView.findViewById(R.id.tvTitle);
            ivImage = (ImageView) itemView.findViewById(R.id.ivImage);
            ivClose = (ImageView) itemView.findViewById(R.id.ivClose);
        }
    }

    /**
     * Implemented by the host, which receives the tapped row's position, its GymClass and the
     * member.
     */
    public interface ChildClickListener {
        void onChildItemClicked(int position, GymClass gymClass, UserInfo user);

        void onRemoveChild(int position, GymClass gymClass, UserInfo user);
    }
}

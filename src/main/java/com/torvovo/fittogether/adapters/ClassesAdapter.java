/*
 * Binds each GymClass into one card and builds a fresh ClassesChildAdapter for its members on
 * every bind. The adapter passes itself as the child's listener, so both remove callbacks come
 * back here and go out as the single ClickListener.onRemove. The viewer's id is read once from
 * preferences in the constructor and compared as text, ignoring case, with the profile owner's id
 * and each member's id to decide whether Join shows. profileUser, isSocialUserProfile and
 * isManageClasses are read during binding, so a change to them shows only on rows bound
 * afterwards.
 */
package com.torvovo.fittogether.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovo.fittogether.R;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.model.classes.Gym;
import com.torvovo.fittogether.model.classes.GymClass;
import com.torvovo.fittogether.model.fitfeedsdata.UserInfo;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.util.List;

/**
 * Lists the classes of a gym or trainer profile: activity and icon, trainer, date and time, the
 * booked places, a Join button and the members (ClassesChildAdapter). The icon is the activity's
 * 1-based id taken as a position in the images array.
 */
public class ClassesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ClassesChildAdapter.ChildClickListener {

    /**
     * Activity ids start at 1 and TypedArray positions at 0, so id 3 picks images[2].
     */
    private final int FIRST_INDEX = 1;
    private final List<GymClass> list;
    private final Context mContext;
    private final ClickListener itemClickListener;
    private final TypedArray images;
    /**
     * The signed-in viewer's id as stored in preferences, compared in canJoin.
     */
    private final String userId;
    private User profileUser;
    private boolean isSocialUserProfile = false;
    private boolean isManageClasses = false;

    public ClassesAdapter(List<GymClass> list, Context context, ClickListener itemClickListener, TypedArray images, User profileUser) {
        this.list = list;
        this.mContext = context;
        this.itemClickListener = itemClickListener;
        this.images = images;
        this.profileUser = profileUser;
        userId = Utilities.getInstance(context).getStringPreferences("userID");
    }

    /**
     * For the gym manager's own class list: no Join button, and members open through
     * Util.launchProfileFromManageClasses.
     */
    public ClassesAdapter(List<GymClass> list, Context context, ClickListener itemClickListener, TypedArray images, User profileUser, boolean isManageClasses) {
        this(list, context, itemClickListener, images, profileUser);
        this.isManageClasses = isManageClasses;
    }

    /**
     * The owner of the classes shown; members rows decide from it who may be removed.
     */
    public void setProfileUser(User profileUser) {
        this.profileUser = profileUser;
    }

    /**
     * On a social user's profile the classes are only shown: no Join button and no remove icon.
     */
    public void setIsSocialUserProfile(boolean isSocialUserProfile) {
        this.isSocialUserProfile = isSocialUserProfile;
    }

    @Override
    public int getItemCount() {
        // A null list shows as no rows.
        return list != null ? list.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            final GymClass gymClass = list.get(position);
            ViewHolder itemHolder = (ViewHolder) holder;

            if (gymClass.getActivity() != null) {
                itemHolder.tvTitle.setText(gymClass.getActivity().getName());
                // A null id becomes -1, which falls through to the placeholder.
                int index = gymClass.getActivity().getId() == null ? -1 : gymClass.getActivity().getId() - FIRST_INDEX;
                // A null array or an id past the array's end also gets the placeholder, so an
                // activity id with no icon never indexes out of range.
                if (images != null && index >= 0 && index < images.length()) {
                    itemHolder.ivImage.setImageResource(images.getResourceId(index, R.drawable.ic_activity_placeholder));
                } else {
                    itemHolder.ivImage.setImageResource(R.drawable.ic_activity_placeholder);
                }
            } else {
                // Rows are recycled, so the empty branches must reset text and icon left by the
                // previous class.
                itemHolder.tvTitle.setText("");
                itemHolder.ivImage.setImageResource(R.drawable.ic_activity_placeholder);
            }

            User trainer = gymClass.getTrainer();
            if (trainer != null) {
                String trainerName = mContext.getString(R.string.str_class_trainer) + trainer.getFirstName() + " " + trainer.getLastName();
                itemHolder.tvTrainerName.setText(trainerName);
                itemHolder.tvTrainerName.setVisibility(View.VISIBLE);
            } else {
                // Without a trainer the line is hidden rather than left with a previous row's
                // name.
                itemHolder.tvTrainerName.setVisibility(View.GONE);
            }

            // The class's own record (date, time, length, places) comes under the "gym" key.
            Gym classData = gymClass.getGym();
            if (classData != null) {
                // Date and time are joined with two spaces, and a known duration adds, for
                // example, "  (45 min)".
                String time = classData.getClassDate() + "  " + classData.getClassTime();
                if (classData.getDuration() != null) {
                    time = time + "  (" + classData.getDuration() + " min)";
                }
                itemHolder.tvTime.setText(time);
                // For example 4 booked of 10 places shows "4/10 booked".
                int booked = gymClass.getBookCount() == null ? 0 : gymClass.getBookCount();
                // A null booked count or null total becomes 0, so the text never shows "null".
                String slots = booked + "/" + (classData.getTotalSlot() == null ? 0 : classData.getTotalSlot())
                        + " " + mContext.getString(R.string.str_class_booked);
                itemHolder.tvSlots.setText(slots);
            } else {
                itemHolder.tvTime.setText("");
                itemHolder.tvSlots.setText("");
            }

            // Visibility is recomputed on every bind from the current flags and members; the click
            // listener is set either way.
            itemHolder.tvJoin.setVisibility(canJoin(gymClass) ? View.VISIBLE : View.GONE);
            itemHolder.tvJoin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Join hands the whole class to the host, which carries out the joining.
                    itemClickListener.onItemClicked(gymClass);
                }
            });

            // A new child adapter per bind takes the current owner and flags, so the member rows
            // match this row's class and the latest setter values.
            ClassesChildAdapter childAdapter = new ClassesChildAdapter(gymClass.getUsers(), mContext, this, gymClass,
                    profileUser, isSocialUserProfile, isManageClasses);
            itemHolder.rvMembers.setAdapter(childAdapter);
        }
    }

    /**
     * Join is offered to a viewer who is not the owner of the classes and not already a member.
     */
    private boolean canJoin(GymClass gymClass) {
        // Checks run in order: view-only modes, then the owner viewing their own classes, then
        // existing membership; any match hides Join.
        if (isSocialUserProfile || isManageClasses) {
            return false;
        }
        // "" + turns the owner's id into text so it can be compared with the stored preference
        // string.
        if (profileUser != null && userId.equalsIgnoreCase("" + profileUser.getId())) {
            return false;
        }
        if (gymClass.getUsers() != null) {
            for (UserInfo member : gymClass.getUsers()) {
                // Null member entries are skipped.
                if (member != null && userId.equalsIgnoreCase(member.getId())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * A viewer's tap on the remove icon of their own row: they leave the class.
     */
    @Override
    public void onChildItemClicked(int position, GymClass gymClass, UserInfo user) {
        // Leaving and removing both reach the host as onRemove; the child's position is not passed
        // on.
        itemClickListener.onRemove(gymClass, user);
    }

    /**
     * The owner's tap on a member's remove icon.
     */
    @Override
    public void onRemoveChild(int position, GymClass gymClass, UserInfo user) {
        itemClickListener.onRemove(gymClass, user);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.classes_item_view, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // The layout manager is set once per holder here rather than per bind, since the nested
        // RecyclerView keeps it across recycling.
        holder.rvMembers.setLayoutManager(new LinearLayoutManager(mContext));
        return holder;
    }

    public interface ClickListener {
        void onItemClicked(GymClass gymClass);

        void onRemove(GymClass gymClass, UserInfo userInfo);
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView ivImage;
        public final CustomTextView tvTitle;
        public final CustomTextView tvTrainerName;
        public final CustomTextView tvTime;
        public final CustomTextView tvSlots;
        public final CustomTextView tvJoin;
        public final RecyclerView rvMembers;

        public ViewHolder(View view) {
            super(view);
            ivImage = view.findViewById(R.id.ivImage);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvTrainerName = view.findViewById(R.id.tvTrainerName);
            tvTime = view.findViewById(R.id.tvTime);
            tvSlots = view.findViewById(R.id.tvSlots);
            tvJoin = view.findViewById(R.id.tvJoin);
            rvMembers = view.findViewById(R.id.rvMembers);
        }
    }
}

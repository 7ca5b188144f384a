/*
 * Lists disabled accounts, each with a role label, name, profile image and Enable button, in
 * either a list layout or a card layout chosen at construction. Enabling needs stored admin
 * credentials from Util.getUserActionData. If no password is stored, a dialog first asks for an
 * email and password; then an enable_account request goes out through ApiManager. When that
 * request succeeds, the enabled user's row is found again and removed. A scroll listener asks
 * OnLoadMoreListener for more pages, and setLoaded must be called after each page arrives to allow
 * the next request.
 */
package com.torvovo.fittogether.adapters;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvovo.fittogether.R;
import com.torvovo.fittogether.hashtag.views.HashTagEditText;
import com.torvovo.fittogether.interfaces.OnAdminActionSuccessListener;
import com.torvovo.fittogether.interfaces.OnLoadMoreListener;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.model.datamodel.UserActions;
import com.torvovo.fittogether.presentation.managers.ApiManager;
import com.torvovo.fittogether.utilities.Constants;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.widgets.CustomEditText;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.util.List;

public class DisabledAccountsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener, Constants, OnAdminActionSuccessListener {

    private final List<User> list;
    private final Context mContext;
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * How many rows may remain beyond the last visible one before another page is requested.
     */
    private final int visibleThreshold = 20;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * isLoading blocks repeated load requests until setLoaded clears it; isListView also decides
     * what tapping the image or name does.
     */
    private boolean isLoading, isListView;
    /**
     * selectedItem is the index of the row to remove after a successful enable, or -1 when there
     * is none.
     */
    private int lastVisibleItem, totalItemCount, loaderView, itemLayoutView, selectedItem = -1;
    private Dialog progressDialog;

    public DisabledAccountsAdapter(RecyclerView recyclerView, List<User> list, Context context, boolean isList) {
        this.list = list;
        this.mContext = context;
        this.isListView = isList;
        if(isList) {
            itemLayoutView = R.layout.disabled_account_list_item_view;
            loaderView = R.layout.item_loading;
        }else {
            itemLayoutView = R.layout.suggested_friend_item_view;
            loaderView = R.layout.item_loading_horizontal;
        }
        // The RecyclerView must already have a LinearLayoutManager when the adapter is built;
        // otherwise the cast fails or the scroll callback reaches a null manager.
        final LinearLayoutManager layoutManager = (LinearLayoutManager)
                recyclerView.getLayoutManager();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // Example: with 30 items and the last visible row at position 12, 30 <= 12 + 20
                // triggers a load. isLoading is set even when no listener is registered, so no
                // later request fires until setLoaded runs.
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    isLoading = true;
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry becomes a loading row, inflated from the loader layout chosen in the
        // constructor.
        return list.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        if (holder instanceof ViewHolder) {
            final User user = list.get(position);
            final ViewHolder itemHolder = (ViewHolder) holder;
            // User types 1, 2 and 3 map to the social user, trainer and manager labels. Any other
            // value leaves tvTitle unchanged, so a recycled row keeps the previous user's label.
            if (user.getUserType() == 1) {
                itemHolder.tvTitle.setText(mContext.getString(R.string.social_user));
            }else if (user.getUserType() == 2) {
                itemHolder.tvTitle.setText(mContext.getString(R.string.trainer));
            }else if (user.getUserType() == 3) {
                itemHolder.tvTitle.setText(mContext.getString(R.string.manager));
            }
            itemHolder.tvName.setText(user.getFullName());
            Util.setProfileImage(user, itemHolder.ivImage, mContext);
            // The add-friend button is relabelled Enable for every row.
            itemHolder.tvAddFriend.setText("Enable");
            itemHolder.tvAddFriend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Credentials are read when the button is tapped, so ones saved earlier
                    // through the dialog are reused without asking again. The position passed on
                    // is the one captured at this bind.
                    UserActions userActionData = Util.getUserActionData(mContext);
                    if(userActionData ==  null || TextUtils.isEmpty(userActionData.getPassword())) {
                        showPasswordDialog(position);
                    }else {
                        performAdminActions(position, userActionData);
                    }
                }
            });
            itemHolder.ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In list mode a tap shows the enlarged profile image; in the card layout it
                    // opens the user's profile. The name handler below does the same.
                    if(isListView) {
                        Util.showProfileImage(user, mContext);
                    }else {
                        Util.launchProfile(mContext, user);
                    }

                }
            });
            itemHolder.tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(isListView) {
                        Util.showProfileImage(user, mContext);
                    }else {
                        Util.launchProfile(mContext, user);
                    }

                }
            });
            itemHolder.mainItemView.setTag(itemHolder);
        }
    }

    @Override
    public void onClick(View v) {
        ViewHolder holder = (ViewHolder) v.getTag();
        int position = holder.getAdapterPosition();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (viewType == VIEW_TYPE_ITEM) {
            View view = inflater.inflate(itemLayoutView, parent, false);
            ViewHolder holder = new ViewHolder(view);
            view.setTag(holder);
            holder.mainItemView.setOnClickListener(this);
            return holder;

        } else if (viewType == VIEW_TYPE_LOADING) {
            View view = inflater.inflate(loaderView, parent, false);
            return new LoadingViewHolder(view);
        }
        return null;
    }

    /**
     * The owner calls this once a requested page has been added; it re-enables the
     * scroll-triggered load.
     */
    public void setLoaded() {
        isLoading = false;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        public final View mainItemView;
        public final CustomTextView tvName, tvTitle, tvAddFriend,  tvRemove;
        public final ImageView ivImage;

        public ViewHolder(View view) {
            super(view);
            mainItemView = view;
            tvName = view.findViewById(R.id.tvName);
            ivImage = view.findViewById(R.id.ivImage);
            tvAddFriend = view.findViewById(R.id.tvAddFriend);
            tvRemove = view.findViewById(R.id.tvRemove);
            tvTitle = view.findViewById(R.id.tvTitle);
        }
    }

    /**
     * Holds the inflated loader layout; nothing is bound to it.
     */
    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View view) {
            super(view);
        }
    }


    private void performAdminActions(int position, UserActions mUserActions) {
        // The numeric id is turned into a string by concatenation.
        // The enabled user's row is looked up again when its own response arrives, so
        // onAdminActionSuccess removes that row.
        final User user = list.get(position);
        String userID = ""+user.getId();
        // Each request gets its own listener, so selectedItem is set only when that request
        // succeeds.
        new ApiManager(mContext).hitAdminActionsRequest(mUserActions, userID, "enable_account", new OnAdminActionSuccessListener() {
            @Override
            public void onAdminActionSuccess(String type) {
                selectedItem = list.indexOf(user);
                DisabledAccountsAdapter.this.onAdminActionSuccess(type);
            }
        });
    }

    /**
     * Asks for admin credentials. Invalid input shows a toast and keeps the dialog open; valid
     * input runs the enable action for the given position and then closes the dialog.
     */
    private void showPasswordDialog(int position) {
        try {
            final androidx.appcompat.app.AlertDialog alertDialog;
            androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder;
            alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(mContext, R.style.AlertDialog);
            alertDialog = alertDialogBuilder.create();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            View view = inflater.inflate(R.layout.fitfeeds_admin_password, null);
            HashTagEditText mTagEditText = view.findViewById(R.id.etMessage);
            CustomTextView tvSubmit = view.findViewById(R.id.tvSubmit);
            CustomEditText etEmail = view.findViewById(R.id.etEmail);
            CustomEditText etPassword = view.findViewById(R.id.etPassword);
            CheckBox cbRememberMe = view.findViewById(R.id.cbRememberMe);
            alertDialog.setView(view);
            alertDialog.show();
            tvSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String email = etEmail.getText().toString().trim();
                    String password = etPassword.getText().toString().trim();
                    boolean isRememberMe = cbRememberMe.isChecked();
                    // The checks run in order: email format first, then a trimmed password of at
                    // least 6 characters.
                    if (!Util.isValidEmail(email)) {
                        Util.showToastMsg(mContext.getString(R.string.strValidEmail));
                    } else if (password.length() < 6) {
                        Util.showToastMsg(mContext.getString(R.string.strValidPasswordMin));
                    } else {
                        UserActions userActions = new UserActions();
                        // With Remember me checked, the credentials are saved and the saved object
                        // is used. Otherwise the stored data is loaded and given this email and
                        // password without calling saveUserActionData.
                        if(isRememberMe) {
                            userActions = Util.saveUserActionData(mContext, email, password);
                        }else {
                            userActions = Util.getUserActionData(mContext);
                            userActions.setEmail(email);
                            userActions.setPassword(password);
                        }
                        Util.hideKeyboard(mContext, etEmail);
                        performAdminActions(position, userActions);
                        alertDialog.dismiss();
                    }
                }
            });
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }

    /**
     * list is the reference passed to the constructor, so clearing it also empties the caller's
     * list.
     */
    public void clearAdapter() {
        list.clear();
        notifyDataSetChanged();
    }


    @Override
    public void onAdminActionSuccess(String type) {
        // -1 means the enabled user is no longer in the list. The action type is ignored.
        if(selectedItem != -1) {
            // selectedItem is not reset after removal; the next successful request sets it again
            // through performAdminActions.
            list.remove(selectedItem);
            notifyDataSetChanged();
        }
    }
}

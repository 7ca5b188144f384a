/*
 * Lists contacts in a RecyclerView for inviting, with a loading row for any null entry and a
 * selection mode that swaps each row's invite label for a selection circle. In normal mode the
 * invite label reports its contact to the ClickListener; in selection mode a row tap flips the
 * contact's selected flag, reports the position and redraws every row. setFilter installs a new
 * list, which callers can build with getFilteredList by matching a query against each contact's
 * name, first phone number and first email.
 */
package com.torvovo.fittogether.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.interfaces.OnLoadMoreListener;
import com.torvovo.fittogether.model.classes.Contacts;
import com.torvovo.fittogether.utilities.Constants;
import com.torvovo.fittogether.utilities.GlideRequestOptions;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.widgets.CustomTextView;
import com.tomash.androidcontacts.contactgetter.entity.Email;
import com.tomash.androidcontacts.contactgetter.entity.PhoneNumber;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class InviteContactsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, Constants {


    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * Until setFilter runs this is the same object the constructor received, so clearAdapter then
     * empties the caller's list too; after setFilter it is a private copy.
     */
    private List<Contacts> list;
    private final Context mContext;
    private final ClickListener itemClickListener;
    /**
     * Read at bind time and inside row taps; setSelectionEnabled changes it and redraws all rows
     * so the mode switch shows at once.
     */
    private boolean isSelectionEnabled = false;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean isLoading;


    public interface ClickListener {
        void onItemClicked(Contacts contact);

        void onItemSelected(int position);
    }

    public InviteContactsAdapter(RecyclerView view, final List<Contacts> list, Context context, ClickListener itemClickListener) {
        this.list = list;
        this.mContext = context;
        this.itemClickListener = itemClickListener;
    }

    public void clearAdapter() {
        // Clears in place and redraws; a null list makes this throw NullPointerException.
        list.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns originalContactList itself when query is empty, otherwise a new list of matching
     * contacts in their original order; query must not be null.
     */
    public List<Contacts> getFilteredList(List<Contacts> originalContactList, String query) {
        List<Contacts> filteredList = new ArrayList<>();
        if (!query.isEmpty()) {
            for (Contacts contact : originalContactList) {
                // The search text joins full name, first phone and first email without separators,
                // so a query can match across the joins: name "Ann" with phone "555" gives
                // "Ann555", which the query "n5" matches.
                String word = "";
                String displayName = contact.getNameData().getFullName();

                if (!TextUtils.isEmpty(displayName))
                    word += displayName;

                // getPhoneList and getEmailList are dereferenced directly, so each contact must
                // supply non-null lists, possibly empty.
                List<PhoneNumber> phoneNumbers = contact.getPhoneList();
                if (!phoneNumbers.isEmpty()) {
                    String mobileNumber = phoneNumbers.get(0).getMainData();
                    if (!TextUtils.isEmpty(mobileNumber))
                        word += mobileNumber;
                }
                List<Email> emailList = contact.getEmailList();
                if (!emailList.isEmpty()) {
                    String email = emailList.get(0).getMainData();
                    if (!TextUtils.isEmpty(email))
                        word += email;
                }

                // Both sides are lowercased before Util.containsIgnoreCase, e.g. query "ANN"
                // against "Ann555" is passed as "ann" and "ann555".
                if (Util.containsIgnoreCase(word.toLowerCase(), query.toLowerCase())) {
                    filteredList.add(contact);
                }
            }

            originalContactList = filteredList;

        }
        return originalContactList;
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
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            final ViewHolder viewHolder = (ViewHolder) holder;
            final Contacts contact = list.get(position);

            String displayName = contact.getNameData().getFullName();
            List<PhoneNumber> phoneNumbers = contact.getPhoneList();
            List<Email> emailList = contact.getEmailList();

            viewHolder.tvName.setText(displayName);

            // Only the first phone and email are shown; a missing one hides its line with GONE,
            // and VISIBLE is set again otherwise because a recycled holder may arrive hidden.
            if (phoneNumbers.isEmpty()) {
                viewHolder.tvPhone.setVisibility(View.GONE);
            } else {
                PhoneNumber phoneNumber = phoneNumbers.get(0);
                viewHolder.tvPhone.setVisibility(View.VISIBLE);
                viewHolder.tvPhone.setText(phoneNumber.getMainData());
            }
            if (emailList.isEmpty()) {
                viewHolder.tvEmail.setVisibility(View.GONE);
            } else {
                Email email = emailList.get(0);
                viewHolder.tvEmail.setVisibility(View.VISIBLE);
                viewHolder.tvEmail.setText(email.getMainData());
            }

            Uri contactPhotoUri = contact.getPhotoUri();
            // With a photo, Glide loads it with the placeholder options and any exception is only
            // logged; without one, clear cancels pending loads and removes an image a recycled
            // holder may still show from an earlier contact.
            if (contactPhotoUri != null) {
                try {
                    Glide.with(mContext)
                            .load(contactPhotoUri)
                            .apply(GlideRequestOptions.defaultThumbnailPlaceHolderOptions)
                            .into(viewHolder.ivImage);
                } catch (Exception ex) {
                    Log.e("Exception", ex.getMessage());
                }
            } else {
                Glide.with(mContext).clear(viewHolder.ivImage);
            }

            // The closure captures the bound position and looks the contact up again at tap time,
            // so it reports whatever entry then sits at that index.
            viewHolder.tvInvite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemClickListener.onItemClicked(list.get(position));
                }
            });
            // Selection mode hides the invite label and shows ivSelect with the filled or empty
            // circle from the contact's selected flag; normal mode reverses the visibility.
            if (isSelectionEnabled) {
                viewHolder.tvInvite.setVisibility(View.GONE);
                viewHolder.ivSelect.setVisibility(View.VISIBLE);
                if (contact.isSelected())
                    viewHolder.ivSelect.setImageResource(R.drawable.ic_circle_contact_selected);
                else
                    viewHolder.ivSelect.setImageResource(R.drawable.ic_circle_contact);

            } else {
                viewHolder.tvInvite.setVisibility(View.VISIBLE);
                viewHolder.ivSelect.setVisibility(View.GONE);

            }
            // Replaces the row listener set in onCreateViewHolder, and taps outside selection mode
            // do nothing; for an unselected contact at position 3, a tap marks it selected, calls
            // onItemSelected(3), then redraws so its circle shows filled.
            viewHolder.mainItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isSelectionEnabled) {
                        list.get(position).setSelected(!list.get(position).isSelected());
                        itemClickListener.onItemSelected(position);
                        notifyDataSetChanged();
                    }
                }
            });
            viewHolder.mainItemView.setTag(viewHolder);
        }
    }

    @Override
    public void onClick(View v) {
        InviteContactsAdapter.ViewHolder vHolder = (InviteContactsAdapter.ViewHolder) v.getTag();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        InviteContactsAdapter.ViewHolder vHolder = null;
        LayoutInflater inflater = LayoutInflater.from(mContext);

        // Item rows and the item_loading layout are inflated into parent without attaching; a type
        // matching neither returns null.
        if (viewType == VIEW_TYPE_ITEM) {
            view = inflater.inflate(R.layout.invite_contacts_list_item_view, parent, false);
            vHolder = new InviteContactsAdapter.ViewHolder(view);
            view.setTag(vHolder);
            vHolder.mainItemView.setOnClickListener(this);

            return vHolder;

        } else if (viewType == VIEW_TYPE_LOADING) {
            view = inflater.inflate(R.layout.item_loading, parent, false);
            return new InviteContactsAdapter.LoadingViewHolder(view);
        }
        return null;
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        private final CustomTextView tvName;
        private final CustomTextView tvPhone;
        private final CustomTextView tvEmail;
        private final CustomTextView tvInvite;
        private final CircleImageView ivImage;
        private final View mainItemView;
        private final ImageView ivSelect;

        public ViewHolder(View itemView) {
            super(itemView);
            mainItemView = itemView;
            tvName = mainItemView.findViewById(R.id.tvName);
            tvPhone = mainItemView.findViewById(R.id.tvPhone);
            tvEmail = mainItemView.findViewById(R.id.tvEmail);
            ivImage = mainItemView.findViewById(R.id.ivImage);
            tvInvite = mainItemView.findViewById(R.id.tvInvite);
            ivSelect = mainItemView.findViewById(R.id.ivSelect);
        }
    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void setFilter(List<Contacts> contactRecentList) {
        // Copies the given entries into a fresh list, so later changes to the argument do not
        // reach the adapter, then redraws every row.
        list = new ArrayList<>();
        list.addAll(contactRecentList);
        notifyDataSetChanged();
    }


    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setLoaded() {
        isLoading = false;
    }

    public void setSelectionEnabled(boolean selectionEnabled) {
        isSelectionEnabled = selectionEnabled;
        notifyDataSetChanged();
    }
}

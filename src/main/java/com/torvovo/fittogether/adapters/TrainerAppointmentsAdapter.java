/*
 * Shows a trainer's appointments, one row each with date, formatted day, a description built from
 * the appointment, and the creator's name. Tapping the creator's name opens the creator's profile,
 * and a long press reports the row's position to ClickListener.onItemLongClicked. Rows are read
 * from the list as given and never changed by the adapter.
 */
package com.torvovo.fittogether.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torvovo.fittogether.R;
import com.torvovo.fittogether.model.appmodels.User;
import com.torvovo.fittogether.model.profileabout.TrainerAppointment;
import com.torvovo.fittogether.model.profileabout.TrainerAppointments;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.widgets.CustomTextView;

import java.util.List;

public class TrainerAppointmentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {

    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    private final List<TrainerAppointment> list;
    private final Context mContext;
    private final ClickListener itemClickListener;

    public TrainerAppointmentsAdapter(List<TrainerAppointment> list, Context mContext, ClickListener itemClickListener) {
        this.list = list;
        this.mContext = mContext;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        return (list.get(position) == null) ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }


    @Override
    @SuppressLint("RecyclerView")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            TrainerAppointment item = list.get(position);
            ViewHolder mHolder = (ViewHolder) holder;
            mHolder.tvDate.setText(item.getDate());
            TrainerAppointments appointment = item.getAppointments();
            // The day text comes from the item's date format value run through the shared
            // chat-bubble date formatter.
            String day = Util.getChatBubbleDateFormat(item.getDateFormat());

            mHolder.tvDay.setText(day);

            // The description is the title plus "- " plus the location, or plus the description
            // when the location is null. For example, "Yoga" at "Hall" gives "Yoga- Hall". A null
            // appointment clears the text so a reused view does not show the previous row's text.
            if(appointment!=null){
                String location = appointment.getLocation();
                String title = appointment.getTitle();
                String description = appointment.getDescription();
                String desc = title;
                if(location!=null){
                    desc = desc +"- "+location;
                }else {
                    desc = desc+"- "+description;
                }
                mHolder.tvDescription.setText(desc);
            }else {
                mHolder.tvDescription.setText("");
            }

          // Final so the click listener below can open this row's creator.
          final User account = item.getAccount();
          if(account!=null){
              String firstName = item.getAccount().getFirstName();
              String lastName = item.getAccount().getLastName();
              // With no last name only the first name is shown, so first name "A" with last name
              // "B" gives "A B", while a null last name gives just "A".
              if(lastName!=null){
                  String name = firstName + " " + lastName;
                  mHolder.tvCreateBy.setText(name);
              }else {
                  mHolder.tvCreateBy.setText(firstName);
              }
          }else {
              // Cleared so a recycled view does not keep a previous row's creator.
              mHolder.tvCreateBy.setText("");
          }

            mHolder.tvCreateBy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Util.launchProfile(mContext, account);
                }
            });

            // Returning false leaves the long press unconsumed, so the view's normal click
            // handling still runs when the touch ends.
            mHolder.mainItemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Reports the position captured when this row was bound.
                    itemClickListener.onItemLongClicked(position);
                    return false;
                }
            });

            mHolder.mainItemView.setTag(mHolder);
        }
    }

    @Override
    public void onClick(View v) {
        ViewHolder holder = (ViewHolder) v.getTag();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == VIEW_TYPE_ITEM) {
            // Only item rows get a layout; each holder is tagged on its root so click handlers can
            // find it.
            View view = LayoutInflater.from(mContext).inflate(R.layout.appointment_item_view, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
            viewHolder.mainItemView.setOnClickListener(this);
            return viewHolder;

        }
        return null;
    }


    public interface ClickListener {
        void onItemLongClicked(int position);
    }

    /**
     * Caches the row's text views so binding does not repeat the view lookups.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {

        public final CustomTextView tvCreateBy;
        public final CustomTextView tvDescription;
        public final CustomTextView tvDate;
        public final CustomTextView tvDay;
        public final View mainItemView;

        public ViewHolder(View view) {
            super(view);
            mainItemView = view;
            tvDate = (CustomTextView) view.findViewById(R.id.tvDate);
            tvDescription = (CustomTextView) view.findViewById(R.id.tvDescription);
            tvDay = (CustomTextView) view.findViewById(R.id.tvDay);
            tvCreateBy = (CustomTextView) view.findViewById(R.id.tvCreateBy);
        }
    }

}

/*
 * Turns a list of notification items into RecyclerView rows and handles what happens when the user
 * taps them. A null entry in the list becomes a bare ProgressBar loading row. Every other entry is
 * sent, by its getType() value, to one of the set* methods, which fill the shared ViewHolder and
 * attach click listeners. Accept and reject taps call a hit* method. That method checks
 * connectivity, shows the one shared loading dialog and sends an asynchronous Retrofit call; when
 * a response arrives it removes the tapped row from the list. Other taps open profile or post
 * fragments through MainActivity, so the context must be that activity.
 */
package com.torvovo.fittogether.adapters;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.model.notifications.NotificationItems;
import com.torvovo.fittogether.network.ApiInterface;
import com.torvovo.fittogether.presentation.activities.MainActivity;
import com.torvovo.fittogether.presentation.fragments.FitFeedsPostViewFragment;
import com.torvovo.fittogether.presentation.fragmenttabs.UserProfileTabsFragment;
import com.torvovo.fittogether.utilities.GlideRequestOptions;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationsAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * RecyclerView view types returned by getItemViewType, which is separate from the notification
     * types below even though both use the value 1.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int VIEW_TYPE_LOADING = 1;
    /**
     * Values compared against item.getType() in onBindViewHolder; any other value falls through to
     * setDefaultNotificationRequest.
     */
    private final int NOTIFICATION_FRIEND_REQUEST = 1;
    private final int NOTIFICATION_EVENT_INVITE = 2;
    private final int NOTIFICATION_ITEM = 3;
    private final int NOTIFICATION_GROUP_REQUEST = 4;
    /**
     * Labels written into tvReply: the post and profile branches use "See" and the comment and
     * mention branches use "Reply".
     */
    private final String strSee = "See";
    private final String strReply = "Reply";
    private final Context mContext;
    /**
     * One dialog serves every request from this adapter; each hit* method shows it just before
     * sending, and both callbacks dismiss it.
     */
    private final Dialog progressBar;
    private final ClickListener itemClickListener;
    /**
     * May hold null entries, which render as loading rows; the network callbacks remove entries
     * from it by index.
     */
    private List<NotificationItems> list;

    /**
     * The list reference is kept as given, not copied, so removals and clearAdapter change the
     * caller's list until setFilter replaces it. The loading dialog is built once here from the
     * context.
     */
    public NotificationsAdapter2(List<NotificationItems> notifications, Context context,
                                 ClickListener itemClickListener) {
        this.list = notifications;
        this.mContext = context;
        this.itemClickListener = itemClickListener;
        progressBar = Util.loadingDialog(mContext);
    }


    @Override
    public int getItemViewType(int position) {
        // A null entry, for example one appended at the end while more items load, gets the
        // loading view type; every non-null entry is a normal item.
        return list.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        View view;
        // Only item rows inflate the layout. The root view doubles as mainItemView and gets the
        // adapter itself as its first click listener.
        if (type == VIEW_TYPE_ITEM) {
            view = LayoutInflater.from(mContext).inflate(R.layout.notifications_item_view, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
            viewHolder.mainItemView.setOnClickListener(this);
            return viewHolder;
        }
        // RecyclerView.ViewHolder is abstract, so the loading row wraps a plain ProgressBar in an
        // empty anonymous subclass.
        return new RecyclerView.ViewHolder(new ProgressBar(mContext)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
        // The loading holder is not a ViewHolder, so loading rows skip all binding.
        if (holder instanceof ViewHolder) {
            final NotificationItems item = list.get(position);
            final ViewHolder viewHolder = (ViewHolder) holder;
            // Holders are recycled, so listeners from the previous item are reset first.
            // setOnClickListener makes a view clickable even when given null, which is why
            // setClickable(false) must come after it. Only setNotificationRequest gives the name
            // and image listeners again; every other type leaves them inert.
            viewHolder.mainItemView.setOnClickListener(this);
            viewHolder.tvName.setOnClickListener(null);
            viewHolder.tvName.setClickable(false);
            viewHolder.ivImage.setOnClickListener(null);
            viewHolder.ivImage.setClickable(false);
            // Each branch fills the same views and sets visibility for the action layout and the
            // reply label, so every branch must set all of them to avoid showing state left from a
            // recycled row.
            switch (item.getType()) {
                case NOTIFICATION_FRIEND_REQUEST:
                    setFriendsRequest(viewHolder, item);
                    break;
                case NOTIFICATION_EVENT_INVITE:
                    setEventRequest(viewHolder, item);
                    break;
                case NOTIFICATION_ITEM:
                    setNotificationRequest(viewHolder, item);
                    break;
                case NOTIFICATION_GROUP_REQUEST:
                    setGroupJoinRequest(viewHolder, item);
                    break;
                default:
                    setDefaultNotificationRequest(viewHolder, item);
                    break;
            }
            // The tag is set again after binding so the root view's tag always points at its
            // current holder.
            viewHolder.mainItemView.setTag(viewHolder);
        }
    }

    /**
     * Sends the accept or reject choice for an appointment. Without a connection it only shows a
     * toast, and neither the dialog nor the request starts. The position is the adapter position
     * read at tap time. Any HTTP response, successful or not, removes that row, because
     * response.isSuccessful() is not checked here.
     */
    private void hitAcceptOrRejectAppointmentRequest(final int position, String inviteId, final String status) {
        if (!Util.isConnectingToInternet(mContext)) {
            Util.showToastMsg(mContext, "Please make sure your device is connected with internet.");
            return;
        }
        progressBar.show();
        // The user id sent with every request comes from the stored "fitbit_id" preference.
        final String fitbitId = Utilities.getInstance(mContext).getStringPreferences(
                "fitbit_id");
        ApiInterface apiInterface = AppController.getApiService();
        Call<Object> call = apiInterface.acceptOrRejectAppointmentResponse(
                fitbitId, inviteId, status);

        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                progressBar.dismiss();
                try {
                    // List.remove(int) removes by index, so a position that is out of range,
                    // including RecyclerView's -1, throws and is only logged.
                    list.remove(position);
                    // The whole list is redrawn rather than one removed item, so rows after the
                    // removed one rebind with their new positions.
                    notifyDataSetChanged();
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                // On failure the row stays in place and the user sees a toast; the dialog is
                // dismissed on both paths so it never stays open.
                progressBar.dismiss();
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(mContext, "Something went wrong, server not responding");
            }
        });

    }

    /**
     * Sends a challenge answer. The notification's numeric id goes out as the request id and the
     * notification id string goes out as the invite id. The caller passes the raw notification id,
     * not the cleaned copy made in setNotificationRequest, so only newlines are removed here.
     */
    private void hitAcceptOrRejectChallengeRequest(final int position, int requestId, String inviteId, final String status) {
        if (!Util.isConnectingToInternet(mContext)) {
            Util.showToastMsg(mContext, "Please make sure your device is connected with internet.");
            return;
        }
        // A null invite id would throw here, before the dialog is shown.
        inviteId = inviteId.replace("\n", "");
        progressBar.show();
        final String fitbitId = Utilities.getInstance(mContext).getStringPreferences(
                "fitbit_id");
        // The int is turned into its decimal string before encoding; for example 42 becomes "42"
        // and then goes through Util.base64Encode.
        String baseRequestId = Util.base64Encode("" + requestId);
        ApiInterface apiInterface = AppController.getApiService();
        Call<String> call = apiInterface.acceptOrRejectChallengeInviteResponse(
                fitbitId, inviteId, baseRequestId, status);

        // As with appointments, any HTTP response removes the row and refreshes.
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                progressBar.dismiss();
                try {
                    list.remove(position);
                    notifyDataSetChanged();
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                progressBar.dismiss();
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(mContext, "Something went wrong, server not responding");
            }
        });

    }

    /**
     * Answers an event invite. setEventRequest passes the event's own id, which is encoded from
     * its decimal string the same way as in the other requests.
     */
    private void hitAcceptOrRejectEventsRequest(final int position, int inviteId, boolean isAccept) {
        if (!Util.isConnectingToInternet(mContext)) {
            Util.showToastMsg(mContext, "Please make sure your device is connected with internet.");
            return;
        }
        progressBar.show();
        final String fitbitId = Utilities.getInstance(mContext).getStringPreferences("fitbit_id");
        String base64Id = Util.base64Encode(inviteId + "");

        Call<String> call;
        // Both branches call the same endpoint; only the status text differs, taken from the
        // accept and reject string resources.
        if (isAccept) {
            call = AppController.getApiService().acceptOrRejectEventInviteResponse(fitbitId, base64Id, mContext.getString(R.string.accept));
        } else {
            call = AppController.getApiService().acceptOrRejectEventInviteResponse(fitbitId, base64Id, mContext.getString(R.string.reject));
        }

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                progressBar.dismiss();
                try {
                    list.remove(position);
                    notifyDataSetChanged();
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                progressBar.dismiss();
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(mContext, "Something went wrong, server not responding");
            }
        });

    }

    /**
     * Answers a friend request using the member's id. Accept and reject use separate endpoints,
     * and only this method checks that the response was successful before removing the row.
     */
    private void hitAcceptOrRejectFriendRequest(final int position, int inviteId, boolean isAccept) {
        if (!Util.isConnectingToInternet(mContext)) {
            Util.showToastMsg(mContext, "Please make sure your device is connected with internet.");
            return;
        }
        progressBar.show();
        final String fitbitId = Utilities.getInstance(mContext).getStringPreferences("fitbit_id");
        String base64Id = Util.base64Encode("" + inviteId);

        Call<String> call;
        if (isAccept) {
            call = AppController.getApiService().acceptFriendResponse(fitbitId, base64Id);
        } else {
            call = AppController.getApiService().rejectFriendResponse(fitbitId, base64Id);
        }

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                progressBar.dismiss();
                // An HTTP error status leaves the row in place and shows the same toast as a
                // network failure.
                if (!response.isSuccessful()) {
                    Util.showToastMsg(mContext, "Something went wrong, server not responding");
                    return;
                }
                try {
                    // A stale or -1 position is only logged.
                    list.remove(position);
                    notifyDataSetChanged();
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                progressBar.dismiss();
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(mContext, "Something went wrong, server not responding");
            }
        });

    }

    /**
     * Answers a group join request. The id is the joining request's id, not the inviter's, and the
     * status is the accept or reject string resource passed by the caller.
     */
    private void hitAcceptOrRejectGroupRequest(final int position, int inviteId, String status) {
        if (!Util.isConnectingToInternet(mContext)) {
            Util.showToastMsg(mContext, "Please make sure your device is connected with internet.");
            return;
        }

        progressBar.show();
        final String fitbitId = Utilities.getInstance(mContext).getStringPreferences("fitbit_id");
        String base64Id = Util.base64Encode("" + inviteId);

        Call<String> call = AppController.getApiService().acceptOrRejectGroupResponse(fitbitId, base64Id, status);

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                progressBar.dismiss();
                try {
                    list.remove(position);
                    notifyDataSetChanged();
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                progressBar.dismiss();
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(mContext, "Something went wrong, server not responding");
            }
        });

    }

    /**
     * Fallback for unknown notification types. It shows the sender, the notification's type text
     * and its HTML body, hides both the action layout and the reply label, and opens the sender's
     * profile when the row is tapped.
     */
    private void setDefaultNotificationRequest(final ViewHolder holder, final NotificationItems items) {
        holder.tvReply.setVisibility(View.GONE);

        // String concatenation turns a null first or last name into the text "null" instead of
        // failing.
        String userName = "" + items.getNotifications().getNotificationSender().getFirstName() + " "
                + items.getNotifications().getNotificationSender().getLastName();
        holder.tvName.setText(userName);

        String profileImage = "https:" + items.getNotifications().getNotificationSender().getAvatar();
        // Image loading errors are logged so that binding still finishes and the row still
        // appears.
        try {
            if (Util.isValidURL(profileImage)) {
                Glide.with(mContext).load(profileImage)
                        .apply(GlideRequestOptions.profileImageOptions)
                        .into(holder.ivImage);
            }
        } catch (Exception e) {
            Log.e("Error", e.toString());
        }

        String typeOfNotification = items.getNotifications().getNotification().getTypeOfNotification();
        holder.tvType.setText(typeOfNotification);
        holder.tvDescription.setVisibility(View.VISIBLE);
        String description = items.getNotifications().getNotification().getBody();
        // The body is read as HTML, so markup in it is styled rather than shown as text.
        holder.tvDescription.setText(Html.fromHtml(description));

        holder.rlActionLayout.setVisibility(View.GONE);

        holder.mainItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name and ids are read again when the row is tapped, from the item captured
                // for this binding.
                String userName = "" + items.getNotifications().getNotificationSender().getFirstName() + " "
                        + items.getNotifications().getNotificationSender().getLastName();
                String userId = items.getNotifications().getNotificationSender().getId() + "";
                String usrType = items.getNotifications().getNotificationSender().getUserType() + "";
                setOnItemViewClick(userName, userId, usrType);
            }
        });
    }

    /**
     * Shows an event invite. The inviting account's name and avatar go in the header, the
     * description lists the colored event title, date, start and end time and location, and the
     * accept and reject buttons answer the invite.
     */
    private void setEventRequest(final ViewHolder holder, final NotificationItems items) {
        holder.tvReply.setVisibility(View.GONE);

        String userName = "" + items.getEvents().getAccount().getFirstName() + " "
                + items.getEvents().getAccount().getLastName();
        holder.tvName.setText(userName);
        holder.tvType.setText(R.string.invite_you);

        holder.tvDescription.setVisibility(View.VISIBLE);
        // Built as HTML so the font tag can color the title; the date, times and location are
        // joined in without escaping.
        String description = "<font color='#2F8352'>" + items.getEvents().getEvent().getTitle()
                + "</font> on , " + items.getEvents().getEventDate() + " " + items.getEvents().getEventStartTime()
                + " - " + items.getEvents().getEventEndTime() + " at " + items.getEvents().getLocation();
        holder.rlActionLayout.setVisibility(View.VISIBLE);

        // SPANNABLE keeps the styled spans from fromHtml so they can be changed later.
        holder.tvDescription.setText(Html.fromHtml(description), TextView.BufferType.SPANNABLE);

        String profileImage = "https:" + items.getEvents().getAccount().getAvatar();
        try {
            if (Util.isValidURL(profileImage)) {
                Glide.with(mContext).load(profileImage)
                        .apply(GlideRequestOptions.profileImageOptions)
                        .into(holder.ivImage);
            }
        } catch (Exception e) {
            Log.e("Error", e.toString());
        }

        holder.tvAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at tap time rather than at bind time, so earlier
                // removals do not point the removal at the wrong row.
                hitAcceptOrRejectEventsRequest(holder.getAdapterPosition(), items.getEvents().getEvent().getId(), true);
            }
        });

        holder.tvReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hitAcceptOrRejectEventsRequest(holder.getAdapterPosition(), items.getEvents().getEvent().getId(), false);

            }
        });

        // Tapping anywhere else on the row opens the inviting account's profile.
        holder.mainItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userName = "" + items.getEvents().getAccount().getFirstName() + " "
                        + items.getEvents().getAccount().getLastName();
                String userId = items.getEvents().getAccount().getId() + "";
                String usrType = items.getEvents().getAccount().getUserType() + "";
                setOnItemViewClick(userName, userId, usrType);
            }
        });
    }

    /**
     * Shows a friend request with no description. The action layout is visible, and both buttons
     * and the row tap use the requesting member's id.
     */
    private void setFriendsRequest(final ViewHolder holder, final NotificationItems items) {
        holder.tvReply.setVisibility(View.GONE);

        String userName = "" + items.getFriendable().getMember().getFirstName() + " "
                + items.getFriendable().getMember().getLastName();
        holder.tvName.setText(userName);
        holder.tvType.setText(R.string.add_friend);

        holder.tvDescription.setVisibility(View.GONE);
        holder.rlActionLayout.setVisibility(View.VISIBLE);

        String profileImage = "https:" + items.getFriendable().getMember().getAvatar();
        try {
            if (Util.isValidURL(profileImage)) {
                Glide.with(mContext).load(profileImage)
                        .apply(GlideRequestOptions.profileImageOptions)
                        .into(holder.ivImage);
            }
        } catch (Exception e) {
            Log.e("Error", e.toString());
        }
        holder.tvAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The member id, not a request id, is what hitAcceptOrRejectFriendRequest sends.
                hitAcceptOrRejectFriendRequest(holder.getAdapterPosition(), items.getFriendable().getMember().getId(), true);
            }
        });
        holder.tvReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hitAcceptOrRejectFriendRequest(holder.getAdapterPosition(), items.getFriendable().getMember().getId(), false);

            }
        });

        holder.mainItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userName = "" + items.getFriendable().getMember().getFirstName() + " "
                        + items.getFriendable().getMember().getLastName();
                String userId = items.getFriendable().getMember().getId() + "";
                String usrType = items.getFriendable().getMember().getUserType() + "";
                setOnItemViewClick(userName, userId, usrType);
            }
        });
    }

    /**
     * Shows a group join invite. The inviter's name and avatar go in the header, the group name is
     * shown in color, and accept or reject goes to the joining request's id.
     */
    private void setGroupJoinRequest(final ViewHolder holder, final NotificationItems items) {
        holder.tvReply.setVisibility(View.GONE);

        String userName = "" + items.getJoinRequest().getInviter().getFirstName() + " "
                + items.getJoinRequest().getInviter().getLastName();
        holder.tvName.setText(userName);

        String profileImage = "https:" + items.getJoinRequest().getInviter().getAvatar();
        try {
            if (Util.isValidURL(profileImage)) {
                Glide.with(mContext).load(profileImage)
                        .apply(GlideRequestOptions.profileImageOptions)
                        .into(holder.ivImage);
            }
        } catch (Exception e) {
            Log.e("Error", e.toString());
        }

        // Only the group name goes into the HTML, so markup inside the name would also be read as
        // HTML.
        String description = "<font color='#2F8352'>" + items.getJoinRequest().getGroupName() + "</font>";
        holder.tvType.setText(R.string.group_invite);
        holder.tvDescription.setVisibility(View.VISIBLE);
        holder.tvDescription.setText(Html.fromHtml(description), TextView.BufferType.SPANNABLE);

        holder.rlActionLayout.setVisibility(View.VISIBLE);

        holder.tvAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hitAcceptOrRejectGroupRequest(holder.getAdapterPosition(), items.getJoinRequest().getJoiningRequest().getId(), mContext.getString(R.string.accept));
            }
        });

        holder.tvReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hitAcceptOrRejectGroupRequest(holder.getAdapterPosition(), items.getJoinRequest().getJoiningRequest().getId(), mContext.getString(R.string.reject));

            }
        });

        holder.mainItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userName = "" + items.getJoinRequest().getInviter().getFirstName() + " "
                        + items.getJoinRequest().getInviter().getLastName();
                String userId = items.getJoinRequest().getInviter().getId() + "";
                String usrType = items.getJoinRequest().getInviter().getUserType() + "";
                setOnItemViewClick(userName, userId, usrType);
            }
        });
    }

    /**
     * Handles the general notification type. The type text, compared without regard to case,
     * chooses the layout. Challenge and appointment requests get accept and reject buttons.
     * Comment, mention and kudos notifications open the post. Appointment approvals open a detail
     * screen. Everything else opens the sender's profile.
     */
    private void setNotificationRequest(final ViewHolder holder, final NotificationItems items) {
        holder.tvReply.setVisibility(View.GONE);

        String userName = "" + items.getNotifications().getNotificationSender().getFirstName() + " "
                + items.getNotifications().getNotificationSender().getLastName();
        holder.tvName.setText(userName);

        String profileImage = "https:" + items.getNotifications().getNotificationSender().getAvatar();
        try {
            if (Util.isValidURL(profileImage)) {
                Glide.with(mContext).load(profileImage)
                        .apply(GlideRequestOptions.profileImageOptions)
                        .into(holder.ivImage);
            }
        } catch (Exception e) {
            Log.e("Error", e.toString());
        }
        // Strip the "sA" marker and line breaks before the id is decoded as a post id
        String notificationId = items.getNotifications().getNotificationId();
        // A null id is left as null. Only the post-opening branches below use this cleaned copy.
        if (notificationId != null && (notificationId.contains("sA") || notificationId.contains("\n"))) {
            notificationId = notificationId.replace("sA", "").replace("\n", "");
        }
        String typeOfNotification = items.getNotifications().getNotification().getTypeOfNotification();

        // A null type would throw here. The tvReply view stays hidden in this branch and the
        // appointment-request branch because of the reset at the top of this method.
        if (typeOfNotification.equalsIgnoreCase("Challenge")) {
            holder.tvType.setText(typeOfNotification);
            holder.tvDescription.setVisibility(View.VISIBLE);
            holder.tvDescription.setText(Html.fromHtml(items.getNotifications().getNotification().getBody()));

            holder.rlActionLayout.setVisibility(View.VISIBLE);

            holder.tvAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The numeric notification id and the raw notification id string are sent, so
                    // the challenge call strips only newlines.
                    hitAcceptOrRejectChallengeRequest(holder.getAdapterPosition(), items.getNotifications().getNotification().getId()
                            , items.getNotifications().getNotificationId(), mContext.getString(R.string.accept));
                }
            });

            holder.tvReject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hitAcceptOrRejectChallengeRequest(holder.getAdapterPosition(), items.getNotifications().getNotification().getId()
                            , items.getNotifications().getNotificationId(), mContext.getString(R.string.reject));

                }
            });

        } else if (typeOfNotification.equalsIgnoreCase("Appointment Request")) {
            holder.tvType.setText(typeOfNotification);
            holder.tvDescription.setVisibility(View.VISIBLE);
            holder.tvDescription.setText(Html.fromHtml(items.getNotifications().getNotification().getBody()));

            holder.rlActionLayout.setVisibility(View.VISIBLE);
            holder.tvAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the raw notification id as the appointment invite id, with no
                    // cleaning.
                    hitAcceptOrRejectAppointmentRequest(holder.getAdapterPosition(), items.getNotifications().getNotificationId(), mContext.getString(R.string.accept));
                }
            });

            holder.tvReject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hitAcceptOrRejectAppointmentRequest(holder.getAdapterPosition(), items.getNotifications().getNotificationId(), mContext.getString(R.string.reject));

                }
            });
        } else if (typeOfNotification.equalsIgnoreCase("commented")) {
            holder.tvType.setText(typeOfNotification);
            holder.tvDescription.setVisibility(View.VISIBLE);
            holder.tvDescription.setText(Html.fromHtml(items.getNotifications().getNotification().getBody()));

            // No accept or reject here. The action layout is hidden, which also keeps leftover
            // button listeners from a recycled row out of reach.
            holder.rlActionLayout.setVisibility(View.GONE);
            holder.tvReply.setVisibility(View.VISIBLE);
            holder.tvReply.setText(strReply);

            // notificationId is reassigned above, so it is not effectively final; this final copy
            // lets the anonymous listener capture it.
            final String postId = notificationId;
            holder.tvReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cleaned id goes through Util.base64Decode before being passed on as the
                    // post id.
                    setOnPostViewClick(Util.base64Decode(postId));
                }
            });


        } else if (typeOfNotification.equalsIgnoreCase("mentioned")) {
            holder.tvType.setText(typeOfNotification);
            holder.tvDescription.setVisibility(View.VISIBLE);
            holder.tvDescription.setText(Html.fromHtml(items.getNotifications().getNotification().getBody()));

            holder.rlActionLayout.setVisibility(View.GONE);
            holder.tvReply.setVisibility(View.VISIBLE);
            holder.tvReply.setText(strReply);

            // The mention branch handles the post id the same way as the comment branch.
            final String postId = notificationId;
            holder.tvReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setOnPostViewClick(Util.base64Decode(postId));

                }
            });


        } else if (typeOfNotification.equalsIgnoreCase("Kudos Received")) {
            holder.tvType.setText(typeOfNotification);
            holder.tvDescription.setVisibility(View.VISIBLE);
            holder.tvDescription.setText(Html.fromHtml(items.getNotifications().getNotification().getBody()));

            holder.rlActionLayout.setVisibility(View.GONE);
            holder.tvReply.setVisibility(View.VISIBLE);
            // Kudos uses the "See" label but still opens the related post, like the reply
            // branches.
            holder.tvReply.setText(strSee);

            final String postId = notificationId;
            holder.tvReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setOnPostViewClick(Util.base64Decode(postId));

                }
            });


        } else if (typeOfNotification.equalsIgnoreCase("Appointment Approve")) {
            holder.tvType.setText(typeOfNotification);
            holder.tvDescription.setVisibility(View.VISIBLE);
            holder.tvDescription.setText(Html.fromHtml(items.getNotifications().getNotification().getBody()));

            holder.rlActionLayout.setVisibility(View.GONE);
            holder.tvReply.setVisibility(View.VISIBLE);
            holder.tvReply.setText(strSee);

            holder.tvReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands the sender to Util.seeNotificationDetail with fixed extra arguments
                    // instead of opening a post or profile.
                    Util.seeNotificationDetail(mContext, items.getNotifications().getNotificationSender(), 4, "");

                }
            });


        } else if (typeOfNotification.equalsIgnoreCase("Friend Request Approved")) {
            holder.tvType.setText(typeOfNotification);
            holder.tvDescription.setVisibility(View.VISIBLE);
            holder.tvDescription.setText(Html.fromHtml(items.getNotifications().getNotification().getBody()));

            holder.rlActionLayout.setVisibility(View.GONE);
            holder.tvReply.setVisibility(View.VISIBLE);
            holder.tvReply.setText(strSee);

            holder.tvReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the sender's profile through Util.launchProfile, unlike the row taps,
                    // which go through setOnItemViewClick.
                    Util.launchProfile(mContext, items.getNotifications().getNotificationSender());
                }
            });


        } else if (typeOfNotification.equalsIgnoreCase("Join Gym Request Approved")) {
            holder.tvType.setText(typeOfNotification);
            holder.tvDescription.setVisibility(View.VISIBLE);
            holder.tvDescription.setText(Html.fromHtml(items.getNotifications().getNotification().getBody()));

            holder.rlActionLayout.setVisibility(View.GONE);
            holder.tvReply.setVisibility(View.VISIBLE);
            holder.tvReply.setText(strSee);

            holder.tvReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Util.launchProfile(mContext, items.getNotifications().getNotificationSender());
                }
            });


        } else {
            // Any other type text shows its body and a "See" label that opens the sender's
            // profile.
            holder.tvType.setText(typeOfNotification);
            holder.tvDescription.setVisibility(View.VISIBLE);
            holder.tvDescription.setText(Html.fromHtml(items.getNotifications().getNotification().getBody()));

            holder.rlActionLayout.setVisibility(View.GONE);
            holder.tvReply.setVisibility(View.VISIBLE);
            holder.tvReply.setText(strSee);

            holder.tvReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Util.launchProfile(mContext, items.getNotifications().getNotificationSender());
                }
            });
        }
        // Only this notification type makes the name and avatar tappable. The row root keeps the
        // adapter's own handler from onCreateViewHolder.
        holder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userName = "" + items.getNotifications().getNotificationSender().getFirstName() + " "
                        + items.getNotifications().getNotificationSender().getLastName();
                String userId = items.getNotifications().getNotificationSender().getId() + "";
                String usrType = items.getNotifications().getNotificationSender().getUserType() + "";
                setOnItemViewClick(userName, userId, usrType);
            }
        });
        holder.ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userName = "" + items.getNotifications().getNotificationSender().getFirstName() + " "
                        + items.getNotifications().getNotificationSender().getLastName();
                String userId = items.getNotifications().getNotificationSender().getId() + "";
                String usrType = items.getNotifications().getNotificationSender().getUserType() + "";
                setOnItemViewClick(userName, userId, usrType);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows nothing instead of failing.
        return list != null ? list.size() : 0;
    }

    /**
     * Empties the current list in place, so while it is still the list given to the constructor,
     * the caller's list is emptied too.
     */
    public void clearAdapter() {
        list.clear();
        this.notifyDataSetChanged();
    }

    public void setFilter(List<NotificationItems> notifications) {
        // This copies into a new list, so later removals no longer touch the list given to the
        // constructor. notifications must not be null.
        list = new ArrayList<>();
        list.addAll(notifications);
        this.notifyDataSetChanged();
    }

    /**
     * The cast throws if the context is not a MainActivity; the null check only covers a null
     * context. The bundle keys, including "userNmae", must match exactly what
     * UserProfileTabsFragment reads.
     */
    private void setOnItemViewClick(String userName, String userId, String userType) {
        MainActivity activity = (MainActivity) mContext;
        if (activity != null) {
            Bundle bundle = new Bundle();
            bundle.putString("userId", userId);
            bundle.putString("userType", userType);
            bundle.putString("userNmae", userName);
            activity.launchFragmentWithBackStack(bundle, new UserProfileTabsFragment());
        }
    }

    /**
     * Receives an already decoded post id and opens FitFeedsPostViewFragment on the back stack,
     * under the "postId" key.
     */
    private void setOnPostViewClick(String  postId) {
        MainActivity activity = (MainActivity) mContext;
        if (activity != null) {
            Bundle bundle = new Bundle();
            bundle.putString("postId", postId);
            activity.launchFragmentWithBackStack(bundle, new FitFeedsPostViewFragment());
        }
    }

    /**
     * The row root gets this handler when it is created and again at every bind, so for rows whose
     * set* method does not replace it, tapping the root does nothing.
     */
    @Override
    public void onClick(View view) {

    }

    /**
     * Declares no methods; the constructor only stores the instance it is given.
     */
    public interface ClickListener {
    }

    private class ViewHolder extends RecyclerView.ViewHolder {
        public final View mainItemView;
        public final CustomTextView tvTitle;
        public final CustomTextView tvType;
        public final CustomTextView tvName;
        public final CustomTextView tvDescription;
        public final CustomTextView tvAccept;
        public final CustomTextView tvReject;
        public final CustomTextView tvReply;
        public final CircleImageView ivImage;
        public final RelativeLayout rlActionLayout;

        /**
         * Finds each child view once per inflated row, so binding can write to these fields
         * without searching the view tree again.
         */
        public ViewHolder(View view) {
            super(view);
            mainItemView = view;
            tvTitle = view.findViewById(R.id.tvTitle);
            tvName = view.findViewById(R.id.tvName);
            tvType = view.findViewById(R.id.tvType);
            tvDescription = view.findViewById(R.id.tvDescription);
            tvAccept = view.findViewById(R.id.tvAccept);
            tvReject = view.findViewById(R.id.tvReject);
            tvReply = view.findViewById(R.id.tvReply);
            ivImage = view.findViewById(R.id.ivImage);
            rlActionLayout = view.findViewById(R.id.rlActionLayout);
        }
    }
}

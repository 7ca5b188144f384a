/*
 * Shows the signed-in user's notifications in a RecyclerView and handles what each row offers:
 * accepting or rejecting requests, marking items read, and opening profiles, posts or comment
 * threads. onBindViewHolder reads each entry's notification type and passes the row to one binder,
 * which fills the views and attaches click handlers. Those handlers call the server through the
 * hit methods or hand a Bundle to MainActivity to open a fragment. All of these share the
 * adapter's list, which the hit methods shrink after a server response, and one loading dialog. A
 * scroll listener set up in the constructor asks for more pages, and the host must call setLoaded
 * after each page arrives.
 */
package com.torvovo.fittogether.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.marlonlom.utilities.timeago.TimeAgo;
import com.torvovo.fittogether.AppController;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.actions.MessageEvent;
import com.torvovo.fittogether.interfaces.OnLoadMoreListener;
import com.torvovo.fittogether.interfaces.OnSearchActionListener;
import com.torvovo.fittogether.model.apiresponse.SearchActionResponse;
import com.torvovo.fittogether.model.notifications.NotificationsList;
import com.torvovo.fittogether.presentation.activities.HashTagFeedsActivity;
import com.torvovo.fittogether.presentation.activities.MainActivity;
import com.torvovo.fittogether.presentation.fragments.FitFeedsPostViewFragment;
import com.torvovo.fittogether.presentation.fragmenttabs.ProfileTabsFragment;
import com.torvovo.fittogether.presentation.fragmenttabs.UserProfileTabsFragment;
import com.torvovo.fittogether.presentation.managers.ApiManager;
import com.torvovo.fittogether.utilities.Log;
import com.torvovo.fittogether.utilities.SearchType;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;
import com.torvovo.fittogether.widgets.CustomTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the row adapter and as the search callback: links inside notification text start a
 * search through ApiManager, and the result comes back to onSearchSuccess on this instance.
 */
public class NotificationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, OnSearchActionListener {
    /**
     * View type getItemViewType returns for every non-null entry; onCreateViewHolder inflates the
     * full notification row for it.
     */
    private final int VIEW_TYPE_ITEM = 0;
    private final int NOTIFICATION_FRIEND_REQUEST = 1;
    private final int NOTIFICATION_EVENT_INVITE = 2;
    private final int NOTIFICATION_ITEM = 3;
    private final int NOTIFICATION_GROUP_REQUEST = 4;
    private final String strSee = "See";
    private final String strReply = "Reply";
    /**
     * Number of rows before the end of the list at which the next page is requested; see the check
     * in onScrolled.
     */
    private final int visibleThreshold = 20;
    /**
     * View type for the null footer entry; it must differ from VIEW_TYPE_ITEM so
     * onCreateViewHolder picks the loading layout.
     */
    private final int VIEW_TYPE_LOADING = 5;
    /**
     * Refreshed on every scroll event and read only inside onScrolled.
     */
    private int lastVisibleItem, totalItemCount;
    /**
     * Keeps onLoadMore from firing again while a page is in flight; it is set in onScrolled and
     * cleared only by setLoaded.
     */
    private boolean isLoading;
    /**
     * The constructor stores the caller's list reference, so removals and clear act on that same
     * list until setFilter swaps in a new copy.
     */
    private List<NotificationsList> list;
    private final Context mContext;
    private final ClickListener itemClickListener;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * One dialog shared by every accept, reject and read request; each request shows it and
     * dismisses it in both callbacks.
     */
    private final Dialog progressBar;

    /**
     * The RecyclerView must already have a LinearLayoutManager when the adapter is built, because
     * that manager is read and cast here once.
     */
    public NotificationsAdapter(RecyclerView recyclerView, List<NotificationsList> list, Context mContext, NotificationsAdapter.ClickListener itemClickListener) {
        this.list = list;
        this.mContext = mContext;
        this.itemClickListener = itemClickListener;
        this.progressBar = Util.loadingDialog(mContext);

        // Captured once and used by the scroll listener below; if the layout manager is replaced
        // later, this listener keeps reading the old one.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NotNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: with 40 items, last visible position 19 gives 19 + 20 = 39 < 40 and
                // nothing happens; at position 20, 40 <= 40 and the next page is requested.
                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    if (onLoadMoreListener != null) {
                        onLoadMoreListener.onLoadMore();
                    }
                    // Set even when no listener is registered, so paging stays blocked until
                    // setLoaded is called.
                    isLoading = true;
                }
            }
        });
    }

    /**
     * Sends the accept or reject choice for an appointment request, then drops the row at pos.
     * Unlike the friend path, any HTTP response removes the row, whatever its status code; only a
     * network failure keeps it.
     */
    private void hitAcceptOrRejectAppointmentRequest(int pos, String id, String status) {
        // The check runs before the dialog is shown, so when offline the dialog never appears and
        // no request is sent.
        if (!Util.isConnectingToInternet(mContext)) {
            Util.showToastMsg(mContext, "Please make sure your device is connected with internet.");
            return;
        }
        progressBar.show();

        // The stored "fitbit_id" preference is sent as the first argument of every request in this
        // adapter.
        String fitbitId = Utilities.getInstance(mContext).getStringPreferences("fitbit_id");
        AppController.getApiService().acceptOrRejectAppointmentResponse(fitbitId, id, status).enqueue(new Callback<Object>() {
            @Override
            public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                progressBar.dismiss();
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(mContext, "Something went wrong, server not responding");
            }

            @Override
            public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {
                // Dismissed before the list changes, so the dialog closes even if the removal
                // below throws.
                progressBar.dismiss();
                try {
                    // pos comes from getAdapterPosition at click time; if it is out of range, for
                    // example because an earlier removal shrank the list, the exception is caught
                    // and only logged.
                    list.remove(pos);
                    notifyDataSetChanged();
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }
        });
    }

    /**
     * Answers a challenge invite. The numeric id goes through Util.base64Encode as a decimal
     * string, while requestId is sent as it is, except that newlines are removed.
     */
    private void hitAcceptOrRejectChallengeRequest(int pos, int id, String requestId, String status) {
        if (!Util.isConnectingToInternet(mContext)) {
            Util.showToastMsg(mContext, "Please make sure your device is connected with internet.");
            return;
        }
        // Newlines are stripped here because callers pass the raw notification id, unlike the
        // cleaned copy used in setNotificationRequest.
        requestId = requestId.replace("\n", "");
        progressBar.show();

        String fitbitId = Utilities.getInstance(mContext).getStringPreferences("fitbit_id");
        AppController.getApiService().acceptOrRejectChallengeInviteResponse(fitbitId, requestId, Util.base64Encode(id + ""), status)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                        progressBar.dismiss();
                        Log.e("Exception", t.getMessage());
                        Util.showToastMsg(mContext, "Something went wrong, server not responding");
                    }

                    @Override
                    public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                        progressBar.dismiss();
                        try {
                            list.remove(pos);
                            notifyDataSetChanged();
                        } catch (Exception e) {
                            Log.e("Exception", e.getMessage());
                        }
                    }
                });
    }

    /**
     * Answers an event invite. Both branches call the same endpoint; only the status string
     * differs, taken from R.string.accept or R.string.reject.
     */
    private void hitAcceptOrRejectEventsRequest(int pos, int id, boolean isAccept) {
        if (!Util.isConnectingToInternet(mContext)) {
            Util.showToastMsg(mContext, "Please make sure your device is connected with internet.");
            return;
        }
        progressBar.show();

        String fitbitId = Utilities.getInstance(mContext).getStringPreferences("fitbit_id");
        if (isAccept) {
            AppController.getApiService().acceptOrRejectEventInviteResponse(fitbitId, Util.base64Encode(id + ""), mContext.getString(R.string.accept)).enqueue(new Callback<String>() {
                @Override
                public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                    progressBar.dismiss();
                    Log.e("Exception", t.getMessage());
                    Util.showToastMsg(mContext, "Something went wrong, server not responding");
                }

                @Override
                public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                    progressBar.dismiss();
                    try {
                        list.remove(pos);
                        notifyDataSetChanged();
                    } catch (Exception e) {
                        Log.e("Exception", e.getMessage());
                    }
                }
            });
        } else {
            AppController.getApiService().acceptOrRejectEventInviteResponse(fitbitId, Util.base64Encode(id + ""), mContext.getString(R.string.reject)).enqueue(new Callback<String>() {
                @Override
                public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                    progressBar.dismiss();
                    Log.e("Exception", t.getMessage());
                    Util.showToastMsg(mContext, "Something went wrong, server not responding");
                }

                @Override
                public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                    progressBar.dismiss();
                    try {
                        list.remove(pos);
                        notifyDataSetChanged();
                    } catch (Exception e) {
                        Log.e("Exception", e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Answers a friend request. Accept and reject go to two different endpoints, but they share
     * one callback.
     */
    private void hitAcceptOrRejectFriendRequest(int pos, int id, boolean isAccept) {
        if (!Util.isConnectingToInternet(mContext)) {
            Util.showToastMsg(mContext, "Please make sure your device is connected with internet.");
            return;
        }
        progressBar.show();

        String fitbitId = Utilities.getInstance(mContext).getStringPreferences("fitbit_id");
        // Only the call is chosen per branch, so both outcomes run the same callback below.
        Call<String> call;
        if (isAccept) {
            call = AppController.getApiService().acceptFriendResponse(fitbitId, Util.base64Encode(id + ""));
        } else {
            call = AppController.getApiService().rejectFriendResponse(fitbitId, Util.base64Encode(id + ""));
        }
        call.enqueue(new Callback<String>() {
            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                progressBar.dismiss();
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(mContext, "Something went wrong, server not responding");
            }

            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                progressBar.dismiss();
                // A non-success status keeps the row and shows the same toast as a network
                // failure.
                if (!response.isSuccessful()) {
                    Util.showToastMsg(mContext, "Something went wrong, server not responding");
                    return;
                }
                try {
                    list.remove(pos);
                    notifyDataSetChanged();

                    // Posted only after the row has been removed, so subscribers see the list
                    // already updated; the code 701 is passed through as it is.
                    EventBus.getDefault().post(new MessageEvent(701));
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }
        });
    }

    /**
     * Answers a group join request, using the joining request id and a status string from the
     * resources.
     */
    private void hitAcceptOrRejectGroupRequest(int pos, int id, String status) {
        if (!Util.isConnectingToInternet(mContext)) {
            Util.showToastMsg(mContext, "Please make sure your device is connected with internet.");
            return;
        }
        progressBar.show();

        String fitbitId = Utilities.getInstance(mContext).getStringPreferences("fitbit_id");
        AppController.getApiService().acceptOrRejectGroupResponse(fitbitId, Util.base64Encode(id + ""), status).enqueue(new Callback<String>() {
            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                progressBar.dismiss();
                Log.e("Exception", t.getMessage());
                Util.showToastMsg(mContext, "Something went wrong, server not responding");
            }

            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                progressBar.dismiss();
                try {
                    list.remove(pos);
                    notifyDataSetChanged();
                } catch (Exception e) {
                    Log.e("Exception", e.getMessage());
                }
            }
        });
    }

    /**
     * Marks the notification at pos as read: first locally, so the background colour changes at
     * once, then on the server. Already-read items send nothing.
     */
    private void hitNotificationReadRequest(int pos) {

        if (!Util.isConnectingToInternet(mContext)) {
            Util.showToastMsg(mContext, "Please make sure your device is connected with internet.");
            return;
        }
        final NotificationsList item = list.get(pos);
        String isRead = item.getIsRead();
        // Only "false" or "0", compared without case, count as unread; any other value is treated
        // as already read and skips the request.
        if (isRead.equalsIgnoreCase("false") || isRead.equalsIgnoreCase("0")) {

            // Set before the request and never rolled back, so a failed call still leaves the row
            // shown as read.
            list.get(pos).setIsRead("true");
            notifyDataSetChanged();
            String fitbitId = Utilities.getInstance(mContext).getStringPreferences("fitbit_id");
            // The request body is the encoded item id plus the item's notification type.
            AppController.getApiService().getIsReadNotificationResponse(fitbitId, Util.base64Encode(item.getId() + ""), item.getNotificationType()).enqueue(new Callback<Object>() {
                @Override
                public void onFailure(@NonNull Call<Object> call, @NonNull Throwable t) {
                    Log.e("Exception", t.getMessage());
                }

                // The response is ignored; the local flag set above is all the UI relies on.
                @Override
                public void onResponse(@NonNull Call<Object> call, @NonNull Response<Object> response) {

                }
            });
        }
    }

    /**
     * Replaces one URLSpan with a ClickableSpan over the same range and with the same flags, so
     * tapping a link runs app navigation instead of opening a URL.
     */
    private void makeHeaderLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span, CustomTextView tvText) {

        // Start, end and flags are read before the span is removed, because a removed span no
        // longer reports its position in the builder.
        final int start = strBuilder.getSpanStart(span);
        final int end = strBuilder.getSpanEnd(span);
        final int flags = strBuilder.getSpanFlags(span);
        final ClickableSpan clickable = new ClickableSpan() {

            public void onClick(View view) {

                String url = span.getURL();
                Log.e("url", url);
                // A URL starting with "#" opens the hashtag feed, and the "hashTag" extra keeps
                // the leading '#'. Any other URL becomes a search query.
                if (url.startsWith("#")) {

                    Intent intent = new Intent(mContext, HashTagFeedsActivity.class);
                    intent.putExtra("hashTag", url);
                    // The context must be a MainActivity for this cast to succeed; 401 is passed
                    // on as the request code.
                    MainActivity mainActivity = (MainActivity) mContext;
                    if (mainActivity != null) {
                        mainActivity.startActivityForResult(intent, 401);
                    }
                } else {
                    // The 1 is passed through unchanged to ApiManager.getSearchActions; the result
                    // arrives in onSearchSuccess.
                    search(url, 1);
                }
            }

            // Uses the paint's link colour and turns off underlining, so links look like coloured
            // text.
            public void updateDrawState(TextPaint textPaint) {
                textPaint.setColor(textPaint.linkColor);
                textPaint.setUnderlineText(false);
            }
        };
        // The new span is added before the old one is removed, using the positions saved above.
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    /**
     * Builds a new ApiManager for each search and registers this adapter as the listener for the
     * result.
     */
    private void search(String query, int where) {
        ApiManager apiManager = new ApiManager(mContext);
        apiManager.getSearchActions(query, where, this);

    }

    /**
     * Parses the body as HTML, turns each link into an in-app ClickableSpan, and sets the result
     * on the TextView.
     */
    private void setDescriptionHeaderTextView(CustomTextView tvDescription, String description) {
        // A null or empty body becomes "", so Html.fromHtml gets a string and the view ends up
        // blank.
        if (TextUtils.isEmpty(description)) {
            description = "";
        }

        CharSequence sequence = null;
        // From API level 24 (N), the two-argument fromHtml with compact mode is used; older
        // devices use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sequence = Html.fromHtml(description, Html.FROM_HTML_MODE_COMPACT);
        } else {
            sequence = Html.fromHtml(description);
        }

        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        // The span array is collected before the loop, so replacing spans inside the loop does not
        // change what is iterated.
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for (URLSpan span : urls) {
            makeHeaderLinkClickable(strBuilder, span, tvDescription);
        }

        tvDescription.setText(strBuilder);
        // Without LinkMovementMethod, taps on the spans would not reach their onClick.
        tvDescription.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Fills a row for an event invite: the inviting account's name and avatar, the event summary
     * as the description, and visible accept/reject actions.
     */
    private void setEventRequest(final ViewHolder holder, final NotificationsList item, final int pos) {

        holder.llMainView.setVisibility(View.VISIBLE);
        holder.tvReply.setVisibility(View.GONE);

        String memberName = item.getEvents().getAccount().getFirstName() + " " + item.getEvents().getAccount().getLastName();
        holder.tvName.setText(memberName);
        holder.tvType.setText(item.getNotificationTitle());
        holder.tvDescription.setVisibility(View.VISIBLE);
        // Example: title "Run", date D, times S and E, location "Park" gives "Run on , D S - E at
        // Park", with the title shown in the #FAFAFA font colour.
        String description = "<font color='" + "#FAFAFA" + "'>" + item.getEvents().getEvent().getTitle() + "</font>"
                + " " + "on" + " , " + item.getEvents().getEventDate()
                + " " + item.getEvents().getEventStartTime() + " - "
                + item.getEvents().getEventEndTime() + " "
                + "at" + " "
                + item.getEvents().getLocation();

        holder.rlActionLayout.setVisibility(View.VISIBLE);
        holder.tvDescription.setText(Html.fromHtml(description), TextView.BufferType.SPANNABLE);

        Util.setProfileImage(item.getEvents().getAccount(), holder.ivImage, mContext);
        // The accept/reject handlers read the holder's position at click time, so earlier removals
        // are taken into account; the row-click handler below uses the pos captured at bind time.
        holder.tvAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hitAcceptOrRejectEventsRequest(holder.getAdapterPosition(), item.getEvents().getEvent().getId(), true);
            }
        });
        holder.tvReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hitAcceptOrRejectEventsRequest(holder.getAdapterPosition(), item.getEvents().getEvent().getId(), false);
            }
        });

        // Tapping the row marks it read and opens the inviter's profile.
        holder.mainItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hitNotificationReadRequest(pos);
                String memberName = item.getEvents().getAccount().getFirstName() + " " + item.getEvents().getAccount().getLastName();
                setOnItemViewClick(memberName, item.getEvents().getAccount().getId() + "", item.getEvents().getAccount().getUserType() + "");
            }
        });
    }

    /**
     * Fills a row for a friend request: the sender's name and avatar, no description, and
     * accept/reject actions keyed by the member id.
     */
    private void setFriendsRequest(final ViewHolder holder, final NotificationsList item, final int pos) {
        holder.llMainView.setVisibility(View.VISIBLE);
        holder.tvReply.setVisibility(View.GONE);

        String memberName = item.getFriendable().getMember().getFirstName() + " " + item.getFriendable().getMember().getLastName();
        holder.tvName.setText(memberName);
        holder.tvType.setText(item.getNotificationTitle());

        // Friend requests have no body text, so the description is hidden rather than left showing
        // text from a recycled row.
        holder.tvDescription.setVisibility(View.GONE);
        holder.rlActionLayout.setVisibility(View.VISIBLE);

        Util.setProfileImage(item.getFriendable().getMember(), holder.ivImage, mContext);

        holder.tvAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hitAcceptOrRejectFriendRequest(holder.getAdapterPosition(), item.getFriendable().getMember().getId(), true);
            }
        });
        holder.tvReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hitAcceptOrRejectFriendRequest(holder.getAdapterPosition(), item.getFriendable().getMember().getId(), false);
            }
        });

        holder.mainItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hitNotificationReadRequest(pos);
                String memberName = item.getFriendable().getMember().getFirstName() + " " + item.getFriendable().getMember().getLastName();
                setOnItemViewClick(memberName, item.getFriendable().getMember().getId() + "", item.getFriendable().getMember().getUserType() + "");
            }
        });
    }

    /**
     * Fills a row for a group invite: the inviter's name and avatar, the group name as the
     * description, and accept/reject actions for the joining request.
     */
    private void setGroupJoinRequest(final ViewHolder holder, final NotificationsList item, final int pos) {

        holder.llMainView.setVisibility(View.VISIBLE);
        holder.tvReply.setVisibility(View.GONE);

        String memberName = item.getJoinRequest().getInviter().getFirstName() + " " + item.getJoinRequest().getInviter().getLastName();
        holder.tvName.setText(memberName);
        Util.setProfileImage(item.getJoinRequest().getInviter(), holder.ivImage, mContext);

        String description = "<font color='" + "#FAFAFA" + "'>" + item.getJoinRequest().getGroupName() + "</font>";
        holder.tvType.setText(item.getNotificationTitle());
        holder.tvDescription.setVisibility(View.VISIBLE);
        holder.tvDescription.setText(Html.fromHtml(description), TextView.BufferType.SPANNABLE);
        holder.rlActionLayout.setVisibility(View.VISIBLE);

        holder.tvAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The id sent is the joining request's id, not the inviter's, while the row click
                // opens the inviter's profile.
                hitAcceptOrRejectGroupRequest(holder.getAdapterPosition(), item.getJoinRequest().getJoiningRequest().getId(), mContext.getString(R.string.accept));
            }
        });
        holder.tvReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hitAcceptOrRejectGroupRequest(holder.getAdapterPosition(), item.getJoinRequest().getJoiningRequest().getId(), mContext.getString(R.string.reject));
            }
        });

        holder.mainItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hitNotificationReadRequest(pos);
                String memberName = item.getJoinRequest().getInviter().getFirstName() + " " + item.getJoinRequest().getInviter().getLastName();
                setOnItemViewClick(memberName, item.getJoinRequest().getInviter().getId() + "", item.getJoinRequest().getInviter().getUserType() + "");
            }
        });

    }

    /**
     * Binds every type not handled in onBindViewHolder's switch. The server-side type string picks
     * what the description and the action button do; any exception is caught and logged, so the
     * row may be left partly bound.
     */
    private void setNotificationRequest(final ViewHolder holder, final NotificationsList item, final int pos) {
        try {
            holder.llMainView.setVisibility(View.VISIBLE);

            holder.tvReply.setVisibility(View.GONE);

            String memberName = item.getNotifications().getNotificationSender().getFirstName() + " " + item.getNotifications().getNotificationSender().getLastName();
            holder.tvName.setText(memberName);
            holder.tvType.setText(item.getNotificationTitle());
            Util.setProfileImage(item.getNotifications().getNotificationSender(), holder.ivImage, mContext);

            // notificationId is cleaned once here and captured by the post-opening handlers; the
            // Challenge and Appointment branches read the raw id again instead.
            String notificationId = item.getNotifications().getNotificationId();

            // Every occurrence of "sA" and of newlines is removed; an id containing neither, or a
            // null id, is used unchanged.
            if (notificationId != null && (notificationId.contains("sA") || notificationId.contains("\n"))) {
                notificationId = notificationId.replace("sA", "");
                notificationId = notificationId.replace("\n", "");
            }

            String notificationType = item.getNotifications().getNotification().getTypeOfNotification();
            String body = item.getNotifications().getNotification().getBody();

            // Matching ignores case. Only the Challenge and Appointment Request branches show
            // accept/reject; every other branch hides them and shows tvReply as "Reply" or "See".
            if (notificationType.equalsIgnoreCase("Challenge")) {
                holder.tvDescription.setVisibility(View.VISIBLE);
                setDescriptionHeaderTextView(holder.tvDescription, body);
                holder.rlActionLayout.setVisibility(View.VISIBLE);
                // Passes the notification's numeric id and the raw notification id;
                // hitAcceptOrRejectChallengeRequest removes newlines from the second itself.
                holder.tvAccept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hitAcceptOrRejectChallengeRequest(holder.getAdapterPosition(), item.getNotifications().getNotification().getId(), item.getNotifications().getNotificationId(), mContext.getString(R.string.accept));
                    }
                });
                holder.tvReject.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hitAcceptOrRejectChallengeRequest(holder.getAdapterPosition(), item.getNotifications().getNotification().getId(), item.getNotifications().getNotificationId(), mContext.getString(R.string.reject));
                    }
                });

            } else if (notificationType.equalsIgnoreCase("Appointment Request")) {
                holder.tvDescription.setVisibility(View.VISIBLE);
                setDescriptionHeaderTextView(holder.tvDescription, body);
                holder.rlActionLayout.setVisibility(View.VISIBLE);
                holder.tvAccept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Appointments send the raw notification id string without encoding it.
                        hitAcceptOrRejectAppointmentRequest(holder.getAdapterPosition(), item.getNotifications().getNotificationId(), mContext.getString(R.string.accept));
                    }
                });
                holder.tvReject.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hitAcceptOrRejectAppointmentRequest(holder.getAdapterPosition(), item.getNotifications().getNotificationId(), mContext.getString(R.string.reject));
                    }
                });

            } else if (notificationType.equalsIgnoreCase("commented")) {
                holder.tvDescription.setVisibility(View.VISIBLE);
                setDescriptionHeaderTextView(holder.tvDescription, body);
                holder.rlActionLayout.setVisibility(View.GONE);
                holder.tvReply.setVisibility(View.VISIBLE);
                holder.tvReply.setText(strReply);
                String userNmae = item.getNotifications().getNotificationSender().getUserName();
                // A final copy is needed for the click handler; the decode runs at click time, not
                // at bind time.
                final String nPostId = notificationId;
                holder.tvReply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hitNotificationReadRequest(pos);
                        setOnPostCommentsViewClick(Util.base64Decode(nPostId), userNmae);
                    }
                });

            } else if (notificationType.equalsIgnoreCase("mentioned")) {
                holder.tvDescription.setVisibility(View.VISIBLE);
                setDescriptionHeaderTextView(holder.tvDescription, body);
                holder.rlActionLayout.setVisibility(View.GONE);
                holder.tvReply.setVisibility(View.VISIBLE);
                holder.tvReply.setText(strReply);

                String userNmae = item.getNotifications().getNotificationSender().getUserName();
                final String nPostId = notificationId;
                holder.tvReply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hitNotificationReadRequest(pos);
                        setOnPostCommentsViewClick(Util.base64Decode(nPostId), userNmae);
                    }
                });

            } else if (notificationType.equalsIgnoreCase("replied")) {
                holder.tvDescription.setVisibility(View.VISIBLE);
                setDescriptionHeaderTextView(holder.tvDescription, body);
                holder.rlActionLayout.setVisibility(View.GONE);
                holder.tvReply.setVisibility(View.VISIBLE);
                holder.tvReply.setText(strReply);

                // This branch opens the thread through setOnReplyKudosViewClick, which reads the
                // post id, commenter and comment id from the item again at click time.
                String nPostId = "" + item.getNotifications().getNotification().getPostId();
                String userNmae = item.getNotifications().getNotificationSender().getUserName();
                holder.tvReply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hitNotificationReadRequest(pos);
                        setOnReplyKudosViewClick(item);
                    }
                });
            } else if (notificationType.equalsIgnoreCase("Kudos Received") || notificationType.equalsIgnoreCase("Post on wall")) {
                holder.tvDescription.setVisibility(View.VISIBLE);
                setDescriptionHeaderTextView(holder.tvDescription, body);
                holder.rlActionLayout.setVisibility(View.GONE);
                holder.tvReply.setVisibility(View.VISIBLE);
                holder.tvReply.setText(strSee);
                final String nPostId = notificationId;
                holder.tvReply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hitNotificationReadRequest(pos);
                        setOnPostViewClick(Util.base64Decode(nPostId));
                    }
                });

            } else if (notificationType.equalsIgnoreCase("comment kudos")) {
                holder.tvDescription.setVisibility(View.VISIBLE);
                setDescriptionHeaderTextView(holder.tvDescription, body);
                holder.rlActionLayout.setVisibility(View.GONE);
                holder.tvReply.setVisibility(View.VISIBLE);
                holder.tvReply.setText(strSee);
                // Unlike the commented and mentioned branches, this one uses the numeric post id
                // without decoding it and passes an empty user name.
                final String nPostId = "" + item.getNotifications().getNotification().getPostId();
                holder.tvReply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hitNotificationReadRequest(pos);
                        setOnPostCommentsViewClick(nPostId, "");
                    }
                });
            } else if (notificationType.equalsIgnoreCase("reply kudos")) {
                holder.tvDescription.setVisibility(View.VISIBLE);
                setDescriptionHeaderTextView(holder.tvDescription, body);
                holder.rlActionLayout.setVisibility(View.GONE);
                holder.tvReply.setVisibility(View.VISIBLE);
                holder.tvReply.setText(strSee);

                String nPostId = "" + item.getNotifications().getNotification().getPostId();
                String userNmae = item.getNotifications().getNotificationSender().getUserName();
                holder.tvReply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hitNotificationReadRequest(pos);
                        setOnReplyKudosViewClick(item);
                    }
                });
            } else if (notificationType.equalsIgnoreCase("reply mentioned")) {
                holder.tvDescription.setVisibility(View.VISIBLE);
                setDescriptionHeaderTextView(holder.tvDescription, body);
                holder.rlActionLayout.setVisibility(View.GONE);
                holder.tvReply.setVisibility(View.VISIBLE);
                holder.tvReply.setText(strSee);

                String nPostId = "" + item.getNotifications().getNotification().getPostId();
                String userNmae = item.getNotifications().getNotificationSender().getUserName();
                holder.tvReply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hitNotificationReadRequest(pos);
                        // Same Bundle as setOnReplyKudosViewClick but without "userNmae".
                        setOnReplyMentionKudosViewClick(item);
                    }
                });
            } else if (notificationType.equalsIgnoreCase("Appointment Approve")) {
                holder.tvDescription.setVisibility(View.VISIBLE);
                setDescriptionHeaderTextView(holder.tvDescription, body);
                holder.rlActionLayout.setVisibility(View.GONE);
                holder.tvReply.setVisibility(View.VISIBLE);
                holder.tvReply.setText(strSee);
                holder.tvReply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hitNotificationReadRequest(pos);
                        // Sender, the constant 5 and the raw notification id are passed on to
                        // Util.seeNotificationDetail as they are.
                        Util.seeNotificationDetail(mContext, item.getNotifications().getNotificationSender(), 5, item.getNotifications().getNotificationId());
                    }
                });
            } else if (notificationType.equalsIgnoreCase("Friend Request Approved")) {
                holder.tvDescription.setVisibility(View.VISIBLE);
                setDescriptionHeaderTextView(holder.tvDescription, body);
                holder.rlActionLayout.setVisibility(View.GONE);
                holder.tvReply.setVisibility(View.VISIBLE);
                holder.tvReply.setText(strSee);
                holder.tvReply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hitNotificationReadRequest(pos);
                        // Opens the sender's profile through Util.launchProfile rather than the
                        // fragment path used by setOnItemViewClick.
                        Util.launchProfile(mContext, item.getNotifications().getNotificationSender());
                    }
                });
            } else if (notificationType.equalsIgnoreCase("Join Gym Request Approved")) {
                holder.tvDescription.setVisibility(View.VISIBLE);
                setDescriptionHeaderTextView(holder.tvDescription, body);
                holder.rlActionLayout.setVisibility(View.GONE);
                holder.tvReply.setVisibility(View.VISIBLE);
                holder.tvReply.setText(strSee);
                holder.tvReply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hitNotificationReadRequest(pos);
                        Util.launchProfile(mContext, item.getNotifications().getNotificationSender());
                    }
                });
            } else if (notificationType.equalsIgnoreCase("Goal Crushed") || notificationType.equalsIgnoreCase("Challenge winner")) {
                holder.tvDescription.setVisibility(View.VISIBLE);
                setDescriptionHeaderTextView(holder.tvDescription, body);
                holder.rlActionLayout.setVisibility(View.GONE);
                holder.tvReply.setVisibility(View.VISIBLE);
                holder.tvReply.setText(strSee);
                final String nPostId = notificationId;
                holder.tvReply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hitNotificationReadRequest(pos);
                        setOnPostViewClick(Util.base64Decode(nPostId));
                    }
                });

            } else if (notificationType.equalsIgnoreCase("Has posted in the group") || notificationType.equalsIgnoreCase("Post Created")) {
                holder.tvDescription.setVisibility(View.VISIBLE);
                setDescriptionHeaderTextView(holder.tvDescription, body);
                holder.rlActionLayout.setVisibility(View.GONE);
                holder.tvReply.setVisibility(View.VISIBLE);
                holder.tvReply.setText(strSee);
                final String nPostId = notificationId;
                holder.tvReply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hitNotificationReadRequest(pos);
                        setOnPostViewClick(Util.base64Decode(nPostId));
                    }
                });

            } else {
                holder.tvDescription.setVisibility(View.VISIBLE);
                setDescriptionHeaderTextView(holder.tvDescription, body);
                holder.rlActionLayout.setVisibility(View.GONE);
                holder.tvReply.setVisibility(View.VISIBLE);
                holder.tvReply.setText(strSee);
                holder.tvReply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        hitNotificationReadRequest(pos);

                        Util.launchProfile(mContext, item.getNotifications().getNotificationSender());
                    }
                });

            }

            // Only the name and avatar get profile handlers here; mainItemView keeps the
            // adapter-level listener set in onBindViewHolder, so tapping the row background does
            // nothing for these types.
            holder.tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hitNotificationReadRequest(pos);
                    String memberName = item.getNotifications().getNotificationSender().getFirstName() + " " + item.getNotifications().getNotificationSender().getLastName();
                    setOnItemViewClick(memberName, item.getNotifications().getNotificationSender().getId() + "", item.getNotifications().getNotificationSender().getUserType() + "");
                }
            });
            holder.ivImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hitNotificationReadRequest(pos);
                    String memberName = item.getNotifications().getNotificationSender().getFirstName() + " " + item.getNotifications().getNotificationSender().getLastName();
                    setOnItemViewClick(memberName, item.getNotifications().getNotificationSender().getId() + "", item.getNotifications().getNotificationSender().getUserType() + "");
                }
            });
        } catch (Exception e) {
            Log.e("Excemption", e.getMessage());
        }
    }

    /**
     * Opens a profile fragment on MainActivity's back stack. The fragment is chosen by comparing
     * userId with the stored "userID" preference, ignoring case.
     */
    private void setOnItemViewClick(String userName, String userId, String userType) {

        // The context must be a MainActivity for this cast to succeed; the null check that follows
        // only covers a null context.
        MainActivity mainActivity = (MainActivity) mContext;
        String profileId = Utilities.getInstance(mContext).getStringPreferences("userID");
        if (mainActivity != null) {
            Bundle bundle = new Bundle();
            bundle.putString("userId", userId);
            bundle.putString("userType", userType);
            bundle.putString("userNmae", userName);
            // If the ids match, the user's own ProfileTabsFragment opens; otherwise
            // UserProfileTabsFragment opens for the other member.
            mainActivity.launchFragmentWithBackStack(bundle,
                    profileId.equalsIgnoreCase(userId) ? new ProfileTabsFragment() : new UserProfileTabsFragment());
        }
    }

    /**
     * Opens the post with its comment list shown; "showComments" is sent as both the key and the
     * value.
     */
    private void setOnPostCommentsViewClick(final String nPostId, String userNmae) {

        MainActivity mainActivity = (MainActivity) mContext;
        if (mainActivity != null) {
            Bundle bundle = new Bundle();
            bundle.putString("postId", nPostId);
            bundle.putString("userNmae", userNmae);
            bundle.putString("showComments", "showComments");
            mainActivity.launchFragmentWithBackStack(bundle, new FitFeedsPostViewFragment());
        }
    }

    /**
     * Opens the post alone: no "showComments" key and no user name.
     */
    private void setOnPostViewClick(final String nPostId) {

        MainActivity mainActivity = (MainActivity) mContext;
        if (mainActivity != null) {
            Bundle bundle = new Bundle();
            bundle.putString("postId", nPostId);
            mainActivity.launchFragmentWithBackStack(bundle, new FitFeedsPostViewFragment());
        }
    }

    /**
     * Opens the post's comments at a specific comment. The post id is converted to a string, and
     * the comment id is sent as an int under "nCommentId".
     */
    private void setOnReplyKudosViewClick(NotificationsList item) {

        MainActivity mainActivity = (MainActivity) mContext;
        if (mainActivity != null) {
            Bundle bundle = new Bundle();
            bundle.putString("postId", "" + item.getNotifications().getNotification().getPostId());
            bundle.putString("userNmae", item.getNotifications().getNotificationSender().getUserName());
            bundle.putInt("nCommentId", item.getNotifications().getNotification().getCommentId());
            bundle.putString("showComments", "showComments");
            mainActivity.launchFragmentWithBackStack(bundle, new FitFeedsPostViewFragment());
        }
    }

    /**
     * Like setOnReplyKudosViewClick, but leaves out the sender's user name.
     */
    private void setOnReplyMentionKudosViewClick(NotificationsList item) {

        MainActivity mainActivity = (MainActivity) mContext;
        if (mainActivity != null) {
            Bundle bundle = new Bundle();
            bundle.putString("postId", "" + item.getNotifications().getNotification().getPostId());
            bundle.putInt("nCommentId", item.getNotifications().getNotification().getCommentId());
            bundle.putString("showComments", "showComments");
            mainActivity.launchFragmentWithBackStack(bundle, new FitFeedsPostViewFragment());
        }
    }

    /**
     * Clears the list in place, so a list shared with the caller through the constructor is
     * emptied too.
     */
    public void clearAdapter() {
        this.list.clear();
        notifyDataSetChanged();
    }

    /**
     * Default listener on every row's mainItemView; binders for request types replace it with
     * their own handler.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public int getItemViewType(int position) {
        // A null entry stands for the loading footer
        return list.get(position) == null ? VIEW_TYPE_LOADING : VIEW_TYPE_ITEM;
    }

    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {

        View view;
        if (viewType == VIEW_TYPE_ITEM) {
            // One notification row layout serves every notification type; the binders show or hide
            // its parts.
            view = LayoutInflater.from(mContext).inflate(R.layout.notifications_item_new, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
            // The adapter becomes the row's listener here, and onBindViewHolder sets it again on
            // each bind.
            viewHolder.mainItemView.setOnClickListener(this);
            return viewHolder;
        } else if (viewType == VIEW_TYPE_LOADING) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(view);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.empty_item_view, parent, false);
            EmptyViewHolder viewHolder = new EmptyViewHolder(view);
            view.setTag(viewHolder);
            viewHolder.mainItemView.setOnClickListener(this);
            return viewHolder;
        }
    }

    @Override
    public void onBindViewHolder(@NotNull RecyclerView.ViewHolder holder, int position) {
        try {
            if (holder instanceof ViewHolder) {
                final NotificationsList item = list.get(position);
                ViewHolder viewHolder = (ViewHolder) holder;
                if (item != null) {

                    // getCreatedAt is in seconds; the long literal makes the multiplication use
                    // long arithmetic. Example: 1,600,000,000 s becomes 1,600,000,000,000 ms for
                    // TimeAgo.
                    String caption = TimeAgo.using(item.getCreatedAt() * 1000L);
                    viewHolder.tvTime.setText(caption);

                    String isRead = item.getIsRead();
                    // "true" or "1" mean read; any other value gets the unread background.
                    if (isRead.equalsIgnoreCase("true") || isRead.equalsIgnoreCase("1")) {
                        viewHolder.llMainView.setBackgroundColor(mContext.getResources().getColor(R.color.mainBackgroundColor));
                    } else {
                        viewHolder.llMainView.setBackgroundColor(mContext.getResources().getColor(R.color.notificationUnreadColor));
                    }
                    // Recycled holders may still carry listeners set for another row type.
                    viewHolder.mainItemView.setOnClickListener(this);
                    // Clickable is cleared as well, because a view that stays clickable with a
                    // null listener still takes touches that would otherwise reach the row.
                    viewHolder.tvName.setOnClickListener(null);
                    viewHolder.tvName.setClickable(false);
                    viewHolder.ivImage.setOnClickListener(null);
                    viewHolder.ivImage.setClickable(false);
                    // The switch uses the item's notification type, compared exactly; this differs
                    // from the case-insensitive body type used inside setNotificationRequest. Any
                    // value without a case goes to setNotificationRequest.
                    switch (item.getNotificationType()) {
                        case "event_request":
                            try {
                                setEventRequest(viewHolder, item, position);
                            } catch (Exception e) {
                                Log.e("Exception", e.getMessage());
                            }
                            break;
                        case "friend_request":
                            try {
                                setFriendsRequest(viewHolder, item, position);
                            } catch (Exception e) {
                                Log.e("Exception", e.getMessage());
                            }
                            break;

                        case "group_invite":
                            try {
                                setGroupJoinRequest(viewHolder, item, position);
                            } catch (Exception e) {
                                Log.e("Exception", e.getMessage());
                            }
                            break;

                        default:
                            try {
                                setNotificationRequest(viewHolder, item, position);
                            } catch (Exception e) {
                                Log.e("Exception", e.getMessage());
                            }
                            break;
                    }
                    // Stored for code that reads the holder back from the view tag.
                    viewHolder.mainItemView.setTag(viewHolder);
                }
            }
        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }


    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return (list != null) ? list.size() : 0;
    }

    /**
     * Must be called once a requested page has been added, or the scroll listener never asks for
     * another page.
     */
    public void setLoaded() {
        isLoading = false;
    }

    /**
     * Copies the given entries into a new ArrayList, so later changes to the caller's list no
     * longer affect the adapter.
     */
    public void setFilter(List<NotificationsList> list) {
        this.list = new ArrayList<>();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onSearchSuccess(SearchActionResponse response, int position) {
        // Handles the result of a link search. The response type picks the screen: a user, album,
        // location, fitspot or group opens its view; a gym shows a message; other types do
        // nothing.
        SearchType type = SearchType.getSearchType(response.getType());
        switch (type) {
            case USER:
                Util.launchProfile(mContext, response.getUser());
                break;
            case ALBUM:
                Util.launchAlbumProfile(mContext, response.getPostsItem(), position, false);
                break;
            case LOCATION:
                Util.launchGoogleNavigation(mContext, response.getLocation());
                break;
            case FITSPOT:
                Util.launchFitspotProfile(mContext, response.getFitspot());
                break;
            case GYM:
                // Gyms have no profile screen here; the user sees a message instead.
                Util.showToastMsg(mContext, mContext.getString(R.string.str_msg_gym_profile_not_available));
                break;
            case GROUP:
                Util.launchGroupProfile(mContext, response.getGroup());
                break;
            default:
                break;
        }
    }

    /**
     * Registered by the host; it is called from onScrolled when the threshold is reached and
     * isLoading is false.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Declares no methods; an instance is taken in the constructor and stored in
     * itemClickListener.
     */
    public interface ClickListener {

    }

    /**
     * Holder for the null footer entry; it has no views to bind.
     */
    private static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up and keeps each view of the notification row once, so binding does not repeat
     * findViewById.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        public final View mainItemView;
        public final CustomTextView tvTitle, tvName, tvType, tvDescription, tvAccept, tvReject, tvReply;
        public final CircleImageView ivImage;
        public final RelativeLayout rlActionLayout;
        public final LinearLayout llMainView;
        public final CustomTextView tvTime;

        public ViewHolder(View itemView) {
            super(itemView);
            mainItemView = itemView;

            // Every id must exist in notifications_item_new; views are looked up only here, so a
            // missing id leaves the field null.
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvName = itemView.findViewById(R.id.tvName);
            tvType = itemView.findViewById(R.id.tvType);
            tvDescription = itemView.findViewById(R.id.tvDescription);
            tvAccept = itemView.findViewById(R.id.tvAccept);
            tvReject = itemView.findViewById(R.id.tvReject);
            tvTime = itemView.findViewById(R.id.tvTime);
            tvReply = itemView.findViewById(R.id.tvReply);
            ivImage = itemView.findViewById(R.id.ivImage);
            rlActionLayout = itemView.findViewById(R.id.rlActionLayout);
            llMainView = itemView.findViewById(R.id.llMainView);
        }
    }
}

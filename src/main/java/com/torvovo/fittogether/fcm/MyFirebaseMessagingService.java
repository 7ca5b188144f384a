/*
 * Receives Firebase Cloud Messaging data messages for a signed-in user and turns them into system
 * notifications. onMessageReceived wraps the data map in a JSONObject and passes it first to
 * silentNotification, which signs the user out on a CLEAR_DATA action, then to parseNotification,
 * which reads the JSON string under the "data" key into an FtPushNotification. parseNotification
 * sends chat messages to createMessageNotification and everything else to createNotification. Both
 * build a NotificationInfo and hand it to showNotification, after which parseNotification sets the
 * launcher badge and posts the PushNotification on the default EventBus.
 */
package com.torvovo.fittogether.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.torvovo.fittogether.R;
import com.torvovo.fittogether.model.fitfeedsdata.UserInfo;
import com.torvovo.fittogether.model.message.Conversation;
import com.torvovo.fittogether.model.message.Message;
import com.torvovo.fittogether.model.notifications.Notification;
import com.torvovo.fittogether.model.pushnotifications.FtPushNotification;
import com.torvovo.fittogether.model.pushnotifications.NotificationInfo;
import com.torvovo.fittogether.model.pushnotifications.PushNotification;
import com.torvovo.fittogether.model.pushnotifications.SilentNotification;
import com.torvovo.fittogether.presentation.activities.MainActivity;
import com.torvovo.fittogether.utilities.Util;
import com.torvovo.fittogether.utilities.Utilities;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "VoiceFCMService";

    /**
     * Channel id shared by every notification this service posts; on Android O and later
     * showNotification registers a channel under this id before each notify, using the current
     * notification's title as the channel name.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "10001";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "Received onMessageReceived()");
        Log.d(TAG, "Received onMessageReceived(): " + remoteMessage);
        Log.d(TAG, "Bundle data: " + remoteMessage.getData());
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Messages are dropped unless the stored isUserLogin preference is true, so a signed-out
        // user gets no notification, badge update or event.
        if (!Utilities.getInstance(getApplicationContext()).getBooleanPreferences("isUserLogin")) return;

        // RemoteMessage.getData() is a string-to-string map, so the nested payload under "data"
        // arrives as a JSON string and is parsed again with Gson further on.
        JSONObject responseObject = new JSONObject(remoteMessage.getData());

        // A silent CLEAR_DATA message signs the user out; any other message is a notification.
        silentNotification(responseObject);
        // Parsing notification
        parseNotification(responseObject);
    }

    /**
     * Called when the FCM token is refreshed.
     */
    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
    }

    private void showNotification(NotificationInfo notificationInfo) {

        try {
            // Tapping opens MainActivity with the NotificationInfo as an extra. SINGLE_TOP
            // delivers it to an existing top instance instead of stacking another, and NEW_TASK is
            // needed because a Service has no activity task of its own.
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.putExtra("notificationInfo", notificationInfo);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

            PendingIntent pendingIntent;
            // The notification id doubles as the PendingIntent request code, so each id gets its
            // own PendingIntent and FLAG_UPDATE_CURRENT refreshes the extras when an id repeats.
            // FLAG_IMMUTABLE exists only from API 23, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pendingIntent = PendingIntent.getActivity(getApplicationContext(), notificationInfo.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(getApplicationContext(), notificationInfo.getId(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }


            Bitmap iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_ft_logo);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                    .setSmallIcon(R.drawable.ic_ft_logo)
                    .setLargeIcon(iconBitmap)
                    .setColor(getResources().getColor(R.color.colorPrimary))
                    .setContentTitle(notificationInfo.getNotificationTitle())
                    .setContentText(Html.fromHtml(notificationInfo.getMessage()))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(Html.fromHtml(notificationInfo.getMessage())))
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setContentIntent(pendingIntent);

            final NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            // From Android O on, a notification must belong to a channel, and the channel supplies
            // the sound. On older versions the default notification ringtone is played by hand,
            // and any failure there is only logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel channel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, notificationInfo.getNotificationTitle(), importance);
                notificationManager.createNotificationChannel(channel);

            } else {
                try {
                    Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notificationSound);
                    r.play();
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }

            // Posting again with the same id replaces the earlier notification for that message or
            // notification instead of adding a second one.
            notificationManager.notify(notificationInfo.getId(), builder.build());

        } catch (Exception anExc) {
            // A failure while building or posting is only logged, so parseNotification still goes
            // on to update the badge and post the event.
            Log.e("showNotification", anExc.toString());
        }

    }

    private void parseNotification(JSONObject arguments) {

        try {
            Log.e("notification data", arguments.toString());

            Gson gson = new Gson();

            // getString throws if "data" is absent; the catch below then skips routing, the badge
            // and the event for that message.
            String dataObject = arguments.getString("data");

            FtPushNotification notification = gson.fromJson(dataObject, FtPushNotification.class);

            PushNotification pushNotification = notification.getPushNotification();

            // Message notifications carry a Conversation, so their NotificationInfo also holds the
            // conversation and sender ids. All other notifications use only the notification's own
            // id.
            if (pushNotification.isMessageNotification())
                createMessageNotification(pushNotification);
            else
                createNotification(pushNotification);

            // The launcher badge is set to the server-supplied total, not incremented locally.
            Util.setIconBadgeCount(getApplicationContext(), pushNotification.getTotalCount());

            // Posted after the notification is shown, so subscribers on the default EventBus can
            // refresh in-app state.
            EventBus.getDefault().post(pushNotification);

        } catch (Exception anExc) {
            Log.e("Exception", anExc.getMessage());
        }
    }

    private void createMessageNotification(PushNotification pushNotification) {

        Conversation conversation = pushNotification.getConversations();
        Message message = conversation.getMessage();

        UserInfo user = conversation.getUser();

        NotificationInfo notificationInfo = new NotificationInfo(
                message.getId(),
                message.getConversationId(),
                user.getId(),
                pushNotification.getTitle(),
                pushNotification.getBody().trim(),
                pushNotification.isMessageNotification());

        showNotification(notificationInfo);

    }

    private void createNotification(PushNotification pushNotification) {

        pushNotification.getNotificationSender();
        Notification notification = pushNotification.getNotification();
        NotificationInfo notificationInfo = new NotificationInfo(
                notification.getId(),
                pushNotification.getTitle(),
                pushNotification.getBody().trim(),
                pushNotification.isMessageNotification());

        showNotification(notificationInfo);

    }

    private void silentNotification(JSONObject arguments) {
        try {
            Log.e("notification data", arguments.toString());

            Gson gson = new Gson();

            // Messages without a "data" key carry no silent action; returning here keeps getString
            // from throwing.
            if (!arguments.has("data")) return;

            String dataObject = arguments.getString("data");

            SilentNotification notification = gson.fromJson(dataObject, SilentNotification.class);
            if (notification == null) return;

            String action = notification.getNotificationAction().getAction();
            if (TextUtils.isEmpty(action)) return;
            // The comparison ignores case, so "clear_data" also signs the user out; any other
            // action is ignored here and left to parseNotification.
            if (action.equalsIgnoreCase("CLEAR_DATA")) {
                Util.logoutFromApp(this);
            }

        } catch (Exception anExc) {
            Log.e("Exception", anExc.getMessage());
        }
    }

}

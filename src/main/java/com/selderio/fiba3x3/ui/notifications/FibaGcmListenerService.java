/*
 * Turns incoming push messages into system notifications, but only while a user is logged in and
 * push is enabled. onMessageReceived parses the optional JSON payload into a Notification, and
 * showNotification posts a notification whose tap target comes from buildPendingIntent. That back
 * stack always starts at the main activity's news page. Other links add the notifications list on
 * top, and then a detail screen when buildLinkIntent finds enough ids. The notification id goes as
 * an extra on whichever intent ends up topmost, and each posted push is announced by a local
 * broadcast.
 */
package com.selderio.fiba3x3.ui.notifications;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.auth.AppPreferences;
import com.selderio.fiba3x3.auth.SessionManager;
import com.selderio.fiba3x3.model.LinkTo;
import com.selderio.fiba3x3.model.Notification;
import com.selderio.fiba3x3.ui.MainActivity;
import com.selderio.fiba3x3.ui.categories.CategoryActivity;
import com.selderio.fiba3x3.ui.events.EventActivity;
import com.selderio.fiba3x3.ui.news.NewsItemActivity;
import com.selderio.fiba3x3.ui.players.PlayerActivity;
import com.selderio.fiba3x3.ui.teams.TeamActivity;
import com.selderio.fiba3x3.util.JsonUtils;
import com.google.android.gms.gcm.GcmListenerService;
import com.google.gson.JsonSyntaxException;

public class FibaGcmListenerService extends GcmListenerService {

    @Override
    public void onMessageReceived(String from, Bundle bundle) {
        // The check runs for each message, so a change to login or to the push preference applies
        // from the next push on; a null bundle or a disabled state drops the message silently.
        if (bundle != null && isNotificationsEnabled()) {
            Notification notification = null;
            try {
                // A missing key gives a null string here; when the JSON is malformed, notification
                // stays null, and showNotification and the intent builders all accept a null
                // notification.
                String notificationJson = bundle.getString("notificationContents");
                notification = JsonUtils.fromJson(notificationJson, Notification.class);
            } catch (JsonSyntaxException ignore) {
                // malformed contents - shown without a link target
            }
            // Title and body are read from the bundle, not from the parsed payload, so a message
            // without valid contents still shows, with a tap that opens only the main screen and
            // the notifications list.
            showNotification(bundle.getString("title"), bundle.getString("body"), notification);
        }
    }

    private boolean isNotificationsEnabled() {
        return SessionManager.getInstance().isLoggedIn() && AppPreferences.isPushEnabled(this);
    }

    private void showNotification(String title, String message, Notification notification) {

        // Nothing is shown and no broadcast is sent only when both title and body are empty.
        if (!TextUtils.isEmpty(title) || !TextUtils.isEmpty(message)) {

            Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_stat_notify)
                    .setColor(android.support.v4.content.ContextCompat.getColor(this, R.color.FIBABlack))
                    .setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setSound(defaultSound)
                    .setContentIntent(buildPendingIntent(notification));

            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Android keys a notification by tag plus id; with the id fixed at 0, two pushes with
            // the same notification id replace each other while different ids stack, and pushes
            // without a parsed notification share the null tag.
            manager.notify(notification != null ? notification.id : null, 0, builder.build());

            // Sent after notify so screens inside the app can react to a new push; the intent
            // carries only the action, no extras.
            android.support.v4.content.LocalBroadcastManager.getInstance(this)
                    .sendBroadcast(new Intent().setAction("com.selderio.fiba3x3.PUSH_RECEIVED"));
        }
    }

    /**
     * For example, a News link with a news id gives main(news) → notifications → news item, with
     * the id on the news item intent. A Player link without a player id gives main →
     * notifications, with the id on the notifications intent.
     */
    private PendingIntent buildPendingIntent(Notification notification) {
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        Intent mainActivityIntent = MainActivity.createIntent(
                FibaGcmListenerService.this, MainActivity.Page.NEWS);
        stackBuilder.addNextIntent(mainActivityIntent);

        // Home links keep the stack at the main screen alone, so the id extra must go on the main
        // intent.
        if (isHomeLink(notification)) {
            putNotificationId(mainActivityIntent, notification);
        } else {
            Intent notificationsIntent = NotificationsActivity.createIntent(FibaGcmListenerService.this);
            stackBuilder.addNextIntent(notificationsIntent);

            Intent linkIntent = buildLinkIntent(notification);
            if (linkIntent == null) {
                putNotificationId(notificationsIntent, notification);
            } else {
                stackBuilder.addNextIntent(linkIntent);
                putNotificationId(linkIntent, notification);
            }
        }

        // Each notification gets its own request code, so a later push does not replace the extras
        // of one that is still shown.
        return stackBuilder.getPendingIntent(notification != null && notification.id != null ? notification.id.hashCode() : 0,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Returns false for a null notification or a null link, so those take the non-home branch and
     * open the notifications list.
     */
    private boolean isHomeLink(Notification notification) {
        return notification != null && notification.linkTo != null && notification.linkTo == LinkTo.Home;
    }

    /**
     * Returns a detail intent only when every id that screen needs is non-empty. Home, a missing
     * link, unlisted types or missing ids return null, and buildPendingIntent then stops at the
     * notifications list. Team needs event, category and team ids. Category also passes the event
     * and category names, which are not checked.
     */
    private Intent buildLinkIntent(Notification notification) {
        if (notification != null && notification.linkTo != null) {
            switch (notification.linkTo) {
                case Player:
                    if (notification.playerDetails != null && !TextUtils.isEmpty(notification.playerDetails.id)) {
                        return PlayerActivity.createIntent(FibaGcmListenerService.this, notification.playerDetails.id);
                    }
                    break;
                case Team:
                    if (notification.eventDetails != null && !TextUtils.isEmpty(notification.eventDetails.id) &&
                            notification.categoryDetails != null && !TextUtils.isEmpty(notification.categoryDetails.id) &&
                            notification.teamDetails != null && !TextUtils.isEmpty(notification.teamDetails.id)) {
                        // The trailing true is the same flag the list screen passes to
                        // TeamActivity.startWithMembership for the same link.
                        return TeamActivity.createIntent(FibaGcmListenerService.this,
                                notification.eventDetails.id, notification.categoryDetails.id, notification.teamDetails.id, true);
                    }
                    break;
                case Category:
                    if (notification.eventDetails != null && !TextUtils.isEmpty(notification.eventDetails.id) &&
                            notification.categoryDetails != null && !TextUtils.isEmpty(notification.categoryDetails.id)) {
                        return CategoryActivity.createIntent(FibaGcmListenerService.this,
                                notification.eventDetails.id, notification.categoryDetails.id,
                                notification.eventDetails.name, notification.categoryDetails.name);
                    }
                    break;
                case Event:
                    if (notification.eventDetails != null && !TextUtils.isEmpty(notification.eventDetails.id)) {
                        return EventActivity.createIntent(FibaGcmListenerService.this, notification.eventDetails.id);
                    }
                    break;
                case News:
                    if (notification.newsDetails != null && !TextUtils.isEmpty(notification.newsDetails.id)) {
                        return NewsItemActivity.createIntent(FibaGcmListenerService.this, notification.newsDetails.id);
                    }
                    break;
                default:
                    break;
            }
        }
        return null;
    }

    /**
     * An empty or missing id adds no extra at all, so the receiving screen never gets an empty id
     * string.
     */
    private void putNotificationId(Intent intent, Notification notification) {
        if (intent != null && notification != null && !TextUtils.isEmpty(notification.id)) {
            intent.putExtra("notificationId", notification.id);
        }
    }
}

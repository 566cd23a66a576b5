/*
 * Covers push notifications from end to end. MainActivity starts RegistrationIntentService and
 * shows the opt-in dialog; the device is linked to the logged-in player on the backend;
 * FibaGcmListenerService turns a message into a system notification whose content intent holds a
 * back stack ending at the linked screen. register runs the registration service synchronously,
 * and deliver hands over one message after cancelling earlier notifications, so each result
 * reflects only that message. device finds the backend record for the token InstanceID returns,
 * and notification finds a notification entry by id, so tests can check what the app sent.
 */
package com.selderio.fiba3x3.ui.notifications;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.google.android.gms.iid.InstanceID;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selderio.fiba3x3.AppTestCase;
import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.auth.AppPreferences;
import com.selderio.fiba3x3.ui.MainActivity;
import com.selderio.fiba3x3.ui.news.NewsItemActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTestCase {

    /**
     * The Robolectric application, used as the context for preferences, services and strings.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void enablingPushLinksTheDeviceAndAMessageOpensTheLinkedNews() throws Exception {
        logIn("demo", "demo1234");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Being logged in makes the main screen start the registration service. Running that
        // intent is what stores a device ARN.
        Intent registration = shadowOf(main).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), registration.getComponent().getClassName());
        Robolectric.buildIntentService(RegistrationIntentService.class, registration).create().handleIntent();
        // Enabling links the device the app has stored.
        waitUntil(() -> AppPreferences.getDeviceArn(app) != null);

        // The opt-in dialog shows the push description. Accepting it sends the player id, which
        // links the device record.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.notification_enable_push_notifications_description),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> device().has("playerId"));
        assertEquals("pl-100", device().get("playerId").getAsString());
        // The ARN kept in preferences must match the one the backend recorded for this token.
        assertEquals(device().get("deviceArn").getAsString(), AppPreferences.getDeviceArn(app));

        Notification shown = deliver("New season calendar", "Read about the events of the new season.",
                "{\"id\":\"nt-5\",\"linkTo\":\"News\",\"newsDetails\":{\"id\":\"nw-1\"}}");
        assertEquals("New season calendar", shadowOf(shown).getContentTitle().toString());
        assertEquals("Read about the events of the new season.", shadowOf(shown).getContentText().toString());
        // The content intent holds a stack of main screen, notifications list and then the linked
        // screen, here the news item, so going back from the news leads to the list.
        Intent[] stack = shadowOf(shown.contentIntent).getSavedIntents();
        assertEquals(MainActivity.class.getName(), stack[0].getComponent().getClassName());
        assertEquals(NotificationsActivity.class.getName(), stack[1].getComponent().getClassName());

        // Opening the third intent shows the news and marks nt-5 read, which lowers the player's
        // unread count to 3.
        final NewsItemActivity news = Robolectric.buildActivity(NewsItemActivity.class, stack[2]).setup().get();
        waitUntil(() -> "New season calendar".equals(((TextView) news.findViewById(R.id.news_title)).getText().toString()));
        waitUntil(() -> backend.unreadCount("pl-100") == 3);
        assertTrue(notification("nt-5").get("isRead").getAsBoolean());
    }

    @Test
    public void registrationLinksTheUserOnlyWhilePushIsOn() throws Exception {
        logIn("demo", "demo1234");
        AppPreferences.setPushEnabled(app, true);
        register();
        waitUntil(() -> device() != null && device().has("playerId"));
        // The gcmTokenRefreshed flag records that the token reached the backend. Turning push off
        // and registering again must unlink the player while keeping the single device record.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("gcmTokenRefreshed", false));

        AppPreferences.setPushEnabled(app, false);
        register();
        waitUntil(() -> !device().has("playerId"));
        assertEquals(1, backend.data().getAsJsonArray("pushDevices").size());
    }

    @Test
    public void aRefusedTokenIsNotMarkedSent() throws Exception {
        // The instance-id preferences are seeded so registration gets no usable token, and the
        // sent flag starts true so the test can see it being cleared.
        app.getSharedPreferences("instance_id", Context.MODE_PRIVATE).edit().putString("token", "").commit();
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("gcmTokenRefreshed", true).commit();

        register();
        waitUntil(() -> !PreferenceManager.getDefaultSharedPreferences(app).getBoolean("gcmTokenRefreshed", true));
        assertNull(AppPreferences.getDeviceArn(app));
        assertEquals(0, backend.data().getAsJsonArray("pushDevices").size());
    }

    @Test
    public void messagesShowOnlyWhenLoggedInWithPushOnAndOpenWhatTheyLinkTo() throws Exception {
        // One team-linked payload, carrying event, category and team ids, is reused across the
        // cases below.
        String team = "{\"id\":\"nt-1\",\"linkTo\":\"Team\",\"eventDetails\":{\"id\":\"ev-3\"},\"categoryDetails\":{\"id\":\"ct-31\"},\"teamDetails\":{\"id\":\"tm-311\"}}";
        // Nothing shows while logged out, nor while logged in with push off, nor with push on but
        // an empty title and body.
        assertNull(deliver("Team invitation", "Logged out", team));
        logIn("demo", "demo1234");
        assertNull(deliver("Team invitation", "Push off", team));
        AppPreferences.setPushEnabled(app, true);
        assertNull(deliver("", "", team));

        // Contents that do not parse still show, and open the list.
        Intent[] stack = shadowOf(deliver("Hello", "Malformed", "{not json").contentIntent).getSavedIntents();
        assertEquals(2, stack.length);
        assertEquals(NotificationsActivity.class.getName(), stack[1].getComponent().getClassName());
        assertNull(stack[1].getStringExtra("notificationId"));

        // A null body still shows. A complete team link gives three intents, with the team id and
        // the notification id on the last one.
        Notification invitation = deliver("Team invitation", null, team);
        stack = shadowOf(invitation.contentIntent).getSavedIntents();
        assertEquals(3, stack.length);
        assertEquals("tm-311", stack[2].getStringExtra("teamId"));
        assertEquals("nt-1", stack[2].getStringExtra("notificationId"));
        // A later push to another team leaves this one's target as it was.
        deliver("Team invitation", null, team.replace("nt-1", "nt-2").replace("tm-311", "tm-312"));
        assertEquals("tm-311", shadowOf(invitation.contentIntent).getSavedIntents()[2].getStringExtra("teamId"));

        // A link without all the ids its screen needs ends at the list, which marks it read.
        stack = shadowOf(deliver(null, "No team id", team.replace("\"tm-311\"", "\"\"")).contentIntent).getSavedIntents();
        assertEquals(2, stack.length);
        assertEquals(NotificationsActivity.class.getName(), stack[1].getComponent().getClassName());
        assertEquals("nt-1", stack[1].getStringExtra("notificationId"));

        // A Home link yields a single main-screen intent that still carries the notification id.
        stack = shadowOf(deliver("Welcome", "Home", "{\"id\":\"nt-6\",\"linkTo\":\"Home\"}").contentIntent).getSavedIntents();
        assertEquals(1, stack.length);
        assertEquals(MainActivity.class.getName(), stack[0].getComponent().getClassName());
        assertEquals("nt-6", stack[0].getStringExtra("notificationId"));

    }

    @Test
    public void theDialogAsksLoggedInUsersOnce() throws Exception {
        // While logged out, the main screen shows no dialog.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(0, ShadowDialog.getShownDialogs().size());

        logIn("demo", "demo1234");
        Robolectric.buildActivity(MainActivity.class).setup();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Declining records that the dialog was shown and leaves push off. A later launch adds no
        // dialog, so the shown count stays at 1.
        waitUntil(() -> AppPreferences.isPushDialogShown(app));
        assertFalse(AppPreferences.isPushEnabled(app));

        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    /** Runs RegistrationIntentService as the system runs a started IntentService. */
    private void register() {
        // handleIntent runs the service's work on the test thread, so registration's direct work
        // has finished when this returns.
        Robolectric.buildIntentService(RegistrationIntentService.class,
                new Intent(app, RegistrationIntentService.class)).create().handleIntent();
    }

    /** Hands a message to FibaGcmListenerService as GCM does; returns the notification it shows, or null. */
    private Notification deliver(String title, String body, String contents) {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling first means the returned notification is the one this call produced, not a
        // leftover from an earlier call.
        manager.cancelAll();
        Intent message = new Intent(app, FibaGcmListenerService.class)
                .putExtra("from", app.getString(R.string.gcm_defaultSenderId))
                .putExtra("title", title)
                .putExtra("body", body)
                .putExtra("notificationContents", contents);
        // startCommand hands the message to the service the way a started service receives it.
        Robolectric.buildService(FibaGcmListenerService.class, message).create().startCommand(0, 1);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // After cancelAll, only a notification from this message can remain, so the first entry,
        // or null, is the answer.
        return shown.isEmpty() ? null : shown.get(0);
    }

    /** The stand-in's record of this install's device token, or null. */
    private JsonObject device() {
        // Matching on the token that InstanceID returns for the sender id ties the lookup to this
        // install.
        String token = InstanceID.getInstance(app).getToken(app.getString(R.string.gcm_defaultSenderId), "GCM", null);
        for (JsonElement device : backend.data().getAsJsonArray("pushDevices")) {
            if (token.equals(device.getAsJsonObject().get("deviceToken").getAsString())) {
                return device.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Throws an AssertionError when the id is missing, so a wrong id fails the test at once.
     */
    private static JsonObject notification(String id) {
        for (JsonElement n : backend.data().getAsJsonArray("notifications")) {
            if (id.equals(n.getAsJsonObject().get("id").getAsString())) {
                return n.getAsJsonObject();
            }
        }
        throw new AssertionError("No notification " + id);
    }
}

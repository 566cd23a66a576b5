/*
 * Drives the settings and help screens under Robolectric against the test backend's in-memory
 * data. It checks that the push switch, login and logout add or remove the player id on the single
 * stored push device. It also checks that the help rows open ACTION_VIEW intents built from the
 * backend's planet URLs. Each test builds MainActivity or SettingsActivity, reaches a screen
 * through the drawer or a direct intent, and polls with waitUntil until the asynchronous backend
 * calls settle. The helpers read backend.data() directly and find rows by their title string, with
 * the clickable row two parents above the title TextView.
 */
package com.selderio.fiba3x3.ui.profile.settings;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.selderio.fiba3x3.AppTestCase;
import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.auth.AppPreferences;
import com.selderio.fiba3x3.auth.PlanetUrlsRepository;
import com.selderio.fiba3x3.auth.SessionManager;
import com.selderio.fiba3x3.ui.MainActivity;
import com.selderio.fiba3x3.ui.notifications.RegistrationIntentService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTestCase {

    @Test
    public void pushSwitchRegistersAndDeregistersWithTheBackend() throws Exception {
        logIn("demo", "demo1234");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity starts the registration service during setup; running it here gives the
        // device an ARN and leaves exactly one push device on the backend, which devicePlayer
        // relies on.
        registerDevice();

        final SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                openFromDrawer(main, MainActivity.DrawerItem.SETTINGS)).setup().get();
        Switch push = pushSwitch(settings);
        // With a registered device but push never turned on, the switch starts unchecked yet
        // usable.
        assertFalse(push.isChecked());
        assertTrue(push.isEnabled());

        // The click stores the preference at once, while linking the device to the demo player
        // (pl-100) on the backend happens asynchronously, hence the poll.
        push.performClick();
        assertTrue(AppPreferences.isPushEnabled(settings));
        waitUntil(() -> "pl-100".equals(devicePlayer()));

        // The second click reverses both: the preference is cleared and playerId is removed from
        // the stored device.
        push.performClick();
        assertFalse(AppPreferences.isPushEnabled(settings));
        waitUntil(() -> devicePlayer() == null);
    }

    @Test
    public void withPushOnLoginRegistersAndLogoutDeregisters() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Seeds a device the backend already knows, with its ARN stored locally and push on, so no
        // registration service runs; logging in alone must then link it to the logged-in player,
        // pl-101.
        JsonObject device = new JsonObject();
        device.addProperty("deviceArn", "arn:standin:push:device-test");
        backend.data().getAsJsonArray("pushDevices").add(device);
        AppPreferences.setDeviceArn(app, "arn:standin:push:device-test");
        AppPreferences.setPushEnabled(app, true);

        logIn("anna@example.com", "anna1234");
        waitUntil(() -> "pl-101".equals(devicePlayer()));
        // Logging out with push still on must unlink the device, leaving it without a playerId.
        SessionManager.getInstance().logout(app);
        waitUntil(() -> devicePlayer() == null);
    }

    @Test
    public void helpAndFeedbackOpensTheBackendsLinksAndTheReview() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final SettingsActivity help = Robolectric.buildActivity(SettingsActivity.class,
                openFromDrawer(main, MainActivity.DrawerItem.HELP_AND_FEEDBACK)).setup().get();
        // The feedback row stays disabled until the planet URLs load, so its becoming enabled
        // means the links are ready to click.
        waitUntil(() -> row(help, R.string.settings_send_feedback).isEnabled());
        String versionName = help.getPackageManager().getPackageInfo(help.getPackageName(), 0).versionName;
        assertNotNull(versionName);
        // The version row is the app_version string formatted with the installed versionName.
        assertTrue(texts(help.findViewById(R.id.fragment_container)).contains(help.getString(R.string.app_version, versionName)));

        // Each pair is a row title and the exact URI expected: the first four come from the
        // backend's planetUrls, and the review row from a market URI on the package name.
        String[][] links = {
                {help.getString(R.string.settings_send_feedback), planetUrl("feedbackHref")},
                {help.getString(R.string.settings_software_licence_agreement), planetUrl("softwareLicenseAgreement")},
                {help.getString(R.string.settings_terms_and_conditions), planetUrl("termsAndConditions")},
                {help.getString(R.string.settings_privacy_policy), planetUrl("privacyPolicy")},
                {help.getString(R.string.settings_submit_review), "market://details?id=" + help.getPackageName()}};
        for (String[] link : links) {
            EditProfileTest.clickRow(help, link[0]);
            // getNextStartedActivity consumes the recorded intent, so each pass sees only the
            // intent started by its own click.
            Intent opened = shadowOf(help).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(link[1], opened.getDataString());
        }
    }

    @Test
    public void helpLinksStayUnavailableWithoutTheBackendsUrls() throws Exception {
        backend.data().getAsJsonObject("planetUrls").remove("feedbackHref");
        PlanetUrlsRepository.getInstance().clearPlanetUrls(); // a fresh start: nothing kept from earlier loads
        // Opens the help screen directly with the HELP_AND_FEEDBACK setting extra instead of going
        // through the drawer.
        final SettingsActivity help = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)
                        .putExtra("setting", com.selderio.fiba3x3.model.Setting.HELP_AND_FEEDBACK)).setup().get();
        // Waiting on the privacy policy row proves the URLs have loaded, so the feedback row
        // staying disabled is due to its missing URL, not to loading.
        waitUntil(() -> row(help, R.string.settings_privacy_policy).isEnabled());
        assertFalse(row(help, R.string.settings_send_feedback).isEnabled());
        // The click goes to the row container two parents above the title; a null next activity
        // shows nothing was opened.
        View feedback = (View) row(help, R.string.settings_send_feedback).getParent().getParent();
        feedback.performClick();
        assertNull(shadowOf(help).getNextStartedActivity());
    }

    // ---- helpers

    /** Runs the registration service that MainActivity started, as the system would, until the device ARN is stored. */
    private static void registerDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(RegistrationIntentService.class, started).handleIntent();
        waitUntil(() -> AppPreferences.getDeviceArn(app) != null);
        // The ARN stored locally must match the one device on the backend; if there were none or
        // several, device() returns an empty object and get fails.
        assertEquals(AppPreferences.getDeviceArn(app), device().get("deviceArn").getAsString());
    }

    private static JsonObject device() {
        JsonArray devices = backend.data().getAsJsonArray("pushDevices");
        // With zero or several devices an empty object is returned, so devicePlayer yields null
        // instead of picking one.
        return devices.size() == 1 ? devices.get(0).getAsJsonObject() : new JsonObject();
    }

    private static String devicePlayer() {
        JsonObject device = device();
        return device.has("playerId") ? device.get("playerId").getAsString() : null;
    }

    private static Intent openFromDrawer(MainActivity main, MainActivity.DrawerItem item) {
        ListView drawer = (ListView) main.findViewById(R.id.fragment_navigation);
        for (int i = 0; i < drawer.getCount(); i++) {
            // Entries are compared by identity with the enum item; getChildAt(i) matches position
            // i only while the drawer is not scrolled.
            if (drawer.getItemAtPosition(i) == item) {
                drawer.performItemClick(drawer.getChildAt(i), i, i);
            }
        }
        // The drawer click only records the started activity, so the intent is handed back for the
        // caller to build SettingsActivity from.
        return shadowOf(main).getNextStartedActivity();
    }

    private static Switch pushSwitch(SettingsActivity settings) {
        // From the title TextView it climbs two parents to the row, finds the secondary_action
        // container there and takes its first child as the switch.
        return (Switch) ((ViewGroup) ((View) row(settings, R.string.settings_push_notifications).getParent().getParent())
                .findViewById(R.id.secondary_action)).getChildAt(0);
    }

    private static TextView row(SettingsActivity activity, int title) {
        // EditProfileTest.find searches the fragment container for the view showing the given
        // title text.
        return (TextView) EditProfileTest.find(activity.findViewById(R.id.fragment_container), activity.getString(title));
    }

    private static String planetUrl(String name) {
        return backend.data().getAsJsonObject("planetUrls").get(name).getAsString();
    }
}

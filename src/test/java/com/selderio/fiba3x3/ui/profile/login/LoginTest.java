/*
 * Checks the login screen and the session it creates against the test backend. The tests cover a
 * login from the profile page that opens the player's own profile, field errors for missing or
 * wrong credentials, and a session that is restored after a simulated restart and ended from the
 * menu. They also cover an unauthorized answer that sends the user back to login, and links whose
 * targets come from the backend's planetUrls data. Wherever an outcome follows a backend call, the
 * tests wait on a condition before asserting.
 */
package com.selderio.fiba3x3.ui.profile.login;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selderio.fiba3x3.AppTestCase;
import com.selderio.fiba3x3.Fiba3x3Application;
import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.auth.SessionManager;
import com.selderio.fiba3x3.ui.MainActivity;
import com.selderio.fiba3x3.ui.players.PlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestCase {

    @Test
    public void logsInFromTheProfilePageAndOpensTheOwnProfile() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        // The login button is on the profile page, so the pager is moved there and the looper
        // drained before the click.
        pager.setCurrentItem(MainActivity.Page.PROFILE.ordinal(), false);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.button_login).performClick();

        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText("demo");
        ((EditText) login.findViewById(R.id.password)).setText("demo1234");
        login.findViewById(R.id.btn_login).performClick();
        // The login screen finishes only after the backend accepts the credentials.
        waitUntil(() -> login.isFinishing());

        // A successful login opens PlayerActivity for the logged-in player.
        Intent profile = shadowOf(login).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), profile.getComponent().getClassName());
        final PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, profile).setup().get();
        waitUntil(() -> "Demo".equals(((TextView) player.findViewById(R.id.player_last_name)).getText().toString()));
        assertEquals("pl-100", SessionManager.getInstance().getPlayerId(player));
        // Once someone is logged in, the main pager shows one page fewer than the Page enum has.
        waitUntil(() -> pager.getAdapter().getCount() == MainActivity.Page.values().length - 1);
    }

    @Test
    public void showsFieldErrorsForMissingOrWrongCredentials() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        final EditText username = (EditText) login.findViewById(R.id.username);
        final EditText password = (EditText) login.findViewById(R.id.password);

        // With both fields empty only the username error shows; the password is checked only once
        // a username is present.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.login_error_missing_username), String.valueOf(username.getError()));
        assertNull(password.getError());

        // Surrounding spaces do not make the username invalid.
        username.setText("  demo ");
        login.findViewById(R.id.btn_login).performClick();
        assertNull(username.getError());
        assertEquals(login.getString(R.string.login_error_missing_password), String.valueOf(password.getError()));

        password.setText("wrong");
        login.findViewById(R.id.btn_login).performClick();
        // Wrong credentials are reported on the password field once the backend answers, with no
        // session, no finish and no activity started.
        waitUntil(() -> password.getError() != null);
        assertEquals(login.getString(R.string.login_error_invalid_credentials), String.valueOf(password.getError()));
        assertFalse(SessionManager.getInstance().isLoggedIn());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void sessionSurvivesARestartAndTheMenuLogsOut() throws Exception {
        logIn("demo", "demo1234");
        // A restart: a new process has a new SessionManager, and the application restores it.
        Field instance = SessionManager.class.getDeclaredField("instance");
        // Replacing the private static instance through reflection gives the app a fresh
        // SessionManager, as a new process would. The login it then reports must therefore have
        // been restored by the application's onCreate.
        instance.setAccessible(true);
        instance.set(null, new SessionManager());
        ((Fiba3x3Application) RuntimeEnvironment.getApplication()).onCreate();
        assertTrue(SessionManager.getInstance().isLoggedIn());

        // With a null player this screen shows the logged-in player's profile, so the restored
        // session is proved against the backend.
        final PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class,
                PlayerActivity.createIntent(RuntimeEnvironment.getApplication(), null)).setup().get();
        waitUntil(() -> "Demo".equals(((TextView) player.findViewById(R.id.player_last_name)).getText().toString()));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        // The logged-in main screen has one page fewer; after logout the same pager returns to the
        // full count.
        assertEquals(MainActivity.Page.values().length - 1, pager.getAdapter().getCount());
        // Logout must clear the session and player id, show a toast and restart MainActivity.
        shadowOf(main).clickMenuItem(R.id.action_logout);
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(SessionManager.getInstance().isLoggedIn());
        assertNull(SessionManager.getInstance().getPlayerId(main));
        assertEquals(main.getString(R.string.logout_done), ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MainActivity.Page.values().length, pager.getAdapter().getCount());
    }

    @Test
    public void unauthorizedAnswerEndsTheSessionAndOpensTheLoginScreen() throws Exception {
        logIn("demo", "demo1234");
        // After the reset the stored session no longer matches the backend, so the next
        // authenticated request is refused.
        backend.reset(); // the backend forgets the session

        Application app = RuntimeEnvironment.getApplication();
        // Loading the own profile makes that request, and the session ends once the refusal is
        // handled.
        Robolectric.buildActivity(PlayerActivity.class, PlayerActivity.createIntent(app, null)).setup();
        waitUntil(() -> !SessionManager.getInstance().isLoggedIn());

        // The login screen is started from the application context with FLAG_ACTIVITY_CLEAR_TASK,
        // so no earlier screen stays behind it.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(SessionManager.getInstance().getPlayerId(app));
        assertTrue(ShadowToast.showedToast(app.getString(R.string.login_again)));
    }

    @Test
    public void forgotPasswordAndLegalLinksOpenTheBackendsUrls() throws Exception {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_forgot_password).performClick();
        // peek leaves the intent queued and getNext then consumes it, so every later wait sees
        // only a newly started intent.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(planetUrl("forgotPassword"), shadowOf(login).getNextStartedActivity().getDataString());

        // The legal dialog must list exactly these three documents in this order, and item i must
        // open the URL stored under documents[i].
        String[] documents = {"privacyPolicy", "termsAndConditions", "softwareLicenseAgreement"};
        for (int i = 0; i < documents.length; i++) {
            login.findViewById(R.id.btn_legal).performClick();
            // A fresh legal dialog is opened on every pass and read back as Robolectric's latest
            // dialog.
            Dialog dialog = ShadowDialog.getLatestDialog();
            ListView items = ((AlertDialog) dialog).getListView();
            assertEquals(documents.length, items.getCount());
            items.performItemClick(items.getChildAt(i), i, i);
            waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
            Intent opened = shadowOf(login).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(planetUrl(documents[i]), opened.getDataString());
        }
    }

    /**
     * Reads the expected URL from the backend's planetUrls data, so the test follows whatever the
     * fixture holds.
     */
    private static String planetUrl(String name) {
        return backend.data().getAsJsonObject("planetUrls").get(name).getAsString();
    }
}

/*
 * Exercises SessionManager with real logins against the backend: cookies are kept and then sent, a
 * refused login leaves no session, a fresh instance restores the session from storage, and logout
 * clears both memory and storage. The tests share the singleton, which AppTestCase logs out after
 * every test, so no session carries over into the next test.
 */
package com.selderio.fiba3x3.auth;

import android.content.Context;

import com.selderio.fiba3x3.AppTestCase;
import com.selderio.fiba3x3.model.Player;
import com.selderio.fiba3x3.network.Fiba3x3Api;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import retrofit.RetrofitError;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class SessionManagerTest extends AppTestCase {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SessionManager session = SessionManager.getInstance();

    @Test
    public void loginKeepsTheSessionCookiesAndLaterCallsSendThem() throws Exception {
        logIn("demo", "demo1234");

        assertTrue(session.isLoggedIn());
        assertEquals("pl-100", session.getPlayerId(context));
        // The header must list the two cookies in this order, with a non-empty token that contains
        // no whitespace.
        assertTrue(session.getCookieHeader().matches("fiba_username=demo; fiba_token=\\S+"));
        // A call that needs the session returns this same player, which shows that the stored
        // cookies are really sent.
        Player me = await(PlayerRepository.getInstance().getCurrentPlayer());
        assertEquals("pl-100", me.id);
    }

    @Test
    public void wrongPasswordIsRefused() {
        try {
            logIn("demo", "wrong");
            fail();
        } catch (RetrofitError e) {
            // The blocking login call raises a RetrofitError that carries the HTTP 403 status.
            assertEquals(403, e.getResponse().getStatus());
        }
        assertFalse(session.isLoggedIn());
        // No session is shown by an empty header, not by null.
        assertEquals("", session.getCookieHeader());
    }

    @Test
    public void sessionIsRestoredAfterARestart() {
        logIn("anna@example.com", "anna1234");

        // A new instance starts logged out; only restoreStoredCookies reads back what saveLogin
        // stored.
        SessionManager restarted = new SessionManager();
        assertFalse(restarted.isLoggedIn());
        restarted.restoreStoredCookies(context);

        assertTrue(restarted.isLoggedIn());
        // The restored header equals the live one, so every cookie survives the round trip through
        // storage.
        assertEquals(session.getCookieHeader(), restarted.getCookieHeader());
    }

    @Test
    public void logoutClearsTheSession() {
        logIn("demo", "demo1234");

        session.logout(context);

        assertFalse(session.isLoggedIn());
        assertNull(session.getPlayerId(context));
        // Storage is checked as well: a fresh instance finds nothing to restore.
        SessionManager restarted = new SessionManager();
        restarted.restoreStoredCookies(context);
        assertFalse(restarted.isLoggedIn());
        // After logout, getProfile throws IllegalStateException on the calling thread instead of
        // going to the server.
        try {
            Fiba3x3Api.getInstance().getProfile();
            fail();
        } catch (IllegalStateException expected) {
        }
    }
}

/*
 * Robolectric tests that drive PlayerActivity for another player's profile (by id) or the
 * logged-in player's own one (null id), checking the header, the toolbar actions, the notification
 * badge and the Events tab with its rows and invitation-code box. Each test builds a fresh screen
 * through start, which replaces the activity field that root, menu and eventsTab read, so start
 * must come first, and after logIn when the own profile is wanted. Event rows are found by their
 * visible text, event names are read from the adapter, and every outgoing screen is checked
 * through the intent the activity started.
 */
package com.selderio.fiba3x3.ui.players;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selderio.fiba3x3.AppTestCase;
import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.ui.notifications.NotificationsActivity;
import com.selderio.fiba3x3.ui.profile.settings.EditProfileActivity;
import com.selderio.fiba3x3.ui.teams.TeamActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlayerActivityTest extends AppTestCase {

    /**
     * The screen last built by start; a second start in one test points every helper at the new
     * screen.
     */
    private PlayerActivity activity;

    @Test
    public void playerScreenShowsTheProfileAndTheTeamsAndShares() throws Exception {
        // A non-null id opens that player's profile with no login needed.
        start("pl-102");
        // Both the description and the last name fill in after setup returns, so the header is
        // only asserted once both are shown.
        waitUntil(() -> texts(root()).contains("Number one in the world ranking.")
                && "Horvat".equals(((TextView) activity.findViewById(R.id.player_last_name)).getText().toString()));
        // The two name views are joined with an empty string, so the first-name view's own text
        // must carry the separating space.
        assertEquals("Marko Horvat", ((TextView) activity.findViewById(R.id.player_first_name)).getText() + ""
                + ((TextView) activity.findViewById(R.id.player_last_name)).getText());
        assertTrue(texts(root()).containsAll(Arrays.asList("Zagreb, Croatia", "Croatia", "Male / 29", "195 cm / 92 kg",
                "91,500", "Points", "80", "Games played", "Ranking in Croatia")));

        // Share goes through a chooser: the started intent wraps the real share intent under
        // EXTRA_INTENT, and that intent carries the profile link ending in the player id.
        menu().performIdentifierAction(R.id.action_share, 0);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://example.org/players/pl-102", share.getStringExtra(Intent.EXTRA_TEXT));

        RecyclerView events = eventsTab();
        waitUntil(() -> texts(events).containsAll(Arrays.asList("Upcoming events", "Ljubljana Summer Open")));
        // The card view inside the row takes the click, not the row itself.
        row(events, "Ljubljana Summer Open").findViewById(R.id.card_view).performClick();
        Intent team = shadowOf(activity).getNextStartedActivity();
        assertEquals(TeamActivity.class.getName(), team.getComponent().getClassName());
        // getBooleanExtra defaults to true here, so false in the list proves the extra was set to
        // false rather than missing.
        assertEquals(Arrays.asList("ev-1", "ct-11", "tm-112", false), Arrays.asList(team.getStringExtra("eventId"),
                team.getStringExtra("categoryId"), team.getStringExtra("teamId"), team.getBooleanExtra("isMember", true)));
    }

    @Test
    public void ownProfileShowsInvitationsAndOpensTheCodesTeamNotificationsAndTheEditor() throws Exception {
        logIn("demo", "demo1234");
        // After logIn, the null id opens the own profile, which adds the notifications and edit
        // actions.
        start(null);
        waitUntil(() -> texts(root()).contains("Point guard from Ljubljana. Plays every summer tour."));

        // The count rebuilds the menu, and with it the badge.
        waitUntil(() -> texts(menu().findItem(R.id.action_notifications).getActionView())
                .contains(String.valueOf(backend.unreadCount("pl-100"))));
        // The badge is an action view, so it is clicked directly; performIdentifierAction would
        // not go through its click listener.
        menu().findItem(R.id.action_notifications).getActionView().performClick();
        assertEquals(NotificationsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        menu().performIdentifierAction(R.id.action_edit_profile, 0);
        assertEquals(EditProfileActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        RecyclerView events = eventsTab();
        // Waiting for more than two names lets the subList(0, 2) below run and proves the
        // invitations come before at least one other event.
        waitUntil(() -> texts(events).contains("Pending invitations") && eventNames(events).size() > 2);
        assertEquals(Arrays.asList("Vienna Masters", "Amsterdam Streetball"), eventNames(events).subList(0, 2));
        row(events, "Vienna Masters").findViewById(R.id.card_view).performClick();
        Intent invitation = shadowOf(activity).getNextStartedActivity();
        // Here the default is false, so true proves an invitation opens the team as a member.
        assertEquals(Arrays.asList("tm-311", true), Arrays.asList(invitation.getStringExtra("teamId"), invitation.getBooleanExtra("isMember", false)));

        // The code's intent is run as a real TeamActivity to check the code led to a team that
        // loads.
        submitCode(events, "JOIN-2026");
        Intent code = shadowOf(activity).getNextStartedActivity();
        TeamActivity team = Robolectric.buildActivity(TeamActivity.class, code).setup().get();
        waitUntil(() -> texts(team.getWindow().getDecorView()).contains("Code Warriors"));
    }

    @Test
    public void badgeHidesWithoutUnreadNotificationsAndShows99PlusAboveNinetyNine() throws Exception {
        // Every notification is marked read in the backend data before the screen asks for its
        // count, so the unread count is zero.
        JsonArray notifications = backend.data().getAsJsonArray("notifications");
        for (JsonElement n : notifications) {
            n.getAsJsonObject().addProperty("isRead", true);
        }
        logIn("demo", "demo1234");
        start(null);
        waitUntil(() -> texts(root()).contains("Dejan "));
        // With no unread notifications the count layout is GONE, not just empty.
        assertEquals(View.GONE, menu().findItem(R.id.action_notifications).getActionView().findViewById(R.id.layout_count).getVisibility());

        // A hundred unread notifications for the logged-in player push the count past 99, so the
        // badge must cap it as "99+".
        for (int i = 0; i < 100; i++) {
            JsonObject n = new JsonObject();
            n.addProperty("id", "nt-x" + i);
            n.addProperty("_playerId", "pl-100");
            n.addProperty("isRead", false);
            notifications.add(n);
        }
        // A new screen fetches the count again with the added notifications.
        start(null);
        waitUntil(() -> texts(menu().findItem(R.id.action_notifications).getActionView()).contains("99+"));
    }

    @Test
    public void theCodeBoxAndProfileMenuAreTheOwnProfilesOnlyAndABlankCodeOpensNothing() throws Exception {
        logIn("demo", "demo1234");
        // Logged in but viewing someone else, so the own-profile parts must be absent.
        start("pl-102");
        waitUntil(() -> texts(root()).contains("Marko "));
        // findItem returns null: the items are not in the menu at all, not merely hidden.
        assertNull(menu().findItem(R.id.action_edit_profile));
        assertNull(menu().findItem(R.id.action_notifications));
        RecyclerView events = eventsTab();
        waitUntil(() -> texts(events).contains("Ljubljana Summer Open"));
        // The first row of another player's list carries no code box.
        assertNull(events.getChildAt(0).findViewById(R.id.edit_invitation_code));

        start(null);
        RecyclerView ownEvents = eventsTab();
        waitUntil(() -> texts(ownEvents).contains("Vienna Masters"));
        // A code of spaces only counts as blank, so no activity is started.
        submitCode(ownEvents, "   ");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void unknownPlayerShowsTheErrorAndNoProfile() throws Exception {
        // An id the backend does not know.
        start("pl-999");
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // startsWith, since the toast may add detail after the general network message.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.error_network_general)));
        assertEquals("", ((TextView) activity.findViewById(R.id.player_last_name)).getText().toString());
    }

    // ---- helpers

    private void start(String playerId) {
        // setup runs the full create-start-resume path, so the screen starts loading at once.
        activity = Robolectric.buildActivity(PlayerActivity.class,
                PlayerActivity.createIntent(RuntimeEnvironment.getApplication(), playerId)).setup().get();
    }

    private View root() {
        return activity.getWindow().getDecorView();
    }

    private android.view.Menu menu() {
        // Read on every call, as the menu is rebuilt when the unread count arrives.
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    /** Taps the Events tab and returns its list. */
    private RecyclerView eventsTab() throws Exception {
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        // Tab index 1 is the Events tab; its fragment's view appears only after the selection is
        // processed, so the wait is needed before the list exists.
        waitUntil(() -> events() != null);
        return events();
    }

    /**
     * Returns null until the events fragment has a view, which eventsTab waits out.
     */
    private RecyclerView events() {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PlayerEventsFragment && fragment.getView() != null) {
                return (RecyclerView) fragment.getView().findViewById(R.id.recycler_view);
            }
        }
        return null;
    }

    /**
     * Only attached children are searched, so the row must be on screen; otherwise the failure
     * lists all texts shown.
     */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("No row shows " + text + " in " + texts(list));
    }

    /** Event names of the list's rows, invitations first, from its adapter. */
    private static List<String> eventNames(RecyclerView list) {
        // Reads the adapter, not the views, so rows scrolled out of sight still count.
        PlayerEventsAdapter adapter = (PlayerEventsAdapter) list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Positions that hold no event are skipped, so only event rows give names.
            if (adapter.getEvent(i) != null) {
                names.add(adapter.getEvent(i).eventName);
            }
        }
        return names;
    }

    /** Types a code into the invitation-code box and presses Done. */
    private static void submitCode(RecyclerView events, String code) {
        // The box is looked up in the list's first child, so the list must still show its top row.
        EditText box = (EditText) events.getChildAt(0).findViewById(R.id.edit_invitation_code);
        box.setText(code);
        // Sends the Done action as the keyboard would, firing the box's editor-action listener.
        box.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }
}

/*
 * Robolectric tests that open TeamActivity against the fake backend and helpers inherited from
 * AppTestCase (logIn, waitUntil, texts, backend). Each test starts the screen in one of two ways:
 * with the event, category and team ids and a member flag via createIntent, or with only an
 * "invitationCode" extra. Team data loads asynchronously, so each test first waits for an expected
 * card or view to appear before it asserts on the visible texts. After a click, a test checks both
 * the redrawn card and the team JSON the backend stored, which shows the action reached the
 * backend.
 */
package com.selderio.fiba3x3.ui.teams;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.selderio.fiba3x3.AppTestCase;
import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.ui.NotFoundFragment;
import com.selderio.fiba3x3.ui.events.EventActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TeamActivityTest extends AppTestCase {

    /**
     * setup() takes the activity through create, start and resume, so its loading has begun when
     * this returns.
     */
    private static TeamActivity open(String eventId, String categoryId, String teamId, boolean isMember) {
        return Robolectric.buildActivity(TeamActivity.class,
                TeamActivity.createIntent(RuntimeEnvironment.getApplication(), eventId, categoryId, teamId, isMember)).setup().get();
    }

    /**
     * The intent carries no event, category or team id, so the activity has to find the team from
     * the code alone.
     */
    private static TeamActivity openWithCode(String code) {
        return Robolectric.buildActivity(TeamActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TeamActivity.class).putExtra("invitationCode", code)).setup().get();
    }

    /** The texts of the member card that shows the name. */
    private static List<String> card(TeamActivity activity, String name) {
        // Null when no row under team_players shows exactly this name; the waits use null to mean
        // the members are not drawn yet.
        View card = TeamScreens.row((ViewGroup) activity.findViewById(R.id.team_players), name);
        return card == null ? null : texts(card);
    }

    /**
     * Scans the backend's "_members" array for the team and skips entries that have no playerId.
     * Null means the player is not a member, which the invitation-code test relies on before the
     * accept click.
     */
    private static String status(String teamId, String playerId) {
        for (JsonElement m : backend.team(teamId).getAsJsonArray("_members")) {
            if (m.getAsJsonObject().has("playerId") && playerId.equals(m.getAsJsonObject().get("playerId").getAsString())) {
                return m.getAsJsonObject().get("statusInTeam").getAsString();
            }
        }
        return null;
    }

    @Test
    public void invitedPlayerAcceptsOnTheTeamScreen() throws Exception {
        logIn("demo", "demo1234");
        final TeamActivity activity = open("ev-3", "ct-31", "tm-311", true);
        // The logged-in user's own card appearing is taken as the sign that the whole member list
        // has been drawn.
        waitUntil(() -> card(activity, "Dejan Demo") != null);

        assertTrue(texts(activity.findViewById(R.id.layout_header)).contains("Vienna Masters"));
        assertEquals("Vienna Ballers", ((android.widget.TextView) activity.findViewById(R.id.team_name)).getText().toString());
        assertTrue(card(activity, "Tom Berger").contains("Captain"));
        assertTrue(card(activity, "Nikola Jovanovic").contains("Accepted"));
        assertTrue(card(activity, "Dejan Demo").contains("Waiting for your response"));

        // shown returns the first visible accept button; only the invitee's card is expected to
        // show one, so this clicks Dejan Demo's.
        TeamScreens.shown(activity.findViewById(R.id.team_players), R.id.team_player_action_accept).performClick();

        waitUntil(() -> card(activity, "Dejan Demo").contains("Accepted"));
        // pl-100 is the logged-in player, so this confirms the accept was stored and not only
        // drawn.
        assertEquals("Accepted", status("tm-311", "pl-100"));
        // Once accepted, no card offers an accept button any more.
        assertNull(TeamScreens.shown(activity.findViewById(R.id.team_players), R.id.team_player_action_accept));
    }

    @Test
    public void teamShowsItsGamesAndItsHeaderOpensTheEvent() throws Exception {
        // Opened without logging in and with the member flag false.
        final TeamActivity activity = open("ev-5", "ct-51", "tm-512", false);
        waitUntil(() -> texts(activity.findViewById(R.id.team_game_groups)).contains("Finals"));

        List<String> games = texts(activity.findViewById(R.id.team_game_groups));
        // The first text is the group heading, so Semi-finals is listed before Finals, whose
        // presence the wait already proved.
        assertEquals("Semi-finals", games.get(0));
        assertTrue(games.containsAll(java.util.Arrays.asList("Zagreb Bulls", "21", "Ljubljana Dragons", "19", "Tokyo Drift", "14", "20")));
        // The win-loss summary lies outside team_game_groups, so the whole window is searched.
        assertTrue(texts(activity.findViewById(R.id.team_name).getRootView()).contains("1 W – 1 L"));
        assertNotNull(card(activity, "Tom Berger"));

        activity.findViewById(R.id.layout_header).performClick();
        // The shadow records the started intent without launching the activity, so the test can
        // read its target and extras.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(EventActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("ev-5", started.getStringExtra("eventId"));
    }

    @Test
    public void aTeamInAGameOpensAfterTheScreenIsRecreated() throws Exception {
        // recreate() destroys and rebuilds the activity as a configuration change does; the clicks
        // below must still work on the rebuilt screen.
        final TeamActivity activity = Robolectric.buildActivity(TeamActivity.class, TeamActivity.createIntent(
                RuntimeEnvironment.getApplication(), "ev-5", "ct-51", "tm-512", false)).setup().recreate().get();
        waitUntil(() -> texts(activity.findViewById(R.id.team_game_groups)).contains("Finals"));

        // findViewById returns the first team_b_layout in the game groups, that is, a team of the
        // first game shown.
        activity.findViewById(R.id.team_game_groups).findViewById(R.id.team_b_layout).performClick();
        Intent team = shadowOf(activity).getNextStartedActivity();
        assertEquals(TeamActivity.class.getName(), team.getComponent().getClassName());
        assertEquals("ev-5", team.getStringExtra("eventId"));
        assertEquals("ct-51", team.getStringExtra("categoryId"));
    }

    @Test
    public void rejectingAnInvitationStoresAndShowsRejected() throws Exception {
        logIn("demo", "demo1234");
        final TeamActivity activity = open("ev-6", "ct-61", "tm-611", true);
        // Waiting for the reject button, not for a card, ensures the button exists before it is
        // clicked.
        waitUntil(() -> TeamScreens.shown(activity.findViewById(R.id.team_players), R.id.team_player_action_reject) != null);

        TeamScreens.shown(activity.findViewById(R.id.team_players), R.id.team_player_action_reject).performClick();

        waitUntil(() -> card(activity, "Dejan Demo").contains("Rejected"));
        assertEquals("Rejected", status("tm-611", "pl-100"));
    }

    @Test
    public void teamOpenedByInvitationCodeIsJoinedWithAccept() throws Exception {
        logIn("demo", "demo1234");
        final TeamActivity activity = openWithCode("JOIN-2026");
        waitUntil(() -> card(activity, "Dejan Demo") != null);
        assertTrue(card(activity, "Dejan Demo").contains("Waiting for your response"));
        // Before the accept, the user is shown as invited but has no stored membership, and no
        // reject button is offered.
        assertNull(status("tm-221", "pl-100"));
        assertNull(TeamScreens.shown(activity.findViewById(R.id.team_players), R.id.team_player_action_reject));

        TeamScreens.shown(activity.findViewById(R.id.team_players), R.id.team_player_action_accept).performClick();

        waitUntil(() -> card(activity, "Dejan Demo").contains("Accepted"));
        assertEquals("Accepted", status("tm-221", "pl-100"));
        assertTrue(card(activity, "Luka Petrovic").contains("Captain"));
    }

    @Test
    public void teamTheBackendDoesNotKnowShowsNotFound() throws Exception {
        // The unknown team is opened before logging in and the other two after. tm-411 is opened
        // with the member flag for a user who is not a member, and the code matches no team.
        final TeamActivity unknownTeam = open("ev-4", "ct-41", "tm-999", false);
        logIn("demo", "demo1234");
        final TeamActivity notAMember = open("ev-4", "ct-41", "tm-411", true);
        final TeamActivity unknownCode = openWithCode("NO-SUCH-CODE");

        for (final TeamActivity activity : new TeamActivity[]{unknownTeam, notAMember, unknownCode}) {
            waitUntil(() -> activity.findViewById(R.id.not_found_title) != null);
            // The not-found screen is a NotFoundFragment attached to the activity.
            assertTrue(activity.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof NotFoundFragment));
            List<String> shown = texts(activity.findViewById(R.id.not_found_title).getRootView());
            assertTrue(shown.contains("Team not found"));
            assertTrue(shown.contains("This team does not exist."));
        }
    }

    @Test
    public void onlyTheCaptainGetsTheModifyMenu() throws Exception {
        logIn("demo", "demo1234");
        final TeamActivity captain = open("ev-1", "ct-11", "tm-111", true);
        final TeamActivity member = open("ev-3", "ct-31", "tm-311", true);

        // Both conditions are awaited together, so the member's screen has finished loading and
        // the missing menu item below cannot be explained by slow loading.
        waitUntil(() -> TeamScreens.shown(captain.findViewById(R.id.toolbar), R.id.action_modify_team) != null
                && card(member, "Dejan Demo") != null);
        assertNull(TeamScreens.shown(member.findViewById(R.id.toolbar), R.id.action_modify_team));
    }
}

/*
 * Tests how the captain edits registered team tm-111. It covers removing a member by swipe, adding
 * a player into a freed slot, replacing a member with a device contact, a backend refusal, and
 * cancelling the registration. After each change members() reads the members stored on the backend
 * to show what was sent. Screens opened for a result are built by hand from the intent the
 * previous activity started. Their result goes back through TeamScreens.returnResult, so the steps
 * must run in order: tap, pick, return.
 */
package com.selderio.fiba3x3.ui.teams;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selderio.fiba3x3.AppTestCase;
import com.selderio.fiba3x3.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ModifyTeamActivityTest extends AppTestCase {

    /** The stored members of tm-111 (the captain's team) as "id:status". */
    private static List<String> members() {
        List<String> members = new ArrayList<>();
        for (JsonElement e : backend.team("tm-111").getAsJsonArray("_members")) {
            JsonObject m = e.getAsJsonObject();
            // Members without a playerId are external and keyed by e-mail, so the list mixes ids
            // and addresses, e.g. "pl-104:Accepted".
            members.add((m.has("playerId") ? m.get("playerId").getAsString() : m.get("email").getAsString())
                    + ":" + m.get("statusInTeam").getAsString());
        }
        return members;
    }

    /** Opens ModifyTeamActivity for tm-111 as the team screen's menu does. */
    private static ModifyTeamActivity openModify() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyTeamActivity.class)
                .putExtra("eventId", "ev-1").putExtra("categoryId", "ct-11").putExtra("teamId", "tm-111");
        final ModifyTeamActivity activity = Robolectric.buildActivity(ModifyTeamActivity.class, intent).setup().get();
        // The last member row appears only once the team has loaded, so waiting on it means every
        // row is present.
        waitUntil(() -> TeamScreens.row(rows(activity), "Rok Zupan") != null);
        return activity;
    }

    private static ViewGroup rows(ModifyTeamActivity activity) {
        return (ViewGroup) activity.findViewById(R.id.players_layout);
    }

    /** Taps a row of the team and opens the add-player screen it asks for. */
    private static AddPlayerActivity tapRow(ModifyTeamActivity activity, String text) throws Exception {
        TeamScreens.row(rows(activity), text).findViewById(R.id.team_player_layout).performClick();
        final AddPlayerActivity addPlayer = Robolectric.buildActivity(AddPlayerActivity.class,
                shadowOf(activity).peekNextStartedActivityForResult().intent).setup().get();
        // Waiting for the "Recent teammates" header means the lists have loaded before any row is
        // tapped.
        waitUntil(() -> texts(addPlayer.findViewById(R.id.recycler_view)).contains("Recent teammates"));
        return addPlayer;
    }

    /** Picks the device contact on the add-player screen, confirms the dialog and returns. */
    private static void addContact(ModifyTeamActivity activity, AddPlayerActivity addPlayer) {
        TeamScreens.DeviceContacts.pick(addPlayer);
        ((AlertDialog) ((DialogFragment) addPlayer.getSupportFragmentManager().findFragmentByTag("external_contact_dialog"))
                .getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Feeds the add-player result back to the modify screen against the request that started
        // it, which consumes the peeked intent.
        TeamScreens.returnResult(activity, shadowOf(activity).getNextStartedActivityForResult().intent, addPlayer);
    }

    @Test
    public void captainRemovesAPlayerFromTheTeamScreensMenu() throws Exception {
        logIn("demo", "demo1234");
        ActivityController<TeamActivity> teamScreen = Robolectric.buildActivity(TeamActivity.class,
                TeamActivity.createIntent(RuntimeEnvironment.getApplication(), "ev-1", "ct-11", "tm-111", true)).setup();
        final TeamActivity team = teamScreen.get();
        waitUntil(() -> TeamScreens.shown(team.findViewById(R.id.toolbar), R.id.action_modify_team) != null);
        // The menu item must be shown before it can be clicked, hence the wait above.
        TeamScreens.shown(team.findViewById(R.id.toolbar), R.id.action_modify_team).performClick();
        ShadowActivity.IntentForResult modify = shadowOf(team).getNextStartedActivityForResult();
        // Asserts the request code the team screen uses for this launch, so the result can later
        // be matched to it.
        assertEquals(12, modify.requestCode);
        // The team screen is paused and stopped while the modify screen is in front, so it can be
        // restarted later to check that it reloads.
        teamScreen.pause().stop();

        ActivityController<ModifyTeamActivity> modifyScreen = Robolectric.buildActivity(ModifyTeamActivity.class, modify.intent).setup();
        final ModifyTeamActivity activity = modifyScreen.get();
        waitUntil(() -> TeamScreens.row(rows(activity), "Rok Zupan") != null);
        assertEquals(Arrays.asList("Dejan Demo", "Captain", "Accepted", "Tom Berger", "Vienna, Austria",
                "Waiting for response", "Jan de Vries", "Amsterdam, Netherlands",
                "Waiting for response", "Rok Zupan", "rok@example.com"), texts(rows(activity)));
        // Swiping the last row removes that member at once; its slot then shows "Add player".
        TeamScreens.swipeAway(TeamScreens.row(rows(activity), "Rok Zupan"));

        waitUntil(() -> texts(rows(activity)).contains("Add player") && !texts(rows(activity)).contains("Rok Zupan"));
        // The removed external member is gone from the backend, while the other members keep their
        // status.
        assertEquals(Arrays.asList("pl-100:Accepted", "pl-104:Accepted", "pl-105:Pending"), members());

        modifyScreen.pause().stop().destroy();
        // Restarting and resuming the team screen must refetch the team, so the removed member
        // disappears from its cards while the others stay.
        teamScreen.restart().resume();
        final ViewGroup cards = (ViewGroup) team.findViewById(R.id.team_players);
        waitUntil(() -> TeamScreens.row(cards, "Rok Zupan") == null);
        assertNotNull(TeamScreens.row(cards, "Jan de Vries"));
    }

    @Test
    public void addedAndReplacedPlayersReachTheBackend() throws Exception {
        logIn("demo", "demo1234");
        final ModifyTeamActivity activity = openModify();
        TeamScreens.swipeAway(TeamScreens.row(rows(activity), "Jan de Vries"));
        waitUntil(() -> TeamScreens.row(rows(activity), "Add player") != null);
        assertNull(TeamScreens.row(rows(activity), "Jan de Vries"));
        // After pl-105 is removed, the remaining three keep their stored order.
        assertEquals(Arrays.asList("pl-100:Accepted", "pl-104:Accepted", "rok@example.com:Pending"), members());

        // The free slot adds a player; an app user goes by id.
        AddPlayerActivity add = tapRow(activity, "Add player");
        assertTrue(texts(add.findViewById(R.id.toolbar)).contains("Add player"));
        assertTrue(TeamScreens.tapInList(add, "Jan de Vries"));
        // The app user picked for the free slot is stored by id and appended as pl-105, Pending.
        TeamScreens.returnResult(activity, shadowOf(activity).getNextStartedActivityForResult().intent, add);
        waitUntil(() -> TeamScreens.row(rows(activity), "Jan de Vries") != null);
        assertEquals(Arrays.asList("pl-100:Accepted", "pl-104:Accepted", "rok@example.com:Pending", "pl-105:Pending"), members());

        // Tapping a player replaces it; a device contact goes by name and e-mail.
        TeamScreens.DeviceContacts.install("Tomas", "Novak", "tomas@example.org");
        AddPlayerActivity replace = tapRow(activity, "Tom Berger");
        assertTrue(texts(replace.findViewById(R.id.toolbar)).contains("Replace player"));
        addContact(activity, replace);
        waitUntil(() -> TeamScreens.row(rows(activity), "Tomas Novak") != null);
        assertNull(TeamScreens.row(rows(activity), "Tom Berger"));
        // Replacing drops pl-104 and appends the contact, keyed by e-mail, as Pending.
        assertEquals(Arrays.asList("pl-100:Accepted", "rok@example.com:Pending", "pl-105:Pending", "tomas@example.org:Pending"), members());
    }

    @Test
    public void changeTheBackendRefusesShowsItsMessageAndKeepsTheTeam() throws Exception {
        logIn("demo", "demo1234");
        final ModifyTeamActivity activity = openModify();
        // Rok Zupan's address is already in the team.
        TeamScreens.DeviceContacts.install("Rok", "Zupan", "rok@example.com");
        addContact(activity, tapRow(activity, "Tom Berger"));

        // The backend's refusal text shows as a toast, while the replaced row and the stored
        // members stay unchanged.
        waitUntil(() -> "Player is already in the team".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(TeamScreens.row(rows(activity), "Tom Berger"));
        assertEquals(Arrays.asList("pl-100:Accepted", "pl-104:Accepted", "pl-105:Pending", "rok@example.com:Pending"), members());
    }

    @Test
    public void cancellingTheRegistrationClosesTheTeamScreen() throws Exception {
        logIn("demo", "demo1234");
        final TeamActivity team = Robolectric.buildActivity(TeamActivity.class,
                TeamActivity.createIntent(RuntimeEnvironment.getApplication(), "ev-1", "ct-11", "tm-111", true)).setup().get();
        waitUntil(() -> TeamScreens.shown(team.findViewById(R.id.toolbar), R.id.action_modify_team) != null);
        // clickMenuItem fires the menu item through the shadow instead of clicking the toolbar
        // view as the first test does.
        shadowOf(team).clickMenuItem(R.id.action_modify_team);
        Intent modify = shadowOf(team).getNextStartedActivityForResult().intent;
        final ModifyTeamActivity activity = Robolectric.buildActivity(ModifyTeamActivity.class, modify).setup().get();
        waitUntil(() -> TeamScreens.row(rows(activity), "Rok Zupan") != null);

        activity.findViewById(R.id.btn_cancel_registration).performClick();

        // The screen finishes once the backend has deleted tm-111.
        waitUntil(activity::isFinishing);
        assertNull(backend.team("tm-111"));
        // The team screen finishes on receiving the modify screen's result for that request.
        shadowOf(team).receiveResult(modify, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        assertTrue(team.isFinishing());
    }
}

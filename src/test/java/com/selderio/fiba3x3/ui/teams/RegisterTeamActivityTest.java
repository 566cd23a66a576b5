/*
 * Tests the team registration form. Players are picked into slots through AddPlayerActivity, the
 * team name is validated, slots can be replaced or removed, device contacts become external
 * players, and errors come back on confirm. The form has two steps: the slot form with Next, then
 * a review with Confirm, after which a success view and OK end the activity. Helpers open the form
 * for ev-2 and ct-21 and wait for the captain to load. To pick a player they tap a slot, build the
 * started AddPlayerActivity and hand its result back, and they find the created team on the
 * backend by name.
 */
package com.selderio.fiba3x3.ui.teams;

import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selderio.fiba3x3.AppTestCase;
import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.ui.events.EventActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RegisterTeamActivityTest extends AppTestCase {

    /** Opens the form for Men Open of the Zagreb event, as EventActivity's Register button does. */
    private static RegisterTeamActivity openForm() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterTeamActivity.class)
                .putExtra("eventId", "ev-2").putExtra("categoryId", "ct-21");
        final RegisterTeamActivity activity = Robolectric.buildActivity(RegisterTeamActivity.class, intent).setup().get();
        // The captain row appears only after the session data has loaded, so slots can be tapped
        // from here on.
        waitUntil(() -> texts(activity.findViewById(R.id.team_captain)).contains("Dejan Demo"));
        return activity;
    }

    private static ViewGroup slots(RegisterTeamActivity activity) {
        return (ViewGroup) activity.findViewById(R.id.add_players_layout);
    }

    /** Taps a player slot of the form and opens the add-player screen it asks for. */
    private static AddPlayerActivity tapSlot(RegisterTeamActivity activity, int slot) throws Exception {
        // The slot index is the child index in add_players_layout, so 0 and 1 are the first two
        // player slots.
        slots(activity).getChildAt(slot).findViewById(R.id.team_player_layout).performClick();
        final AddPlayerActivity addPlayer = Robolectric.buildActivity(AddPlayerActivity.class,
                shadowOf(activity).peekNextStartedActivityForResult().intent).setup().get();
        waitUntil(() -> texts(addPlayer.findViewById(R.id.recycler_view)).contains("Recent teammates"));
        return addPlayer;
    }

    /** Taps the slot, picks the player from the add-player lists and returns to the form. */
    private static void addFromList(RegisterTeamActivity activity, int slot, String name) throws Exception {
        AddPlayerActivity addPlayer = tapSlot(activity, slot);
        assertTrue(TeamScreens.tapInList(addPlayer, name));
        // This consumes the intent that tapSlot only peeked, leaving the queue empty for the next
        // slot.
        TeamScreens.returnResult(activity, shadowOf(activity).getNextStartedActivityForResult().intent, addPlayer);
    }

    /** demo's form for Fresh Five with Tom Berger and Jan de Vries, ready for Next. */
    private static RegisterTeamActivity openFilledForm() throws Exception {
        logIn("demo", "demo1234");
        final RegisterTeamActivity activity = openForm();
        addFromList(activity, 0, "Tom Berger");
        addFromList(activity, 1, "Jan de Vries");
        typeName(activity, "Fresh Five");
        // Next stays disabled until two players and a valid name are set, and one name check runs
        // asynchronously, hence the wait.
        waitUntil(() -> activity.findViewById(R.id.btn_next).isEnabled());
        return activity;
    }

    private static void typeName(RegisterTeamActivity activity, String name) {
        ((EditText) activity.findViewById(R.id.edit_team_name)).setText(name);
    }

    private static String nameError(RegisterTeamActivity activity) {
        CharSequence error = ((TextInputLayout) activity.findViewById(R.id.edit_team_name_layout)).getError();
        // Null when no error is shown, which the tests use to assert that a name is accepted.
        return error == null ? null : error.toString();
    }

    private static JsonObject newTeam(String name) {
        for (JsonElement t : backend.data().getAsJsonArray("teams")) {
            if (name.equals(t.getAsJsonObject().get("name").getAsString())) {
                return t.getAsJsonObject();
            }
        }
        // Returns null when no stored team has that name, which tests use to prove nothing was
        // created.
        return null;
    }

    @Test
    public void captainRegistersATeamFromTheCategorysRegisterButton() throws Exception {
        logIn("demo", "demo1234");
        final EventActivity event = Robolectric.buildActivity(EventActivity.class,
                EventActivity.createIntent(RuntimeEnvironment.getApplication(), "ev-2")).setup().get();
        ((ViewPager) event.findViewById(R.id.view_pager)).setCurrentItem(1);
        waitUntil(() -> TeamScreens.shown(event.findViewById(R.id.view_pager), R.id.category_action) != null);
        TextView register = (TextView) TeamScreens.shown(event.findViewById(R.id.view_pager), R.id.category_action);
        assertEquals("Register", register.getText().toString());
        register.performClick();
        final RegisterTeamActivity activity = Robolectric.buildActivity(RegisterTeamActivity.class,
                shadowOf(event).getNextStartedActivity()).setup().get();
        waitUntil(() -> texts(activity.findViewById(R.id.team_captain)).contains("Dejan Demo"));
        assertTrue(texts(activity.findViewById(R.id.team_captain)).contains("You (captain)"));

        addFromList(activity, 0, "Tom Berger");
        final AddPlayerActivity search = tapSlot(activity, 1);
        ((SearchView) search.findViewById(R.id.action_search)).setQuery("Vries", false);
        waitUntil(() -> texts(search.findViewById(R.id.recycler_view)).equals(Arrays.asList("Jan de Vries", "Amsterdam, Netherlands")));
        assertTrue(TeamScreens.tapInList(search, "Jan de Vries"));
        TeamScreens.returnResult(activity, shadowOf(activity).getNextStartedActivityForResult().intent, search);
        typeName(activity, "Adriatic Five");
        waitUntil(() -> activity.findViewById(R.id.btn_next).isEnabled());

        activity.findViewById(R.id.btn_next).performClick();
        // Next switches the same activity to the review step, recognized by the confirm button and
        // the captain shown again.
        waitUntil(() -> activity.findViewById(R.id.btn_confirm) != null && texts(activity.findViewById(R.id.team_captain)).contains("Dejan Demo"));
        assertEquals("Adriatic Five", ((TextView) activity.findViewById(R.id.team_name)).getText().toString());
        List<String> players = texts(activity.findViewById(R.id.players_layout));
        assertTrue(players.contains("Tom Berger"));
        assertTrue(players.contains("Jan de Vries"));
        activity.findViewById(R.id.btn_confirm).performClick();

        waitUntil(() -> activity.findViewById(R.id.succeeded_label) != null);
        JsonObject team = newTeam("Adriatic Five");
        assertEquals("ct-21", team.get("_categoryId").getAsString());
        // Stored members are the captain pl-100, Accepted and flagged isCaptain, then the picked
        // pl-104 and pl-105 as Pending, in slot order.
        assertEquals(new JsonParser().parse("[{\"playerId\":\"pl-100\",\"statusInTeam\":\"Accepted\",\"isCaptain\":true},"
                + "{\"playerId\":\"pl-104\",\"statusInTeam\":\"Pending\"},{\"playerId\":\"pl-105\",\"statusInTeam\":\"Pending\"}]"),
                team.get("_members"));
        activity.findViewById(R.id.btn_ok).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void teamNameIsRequiredAtMostTwentyCharactersAndFree() throws Exception {
        logIn("demo", "demo1234");
        final RegisterTeamActivity activity = openForm();
        View next = activity.findViewById(R.id.btn_next);
        // The empty name is flagged from the start, before anything is typed.
        assertEquals("Team name is required", nameError(activity));
        addFromList(activity, 0, "Tom Berger");
        addFromList(activity, 1, "Jan de Vries");
        assertFalse(next.isEnabled());

        typeName(activity, "zagreb bulls");
        // The "already used" error comes from an asynchronous check, hence waitUntil; the length
        // and blank checks below are reported at once.
        waitUntil(() -> "Team name already used".equals(nameError(activity)));
        assertFalse(next.isEnabled());

        // The name is 21 characters long, one over the limit.
        typeName(activity, "Twenty-one characters");
        assertEquals("At most 20 characters", nameError(activity));
        assertFalse(next.isEnabled());

        // A name of only spaces counts as empty, so the required error comes back.
        typeName(activity, "  ");
        assertEquals("Team name is required", nameError(activity));

        // Exactly 20 characters is accepted, which enables Next and clears the error.
        typeName(activity, "Twenty characters ok");
        waitUntil(next::isEnabled);
        assertNull(nameError(activity));
    }

    @Test
    public void tappingAPlayerReplacesItAndSwipingRemovesIt() throws Exception {
        final RegisterTeamActivity activity = openFilledForm();

        AddPlayerActivity replace = tapSlot(activity, 0);
        assertTrue(texts(replace.findViewById(R.id.toolbar)).contains("Replace player"));
        assertTrue(TeamScreens.tapInList(replace, "Leo Kranjc"));
        TeamScreens.returnResult(activity, shadowOf(activity).getNextStartedActivityForResult().intent, replace);
        // Each filled slot shows a name and city; the empty third slot shows "Add player" and
        // "Optional".
        assertEquals(Arrays.asList("Leo Kranjc", "Ljubljana, Slovenia", "Jan de Vries", "Amsterdam, Netherlands",
                "Add player", "Optional"), texts(slots(activity)));

        TeamScreens.swipeAway(slots(activity).getChildAt(0));
        waitUntil(() -> !texts(slots(activity)).contains("Leo Kranjc"));
        // Removing the first slot moves the rest up; the empty second slot becomes "Required", and
        // with one player Next is disabled.
        assertEquals(Arrays.asList("Jan de Vries", "Amsterdam, Netherlands", "Add player", "Required", "Add player", "Optional"),
                texts(slots(activity)));
        assertFalse(activity.findViewById(R.id.btn_next).isEnabled());
    }

    @Test
    public void deviceContactsAreAddedAsExternalPlayers() throws Exception {
        logIn("demo", "demo1234");
        final RegisterTeamActivity activity = openForm();

        // Of the contact's addresses, only valid e-mail addresses are offered in the dialog, plus
        // an option to type another.
        TeamScreens.DeviceContacts.install("Rok", "Zupan", "not-an-email", "rok@example.org", "rok@work.example.com");
        AddPlayerActivity addPlayer = tapSlot(activity, 0);
        TeamScreens.DeviceContacts.pick(addPlayer);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) addPlayer.getSupportFragmentManager()
                .findFragmentByTag("external_contact_dialog")).getDialog();
        List<String> shown = texts(dialog.getWindow().getDecorView());
        assertTrue(shown.containsAll(Arrays.asList("Rok", "Zupan", "rok@example.org", "rok@work.example.com", "Other e-mail address")));
        assertFalse(shown.contains("not-an-email"));
        // Taps the radio row of the second valid address to choose it over the first.
        TeamScreens.row((ViewGroup) dialog.findViewById(R.id.radio_group_email_addresses), "rok@work.example.com").performClick();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TeamScreens.returnResult(activity, shadowOf(activity).getNextStartedActivityForResult().intent, addPlayer);
        // The slot shows the contact's full name and the chosen address.
        assertTrue(texts(slots(activity).getChildAt(0)).containsAll(Arrays.asList("Rok Zupan", "rok@work.example.com")));

        TeamScreens.DeviceContacts.install("Mia", "Horvat", "not-an-email");
        addPlayer = tapSlot(activity, 1);
        TeamScreens.DeviceContacts.pick(addPlayer);
        dialog = (AlertDialog) ((DialogFragment) addPlayer.getSupportFragmentManager()
                .findFragmentByTag("external_contact_dialog")).getDialog();
        // A contact without a valid address offers no choice, so the address must be typed.
        assertFalse(texts(dialog.getWindow().getDecorView()).contains("not-an-email"));
        ((EditText) dialog.findViewById(R.id.edit_email_address)).setText("mia@");
        // The positive button stays disabled until the typed address is complete; "mia@" is
        // rejected.
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        ((EditText) dialog.findViewById(R.id.edit_email_address)).setText("mia@example.org");
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TeamScreens.returnResult(activity, shadowOf(activity).getNextStartedActivityForResult().intent, addPlayer);

        typeName(activity, "Contacts Five");
        waitUntil(() -> activity.findViewById(R.id.btn_next).isEnabled());
        activity.findViewById(R.id.btn_next).performClick();
        waitUntil(() -> activity.findViewById(R.id.btn_confirm) != null);
        activity.findViewById(R.id.btn_confirm).performClick();
        waitUntil(() -> activity.findViewById(R.id.succeeded_label) != null);
        JsonArray members = newTeam("Contacts Five").getAsJsonArray("_members");
        // Three members: the captain plus the two external contacts.
        assertEquals(3, members.size());
        for (int i = 1; i < 3; i++) {
            // The generated ids of the two external members are removed so they compare equal to
            // fixed JSON; the captain at index 0 is not checked here.
            members.get(i).getAsJsonObject().remove("id");
        }
        assertEquals(new JsonParser().parse("{\"isExternal\":true,\"firstName\":\"Rok\",\"lastName\":\"Zupan\","
                + "\"email\":\"rok@work.example.com\",\"statusInTeam\":\"Pending\"}"), members.get(1));
        assertEquals(new JsonParser().parse("{\"isExternal\":true,\"firstName\":\"Mia\",\"lastName\":\"Horvat\","
                + "\"email\":\"mia@example.org\",\"statusInTeam\":\"Pending\"}"), members.get(2));
    }

    @Test
    public void errorsTheBackendReturnsShowInTheForm() throws Exception {
        final RegisterTeamActivity activity = openFilledForm();
        // Jan de Vries joins another team of the category before the registration is confirmed.
        backend.team("tm-211").getAsJsonArray("_members").add(new JsonParser().parse("{\"playerId\":\"pl-105\",\"statusInTeam\":\"Accepted\"}"));

        activity.findViewById(R.id.btn_next).performClick();
        waitUntil(() -> activity.findViewById(R.id.btn_confirm) != null);
        activity.findViewById(R.id.btn_confirm).performClick();

        // On that refusal the form goes back to the slot step and shows the error under the
        // offending player's row only.
        waitUntil(() -> activity.findViewById(R.id.add_players_layout) != null
                && texts(slots(activity)).contains("Player is already registered in this category"));
        assertEquals(Arrays.asList("Jan de Vries", "Amsterdam, Netherlands", "Player is already registered in this category"),
                texts(TeamScreens.row(slots(activity), "Jan de Vries")));
        assertEquals(Arrays.asList("Tom Berger", "Vienna, Austria"), texts(TeamScreens.row(slots(activity), "Tom Berger")));
        // No team was stored after the refused confirm.
        assertNull(newTeam("Fresh Five"));

        // The category fills up: the backend's message shows above the form.
        for (JsonElement category : backend.data().getAsJsonArray("categories")) {
            if (category.getAsJsonObject().get("id").getAsString().equals("ct-21")) {
                // Setting teamsMaximum to 1 makes the backend report the category as full on the
                // next confirm.
                category.getAsJsonObject().addProperty("teamsMaximum", 1);
            }
        }
        // Next becomes enabled again once the form is back on the slot step after the first error.
        waitUntil(() -> activity.findViewById(R.id.btn_next).isEnabled());
        activity.findViewById(R.id.btn_next).performClick();
        waitUntil(() -> activity.findViewById(R.id.btn_confirm) != null);
        activity.findViewById(R.id.btn_confirm).performClick();

        // An error about the whole category shows in error_message above the form, not on a slot.
        waitUntil(() -> activity.findViewById(R.id.error_message) != null && activity.findViewById(R.id.error_message).isShown());
        assertEquals("This category is full", ((TextView) activity.findViewById(R.id.error_message)).getText().toString());
        assertNull(newTeam("Fresh Five"));
    }
}

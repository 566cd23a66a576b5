/*
 * Drives EventActivity against the test backend's events. It checks the Info tab's texts and map
 * marker, the Share intent, what each category's action does depending on registration state and
 * the logged-in user, and the Teams tab's headings and its hidden or empty messages. Some tests
 * edit the backend's JSON before starting the screen, through the event() helper, which returns
 * the live object. Tabs are selected in the view pager before their fragment's view is looked up.
 */
package com.selderio.fiba3x3.ui.events;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selderio.fiba3x3.AppTestCase;
import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.ui.categories.CategoryActivity;
import com.selderio.fiba3x3.ui.teams.RegisterTeamActivity;
import com.selderio.fiba3x3.ui.teams.TeamActivity;
import com.selderio.fiba3x3.util.DateParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Iterator;
import java.util.List;

import static com.selderio.fiba3x3.ui.events.EventActivity.EventPagerAdapter.INDEX_CATEGORIES;
import static com.selderio.fiba3x3.ui.events.EventActivity.EventPagerAdapter.INDEX_TEAMS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The event screen: Info, Categories and Teams tabs, the map and Share. A tall screen shows whole lists. */
@Config(qualifiers = "w360dp-h2000dp")
public class EventActivityTest extends AppTestCase {

    @Test
    public void showsTheEventsInfoCategoriesAndTeams() throws Exception {
        // Logs in as demo before the event loads.
        logIn("demo", "demo1234");
        final EventActivity activity = start("ev-2");
        // Expected dates are formatted with the same DateParser call the screen uses, from the
        // event's own JSON, so they match whatever that data holds.
        final JsonObject event = event("ev-2");
        final View info = tab(activity, EventOverviewFragment.class);
        // The venue's street appearing marks the Info tab as loaded, so the snapshot taken next is
        // complete.
        waitUntil(() -> texts(info).contains("Trg bana Jelacica"));

        List<String> infoTexts = texts(info);
        assertEquals("Zagreb City Challenge", ((TextView) activity.findViewById(R.id.event_name)).getText().toString());
        for (String shown : new String[]{"Zagreb, Croatia", "Trg bana Jelacica", "10000 Zagreb",
                DateParser.formatDayMonthYear(event.get("startDate").getAsString()),
                DateParser.formatDayMonthYear(event.get("registrationEndDatetime").getAsString()),
                "2", "Challenger event on the main square.", "Adriatic 3x3 Tour", "Organizer since 2015"}) {
            // The failure message lists every text shown, which makes a missing one easy to find.
            assertTrue(shown + " in " + infoTexts, infoTexts.contains(shown));
        }
        GoogleMap map = ((MapView) activity.findViewById(R.id.event_map)).getMap();
        // There must be exactly one marker, at the event's coordinates, each compared within 1e-9.
        assertEquals(1, map.getMarkers().size());
        assertEquals(45.813, map.getMarkers().get(0).getPosition().latitude, 1e-9);
        assertEquals(15.977, map.getMarkers().get(0).getPosition().longitude, 1e-9);

        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_share, 0);
        // The started intent carries the actual share intent under EXTRA_INTENT, as a chooser
        // does, and that inner intent holds the subject and link.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Zagreb City Challenge", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("https://example.org/events/ev-2", share.getStringExtra(Intent.EXTRA_TEXT));

        // Categories: Register for the open one, Show for the closed one.
        final RecyclerView categories = list(showTab(activity, INDEX_CATEGORIES, CategoriesFragment.class));
        // ev-2 has three categories. Row 0 is open for registration and row 1 is closed.
        waitUntil(() -> categories.getChildCount() == 3);
        assertTrue(texts(categories.getChildAt(0)).contains("Registration open"));
        categories.getChildAt(0).findViewById(R.id.category_action).performClick();
        // An open category's button starts RegisterTeamActivity for ct-21, while a closed one's
        // starts CategoryActivity for ct-22.
        Intent register = shadowOf(activity).getNextStartedActivity();
        assertEquals(RegisterTeamActivity.class.getName(), register.getComponent().getClassName());
        assertEquals("ct-21", register.getStringExtra("categoryId"));
        assertTrue(texts(categories.getChildAt(1)).contains("Registration closed"));
        categories.getChildAt(1).findViewById(R.id.category_action).performClick();
        Intent category = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategoryActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("ct-22", category.getStringExtra("categoryId"));

        // Teams: one category per page, each under its category's name.
        final View teams = showTab(activity, INDEX_TEAMS, TeamsFragment.class);
        waitUntil(() -> texts(teams).contains("Code Warriors"));
        List<String> teamTexts = texts(teams);
        // indexOf gives -1 for a missing text. Starting the chain at 0 <= men therefore proves
        // both headings and both teams are present, each team after its own heading.
        int men = teamTexts.indexOf("Men Open"), bulls = teamTexts.indexOf("Zagreb Bulls");
        int mixed = teamTexts.indexOf("Mixed Open"), warriors = teamTexts.indexOf("Code Warriors");
        assertTrue(teamTexts.toString(), 0 <= men && men < bulls && bulls < mixed && mixed < warriors);
        // Row 1 comes after the first category heading, and its action must open tm-221 of ct-22.
        list(teams).getChildAt(1).findViewById(R.id.event_team_action).performClick();
        Intent team = shadowOf(activity).getNextStartedActivity();
        assertEquals(TeamActivity.class.getName(), team.getComponent().getClassName());
        assertEquals("tm-221", team.getStringExtra("teamId"));
        assertEquals("ct-22", team.getStringExtra("categoryId"));
    }

    @Test
    public void externalRegistrationAsksBeforeOpeningItsSite() throws Exception {
        // ev-3's first category registers on an outside site.
        EventActivity activity = start("ev-3");
        final RecyclerView categories = list(showTab(activity, INDEX_CATEGORIES, CategoriesFragment.class));
        waitUntil(() -> categories.getChildCount() == 2);
        View register = categories.getChildAt(0).findViewById(R.id.category_action);

        register.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("External registration"));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling the main looper runs whatever the click posted, so a start it caused would
        // already be queued when the null is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());

        register.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent site = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals("https://example.org/external/vienna-masters", site.getDataString());
    }

    @Test
    public void categoriesOfferNoRegistrationToWhoCannotRegisterOrBeforeItOpens() throws Exception {
        logIn("demo", "demo1234");
        // demo's team is already in Men Open; Women Open is for women.
        final RecyclerView joined = list(showTab(start("ev-1"), INDEX_CATEGORIES, CategoriesFragment.class));
        waitUntil(() -> joined.getChildCount() == 3);
        // Neither of the first two categories' buttons may be enabled for demo.
        assertFalse(joined.getChildAt(0).findViewById(R.id.category_action).isEnabled());
        assertFalse(joined.getChildAt(1).findViewById(R.id.category_action).isEnabled());

        EventActivity activity = start("ev-2");
        final RecyclerView categories = list(showTab(activity, INDEX_CATEGORIES, CategoriesFragment.class));
        waitUntil(() -> categories.getChildCount() == 3);
        View notYetOpen = categories.getChildAt(2);
        assertTrue(texts(notYetOpen).contains("Registration not yet open"));
        // A category not yet open hides its button entirely rather than disabling it, and tapping
        // the row starts nothing.
        assertFalse(notYetOpen.findViewById(R.id.category_action).isShown());
        notYetOpen.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void teamsTellWhenTheyAreHiddenOrNoneRegistered() throws Exception {
        // The flag is set on the backend's copy of ev-1 before the screen starts, so the screen
        // loads it already set.
        event("ev-1").addProperty("_teamsHidden", true);
        final View hidden = showTab(start("ev-1"), INDEX_TEAMS, TeamsFragment.class);
        waitUntil(() -> texts(hidden).contains("Teams not announced yet"));
        // The hidden message must come with no rows at all.
        assertEquals(0, list(hidden).getChildCount());

        // The explicit iterator lets matching teams be removed while the array is walked, leaving
        // ev-6 with no teams.
        for (Iterator<JsonElement> teams = backend.data().getAsJsonArray("teams").iterator(); teams.hasNext(); ) {
            if ("ev-6".equals(teams.next().getAsJsonObject().get("_eventId").getAsString())) {
                teams.remove();
            }
        }
        final View none = showTab(start("ev-6"), INDEX_TEAMS, TeamsFragment.class);
        waitUntil(() -> texts(none).contains("No teams registered"));
    }

    @Test
    public void anUnknownEventShowsTheErrorMessage() throws Exception {
        // No backend event has the id ev-404, so loading it fails and the general network error is
        // toasted.
        start("ev-404");
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.error_network_general),
                ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers

    private static EventActivity start(String eventId) {
        return Robolectric.buildActivity(EventActivity.class,
                EventActivity.createIntent(RuntimeEnvironment.getApplication(), eventId)).setup().get();
    }

    /**
     * The object returned is the one inside backend.data(), so changes made to it reach the
     * backend.
     */
    private static JsonObject event(String id) {
        for (JsonElement event : backend.data().getAsJsonArray("events")) {
            if (id.equals(event.getAsJsonObject().get("id").getAsString())) {
                return event.getAsJsonObject();
            }
        }
        throw new AssertionError("No event " + id);
    }

    /**
     * Returns the view of the first fragment of the given class, and fails the test if there is
     * none.
     */
    private static View tab(EventActivity activity, Class<? extends Fragment> page) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("No " + page.getSimpleName());
    }

    /** Selects the tab as a tap on it does, and returns its page's view. */
    private static View showTab(EventActivity activity, int index, Class<? extends Fragment> page) {
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(index);
        // The view is looked up after the pager moves, so a page that did not exist before the
        // switch can be found.
        return tab(activity, page);
    }

    /**
     * Every tab keeps its rows in a view with id recycler_view.
     */
    private static RecyclerView list(View page) {
        return (RecyclerView) page.findViewById(R.id.recycler_view);
    }
}

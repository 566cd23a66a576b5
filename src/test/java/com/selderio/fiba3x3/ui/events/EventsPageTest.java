/*
 * Covers MainActivity's Events page and the EventSearchActivity it opens for a result. It checks
 * how suggested events are ordered by last known location or by start date, and how a search
 * filter travels back and stays for the next search. It also checks how Load more pages through
 * results. The search screen is built from the intent the toolbar action requests, and its result
 * is handed back to MainActivity by hand, as the system would deliver it.
 */
package com.selderio.fiba3x3.ui.events;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.selderio.fiba3x3.AppTestCase;
import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.WorkerThreadFilter;
import com.selderio.fiba3x3.model.EventSearchFilter;
import com.selderio.fiba3x3.model.Gender;
import com.selderio.fiba3x3.ui.MainActivity;
import com.selderio.fiba3x3.ui.events.search.EventSearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowListPopupWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Events page of MainActivity and the event search it opens. A tall screen shows whole lists;
 * the native graphics mode (as the start command uses) makes windows visible, which the location's
 * drop-down needs.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h2000dp", shadows = WorkerThreadFilter.class)
public class EventsPageTest extends AppTestCase {

    @Test
    public void suggestsTheEventsNearTheDeviceAndOpensOne() throws Exception {
        // A current network fix near Zagreb makes the suggestions sort by distance from it.
        setLastKnownLocation(LocationManager.NETWORK_PROVIDER, 45.80, 15.97, System.currentTimeMillis()); // Zagreb
        MainActivity main = startEventsPage();
        final RecyclerView list = eventList(main);

        waitUntil(() -> !eventNames(list).isEmpty());
        // Events not ended yet, nearest first; one page, so no Load more.
        assertEquals(Arrays.asList("Zagreb City Challenge", "Ljubljana Summer Open", "Vienna Masters",
                "Belgrade Night Games", "Amsterdam Streetball"), eventNames(list));
        assertNull(list.findViewById(R.id.load_more));

        // eventNames skips rows without an event_name view. Child 2 is therefore the second card,
        // Ljubljana Summer Open, behind a leading row that is not an event card.
        list.getChildAt(2).performClick();
        final EventActivity event = Robolectric.buildActivity(EventActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        waitUntil(() -> "Ljubljana Summer Open".equals(((TextView) event.findViewById(R.id.event_name)).getText().toString()));
    }

    @Test
    public void suggestionsFollowTheNewerFixOrStartDatesWithoutOne() throws Exception {
        // With no fix at all, the suggestions follow start date.
        final RecyclerView byDate = eventList(startEventsPage());
        waitUntil(() -> !eventNames(byDate).isEmpty());
        assertEquals(Arrays.asList("Belgrade Night Games", "Ljubljana Summer Open", "Zagreb City Challenge",
                "Vienna Masters", "Amsterdam Streetball"), eventNames(byDate));

        // The two fixes differ in time, 1000 ms after the epoch against now, so the newer GPS fix
        // in Vienna must win over the older network fix in Amsterdam.
        setLastKnownLocation(LocationManager.NETWORK_PROVIDER, 52.37, 4.90, 1000L);                    // Amsterdam, older
        setLastKnownLocation(LocationManager.GPS_PROVIDER, 48.21, 16.37, System.currentTimeMillis()); // Vienna, newer
        final RecyclerView byDistance = eventList(startEventsPage());
        waitUntil(() -> !eventNames(byDistance).isEmpty());
        assertEquals("Vienna Masters", eventNames(byDistance).get(0));
    }

    @Test
    public void searchesFromTheToolbarAndListsTheMatchingEvents() throws Exception {
        MainActivity main = startEventsPage();
        final RecyclerView list = eventList(main);
        waitUntil(() -> !eventNames(list).isEmpty());

        EventSearchActivity search = openSearch(main);
        final AutoCompleteTextView location = (AutoCompleteTextView) search.findViewById(R.id.location_edittext);
        // The drop-down only shows for a focused field in a focused window, and openSearch gives
        // the window focus.
        location.requestFocus();
        location.setText("Zag");
        waitUntil(location::isPopupShowing);
        pickSuggestion("Zagreb, Croatia");
        // Picking a suggestion fills location_value with the chosen place.
        assertEquals("Zagreb, Croatia", text(search, R.id.location_value));
        ((EditText) search.findViewById(R.id.filter_name)).setText("city");
        // A name, Future and Male are combined with the location, which narrows the results to one
        // event.
        search.findViewById(R.id.future_filter_option).performClick();
        search.findViewById(R.id.male_gender_filter_option).performClick();
        showResults(main, search);
        waitUntil(() -> eventNames(list).equals(Arrays.asList("Zagreb City Challenge")));
        assertNull(list.findViewById(R.id.load_more));

        // The search opens again with this filter; Reset clears it and every event matches, a page at a time.
        search = openSearch(main);
        // Reopening the search shows the filter handed back last time.
        assertEquals("Zagreb, Croatia", text(search, R.id.location_value));
        assertEquals("city", text(search, R.id.filter_name));
        search.findViewById(R.id.reset_filter_button).performClick();
        // Reset empties the name and brings back the location's text box.
        assertEquals("", text(search, R.id.filter_name));
        assertTrue(search.findViewById(R.id.location_edittext).isShown());
        showResults(main, search);
        // An unfiltered search lists every event, three per page, and the first page is checked in
        // order.
        waitUntil(() -> eventNames(list).equals(Arrays.asList("Tokyo Spring Jam", "Rome 3x3 Cup", "Belgrade Night Games")));

        list.findViewById(R.id.load_more).performClick();
        // Load more appends the next three under the first three.
        waitUntil(() -> eventNames(list).size() == 6);
        assertEquals(Arrays.asList("Ljubljana Summer Open", "Zagreb City Challenge", "Vienna Masters"),
                eventNames(list).subList(3, 6));
    }

    @Test
    public void searchSendsWhenAndGenderAndLoadMoreEndsOnTheLastPage() throws Exception {
        MainActivity main = startEventsPage();
        final RecyclerView list = eventList(main);
        waitUntil(() -> !eventNames(list).isEmpty());

        EventSearchActivity search = openSearch(main);
        // Past and Female together match only Rome 3x3 Cup.
        search.findViewById(R.id.past_filter_option).performClick();
        search.findViewById(R.id.female_gender_filter_option).performClick();
        showResults(main, search);
        waitUntil(() -> eventNames(list).equals(Arrays.asList("Rome 3x3 Cup")));
        // A filter changed after Show results does not replace the one handed back.
        search.findViewById(R.id.male_gender_filter_option).performClick();
        // The result intent still holds Female, because it was set when Show results was tapped
        // and later changes do not replace it.
        assertEquals(Gender.Female, EventSearchFilter.fromBundle(shadowOf(search).getResultIntent()
                .getBundleExtra(EventSearchActivity.SEARCH_FILTER_RESULT)).gender);

        // A search left with Back keeps the list.
        search = openSearch(main);
        search.findViewById(R.id.all_filter_option).performClick();
        // Back finishes with RESULT_CANCELED, and feeding that back must leave the list as it was.
        search.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(search).getResultCode());
        shadowOf(main).receiveResult(search.getIntent(), Activity.RESULT_CANCELED, shadowOf(search).getResultIntent());
        assertEquals(Arrays.asList("Rome 3x3 Cup"), eventNames(list));

        // 7 events in pages of 3: the third page has one, and Load more goes away. Text typed into
        // the location box and cleared again leaves Reset working.
        search = openSearch(main);
        ((EditText) search.findViewById(R.id.location_edittext)).setText("Vie");
        ((EditText) search.findViewById(R.id.location_edittext)).setText("");
        search.findViewById(R.id.reset_filter_button).performClick();
        showResults(main, search);
        // Seven events in pages of three fill 3, then 6, then 7 rows. After the last page, the
        // Load more row is gone.
        waitUntil(() -> eventNames(list).size() == 3);
        list.findViewById(R.id.load_more).performClick();
        waitUntil(() -> eventNames(list).size() == 6);
        list.findViewById(R.id.load_more).performClick();
        waitUntil(() -> eventNames(list).size() == 7);
        assertEquals("Amsterdam Streetball", eventNames(list).get(6));
        assertNull(list.findViewById(R.id.load_more));
    }

    // ---- helpers

    /** Sets a provider's last fix as the system would, with the location permission granted. */
    private static void setLastKnownLocation(String provider, double latitude, double longitude, long time) {
        // Both location permissions are granted first, so the app is allowed to read the fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The fix's time is what decides which provider's fix is newer.
        location.setTime(time);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(provider, location);
    }

    private static MainActivity startEventsPage() {
        return Robolectric.buildActivity(MainActivity.class,
                MainActivity.createIntent(RuntimeEnvironment.getApplication(), MainActivity.Page.EVENTS)).setup().get();
    }

    private static RecyclerView eventList(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof EventsFragment) {
                // The first EventsFragment found supplies the list, and the test fails if the page
                // has none.
                return (RecyclerView) fragment.getView().findViewById(R.id.recycler_view);
            }
        }
        throw new AssertionError("No Events page");
    }

    /** The names on the event cards the list shows, top to bottom. */
    private static List<String> eventNames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // A row without an event_name view gives null and is skipped, so only event cards are
            // counted.
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.event_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the toolbar's search action and starts the search screen it asks for. */
    private static EventSearchActivity openSearch(MainActivity main) {
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_event_search, 0);
        // The search must be started for a result. The requested intent is then used to build the
        // search screen.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull(request);
        // windowFocusChanged(true) gives the search window focus, which the location's drop-down
        // needs to show.
        return Robolectric.buildActivity(EventSearchActivity.class, request.intent).setup().windowFocusChanged(true).get();
    }

    /** Taps the suggestion with this text in the location's drop-down. */
    private static void pickSuggestion(String suggestion) throws Exception {
        // The latest popup window is the location's drop-down, and the code waits until it has
        // rows.
        final ListView dropDown = ShadowListPopupWindow.getLatestListPopupWindow().getListView();
        waitUntil(() -> dropDown.getChildCount() > 0);
        for (int i = 0; i < dropDown.getChildCount(); i++) {
            View row = dropDown.getChildAt(i);
            // Each drop-down row is itself a TextView, so its text is compared directly.
            if (suggestion.equals(((TextView) row).getText().toString())) {
                // The click passes both the row's position and its adapter id, as a real tap
                // would.
                dropDown.performItemClick(row, i, dropDown.getItemIdAtPosition(i));
                return;
            }
        }
        throw new AssertionError("No suggestion " + suggestion);
    }

    /** Taps Show results and hands the search screen's result back to the Events page. */
    private static void showResults(MainActivity main, EventSearchActivity search) {
        search.findViewById(R.id.show_results_button).performClick();
        // Show results must finish the screen with RESULT_OK.
        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        // The result goes to MainActivity under the search's own intent, the way a finished
        // activity's result comes back.
        shadowOf(main).receiveResult(search.getIntent(), Activity.RESULT_OK, shadowOf(search).getResultIntent());
    }
}

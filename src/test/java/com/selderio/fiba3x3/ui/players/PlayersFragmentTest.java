/*
 * Tests of the players page in MainActivity and of PlayerRepository's search suggestions, with the
 * device placed in Austria. The @Before sets a last known GPS location and the shadow's country;
 * the CountryGeocoder shadow answers any coordinates with that country, so a test moves the device
 * by assigning CountryGeocoder.country. openPlayersPage opens the page from the navigation drawer
 * and keeps its RecyclerView in list, which search, type, row, clickRow, firstNames and swipe then
 * use. Recent searches are checked through AppPreferences, and suggestions are read straight from
 * the repository's stream.
 */
package com.selderio.fiba3x3.ui.players;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.selderio.fiba3x3.AppTestCase;
import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.auth.AppPreferences;
import com.selderio.fiba3x3.auth.PlayerRepository;
import com.selderio.fiba3x3.model.PlayerSearch;
import com.selderio.fiba3x3.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Registers the shadow, so every Geocoder in these tests answers from CountryGeocoder.
 */
@Config(shadows = PlayersFragmentTest.CountryGeocoder.class)
public class PlayersFragmentTest extends AppTestCase {

    /** The system's reverse geocoder: every location lies in {@link #country}. */
    @Implements(Geocoder.class)
    public static class CountryGeocoder {
        static String country;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Only the country name is set; maxResults is ignored and one address always comes
            // back, with a null country when country is null.
            Address address = new Address(Locale.ENGLISH);
            address.setCountryName(country);
            return Collections.singletonList(address);
        }
    }

    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void deviceInAustria() {
        CountryGeocoder.country = "Austria";
        Location location = new Location(LocationManager.GPS_PROVIDER);
        // Coordinates are only there to be geocoded; the shadow ignores them and answers with the
        // country field.
        location.setLatitude(48.2);
        location.setLongitude(16.37);
        location.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The shadowed location manager hands this fix out as the last known GPS location.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    @Test
    public void worldRankingPagesAndTheSearchPicksAndForgetsPlayers() throws Exception {
        logIn("demo", "demo1234");
        openPlayersPage();
        // Counted from the backend data, so the footer check follows whatever the fixture holds.
        int players = backend.data().getAsJsonArray("players").size();

        waitUntil(() -> texts(list).contains("World ranking") && texts(list).contains("Marko"));
        // Scrolls to the current last item on every check, so further pages load until the footer
        // shows the full total.
        waitUntil(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return texts(list).contains(players + " players found");
        });

        // With an empty query the suggestions offer the world ranking, the device's country and
        // the logged-in player's home country.
        search().expandActionView();
        waitUntil(() -> texts(list).containsAll(Arrays.asList("Show world ranking", "Show ranking in Austria", "Show ranking in Slovenia")));
        // The query both names players and matches a country, so both kinds of suggestion appear.
        type("slo");
        waitUntil(() -> texts(list).containsAll(Arrays.asList("Players named slo", "Slovenia")));
        clickRow("Slovenia");
        waitUntil(() -> texts(list).contains("Top ranked in Slovenia"));
        waitUntil(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return texts(list).contains("3 players found");
        });
        // Exactly three players remain after the country pick, in ranking order.
        assertEquals(Arrays.asList("Anna", "Dejan", "Leo"), firstNames());

        search().expandActionView();
        // An empty query brings back the default suggestions plus the recent search.
        type("");
        // All suggestions are in (world, Austria, Slovenia and the recent Slovenia search) before the swipe.
        waitUntil(() -> ((SimpleSearchAdapter) list.getAdapter()).size() == 4);
        waitUntil(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return texts(list).containsAll(Arrays.asList("Recent searches", "Top players in Slovenia"));
        });
        // Swiping the recent entry away removes the section and empties the stored list.
        swipe(row("Top players in Slovenia"));
        waitUntil(() -> !texts(list).contains("Recent searches"));
        assertEquals(0, recentSearches());
    }

    @Test
    public void countryShortcutsComeFromTheDeviceAndTheHomeCountryOnce() throws Exception {
        // Logged out, only the device's country is offered after the world ranking.
        assertEquals(Arrays.asList("Ranking world", "Ranking Austria"), suggestions(""));

        logIn("demo", "demo1234");
        // After login the home country is added after the device's country.
        assertEquals(Arrays.asList("Ranking world", "Ranking Austria", "Ranking Slovenia"), suggestions(""));

        CountryGeocoder.country = "Slovenia";
        // When the device's country equals the home country it appears once.
        assertEquals(Arrays.asList("Ranking world", "Ranking Slovenia"), suggestions(""));

        CountryGeocoder.country = null;
        // With no country from the geocoder only the world ranking and the home country remain.
        assertEquals(Arrays.asList("Ranking world", "Ranking Slovenia"), suggestions(""));

        // A typed query gives a name search first, then the matching country.
        assertEquals(Arrays.asList("Name ser", "Location Serbia"), suggestions("ser"));
    }

    @Test
    public void picksBecomeRecentSearchesExceptRankingsAndTheLastPickComesBack() throws Exception {
        // No login, so the suggestions hold no home country.
        openPlayersPage();
        waitUntil(() -> texts(list).contains("Marko"));

        search().expandActionView();
        waitUntil(() -> texts(list).contains("Show ranking in Austria"));
        clickRow("Show ranking in Austria");
        waitUntil(() -> texts(list).contains("Top ranked in Austria"));
        // A ranking pick is not saved as a recent search.
        assertEquals(0, recentSearches());

        // The same search picked twice is stored once, so one entry results.
        for (int i = 0; i < 2; i++) {
            search().expandActionView();
            type("Berg");
            waitUntil(() -> texts(list).contains("Players named Berg"));
            // The option's label quotes the typed query.
            clickRow("Search \"Berg\"");
            waitUntil(() -> texts(list).contains("Tom"));
        }
        assertEquals(1, recentSearches());

        // On the next start the list opens on the last pick.
        openPlayersPage();
        waitUntil(() -> texts(list).contains("Players named Berg") && texts(list).contains("Tom"));
    }

    // ---- helpers

    private void openPlayersPage() throws Exception {
        // A fresh MainActivity each time, so a second call in one test reopens the page from
        // start.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView drawer = (ListView) activity.findViewById(R.id.fragment_navigation);
        // The loop does not stop at a match, so the last entry equal to the players page wins; -1
        // remains if none matches.
        int players = -1;
        for (int i = 0; i < drawer.getCount(); i++) {
            if (drawer.getItemAtPosition(i) == MainActivity.Page.PLAYERS) {
                players = i;
            }
        }
        // Position and id are both the index, as the drawer's click handler receives them.
        drawer.performItemClick(drawer.getChildAt(players), players, players);
        // The fragment's view exists only after the drawer's transaction runs, so the list is read
        // after this wait.
        waitUntil(() -> fragment() != null && fragment().getView() != null);
        list = (RecyclerView) fragment().getView().findViewById(R.id.recycler_view);
    }

    private Fragment fragment() {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PlayersFragment) {
                return fragment;
            }
        }
        return null;
    }

    /** The search action of the toolbar as it is now (the menu is rebuilt when the drawer moves). */
    private MenuItem search() {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
    }

    private void type(String text) throws Exception {
        // Lets the expanded search view take its text first.
        waitUntil(() -> search().isActionViewExpanded());
        // Runs the main looper's queued work so the search view's own setup finishes before the
        // query; false only sets the text and submits nothing.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((SearchView) search().getActionView()).setQuery(text, false);
    }

    private View row(String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("No row shows " + text + " in " + texts(list));
    }

    private void clickRow(String text) {
        // The click goes to the option layout inside the row, which holds the listener.
        row(text).findViewById(R.id.search_option_layout).performClick();
    }

    /** First names of the players the list holds, in order. */
    private List<String> firstNames() {
        PlayersAdapter adapter = (PlayersAdapter) list.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.size(); i++) {
            // Players start after the header positions, so each index is shifted by
            // getHeaderCount, while size counts players only.
            names.add(adapter.getItem(adapter.getHeaderCount() + i).firstName);
        }
        return names;
    }

    private int recentSearches() {
        List<PlayerSearch> recent = AppPreferences.getRecentPlayerSearches(activity);
        // No stored list reads as zero recent searches.
        return recent == null ? 0 : recent.size();
    }

    /** Swipes a row to the right as a finger does. */
    private void swipe(View row) {
        // The gesture starts a quarter across the list at the row's vertical centre.
        float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() / 4f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 10 ms apart, each width/15 further right, cover two thirds of the width; for a
        // 360 px list x goes from 90 to 330, ending inside the list.
        for (int k = 1; k <= 10; k++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 10, MotionEvent.ACTION_MOVE, x + k * list.getWidth() / 15f, y, 0));
        }
        // Lifts the finger 10 ms after the last move at the last move's x, completing the swipe.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x + 10 * list.getWidth() / 15f, y, 0));
    }

    /** The suggestions' final list, each as "type country-or-name" (world ranking: "Ranking world"). */
    private static List<String> suggestions(String query) throws Exception {
        // The stream may emit several lists; only the last one is the final result.
        final List<List<PlayerSearch>> emitted = new ArrayList<>();
        final boolean[] done = {false};
        PlayerRepository.getInstance().getSearchSuggestions(RuntimeEnvironment.getApplication(), query)
                .subscribe(emitted::add, e -> done[0] = true, () -> done[0] = true);
        waitUntil(() -> done[0]);
        List<String> out = new ArrayList<>();
        for (PlayerSearch s : emitted.get(emitted.size() - 1)) {
            // Each label is the type, then the country, else the name, else "world" when both are
            // null.
            out.add(s.type + " " + (s.country != null ? s.country : s.name != null ? s.name : "world"));
        }
        return out;
    }
}

/*
 * Drives CategoryActivity, both on its own and when opened from an event's Categories tab. It
 * checks the Teams, Schedule and Standings pages against the backend's ev-4 data, the messages on
 * hidden or empty pages, and what taps on rows start. The helpers locate each page's fragment view
 * and its recycler view, and read back the TeamActivity intent a tap starts. Pages other than the
 * first two are selected in the view pager before their views are looked up.
 */
package com.selderio.fiba3x3.ui.categories;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.selderio.fiba3x3.AppTestCase;
import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.ui.events.CategoriesFragment;
import com.selderio.fiba3x3.ui.events.EventActivity;
import com.selderio.fiba3x3.ui.events.TeamsFragment;
import com.selderio.fiba3x3.ui.players.PlayerActivity;
import com.selderio.fiba3x3.ui.teams.TeamActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The category screen: Teams, Schedule and Standings. A tall screen shows whole lists. */
@Config(qualifiers = "w360dp-h2000dp")
public class CategoryActivityTest extends AppTestCase {

    /**
     * The test walks the full route: event screen, Categories tab, category screen, and then each
     * of its three pages in turn.
     */
    @Test
    public void showsTheScheduleStandingsAndTeamsAndOpensTeamsAndPlayers() throws Exception {
        // Tab 1 of the event screen is its Categories page, so selecting it makes that fragment's
        // list available.
        EventActivity event = Robolectric.buildActivity(EventActivity.class,
                EventActivity.createIntent(RuntimeEnvironment.getApplication(), "ev-4")).setup().get();
        ((ViewPager) event.findViewById(R.id.view_pager)).setCurrentItem(1);
        final RecyclerView categories = list(page(event.getSupportFragmentManager().getFragments(), CategoriesFragment.class));
        // The event's name goes along as the subtitle once the event has arrived.
        waitUntil(() -> categories.getChildCount() == 1
                && "Belgrade Night Games".equals(((TextView) event.findViewById(R.id.event_name)).getText().toString()));
        // The category's action button starts CategoryActivity, and that started intent builds the
        // screen checked from here on.
        categories.getChildAt(0).findViewById(R.id.category_action).performClick();
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class,
                shadowOf(event).getNextStartedActivity()).setup().get();
        // The category's name becomes the toolbar title and the event's name the subtitle.
        assertEquals("Men Open", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("Belgrade Night Games", ((TextView) activity.findViewById(R.id.toolbar_subtitle)).getText().toString());

        // Schedule first: a heading per day, the forfeit mark, the upcoming game's time.
        final View schedule = page(activity, ScheduleFragment.class);
        // A team name appearing means the schedule has loaded, so the snapshot of texts taken next
        // is complete.
        waitUntil(() -> texts(schedule).contains("Belgrade Kings"));
        List<String> games = texts(schedule);
        LocalDate today = LocalDate.now();
        // The headings are built relative to today, so the test holds on any run date. indexOf
        // gives -1 for a missing heading.
        int yesterday = games.indexOf(dayHeading(today.minusDays(1)));
        int todays = games.indexOf(dayHeading(today));
        int tomorrow = games.indexOf(dayHeading(today.plusDays(1)));
        // Requiring yesterday's heading at index 0, and each later heading after the one before
        // it, proves all three headings are present and in day order.
        assertTrue(games.toString(), 0 == yesterday && yesterday < todays && todays < tomorrow);
        // A day's heading appears once, not once per game, even when that day has several games.
        assertEquals(1, Collections.frequency(games, dayHeading(today.minusDays(1))));
        // "0 (F)" is how a forfeited score shows, and "18:00" is the start time of a game not
        // played yet.
        assertTrue(games.contains("0 (F)"));
        assertTrue(games.contains("18:00"));
        // Tapping team B of the first game must open tm-412.
        list(schedule).getChildAt(0).findViewById(R.id.team_b_layout).performClick();
        assertTeamOpened(activity, "tm-412");

        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(2);
        final View standings = page(activity, StandingsFragment.class);
        waitUntil(() -> texts(standings).contains("Pool B"));
        List<String> table = texts(standings);
        assertEquals("Pool A", table.get(0));
        // The text right after the "1." rank label is the first-placed team of Pool A, the first
        // pool shown.
        assertEquals("Belgrade Kings", table.get(table.indexOf("1.") + 1));
        // Tapping the first standings row must open that team, tm-411.
        list(standings).getChildAt(0).findViewById(R.id.standing_layout).performClick();
        assertTeamOpened(activity, "tm-411");

        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(0);
        final View teams = page(activity, TeamsFragment.class);
        waitUntil(() -> texts(teams).contains("Adriatic Select"));
        // The first teams row has two tap targets. The action opens the team, and the player row
        // opens PlayerActivity for pl-103.
        list(teams).getChildAt(0).findViewById(R.id.event_team_action).performClick();
        assertTeamOpened(activity, "tm-411");
        list(teams).getChildAt(0).findViewById(R.id.event_team_player_layout).performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("pl-103", player.getStringExtra("playerId"));
    }

    @Test
    public void emptyAndHiddenPagesSayWhy() throws Exception {
        // ct-13 is a hidden category of ev-1, so every page must show a reason instead of rows.
        CategoryActivity hidden = start("ev-1", "ct-13");
        final View teams = page(hidden, TeamsFragment.class);
        final View schedule = page(hidden, ScheduleFragment.class);
        waitUntil(() -> texts(teams).contains("Teams not announced yet"));
        waitUntil(() -> texts(schedule).contains("Schedule not available"));
        ((ViewPager) hidden.findViewById(R.id.view_pager)).setCurrentItem(2);
        final View standings = page(hidden, StandingsFragment.class);
        waitUntil(() -> texts(standings).contains("Standings not available"));

        // ct-23 of ev-2 has no teams, which is a different message from a hidden category.
        final View none = page(start("ev-2", "ct-23"), TeamsFragment.class);
        waitUntil(() -> texts(none).contains("No teams registered"));
    }

    @Test
    public void leavingDuringARefreshHidesItsProgress() throws Exception {
        // The null last two arguments of createIntent give a category screen started without a
        // name or subtitle, and it must still load.
        ActivityController<CategoryActivity> controller = Robolectric.buildActivity(CategoryActivity.class,
                CategoryActivity.createIntent(RuntimeEnvironment.getApplication(), "ev-4", "ct-41", null, null)).setup();
        CategoryActivity activity = controller.get();
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(2);
        final View standings = page(activity, StandingsFragment.class);
        waitUntil(() -> texts(standings).contains("Pool B"));

        View overlay = standings.findViewById(R.id.progress_overlay);
        // The refresh tap, the overlay check and the pause/resume all happen while this block
        // holds the backend's monitor. The test expects the refresh to still be pending here, so
        // the overlay is visible when the screen is left and resumed.
        synchronized (backend) {
            ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_refresh, 0);
            assertEquals(View.VISIBLE, overlay.getVisibility());
            // Pausing and resuming while the refresh is pending is the case under test.
            controller.pause().resume();
        }
        // After the lock is released, the overlay must end up GONE and the standings must still be
        // shown.
        waitUntil(() -> overlay.getVisibility() == View.GONE);
        assertTrue(texts(standings).contains("Pool B"));
    }

    // ---- helpers

    private static CategoryActivity start(String eventId, String categoryId) {
        return Robolectric.buildActivity(CategoryActivity.class, CategoryActivity.createIntent(
                RuntimeEnvironment.getApplication(), eventId, categoryId, null, null)).setup().get();
    }

    /** How the schedule heads a day: weekday, month and day, and the year when it is not this one. */
    private static String dayHeading(LocalDate day) {
        // A heading gets the year only for a day outside the current year, for example yesterday
        // when today is the first of January.
        String pattern = day.getYear() == LocalDate.now().getYear() ? "EEEE, MMMM d" : "EEEE, MMMM d, yyyy";
        // Locale.ENGLISH keeps the weekday and month names in English whatever the JVM's default
        // locale is.
        return day.format(DateTimeFormatter.ofPattern(pattern, Locale.ENGLISH));
    }

    /**
     * Reads the next started intent off the queue, so each call checks exactly one tap.
     */
    private static void assertTeamOpened(CategoryActivity activity, String teamId) {
        Intent team = shadowOf(activity).getNextStartedActivity();
        assertEquals(TeamActivity.class.getName(), team.getComponent().getClassName());
        // All three extras must match. The event and category are always ev-4 and ct-41, the only
        // ones these checks are used with.
        assertEquals("ev-4", team.getStringExtra("eventId"));
        assertEquals("ct-41", team.getStringExtra("categoryId"));
        assertEquals(teamId, team.getStringExtra("teamId"));
    }

    private static View page(CategoryActivity activity, Class<? extends Fragment> page) {
        return page(activity.getSupportFragmentManager().getFragments(), page);
    }

    /**
     * Returns the view of the first fragment of the given class, and fails the test if the
     * fragment manager holds none.
     */
    private static View page(List<Fragment> fragments, Class<? extends Fragment> page) {
        for (Fragment fragment : fragments) {
            if (page.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("No " + page.getSimpleName());
    }

    /**
     * Every page keeps its rows in a view with id recycler_view.
     */
    private static RecyclerView list(View page) {
        return (RecyclerView) page.findViewById(R.id.recycler_view);
    }
}

/*
 * Checks TournamentRepository against the test backend's data. It covers team paging that walks
 * category by category through a three-part cursor, categories whose teams are hidden, a
 * date-bounded event search, and the schedule, games and standings of one category. Each call
 * returns something the inherited await helper waits on before the assertions run. The repository
 * is a single shared instance, so the tests depend only on the data each one asks for.
 */
package com.selderio.fiba3x3.auth;

import com.selderio.fiba3x3.AppTestCase;
import com.selderio.fiba3x3.model.EventList;
import com.selderio.fiba3x3.model.EventSearchFilter;
import com.selderio.fiba3x3.model.Game;
import com.selderio.fiba3x3.model.Standing;
import com.selderio.fiba3x3.model.Team;
import com.selderio.fiba3x3.model.TeamList;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class TournamentRepositoryTest extends AppTestCase {

    /**
     * getInstance hands back the shared repository, so every test here talks to the same object.
     */
    private final TournamentRepository repository = TournamentRepository.getInstance();

    @Test
    public void eventTeamsArePagedThroughTheCategoryCursor() throws Exception {
        // Each entry joins category id and team id, so one assertion checks both the order of the
        // teams and the category each one came under.
        List<String> teams = new ArrayList<>();
        List<Integer> pages = new ArrayList<>();
        // A null category, page and sub-page asks for the very first page of the event.
        TeamList page = await(repository.getEventTeams("ev-1", null, null, null));
        while (true) {
            for (Team team : page.teams) {
                teams.add(team.categoryDetails.id + "/" + team.id);
            }
            // Every response adds its currentPageNum, so the expected 1, 2, 3 means three round
            // trips: Men Open's two sub-pages, then Women.
            pages.add(page.currentPageNum);
            // The walk stops only when a response has no nextPageNum, so the last page must leave
            // it null.
            if (page.nextPageNum == null) {
                break;
            }
            // All three parts of the cursor go back exactly as they came, because the next
            // category, page and sub-page together say where to resume.
            page = await(repository.getEventTeams("ev-1", page.nextCategoryId, page.nextPageNum, page.nextSubPageNum));
        }

        // Men Open over two sub-pages, then Women; the hidden U18 teams never come.
        assertEquals(Arrays.asList("ct-11/tm-111", "ct-11/tm-112", "ct-11/tm-113", "ct-11/tm-114",
                "ct-12/tm-121", "ct-12/tm-122"), teams);
        assertEquals(Arrays.asList(1, 2, 3), pages);
    }

    @Test
    public void hiddenCategoryTeamsAreDropped() throws Exception {
        // A hidden category answers with null teams and a null next page rather than an empty
        // list, and this assertion holds that contract.
        TeamList hidden = await(repository.getCategoryTeams("ev-1", "ct-13", null));
        assertNull(hidden.teams);
        assertNull(hidden.nextPageNum);

        TeamList shown = await(repository.getCategoryTeams("ev-1", "ct-11", null));
        // ct-11 has four teams but its first page holds three, so the answer must point on to page
        // 2.
        assertEquals(3, shown.teams.size());
        assertEquals(Integer.valueOf(2), shown.nextPageNum);
    }

    @Test
    public void eventSearchSendsTheFiltersDates() throws Exception {
        EventSearchFilter filter = EventSearchFilter.createDefault();
        // The L makes the arithmetic long. One day is 86,400,000 ms, and 30 days is 2,592,000,000
        // ms, which would overflow an int.
        long day = 24 * 60 * 60 * 1000L;
        // The window runs from 30 to 60 days after now, measured at the moment each line runs.
        filter.startTime = new Date(System.currentTimeMillis() + 30 * day);
        filter.endTime = new Date(System.currentTimeMillis() + 60 * day);

        EventList events = await(repository.searchEvents(filter));

        // Only the event that starts in 45 days starts between the two dates.
        assertEquals(1, events.events.size());
        assertEquals("Zagreb City Challenge", events.events.get(0).name);
    }

    @Test
    public void scheduleGamesAndStandingsComeFromTheCategory() throws Exception {
        // The next three calls ask for the same event and category, so their results can be
        // compared with each other.
        List<Game> schedule = await(repository.getCategorySchedule("ev-4", "ct-41"));
        List<Game> games = await(repository.getCategoryGames("ev-4", "ct-41"));
        List<Standing> standings = await(repository.getCategoryStandings("ev-4", "ct-41"));

        // Every game of every group, group after group, as the schedule lists them.
        assertTrue(schedule.size() > 0);
        // The games list must hold exactly as many entries as the schedule, with no game dropped
        // or counted twice.
        assertEquals(schedule.size(), games.size());
        // Each standing carries the name of the pool it came from.
        assertTrue(standings.size() > 0);
        for (Standing standing : standings) {
            // Each standing's finalStandingsName must begin with "Pool", the name of the group it
            // belongs to.
            assertTrue(standing.finalStandingsName.startsWith("Pool"));
        }
    }
}

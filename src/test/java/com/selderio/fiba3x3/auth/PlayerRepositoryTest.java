/*
 * Fetches one player's events from the freshly reset backend and checks, by team id, that one
 * expected team is present and another is absent.
 */
package com.selderio.fiba3x3.auth;

import com.selderio.fiba3x3.AppTestCase;
import com.selderio.fiba3x3.model.PlayerEvent;
import com.selderio.fiba3x3.model.PlayerEvents;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PlayerRepositoryTest extends AppTestCase {

    @Test
    public void pickupEventsAreLeftOutOfAPlayersEvents() throws Exception {
        PlayerEvents events = await(PlayerRepository.getInstance().getPlayerEvents("pl-100"));

        List<String> teams = new ArrayList<>();
        for (PlayerEvent event : events.events) {
            teams.add(event.teamId);
        }
        assertTrue(teams.contains("tm-711"));
        assertFalse(teams.contains("tm-721"));
        // The total of 4 confirms that nothing besides the excluded event was dropped or added.
        assertEquals(4, teams.size());
    }
}

/*
 * Checks the add-player list opened from team registration. Recent teammates come first, then
 * followed players fetched page by page. Rows are marked when the player is already added or
 * already registered. Only a selectable row closes the screen with a player result. allRows
 * scrolls one position at a time because RecyclerView binds only the rows in view.
 */
package com.selderio.fiba3x3.ui.teams;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.selderio.fiba3x3.AppTestCase;
import com.selderio.fiba3x3.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddPlayerActivityTest extends AppTestCase {

    /** Scrolls through the whole list and collects the texts of every row. */
    private static List<String> allRows(RecyclerView list) throws Exception {
        List<String> rows = new ArrayList<>();
        // The item count is reread on every pass, so rows appended by a page load during scrolling
        // are collected too.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            // Idling the main looper for 50 ms lets layout bind the scrolled-to row before the
            // children are inspected.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (int c = 0; c < list.getChildCount(); c++) {
                // Only the child bound to position i is recorded, so each position adds one row
                // even though several children are visible.
                if (list.getChildAdapterPosition(list.getChildAt(c)) == i) {
                    rows.add(String.join(" | ", texts(list.getChildAt(c))));
                }
            }
        }
        return rows;
    }

    @Test
    public void listsRecentTeammatesThenFollowedPlayersPageByPageAndBlocksThoseWhoCannotJoin() throws Exception {
        logIn("demo", "demo1234");
        // As the registration form opens it for Men Open in Zagreb with Tom Berger already added.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddPlayerActivity.class)
                .putExtra("addedPlayerIds", "[\"pl-104\"]").putExtra("eventId", "ev-2").putExtra("categoryId", "ct-21");
        final AddPlayerActivity activity = Robolectric.buildActivity(AddPlayerActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // 6 recent teammates; demo follows 7 players, 5 a page: the second page comes when a row
        // near the end of the list shows.
        waitUntil(() -> {
            // Showing the last row triggers the next page; the poll repeats until 6 teammates plus
            // 7 followed players, 13 items, are present.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return list.getAdapter().getItemCount() == 6 + 7;
        });

        List<String> rows = allRows(list);
        // Section headers and status labels are part of the row's texts, so row 0 starts with
        // "Recent teammates" and row 6 with "Following".
        assertEquals("Recent teammates | Already added | Tom Berger | Vienna, Austria", rows.get(0));
        assertEquals("Jan de Vries | Amsterdam, Netherlands", rows.get(1));
        assertEquals("Following | Already registered | Marko Horvat | Zagreb, Croatia", rows.get(6));
        assertEquals("Pedro Silva | Sao Paulo, Brazil", rows.get(11));
        assertEquals("Already registered | Kenji Sato | Tokyo, Japan", rows.get(12));

        // tapInList returns false for blocked rows, already added or already registered, and the
        // activity keeps running; the selectable row sets RESULT_OK carrying pl-108.
        assertFalse(TeamScreens.tapInList(activity, "Tom Berger"));
        assertFalse(TeamScreens.tapInList(activity, "Kenji Sato"));
        assertFalse(activity.isFinishing());
        assertTrue(TeamScreens.tapInList(activity, "Pedro Silva"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("pl-108", AddPlayerActivity.getPlayerFromResult(shadowOf(activity).getResultIntent()).id);
    }
}

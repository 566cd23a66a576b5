/*
 * Exercises the notifications screen for a logged-in player: opening it from the drawer, paging,
 * tapping rows to open the linked screen and mark the row read, pull-to-refresh, and the empty
 * state. Tests edit the backend's notifications array before or during a run, then read read-flags
 * and unread counts back from it to see what the screen sent. tap scrolls a row into view, clicks
 * it and returns the next started activity. pullToRefresh simulates a drag and then ends the
 * spinner animation by reflection, which the refresh callback needs under Robolectric.
 */
package com.selderio.fiba3x3.ui.notifications;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selderio.fiba3x3.AppTestCase;
import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.ui.MainActivity;
import com.selderio.fiba3x3.ui.categories.CategoryActivity;
import com.selderio.fiba3x3.ui.events.EventActivity;
import com.selderio.fiba3x3.ui.news.NewsItemActivity;
import com.selderio.fiba3x3.ui.players.PlayerActivity;
import com.selderio.fiba3x3.ui.teams.TeamActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotificationsActivityTest extends AppTestCase {

    @Test
    public void tappingANotificationMarksItReadAndOpensItsTeam() throws Exception {
        notification("nt-1").addProperty("notificationBody", "Vienna Ballers");
        logIn("demo", "demo1234");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView drawer = (ListView) main.findViewById(R.id.fragment_navigation);
        // Clicking the NOTIFICATIONS drawer entry starts NotificationsActivity. The test takes
        // that started intent from the main activity to build the screen, so it follows the real
        // drawer path.
        for (int i = 0; i < drawer.getCount(); i++) {
            if (drawer.getItemAtPosition(i) == MainActivity.DrawerItem.NOTIFICATIONS) {
                drawer.performItemClick(drawer.getChildAt(i), i, i);
            }
        }
        NotificationsActivity activity = Robolectric.buildActivity(NotificationsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);

        // 9 notifications, 5 a page: the second page comes as the list nears its end.
        waitUntil(() -> list.getAdapter().getItemCount() == 9);
        // Row 0 is the newest notification. It is unread, spans the full width and has an enabled
        // title, and the player starts with 4 unread.
        View first = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Team invitation", ((TextView) first.findViewById(R.id.text_title)).getText().toString());
        assertEquals(list.getWidth(), first.getWidth());
        assertTrue(first.findViewById(R.id.text_title).isEnabled());
        assertEquals(4, backend.unreadCount("pl-100"));

        // One click does two things: it starts the team screen with event, category and team ids
        // plus membership, and it marks the notification read on the backend, taking unread from 4
        // to 3.
        first.performClick();

        Intent team = shadowOf(activity).getNextStartedActivity();
        assertEquals(TeamActivity.class.getName(), team.getComponent().getClassName());
        assertEquals("ev-3", team.getStringExtra("eventId"));
        assertEquals("ct-31", team.getStringExtra("categoryId"));
        assertEquals("tm-311", team.getStringExtra("teamId"));
        assertTrue(team.getBooleanExtra("isMember", false));
        waitUntil(() -> backend.unreadCount("pl-100") == 3);
        // A read row is redrawn with a disabled title and its image at alpha 0.3, which is checked
        // exactly with a zero delta.
        waitUntil(() -> !list.getLayoutManager().findViewByPosition(0).findViewById(R.id.text_title).isEnabled());
        assertEquals(0.3f, ((ImageView) list.getLayoutManager().findViewByPosition(0).findViewById(R.id.image)).getAlpha(), 0f);
    }

    @Test
    public void eachLinkOpensItsScreen() throws Exception {
        // Set unread here so the later Home tap can show that marking read still happens when
        // nothing opens.
        backend.data().getAsJsonArray("notifications").get(5).getAsJsonObject().addProperty("isRead", false); // nt-6, Home
        logIn("demo", "demo1234");
        NotificationsActivity activity = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() == 9);

        // Newest first: nt-1, nt-2, nt-3, nt-7, nt-4, nt-5, nt-8, nt-9, nt-6.
        Intent player = tap(activity, list, 1);
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("pl-104", player.getStringExtra("playerId"));

        Intent category = tap(activity, list, 2);
        assertEquals(CategoryActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("ev-1", category.getStringExtra("eventId"));
        assertEquals("ct-11", category.getStringExtra("categoryId"));
        assertEquals("Ljubljana Summer Open", category.getStringExtra("eventName"));
        assertEquals("Men Open", category.getStringExtra("categoryName"));

        Intent event = tap(activity, list, 4);
        assertEquals(EventActivity.class.getName(), event.getComponent().getClassName());
        assertEquals("ev-5", event.getStringExtra("eventId"));

        Intent news = tap(activity, list, 5);
        assertEquals(NewsItemActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("nw-1", news.getStringExtra("newsId"));

        // Home opens nothing, but is still marked read.
        assertNull(tap(activity, list, 8));
        // Only tapped rows that were unread change the count, and the wait covers the Home tap's
        // update, which lands after the tap returns.
        waitUntil(() -> backend.unreadCount("pl-100") == 2);
        assertTrue(notification("nt-6").get("isRead").getAsBoolean());
        assertTrue(notification("nt-2").get("isRead").getAsBoolean());
        assertTrue(notification("nt-5").get("isRead").getAsBoolean());
    }

    @Test
    public void pullToRefreshReloadsFromTheFirstPage() throws Exception {
        logIn("demo", "demo1234");
        NotificationsActivity activity = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter().getItemCount() == 9);

        // The title is edited after the first load, so the new title can only appear through the
        // refresh.
        notification("nt-1").addProperty("notificationTitle", "Team invitation (updated)");
        final SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_refresh_layout);
        pullToRefresh(swipe);

        // Both the new text and a stopped spinner are required. The following count of 9 shows
        // that the refresh reloaded from page one instead of appending to the old rows.
        waitUntil(() -> texts(list).contains("Team invitation (updated)") && !swipe.isRefreshing());
        waitUntil(() -> list.getAdapter().getItemCount() == 9);

        // A refresh that fails stops the spinner too.
        backend.data().addProperty("notifications", "unreadable");
        pullToRefresh(swipe);
        waitUntil(() -> !swipe.isRefreshing());
    }

    @Test
    public void noNotificationsShowsTheEmptyText() throws Exception {
        // With no notifications array at all, a different account sees zero rows and the empty
        // view becomes visible.
        backend.data().remove("notifications");
        logIn("anna@example.com", "anna1234");
        NotificationsActivity activity = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
        final View empty = activity.findViewById(R.id.empty_view);
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);

        assertTrue(texts(empty).contains(activity.getString(R.string.notification_no_notifications)));
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    /** Scrolls to the row, taps it and returns the screen it opened (null if none). */
    private static Intent tap(NotificationsActivity activity, RecyclerView list, int position) throws Exception {
        // scrollToPosition lays the row out later, so the wait makes sure findViewByPosition
        // returns a view before the click.
        list.scrollToPosition(position);
        waitUntil(() -> list.getLayoutManager().findViewByPosition(position) != null);
        list.getLayoutManager().findViewByPosition(position).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Linear search by id. It throws an AssertionError when the id is absent, so a wrong id fails
     * loudly.
     */
    private static JsonObject notification(String id) {
        for (int i = 0; i < backend.data().getAsJsonArray("notifications").size(); i++) {
            JsonObject n = backend.data().getAsJsonArray("notifications").get(i).getAsJsonObject();
            if (id.equals(n.get("id").getAsString())) {
                return n;
            }
        }
        throw new AssertionError("No notification " + id);
    }

    /**
     * Drags down from the top of the list as a finger does. Robolectric runs view animations
     * without calling View.onAnimationEnd, where SwipeRefreshLayout reports the refresh, so the
     * spinner's animation is ended here as a drawn frame would end it.
     */
    private static void pullToRefresh(SwipeRefreshLayout swipe) throws Exception {
        // All events share one down time, and x is the layout's horizontal centre.
        long time = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        swipe.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 10, 0));
        // Twenty moves of 30 px, 10 ms apart, drag from y 10 to 610. That is far enough that the
        // release starts a refresh, which the assertion below confirms.
        for (int i = 1; i <= 20; i++) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, x, 10 + i * 30, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(time, time + 300, MotionEvent.ACTION_UP, x, 610, 0));
        assertTrue(swipe.isRefreshing());

        // onAnimationEnd is protected in View, so it is looked up with getDeclaredMethod and made
        // accessible.
        Method onAnimationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        onAnimationEnd.setAccessible(true);
        // Only ImageView children receive the call, which leaves the list itself untouched.
        for (int i = 0; i < swipe.getChildCount(); i++) {
            if (swipe.getChildAt(i) instanceof ImageView) {
                onAnimationEnd.invoke(swipe.getChildAt(i));
            }
        }
    }
}

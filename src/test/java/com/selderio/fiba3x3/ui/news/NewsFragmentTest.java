/*
 * Drives the news page inside MainActivity under Robolectric, against the backend's JSON, covering
 * paged tweet loading and the failure path. Both tests find the page by scanning the activity's
 * fragments for a NewsFragment and then read its RecyclerView. Loading happens in the background,
 * so every assertion comes after a waitUntil that lets the list settle first.
 */
package com.selderio.fiba3x3.ui.news;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonPrimitive;
import com.selderio.fiba3x3.AppTestCase;
import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewsFragmentTest extends AppTestCase {

    @Test
    public void scrollingLoadsTheSecondPageAndTheLastRowOffersToFollow() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = newsList(activity);
        // The list starts with only its header row, so a count above one means the first page of
        // tweets has arrived.
        waitUntil(() -> list.getAdapter().getItemCount() > 1);

        // The stand-in pages 4 tweets at a time and has 9: the header and pages 1 and 2 only.
        waitUntil(() -> {
            // Scrolling inside the wait is what triggers the next page, so the condition is
            // rechecked after each scroll.
            list.scrollBy(0, 200);
            return list.getAdapter().getItemCount() == 1 + 8;
        });
        // Scrolling further after the target is reached shows that no further page is requested:
        // the count must stay at 9 rows while the backend still holds 9 tweets.
        for (int i = 0; i < 30; i++) {
            list.scrollBy(0, 200);
            waitUntil(() -> true);
        }
        assertEquals(9, backend.data().getAsJsonArray("tweets").size());
        assertEquals(1 + 8, list.getAdapter().getItemCount());

        // Position 8 is the last row and holds the eighth tweet (index 7). It is the only row
        // whose follow button is visible, and row 7 keeps its button hidden.
        View lastRow = list.getLayoutManager().findViewByPosition(8);
        String eighthTweet = backend.data().getAsJsonArray("tweets").get(7).getAsJsonObject().get("text").getAsString();
        assertTrue(texts(lastRow).contains(eighthTweet));
        assertEquals(list.getWidth(), lastRow.getWidth());
        assertEquals(View.GONE, list.getLayoutManager().findViewByPosition(7).findViewById(R.id.btn_follow_on_twitter).getVisibility());

        lastRow.findViewById(R.id.btn_follow_on_twitter).performClick();
        // The follow button starts a VIEW intent whose data is a twitter user URI built from a
        // screen name.
        Intent twitter = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, twitter.getAction());
        assertEquals("twitter://user?screen_name=ExampleLeague", twitter.getDataString());
    }

    @Test
    public void aFailedFeedShowsAnErrorAndNoOverlay() throws Exception {
        // Replacing the tweets array with a string makes the feed unreadable, so the load fails
        // and a toast appears.
        backend.data().add("tweets", new JsonPrimitive("not a list"));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> ShadowToast.getLatestToast() != null);

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.error_network_timeout_or_server_error)));
        // After the failure only the header row remains.
        assertEquals(1, newsList(activity).getAdapter().getItemCount());
        // The overlay is waited for instead of asserted at once, because it is hidden only once
        // the failed load has finished.
        waitUntil(() -> newsFragment(activity).getView().findViewById(R.id.progress_overlay).getVisibility() == View.GONE);
    }

    /**
     * Throws an AssertionError when no NewsFragment is attached, so a missing page fails with a
     * message instead of a null dereference.
     */
    private static Fragment newsFragment(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NewsFragment) {
                return fragment;
            }
        }
        throw new AssertionError("No news page");
    }

    private static RecyclerView newsList(MainActivity activity) {
        return (RecyclerView) newsFragment(activity).getView().findViewById(R.id.recycler_view);
    }
}

/*
 * Tests NewsItemActivity, opened through the intent that NewsItemActivity.createIntent builds for
 * a news id, against the backend's news data. The item loads off the main thread, so each test
 * waits for the title, a menu item or a toast before it asserts. Together the tests cover the
 * rendered item and its share chooser, an item lacking a share link and a date, an unknown id, and
 * leaving the screen while a request is still pending.
 */
package com.selderio.fiba3x3.ui.news;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selderio.fiba3x3.AppTestCase;
import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.auth.NewsRepository;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewsItemActivityTest extends AppTestCase {

    @Test
    public void showsTheItemAndSharesItsLink() throws Exception {
        final NewsItemActivity activity = open("nw-1");
        final TextView title = (TextView) activity.findViewById(R.id.news_title);
        // An empty title means the item has not arrived yet.
        waitUntil(() -> title.getText().length() > 0);

        assertEquals("New season calendar", title.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.news_date).getVisibility());
        assertTrue(((TextView) activity.findViewById(R.id.news_date)).getText().length() > 0);
        String content = ((TextView) activity.findViewById(R.id.news_content)).getText().toString();
        assertTrue(content.contains("The calendar has 40 events on five continents."));
        // The content must come through as plain text, without literal markup tags.
        assertFalse(content.contains("<b>"));
        assertNotNull(((ImageView) activity.findViewById(R.id.toolbar_backdrop_image)).getDrawable());

        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // The share item joins the menu only once the item has loaded, so the test waits for it
        // before invoking it.
        waitUntil(() -> toolbar.getMenu().findItem(R.id.subaction_share) != null);
        toolbar.getMenu().performIdentifierAction(R.id.subaction_share, 0);

        // Sharing goes through a chooser. The real share intent is the chooser's EXTRA_INTENT,
        // which carries the link as text and a fixed subject.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://example.org/news/nw-1", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Share news", share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void leavingBeforeTheShareLinkIsFetchedAgainShowsNoError() throws Exception {
        // Cached, so the item and its share action show while the backend still holds its answers.
        await(NewsRepository.getInstance().getNewsItem("nw-1"));
        // Holding the backend's lock keeps the screen's requests unanswered while the activity
        // opens and is torn down. The item is already cached, so the share action appears anyway.
        // The held replies arrive only after destroy.
        synchronized (backend) {
            ActivityController<NewsItemActivity> controller = Robolectric.buildActivity(NewsItemActivity.class,
                    NewsItemActivity.createIntent(RuntimeEnvironment.getApplication(), "nw-1")).setup();
            Toolbar toolbar = (Toolbar) controller.get().findViewById(R.id.toolbar);
            waitUntil(() -> toolbar.getMenu().findItem(R.id.subaction_share) != null);
            controller.pause().stop().destroy();
        }
        // Waits until the backend has been quiet for 200 ms, so any late reply has been handled
        // before the toast check.
        waitUntil(() -> backend.quietFor(200));

        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void itemWithoutShareLinkOrDateShowsNeither() throws Exception {
        // The fourth news entry is edited in place before the screen opens, so the activity loads
        // it without shareHref or timestamp.
        JsonObject item = backend.data().getAsJsonArray("news").get(3).getAsJsonObject();
        item.remove("shareHref");
        item.remove("timestamp");

        final NewsItemActivity activity = open(item.get("id").getAsString());
        final TextView title = (TextView) activity.findViewById(R.id.news_title);
        waitUntil(() -> title.getText().length() > 0);

        assertEquals("Get the new team shirts", title.getText().toString());
        // With no timestamp the date view is hidden, and with no shareHref the share item never
        // enters the menu.
        assertEquals(View.GONE, activity.findViewById(R.id.news_date).getVisibility());
        assertNull(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.subaction_share));
    }

    @Test
    public void unknownItemShowsAnError() throws Exception {
        // An id absent from the news data makes the load fail with the general network error and
        // leaves the title empty.
        NewsItemActivity activity = open("nw-404");
        waitUntil(() -> ShadowToast.getLatestToast() != null);

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(activity.getString(R.string.error_network_general)));
        assertEquals("", ((TextView) activity.findViewById(R.id.news_title)).getText().toString());
    }

    /**
     * setup() runs create, start and resume, so the returned activity has already begun loading
     * its item.
     */
    private static NewsItemActivity open(String newsId) {
        return Robolectric.buildActivity(NewsItemActivity.class,
                NewsItemActivity.createIntent(RuntimeEnvironment.getApplication(), newsId)).setup().get();
    }
}

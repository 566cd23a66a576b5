/*
 * Drives MainActivity through Robolectric. It checks that the first screen is the News page
 * showing the backend's tweets, and that tapping the drawer's Settings entry starts
 * SettingsActivity with the SETTINGS setting attached.
 */
package com.selderio.fiba3x3.ui;

import android.content.Intent;
import android.widget.ListView;

import com.selderio.fiba3x3.AppTestCase;
import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.model.Setting;
import com.selderio.fiba3x3.ui.profile.settings.SettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTestCase {

    @Test
    public void startsOnTheNewsPageWithTheBackendsTweets() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The expected text is read from the backend's own data, so the test follows whatever
        // tweets the backend serves.
        final String firstTweet = backend.data().getAsJsonArray("tweets").get(0).getAsJsonObject().get("text").getAsString();

        // The wait finishes once any text inside the view pager equals the first tweet, by which
        // time the backend's tweets have been loaded and shown.
        waitUntil(() -> texts(activity.findViewById(R.id.viewpager)).contains(firstTweet));
        assertEquals("News", ((android.widget.TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void drawerEntryOpensItsScreen() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView drawer = (ListView) activity.findViewById(R.id.fragment_navigation);

        // The scan finds the drawer position whose item is the SETTINGS entry, so the test
        // survives a reordering of the drawer. If the entry appeared twice, the last match would
        // win.
        int settings = -1;
        for (int i = 0; i < drawer.getCount(); i++) {
            if (drawer.getItemAtPosition(i) == MainActivity.DrawerItem.SETTINGS) {
                settings = i;
            }
        }
        // The row position doubles as the item id passed to the click.
        drawer.performItemClick(drawer.getChildAt(settings), settings, settings);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
        // The started intent must name SettingsActivity and carry Setting.SETTINGS under the
        // "setting" extra.
        assertEquals(Setting.SETTINGS, started.getSerializableExtra("setting"));
    }
}

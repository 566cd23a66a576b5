/*
 * Checks that a backend-imposed version minimum sends MainActivity to InvalidAppActivity. It also
 * checks that a mere newer-version notice does not, and that the update screen leads to the store
 * without running its own check. Each test changes the backend's validity data first, builds
 * MainActivity, and then watches which activity it starts. The started intent is fed to a fresh
 * InvalidAppActivity, whose message and update button are examined.
 */
package com.selderio.fiba3x3.ui;

import android.content.Intent;
import android.widget.TextView;

import com.selderio.fiba3x3.AppTestCase;
import com.selderio.fiba3x3.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class InvalidAppActivityTest extends AppTestCase {

    @Test
    public void aVersionThatMustUpdateGivesWayToTheUpdateScreen() throws Exception {
        // With a minimum of 67 set, MainActivity is expected to start the update screen.
        backend.setValidityMinimum(67);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent invalid = waitForStart(main, InvalidAppActivity.class);

        // The mask keeps just these two bits, so the assertion demands both NEW_TASK and
        // CLEAR_TASK while letting any other flags pass.
        int clearTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(clearTask, invalid.getFlags() & clearTask);

        // The update screen is built from the very intent MainActivity started, so whatever
        // MainActivity put in it reaches the screen.
        InvalidAppActivity activity = Robolectric.buildActivity(InvalidAppActivity.class, invalid).setup().get();
        assertEquals("A newer version of the app is available.",
                ((TextView) activity.findViewById(R.id.message)).getText().toString());
        activity.findViewById(R.id.button_update).performClick();
        // The update button must start a view intent whose data is the store page for this
        // package.
        assertEquals("market://details?id=com.selderio.fiba3x3", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void onlyMustUpdateCountsAndTheUpdateScreenDoesNotCheckAgain() throws Exception {
        // Only the latest version is raised here, which must not start anything.
        backend.setValidityLatest(67);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // settle gives the backend's answer time to arrive, so the null that follows means nothing
        // was started, not that it had not happened yet.
        settle();
        assertNull(shadowOf(main).getNextStartedActivity());

        backend.setValidityMinimum(67);
        // Without a userMessage in the backend's validity data, the screen must fall back to the
        // validity_mustUpdate_message string.
        backend.data().getAsJsonObject("validity").remove("userMessage");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        InvalidAppActivity activity = Robolectric.buildActivity(InvalidAppActivity.class,
                waitForStart(main, InvalidAppActivity.class)).setup().get();
        assertEquals(activity.getString(R.string.validity_mustUpdate_message),
                ((TextView) activity.findViewById(R.id.message)).getText().toString());
        // The update screen is given the same time, and must itself start nothing, not even
        // another copy of itself.
        settle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** Waits for the activity to start one of the given class and returns that intent. */
    private static Intent waitForStart(final MainActivity activity, final Class<?> started) throws Exception {
        // A one-element array lets the lambda store the intent it finds where this method can
        // return it.
        final Intent[] intent = new Intent[1];
        waitUntil(() -> {
            // getNextStartedActivity takes each intent off Robolectric's queue. Intents for other
            // classes seen while polling are therefore dropped, and polling goes on until one for
            // the wanted class appears.
            intent[0] = shadowOf(activity).getNextStartedActivity();
            return intent[0] != null && intent[0].getComponent().getClassName().equals(started.getName());
        });
        return intent[0];
    }

    /** Gives the backend's answer time to arrive, for checks that nothing happened. */
    private static void settle() throws Exception {
        // A real one-second sleep covers an answer arriving on another thread. The waitUntil with
        // an already-true condition then makes one more pass through its waiting step before the
        // caller checks that nothing started.
        Thread.sleep(1000);
        waitUntil(() -> true);
    }
}

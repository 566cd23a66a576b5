/*
 * Test helpers for the team screens. Views are found by recursive walks that skip anything not
 * VISIBLE, and gestures are synthetic MotionEvents. AddPlayerActivity is driven through
 * Robolectric shadows, and a fake contacts provider answers the queries that follow a contact
 * pick. DeviceContacts keeps its contact in static fields, so install must run before pick for the
 * provider's query to return that contact's name and e-mails.
 */
package com.selderio.fiba3x3.ui.teams;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selderio.fiba3x3.R;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the team screens' tests do as a user: find a shown view, swipe a player row away, pick a
 * player on the add-player screen, and pick a device contact as the system's contact picker would.
 */
final class TeamScreens {

    private TeamScreens() {
    }

    /** The first visible view with the id under root (several cards share ids), or null. */
    static View shown(View root, int id) {
        // A hidden or gone view hides its whole subtree, so a button on a hidden card never
        // matches. The search is depth-first in child order.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root.getId() == id) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = shown(((ViewGroup) root).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The child of a layout that shows the text, or null. */
    static View row(ViewGroup rows, String text) {
        // Only direct children are returned, but each one is searched deeply. The match is on the
        // whole text, so "Tom" does not match "Tom Berger".
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (showsText(rows.getChildAt(i), text)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    private static boolean showsText(View view, String text) {
        // Text inside an invisible view does not count as shown.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Drags a player row (TeamPlayerView) to the left across most of its width. */
    static void swipeAway(View row) {
        // Idling first lets pending layout run, so the row has a measured size; a width of 0 would
        // give a swipe of no length.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        long t = SystemClock.uptimeMillis();
        float y = row.getHeight() / 2f;
        // For a row 400 px wide, the press starts at x 390. Each of the 10 moves goes 32 px
        // further left, reaching 70, and the release at 200 ms is at 70 too.
        float x = row.getWidth() - 10;
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            row.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * row.getWidth() * 0.08f, y, 0));
        }
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x - row.getWidth() * 0.8f, y, 0));
    }

    /** Taps the player's row in the add-player list, scrolling to it; false if it is missing or not pickable. */
    static boolean tapInList(AddPlayerActivity addPlayer, String name) {
        RecyclerView list = (RecyclerView) addPlayer.findViewById(R.id.recycler_view);
        View row = row(list, name);
        // The loop scrolls position by position until the adapter binds a row with the name, and
        // gives up after the last item.
        for (int i = 0; row == null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            row = row(list, name);
        }
        // A tap reaches only a clickable row (performClick alone would call a recycled row's listener).
        View button = row == null ? null : row.findViewById(R.id.add_player_item);
        // performClick returns true only when a click listener ran.
        return button != null && button.isClickable() && button.performClick();
    }

    /** Hands the add-player screen's result back to the screen that asked for it. */
    static void returnResult(Activity caller, Intent request, AddPlayerActivity addPlayer) {
        // Idling first lets setResult and finish take effect before the result code and intent are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(caller).receiveResult(request, shadowOf(addPlayer).getResultCode(), shadowOf(addPlayer).getResultIntent());
    }

    /**
     * Serves one device contact, "7", to the content resolver under ContactsContract.AUTHORITY:
     * its _ID, its structured name and its e-mail rows, as the contacts provider does.
     */
    public static class DeviceContacts extends ContentProvider {
        /**
         * These fields are static because Robolectric creates the provider instance itself and
         * query reads them there. They keep their values until the next install.
         */
        static String givenName;
        static String familyName;
        static List<String> emails = new ArrayList<>();

        static void install(String given, String family, String... addresses) {
            givenName = given;
            familyName = family;
            emails = Arrays.asList(addresses);
            Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
        }

        /** Opens the contacts menu item and answers the picker with contact 7. */
        static void pick(AddPlayerActivity addPlayer) {
            shadowOf(addPlayer).clickMenuItem(R.id.action_contacts);
            // The menu item's picker intent is answered at once with RESULT_OK and a Contacts URI
            // ending in contact 7.
            Intent picker = shadowOf(addPlayer).getNextStartedActivityForResult().intent;
            shadowOf(addPlayer).receiveResult(picker, Activity.RESULT_OK,
                    new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
            shadowOf(Looper.getMainLooper()).idle();
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // A contacts URI returns a single _ID row of "7". Any other URI is treated as a data
            // query whose args[0] is the MIME type and args[1] the contact id. The projection must
            // have as many columns as the row has values: one for _ID and e-mail, and given then
            // family name for the name row.
            if (uri.getPathSegments().get(0).equals("contacts")) {
                cursor.addRow(new Object[]{"7"});
            } else if ("7".equals(args[1]) && args[0].equals(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)) {
                cursor.addRow(new Object[]{givenName, familyName});
            } else if ("7".equals(args[1]) && args[0].equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)) {
                // One row per address, and no rows when install was given none.
                for (String email : emails) {
                    cursor.addRow(new Object[]{email});
                }
            }
            // An unmatched query gets an empty cursor, not null.
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}

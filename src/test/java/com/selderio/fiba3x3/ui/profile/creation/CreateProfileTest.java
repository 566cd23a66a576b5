/*
 * Drives the profile creation wizard the way a user would, through Robolectric, and checks what
 * reaches the test backend. Each test fills one wizard step at a time through the private helpers
 * and advances with next, which insists that Next is enabled and then drains the main looper so
 * the following step is showing before any assertion. The birth date picked on step 1 decides the
 * path. Recent dates (ten or twelve years back) give four steps, with a username instead of names
 * and contact data; older dates give five. The public pick helper, which answers the tagged
 * search-and-select dialogs, is shared with the settings tests.
 */
package com.selderio.fiba3x3.ui.profile.creation;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selderio.fiba3x3.AppTestCase;
import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.auth.SessionManager;
import com.selderio.fiba3x3.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CreateProfileTest extends AppTestCase {

    @Test
    public void createsAnAdultProfileFromTheProfilePage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(MainActivity.Page.PROFILE.ordinal(), false);
        // Drain posted work so the profile page and its create button exist before the click.
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.button_create_profile).performClick();
        // The click only records the intent and Robolectric does not launch it, so the wizard is
        // built from that intent by hand.
        final CreateProfileActivity activity = Robolectric.buildActivity(CreateProfileActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();

        // Before any date is picked the wizard counts five steps, the longer path; a recent birth
        // date on this step shrinks it to four, as the later tests show.
        assertEquals("Step 1 of 5", text(activity, R.id.step));
        // Calendar months start at zero, so JUNE here ends up as month 06 in the stored
        // dateOfBirth.
        pickDate(activity, 1995, Calendar.JUNE, 15);
        // Spinner position 1 is stored as Male, and position 2, used in the next test, as Female.
        selectGender(activity, 1);
        next(activity);
        type(activity, R.id.edit_first_name, "Nina");
        type(activity, R.id.edit_last_name, "Kos");
        next(activity);
        // On the five-step path step 3 is nationality and home town; the name step before it is
        // what the four-step path leaves out.
        assertEquals("Step 3 of 5", text(activity, R.id.step));
        activity.findViewById(R.id.edit_nationality).performClick();
        pick(activity, "select_nationality_dialog", null, "Croatia");
        activity.findViewById(R.id.edit_hometown).performClick();
        // The home town list is searched, so a prefix is typed before the wanted row can appear;
        // the nationality list needs no search.
        pick(activity, "select_home_town_dialog", "Zag", "Zagreb, Croatia");
        assertEquals("Zagreb, Croatia", text(activity, R.id.edit_hometown));
        next(activity);
        type(activity, R.id.edit_email, "nina@example.com");
        type(activity, R.id.edit_phone_number, "+385 1 234 567");
        next(activity);
        // On the last step Next carries the finish label, and clicking it sends the registration
        // instead of advancing.
        assertEquals(activity.getString(R.string.profile_finish), text(activity, R.id.btn_next));
        type(activity, R.id.edit_password, "nina12");
        type(activity, R.id.edit_confirm_password, "nina12");
        activity.findViewById(R.id.btn_next).performClick();

        // Finishing follows the backend's answer, so the test waits for it rather than asserting
        // at once.
        waitUntil(() -> activity.isFinishing());
        Intent finished = shadowOf(activity).getNextStartedActivity();
        assertEquals(FinishedProfileActivity.class.getName(), finished.getComponent().getClassName());
        FinishedProfileActivity done = Robolectric.buildActivity(FinishedProfileActivity.class, finished).setup().get();
        assertTrue(texts(done.getWindow().getDecorView()).contains(done.getString(R.string.label_finished_profile_success)));
        done.findViewById(R.id.btn_close).performClick();
        assertTrue(done.isFinishing());
        // pl-1000 is the id under which the new player is found. The fields below show how the
        // form maps to the record, e.g. the nationality row becomes its three-letter code and the
        // home town row its place id.
        JsonObject stored = backend.player("pl-1000");
        assertEquals("nina@example.com", stored.get("email").getAsString());
        assertEquals("Nina", stored.get("firstName").getAsString());
        assertEquals("Kos", stored.get("lastName").getAsString());
        assertEquals("Male", stored.get("gender").getAsString());
        assertEquals("1995-06-15", stored.get("dateOfBirth").getAsString());
        assertEquals("HRV", stored.get("nationalityIso3").getAsString());
        assertEquals("pc-zagreb", stored.get("homeTownPlaceId").getAsString());
        assertEquals("+385 1 234 567", stored.get("phoneNumber").getAsString());
        // The five-step path stores no username; this player logs in with the e-mail instead.
        assertFalse(stored.has("username"));

        // Logging in with the new credentials shows that the password reached the backend and that
        // the session points at the new player.
        logIn("nina@example.com", "nina12");
        assertEquals("pl-1000", SessionManager.getInstance().getPlayerId(activity));
    }

    @Test
    public void createsAnUnder13ProfileWithAUsernameAfterARefusedOne() throws Exception {
        final CreateProfileActivity activity = Robolectric.buildActivity(CreateProfileActivity.class).setup().get();
        // A birth date ten years back takes the four-step path: no name step, and a username step
        // in place of contact data.
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -10);
        pickDate(activity, birth.get(Calendar.YEAR), birth.get(Calendar.MONTH), birth.get(Calendar.DAY_OF_MONTH));
        assertEquals("Step 1 of 4", text(activity, R.id.step));
        selectGender(activity, 2);
        next(activity);
        activity.findViewById(R.id.edit_nationality).performClick();
        pick(activity, "select_nationality_dialog", null, "Austria");
        activity.findViewById(R.id.edit_hometown).performClick();
        pick(activity, "select_home_town_dialog", "Vie", "Vienna, Austria");
        next(activity);
        // Step 3 of 4 is the username step.
        assertEquals("Step 3 of 4", text(activity, R.id.step));
        type(activity, R.id.edit_username, "demo");
        next(activity);
        assertEquals(activity.getString(R.string.profile_finish), text(activity, R.id.btn_next));
        type(activity, R.id.edit_password, "kid1");
        type(activity, R.id.edit_confirm_password, "kid1");

        // A username that is taken: the backend's message, and the wizard stays open.
        activity.findViewById(R.id.btn_next).performClick();
        // The refusal text comes from the backend, and the wizard must stay open on its last step
        // so the username can be fixed.
        waitUntil(() -> "demo is already registered".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        // The player list size is pinned here, so a refused request that still stored a player
        // would fail the test.
        assertEquals(13, backend.data().getAsJsonArray("players").size());

        // Back from the last step returns to the username step with the wizard state kept; the
        // passwords typed before are still in place when finish is clicked again.
        activity.findViewById(R.id.btn_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Step 3 of 4", text(activity, R.id.step));
        type(activity, R.id.edit_username, "vienna.kid");
        next(activity);
        activity.findViewById(R.id.btn_next).performClick();
        waitUntil(() -> activity.isFinishing());
        assertEquals(FinishedProfileActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        JsonObject stored = backend.player("pl-1000");
        assertEquals("vienna.kid", stored.get("username").getAsString());
        assertEquals("Female", stored.get("gender").getAsString());
        assertEquals("AUT", stored.get("nationalityIso3").getAsString());
        assertEquals("pc-vienna", stored.get("homeTownPlaceId").getAsString());
        // The four-step path collects neither names nor e-mail, so the stored record has neither.
        assertFalse(stored.has("firstName") || stored.has("email"));

        // This player logs in with the username.
        logIn("vienna.kid", "kid1");
        assertEquals("pl-1000", SessionManager.getInstance().getPlayerId(activity));
    }

    @Test
    public void eachStepHoldsNextBackUntilItsInputIsValid() throws Exception {
        final CreateProfileActivity activity = Robolectric.buildActivity(CreateProfileActivity.class).setup().get();
        final android.view.View nextButton = activity.findViewById(R.id.btn_next);
        // Nothing is valid yet, and Back is disabled on the first step.
        assertFalse(nextButton.isEnabled());
        assertFalse(activity.findViewById(R.id.btn_back).isEnabled());
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -12);
        // Twelve years back is still the four-step path, and a birth date alone does not enable
        // Next.
        pickDate(activity, birth.get(Calendar.YEAR), birth.get(Calendar.MONTH), birth.get(Calendar.DAY_OF_MONTH));
        assertEquals("Step 1 of 4", text(activity, R.id.step));
        assertFalse("no gender yet", nextButton.isEnabled());
        // Picking again re-evaluates the path: the step total grows back to five, and the field
        // shows the date as day, short month name and year.
        pickDate(activity, 1990, Calendar.JANUARY, 1);
        assertEquals("Step 1 of 5", text(activity, R.id.step));
        assertEquals("1 Jan 1990", text(activity, R.id.edit_date_of_birth));
        selectGender(activity, 1);
        next(activity);

        type(activity, R.id.edit_first_name, "Nina");
        assertFalse("no last name", nextButton.isEnabled());
        // Whitespace only counts as a missing last name.
        type(activity, R.id.edit_last_name, "  ");
        assertFalse("blank last name", nextButton.isEnabled());
        type(activity, R.id.edit_last_name, "Kos");
        next(activity);

        activity.findViewById(R.id.edit_nationality).performClick();
        pick(activity, "select_nationality_dialog", null, "Croatia");
        assertFalse("no home town", nextButton.isEnabled());
        activity.findViewById(R.id.edit_hometown).performClick();
        // The home town need not lie in the chosen nationality's country.
        pick(activity, "select_home_town_dialog", "Rig", "Riga, Latvia");
        next(activity);

        TextInputLayout email = (TextInputLayout) activity.findViewById(R.id.layout_email);
        TextInputLayout phone = (TextInputLayout) activity.findViewById(R.id.layout_phone_number);
        // Errors appear on the TextInputLayout, not on the EditText, as soon as the text changes.
        type(activity, R.id.edit_email, "nina@");
        assertEquals(activity.getString(R.string.validator_error_email_address_is_invalid), String.valueOf(email.getError()));
        assertFalse(nextButton.isEnabled());
        type(activity, R.id.edit_email, "nina@example.com");
        assertNull(email.getError());
        // A valid e-mail is enough to enable Next while the phone is still empty.
        assertTrue("phone is optional", nextButton.isEnabled());
        type(activity, R.id.edit_phone_number, "call me");
        assertEquals(activity.getString(R.string.validator_error_phone_number_is_invalid), String.valueOf(phone.getError()));
        assertFalse(nextButton.isEnabled());
        // Emptying the phone clears its error and re-enables Next.
        type(activity, R.id.edit_phone_number, "");
        next(activity);

        TextInputLayout password = (TextInputLayout) activity.findViewById(R.id.layout_password);
        TextInputLayout confirm = (TextInputLayout) activity.findViewById(R.id.layout_confirm_password);
        // Three characters are too short and four are accepted, so the minimum password length is
        // four.
        type(activity, R.id.edit_password, "abc");
        assertEquals(activity.getString(R.string.validator_error_passwords_too_short), String.valueOf(password.getError()));
        type(activity, R.id.edit_password, "abcd");
        assertNull(password.getError());
        // The confirmation must equal the password exactly; one differing character shows the
        // mismatch error and blocks Next.
        type(activity, R.id.edit_confirm_password, "abce");
        assertEquals(activity.getString(R.string.validator_error_passwords_dont_match), String.valueOf(confirm.getError()));
        assertFalse(nextButton.isEnabled());
        type(activity, R.id.edit_confirm_password, "abcd");
        assertTrue(nextButton.isEnabled());

        // Back from the last step shows step 4 with the e-mail kept, and the button label returns
        // from finish to next.
        activity.findViewById(R.id.btn_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Step 4 of 5", text(activity, R.id.step));
        assertEquals("nina@example.com", text(activity, R.id.edit_email));
        assertEquals(activity.getString(R.string.profile_next), text(activity, R.id.btn_next));
    }

    // ---- helpers: act on the wizard as the user does

    private static String text(CreateProfileActivity activity, int id) {
        // Reads any TextView, including buttons and EditTexts, as a plain string.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Replaces the whole text. The assertions right after it do not drain the looper, so they rely
     * on validation running during setText.
     */
    private static void type(CreateProfileActivity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private static void next(CreateProfileActivity activity) {
        // Checked first so that a disabled button fails with this message instead of a click that
        // silently does nothing.
        assertTrue("Next is enabled", activity.findViewById(R.id.btn_next).isEnabled());
        activity.findViewById(R.id.btn_next).performClick();
        // Drains posted work so the next step's views are showing when the caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickDate(CreateProfileActivity activity, int year, int month, int day) {
        activity.findViewById(R.id.edit_date_of_birth).performClick();
        // The click opens a DatePickerDialog, which is reached as Robolectric's latest dialog
        // rather than through a view lookup.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        // Confirming through the positive button delivers the date the same way a user's tap does.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void selectGender(CreateProfileActivity activity, int position) {
        ((Spinner) activity.findViewById(R.id.spinner_gender)).setSelection(position);
        // Spinner selection callbacks are delivered later, not inside setSelection, so the looper
        // is drained before the wizard sees the gender.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** In the dialog with the tag: types the search (if any), checks the row with the text and confirms. */
    public static void pick(android.support.v4.app.FragmentActivity activity, final String tag, String search, final String row) throws Exception {
        final android.support.v4.app.FragmentManager fm = activity.getSupportFragmentManager();
        // The dialog fragment is shown through a fragment transaction, so the fragment or its
        // dialog may still be missing right after the click.
        waitUntil(() -> fm.findFragmentByTag(tag) != null && ((DialogFragment) fm.findFragmentByTag(tag)).getDialog() != null);
        final AlertDialog dialog = (AlertDialog) ((DialogFragment) fm.findFragmentByTag(tag)).getDialog();
        // The query is set without submitting it; only dialogs with a search box are given one.
        if (search != null) {
            ((SearchView) dialog.findViewById(R.id.search_view)).setQuery(search, false);
        }
        final RecyclerView list = (RecyclerView) dialog.findViewById(R.id.recycler_view);
        // Rows appear only after the list loads or the search narrows it, so this waits for the
        // wanted row.
        waitUntil(() -> radio(list, row) != null);
        radio(list, row).performClick();
        // With a row checked, the dialog's OK button must be enabled.
        assertTrue("OK is enabled", dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Scans only the rows currently attached to the RecyclerView, each taken to be a RadioButton.
     * It returns the first whose text equals the wanted text, or null so that the caller keeps
     * waiting.
     */
    private static RadioButton radio(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            RadioButton button = (RadioButton) list.getChildAt(i);
            if (text.equals(button.getText().toString())) {
                return button;
            }
        }
        return null;
    }
}

/*
 * Exercises the profile settings screen, where a list of rows found by title opens the basic info
 * or contact info editor. Each editor is prefilled from the test backend; validation and change
 * tracking decide whether Save is enabled, and a save writes to the stored player record. Tests
 * log in first, open EditProfileActivity and move between the two editors with onBackPressed,
 * awaiting every result that depends on the backend. Dialogs are answered with the pick helper
 * shared from the creation tests. Accounts with frozen fields and under-13 accounts get locked or
 * hidden fields.
 */
package com.selderio.fiba3x3.ui.profile.settings;

import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selderio.fiba3x3.AppTestCase;
import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.model.Gender;
import com.selderio.fiba3x3.model.Profile;
import com.selderio.fiba3x3.model.ProfileRequest;
import com.selderio.fiba3x3.network.Fiba3x3Api;
import com.selderio.fiba3x3.ui.players.PlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static com.selderio.fiba3x3.ui.profile.creation.CreateProfileTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EditProfileTest extends AppTestCase {

    @Test
    public void editsBasicAndContactInfoFromTheOwnProfileMenu() throws Exception {
        logIn("demo", "demo1234");
        Application app = RuntimeEnvironment.getApplication();
        // A null player id opens the logged-in player's own profile, whose menu holds the edit
        // entry.
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, PlayerActivity.createIntent(app, null)).setup().get();
        shadowOf(player).clickMenuItem(R.id.action_edit_profile);
        final EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class,
                shadowOf(player).getNextStartedActivity()).setup().get();

        clickRow(edit, "Basic info");
        // The form fills only after the profile loads, so its first field is awaited.
        waitUntil(() -> "Dejan".equals(text(edit, R.id.edit_first_name)));
        assertEquals("Demo", text(edit, R.id.edit_last_name));
        assertEquals("DD", text(edit, R.id.edit_nickname));
        assertEquals(Gender.Male, ((Spinner) edit.findViewById(R.id.spinner_gender)).getSelectedItem());
        assertEquals("Slovenia", text(edit, R.id.edit_nationality));
        // This account has no read-only fields, so the note about them is hidden.
        assertEquals(View.GONE, edit.findViewById(R.id.text_read_only).getVisibility());
        // Save compares the form with the loaded profile and stays disabled until they differ.
        assertFalse("nothing changed yet", edit.findViewById(R.id.btn_save).isEnabled());
        type(edit, R.id.edit_nickname, "Double D");
        DatePickerDialog picker = openDatePicker(edit);
        // The latest allowed birth date is exactly thirteen years before today, compared by
        // calendar day through day.
        assertEquals(yearsAgo(13), day(picker.getDatePicker().getMaxDate()));
        picker.updateDate(1996, Calendar.MARCH, 4);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The field shows day, short month name and year, while the backend stores the same date
        // as year-month-day.
        assertEquals("4 Mar 1996", text(edit, R.id.edit_date_of_birth));
        edit.findViewById(R.id.edit_nationality).performClick();
        pick(edit, "select_nationality_dialog", null, "Serbia");
        edit.findViewById(R.id.btn_save).performClick();
        // The stored nickname is awaited to show that the save reached the backend; only then is
        // the saved toast checked.
        waitUntil(() -> "Double D".equals(string(backend.player("pl-100"), "nickname")));
        assertEquals("SRB", string(backend.player("pl-100"), "nationalityIso3"));
        assertEquals("1996-03-04", string(backend.player("pl-100"), "dateOfBirth"));
        waitUntil(() -> edit.getString(R.string.profile_edit_saved).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Serbia", text(edit, R.id.edit_nationality));

        // Back returns from the editor to the settings list inside the same activity.
        edit.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        clickRow(edit, "Contact info");
        waitUntil(() -> "Slovenska cesta 1".equals(text(edit, R.id.edit_address_line_1)));
        assertEquals("demo@example.com", text(edit, R.id.edit_email));
        // The account e-mail is shown disabled; the additional e-mail is the editable one.
        assertFalse("the e-mail is shown, not edited", edit.findViewById(R.id.edit_email).isEnabled());
        assertEquals("+386 1 234 5678", text(edit, R.id.edit_phone_number));
        assertEquals("1000", text(edit, R.id.edit_postal_code));
        assertEquals("Ljubljana, Slovenia", text(edit, R.id.edit_hometown));
        type(edit, R.id.edit_address_line_2, "Floor 2");
        type(edit, R.id.edit_additional_email, "dd@example.com");
        edit.findViewById(R.id.edit_hometown).performClick();
        pick(edit, "select_home_town_dialog", "Mari", "Maribor, Slovenia");
        edit.findViewById(R.id.btn_save).performClick();
        waitUntil(() -> "pc-maribor".equals(string(backend.player("pl-100"), "homeTownPlaceId")));
        // Fields the test left alone, the first address line and the e-mail, keep their stored
        // values after the save.
        JsonObject stored = backend.player("pl-100");
        assertEquals("Floor 2", string(stored, "addressLine2"));
        assertEquals("dd@example.com", string(stored, "additionalEmail"));
        assertEquals("Slovenska cesta 1", string(stored, "addressLine1"));
        assertEquals("demo@example.com", string(stored, "email"));
        // After a save the saved values become the new baseline, so Save turns disabled again.
        waitUntil(() -> "Maribor, Slovenia".equals(text(edit, R.id.edit_hometown)) && !edit.findViewById(R.id.btn_save).isEnabled());
    }

    @Test
    public void basicInfoLocksReadOnlyFieldsAndSavesOnlyValidChanges() throws Exception {
        // This account has frozen fields: birth date and gender are locked, while names and
        // nationality stay editable.
        logIn("anna@example.com", "anna1234");
        final EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        clickRow(edit, "Basic info");
        waitUntil(() -> "Anna".equals(text(edit, R.id.edit_first_name)));
        // The read-only note must carry exactly one link, pointing to the help URL in the
        // backend's planetUrls data.
        waitUntil(() -> planetUrl("profileFrozenFieldsHelpHref").equals(link(edit, R.id.text_read_only)));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.text_read_only).getVisibility());
        assertFalse(edit.findViewById(R.id.edit_date_of_birth).isEnabled());
        assertFalse(edit.findViewById(R.id.spinner_gender).isEnabled());
        assertTrue(edit.findViewById(R.id.edit_first_name).isEnabled());
        assertTrue(edit.findViewById(R.id.edit_nationality).isEnabled());
        final View save = edit.findViewById(R.id.btn_save);
        // Save starts disabled once the loaded values are in the form.
        waitUntil(() -> !save.isEnabled());

        // A blank first name sets the required error on its layout and blocks Save.
        type(edit, R.id.edit_first_name, " ");
        assertEquals(edit.getString(R.string.profile_edit_first_name_required),
                String.valueOf(((TextInputLayout) edit.findViewById(R.id.layout_first_name)).getError()));
        assertFalse("a first name is required", save.isEnabled());
        // The value is trimmed before it is compared, so the stored name plus a trailing space
        // counts as no change.
        type(edit, R.id.edit_first_name, "Anna ");
        assertFalse("the same name after trimming", save.isEnabled());
        type(edit, R.id.edit_first_name, "Ana");
        assertTrue(save.isEnabled());
        save.performClick();
        waitUntil(() -> "Ana".equals(string(backend.player("pl-101"), "firstName")));
    }

    @Test
    public void contactInfoRefusesInvalidAddressesAndClearsEmptiedFields() throws Exception {
        logIn("demo", "demo1234");
        final EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        clickRow(edit, "Contact info");
        waitUntil(() -> "Slovenska cesta 1".equals(text(edit, R.id.edit_address_line_1)));
        final View save = edit.findViewById(R.id.btn_save);
        TextInputLayout email = (TextInputLayout) edit.findViewById(R.id.layout_additional_email);
        TextInputLayout phone = (TextInputLayout) edit.findViewById(R.id.layout_phone_number);

        // This additional e-mail is rejected with the invalid address error, which blocks Save.
        type(edit, R.id.edit_additional_email, "dd@example");
        assertEquals(edit.getString(R.string.validator_error_email_address_is_invalid), String.valueOf(email.getError()));
        assertFalse(save.isEnabled());
        // An empty additional e-mail is allowed and clears the error.
        type(edit, R.id.edit_additional_email, "");
        assertNull(email.getError());
        type(edit, R.id.edit_phone_number, "phone");
        assertEquals(edit.getString(R.string.validator_error_phone_number_is_invalid), String.valueOf(phone.getError()));
        assertFalse(save.isEnabled());
        type(edit, R.id.edit_phone_number, "");
        // Clearing a stored phone number counts as a change, and saving removes phoneNumber from
        // the record instead of storing an empty value.
        assertTrue("an emptied phone number is a change", save.isEnabled());
        save.performClick();
        waitUntil(() -> !backend.player("pl-100").has("phoneNumber"));
        assertEquals("Slovenska cesta 1", string(backend.player("pl-100"), "addressLine1"));
    }

    @Test
    public void underThirteenProfileHidesNamesAndContactData() throws Exception {
        Profile kid = new Profile();
        kid.username = "little.one";
        kid.password = "kid1";
        // January 1 of the year ten years back keeps the account under thirteen whatever today's
        // date is.
        kid.dateOfBirth = String.format("%d-01-01", Calendar.getInstance().get(Calendar.YEAR) - 10);
        kid.gender = Gender.Female;
        kid.nationalityIso3 = "SVN";
        kid.homeTownPlaceId = "pc-ljubljana";
        kid.nickname = "Lilly";
        // The account is registered straight through the API, without the wizard;
        // toBlocking().first() waits for the answer so the login below finds it.
        Fiba3x3Api.getInstance().register(new ProfileRequest(kid)).toBlocking().first();
        logIn("little.one", "kid1");

        final EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        clickRow(edit, "Basic info");
        waitUntil(() -> "Lilly".equals(text(edit, R.id.edit_nickname)));
        // For this account the names are hidden and the nickname is locked.
        assertEquals(View.GONE, edit.findViewById(R.id.layout_first_name).getVisibility());
        assertEquals(View.GONE, edit.findViewById(R.id.layout_last_name).getVisibility());
        assertFalse(edit.findViewById(R.id.edit_nickname).isEnabled());
        // The earliest allowed birth date is the day after thirteen years ago, so an edited date
        // can never make the account thirteen or older.
        Calendar dayAfter = yearsAgo(13);
        dayAfter.add(Calendar.DAY_OF_YEAR, 1);
        assertEquals(dayAfter, day(openDatePicker(edit).getDatePicker().getMinDate()));

        edit.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        clickRow(edit, "Contact info");
        waitUntil(() -> "Ljubljana, Slovenia".equals(text(edit, R.id.edit_hometown)));
        // Every contact field except the home town is hidden.
        for (int id : new int[]{R.id.layout_email, R.id.layout_additional_email, R.id.layout_address_line_1,
                R.id.layout_address_line_2, R.id.layout_phone_number, R.id.layout_postal_code}) {
            assertEquals(View.GONE, edit.findViewById(id).getVisibility());
        }
    }

    // ---- helpers

    private static DatePickerDialog openDatePicker(EditProfileActivity activity) {
        // Returns the picker without confirming it, so callers can read its limits or set a date
        // first.
        activity.findViewById(R.id.edit_date_of_birth).performClick();
        return (DatePickerDialog) ShadowDialog.getLatestDialog();
    }

    private static Calendar yearsAgo(int years) {
        // Today minus the given years, cut to the calendar day; e.g. any time today gives midnight
        // of the same day thirteen years earlier.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -years);
        return day(calendar.getTimeInMillis());
    }

    /** The calendar day of the time. */
    private static Calendar day(long millis) {
        // Takes year, month and day from the instant and builds a cleared Calendar with only those
        // set. Two calendars made this way are equal through equals whenever their instants fall
        // on the same local day, whatever the time of day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        return day;
    }

    private static String string(JsonObject o, String key) {
        // Absent keys give null, so the literal-first equals checks in waitUntil conditions can
        // run before the field exists without throwing.
        return o.has(key) ? o.get(key).getAsString() : null;
    }

    private static String planetUrl(String name) {
        return backend.data().getAsJsonObject("planetUrls").get(name).getAsString();
    }

    private static String text(EditProfileActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String link(EditProfileActivity activity, int id) {
        // Returns the URL only when the text is Spanned with exactly one URLSpan, otherwise null,
        // so a wait on it keeps going until the link is set.
        CharSequence text = ((TextView) activity.findViewById(id)).getText();
        if (!(text instanceof Spanned)) return null;
        URLSpan[] spans = ((Spanned) text).getSpans(0, text.length(), URLSpan.class);
        return spans.length == 1 ? spans[0].getURL() : null;
    }

    private static void type(EditProfileActivity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /** Clicks the settings row whose title is the text. */
    static void clickRow(android.app.Activity activity, String title) {
        // Finds the title view, then walks up to the first ancestor with a click listener, taken
        // as the row; the title must exist and some ancestor must be clickable.
        View row = find(activity.findViewById(android.R.id.content), title);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        row.performClick();
        // Drains the looper so the opened editor is showing when the caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The settings row title (R.id.primary) showing the text under view, or null. */
    static View find(View view, String title) {
        // Depth-first in child order, returning the first TextView with id primary whose text
        // equals the title.
        if (view instanceof TextView && view.getId() == R.id.primary && title.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), title);
                if (found != null) return found;
            }
        }
        return null;
    }
}

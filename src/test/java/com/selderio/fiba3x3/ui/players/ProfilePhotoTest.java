/*
 * Tests of changing, uploading and deleting the own profile and cover photo in PlayerActivity,
 * with the camera, gallery and crop screen acted out around it. The @Before turns on a camera
 * feature, registers a gallery activity for image GET_CONTENT, marks storage mounted and installs
 * the Gallery provider over a red JPEG. Each flow keeps the system's order: startOwnProfile keeps
 * the controller, leave pauses and stops it while another screen runs, comeBack restarts it,
 * delivers the result and resumes, and usePhoto runs EditPhotoActivity on the started intent to
 * get the crop result. Pictures are told apart by the colour of their centre pixel.
 */
package com.selderio.fiba3x3.ui.players;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.selderio.fiba3x3.AppTestCase;
import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.auth.SessionManager;
import com.selderio.fiba3x3.ui.profile.settings.EditPhotoActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Photos of the own profile, with the camera, gallery and media store acting as the system's: the
 * camera writes its picture to the path it is given, the gallery answers with a media URI whose
 * row names the picture's file, and the media store decodes the picture a URI points at.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = ProfilePhotoTest.MediaStoreImages.class)
public class ProfilePhotoTest extends AppTestCase {

    /** The media store's decoder (Robolectric's gives a blank bitmap). */
    @Implements(MediaStore.Images.Media.class)
    public static class MediaStoreImages {
        /**
         * Decodes whatever stream the resolver opens, so for the gallery URI the bytes come
         * through Gallery.openFile.
         */
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    /** The media provider with one picture in the gallery. */
    public static class Gallery extends ContentProvider {
        static final Uri PICTURE = Uri.parse("content://media/external/images/media/42");
        static File file;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.ImageColumns.DATA});
            cursor.addRow(new Object[]{file.getPath()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Every URI opens the same file read-only, whatever mode is asked for.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        /**
         * Writes go nowhere: insert returns null, and delete and update change no rows.
         */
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

    /**
     * Kept so the tests can move the screen through pause, stop, restart and resume.
     */
    private ActivityController<PlayerActivity> controller;
    private PlayerActivity activity;

    @Before
    public void deviceWithCameraAndGallery() throws Exception {
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        // With the camera feature on, the photo dialog also offers taking a photo.
        shadowOf(packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // The gallery component with an image GET_CONTENT filter lets the pick intent resolve to
        // an activity.
        ComponentName gallery = new ComponentName("com.example.gallery", "com.example.gallery.PickActivity");
        shadowOf(packageManager).addActivityIfNotPresent(gallery);
        IntentFilter filter = new IntentFilter(Intent.ACTION_GET_CONTENT);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        shadowOf(packageManager).addIntentFilterForActivity(gallery, filter);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        Gallery.file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "gallery-42.jpg");
        // A 400 by 300 red picture, so a red centre later proves this picture travelled through.
        writeJpeg(Gallery.file, 400, 300, Color.RED);
        // Registers Gallery under "media", matching PICTURE's authority.
        Robolectric.setupContentProvider(Gallery.class, "media");
    }

    @Test
    public void galleryPictureIsCroppedUploadedShownAndDeleted() throws Exception {
        logIn("demo", "demo1234");
        startOwnProfile();

        choose(R.id.player_profile_image, "Choose from gallery");
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The pick intent must ask for any image type through GET_CONTENT.
        assertEquals(Arrays.asList(Intent.ACTION_GET_CONTENT, "image/*"), Arrays.asList(pick.intent.getAction(), pick.intent.getType()));
        // The screen goes to the background before the result arrives, as it would while the
        // gallery is in front.
        leave();
        comeBack(pick, Activity.RESULT_OK, new Intent().setData(Gallery.PICTURE));

        // A picked picture goes on to the crop screen with the same URI.
        IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Gallery.PICTURE, edit.intent.getData());
        leave();
        comeBack(edit, usePhoto(edit.intent));

        // The progress shows at once when the crop result arrives; after the looper runs, the
        // photo action is disabled while the upload lasts.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress_profile_photo).getVisibility());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(menu().findItem(R.id.action_edit_profile_photo).isEnabled());
        waitUntil(() -> activity.findViewById(R.id.progress_profile_photo).getVisibility() == View.GONE);
        assertEquals("Profile photo updated", ShadowToast.getTextOfLatestToast());
        // The backend's stored image decodes with a red centre, so the picked picture is what was
        // uploaded.
        byte[] stored = backend.image("pl-100-profile.jpg");
        assertTrue(isRed(BitmapFactory.decodeByteArray(stored, 0, stored.length)));
        assertTrue(isRed(shown(R.id.player_profile_image)));

        // Opened again, the header loads the backend's image.
        startOwnProfile();
        waitUntil(() -> isRed(shown(R.id.player_profile_image)));

        // Deleting needs no other screen; the request runs from the dialog.
        choose(R.id.player_profile_image, "Delete photo");
        waitUntil(() -> activity.findViewById(R.id.progress_profile_photo).getVisibility() == View.GONE
                && "Profile photo deleted".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(backend.image("pl-100-profile.jpg"));
        // The player record loses its image URL too, not just the stored file.
        assertFalse(backend.player("pl-100").has("imageLargeUrl"));
        // The header no longer shows the red picture, whether it shows another drawable or none.
        assertFalse(isRed(shown(R.id.player_profile_image)));
    }

    @Test
    public void cameraPictureBecomesTheCoverAndACancelledCameraChangesNothing() throws Exception {
        logIn("demo", "demo1234");
        startOwnProfile();

        // The cover is changed from the toolbar menu, not by tapping the image.
        menu().performIdentifierAction(R.id.action_edit_cover_photo, 0);
        choose("Take photo");
        IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        leave();
        // A cancelled camera answers with no data; nothing further starts and no upload begins.
        comeBack(camera, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_cover_photo).getVisibility());

        menu().performIdentifierAction(R.id.action_edit_cover_photo, 0);
        choose("Take photo");
        camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        leave();
        // The camera is played by writing an 800 by 600 green JPEG to the path the screen gave in
        // EXTRA_OUTPUT, and its OK result carries no data.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeJpeg(new File(output.getPath()), 800, 600, Color.GREEN);
        comeBack(camera, Activity.RESULT_OK, null);

        IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        // The crop screen receives the same output URI the camera wrote to.
        assertEquals(output, edit.intent.getData());
        leave();
        comeBack(edit, usePhoto(edit.intent));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress_cover_photo).getVisibility());
        waitUntil(() -> activity.findViewById(R.id.progress_cover_photo).getVisibility() == View.GONE);
        assertEquals("Cover photo updated", ShadowToast.getTextOfLatestToast());
        // The backend keeps the cover's URL under its own images path.
        assertEquals(backend.rootUrl() + "/images/pl-100-cover.jpg", backend.player("pl-100").get("coverImageUrl").getAsString());

        startOwnProfile();
        // A fresh screen loads the cover from the backend, so green proves the upload is what it
        // shows.
        waitUntil(() -> isGreen(shown(R.id.player_cover_image)));
    }

    @Test
    public void withoutACameraTheDialogOffersTheGalleryAndDelete() throws Exception {
        // Turns off the camera feature the @Before turned on.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        // Gives the player an existing profile image URL before the screen loads.
        backend.player("pl-100").addProperty("imageLargeUrl", backend.rootUrl() + "/images/pl-100-profile.jpg");
        logIn("demo", "demo1234");
        startOwnProfile();

        activity.findViewById(R.id.player_profile_image).performClick();
        // Without a camera only two options remain.
        assertEquals(Arrays.asList("Choose from gallery", "Delete photo"), dialogItems());
        choose("Choose from gallery");
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        // No result is delivered for the pick; the dialog is opened again for delete.
        choose(R.id.player_profile_image, "Delete photo");
        waitUntil(() -> !backend.player("pl-100").has("imageLargeUrl"));
    }

    @Test
    public void uploadAfterTheSessionEndedLogsOutAndStoresNothing() throws Exception {
        logIn("demo", "demo1234");
        startOwnProfile();
        choose(R.id.player_profile_image, "Choose from gallery");
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        leave();
        comeBack(pick, Activity.RESULT_OK, new Intent().setData(Gallery.PICTURE));
        IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        leave();
        // The crop runs before backend.reset(), so only the upload that follows the result meets
        // the reset backend, which the app answers by logging out.
        Intent cropped = usePhoto(edit.intent);

        backend.reset();
        comeBack(edit, cropped);
        waitUntil(() -> !SessionManager.getInstance().isLoggedIn());
        waitUntil(() -> activity.findViewById(R.id.progress_profile_photo).getVisibility() == View.GONE);
        // Nothing reaches the reset backend's images.
        assertNull(backend.image("pl-100-profile.jpg"));
    }

    // ---- helpers

    private void startOwnProfile() throws Exception {
        // setup on the controller keeps it, so the later lifecycle steps drive this same screen.
        controller = Robolectric.buildActivity(PlayerActivity.class,
                PlayerActivity.createIntent(RuntimeEnvironment.getApplication(), null)).setup();
        activity = controller.get();
        // The last name shows once the own profile has loaded, before any dialog or menu is used.
        waitUntil(() -> "Demo".contentEquals(((android.widget.TextView) activity.findViewById(R.id.player_last_name)).getText()));
    }

    private android.view.Menu menu() {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    /** Taps a view that opens the photo options, then the option with that label. */
    private void choose(int viewId, String option) throws Exception {
        activity.findViewById(viewId).performClick();
        choose(option);
    }

    private void choose(String option) throws Exception {
        // Runs the queued main-thread work so the dialog is showing before its list is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The option is found by label; a missing label gives -1.
        int at = dialogItems().indexOf(option);
        // Position and id are both the index, as the dialog's item listener receives them.
        items.performItemClick(items.getChildAt(at), at, at);
    }

    private List<String> dialogItems() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        List<String> labels = new ArrayList<>();
        // Labels come from the adapter, so items not laid out still count.
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            labels.add(items.getAdapter().getItem(i).toString());
        }
        return labels;
    }

    /** The screen goes to the background while another app or screen is in front. */
    private void leave() {
        controller.pause().stop();
    }

    /** The screen comes back with the result of the one it started, as the system delivers it. */
    private void comeBack(IntentForResult started, int resultCode, Intent data) {
        // The result arrives between restart and resume, in the order the system delivers it.
        controller.restart();
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        controller.resume();
    }

    private void comeBack(IntentForResult edit, Intent result) {
        comeBack(edit, Activity.RESULT_OK, result);
    }

    /** Runs the crop screen as started and taps "Use photo"; returns its result. */
    private static Intent usePhoto(Intent intent) throws Exception {
        // A separate crop screen built from the intent PlayerActivity started.
        EditPhotoActivity editor = Robolectric.buildActivity(EditPhotoActivity.class, intent).setup().get();
        View frame = editor.findViewById(R.id.view_rectangle);
        // Waits until the crop frame has a width, so the tap acts on a laid-out frame.
        waitUntil(() -> frame.getLayoutParams().width > 0);
        ((Toolbar) editor.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_use_photo, 0);
        // The crop screen finishes after the tap; its result code must be OK before its intent is
        // used.
        waitUntil(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        return shadowOf(editor).getResultIntent();
    }

    private Bitmap shown(int imageViewId) {
        Drawable drawable = ((ImageView) activity.findViewById(imageViewId)).getDrawable();
        // Any drawable that is not a BitmapDrawable, or none, gives null, which the colour checks
        // treat as no match.
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    private static boolean isRed(Bitmap bitmap) {
        return centre(bitmap, Color.RED);
    }

    private static boolean isGreen(Bitmap bitmap) {
        return centre(bitmap, Color.GREEN);
    }

    /** Whether the bitmap's centre has about that colour (JPEG shifts it a little). */
    private static boolean centre(Bitmap bitmap, int colour) {
        if (bitmap == null) {
            return false;
        }
        // The centre pixel; for a 400 by 300 picture that is (200, 150).
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // Each channel must lie within 15 of the target, so pure red may come back as (250, 4, 3)
        // and still match.
        return Math.abs(Color.red(pixel) - Color.red(colour)) < 16 && Math.abs(Color.green(pixel) - Color.green(colour)) < 16
                && Math.abs(Color.blue(pixel) - Color.blue(colour)) < 16;
    }

    private static void writeJpeg(File file, int width, int height, int colour) throws IOException {
        // A solid-colour ARGB_8888 bitmap saved as JPEG at quality 90, so the stored file shifts
        // its colour only slightly.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}

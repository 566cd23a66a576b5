/*
 * Lets the user frame a photo inside a fixed crop area and returns the saved file's path to the
 * calling activity. The image comes from the host activity's intent data. Once the layout has its
 * size, the image is loaded, a crop frame with the image type's aspect ratio is sized and centred,
 * and the bitmap goes to the touch view. The use-photo action subscribes to the repository's path
 * stream and then asks it to write the bitmap, and the resulting path becomes the activity result.
 * A saving flag survives recreation, so a resumed screen rejoins the pending save instead of
 * reloading.
 */
package com.selderio.fiba3x3.ui.profile.settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.auth.ProfileRepository;
import com.selderio.fiba3x3.model.ImageType;
import com.selderio.fiba3x3.ui.helpers.ToolbarFragment;
import com.selderio.fiba3x3.ui.views.TouchImageView;
import com.selderio.fiba3x3.util.rx.BaseSubscriber;

public class EditPhotoFragment extends ToolbarFragment {

    private static final String TAG = EditPhotoFragment.class.getSimpleName();

    @InjectView(R.id.layout) RelativeLayout layout;
    @InjectView(R.id.view_touch) TouchImageView viewTouch;
    @InjectView(R.id.view_rectangle) View viewRectangle;
    @InjectView(R.id.view_ring) View viewRing;

    /**
     * True from the moment the save subscription starts until a path or an error arrives.
     */
    private boolean isSaving;
    private Uri uri;
    private ImageType imageType;
    private ProfileRepository profileRepository;
    /**
     * Holds the load and save subscriptions. It is cleared in onPause, so no callback reaches the
     * views or activity while paused.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * The image type goes into the arguments bundle so it is restored with the fragment after
     * recreation.
     */
    public static EditPhotoFragment newInstance(ImageType imageType) {
        EditPhotoFragment fragment = new EditPhotoFragment();

        Bundle args = new Bundle();
        args.putSerializable("imageType", imageType);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persisting the flag lets a recreated fragment know a save was under way; the touch view
        // stores its own state alongside.
        outState.putBoolean("saving", isSaving);
        viewTouch.saveState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        uri = getActivity().getIntent().getData();
        imageType = (ImageType) getArguments().getSerializable("imageType");
        profileRepository = ProfileRepository.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_edit_photo, container, false);
        ButterKnife.inject(this, v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            isSaving = savedInstanceState.getBoolean("saving", false);
            viewTouch.restoreState(savedInstanceState);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A pending save is picked up again with resume set, and the photo is not reloaded.
        if (isSaving) {
            saveImage(true);
        } else {
            // Crop sizing reads the layout's width and height, which are zero before the first
            // layout pass, so loading waits for it.
            layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener is removed first so the photo loads once, not on every later
                    // layout change.
                    layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    loadPhoto();
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // This unsubscribes but leaves isSaving as it is, so a save cut off here is rejoined on
        // the next resume.
        subscriptions.clear();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_edit_photo, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case R.id.action_use_photo:
                // With no bitmap shown there is nothing to save, so the screen closes without
                // setting a result.
                Bitmap bitmap = viewTouch.getBitmap();
                if (bitmap != null) {
                    // Subscribes to the path stream before the write is requested, so the
                    // subscriber is already in place when it starts.
                    saveImage(false);
                    profileRepository.savePhotoToFile(getActivity(), bitmap);
                } else {
                    getActivity().finish();
                }
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    private void loadPhoto() {
        Subscription subscription = profileRepository.loadBitmap(getActivity(), uri)
                .subscribe(new BaseSubscriber<Bitmap>(TAG) {
                    @Override
                    public void onNext(Bitmap bitmap) {
                        showBitmap(bitmap);
                    }

                    // Sizes both overlays to the crop frame, centred in the layout, and shows the
                    // ring only for player profile images. The offsets centre the frame: for a
                    // 1080x1920 layout and a 1080x720 frame, cropX = 0 and cropY = (1920 - 720) /
                    // 2 = 600. The touch view receives these offsets and twice the image type's
                    // width and height.
                    public void showBitmap(Bitmap bitmap) {
                        CropSize cropSize = computeCropSize();
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(cropSize.width, cropSize.height);
                        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                        viewRectangle.setLayoutParams(params);
                        viewRing.setLayoutParams(params);
                        if (imageType == ImageType.PLAYER_PROFILE) {
                            viewRing.setVisibility(View.VISIBLE);
                        }

                        int cropX = (layout.getWidth() - cropSize.width) / 2;
                        int cropY = (layout.getHeight() - cropSize.height) / 2;
                        viewTouch.setImage(bitmap, imageType.width * 2, imageType.height * 2, cropX, cropY);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        getActivity().finish();
                    }
                });
        subscriptions.add(subscription);
    }

    private class CropSize {
        int width;
        int height;

        CropSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Picks the largest frame with the image type's aspect ratio that fits the layout. A square
     * type uses the shorter side, so 1080x1920 gives 1080x1080. When layout and image are both
     * tall or both wide, frameFittingAspect decides. When only the image is tall the frame fills
     * the height; otherwise it fills the width. Example: a 1080x1920 layout with a 3:2 type
     * (aspect 1.5) is tall while the image is wide, giving 1080 by 1080 / 1.5 = 720.
     */
    private CropSize computeCropSize() {
        float viewAspect = (float) layout.getWidth() / (float) layout.getHeight();
        float imageAspect = (float) imageType.width / (float) imageType.height;

        CropSize cropSize;

        if (imageAspect == 1.0f) {
            int size = Math.min(layout.getWidth(), layout.getHeight());
            cropSize = new CropSize(size, size);
        } else {
            boolean viewTall = viewAspect < 1.0f;
            boolean imageTall = imageAspect < 1.0f;

            if (viewTall == imageTall) {
                cropSize = frameFittingAspect(viewAspect, imageAspect);
            } else if (imageTall) {
                cropSize = frameFittingHeight(imageAspect);
            } else {
                cropSize = frameFittingWidth(imageAspect);
            }
        }

        return cropSize;
    }

    /**
     * When the layout is relatively narrower than the image, width is the limit; otherwise height
     * is. A 1080x1920 layout (0.5625) with a 3:4 type (0.75) fits the width, giving 1080x1440.
     */
    private CropSize frameFittingAspect(float viewAspect, float imageAspect) {
        CropSize cropSize;
        if (viewAspect < imageAspect) {
            cropSize = frameFittingWidth(imageAspect);
        } else {
            cropSize = frameFittingHeight(imageAspect);
        }
        return cropSize;
    }

    private CropSize frameFittingHeight(float imageAspect) {
        return new CropSize((int) (layout.getHeight() * imageAspect), layout.getHeight());
    }

    private CropSize frameFittingWidth(float imageAspect) {
        return new CropSize(layout.getWidth(), (int) (layout.getWidth() / imageAspect));
    }

    /**
     * resume is passed to the repository so a save begun before recreation is picked up. On a
     * path, the flag is cleared and the path is returned as the fileName extra with RESULT_OK. On
     * an error, the flag is cleared and the screen closes with no result.
     */
    private void saveImage(boolean resume) {
        Subscription subscription = profileRepository.observePhotoPaths(resume)
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        // Set when the subscription starts, so onSaveInstanceState captures a save
                        // in progress.
                        isSaving = true;
                    }
                })
                .subscribe(new BaseSubscriber<String>(TAG) {
                    @Override
                    public void onNext(String filePath) {
                        onFileSaved(filePath);
                    }

                    public void onFileSaved(String filePath) {
                        isSaving = false;
                        Intent data = new Intent();
                        data.putExtra("fileName", filePath);
                        getActivity().setResult(Activity.RESULT_OK, data);
                        getActivity().finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        isSaving = false;
                        getActivity().finish();
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Reads back the path under the same extra key that onFileSaved writes.
     */
    public static String getFileNameFromResult(Intent data) {
        return data.getStringExtra("fileName");
    }

}

/*
 * Shows a player's profile, with the name, a circular profile photo, a cover photo and two tabbed
 * pages. When the player is the signed-in user, it also lets them replace or delete either photo
 * and shows their unread notification count. onCreate resolves the player id; each onResume
 * subscribes to the player and unread-count streams, and onPause drops every subscription and the
 * push receiver. A photo change runs camera or gallery, then an edit screen, then an upload or
 * delete through ProfileRepository. isUpdatingPhoto, imageType and filename track which image is
 * in flight and survive recreation through the saved state; the menu and both image views are
 * redrawn from them.
 */
package com.selderio.fiba3x3.ui.players;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import rx.Subscription;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.auth.PlayerRepository;
import com.selderio.fiba3x3.auth.ProfileRepository;
import com.selderio.fiba3x3.auth.SessionManager;
import com.selderio.fiba3x3.model.Count;
import com.selderio.fiba3x3.model.ImageType;
import com.selderio.fiba3x3.model.Player;
import com.selderio.fiba3x3.model.PlayerEvent;
import com.selderio.fiba3x3.model.Progress;
import com.selderio.fiba3x3.model.Response;
import com.selderio.fiba3x3.ui.ActivityWithToolbar;
import com.selderio.fiba3x3.ui.helpers.ErrorToastSubscriber;
import com.selderio.fiba3x3.ui.helpers.ImageLoader;
import com.selderio.fiba3x3.ui.helpers.PagingRecyclerAdapter;
import com.selderio.fiba3x3.ui.helpers.ResponseSubscriber;
import com.selderio.fiba3x3.ui.helpers.TypefaceManager;
import com.selderio.fiba3x3.ui.notifications.NotificationsActivity;
import com.selderio.fiba3x3.ui.profile.settings.EditPhotoActivity;
import com.selderio.fiba3x3.ui.profile.settings.EditPhotoFragment;
import com.selderio.fiba3x3.ui.profile.settings.EditProfileActivity;
import com.selderio.fiba3x3.ui.teams.TeamActivity;
import com.selderio.fiba3x3.util.AccountUtils;
import com.selderio.fiba3x3.util.AndroidUtils;
import com.selderio.fiba3x3.util.FileUtils;
import com.selderio.fiba3x3.util.ImageUtils;
import com.selderio.fiba3x3.util.rx.BaseSubscriber;
import com.selderio.fiba3x3.util.transform.CircleTransform;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Serves as the click listener for the profile image, attached in updateProfileImage, and as the
 * item click listener for paging list rows.
 */
public class PlayerActivity extends ActivityWithToolbar implements View.OnClickListener,
        PagingRecyclerAdapter.OnItemClickListener {

    private static String TAG = PlayerActivity.class.getName();
    /**
     * Number of tabs reported by PlayerPagerAdapter.getCount; it matches the two positions that
     * getItem and getPageTitle handle.
     */
    private static int PAGE_COUNT = 2;

    @InjectView(R.id.progress_profile_photo)
    ProgressBar progressProfilePhoto;
    @InjectView(R.id.progress_cover_photo)
    ProgressBar progressCoverPhoto;
    @InjectView(R.id.view_pager)
    ViewPager viewPager;
    @InjectView(R.id.tabs)
    TabLayout tabLayout;
    @InjectView(R.id.player_cover_frame)
    FrameLayout coverFrame;
    @InjectView(R.id.player_cover_image)
    ImageView coverImage;
    @InjectView(R.id.player_cover_image_overlay)
    ImageView coverImageOverlay;
    @InjectView(R.id.player_cover_layout)
    RelativeLayout coverLayout;
    @InjectView(R.id.player_profile_image)
    ImageView profileImage;
    @InjectView(R.id.player_first_name)
    TextView firstName;
    @InjectView(R.id.player_last_name)
    TextView lastName;

    /**
     * Intent key for the viewed player's id; when this extra is absent, the activity shows the
     * signed-in user's own profile.
     */
    private static String EXTRA_PLAYER_ID = "playerId";

    private PlayerRepository playerRepository;
    private ProfileRepository profileRepository;
    /**
     * Last player delivered by loadPlayer. It is null until the first load, and the image and
     * share methods return early or skip their work while it is null.
     */
    private Player player;
    /**
     * Set in onCreateOptionsMenu. setupShareMenu is called both there and in showPlayer, so the
     * share action gets wired whichever of the menu and the player arrives first.
     */
    private MenuItem shareItem;
    private String playerId;
    /**
     * True when playerId is the current user's id. It decides which repository call loads the
     * player, and whether the edit menu, the notification badge and photo clicks are offered.
     */
    private boolean isOwnProfile;

    /**
     * Holds every stream subscription started in onResume or by a photo action. It is cleared in
     * onPause, which is why onResume reloads the data and resumes any pending photo update.
     */
    private final rx.subscriptions.CompositeSubscription subscriptions = new rx.subscriptions.CompositeSubscription();

    /**
     * Drives the notification icon and badge; loadUnreadCount updates it, and the change is
     * applied by rebuilding the options menu.
     */
    private int unreadCount;
    /**
     * True from the subscription of a photo upload or delete until its response or error arrives.
     * While it is set, the photo menu items are disabled and the image being changed shows the
     * local file or a placeholder with a progress bar.
     */
    private boolean isUpdatingPhoto;
    /**
     * Which image, profile or cover, the current photo action targets; chosen in showPhotoOptions.
     */
    private ImageType imageType;
    /**
     * Local path of the photo being captured or uploaded. It is null after a delete is chosen, and
     * an empty value makes onResume resume a delete instead of an upload.
     */
    private String filename;

    public static void startOwnProfile(Context context) {
        context.startActivity(createIntent(context, null));
    }

    public static void startForPlayer(Context context, String playerId) {
        context.startActivity(createIntent(context, playerId));
    }

    /**
     * A null or empty id adds no extra, so the activity opens the signed-in user's own profile,
     * just as startOwnProfile does.
     */
    public static Intent createIntent(Context context, String playerId) {
        Intent intent = new Intent(context, PlayerActivity.class);
        if (!TextUtils.isEmpty(playerId))
            intent.putExtra(EXTRA_PLAYER_ID, playerId);
        return intent;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These three fields must outlive recreation, for example while the camera app is in
        // front, so that a capture result or a running photo update can be matched to its image
        // again.
        outState.putString("filename", filename);
        outState.putBoolean("updating", isUpdatingPhoto);
        outState.putSerializable("imageType", imageType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        // Views must be injected before the typeface, sizing and pager steps below, because all of
        // those touch injected fields.
        ButterKnife.inject(this);
        playerRepository = PlayerRepository.getInstance();
        profileRepository = ProfileRepository.getInstance();
        if (getIntent().hasExtra(EXTRA_PLAYER_ID))
            playerId = getIntent().getStringExtra(EXTRA_PLAYER_ID);
        else {
            // Without the extra, the own id comes from the session. A null id while the session
            // still reports being logged in is passed to handleAuthFailure.
            playerId = SessionManager.getInstance().getPlayerId(this);
            if (playerId == null && SessionManager.getInstance().isLoggedIn())
                SessionManager.getInstance().handleAuthFailure(this);
        }
        if (savedInstanceState != null) {
            filename = savedInstanceState.getString("filename");
            isUpdatingPhoto = savedInstanceState.getBoolean("updating", false);
            imageType = (ImageType) savedInstanceState.getSerializable("imageType");
        }
        // Computed only after playerId is settled. It is also true when startForPlayer is given
        // the user's own id.
        isOwnProfile = AccountUtils.isCurrentUser(this, playerId);
        getToolbarHelper().setTitle("");
        applyNameTypefaces();
        sizeCoverToScreen();
        setupPager();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while resumed, matching the unregister in onPause, so pushes refresh the
        // badge only while this screen is in the foreground.
        android.support.v4.content.LocalBroadcastManager.getInstance(this).registerReceiver(pushReceiver,
                new IntentFilter("com.selderio.fiba3x3.PUSH_RECEIVED"));
        loadPlayer();
        if (isOwnProfile) {
            loadUnreadCount();
            // A photo update that was running when the activity paused or was recreated is
            // resubscribed with pending set to true. A non-empty filename means an upload,
            // otherwise a delete.
            if (isUpdatingPhoto) {
                if (!TextUtils.isEmpty(filename))
                    uploadPhoto(true);
                else
                    deletePhoto(true);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        android.support.v4.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(pushReceiver);
        // clear unsubscribes every stream but keeps the composite usable, so the next onResume can
        // add new subscriptions to it.
        subscriptions.clear();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The own profile gets the edit menu first; the share menu is appended for every player.
        if (isOwnProfile) {
            getMenuInflater().inflate(R.menu.menu_profile, menu);
            // Photo edits are disabled while an update runs; setUpdatingPhoto calls
            // invalidateOptionsMenu so that this is evaluated again.
            menu.findItem(R.id.action_edit_profile_photo).setEnabled(!isUpdatingPhoto);
            menu.findItem(R.id.action_edit_cover_photo).setEnabled(!isUpdatingPhoto);
            setupNotificationsItem(menu.findItem(R.id.action_notifications));
        }
        getMenuInflater().inflate(R.menu.menu_player, menu);
        shareItem = menu.findItem(R.id.action_share);
        setupShareMenu();
        ImageUtils.tintMenuIcons(this, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case R.id.action_edit_profile:
                EditProfileActivity.start(this);
                handled = true;
                break;
            case R.id.action_edit_profile_photo:
                showPhotoOptions(ImageType.PLAYER_PROFILE);
                handled = true;
                break;
            case R.id.action_edit_cover_photo:
                showPhotoOptions(ImageType.PLAYER_COVER);
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 13 is the camera capture and 14 the gallery pick, both started in showPhotoOptions; 15
        // is read as an edit-photo result. Results for these codes that are not RESULT_OK are
        // dropped.
        switch (requestCode) {
            case 13:
            case 14:
            case 15:
                if (resultCode == RESULT_OK)
                    handleActivityResult(requestCode, data);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    private void handleActivityResult(int requestCode, Intent data) {
        switch (requestCode) {
            case 13:
                // The camera writes to the path stored in filename before launch, so the result
                // intent itself is not read here.
                if (!TextUtils.isEmpty(filename))
                    EditPhotoActivity.start(this, FileUtils.pathToUri(filename), imageType);
                break;
            case 14:
                if (data != null && data.getData() != null)
                    EditPhotoActivity.start(this, data.getData(), imageType);
                break;
            case 15:
                // The edited file path replaces filename. uploadPhoto subscribes to the progress
                // and response streams before the repository upload for the chosen image type is
                // started.
                filename = EditPhotoFragment.getFileNameFromResult(data);
                if (!TextUtils.isEmpty(filename)) {
                    uploadPhoto(false);
                    if (imageType == ImageType.PLAYER_PROFILE)
                        profileRepository.uploadProfilePhoto(filename, player);
                    else
                        profileRepository.uploadCoverPhoto(filename, player);
                }
                break;
        }
    }

    @Override
    public void onItemClick(Object item, int position) {
        // Only PlayerEvent rows with event, category and team ids all non-empty open the team
        // screen; any other item is ignored.
        if (item == null || !(item instanceof PlayerEvent))
            return;
        PlayerEvent playerEvent = (PlayerEvent) item;
        if (!TextUtils.isEmpty(playerEvent.eventId) &&
                !TextUtils.isEmpty(playerEvent.categoryId) &&
                !TextUtils.isEmpty(playerEvent.teamId))
            TeamActivity.startWithMembership(this, playerEvent.eventId, playerEvent.categoryId,
                    playerEvent.teamId, isOwnProfile);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.player_profile_image:
                showPhotoOptions(ImageType.PLAYER_PROFILE);
                break;
        }
    }

    private void setupNotificationsItem(MenuItem menuItem) {
        // Builds the notification action view: the plain icon when unreadCount is zero and the
        // active icon otherwise, plus a count badge as wide as the icon.
        View actionView = MenuItemCompat.getActionView(menuItem);
        Drawable drawable = android.support.v4.content.ContextCompat.getDrawable(this, unreadCount == 0 ? R.drawable.notification_icon
                : R.drawable.notification_icon_active);
        ImageUtils.tintIcon(this, drawable);
        actionView.findViewById(R.id.icon).setBackground(drawable);
        RelativeLayout layoutCount = (RelativeLayout) actionView.findViewById(R.id.layout_count);
        if (unreadCount > 0) {
            layoutCount.setLayoutParams(new RelativeLayout.LayoutParams(
                    drawable.getIntrinsicWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT));
            TextView count = (TextView) actionView.findViewById(R.id.count);
            // Counts above 99 are capped: 150 shows "99+", while 42 shows "42".
            count.setText("" + (unreadCount <= 99 ? unreadCount : "99+"));
        } else {
            // A zero or negative count hides the badge.
            layoutCount.setVisibility(View.GONE);
        }
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationsActivity.start(PlayerActivity.this);
            }
        });
    }

    private void loadPlayer() {
        // The stream chosen by playerObservable depends on isOwnProfile; error reporting is left
        // to ErrorToastSubscriber.
        Subscription subscription = playerObservable().subscribe(new ErrorToastSubscriber<Player>(TAG) {
            @Override
            public void onNext(Player player) {
                onPlayerLoaded(player);
            }

            public void onPlayerLoaded(Player player) {
                showPlayer(player);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
        subscriptions.add(subscription);
    }

    private void loadUnreadCount() {
        Subscription subscription = profileRepository.getUnreadCount().subscribe(new BaseSubscriber<Count>(TAG) {
            @Override
            public void onNext(Count count) {
                updateUnreadCount(count);
            }

            public void updateUnreadCount(Count count) {
                // A null count keeps the current value. Otherwise the menu is rebuilt so that
                // setupNotificationsItem redraws the badge.
                if (count != null) {
                    unreadCount = count.count;
                    invalidateOptionsMenu();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
        subscriptions.add(subscription);
    }

    /**
     * Observes the repository's progress and response streams for an upload, using the progress
     * bar of the image type being changed. pending is passed to both streams: true when resuming
     * from onResume and false for a new upload.
     */
    private void uploadPhoto(boolean pending) {
        final ProgressBar progressBar = imageType == ImageType.PLAYER_PROFILE
                ? progressProfilePhoto : progressCoverPhoto;
        Subscription progressSubscription = profileRepository.observeProgress(pending)
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        // Reset the progress bar.
                        progressBar.setIndeterminate(false);
                        progressBar.setMax(100);
                        progressBar.setProgress(0);
                    }
                })
                .subscribe(new BaseSubscriber<Progress>(TAG) {
                    @Override
                    public void onNext(Progress progress) {
                        updateProgress(progress);
                    }

                    public void updateProgress(Progress progress) {
                        if (progress == null)
                            return;
                        // Computed in long so that multiplying by 100 cannot overflow int; value
                        // 512 of total 2048 gives 25. Once value reaches total, the bar turns
                        // indeterminate while the response is still outstanding.
                        long percent = 100L * progress.value / progress.total;
                        progressBar.setProgress((int) percent);

                        if (progress.value >= progress.total)
                            progressBar.setIndeterminate(true);
                    }
                });
        subscriptions.add(progressSubscription);

        Subscription subscription = profileRepository.observePhotoResponses(pending)
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        // Setting the flag on subscription disables the photo menu items and shows
                        // the local file with its progress bar before any progress arrives.
                        setUpdatingPhoto(imageType, true);
                    }
                })
                .subscribe(new ResponseSubscriber<Response>(TAG) {
                    @Override
                    public void onNext(Response response) {
                        handleResponse(response);
                    }

                    @Override
                    public void handleResponse(Response response) {
                        super.handleResponse(response);
                        // The updating flag is cleared on success, on a failed response, and in onError,
                        // so the menu items are re-enabled on every outcome.
                        if (Response.succeeded(response)) {
                            Toast.makeText(PlayerActivity.this, imageType == ImageType.PLAYER_PROFILE
                                    ? R.string.profile_photo_updated : R.string.profile_cover_photo_updated,
                                    Toast.LENGTH_SHORT).show();
                        }
                        setUpdatingPhoto(imageType, false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        setUpdatingPhoto(imageType, false);
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Uses the same response handling as uploadPhoto, but with no progress stream, so the bar is
     * made indeterminate straight away.
     */
    private void deletePhoto(boolean pending) {
        final ProgressBar progressBar = imageType == ImageType.PLAYER_PROFILE
                ? progressProfilePhoto : progressCoverPhoto;
        progressBar.setIndeterminate(true);
        Subscription subscription = profileRepository.observePhotoResponses(pending)
                .doOnSubscribe(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        setUpdatingPhoto(imageType, true);
                    }
                })
                .subscribe(new ResponseSubscriber<Response>(TAG) {
                    @Override
                    public void onNext(Response response) {
                        handleResponse(response);
                    }

                    @Override
                    public void handleResponse(Response response) {
                        super.handleResponse(response);
                        if (Response.succeeded(response)) {
                            Toast.makeText(PlayerActivity.this, imageType == ImageType.PLAYER_PROFILE
                                    ? R.string.profile_photo_deleted : R.string.profile_cover_photo_deleted,
                                    Toast.LENGTH_SHORT).show();
                        }
                        setUpdatingPhoto(imageType, false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        setUpdatingPhoto(imageType, false);
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Stores the flag, rebuilds the menu so the edit items follow it, and redraws only the image
     * of the given type. The profile image is redrawn without a placeholder.
     */
    private void setUpdatingPhoto(ImageType type, boolean updating) {
        isUpdatingPhoto = updating;
        invalidateOptionsMenu();
        if (type == ImageType.PLAYER_PROFILE)
            updateProfileImage(false);
        else
            updateCoverImage();
    }

    private rx.Observable<Player> playerObservable() {
        return isOwnProfile ? playerRepository.getCurrentPlayer() : playerRepository.getPlayer(playerId);
    }

    /**
     * A null player is ignored. Otherwise it is stored before setupShareMenu and refreshProfile
     * run, because both read this.player.
     */
    private void showPlayer(Player player) {
        if (player == null)
            return;
        this.player = player;
        setupShareMenu();
        refreshProfile();
        // The trailing space separates the first and last name, which sit in two separate text
        // views.
        firstName.setText(player.firstName + " ");
        lastName.setText(player.lastName);
    }

    private void setupShareMenu() {
        if (shareItem != null && player != null) {
            // The share title embeds the combined name, and the shared link is the player's public
            // website address.
            String title = getString(R.string.share_player_title, Player.getCombinedName(player));
            shareItem.setOnMenuItemClickListener(new AndroidUtils.ShareMenuItemListener(this,
                    title, player.publicWebsiteHref));
            shareItem.setVisible(true);
        }
    }

    private void refreshProfile() {
        updateCoverImage();
        updateProfileImage(true);
    }

    private void updateCoverImage() {
        if (player == null)
            return;
        // While a cover update runs, the cover shows the chosen file scaled to the type's width
        // and height, or the cover placeholder for a delete. Profile image clicks are blocked
        // meanwhile and restored afterwards only on the own profile.
        if (isUpdatingPhoto && imageType == ImageType.PLAYER_COVER) {
            profileImage.setClickable(false);
            if (TextUtils.isEmpty(filename)) {
                coverImage.setImageResource(R.drawable.cover_placeholder);
            }
            else {
                coverImage.setImageBitmap(ImageUtils.decodeSampledBitmap(filename,
                        imageType.width, imageType.height));
            }
            progressCoverPhoto.setVisibility(View.VISIBLE);
        }
        else {
            progressCoverPhoto.setVisibility(View.GONE);
            if (isOwnProfile)
                profileImage.setClickable(true);

            ImageLoader.loadWithFallback(this, player.coverImageUrl, player.coverImageFallbackUrl,
                    R.drawable.cover_placeholder, coverImage);
        }
    }

    /**
     * useGenderPlaceholder is true on a full refresh after the player loads and false after a
     * photo update ends. In the second case noPlaceholder keeps the current drawable, so the view
     * is not switched to the avatar while the new image loads.
     */
    private void updateProfileImage(boolean useGenderPlaceholder) {
        if (player == null)
            return;
        // During a profile update the stroke background is removed, and the view shows the chosen
        // file, or for a delete the gender avatar; a missing gender gives resource 0.
        if (isUpdatingPhoto && imageType == ImageType.PLAYER_PROFILE) {
            profileImage.setBackground(null);
            profileImage.setClickable(false);
            if (TextUtils.isEmpty(filename)) {
                profileImage.setImageResource(player.gender != null ? player.gender.avatarResId : 0);
            }
            else {
                profileImage.setImageBitmap(ImageUtils.loadTransformedBitmap(filename,
                        imageType.width, imageType.height));
            }
            progressProfilePhoto.setVisibility(View.VISIBLE);
        }
        else {
            progressProfilePhoto.setVisibility(View.GONE);
            profileImage.setBackgroundResource(R.drawable.shape_yellow_oval_stroke_large);
            if (isOwnProfile) {
                // Only the own profile gets the click listener that opens the photo options.
                profileImage.setOnClickListener(this);
                profileImage.setClickable(true);
            }
            RequestCreator requestCreator = Picasso.with(this).
                    load(player.imageLargeUrl);
            if (useGenderPlaceholder) {
                requestCreator.placeholder(player.gender != null ? player.gender.avatarResId : 0);
            }
            else {
                requestCreator.noPlaceholder();
            }
            requestCreator.transform(new CircleTransform()).into(profileImage);
        }
    }

    private void showPhotoOptions(ImageType type) {
        // imageType is set before the dialog is shown, so every later step of the flow (capture,
        // pick, edit result, upload or delete) targets this image.
        imageType = type;
        int options = FileUtils.hasCameraFeature(this) ? R.array.profile_photo
                : R.array.profile_photo_no_camera;
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this, R.style.AppAlertDialog);
        builder.setTitle(imageType == ImageType.PLAYER_PROFILE ? R.string.action_change_profile_photo
                : R.string.action_change_cover_photo);
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The indices follow the order of the full options array: 0 takes a photo, 1 picks
                // from the gallery and 2 deletes. The list without a camera lacks the first entry.
                switch (options == R.array.profile_photo ? which : which + 1) {
                    case 0:
                        // Take a photo.
                        filename = FileUtils.createMediaFilePath(1);
                        if (!TextUtils.isEmpty(filename)) {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileUtils.pathToUri(filename));
                            startActivityForResult(intent, 13);
                        }
                        break;
                    case 1:
                        // Choose a photo from gallery.
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("image/*");
                        // The gallery intent is started only if some app can handle it; otherwise
                        // nothing happens.
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivityForResult(intent, 14);
                        }
                        break;
                    case 2:
                        // Delete the photo.
                        filename = null;
                        deletePhoto(false);
                        if (imageType == ImageType.PLAYER_PROFILE)
                            profileRepository.deleteProfilePhoto(player);
                        else
                            profileRepository.deleteCoverPhoto(player);
                        break;
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) { }
        });
        builder.show();
    }

    private void sizeCoverToScreen() {
        // Both cover views get the same height from ImageUtils.getMaxDialogSize. The casts assume
        // that both views are children of a CollapsingToolbarLayout.
        int maxHeight = ImageUtils.getMaxDialogSize(getWindowManager());
        CollapsingToolbarLayout.LayoutParams coverLayoutParams =
                (CollapsingToolbarLayout.LayoutParams) coverLayout.getLayoutParams();
        coverLayoutParams.height = maxHeight;
        coverLayout.setLayoutParams(coverLayoutParams);

        CollapsingToolbarLayout.LayoutParams coverFrameParams =
                (CollapsingToolbarLayout.LayoutParams) coverFrame.getLayoutParams();
        coverFrameParams.height = maxHeight;
        coverFrame.setLayoutParams(coverFrameParams);
    }

    private void applyNameTypefaces() {
        TypefaceManager.getInstance().applyBoldTypeface(this, firstName);
        TypefaceManager.getInstance().applyMediumTypeface(this, lastName);
    }

    private void setupPager() {
        // The pager receives the resolved playerId, so on the own profile the tab fragments get
        // the id taken from the session.
        PlayerPagerAdapter pagerAdapter = new PlayerPagerAdapter(getSupportFragmentManager(), this, playerId);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    /***********************************************************************************************
     * Nested classes
     **********************************************************************************************/

    private BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the push action triggers a reload of the unread count, which in turn rebuilds
            // the badge.
            if (intent.getAction().equals("com.selderio.fiba3x3.PUSH_RECEIVED")) {
                loadUnreadCount();
            }
        }
    };

    /**
     * Supplies the overview tab at position 0 and the events tab at position 1. Any other position
     * yields a null fragment and a null title, and PAGE_COUNT keeps such positions out of range.
     */
    static class PlayerPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

        private Context context;
        private String playerId;

        public PlayerPagerAdapter(FragmentManager fm, Context context, String playerId) {
            super(fm);
            this.context = context;
            this.playerId = playerId;
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            Fragment fragment;
            switch (position) {
                case 0:
                    fragment = PlayerOverviewFragment.newInstance(playerId);
                    break;
                case 1:
                    fragment = PlayerEventsFragment.newInstance(playerId);
                    break;
                default:
                    fragment = null;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String text;
            switch (position) {
                case 0:
                    text = context.getString(R.string.player_overview);
                    break;
                case 1:
                    text = context.getString(R.string.player_events);
                    break;
                default:
                    text = null;
            }
            return text;
        }
    }
}

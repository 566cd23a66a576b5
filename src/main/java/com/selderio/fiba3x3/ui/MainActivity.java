/*
 * Hosts the app's main pages in a ViewPager whose positions are the ordinals of Page, together
 * with a navigation drawer and the toolbar. The loggedIn field decides how many pages the adapter
 * exposes and whether a ProfileFragment is dropped. It is set in onCreate, rechecked in onResume
 * and kept current by a login-state subscription that lives from onResume to onPause. Swipes and
 * drawer selections both end in selectPage, which updates the title, the drawer's checked item and
 * the analytics screen. On resume, logged-in users may also be asked once to enable push
 * notifications.
 */
package com.selderio.fiba3x3.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import butterknife.ButterKnife;

import rx.Subscription;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.analytics.AnalyticsTracker;
import com.selderio.fiba3x3.auth.AppPreferences;
import com.selderio.fiba3x3.auth.PushRepository;
import com.selderio.fiba3x3.auth.SessionManager;
import com.selderio.fiba3x3.model.Player;
import com.selderio.fiba3x3.ui.events.EventsFragment;
import com.selderio.fiba3x3.ui.helpers.PagingRecyclerAdapter;
import com.selderio.fiba3x3.ui.news.NewsFragment;
import com.selderio.fiba3x3.ui.notifications.RegistrationIntentService;
import com.selderio.fiba3x3.ui.players.PlayerActivity;
import com.selderio.fiba3x3.ui.players.PlayersFragment;
import com.selderio.fiba3x3.ui.profile.ProfileFragment;
import com.selderio.fiba3x3.util.AndroidUtils;
import com.selderio.fiba3x3.util.rx.BaseSubscriber;
import com.selderio.fiba3x3.util.rx.SubscriptionUtils;

/**
 * {@link ActivityWithToolbar} that manages all main pages of the app with ViewPager.
 */
public class MainActivity extends ActivityWithToolbar
        implements NavigationFragment.NavigationListener, PagingRecyclerAdapter.OnItemClickListener {

    private static final String TAG = MainActivity.class.getName();

    private DrawerLayout drawerLayout;
    private MainPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private NavigationFragment navigationFragment;
    /**
     * Mirrors the pref_drawer_toggle_learned preference; while it is false, the drawer opens by
     * itself on create.
     */
    private boolean drawerToggleLearned;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Kept so that onResume does not stack a second prompt while one is still showing.
     */
    private AlertDialog pushPrompt;
    /**
     * When true, the adapter exposes one page fewer, which drops PROFILE because it is the last
     * constant.
     */
    private boolean loggedIn;
    private Subscription subscription;

    /**
     * Declaration order matters, because each ordinal is a pager position and PROFILE must stay
     * last for the logged-in count of three to exclude it.
     */
    public enum Page {
        NEWS(R.string.action_news, R.drawable.selector_checkable_game_icon),
        EVENTS(R.string.action_events, R.drawable.selector_checkable_events_icon),
        PLAYERS(R.string.action_players, R.drawable.selector_checkable_players_icon),
        PROFILE(R.string.action_profile, R.drawable.selector_checkable_profile_icon);

        public final int titleRes;
        public final int iconRes;

        Page(int titleRes, int iconRes) {
            this.titleRes = titleRes;
            this.iconRes = iconRes;
        }
    }

    public enum DrawerItem {
        NOTIFICATIONS(R.string.action_notifications, true),
        SETTINGS(R.string.action_settings, true),
        HELP_AND_FEEDBACK(R.string.action_help_and_feedback, false);

        public final int titleRes;
        public final boolean checkable;

        DrawerItem(int titleRes, boolean checkable) {
            this.titleRes = titleRes;
            this.checkable = checkable;
        }
    }

    /**
     * setFlags replaces any existing flags; NEW_TASK with CLEAR_TASK makes this activity the root
     * of a fresh task.
     */
    public static void start(Context context, Page page) {
        Intent intent = createIntent(context, page);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static Intent createIntent(Context context, Page page) {
        Intent intent = new Intent(context, MainActivity.class);
        // Page is an enum and therefore Serializable; openInitialPage reads it back with
        // getSerializableExtra.
        intent.putExtra("page", page);
        return intent;
    }

    /**
     * ****************************************
     * LifeCycle
     *******************************************
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.inject(this);

        // Read before setupViewPager, because the adapter's getCount depends on it.
        loggedIn = SessionManager.getInstance().isLoggedIn();
        // The drawer is set up before the pager, since selectPage relies on navigationFragment
        // being found.
        setupNavigationDrawer();
        setupViewPager();
        setupToolbarAppearance();

        // Runs only on first creation; after recreation the pager restores its own position.
        if (savedInstanceState == null) {
            openInitialPage();
        }
        // Registration for push notifications is started only when Play Services are available.
        if (AndroidUtils.isPlayServicesAvailable(this)) {
            startService(new Intent(this, RegistrationIntentService.class));
        }
    }

    private void openInitialPage() {
        Page page = (Page) getIntent().getSerializableExtra("page");
        // && binds tighter than ||. For example, with page EVENTS the pager moves to position 1
        // and onPageSelected calls selectPage(1). For NEWS, or when there is no extra, the pager
        // is already at 0 and fires no selection, so selectPage(0) is called directly.
        if (page != null && page != Page.NEWS
                || viewPager.getCurrentItem() != 0) {
            onMenuItemSelected(page);
        } else {
            selectPage(0);
        }
    }

    private void setupToolbarAppearance() {
        toolbarHelper.showTitleWithMenu(getString(Page.NEWS.titleRes));
        toolbarHelper.setBackgroundResId(R.drawable.bg_gradient_top_dark);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showPushPrompt();

        // Catches a login or logout that happened while paused. notifyDataSetChanged makes the
        // adapter query getCount and getItemPosition again.
        final boolean loggedIn = SessionManager.getInstance().isLoggedIn();
        if (this.loggedIn != loggedIn) {
            // The two values differ here, so flipping the field is the same as assigning the new
            // state.
            this.loggedIn = !this.loggedIn;
            pagerAdapter.notifyDataSetChanged();
        }

        // Replaced on every resume and released in onPause, so login changes reach the adapter
        // only while the activity is in the foreground.
        subscription = SessionManager.getInstance().getLoginStateObservable()
                .subscribe(new BaseSubscriber<Boolean>(TAG) {
                    @Override
                    public void onNext(Boolean loggedIn) {
                        updateLoggedIn(loggedIn);
                    }

                    public void updateLoggedIn(Boolean loggedIn) {
                        MainActivity.this.loggedIn = loggedIn;
                        pagerAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    protected void onPause() {
        // Unsubscribing before super.onPause stops pager updates for as long as the activity is
        // paused.
        SubscriptionUtils.unsubscribeQuietly(subscription);
        super.onPause();
    }

    private void setupViewPager() {
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageScrollStateChanged(int state) { }

            @Override
            public void onPageSelected(int position) {
                selectPage(position);
            }
        });
    }

    public class MainPagerAdapter extends FragmentPagerAdapter {

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Creates a new fragment with an empty Bundle; FragmentPagerAdapter calls this only
            // when no fragment is held for the item id.
            final Page page = Page.values()[position];
            return fragmentFor(page, new Bundle());
        }

        @Override
        public int getCount() {
            // Logged out the adapter shows 4 pages; logged in it shows 3, because PROFILE is the
            // last ordinal.
            return loggedIn ? Page.values().length - 1 : Page.values().length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            final Page page = Page.values()[position];
            return getString(page.titleRes);
        }

        @Override
        public int getItemPosition(Object object) {
            Log.d(TAG, "getItemPosition with " + object);
            // POSITION_NONE drops the profile page when logged in, POSITION_UNCHANGED keeps the others
            return (loggedIn && (object instanceof ProfileFragment)) ? POSITION_NONE : POSITION_UNCHANGED;
        }

        @Override
        public long getItemId(int position) {
            // Distinct ids let the profile slot be replaced by a different fragment
            return position == Page.PROFILE.ordinal() ? (getItem(position) instanceof ProfileFragment ? 100 : 200) : super.getItemId(position);
        }
    }

    /**
     * Example: position 2 maps to PLAYERS, sets the action_players title, checks PLAYERS in the
     * drawer and tracks the screen as "Players".
     */
    private void selectPage(int position) {
        final Page page = Page.values()[position];
        setToolbarTitle(getString(page.titleRes));
        navigationFragment.setCheckedItem(page);
        AnalyticsTracker.trackScreen(pageName(page));
    }

    /**
     * ****************************************
     * Navigation Drawer
     *******************************************
     */

    private void setupNavigationDrawer() {
        // The navigation fragment is declared in activity_main, so it can be found by id right
        // after setContentView.
        navigationFragment = (NavigationFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation);
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // false on first run, so the drawer is shown until the user has opened or closed it once.
        drawerToggleLearned = prefs.getBoolean("pref_drawer_toggle_learned", false);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        setupDrawerToggle();
        if (!drawerToggleLearned) {
            // Posted so that the drawer opens after the current creation pass, once the layout is
            // in place.
            drawerLayout.post(new Runnable() {
                @Override
                public void run() {
                    drawerLayout.openDrawer(GravityCompat.START);
                }
            });
        }
    }

    private void setupDrawerToggle() {
        // Ties the drawer to the toolbar's navigation icon. Both callbacks refresh the options
        // menu and record that the user has seen the drawer.
        drawerToggle = new ActionBarDrawerToggle(this,
                drawerLayout, toolbar, R.string.side_menu_open, R.string.side_menu_closed) {

            @Override
            public void onDrawerClosed(final View drawerView) {
                invalidateOptionsMenu();
                markDrawerToggleLearned();
            }

            @Override
            public void onDrawerOpened(final View drawerView) {
                invalidateOptionsMenu();
                markDrawerToggleLearned();
            }
        };
        // syncState is posted so that the toggle icon matches the drawer's open state after the
        // layout has restored it.
        drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });
        drawerLayout.setDrawerListener(drawerToggle);
    }

    private void markDrawerToggleLearned() {
        // Writes the preference only once; later calls do nothing.
        if (!drawerToggleLearned) {
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            prefs.edit().putBoolean("pref_drawer_toggle_learned", true).apply();
            drawerToggleLearned = true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes clicks on the navigation icon; other items fall through to the base
        // class's logout handling.
        if (drawerToggle.onOptionsItemSelected(item)) {
            markDrawerToggleLearned();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * ****************************************
     * Callbacks listeners implementation
     *******************************************
     */

    @Override
    public void onMenuItemSelected(Page page) {
        // Smooth scrolling to the page triggers onPageSelected, which updates the title and the
        // checked drawer item.
        viewPager.setCurrentItem(page.ordinal(), true);
        drawerLayout.closeDrawers();
    }

    @Override
    public void onAdditionalItemSelected() {
        drawerLayout.closeDrawers();
    }

    @Override
    public void onItemClick(Object itemData, int position) {
        if (itemData != null && itemData instanceof Player) {
            Player player = (Player) itemData;
            // Only Player items with a non-empty id open PlayerActivity; any other click is
            // ignored.
            if (!TextUtils.isEmpty(player.id)) {
                PlayerActivity.startForPlayer(this, player.id);
            }
        }
    }

    /**
     * ****************************************
     * Push Notifications
     *******************************************
     */

    private void showPushPrompt() {
        if (SessionManager.getInstance().isLoggedIn()) {
            // && binds tighter than ||, so the open-dialog check applies only when pushPrompt
            // exists.
            if (AppPreferences.isPushDialogShown(this)
                    || AppPreferences.isPushEnabled(this)
                    || pushPrompt != null && pushPrompt.isShowing()) {
                // Push dialog already seen, push already enabled, or the prompt is still open
                return;    // Do not show again
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    this, R.style.AppAlertDialog);
            builder.setTitle(R.string.notification_enable_push_notifications);
            builder.setMessage(R.string.notification_enable_push_notifications_description);
            // Both buttons mark the prompt as shown. Cancelling with back or a tap outside sets
            // nothing, so the prompt returns on the next resume.
            builder.setNegativeButton(R.string.disable, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AppPreferences.setPushDialogShown(MainActivity.this, true);
                }
            });
            builder.setPositiveButton(R.string.enable, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AppPreferences.setPushDialogShown(MainActivity.this, true);
                    AppPreferences.setPushEnabled(MainActivity.this, true);
                    // Enabling also registers the user for push immediately.
                    PushRepository.getInstance().registerUserFromContext(MainActivity.this);
                }
            });
            pushPrompt = builder.show();
        }
    }


    /**
     * ****************************************
     * Utils
     *******************************************
     */

    private Fragment fragmentFor(Page page, Bundle args) {
        return createFragment(page, args);
    }

    /**
     * Only EVENTS and PROFILE receive args; NEWS, and any other unmatched page, falls to the
     * default branch.
     */
    private Fragment createFragment(Page page, Bundle args) {
        switch (page) {
            case EVENTS:
                return EventsFragment.newInstance(args);
            case PROFILE:
                return ProfileFragment.newInstance(args);
            case PLAYERS:
                return PlayersFragment.newInstance();
            default:
                return NewsFragment.newInstance();
        }
    }

    /**
     * These are the screen names sent to analytics; the NEWS page is reported as "Game" through
     * the default branch.
     */
    private String pageName(Page page) {
        switch (page) {
            case EVENTS:
                return "Events";
            case PROFILE:
                return "Profile";
            case PLAYERS:
                return "Players";
            default:
                return "Game";
        }
    }
}

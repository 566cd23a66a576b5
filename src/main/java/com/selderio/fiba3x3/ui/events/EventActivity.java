/*
 * Shows one event as a collapsing header with a map marker or poster image and the name, above
 * three swipeable tabs for overview, categories and teams. onCreate binds the views, sizes the
 * header, builds the pager and requests the map. Each onResume reloads the cached event from
 * TournamentRepository, and onPause cancels that load. The event and the GoogleMap arrive
 * independently, so showMap and setupShareMenu are called from each arrival path and act only once
 * both of their inputs exist. Clicks from the tabs' cards and adapters come back through the
 * listener interfaces and start the category, registration, team or player screens.
 */
package com.selderio.fiba3x3.ui.events;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.analytics.AnalyticsTracker;
import com.selderio.fiba3x3.auth.TournamentRepository;
import com.selderio.fiba3x3.model.Category;
import com.selderio.fiba3x3.model.Event;
import com.selderio.fiba3x3.model.EventLevelColor;
import com.selderio.fiba3x3.model.Player;
import com.selderio.fiba3x3.model.Team;
import com.selderio.fiba3x3.ui.ActivityWithToolbar;
import com.selderio.fiba3x3.ui.categories.CategoryActivity;
import com.selderio.fiba3x3.ui.helpers.ErrorToastSubscriber;
import com.selderio.fiba3x3.ui.helpers.TypefaceManager;
import com.selderio.fiba3x3.ui.players.PlayerActivity;
import com.selderio.fiba3x3.ui.teams.RegisterTeamActivity;
import com.selderio.fiba3x3.ui.teams.TeamActivity;
import com.selderio.fiba3x3.util.AndroidUtils;
import com.selderio.fiba3x3.util.ImageUtils;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;

/**
 * Shows event info.
 */
public class EventActivity extends ActivityWithToolbar implements ViewPager.OnPageChangeListener,
        CategoryCardView.CategoryActionListener, TeamsAdapter.TeamActionListener,
        CategoryAdapter.OnCategoryClickListener {

    private static final String TAG = EventActivity.class.getName();

    // Extras

    private static final String EXTRA_EVENT_ID = "eventId";

    // State

    private TournamentRepository tournamentRepository;
    /**
     * Read from the launching intent in onCreate and passed unchanged to the pager's fragments and
     * to every screen started from here.
     */
    private String eventId;
    /**
     * Null until the first load delivers an event; the share item, the map marker, analytics and
     * the category titles all check for it.
     */
    private Event event;
    /**
     * Holds the current load and is cleared on every pause, so a late result can't update a paused
     * screen. Using clear rather than unsubscribe keeps it usable for the next resume's load.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    @InjectView(R.id.view_pager) ViewPager viewPager;
    @InjectView(R.id.tabs)       TabLayout tabLayout;

    // Header views
    @InjectView(R.id.event_map_layout)
    FrameLayout mapLayout;
    @InjectView(R.id.event_layout)
    RelativeLayout eventLayout;
    @InjectView(R.id.event_map)
    MapView map;
    @InjectView(R.id.event_image)
    ImageView image;
    @InjectView(R.id.event_name)
    TextView name;

    /**
     * Set only once the map is configured in onMapReady and reset in onDestroy, so null means
     * nothing can be drawn on the map yet.
     */
    private GoogleMap googleMap;

    /**
     * Null until the options menu is created, which may happen before or after the event loads.
     */
    private MenuItem shareMenuItem;

    public static void start(Context context, String eventId) {
        Intent intent = createIntent(context, eventId);
        context.startActivity(intent);
    }

    /**
     * The id is the only extra, and onCreate reads it back under the same key; a missing extra
     * leaves eventId null.
     */
    public static Intent createIntent(Context context, String eventId) {
        Intent intent = new Intent(context, EventActivity.class);
        intent.putExtra(EXTRA_EVENT_ID, eventId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event);
        // Views must be bound before any of the setup calls below, because they all use the
        // injected fields.
        ButterKnife.inject(this);
        tournamentRepository = TournamentRepository.getInstance();
        eventId = getIntent().getStringExtra(EXTRA_EVENT_ID);

        // MapView needs its lifecycle forwarded by hand, which this call and the ones in onResume,
        // onPause, onDestroy and onLowMemory do. Passing null means no saved map state is
        // restored.
        map.onCreate(null);

        // The toolbar title is blanked here; the event name is shown in the header's name view
        // instead.
        getSupportActionBar().setTitle("");

        setupFonts();
        resizeHeaderViews();
        setupViewPager();
        setupMap();
    }

    @Override
    public void onResume() {
        super.onResume();
        map.onResume();
        // Reloading on every resume refreshes the header each time the screen returns, replacing
        // the subscription cancelled in onPause.
        loadEvent();
    }

    @Override
    public void onPause() {
        super.onPause();
        map.onPause();
        subscriptions.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        map.onDestroy();
        // Dropping the reference makes showMap return early if it is called after destruction.
        googleMap = null;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        map.onLowMemory();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // If the event has already loaded, this call wires up the share item; otherwise showEvent
        // does it later.
        shareMenuItem = menu.findItem(R.id.action_share);
        setupShareMenu();
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Results from getCachedEvent go to showEvent, and errors go to ErrorToastSubscriber's
     * handling, which the override leaves unchanged.
     */
    private void loadEvent() {
        Subscription subscription = tournamentRepository.getCachedEvent(eventId)
                .subscribe(new ErrorToastSubscriber<Event>(TAG) {
                    @Override
                    public void onNext(Event event) {
                        showEvent(event);
                    }

                    @Override public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
        subscriptions.add(subscription);
    }

    private void showEvent(Event event) {
        // A null event is ignored and leaves the header as it was.
        if (event == null) {
            return;
        }
        this.event = event;
        name.setText(event.name);
        // The poster is requested only while the image view is empty, so later reloads on resume
        // don't fetch it again. A failed load shows the large default poster.
        if (image.getDrawable() == null) {
            Picasso.with(this)
                    .load(event.imageLargeUrl)
                    .error(R.drawable.default_event_poster_large)
                    .into(image);
        }
        // Both calls need the event, which is now set, so they run here in case the menu or the
        // map became ready first.
        setupShareMenu();
        showMap();
    }

    /**
     * Runs from both showEvent and onMapReady: whichever comes second draws the marker, and the
     * first returns early. An event without both coordinates keeps whatever visibility setupMap
     * gave the map.
     */
    private void showMap() {
        Log.d(TAG, String.format("Request to display map for event: %s, map: %s", event, googleMap));
        if (event == null || googleMap == null) {
            return;
        }
        if (event.latitude == null || event.longitude == null) {
            Log.d(TAG, "Coordinates missing; not showing map");
            return;
        }

        // Clearing first stops markers piling up, since each resume reloads the event and calls
        // this again.
        googleMap.clear();
        map.setVisibility(View.VISIBLE);
        int markerResId = getMarkerIcon(event.eventLevelColor);
        MarkerOptions markerOptions = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromResource(markerResId))
                .position(new LatLng(event.latitude, event.longitude));
        googleMap.addMarker(markerOptions);
        // Centres without animation for the first placement; marker taps animate instead.
        moveCamera(markerOptions.getPosition(), false);
    }

    /**
     * Needs both the menu item and the event, which can arrive in either order. It runs from
     * onCreateOptionsMenu and from showEvent, and the second call does the work.
     */
    private void setupShareMenu() {
        if (shareMenuItem == null || event == null) {
            return;
        }
        MenuItem.OnMenuItemClickListener listener =
                new AndroidUtils.ShareMenuItemListener(this, event.name, event.publicWebsiteHref);
        shareMenuItem.setOnMenuItemClickListener(listener);
        shareMenuItem.setVisible(true);
    }

    /**
     * Red and black levels get matching pins, while null or any other colour falls back to olive.
     * For example, red gives map_poi_red and a null colour gives map_poi_olive.
     */
    private static int getMarkerIcon(EventLevelColor eventLevelColor) {
        int resId = R.drawable.map_poi_olive;
        if (eventLevelColor != null) {
            switch (eventLevelColor) {
            case red:   resId = R.drawable.map_poi_red;   break;
            case black: resId = R.drawable.map_poi_black; break;
            }
        }
        return resId;
    }

    /**
     * When AndroidUtils.checkPlayServices returns true, the map is made invisible and no GoogleMap
     * is requested, so googleMap stays null and showMap never draws. Otherwise the map is fetched
     * asynchronously.
     */
    private void setupMap() {
        if (AndroidUtils.checkPlayServices(this)) {
            map.setVisibility(View.INVISIBLE);
        } else {
            map.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap googleMap) {
                    if (EventActivity.this != null) {
                        // Configures the map before drawing, because configureMap stores googleMap
                        // and showMap needs it to be non-null.
                        configureMap(googleMap);
                        showMap();
                    }
                }

                private void configureMap(GoogleMap googleMap) {
                    // MapsInitializer prepares factories such as BitmapDescriptorFactory, which
                    // showMap uses for the marker icon.
                    MapsInitializer.initialize(EventActivity.this);
                    googleMap.getUiSettings().setZoomControlsEnabled(true);
                    googleMap.getUiSettings().setMapToolbarEnabled(false);

                    googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                        @Override
                        public boolean onMarkerClick(Marker marker) {
                            moveCamera(marker.getPosition(), true);
                            // Returning false lets the map's default marker behaviour run after
                            // the camera move.
                            return false;
                        }
                    });
                    // Assigned last, so showMap only ever sees a fully configured map.
                    EventActivity.this.googleMap = googleMap;
                }
            });
        }
    }

    /**
     * Builds a camera at zoom 15 centred on the point. googleMap must be non-null, which both
     * callers ensure.
     */
    private void moveCamera(LatLng ll, boolean animate) {
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                .zoom(15)
                .target(ll)
                .build());

        if (animate) {
            googleMap.animateCamera(cameraUpdate);
        } else {
            googleMap.moveCamera(cameraUpdate);
        }
    }

    /**
     * Gives the map layer and the event layer the same height from ImageUtils.getMaxDialogSize, so
     * both header layers are one size. The casts assume both views sit directly in a
     * CollapsingToolbarLayout and throw ClassCastException otherwise.
     */
    private void resizeHeaderViews() {
        int size = ImageUtils.getMaxDialogSize(getWindowManager());
        CollapsingToolbarLayout.LayoutParams mapParams =
                (CollapsingToolbarLayout.LayoutParams) mapLayout.getLayoutParams();
        mapParams.height = size;
        mapLayout.setLayoutParams(mapParams);
        CollapsingToolbarLayout.LayoutParams params =
                (CollapsingToolbarLayout.LayoutParams) eventLayout.getLayoutParams();
        params.height = size;
        eventLayout.setLayoutParams(params);
    }

    private void setupFonts() {
        TypefaceManager.getInstance().applyMediumTypeface(this, name);
    }

    /**
     * setupWithViewPager builds one tab per page from getPageTitle. The activity also listens for
     * page changes so it can send analytics.
     */
    private void setupViewPager() {
        EventPagerAdapter adapter = new EventPagerAdapter(getSupportFragmentManager(), this, eventId);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onCategoryClick(Category category) {
        // The event name is passed as null if the event hasn't loaded yet.
        CategoryActivity.start(this, eventId, category.id, event != null ? event.name : null, category.name);
    }

    @Override
    public void register(Category category) {
        // Registration goes through RegisterTeamActivity, using the category's
        // planetRegistrationHref.
        RegisterTeamActivity.start(this, eventId, category.id, category.planetRegistrationHref);
    }

    @Override
    public void openUrl(String url) {
        // Opens the url in whichever app handles ACTION_VIEW; if no app does, startActivity throws
        // ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
    }

    @Override
    public void showDetails(Category category) {
        // Same navigation as onCategoryClick, including the null name before the event loads.
        CategoryActivity.start(this, eventId, category.id, event != null ? event.name : null, category.name);
    }

    @Override
    public void onTeamActionClick(Team team) {
        // Assumes team.categoryDetails is set; a null value throws here.
        TeamActivity.start(this, eventId, team.categoryDetails.id, team.id);
    }

    @Override
    public void onPlayerClick(Player player) {
        PlayerActivity.startForPlayer(this, player.id);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // not implemented
    }

    @Override
    public void onPageSelected(int position) {
        trackPage(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // not implemented
    }

    /**
     * Maps the three pager indices to analytics screen names; any other position gives null and
     * nothing is tracked. Tracking also waits for the event, because each screen is reported per
     * event, so page changes before the first load are not recorded.
     */
    private void trackPage(int position) {
        String title = null;
        switch (position) {
        case EventPagerAdapter.INDEX_OVERVIEW:   title = "Event Info";       break;
        case EventPagerAdapter.INDEX_CATEGORIES: title = "Event Categories"; break;
        case EventPagerAdapter.INDEX_TEAMS:      title = "Event Teams";      break;
        }
        if (event != null && !TextUtils.isEmpty(title)) {
            AnalyticsTracker.trackScreenForEvent(title, event);
        }
    }

    /**
     * Builds the three tab fragments and gives each the same event id so it loads its own data.
     * getItem, getPageTitle and trackPage must all agree on the INDEX_ constants.
     */
    static class EventPagerAdapter extends FragmentPagerAdapter {

        private Context context;
        private String eventId;

        static final int INDEX_OVERVIEW   = 0;
        static final int INDEX_CATEGORIES = 1;
        static final int INDEX_TEAMS      = 2;

        public EventPagerAdapter(FragmentManager fm, Context context, String eventId) {
            super(fm);
            this.context = context;
            this.eventId = eventId;
        }

        /**
         * FragmentPagerAdapter calls this only when a page's fragment doesn't already exist.
         * Positions outside 0 to 2 would return null, and getCount keeps them from being asked
         * for.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
            case INDEX_OVERVIEW:   fragment = EventOverviewFragment.newInstance(eventId);   break;
            case INDEX_CATEGORIES: fragment = CategoriesFragment.newInstance(eventId);      break;
            case INDEX_TEAMS:      fragment = TeamsFragment.newInstance(eventId);           break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Must stay equal to the number of INDEX_ constants handled in getItem and
            // getPageTitle.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = null;
            switch (position) {
            case INDEX_OVERVIEW:   title = context.getString(R.string.event_overview);   break;
            case INDEX_CATEGORIES: title = context.getString(R.string.event_categories); break;
            case INDEX_TEAMS:      title = context.getString(R.string.event_teams);      break;
            }
            return title;
        }
    }
}

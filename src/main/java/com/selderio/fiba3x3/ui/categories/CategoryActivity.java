/*
 * Shows one event category as three swipeable tabs (teams, schedule and standings) and opens team
 * or player screens when items in those pages are clicked. The static start and createIntent
 * methods pack event and category IDs and names into intent extras. onCreate reads the IDs back,
 * then fills the toolbar and builds the pager, whose adapter hands the same IDs to each page
 * fragment. The activity receives clicks through the listener interfaces it implements and
 * forwards them to TeamActivity or PlayerActivity, always with its cached event and category IDs.
 */
package com.selderio.fiba3x3.ui.categories;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.model.Player;
import com.selderio.fiba3x3.model.Standing;
import com.selderio.fiba3x3.model.Team;
import com.selderio.fiba3x3.ui.ActivityWithToolbar;
import com.selderio.fiba3x3.ui.events.TeamsAdapter;
import com.selderio.fiba3x3.ui.events.TeamsFragment;
import com.selderio.fiba3x3.ui.helpers.PagingRecyclerAdapter;
import com.selderio.fiba3x3.ui.players.PlayerActivity;
import com.selderio.fiba3x3.ui.teams.TeamActivity;

public class CategoryActivity extends ActivityWithToolbar implements ScheduleView.ScheduleTeamListener, TeamsAdapter.TeamActionListener, PagingRecyclerAdapter.OnItemClickListener {

    public static void start(Context context, String eventId, String categoryId, String eventName, String categoryName) {
        // Convenience wrapper over createIntent for callers that only need to launch the screen.
        Intent intent = createIntent(context, eventId, categoryId, eventName, categoryName);
        context.startActivity(intent);
    }

    public static Intent createIntent(Context context, String eventId, String categoryId, String eventName, String categoryName) {
        Intent intent = new Intent(context, CategoryActivity.class);
        // These extra keys must match the ones read in onCreate and setupToolbar; a missing ID
        // extra reads back as null and is passed on to the fragments unchanged.
        intent.putExtra("eventId", eventId);
        intent.putExtra("categoryId", categoryId);
        intent.putExtra("eventName", eventName);
        intent.putExtra("categoryName", categoryName);
        return intent;
    }

    /**
     * Package-private so the injector class in the same package can assign it.
     */
    @InjectView(R.id.view_pager)
    ViewPager viewPager;

    @InjectView(R.id.tabs)
    TabLayout tabLayout;

    /**
     * Copied from the intent in onCreate and reused for the pager fragments and every TeamActivity
     * launch.
     */
    private String eventId;
    private String categoryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        // Must follow setContentView so the views exist, and precede setupViewPager, which
        // dereferences viewPager and tabLayout.
        ButterKnife.inject(this);
        eventId = getIntent().getStringExtra("eventId");
        categoryId = getIntent().getStringExtra("categoryId");
        setupToolbar();
        setupViewPager();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Does not call super and adds no items; returning true only allows the empty menu to be
        // displayed.
        return true;
    }

    @Override
    public void onTeamClick(String teamId) {
        TeamActivity.start(this, eventId, categoryId, teamId);
    }

    @Override
    public void onTeamActionClick(Team team) {
        // Team rows reuse the schedule path by passing just the team's id.
        onTeamClick(team.id);
    }

    @Override
    public void onPlayerClick(Player player) {
        PlayerActivity.startForPlayer(this, player.id);
    }

    @Override
    public void onItemClick(Object item, int position) {
        // Only Standing items react; a standing with no team or an empty team id is ignored, and
        // position is not used.
        if (item != null && item instanceof Standing) {
            Team team = ((Standing) item).team;
            if (team != null && !TextUtils.isEmpty(team.id)) {
                TeamActivity.start(this, eventId, categoryId, team.id);
            }
        }
    }

    private void setupToolbar() {
        getToolbarHelper().setTitle(""); // remove activity title
        getToolbarHelper().setTitle(getIntent().getStringExtra("categoryName"));
        getToolbarHelper().setSubtitle(getIntent().getStringExtra("eventName"));
    }

    private void setupViewPager() {
        CategoryPagerAdapter adapter = new CategoryPagerAdapter(getSupportFragmentManager(), this, eventId, categoryId);
        viewPager.setAdapter(adapter);
        // Called after setAdapter so the tabs take their labels from getPageTitle and follow pager
        // swipes.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(1); // set schedule (middle) as default first page
    }

    /**
     * Fixed three-page adapter in which each page is built from the same event and category IDs;
     * FragmentPagerAdapter calls getItem only when the fragment for a position is not already held
     * by the manager.
     */
    static class CategoryPagerAdapter extends FragmentPagerAdapter {

        private Context context;
        private String eventId;
        private String categoryId;

        public CategoryPagerAdapter(FragmentManager fm, Context context, String eventId, String categoryId) {
            super(fm);
            this.context = context;
            this.eventId = eventId;
            this.categoryId = categoryId;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions outside 0 to 2 return null; getCount keeps the pager inside that range.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = TeamsFragment.newCategoryInstance(eventId, categoryId);
                    break;

                case 1:
                    fragment = ScheduleFragment.newInstance(eventId, categoryId);
                    break;

                case 2:
                    fragment = StandingsFragment.newInstance(eventId, categoryId);
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the same position order as getItem, so tab 1 reads as the schedule.
            String title = null;
            switch (position) {
                case 0:
                    title = context.getString(R.string.category_teams);
                    break;

                case 1:
                    title = context.getString(R.string.category_schedule);
                    break;

                case 2:
                    title = context.getString(R.string.category_standings);
                    break;

            }
            return title;
        }
    }

}

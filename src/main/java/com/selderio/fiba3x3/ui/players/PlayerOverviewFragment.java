/*
 * Loads one player from PlayerRepository on each resume and fills three sections from the result:
 * a group of labeled info rows, the bio, and a statistics box. onCreate reads playerId from the
 * arguments and onCreateView binds the views, so loadPlayer in onResume can use both. onPause
 * clears the subscriptions, so a load still in flight no longer delivers its result. The progress
 * overlay shown when a load starts is hidden on success and on error, and a null player leaves all
 * three sections as they were.
 */
package com.selderio.fiba3x3.ui.players;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.auth.PlayerRepository;
import com.selderio.fiba3x3.model.Player;
import com.selderio.fiba3x3.ui.helpers.ErrorToastSubscriber;
import com.selderio.fiba3x3.ui.helpers.FibaFragment;
import com.selderio.fiba3x3.ui.views.AboutView;
import com.selderio.fiba3x3.ui.views.InfoGroupView;
import com.selderio.fiba3x3.ui.views.StatisticsView;

/**
 * Displays a player's info, bio and statistics.
 */
public class PlayerOverviewFragment extends FibaFragment {
    public static final String TAG = PlayerOverviewFragment.class.getName();

    @InjectView(R.id.info_group_view)
    InfoGroupView viewInfoGroup;

    @InjectView(R.id.about_view)
    AboutView viewAbout;

    @InjectView(R.id.statistics_view)
    StatisticsView viewStatistics;

    private PlayerRepository playerRepository;
    private String playerId;

    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Keeps playerId in the arguments bundle so that it survives fragment recreation.
     */
    public static Fragment newInstance(String playerId) {
        Fragment fragment = new PlayerOverviewFragment();
        Bundle args = new Bundle();
        args.putString("playerId", playerId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        playerId = getArguments().getString("playerId");
        playerRepository = PlayerRepository.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_player_overview, container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadPlayer();
    }

    @Override
    public void onPause() {
        super.onPause();
        subscriptions.clear();
    }

    private void loadPlayer() {
        showProgressOverlay();
        Subscription subscription = playerRepository.getPlayer(playerId)
                .subscribe(new ErrorToastSubscriber(TAG) {
                    @Override
                    public void onNext(Object response) {
                        onPlayerLoaded((Player) response);
                    }

                    public void onPlayerLoaded(Player player) {
                        hideProgressOverlay();
                        bindPlayer(player);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hideProgressOverlay();
                    }
                });
        subscriptions.add(subscription);
    }

    private void bindPlayer(Player player) {
        if (player != null) {
            bindInfo(player);
            bindAbout(player);
            bindStatistics(player);
        }
    }

    private void bindInfo(Player player) {
        // Cleared first because every resume reloads and rebinds the player, which would otherwise
        // append the same rows again.
        viewInfoGroup.clearInfo();
        viewInfoGroup.addInfo(R.string.player_hometown, player.homeLocation);
        viewInfoGroup.addInfo(R.string.player_nationality, player.nationality);
        // String.valueOf would turn a null object into the text "null", so missing values are
        // passed on as null instead.
        String gender = player.gender != null ? String.valueOf(player.gender) : null;
        String age = player.age != null ? String.valueOf(player.age) : null;
        viewInfoGroup.addInfoPair(R.string.player_gender, R.string.player_age, gender, age);
        // Height and weight are formatted through string resources that take the number as an
        // argument; a missing value stays null.
        String heightInCm = player.heightInCm != null ? getString(R.string.player_height_cm, player.heightInCm) : null;
        String weightInKg = player.weightInKg != null ? getString(R.string.player_weight_kg, player.weightInKg) : null;
        viewInfoGroup.addInfoPair(R.string.player_height, R.string.player_weight, heightInCm, weightInKg);
        viewInfoGroup.setSubheaderIfNeeded(R.string.player_info);
    }

    private void bindAbout(Player player) {
        viewAbout.setDescription(player.bio);
        viewAbout.setSubheaderIfNeeded(R.string.player_bio);
    }

    private void bindStatistics(Player player) {
        // The section is shown when at least one of the four statistics is present, and hidden
        // entirely when all four are null.
        if (player.rankingPoints != null || player.worldRankingPosition != null
                || player.gamesPlayed != null || player.countryRankingPosition != null) {
            viewStatistics.setSubheader(getString(R.string.player_statistics));
            viewStatistics.setStatistic(R.string.stats_points, player.rankingPoints, StatisticsView.BoxPosition.TOP_LEFT);
            viewStatistics.setStatistic(R.string.stats_games_played, player.gamesPlayed, StatisticsView.BoxPosition.TOP_RIGHT);
            viewStatistics.setStatistic(R.string.stats_world_ranking, player.worldRankingPosition, StatisticsView.BoxPosition.BOTTOM_LEFT);
            // A non-empty homeCountry gives the country-specific ranking label formatted with it;
            // a null or empty homeCountry falls back to the generic country ranking label.
            String countryRankingLabel = !TextUtils.isEmpty(player.homeCountry) ?
                    getString(R.string.stats_ranking_x, player.homeCountry) : getString(R.string.stats_country_ranking);
            // Unlike the other three boxes, this one takes a label string already built, not a
            // resource id.
            viewStatistics.setStatisticNumber(countryRankingLabel,  player.countryRankingPosition,
                    StatisticsView.BoxPosition.BOTTOM_RIGHT);
            viewStatistics.setVisibility(View.VISIBLE);
        } else {
            viewStatistics.setVisibility(View.GONE);
        }
    }

}

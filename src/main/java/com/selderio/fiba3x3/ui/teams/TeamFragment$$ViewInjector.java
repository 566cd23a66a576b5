/*
 * Connects the team screen's layout views to the fields of a TeamFragment, and later clears those
 * fields, after the parent injector has handled the fields it owns. inject looks up each view by
 * id with findRequiredView and casts it to the field's type. reset sets the same nine fields back
 * to null.
 */
package com.selderio.fiba3x3.ui.teams;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.ui.helpers.FibaFragment$$ViewInjector;
import com.selderio.fiba3x3.ui.views.CategoryView;
import com.selderio.fiba3x3.ui.views.EventView;
import com.selderio.fiba3x3.ui.views.StatisticsView;

public class TeamFragment$$ViewInjector<T extends TeamFragment> extends FibaFragment$$ViewInjector<T> {

    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // The parent injector runs first, so the fields it owns are bound before this screen's own
        // fields.
        super.inject(finder, target, source);

        View view;
        // Each pair of calls looks up a required view and casts it. If an id is missing from the
        // layout or has the wrong view type, ButterKnife throws, and the quoted field name appears
        // in its message.
        view = finder.findRequiredView(source, R.id.layout_header, "field 'layoutHeader'");
        target.layoutHeader = finder.castView(view, R.id.layout_header, "field 'layoutHeader'");
        view = finder.findRequiredView(source, R.id.event, "field 'viewEvent'");
        target.viewEvent = finder.castView(view, R.id.event, "field 'viewEvent'");
        view = finder.findRequiredView(source, R.id.category, "field 'viewCategory'");
        target.viewCategory = finder.castView(view, R.id.category, "field 'viewCategory'");
        view = finder.findRequiredView(source, R.id.team_name, "field 'teamName'");
        target.teamName = finder.castView(view, R.id.team_name, "field 'teamName'");
        view = finder.findRequiredView(source, R.id.team_won_lost_games, "field 'teamWonLostGames'");
        target.teamWonLostGames = finder.castView(view, R.id.team_won_lost_games, "field 'teamWonLostGames'");
        view = finder.findRequiredView(source, R.id.team_final_standing, "field 'teamFinalStanding'");
        target.teamFinalStanding = finder.castView(view, R.id.team_final_standing, "field 'teamFinalStanding'");
        view = finder.findRequiredView(source, R.id.team_players, "field 'teamPlayers'");
        target.teamPlayers = finder.castView(view, R.id.team_players, "field 'teamPlayers'");
        view = finder.findRequiredView(source, R.id.team_statistics, "field 'viewStatistics'");
        target.viewStatistics = finder.castView(view, R.id.team_statistics, "field 'viewStatistics'");
        view = finder.findRequiredView(source, R.id.team_game_groups, "field 'teamGameGroups'");
        target.teamGameGroups = finder.castView(view, R.id.team_game_groups, "field 'teamGameGroups'");
    }

    @Override public void reset(T target) {
        // Clearing the fields drops the fragment's references to views of a layout that is being
        // torn down. The parent's fields are cleared first, mirroring the order in inject.
        super.reset(target);

        target.layoutHeader = null;
        target.viewEvent = null;
        target.viewCategory = null;
        target.teamName = null;
        target.teamWonLostGames = null;
        target.teamFinalStanding = null;
        target.teamPlayers = null;
        target.viewStatistics = null;
        target.teamGameGroups = null;
    }
}

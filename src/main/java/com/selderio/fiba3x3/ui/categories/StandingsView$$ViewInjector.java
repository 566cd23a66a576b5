/*
 * Binds each view field of a StandingsView to the child view with the matching id and clears them
 * all again. inject must run on a source holding those views before StandingsView reads its
 * fields, and after reset every field is null until inject runs once more. It writes the fields
 * directly, which compiles because they are package-private and this class shares their package.
 */
package com.selderio.fiba3x3.ui.categories;

import butterknife.ButterKnife;

import com.selderio.fiba3x3.R;

public class StandingsView$$ViewInjector<T extends StandingsView> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails when the id is missing from the source, and the quoted field name
        // appears in that error; castView then casts the found view to the field's declared type.
        target.layoutSubheader = finder.castView(finder.findRequiredView(source, R.id.subheader_layout, "field \'layoutSubheader\'"), R.id.subheader_layout, "field \'layoutSubheader\'");
        target.tvSubheader = finder.castView(finder.findRequiredView(source, R.id.subheader, "field \'tvSubheader\'"), R.id.subheader, "field \'tvSubheader\'");
        target.layoutStanding = finder.castView(finder.findRequiredView(source, R.id.standing_layout, "field \'layoutStanding\'"), R.id.standing_layout, "field \'layoutStanding\'");
        target.tvGroupRank = finder.castView(finder.findRequiredView(source, R.id.group_rank, "field \'tvGroupRank\'"), R.id.group_rank, "field \'tvGroupRank\'");
        target.tvTeamName = finder.castView(finder.findRequiredView(source, R.id.team_name, "field \'tvTeamName\'"), R.id.team_name, "field \'tvTeamName\'");
        target.tvTeamNationality = finder.castView(finder.findRequiredView(source, R.id.team_nationality, "field \'tvTeamNationality\'"), R.id.team_nationality, "field \'tvTeamNationality\'");
        target.tvWinsAndLosses = finder.castView(finder.findRequiredView(source, R.id.wins_and_losses, "field \'tvWinsAndLosses\'"), R.id.wins_and_losses, "field \'tvWinsAndLosses\'");
        target.tvPoints = finder.castView(finder.findRequiredView(source, R.id.points, "field \'tvPoints\'"), R.id.points, "field \'tvPoints\'");
        target.tvAveragePoints = finder.castView(finder.findRequiredView(source, R.id.average_points, "field \'tvAveragePoints\'"), R.id.average_points, "field \'tvAveragePoints\'");
    }

    @Override
    public void reset(T target) {
        // Dropping every reference lets the detached child views be released instead of being held
        // by the target.
        target.layoutSubheader = null;
        target.tvSubheader = null;
        target.layoutStanding = null;
        target.tvGroupRank = null;
        target.tvTeamName = null;
        target.tvTeamNationality = null;
        target.tvWinsAndLosses = null;
        target.tvPoints = null;
        target.tvAveragePoints = null;
    }
}

/*
 * Binds the views of RegisterTeamFragment's layout to its annotated fields and releases them
 * again. inject first lets the parent class bind its own fields, then looks up each required view
 * by id and casts it to the field's type. reset nulls the same fields after the parent's reset.
 */
package com.selderio.fiba3x3.ui.teams;

import android.view.View;

import butterknife.ButterKnife;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.ui.helpers.FibaFragment$$ViewInjector;

public class RegisterTeamFragment$$ViewInjector<T extends RegisterTeamFragment> extends FibaFragment$$ViewInjector<T> {
  /**
   * Each lookup fails if the layout has no view with that id, and each cast fails if the view is
   * the wrong type. The quoted field description is only used in those failure messages.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // Parent fields are bound first, so this class only binds the fields RegisterTeamFragment
    // declares itself.
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.error_message, "field 'tvErrorMessage'");
    target.tvErrorMessage = finder.castView(view, R.id.error_message, "field 'tvErrorMessage'");
    view = finder.findRequiredView(source, R.id.event, "field 'viewEvent'");
    target.viewEvent = finder.castView(view, R.id.event, "field 'viewEvent'");
    view = finder.findRequiredView(source, R.id.category, "field 'viewCategory'");
    target.viewCategory = finder.castView(view, R.id.category, "field 'viewCategory'");
    view = finder.findRequiredView(source, R.id.eligibility, "field 'tvEligibility'");
    target.tvEligibility = finder.castView(view, R.id.eligibility, "field 'tvEligibility'");
    view = finder.findRequiredView(source, R.id.edit_team_name_layout, "field 'editTeamNameLayout'");
    target.editTeamNameLayout = finder.castView(view, R.id.edit_team_name_layout, "field 'editTeamNameLayout'");
    view = finder.findRequiredView(source, R.id.edit_team_name, "field 'editTeamName'");
    target.editTeamName = finder.castView(view, R.id.edit_team_name, "field 'editTeamName'");
    view = finder.findRequiredView(source, R.id.players_subheader, "field 'playersSubheader'");
    target.playersSubheader = finder.castView(view, R.id.players_subheader, "field 'playersSubheader'");
    view = finder.findRequiredView(source, R.id.team_captain, "field 'viewTeamCaptain'");
    target.viewTeamCaptain = finder.castView(view, R.id.team_captain, "field 'viewTeamCaptain'");
    view = finder.findRequiredView(source, R.id.add_players_layout, "field 'addPlayersLayout'");
    target.addPlayersLayout = finder.castView(view, R.id.add_players_layout, "field 'addPlayersLayout'");
    view = finder.findRequiredView(source, R.id.btn_next, "field 'btnNext'");
    target.btnNext = finder.castView(view, R.id.btn_next, "field 'btnNext'");
  }

  /**
   * Clears every field bound in inject, so the fragment holds no view references once its views
   * are gone.
   */
  @Override public void reset(T target) {
    super.reset(target);

    target.tvErrorMessage = null;
    target.viewEvent = null;
    target.viewCategory = null;
    target.tvEligibility = null;
    target.editTeamNameLayout = null;
    target.editTeamName = null;
    target.playersSubheader = null;
    target.viewTeamCaptain = null;
    target.addPlayersLayout = null;
    target.btnNext = null;
  }
}

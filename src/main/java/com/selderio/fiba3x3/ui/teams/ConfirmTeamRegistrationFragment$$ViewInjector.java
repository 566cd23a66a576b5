package com.selderio.fiba3x3.ui.teams;

import android.view.View;

import butterknife.ButterKnife;

import com.selderio.fiba3x3.R;

// Generated code from Butter Knife. Do not modify!
public class ConfirmTeamRegistrationFragment$$ViewInjector<T extends com.selderio.fiba3x3.ui.teams.ConfirmTeamRegistrationFragment> extends com.selderio.fiba3x3.ui.helpers.FibaFragment$$ViewInjector<T> {
  /**
   * The superclass binds its own fields first. findRequiredView fails when the layout lacks the
   * id, and the quoted field name is used in that failure message.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.event, "field 'viewEvent'");
    target.viewEvent = finder.castView(view, R.id.event, "field 'viewEvent'");
    view = finder.findRequiredView(source, R.id.category, "field 'viewCategory'");
    target.viewCategory = finder.castView(view, R.id.category, "field 'viewCategory'");
    view = finder.findRequiredView(source, R.id.team_name, "field 'tvTeamName'");
    target.tvTeamName = finder.castView(view, R.id.team_name, "field 'tvTeamName'");
    view = finder.findRequiredView(source, R.id.players_subheader, "field 'playersSubheader'");
    target.playersSubheader = finder.castView(view, R.id.players_subheader, "field 'playersSubheader'");
    view = finder.findRequiredView(source, R.id.team_captain, "field 'viewTeamCaptain'");
    target.viewTeamCaptain = finder.castView(view, R.id.team_captain, "field 'viewTeamCaptain'");
    view = finder.findRequiredView(source, R.id.players_layout, "field 'playersLayout'");
    target.playersLayout = finder.castView(view, R.id.players_layout, "field 'playersLayout'");
    view = finder.findRequiredView(source, R.id.info, "field 'tvInfo'");
    target.tvInfo = finder.castView(view, R.id.info, "field 'tvInfo'");
    view = finder.findRequiredView(source, R.id.terms_and_conditions, "field 'tvTermsAndConditions'");
    target.tvTermsAndConditions = finder.castView(view, R.id.terms_and_conditions, "field 'tvTermsAndConditions'");
    view = finder.findRequiredView(source, R.id.btn_confirm, "field 'btnConfirm'");
    target.btnConfirm = finder.castView(view, R.id.btn_confirm, "field 'btnConfirm'");
  }

  /**
   * Nulls every bound view so the target no longer holds references to the old view hierarchy.
   */
  @Override public void reset(T target) {
    super.reset(target);

    target.viewEvent = null;
    target.viewCategory = null;
    target.tvTeamName = null;
    target.playersSubheader = null;
    target.viewTeamCaptain = null;
    target.playersLayout = null;
    target.tvInfo = null;
    target.tvTermsAndConditions = null;
    target.btnConfirm = null;
  }
}

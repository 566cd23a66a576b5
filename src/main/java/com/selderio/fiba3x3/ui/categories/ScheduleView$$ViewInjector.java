/*
 * Binds all sixteen child views of a ScheduleView row into its fields, and reset clears the same
 * sixteen. It implements ButterKnife.Injector directly, so unlike the fragment injectors it has no
 * superclass bindings to run.
 */
package com.selderio.fiba3x3.ui.categories;

import android.view.View;

import butterknife.ButterKnife;

import com.selderio.fiba3x3.R;

public class ScheduleView$$ViewInjector<T extends ScheduleView >   implements ButterKnife.Injector<T>  {
  /**
   * Each lookup is required: a missing id stops injection with an error naming the field. castView
   * then converts the found View to the field's declared type, such as TextView, ImageView,
   * LinearLayout or FrameLayout, and also fails with the same description when the type does not
   * match.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;

    // The quoted string is used only to describe the field in those error messages.
    view = finder.findRequiredView(source, R.id.subheader, "field 'tvSubheader'");
    target.tvSubheader = finder.castView(view, R.id.subheader, "field 'tvSubheader'");

    view = finder.findRequiredView(source, R.id.team_a_layout, "field 'layoutTeamA'");
    target.layoutTeamA = finder.castView(view, R.id.team_a_layout, "field 'layoutTeamA'");

    view = finder.findRequiredView(source, R.id.team_a_name, "field 'tvTeamAName'");
    target.tvTeamAName = finder.castView(view, R.id.team_a_name, "field 'tvTeamAName'");

    view = finder.findRequiredView(source, R.id.team_a_score, "field 'tvTeamAScore'");
    target.tvTeamAScore = finder.castView(view, R.id.team_a_score, "field 'tvTeamAScore'");

    view = finder.findRequiredView(source, R.id.team_a_winner, "field 'imageTeamA'");
    target.imageTeamA = finder.castView(view, R.id.team_a_winner, "field 'imageTeamA'");

    view = finder.findRequiredView(source, R.id.team_b_layout, "field 'layoutTeamB'");
    target.layoutTeamB = finder.castView(view, R.id.team_b_layout, "field 'layoutTeamB'");

    view = finder.findRequiredView(source, R.id.team_b_name, "field 'tvTeamBName'");
    target.tvTeamBName = finder.castView(view, R.id.team_b_name, "field 'tvTeamBName'");

    view = finder.findRequiredView(source, R.id.team_b_score, "field 'tvTeamBScore'");
    target.tvTeamBScore = finder.castView(view, R.id.team_b_score, "field 'tvTeamBScore'");

    view = finder.findRequiredView(source, R.id.team_b_winner, "field 'imageTeamB'");
    target.imageTeamB = finder.castView(view, R.id.team_b_winner, "field 'imageTeamB'");

    // viewDivider is declared as a plain View, so the found view is assigned without castView.
    view = finder.findRequiredView(source, R.id.divider, "field 'viewDivider'");
    target.viewDivider = view;

    view = finder.findRequiredView(source, R.id.time_layout, "field 'layoutTime'");
    target.layoutTime = finder.castView(view, R.id.time_layout, "field 'layoutTime'");

    view = finder.findRequiredView(source, R.id.game_time_title, "field 'tvTimeTitle'");
    target.tvTimeTitle = finder.castView(view, R.id.game_time_title, "field 'tvTimeTitle'");

    view = finder.findRequiredView(source, R.id.game_time, "field 'tvTime'");
    target.tvTime = finder.castView(view, R.id.game_time, "field 'tvTime'");

    view = finder.findRequiredView(source, R.id.info_layout, "field 'layoutInfo'");
    target.layoutInfo = finder.castView(view, R.id.info_layout, "field 'layoutInfo'");

    view = finder.findRequiredView(source, R.id.game_group_name, "field 'tvGroupName'");
    target.tvGroupName = finder.castView(view, R.id.game_group_name, "field 'tvGroupName'");

    view = finder.findRequiredView(source, R.id.game_court, "field 'tvCourt'");
    target.tvCourt = finder.castView(view, R.id.game_court, "field 'tvCourt'");
  }

  /**
   * Nulls every field that inject set, so the target holds no view references after a reset.
   */
  @Override public void reset(T target) {
    target.tvSubheader = null;
    target.layoutTeamA = null;
    target.tvTeamAName = null;
    target.tvTeamAScore = null;
    target.imageTeamA = null;
    target.layoutTeamB = null;
    target.tvTeamBName = null;
    target.tvTeamBScore = null;
    target.imageTeamB = null;
    target.viewDivider = null;
    target.layoutTime = null;
    target.tvTimeTitle = null;
    target.tvTime = null;
    target.layoutInfo = null;
    target.tvGroupName = null;
    target.tvCourt = null;
  }
}

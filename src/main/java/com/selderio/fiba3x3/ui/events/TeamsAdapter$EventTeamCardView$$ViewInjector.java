/*
 * Binds the five views of an event team card into EventTeamCardView's fields by id. Each lookup is
 * required, so a missing view fails with the field's name in the message. Unlike the fragment
 * injectors, it implements ButterKnife.Injector directly and calls no parent injector.
 */
package com.selderio.fiba3x3.ui.events;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selderio.fiba3x3.R;

public class TeamsAdapter$EventTeamCardView$$ViewInjector<T extends TeamsAdapter.EventTeamCardView> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.subheader, "field 'tvSubheader'");
    target.tvSubheader = finder.castView(view, R.id.subheader, "field 'tvSubheader'");
    view = finder.findRequiredView(source, R.id.event_team_members_layout, "field 'teamMembersLayout'");
    target.teamMembersLayout = finder.castView(view, R.id.event_team_members_layout, "field 'teamMembersLayout'");
    view = finder.findRequiredView(source, R.id.event_team_name, "field 'teamName'");
    target.teamName = finder.castView(view, R.id.event_team_name, "field 'teamName'");
    view = finder.findRequiredView(source, R.id.event_team_action, "field 'action'");
    target.action = finder.castView(view, R.id.event_team_action, "field 'action'");
    // The progress field comes from the load_more_progress view, which bindItem shows or hides per
    // row.
    view = finder.findRequiredView(source, R.id.load_more_progress, "field 'progress'");
    target.progress = finder.castView(view, R.id.load_more_progress, "field 'progress'");
  }

  /**
   * Nulls the same five fields that inject set, so the card no longer holds its views.
   */
  @Override public void reset(T target) {
    target.tvSubheader = null;
    target.teamMembersLayout = null;
    target.teamName = null;
    target.action = null;
    target.progress = null;
  }
}

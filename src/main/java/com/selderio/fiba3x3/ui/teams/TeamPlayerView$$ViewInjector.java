/*
 * Connects TeamPlayerView's eight view fields to the views with matching ids under the given
 * source, and disconnects them again. findRequiredView fails when an id is absent, naming the
 * field in the message, and castView casts the found view to the field's type. reset sets each of
 * those fields back to null.
 */
package com.selderio.fiba3x3.ui.teams;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.selderio.fiba3x3.R;

public class TeamPlayerView$$ViewInjector<T extends com.selderio.fiba3x3.ui.teams.TeamPlayerView> implements Injector<T> {
  /**
   * Each field is filled by one lookup followed by one cast; the quoted text only labels the field
   * in an error.
   */
  @Override public void inject(Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.remove, "field 'imgRemove'");
    target.imgRemove = finder.castView(view, R.id.remove, "field 'imgRemove'");
    view = finder.findRequiredView(source, R.id.team_player_frame, "field 'frame'");
    target.frame = finder.castView(view, R.id.team_player_frame, "field 'frame'");
    view = finder.findRequiredView(source, R.id.team_player_layout, "field 'layout'");
    target.layout = finder.castView(view, R.id.team_player_layout, "field 'layout'");
    view = finder.findRequiredView(source, R.id.team_player_image, "field 'image'");
    target.image = finder.castView(view, R.id.team_player_image, "field 'image'");
    view = finder.findRequiredView(source, R.id.team_player_status, "field 'tvStatus'");
    target.tvStatus = finder.castView(view, R.id.team_player_status, "field 'tvStatus'");
    view = finder.findRequiredView(source, R.id.team_player_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.team_player_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.team_player_description, "field 'tvDescription'");
    target.tvDescription = finder.castView(view, R.id.team_player_description, "field 'tvDescription'");
    view = finder.findRequiredView(source, R.id.team_player_error, "field 'tvError'");
    target.tvError = finder.castView(view, R.id.team_player_error, "field 'tvError'");
  }

  /**
   * Drops the view references so the target no longer holds on to its inflated views.
   */
  @Override public void reset(T target) {
    target.imgRemove = null;
    target.frame = null;
    target.layout = null;
    target.image = null;
    target.tvStatus = null;
    target.tvName = null;
    target.tvDescription = null;
    target.tvError = null;
  }
}

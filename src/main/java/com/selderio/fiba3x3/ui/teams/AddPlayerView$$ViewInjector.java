/*
 * Binds AddPlayerView's six child views by ID. inject looks up each required view in source and
 * casts it to its field's type, and reset sets all six fields back to null.
 */
package com.selderio.fiba3x3.ui.teams;

import android.view.View;

import butterknife.ButterKnife;

import com.selderio.fiba3x3.R;

public class AddPlayerView$$ViewInjector<T extends AddPlayerView> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView fails with an exception naming the field when an ID is absent, so the
   * inflated layout must contain all six IDs.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.subheader, "field 'subheader'");
    target.subheader = finder.castView(view, R.id.subheader, "field 'subheader'");
    view = finder.findRequiredView(source, R.id.add_player_title, "field 'playerTitle'");
    target.playerTitle = finder.castView(view, R.id.add_player_title, "field 'playerTitle'");
    view = finder.findRequiredView(source, R.id.add_player_image, "field 'image'");
    target.image = finder.castView(view, R.id.add_player_image, "field 'image'");
    view = finder.findRequiredView(source, R.id.add_player_name, "field 'name'");
    target.name = finder.castView(view, R.id.add_player_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.add_player_location, "field 'location'");
    target.location = finder.castView(view, R.id.add_player_location, "field 'location'");
    view = finder.findRequiredView(source, R.id.load_more_progress, "field 'progress'");
    target.progress = finder.castView(view, R.id.load_more_progress, "field 'progress'");
  }

  /**
   * Clears every bound field so that the target keeps no references to the views.
   */
  @Override public void reset(T target) {
    target.subheader = null;
    target.playerTitle = null;
    target.image = null;
    target.name = null;
    target.location = null;
    target.progress = null;
  }
}

/*
 * Binds PlayerView's image and its four text views (first name, last name, location, nationality)
 * from the inflated view_player to the view's package-visible fields. Each id goes through
 * findRequiredView, which fails with the quoted field description when the id is missing. castView
 * then turns the view into the field's type.
 */
package com.selderio.fiba3x3.ui.views;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

import com.selderio.fiba3x3.R;

public class PlayerView$$ViewInjector<T extends PlayerView> implements Injector<T> {
  @Override public void inject(Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.player_image, "field 'image'");
    target.image = finder.castView(view, R.id.player_image, "field 'image'");
    view = finder.findRequiredView(source, R.id.player_first_name, "field 'tvPlayerFirstName'");
    target.tvPlayerFirstName = finder.castView(view, R.id.player_first_name, "field 'tvPlayerFirstName'");
    view = finder.findRequiredView(source, R.id.player_last_name, "field 'tvPlayerLastName'");
    target.tvPlayerLastName = finder.castView(view, R.id.player_last_name, "field 'tvPlayerLastName'");
    view = finder.findRequiredView(source, R.id.player_location, "field 'tvPlayerLocation'");
    target.tvPlayerLocation = finder.castView(view, R.id.player_location, "field 'tvPlayerLocation'");
    view = finder.findRequiredView(source, R.id.player_nationality, "field 'tvPlayerNationality'");
    target.tvPlayerNationality = finder.castView(view, R.id.player_nationality, "field 'tvPlayerNationality'");
  }

  /**
   * Clears all five references to the inflated children; the target must not use them until inject
   * runs again.
   */
  @Override public void reset(T target) {
    target.image = null;
    target.tvPlayerFirstName = null;
    target.tvPlayerLastName = null;
    target.tvPlayerLocation = null;
    target.tvPlayerNationality = null;
  }
}

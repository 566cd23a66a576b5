/*
 * Extends the parent fragment's field binding. inject first runs the base binding, then looks up
 * the background video, background image, both buttons and the slogan by id, requiring each one
 * and casting it to its field type. reset clears the base fields first and then these five.
 */
package com.selderio.fiba3x3.ui.profile;

import butterknife.ButterKnife;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.ui.helpers.FibaFragment$$ViewInjector;

public class ProfileFragment$$ViewInjector<T extends ProfileFragment> extends FibaFragment$$ViewInjector<T> {
  @SuppressWarnings("unchecked")
  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source) {
    super.inject(finder, target, source);
    // Every lookup is required, so a fragment layout without any one of these ids fails during
    // inject.
    target.video = finder.castView(finder.findRequiredView(source, R.id.bg_video, "field 'video'"), R.id.bg_video, "field 'video'");
    target.bgImage = finder.castView(finder.findRequiredView(source, R.id.bg_image, "field 'bgImage'"), R.id.bg_image, "field 'bgImage'");
    target.loginButton = finder.castView(finder.findRequiredView(source, R.id.button_login, "field 'loginButton'"), R.id.button_login, "field 'loginButton'");
    target.createProfileButton = finder.castView(finder.findRequiredView(source, R.id.button_create_profile, "field 'createProfileButton'"), R.id.button_create_profile, "field 'createProfileButton'");
    target.slogan = finder.castView(finder.findRequiredView(source, R.id.slogan_text, "field 'slogan'"), R.id.slogan_text, "field 'slogan'");
  }

  @Override
  public void reset(T target) {
    // Base fields are cleared before these, so after reset the fragment holds none of its bound
    // views.
    super.reset(target);
    target.video = null;
    target.bgImage = null;
    target.loginButton = null;
    target.createProfileButton = null;
    target.slogan = null;
  }
}

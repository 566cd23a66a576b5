/*
 * Binds CreateProfileUsernameFragment's input layout and edit field to the inflated views after
 * the parent injector's bindings, and clears both on reset.
 */
package com.selderio.fiba3x3.ui.profile.creation;

import android.view.View;

import butterknife.ButterKnife;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.ui.helpers.FibaFragment$$ViewInjector;

/**
 * Generated class from Butter Knife. Do not modify!
 */
public class CreateProfileUsernameFragment$$ViewInjector<T extends CreateProfileUsernameFragment> extends FibaFragment$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    // A missing id makes findRequiredView fail with the quoted field description; castView gives
    // each field its declared type.
    view = finder.findRequiredView(source, R.id.layout_username, "field 'layoutUsername'");
    target.layoutUsername = finder.castView(view, R.id.layout_username, "field 'layoutUsername'");
    view = finder.findRequiredView(source, R.id.edit_username, "field 'editUsername'");
    target.editUsername = finder.castView(view, R.id.edit_username, "field 'editUsername'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.layoutUsername = null;
    target.editUsername = null;
  }
}

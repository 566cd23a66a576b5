/*
 * Binds CreateProfilePasswordFragment's password and confirmation layouts and edit fields to the
 * inflated views, running the parent injector first, and clears all four on reset.
 */
package com.selderio.fiba3x3.ui.profile.creation;

import android.view.View;

import butterknife.ButterKnife;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.ui.helpers.FibaFragment$$ViewInjector;

/**
 * Generated class from Butter Knife. Do not modify!
 */
public class CreateProfilePasswordFragment$$ViewInjector<T extends CreateProfilePasswordFragment> extends FibaFragment$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    // Each lookup fails with the quoted field description if the id is absent; castView gives the
    // field its TextInputLayout or EditText type.
    view = finder.findRequiredView(source, R.id.layout_password, "field 'layoutPassword'");
    target.layoutPassword = finder.castView(view, R.id.layout_password, "field 'layoutPassword'");
    view = finder.findRequiredView(source, R.id.layout_confirm_password, "field 'layoutConfirmPassword'");
    target.layoutConfirmPassword = finder.castView(view, R.id.layout_confirm_password, "field 'layoutConfirmPassword'");
    view = finder.findRequiredView(source, R.id.edit_password, "field 'editPassword'");
    target.editPassword = finder.castView(view, R.id.edit_password, "field 'editPassword'");
    view = finder.findRequiredView(source, R.id.edit_confirm_password, "field 'editConfirmPassword'");
    target.editConfirmPassword = finder.castView(view, R.id.edit_confirm_password, "field 'editConfirmPassword'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    // Clearing all four releases the views of the destroyed layout.
    target.layoutPassword = null;
    target.layoutConfirmPassword = null;
    target.editPassword = null;
    target.editConfirmPassword = null;
  }
}

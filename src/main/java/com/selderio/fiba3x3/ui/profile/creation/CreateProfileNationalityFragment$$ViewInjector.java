/*
 * Binds CreateProfileNationalityFragment's nationality and hometown edit fields to the inflated
 * views after the parent injector's bindings, and clears both on reset.
 */
package com.selderio.fiba3x3.ui.profile.creation;

import android.view.View;

import butterknife.ButterKnife;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.ui.helpers.FibaFragment$$ViewInjector;

/**
 * Generated class from Butter Knife. Do not modify!
 */
public class CreateProfileNationalityFragment$$ViewInjector<T extends CreateProfileNationalityFragment> extends FibaFragment$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    // A missing id makes findRequiredView fail with the quoted field description; castView gives
    // each field its EditText type.
    view = finder.findRequiredView(source, R.id.edit_nationality, "field 'editNationality'");
    target.editNationality = finder.castView(view, R.id.edit_nationality, "field 'editNationality'");
    view = finder.findRequiredView(source, R.id.edit_hometown, "field 'editHometown'");
    target.editHometown = finder.castView(view, R.id.edit_hometown, "field 'editHometown'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.editNationality = null;
    target.editHometown = null;
  }
}

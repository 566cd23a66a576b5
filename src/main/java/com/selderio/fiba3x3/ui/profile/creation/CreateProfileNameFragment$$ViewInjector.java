/*
 * Binds CreateProfileNameFragment's two input layouts and two edit fields to views in its inflated
 * layout, and clears them on reset; the parent injector handles the inherited fields.
 */
package com.selderio.fiba3x3.ui.profile.creation;

import android.view.View;

import butterknife.ButterKnife;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.ui.helpers.FibaFragment$$ViewInjector;

/**
 * Generated class from Butter Knife. Do not modify!
 */
public class CreateProfileNameFragment$$ViewInjector<T extends CreateProfileNameFragment> extends FibaFragment$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // Parent bindings run first so inherited fields are set before this class's own.
    super.inject(finder, target, source);

    View view;
    // findRequiredView fails with the quoted field description if the id is missing from the
    // layout, and castView converts the found View to the field's declared type.
    view = finder.findRequiredView(source, R.id.layout_first_name, "field 'layoutFirstName'");
    target.layoutFirstName = finder.castView(view, R.id.layout_first_name, "field 'layoutFirstName'");
    view = finder.findRequiredView(source, R.id.layout_last_name, "field 'layoutLastName'");
    target.layoutLastName = finder.castView(view, R.id.layout_last_name, "field 'layoutLastName'");
    view = finder.findRequiredView(source, R.id.edit_first_name, "field 'editFirstName'");
    target.editFirstName = finder.castView(view, R.id.edit_first_name, "field 'editFirstName'");
    view = finder.findRequiredView(source, R.id.edit_last_name, "field 'editLastName'");
    target.editLastName = finder.castView(view, R.id.edit_last_name, "field 'editLastName'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    // Nulling the fields drops references to the destroyed view hierarchy.
    target.layoutFirstName = null;
    target.layoutLastName = null;
    target.editFirstName = null;
    target.editLastName = null;
  }
}

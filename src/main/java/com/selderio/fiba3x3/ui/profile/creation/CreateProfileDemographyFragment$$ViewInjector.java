/*
 * Binds the demography step's date-of-birth layout, its edit text and the gender spinner to the
 * fragment after the superclass injector runs. Each required lookup fails with the quoted field
 * name when the id is absent, and castView casts the view to the field's type. reset nulls the
 * three references after the superclass reset.
 */
package com.selderio.fiba3x3.ui.profile.creation;

import butterknife.ButterKnife;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.ui.helpers.FibaFragment$$ViewInjector;

public class CreateProfileDemographyFragment$$ViewInjector<T extends CreateProfileDemographyFragment> extends FibaFragment$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    super.inject(finder, target, source);
    target.layoutDateOfBirth = finder.castView(finder.findRequiredView(source, R.id.layout_date_of_birth, "field 'layoutDateOfBirth'"), R.id.layout_date_of_birth, "field 'layoutDateOfBirth'");
    target.editDateOfBirth = finder.castView(finder.findRequiredView(source, R.id.edit_date_of_birth, "field 'editDateOfBirth'"), R.id.edit_date_of_birth, "field 'editDateOfBirth'");
    target.spinnerGender = finder.castView(finder.findRequiredView(source, R.id.spinner_gender, "field 'spinnerGender'"), R.id.spinner_gender, "field 'spinnerGender'");
  }

  @Override public void reset(T target) {
    super.reset(target);
    target.layoutDateOfBirth = null;
    target.editDateOfBirth = null;
    target.spinnerGender = null;
  }
}

/*
 * Binds the gender filter's label, radio group and its three option buttons onto a
 * GenderSearchController from a source view, and nulls them on reset.
 */
package com.selderio.fiba3x3.ui.events.search;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selderio.fiba3x3.R;

public class GenderSearchController$$ViewInjector<T extends GenderSearchController> implements ButterKnife.Injector<T> {
  /**
   * Each id is required: a missing view fails with the quoted field name, and a found one is cast
   * to the field's type. The controller's constructor runs this through ButterKnife.inject before
   * touching any of these fields.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.filter_gender_label, "field 'genderLabel'");
    target.genderLabel = finder.castView(view, R.id.filter_gender_label, "field 'genderLabel'");
    view = finder.findRequiredView(source, R.id.filter_gender_group, "field 'radioGroup'");
    target.radioGroup = finder.castView(view, R.id.filter_gender_group, "field 'radioGroup'");
    view = finder.findRequiredView(source, R.id.all_gender_filter_option, "field 'allGenderButton'");
    target.allGenderButton = finder.castView(view, R.id.all_gender_filter_option, "field 'allGenderButton'");
    view = finder.findRequiredView(source, R.id.male_gender_filter_option, "field 'maleButton'");
    target.maleButton = finder.castView(view, R.id.male_gender_filter_option, "field 'maleButton'");
    view = finder.findRequiredView(source, R.id.female_gender_filter_option, "field 'femaleButton'");
    target.femaleButton = finder.castView(view, R.id.female_gender_filter_option, "field 'femaleButton'");
  }

  /**
   * Drops all five view references.
   */
  @Override public void reset(T target) {
    target.genderLabel = null;
    target.radioGroup = null;
    target.allGenderButton = null;
    target.maleButton = null;
    target.femaleButton = null;
  }
}

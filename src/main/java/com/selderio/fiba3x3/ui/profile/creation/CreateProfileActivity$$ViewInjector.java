/*
 * Binds the step counter text and the Back and Next buttons to the activity's fields once the
 * superclass injector has run. Each lookup goes through findRequiredView, which fails with the
 * quoted field name when the layout lacks that id.
 */
package com.selderio.fiba3x3.ui.profile.creation;

import butterknife.ButterKnife;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.ui.ActivityWithToolbar$$ViewInjector;

public class CreateProfileActivity$$ViewInjector<T extends CreateProfileActivity> extends ActivityWithToolbar$$ViewInjector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    super.inject(finder, target, source);
    target.tvStep = finder.castView(finder.findRequiredView(source, R.id.step, "field 'tvStep'"), R.id.step, "field 'tvStep'");
    target.btnBack = finder.castView(finder.findRequiredView(source, R.id.btn_back, "field 'btnBack'"), R.id.btn_back, "field 'btnBack'");
    target.btnNext = finder.castView(finder.findRequiredView(source, R.id.btn_next, "field 'btnNext'"), R.id.btn_next, "field 'btnNext'");
  }

  /**
   * Clears the three references after the superclass reset, so the activity no longer holds these
   * views.
   */
  @Override public void reset(T target) {
    super.reset(target);
    target.tvStep = null;
    target.btnBack = null;
    target.btnNext = null;
  }
}

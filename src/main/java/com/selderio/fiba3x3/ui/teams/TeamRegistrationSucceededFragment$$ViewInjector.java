/*
 * Connects the fragment's label and OK button fields to the succeeded_label and btn_ok views,
 * after the parent injector has bound its own fields. A missing id makes findRequiredView fail,
 * naming the field. reset runs the parent reset first, then clears these two references.
 */
package com.selderio.fiba3x3.ui.teams;

import android.view.View;

import butterknife.ButterKnife.Finder;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.ui.helpers.FibaFragment$$ViewInjector;

public class TeamRegistrationSucceededFragment$$ViewInjector<T extends com.selderio.fiba3x3.ui.teams.TeamRegistrationSucceededFragment> extends FibaFragment$$ViewInjector<T> {
  @Override public void inject(Finder finder, final T target, Object source) {
    // Parent fields are bound first, so this class only handles the fields its fragment adds.
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.succeeded_label, "field 'tvSucceeded'");
    target.tvSucceeded = finder.castView(view, R.id.succeeded_label, "field 'tvSucceeded'");
    view = finder.findRequiredView(source, R.id.btn_ok, "field 'btnOk'");
    target.btnOk = finder.castView(view, R.id.btn_ok, "field 'btnOk'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.tvSucceeded = null;
    target.btnOk = null;
  }
}

/*
 * Fills AboutView's three package-private view fields from the inflated hierarchy when
 * ButterKnife.inject runs, and nulls them again in reset. Each lookup is required, so a missing id
 * or a view of the wrong type makes the finder throw, with the quoted field name in its message.
 */
package com.selderio.fiba3x3.ui.views;

import android.view.View;

import butterknife.ButterKnife;

import com.selderio.fiba3x3.R;

public class AboutView$$ViewInjector<T extends AboutView> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.subheader, "field 'tvSubheader'");
    target.tvSubheader = finder.castView(view, R.id.subheader, "field 'tvSubheader'");
    view = finder.findRequiredView(source, R.id.description, "field 'tvDescription'");
    target.tvDescription = finder.castView(view, R.id.description, "field 'tvDescription'");
    view = finder.findRequiredView(source, R.id.website, "field 'btnWebsite'");
    target.btnWebsite = finder.castView(view, R.id.website, "field 'btnWebsite'");
  }

  @Override public void reset(T target) {
    target.tvSubheader = null;
    target.tvDescription = null;
    target.btnWebsite = null;
  }
}

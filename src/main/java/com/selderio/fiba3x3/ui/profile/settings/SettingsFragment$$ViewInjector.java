/*
 * Binds the settings fragment's required layout view on top of whatever the parent fragment
 * injector binds, and clears that field again on reset, so the fragment's layout field is only
 * usable between inject and reset.
 */
package com.selderio.fiba3x3.ui.profile.settings;

import android.view.View;

import butterknife.ButterKnife;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.ui.helpers.FibaFragment$$ViewInjector;

public class SettingsFragment$$ViewInjector<T extends SettingsFragment> extends FibaFragment$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    // The parent bindings run first, so inherited fields are set before this class adds its own;
    // reset mirrors the same order.
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.layout, "field 'layout'");
    target.layout = finder.castView(view, R.id.layout, "field 'layout'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.layout = null;
  }
}

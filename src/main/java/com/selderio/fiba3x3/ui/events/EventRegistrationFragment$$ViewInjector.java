/*
 * Binds the registration fragment's WebView by its required resource id, after the FibaFragment
 * parent binding, and nulls it on reset so the fragment drops the reference.
 */
package com.selderio.fiba3x3.ui.events;

import android.view.View;

import com.selderio.fiba3x3.R;

public class EventRegistrationFragment$$ViewInjector<T extends com.selderio.fiba3x3.ui.events.EventRegistrationFragment> extends com.selderio.fiba3x3.ui.helpers.FibaFragment$$ViewInjector<T> {

  @Override public void inject(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.web_view_registration, "field 'webView'");
    target.webView = finder.castView(view, R.id.web_view_registration, "field 'webView'");
  }

  @Override public void reset(T target) {
    super.reset(target);

    target.webView = null;
  }
}

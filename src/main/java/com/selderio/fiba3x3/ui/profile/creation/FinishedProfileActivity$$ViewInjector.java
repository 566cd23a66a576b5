/*
 * Binds FinishedProfileActivity's welcome and success texts and close button to views in the
 * activity's content, and clears them on reset; unlike the fragment injectors it has no parent
 * injector to call.
 */
package com.selderio.fiba3x3.ui.profile.creation;

import android.view.View;

import butterknife.ButterKnife;

import com.selderio.fiba3x3.R;

/**
 * Generated class from Butter Knife. Do not modify!
 */
public class FinishedProfileActivity$$ViewInjector<T extends FinishedProfileActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {

    View view;
    // findRequiredView fails with the quoted field description if the id is missing.
    view = finder.findRequiredView(source, R.id.text_welcome, "field 'tvWelcome'");
    target.tvWelcome = finder.castView(view, R.id.text_welcome, "field 'tvWelcome'");
    view = finder.findRequiredView(source, R.id.text_success, "field 'tvSuccess'");
    target.tvSuccess = finder.castView(view, R.id.text_success, "field 'tvSuccess'");
    view = finder.findRequiredView(source, R.id.btn_close, "field 'btnClose'");
    target.btnClose = finder.castView(view, R.id.btn_close, "field 'btnClose'");
  }

  @Override public void reset(T target) {
    target.tvWelcome = null;
    target.tvSuccess = null;
    target.btnClose = null;
  }
}

/*
 * Binds the login fragment's view fields to views found by id in its inflated layout, and clears
 * them again when the views are released. The parent injector handles fields declared further up
 * the fragment hierarchy, so both methods call super before touching this class's own fields.
 */
package com.selderio.fiba3x3.ui.profile.login;

import butterknife.ButterKnife;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.ui.helpers.FibaFragment$$ViewInjector;

public class LoginFragment$$ViewInjector<T extends LoginFragment> extends FibaFragment$$ViewInjector<T> {
  /**
   * Every lookup here is required, so findRequiredView fails with the quoted field description if
   * an id is absent from the layout. castView then converts each view to the declared type of its
   * field.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);
    target.usernameLabel = finder.castView(finder.findRequiredView(source, R.id.username_label, "field 'usernameLabel'"), R.id.username_label, "field 'usernameLabel'");
    target.passwordLabel = finder.castView(finder.findRequiredView(source, R.id.password_label, "field 'passwordLabel'"), R.id.password_label, "field 'passwordLabel'");
    target.usernameField = finder.castView(finder.findRequiredView(source, R.id.username, "field 'usernameField'"), R.id.username, "field 'usernameField'");
    target.passwordField = finder.castView(finder.findRequiredView(source, R.id.password, "field 'passwordField'"), R.id.password, "field 'passwordField'");
    target.btnLogin = finder.castView(finder.findRequiredView(source, R.id.btn_login, "field 'btnLogin'"), R.id.btn_login, "field 'btnLogin'");
    target.btnForgotPassword = finder.castView(finder.findRequiredView(source, R.id.btn_forgot_password, "field 'btnForgotPassword'"), R.id.btn_forgot_password, "field 'btnForgotPassword'");
    target.btnLegal = finder.castView(finder.findRequiredView(source, R.id.btn_legal, "field 'btnLegal'"), R.id.btn_legal, "field 'btnLegal'");
    target.progressOverlay = finder.castView(finder.findRequiredView(source, R.id.progress_overlay, "field 'progressOverlay'"), R.id.progress_overlay, "field 'progressOverlay'");
  }

  /**
   * Nulling every bound field drops the references to the old views, so any code that reads these
   * fields after a reset must expect null.
   */
  @Override public void reset(T target) {
    super.reset(target);
    target.usernameLabel = null;
    target.passwordLabel = null;
    target.usernameField = null;
    target.passwordField = null;
    target.btnLogin = null;
    target.btnForgotPassword = null;
    target.btnLegal = null;
    target.progressOverlay = null;
  }
}

/*
 * Runs the login form: it prefills the last username, checks the input, sends the credentials and,
 * on success, stores the session and opens the user's own player profile. Views are bound in
 * onCreateView before styling and listener setup, so every helper assumes the bound fields are
 * set. Each login attempt installs a fresh cookie manager, calls the API, shows the progress
 * overlay while the request runs, and turns a failure into an error on a form field. The
 * forgot-password and legal buttons fetch a set of site links from a shared repository and open
 * the chosen one in a viewing app.
 */
package com.selderio.fiba3x3.ui.profile.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.analytics.AnalyticsTracker;
import com.selderio.fiba3x3.auth.PlanetUrlsRepository;
import com.selderio.fiba3x3.auth.SessionManager;
import com.selderio.fiba3x3.model.LoginResponse;
import com.selderio.fiba3x3.model.PlanetUrls;
import com.selderio.fiba3x3.model.Response;
import com.selderio.fiba3x3.network.Fiba3x3Api;
import com.selderio.fiba3x3.ui.helpers.ErrorToastSubscriber;
import com.selderio.fiba3x3.ui.helpers.ToolbarFragment;
import com.selderio.fiba3x3.ui.helpers.TypefaceManager;
import com.selderio.fiba3x3.ui.players.PlayerActivity;
import com.selderio.fiba3x3.util.AndroidUtils;
import com.selderio.fiba3x3.util.rx.BaseSubscriber;

import java.net.CookieHandler;
import java.net.CookieManager;

import retrofit.RetrofitError;

public class LoginFragment extends ToolbarFragment {

    /**
     * Log tag used by the success log line and passed to every subscriber below.
     */
    private static String TAG = LoginFragment.class.getName();

    @InjectView(R.id.username_label)
    TextView usernameLabel;

    @InjectView(R.id.password_label)
    TextView passwordLabel;

    @InjectView(R.id.username)
    EditText usernameField;

    @InjectView(R.id.password)
    EditText passwordField;

    @InjectView(R.id.btn_login)
    Button btnLogin;

    @InjectView(R.id.btn_forgot_password)
    Button btnForgotPassword;

    @InjectView(R.id.btn_legal)
    Button btnLegal;

    /**
     * Covers the form while a login request runs and is toggled only by showProgress.
     */
    @InjectView(R.id.progress_overlay)
    ViewGroup progressOverlay;

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        AnalyticsTracker.trackScreen("Log In");

        // Binding must come before the three setup calls, because each of them dereferences the
        // injected fields.
        ButterKnife.inject(this, view);

        styleForm();
        setupClickListeners();
        setupFormFields();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showTitleWithBack(getString(R.string.login));
    }

    private void styleForm() {
        TypefaceManager.getInstance().applyMediumTypeface(getActivity(),
                usernameLabel, usernameField, passwordLabel, passwordField);
    }

    private void setupClickListeners() {
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });

        btnForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.trackEvent("Login", "renewPassword", "");
                // Each tap fetches the links again, and onNext opens the forgotPassword URL with
                // ACTION_VIEW. Errors are left to BaseSubscriber.
                PlanetUrlsRepository.getInstance().getPlanetUrls()
                        .subscribe(new BaseSubscriber<PlanetUrls>(TAG) {
                            @Override
                            public void onNext(PlanetUrls planetUrls) {
                                openForgotPasswordPage(planetUrls);
                            }

                            public void openForgotPasswordPage(PlanetUrls planetUrls) {
                                getActivity().startActivity(
                                        new Intent(Intent.ACTION_VIEW, Uri.parse(planetUrls.forgotPassword)));
                            }
                        });
            }
        });

        btnLegal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog lists the entries of login_legal_array, and the tapped position
                // becomes the document index. Cancel only closes the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setItems(R.array.login_legal_array, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openLegalDocument(which);
                    }
                });
                builder.setNegativeButton(getString(R.string.cancel), null);
                builder.show();
            }
        });
    }

    /**
     * Index 0 opens the privacy policy, 1 the terms and conditions and 2 the software licence
     * agreement. Any other index, or a null or empty URL, opens nothing. The overlay shown first
     * is hidden on both the success path and the error path.
     */
    private void openLegalDocument(final int documentIndex) {
        showProgressOverlay();
        PlanetUrlsRepository.getInstance().getPlanetUrls()
                .subscribe(new BaseSubscriber<PlanetUrls>(TAG) {
                    @Override
                    public void onNext(PlanetUrls planetUrls) {
                        openPlanetUrl(planetUrls);
                    }

                    public void openPlanetUrl(PlanetUrls planetUrls) {
                        hideProgressOverlay();
                        if (planetUrls != null) {
                            String planetUrl = null;
                            switch (documentIndex) {
                                case 0:
                                    planetUrl = planetUrls.privacyPolicy;
                                    break;

                                case 1:
                                    planetUrl = planetUrls.termsAndConditions;
                                    break;

                                case 2:
                                    planetUrl = planetUrls.softwareLicenseAgreement;
                                    break;
                            }

                            if (!TextUtils.isEmpty(planetUrl)) {
                                getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(planetUrl)));
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgressOverlay();
                    }
                });
    }

    private void setupFormFields() {
        // Prefills the name saved by the last successful login, so the field stays blank on first
        // run.
        usernameField.setText(loadLastLoginName(getActivity()));

        passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // R.id.login is the custom IME action id checked for this field, and IME_NULL
                // arrives for the Enter key of a hardware keyboard. Returning true marks the event
                // as handled, while other actions fall through to default handling.
                if (id == R.id.login || id == EditorInfo.IME_NULL) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Errors from the previous attempt are cleared first. Only the username is trimmed, so "  ann
     * " logs in as "ann" while spaces around a password are sent as typed. The username is checked
     * before the password, so with both fields empty only the username error appears.
     */
    private void attemptLogin() {
        usernameField.setError(null);
        passwordField.setError(null);

        final String username = usernameField.getText().toString().trim();
        String password = passwordField.getText().toString();

        if (TextUtils.isEmpty(username)) {
            showFieldError(usernameField, R.string.login_error_missing_username);
        } else if (TextUtils.isEmpty(password)) {
            showFieldError(passwordField, R.string.login_error_missing_password);
        } else {

            // Collects the session cookies set by the login request
            final CookieManager cookieManager = new CookieManager();
            // The manager becomes the process-wide default before the request is made. Because a
            // new one is created for each attempt, the store passed to saveLogin holds no cookies
            // from earlier attempts.
            CookieHandler.setDefault(cookieManager);

            Fiba3x3Api.getInstance()
                    .logIn(username, password)
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnSubscribe(new rx.functions.Action0() {
                        @Override
                        public void call() {
                            AndroidUtils.hideKeyboard(getActivity(), passwordField);
                            showProgress(true);
                        }
                    })
                    .doOnEach(new rx.functions.Action1<rx.Notification<? super LoginResponse>>() {
                        @Override
                        public void call(rx.Notification<? super LoginResponse> notification) {
                            onLoginDone(notification);
                        }

                        public void onLoginDone(rx.Notification<? super LoginResponse> ignored) {
                            showProgress(false);
                        }
                    })
                    .subscribe(new ErrorToastSubscriber<LoginResponse>(TAG) {

                        @Override
                        public void onNext(LoginResponse loginResponse) {
                            handleLoginResponse(loginResponse);
                        }

                        public void handleLoginResponse(LoginResponse loginResponse) {
                            // A response that arrives but does not pass Response.succeeded gets
                            // the generic login_error, not the invalid-credentials message.
                            if (Response.succeeded(loginResponse)) {
                                trackLoginAttempt(true);
                                Log.i(TAG, String.format("Successful login for %s (playerId %s)",
                                        username, loginResponse.playerId));
                                // Stores this attempt's cookie store together with the username
                                // and the response.
                                SessionManager.getInstance().saveLogin(getActivity(), username,
                                        loginResponse, cookieManager.getCookieStore());
                                saveLastLoginName(getActivity(), username);

                                PlayerActivity.startOwnProfile(getActivity());
                                // Finishing removes the login screen, so pressing back from the
                                // profile does not return here.
                                getActivity().finish();
                            } else {
                                trackLoginAttempt(false);
                                showFieldError(passwordField, R.string.login_error);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            trackLoginAttempt(false);
                            // An HTTP 403 is shown as wrong credentials on the password field. A
                            // RetrofitError with no response, such as a network failure, or with
                            // any other status goes to the parent handler, as do all other errors.
                            if (e instanceof RetrofitError) {
                                retrofit.client.Response response = ((RetrofitError) e).getResponse();
                                if (response != null && response.getStatus() == 403) {
                                    showFieldError(passwordField, R.string.login_error_invalid_credentials);
                                    return;
                                }
                            }

                            super.onError(e);
                        }
                    });
        }
    }

    /**
     * Setting the error, focusing the field and opening the keyboard lets the user correct the
     * field right away.
     */
    private void showFieldError(EditText editText, int stringResourceId) {
        editText.setError(getString(stringResourceId));
        editText.requestFocus();
        AndroidUtils.showKeyboard(getActivity(), editText);
    }

    /**
     * Writes under the same key and default preferences that loadLastLoginName reads, and apply
     * saves the value asynchronously.
     */
    private static void saveLastLoginName(Context context, String name) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString("pref_last_login_name", name).apply();
    }

    private static String loadLastLoginName(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("pref_last_login_name", "");
    }

    private void showProgress(boolean visible) {
        progressOverlay.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Called once for each attempt that passes the field checks. A failure here covers network
     * errors as well as rejected credentials.
     */
    private void trackLoginAttempt(boolean succeeded) {
        AnalyticsTracker.trackEvent("Login", "loginAttempt", succeeded ? "success" : "fail");
    }
}

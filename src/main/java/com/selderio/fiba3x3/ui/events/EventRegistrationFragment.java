/*
 * Shows a registration page in a WebView. newInstance stores the page URL in the arguments, and
 * onCreate reads it back and keeps its host as the cookie domain. onCreateView binds the WebView,
 * configures it and then loads the URL. If the session has a token, it is set as a cookie for that
 * host before the page is requested, and JavaScript is enabled for the page.
 */
package com.selderio.fiba3x3.ui.events;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.auth.SessionManager;
import com.selderio.fiba3x3.ui.helpers.FibaFragment;

/**
 * Shows the event registration page in a web view.
 */
@SuppressLint("SetJavaScriptEnabled")
public class EventRegistrationFragment extends FibaFragment {

    private static final String TAG = EventRegistrationFragment.class.getSimpleName();
    private static final String EXTRA_PLAY_REGISTER_URL = "playRegisterUrl";

    private String cookieDomain;
    private String registerUrl;

    @InjectView(R.id.web_view_registration) WebView webView;

    public static Fragment newInstance(String registerUrl) {
        Fragment fragment = new EventRegistrationFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_PLAY_REGISTER_URL, registerUrl);
        fragment.setArguments(args);
        return fragment;
    }

    private void setupWebView() {
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        // The cookie is set before loadUrl runs in onCreateView, so the very first request already
        // carries it.
        setCookies();
        webView.getSettings().setJavaScriptEnabled(true);
    }

    @SuppressWarnings("deprecation")
    private void setCookies() {

        CookieManager cookieManager = CookieManager.getInstance();

        cookieManager.setAcceptCookie(true);
        String authToken = SessionManager.getInstance().getToken();

        // Without a token no cookie is set, and the page loads without one.
        if (authToken != null) {
            // pass the session token to the registration site
            String cookie =  String.format("%1$s=%2$s", "fiba_token", authToken);
            cookieManager.setCookie(cookieDomain, cookie);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerUrl = getArguments().getString(EXTRA_PLAY_REGISTER_URL);

        // Only the URL's host is kept, so the cookie applies to that host whatever the path or
        // query.
        cookieDomain = Uri.parse(registerUrl).getHost();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_event_registration, container, false);

        ButterKnife.inject(this, root);
        setupWebView();
        // setupWebView must run first so the client, the cookie and JavaScript are all in place
        // when loading starts.
        webView.loadUrl(registerUrl);
        return root;
    }
}

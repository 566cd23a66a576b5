/*
 * Keeps the context and the URL given at construction. On each click it parses the URL and starts
 * an ACTION_VIEW intent for it, and the system chooses the app that opens it.
 */
package com.selderio.fiba3x3.ui.helpers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the given website in the browser when the view is clicked.
 */
public class WebsiteClickListener implements View.OnClickListener {

    private final Context context;
    private final String url;

    public WebsiteClickListener(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public void onClick(View v) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}

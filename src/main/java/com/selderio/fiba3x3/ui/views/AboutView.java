/*
 * Compound view that inflates a layout holding a subheader, a description and a website button,
 * then lets callers fill each part. Visibility is the state the setters share:
 * setSubheaderIfNeeded reads the current visibility of the description and the button.
 * setDescription and bindWebsite must therefore run before it, or the subheader decision is based
 * on the previous content.
 */
package com.selderio.fiba3x3.ui.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.ui.helpers.WebsiteClickListener;
import com.selderio.fiba3x3.util.TextViewUtils;

/**
 * View displaying a subheader, description and website button.
 */
public class AboutView extends FrameLayout {

    @InjectView(R.id.subheader) TextView tvSubheader;
    @InjectView(R.id.description) TextView tvDescription;
    @InjectView(R.id.website) Button btnWebsite;

    public AboutView(Context context) {
        super(context);
        init();
    }

    public AboutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AboutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        View view = inflate(getContext(), R.layout.view_about, this);
        ButterKnife.inject(this, view);
    }

    /**
     * Shows the subheader only when something follows it. If both description and button are
     * INVISIBLE or GONE, the subheader is set to GONE and resourceId is never read.
     */
    public void setSubheaderIfNeeded(int resourceId) {
        if (tvDescription.getVisibility() == View.VISIBLE
                || btnWebsite.getVisibility() == View.VISIBLE) {
            setSubheader(getResources().getString(resourceId));
        } else {
            tvSubheader.setVisibility(View.GONE);
        }
    }

    public void setSubheader(int resourceId) {
        setSubheader(getResources().getString(resourceId));
    }

    public void setSubheader(String message) {
        TextViewUtils.setTextOrHide(tvSubheader, message);
    }

    public void setDescription(String description) {
        TextViewUtils.setTextOrHide(tvDescription, description);
    }

    public void setWebsiteFromResource(int buttonTextId, String websiteUrl) {
        bindWebsite(getResources().getString(buttonTextId), websiteUrl);
    }

    /**
     * An empty or null URL hides the button with GONE and clears its listener, so a view rebound
     * without a URL keeps no old link; buttonText is then ignored. For example,
     * bindWebsite("Site", "") leaves the button gone.
     */
    public void bindWebsite(String buttonText, String websiteUrl) {
        if (!TextUtils.isEmpty(websiteUrl)) {
            btnWebsite.setText(buttonText);
            btnWebsite.setOnClickListener(new WebsiteClickListener(getContext(), websiteUrl));
            btnWebsite.setVisibility(View.VISIBLE);
        } else {
            btnWebsite.setOnClickListener(null);
            btnWebsite.setVisibility(View.GONE);
        }
    }

}

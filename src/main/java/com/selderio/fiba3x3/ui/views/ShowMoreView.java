/*
 * Footer view with a button and a progress bar. A tap disables the button, shows the progress and
 * notifies the listener. The public setters let callers re-enable the button and hide the progress
 * again later.
 */
package com.selderio.fiba3x3.ui.views;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.selderio.fiba3x3.R;

public class ShowMoreView extends FrameLayout{

    public interface OnShowMoreListener {
        public void onShowMore();
    }

    @InjectView(R.id.btn_show_more)
    Button tvShowMore;

    @InjectView(R.id.progress)
    ProgressBar progress;

    public void setText(String text) {
        tvShowMore.setText(text);
    }

    public void setTextEnabled(boolean enabled) {
        tvShowMore.setEnabled(enabled);

    }

    public void setProgressVisible(boolean visible) {
        progress.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOnShowMoreListener(final OnShowMoreListener listener) {
        tvShowMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling first blocks repeat taps until setTextEnabled(true) is called. A null
                // listener still leaves the button disabled and the progress showing.
                setTextEnabled(false);
                setProgressVisible(true);
                if (listener != null) {
                    listener.onShowMore();
                }
            }
        });
    }

    public ShowMoreView(Context context) {
        super(context);
        // Fields are bound from the inflated layout inside the constructor, so the setters can be
        // used as soon as construction returns.
        ButterKnife.inject(this, inflate(getContext(), R.layout.view_show_more, this));
    }

}

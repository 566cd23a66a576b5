/*
 * Placeholder view whose single text comes from the emptyText XML attribute at construction and
 * can be replaced later with setText. Every constructor routes through applyAttributes, which
 * inflates, injects and then reads the attribute.
 */
package com.selderio.fiba3x3.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.selderio.fiba3x3.R;

public class EmptyView extends FrameLayout {

    @InjectView(R.id.text_empty) TextView tvEmpty;

    public EmptyView(Context context) {
        super(context);
        // With null attrs, getString yields null unless the theme supplies emptyText, and
        // TextView.setText(null) shows empty text.
        applyAttributes(null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(attrs);
    }

    /**
     * Lint's API check is silenced for the four-argument FrameLayout constructor, which exists
     * only from API 21.
     */
    @SuppressLint("NewApi")
    public EmptyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyAttributes(attrs);
    }


    /**
     * Inflate and inject must come first, because setText writes to tvEmpty, which is null until
     * injection. recycle in finally runs even if setText throws.
     */
    private void applyAttributes(AttributeSet attrs) {
        View view = inflate(getContext(), R.layout.view_empty, this);
        ButterKnife.inject(this, view);

        TypedArray array = getContext().getTheme().obtainStyledAttributes(attrs,
                R.styleable.EmptyView, 0, 0);
        try {
            setText(array.getString(R.styleable.EmptyView_emptyText));
        } finally {
            array.recycle();
        }
    }

    /**
     * Needs tvEmpty injected, so it only works once applyAttributes has run; null text shows as
     * empty.
     */
    public void setText(String text) {
        tvEmpty.setText(text);
    }

}

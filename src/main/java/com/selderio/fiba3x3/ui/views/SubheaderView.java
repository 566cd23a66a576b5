/*
 * Text view styled as a section subheader. Every constructor runs the same setup: padding,
 * single-line end ellipsizing, all caps and a body text appearance. It then applies the accent
 * colour unless the XML attribute turns it off, and finally a medium typeface.
 */
package com.selderio.fiba3x3.ui.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.ui.helpers.TypefaceManager;
import com.selderio.fiba3x3.util.TextViewUtils;

public class SubheaderView extends TextView {

    public SubheaderView(Context context) {
        super(context);
        initAttributes(null);
    }

    public SubheaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public SubheaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    @SuppressLint("NewApi")
    public SubheaderView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        Resources res = getResources();
        int padding = res.getDimensionPixelSize(R.dimen.subheader_padding);
        setPadding(padding, padding, padding, padding);
        setEllipsize(TextUtils.TruncateAt.END);
        setSingleLine(true);
        setAllCaps(true);
        // The text appearance is set before the colour, so the accent colour applied below
        // overrides the appearance's own text colour.
        TextViewUtils.setTextAppearanceCompat(getContext(), this, R.style.TextAppearance_AppCompat_Body1);
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs,
                R.styleable.SubheaderView,
                0, 0);
        try {
            // subheaderAccent switches the accent text colour on (default) or off
            boolean accent = a.getBoolean(R.styleable.SubheaderView_subheaderAccent, true);
            if (accent) {
                setTextColor(android.support.v4.content.ContextCompat.getColor(getContext(), R.color.accent));
            }
        } finally {
            // Recycling in finally releases the TypedArray even if reading the attribute throws.
            a.recycle();
        }
        // Applied last so this typeface replaces any typeface that the text appearance above may
        // have set.
        TypefaceManager.getInstance().applyMediumTypeface(getContext(), this);
    }

}

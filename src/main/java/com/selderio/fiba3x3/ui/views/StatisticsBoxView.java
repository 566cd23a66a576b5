/*
 * Small box that shows a title over a value. Each constructor inflates the same layout, binds both
 * text views and gives the value text a medium typeface. After that, setTitle and setValue only
 * replace the texts.
 */
package com.selderio.fiba3x3.ui.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.ui.helpers.TypefaceManager;

public class StatisticsBoxView extends FrameLayout {

    @InjectView(R.id.title)
    TextView tvTitle;

    @InjectView(R.id.value)
    TextView tvValue;

    public StatisticsBoxView(Context context) {
        super(context);
        init();
    }

    public StatisticsBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StatisticsBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * This constructor can only be called on API 21 and later, where FrameLayout has the
     * four-argument form.
     */
    @TargetApi(21)
    public StatisticsBoxView(Context context, AttributeSet attrs, int defStyleAttr,
                             int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        View root = inflate(getContext(), R.layout.view_statistics_box, this);
        ButterKnife.inject(this, root);
        // The typeface is applied after binding because tvValue stays null until
        // ButterKnife.inject has run.
        TypefaceManager.getInstance().applyMediumTypeface(getContext(), tvValue);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setValue(String value) {
        tvValue.setText(value);
    }

}

/*
 * Two-by-two grid of statistic boxes under a subheader. The public setters turn a title resource
 * or string, and an integer or a preformatted value, into text. updateBox then picks the box by
 * position and writes both texts into it. Every constructor inflates the layout and binds the five
 * child views before any setter can run.
 */
package com.selderio.fiba3x3.ui.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.util.FormatUtils;

public class StatisticsView extends FrameLayout {

    /**
     * Selects one of the four boxes in updateBox; each constant maps to exactly one bound child
     * view.
     */
    public enum BoxPosition {
        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT
    }

    @InjectView(R.id.subheader)
    TextView tvSubheader;

    @InjectView(R.id.box_top_left)
    StatisticsBoxView boxTopLeft;

    @InjectView(R.id.box_top_right)
    StatisticsBoxView boxTopRight;

    @InjectView(R.id.box_bottom_left)
    StatisticsBoxView boxBottomLeft;

    @InjectView(R.id.box_bottom_right)
    StatisticsBoxView boxBottomRight;

    public StatisticsView(Context context) {
        super(context);
        init();
    }

    public StatisticsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StatisticsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public StatisticsView(Context context, AttributeSet attrs, int defStyleAttr,
                          int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        View root = inflate(getContext(), R.layout.view_statistics, this);
        ButterKnife.inject(this, root);
    }

    public void setSubheader(String text) {
        tvSubheader.setText(text);
    }

    /**
     * A null value stays null instead of being formatted, so the box shows the fallback text. For
     * example, setStatistic(id, null, TOP_LEFT) shows the not-available string under the resolved
     * title.
     */
    public void setStatistic(int titleResId, Integer value, BoxPosition position) {
        setStatisticTitleRes(titleResId, value != null ? FormatUtils.formatInteger(value) : null,
                position);
    }

    /**
     * valueText is shown as given unless it is empty. titleResId must name a string resource, or
     * getString throws.
     */
    public void setStatisticTitleRes(int titleResId, String valueText, BoxPosition position) {
        updateBox(getContext().getString(titleResId), valueText, position);
    }

    public void setStatisticNumber(String title, Integer value, BoxPosition position) {
        updateBox(title, value != null ? FormatUtils.formatInteger(value) : null, position);
    }

    private void updateBox(String title, String value, BoxPosition position) {
        // A null position throws here, because a switch on an enum reads its ordinal.
        switch (position) {
            case TOP_LEFT:
                boxTopLeft.setTitle(title);
                boxTopLeft.setValue(value);
                // setBoxValue overwrites the text that was just set, so the box ends up showing
                // the fallback whenever value is empty.
                setBoxValue(boxTopLeft, value);
                break;
            case TOP_RIGHT:
                boxTopRight.setTitle(title);
                boxTopRight.setValue(value);
                setBoxValue(boxTopRight, value);
                break;
            case BOTTOM_LEFT:
                boxBottomLeft.setTitle(title);
                boxBottomLeft.setValue(value);
                setBoxValue(boxBottomLeft, value);
                break;
            case BOTTOM_RIGHT:
                boxBottomRight.setTitle(title);
                setBoxValue(boxBottomRight, value);
                break;
        }
    }

    // Falls back to a "not available" text when the value is empty
    private void setBoxValue(StatisticsBoxView box, String value) {
        box.setValue(TextUtils.isEmpty(value) ? getContext().getString(R.string.value_not_available) : value);
    }

}

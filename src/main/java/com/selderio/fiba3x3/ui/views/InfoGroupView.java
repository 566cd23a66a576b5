/*
 * Builds a labelled list of name/value rows under a subheader. init inflates view_group, binds the
 * subheader and the row container, and keeps a LayoutInflater for later rows. Every add method
 * ends in addInfoRow, which drops a row whose value is empty. Otherwise it inflates view_info,
 * fills the two text views and appends the row. setSubheaderIfNeeded checks the rows already
 * present, so it must be called after they are added. clearInfo removes the rows but leaves the
 * subheader as it is.
 */
package com.selderio.fiba3x3.ui.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.ui.helpers.TypefaceManager;
import com.selderio.fiba3x3.util.TextViewUtils;

/**
 * Container for view_info rows. Set a subheader using {@link #setSubheader(int)} or {@link #setSubheader(String)}.
 * Add rows using any of {@link #addInfo(int, String)}, {@link #addInfoPair(int, int, String, String)},
 * {@link #addInfoRow(String, String)}, {@link #addCombinedInfoRow(String, String, String, String)},
 * {@link #addInfoRows(String, String...)}, or {@link #addInfoRowsRes(int, String...)}.
 */
public class InfoGroupView extends FrameLayout {

    /**
     * Set once in init and used by getInfoView for every row.
     */
    private LayoutInflater inflater;

    @InjectView(R.id.subheader) TextView tvSubheader;
    @InjectView(R.id.layout) LinearLayout layout;

    public InfoGroupView(Context context) {
        super(context);
        init();
    }

    public InfoGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InfoGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        ButterKnife.inject(this, inflate(getContext(), R.layout.view_group, this));
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setSubheaderIfNeeded(int resId) {
        // This counts only rows that were actually added. For example, after two addInfoRow calls
        // whose values were both empty the count is 0, so the subheader is hidden with GONE and
        // takes no space.
        if (layout.getChildCount() == 0) {
            tvSubheader.setVisibility(GONE);
        } else {
            setSubheader(getResources().getString(resId));
        }
    }

    public void setSubheader(int resId) {
        setSubheader(getResources().getString(resId));
    }

    public void setSubheader(String subheader) {
        TextViewUtils.setTextOrHide(tvSubheader, subheader);
    }

    public void addInfo(int infoNameResId, String infoValue) {
        addInfoRow(getResources().getString(infoNameResId), infoValue);
    }

    public void addInfoRow(String infoName, String infoValue) {
        // Null or empty values add no row at all, which is what lets setSubheaderIfNeeded detect
        // an empty group. A null infoName is accepted and simply shows no label.
        if (TextUtils.isEmpty(infoValue))
            return;

        View info = getInfoView();

        TextView tvInfoName = (TextView) info.findViewById(R.id.info_name);
        TextView tvInfoValue = (TextView) info.findViewById(R.id.info_value);
        // Only the name gets the medium typeface; the value keeps the typeface from the layout.
        TypefaceManager.getInstance().applyMediumTypeface(getContext(), tvInfoName);

        tvInfoName.setText(infoName);
        tvInfoValue.setText(infoValue);

        layout.addView(info);
    }

    public void addInfoRowsRes(int infoNameResId, String... infoValues) {
        addInfoRows(getResources().getString(infoNameResId), infoValues);
    }

    public void addInfoRows(String infoName, String... infoValues) {
        for (int i = 0; i < infoValues.length; i++) {
            // Only the first value carries the name, and later values get a null name. Example:
            // addInfoRows("Phone", "", "123") gives a single row with no name and value 123. The
            // empty first value is skipped, and the name is lost with it.
            addInfoRow(i == 0 ? infoName : null, infoValues[i]);
        }
    }

    public void addInfoPair(int infoNameResId1, int infoNameResId2, String infoValue1, String infoValue2) {
        addCombinedInfoRow(getResources().getString(infoNameResId1), getResources().getString(infoNameResId2), infoValue1, infoValue2);
    }

    public void addCombinedInfoRow(String infoName1, String infoName2, String infoValue1, String infoValue2) {
        // When both values are present, for example names Height and Weight with values 190 and
        // 90, one row reads "Height / Weight" and "190 / 90". With only one value present, that
        // value is shown with its own name. With neither, nothing is added.
        if (!TextUtils.isEmpty(infoValue1) && !TextUtils.isEmpty(infoValue2)) {
            addInfoRow(String.format("%s / %s", infoName1, infoName2),
                       String.format("%s / %s", infoValue1, infoValue2));
        } else if (!TextUtils.isEmpty(infoValue1)) {
            addInfoRow(infoName1, infoValue1);
        } else if (!TextUtils.isEmpty(infoValue2)) {
            addInfoRow(infoName2, infoValue2);
        }
    }

    public void clearInfo() {
        layout.removeAllViews();
    }

    private View getInfoView() {
        // attachToRoot is false, so layout supplies LinearLayout params but does not add the row;
        // addInfoRow adds it explicitly.
        return inflater.inflate(R.layout.view_info, layout, false);
    }
}

/*
 * Panel showing a category's name, its colour level and one info row whose label and value depend
 * on the bind method: price for bindCategory, seeding for bindCategorySeeding. Both methods go
 * through bindCategoryHeader for name and level, then overwrite the info label and value. The
 * secondary info row only gets its label typeface here; nothing writes its text or visibility. A
 * null category leaves the view unchanged.
 */
package com.selderio.fiba3x3.ui.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.model.Category;
import com.selderio.fiba3x3.model.CategoryColor;
import com.selderio.fiba3x3.ui.helpers.TypefaceManager;
import com.selderio.fiba3x3.util.DateFormatter;
import com.selderio.fiba3x3.util.TextViewUtils;

public class CategoryView extends FrameLayout {

    @InjectView(R.id.category_name_layout) LinearLayout layoutName;
    @InjectView(R.id.category_name_label) TextView labelName;
    @InjectView(R.id.category_name) TextView tvName;
    @InjectView(R.id.category_level_layout) LinearLayout layoutLevel;
    @InjectView(R.id.category_level_label) TextView labelLevel;
    @InjectView(R.id.category_level) ImageView imageLevel;
    @InjectView(R.id.category_info_layout) LinearLayout layoutInfo;
    @InjectView(R.id.category_info_label) TextView labelInfo;
    @InjectView(R.id.category_info) TextView tvInfo;
    @InjectView(R.id.secondary_info_layout) LinearLayout layoutSecondaryInfo;
    @InjectView(R.id.secondary_info_label) TextView labelSecondaryInfo;
    @InjectView(R.id.secondary_info) TextView tvSecondaryInfo;

    public CategoryView(Context context) {
        super(context);
        init();
    }

    public CategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CategoryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The four-argument FrameLayout constructor is only available from API 21.
     */
    @TargetApi(21)
    public CategoryView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void bindCategory(Category category) {
        if (category != null) {
            bindCategoryHeader(category);
            labelInfo.setText(getResources().getString(R.string.category_price));
            TextViewUtils.setTextOrHideGroup(layoutInfo, tvInfo,
                    category.getFormattedPrice(getContext()));
        }
    }

    /**
     * seeding is passed on unchecked, null included, to DateFormatter.withOrdinalSuffix, whose
     * result is what setTextOrHideGroup receives for the info row.
     */
    public void bindCategorySeeding(Category category, Integer seeding) {
        if (category != null) {
            bindCategoryHeader(category);
            labelInfo.setText(getResources().getString(R.string.category_seeding));
            TextViewUtils.setTextOrHideGroup(layoutInfo, tvInfo, DateFormatter.withOrdinalSuffix(seeding));
        }
    }

    /**
     * Covers only name and level; each caller writes the info row afterwards.
     */
    private void bindCategoryHeader(Category category) {
        setNameAndLevel(category.name, category.categoryColor);

    }

    /**
     * inject must follow inflate and precede initFonts, which dereferences the four injected
     * labels.
     */
    private void init() {
        View view = inflate(getContext(), R.layout.view_category, this);
        ButterKnife.inject(this, view);
        initFonts();
    }

    /**
     * A missing colour uses GONE here, so the level row collapses and takes no space. A present
     * colour sets the image before the row is made VISIBLE.
     */
    private void setNameAndLevel(String text, CategoryColor categoryColor) {
        TextViewUtils.setTextOrHideGroup(layoutName, tvName, text);
        if (categoryColor != null) {
            CategoryColor.showInImageView(categoryColor, CategoryColor.ImageVersion.POSITIVE_SMALL, imageLevel);
            layoutLevel.setVisibility(VISIBLE);
        } else {
            layoutLevel.setVisibility(GONE);
        }
    }

    private void initFonts() {
        TypefaceManager.getInstance().applyMediumTypeface(getContext(),
                labelName, labelLevel, labelInfo, labelSecondaryInfo);
    }

}

/*
 * Binds CategoryView's twelve fields to their ids and nulls them in reset. They form four rows,
 * each made of a layout, a label and a value, with an ImageView as the value of the level row.
 * ButterKnife.inject in CategoryView.init drives it after the view_category layout is inflated.
 */
package com.selderio.fiba3x3.ui.views;

import android.view.View;

import butterknife.ButterKnife;

import com.selderio.fiba3x3.R;

public class CategoryView$$ViewInjector<T extends CategoryView> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView throws when an id is absent from source. castView throws when the found view
   * does not match the field type; for example, category_level must be an ImageView and each
   * *_layout id a LinearLayout. The quoted field names appear only in those messages.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.category_name_layout, "field 'layoutName'");
    target.layoutName = finder.castView(view, R.id.category_name_layout, "field 'layoutName'");
    view = finder.findRequiredView(source, R.id.category_name_label, "field 'labelName'");
    target.labelName = finder.castView(view, R.id.category_name_label, "field 'labelName'");
    view = finder.findRequiredView(source, R.id.category_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.category_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.category_level_layout, "field 'layoutLevel'");
    target.layoutLevel = finder.castView(view, R.id.category_level_layout, "field 'layoutLevel'");
    view = finder.findRequiredView(source, R.id.category_level_label, "field 'labelLevel'");
    target.labelLevel = finder.castView(view, R.id.category_level_label, "field 'labelLevel'");
    view = finder.findRequiredView(source, R.id.category_level, "field 'imageLevel'");
    target.imageLevel = finder.castView(view, R.id.category_level, "field 'imageLevel'");
    view = finder.findRequiredView(source, R.id.category_info_layout, "field 'layoutInfo'");
    target.layoutInfo = finder.castView(view, R.id.category_info_layout, "field 'layoutInfo'");
    view = finder.findRequiredView(source, R.id.category_info_label, "field 'labelInfo'");
    target.labelInfo = finder.castView(view, R.id.category_info_label, "field 'labelInfo'");
    view = finder.findRequiredView(source, R.id.category_info, "field 'tvInfo'");
    target.tvInfo = finder.castView(view, R.id.category_info, "field 'tvInfo'");
    view = finder.findRequiredView(source, R.id.secondary_info_layout, "field 'layoutSecondaryInfo'");
    target.layoutSecondaryInfo = finder.castView(view, R.id.secondary_info_layout, "field 'layoutSecondaryInfo'");
    view = finder.findRequiredView(source, R.id.secondary_info_label, "field 'labelSecondaryInfo'");
    target.labelSecondaryInfo = finder.castView(view, R.id.secondary_info_label, "field 'labelSecondaryInfo'");
    view = finder.findRequiredView(source, R.id.secondary_info, "field 'tvSecondaryInfo'");
    target.tvSecondaryInfo = finder.castView(view, R.id.secondary_info, "field 'tvSecondaryInfo'");
  }

  /**
   * After reset every field is null, so bindCategory, bindCategorySeeding or initFonts on the
   * target would throw until it is injected again.
   */
  @Override public void reset(T target) {
    target.layoutName = null;
    target.labelName = null;
    target.tvName = null;
    target.layoutLevel = null;
    target.labelLevel = null;
    target.imageLevel = null;
    target.layoutInfo = null;
    target.labelInfo = null;
    target.tvInfo = null;
    target.layoutSecondaryInfo = null;
    target.labelSecondaryInfo = null;
    target.tvSecondaryInfo = null;
  }
}

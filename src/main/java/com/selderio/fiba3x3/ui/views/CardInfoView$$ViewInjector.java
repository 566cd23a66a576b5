/*
 * Binds CardInfoView's thirteen view fields to their ids in the inflated card layout: four layout,
 * title and value groups, plus an image in the second group. reset clears the same thirteen
 * fields. ButterKnife.inject in CardInfoView.init reaches it right after the layout is inflated
 * into the view, so every id is expected to be present by then.
 */
package com.selderio.fiba3x3.ui.views;

import android.view.View;

import butterknife.ButterKnife;

import com.selderio.fiba3x3.R;

public class CardInfoView$$ViewInjector<T extends CardInfoView> implements ButterKnife.Injector<T> {
  /**
   * Each id is looked up with findRequiredView, so any of the thirteen views missing from source
   * makes the finder throw instead of leaving a null field. castView then checks the view against
   * the field's declared type; for example, card_info_image_second must be an ImageView. The
   * quoted strings only name the field in those error messages.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.card_info_layout, "field 'layout'");
    target.layout = finder.castView(view, R.id.card_info_layout, "field 'layout'");
    view = finder.findRequiredView(source, R.id.card_info_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.card_info_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.card_info_value, "field 'tvValue'");
    target.tvValue = finder.castView(view, R.id.card_info_value, "field 'tvValue'");
    view = finder.findRequiredView(source, R.id.card_info_layout_second, "field 'layoutSecond'");
    target.layoutSecond = finder.castView(view, R.id.card_info_layout_second, "field 'layoutSecond'");
    view = finder.findRequiredView(source, R.id.card_info_title_second, "field 'tvTitleSecond'");
    target.tvTitleSecond = finder.castView(view, R.id.card_info_title_second, "field 'tvTitleSecond'");
    view = finder.findRequiredView(source, R.id.card_info_value_second, "field 'tvValueSecond'");
    target.tvValueSecond = finder.castView(view, R.id.card_info_value_second, "field 'tvValueSecond'");
    view = finder.findRequiredView(source, R.id.card_info_image_second, "field 'imageSecond'");
    target.imageSecond = finder.castView(view, R.id.card_info_image_second, "field 'imageSecond'");
    view = finder.findRequiredView(source, R.id.card_info_layout_third, "field 'layoutThird'");
    target.layoutThird = finder.castView(view, R.id.card_info_layout_third, "field 'layoutThird'");
    view = finder.findRequiredView(source, R.id.card_info_title_third, "field 'tvTitleThird'");
    target.tvTitleThird = finder.castView(view, R.id.card_info_title_third, "field 'tvTitleThird'");
    view = finder.findRequiredView(source, R.id.card_info_value_third, "field 'tvValueThird'");
    target.tvValueThird = finder.castView(view, R.id.card_info_value_third, "field 'tvValueThird'");
    view = finder.findRequiredView(source, R.id.card_info_layout_fourth, "field 'layoutFourth'");
    target.layoutFourth = finder.castView(view, R.id.card_info_layout_fourth, "field 'layoutFourth'");
    view = finder.findRequiredView(source, R.id.card_info_title_fourth, "field 'tvTitleFourth'");
    target.tvTitleFourth = finder.castView(view, R.id.card_info_title_fourth, "field 'tvTitleFourth'");
    view = finder.findRequiredView(source, R.id.card_info_value_fourth, "field 'tvValueFourth'");
    target.tvValueFourth = finder.castView(view, R.id.card_info_value_fourth, "field 'tvValueFourth'");
  }

  /**
   * Nulls every injected field so the target holds no references to the old views. Any
   * CardInfoView method that touches a field after this throws NullPointerException until inject
   * runs again.
   */
  @Override public void reset(T target) {
    target.layout = null;
    target.tvTitle = null;
    target.tvValue = null;
    target.layoutSecond = null;
    target.tvTitleSecond = null;
    target.tvValueSecond = null;
    target.imageSecond = null;
    target.layoutThird = null;
    target.tvTitleThird = null;
    target.tvValueThird = null;
    target.layoutFourth = null;
    target.tvTitleFourth = null;
    target.tvValueFourth = null;
  }
}

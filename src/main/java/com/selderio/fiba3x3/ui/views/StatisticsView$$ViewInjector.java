/*
 * Assigns a StatisticsView's subheader text view and its four statistic boxes. It looks up each id
 * in the source, casts the result to the field's type, and fails on any missing id. reset nulls
 * all five fields.
 */
package com.selderio.fiba3x3.ui.views;

import android.view.View;

import butterknife.ButterKnife;

import com.selderio.fiba3x3.R;

public class StatisticsView$$ViewInjector<T extends StatisticsView> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.subheader, "field 'tvSubheader'");
    target.tvSubheader = finder.castView(view, R.id.subheader, "field 'tvSubheader'");
    view = finder.findRequiredView(source, R.id.box_top_left, "field 'boxTopLeft'");
    // Each assignment casts to the field's declared type, so the layout element behind each box id
    // must be a StatisticsBoxView.
    target.boxTopLeft = finder.castView(view, R.id.box_top_left, "field 'boxTopLeft'");
    view = finder.findRequiredView(source, R.id.box_top_right, "field 'boxTopRight'");
    target.boxTopRight = finder.castView(view, R.id.box_top_right, "field 'boxTopRight'");
    view = finder.findRequiredView(source, R.id.box_bottom_left, "field 'boxBottomLeft'");
    target.boxBottomLeft = finder.castView(view, R.id.box_bottom_left, "field 'boxBottomLeft'");
    view = finder.findRequiredView(source, R.id.box_bottom_right, "field 'boxBottomRight'");
    target.boxBottomRight = finder.castView(view, R.id.box_bottom_right, "field 'boxBottomRight'");
  }

  @Override public void reset(T target) {
    target.tvSubheader = null;
    target.boxTopLeft = null;
    target.boxTopRight = null;
    target.boxBottomLeft = null;
    target.boxBottomRight = null;
  }
}

package com.selderio.fiba3x3.ui.players;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selderio.fiba3x3.R;

public class SimpleSearchAdapter$SearchOptionView$$ViewInjector<T extends SimpleSearchAdapter.SearchOptionView> implements ButterKnife.Injector<T> {
  @SuppressWarnings("unchecked")
  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source) {
    target.tvSubheader = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.subheader, "field 'tvSubheader'"), R.id.subheader, "field 'tvSubheader'");
    target.layout = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.search_option_layout, "field 'layout'"), R.id.search_option_layout, "field 'layout'");
    // layoutBg is declared as a plain View, so it needs no castView.
    target.layoutBg = (View) finder.findRequiredView(source, R.id.search_option_layout_bg, "field 'layoutBg'");
    target.removeLayout = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.search_option_remove_layout, "field 'removeLayout'"), R.id.search_option_remove_layout, "field 'removeLayout'");
    target.imgRemove = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.remove, "field 'imgRemove'"), R.id.remove, "field 'imgRemove'");
    target.tvTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.search_option_title, "field 'tvTitle'"), R.id.search_option_title, "field 'tvTitle'");
    target.tvValue = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.search_option_value, "field 'tvValue'"), R.id.search_option_value, "field 'tvValue'");
  }

  @Override
  public void reset(T target) {
    target.tvSubheader = null;
    target.layout = null;
    target.layoutBg = null;
    target.removeLayout = null;
    target.imgRemove = null;
    target.tvTitle = null;
    target.tvValue = null;
  }
}

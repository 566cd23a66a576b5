/*
 * Binds the search option row's view fields to their views by resource id when inject runs, and
 * clears them again in reset. Each lookup is required, so an id missing from the inflated layout
 * makes inject fail rather than leave a field null. Most lookups also cast the view to the field's
 * declared type, while layoutBg stays a plain View.
 */
package com.selderio.fiba3x3.ui.players;

import android.view.View;

import butterknife.ButterKnife;

import com.selderio.fiba3x3.R;

public class SimpleSearchAdapter$SearchOptionView$$ViewInjector<T extends SimpleSearchAdapter.SearchOptionView> implements ButterKnife.Injector<T> {
  @SuppressWarnings("unchecked")
  @Override
  public void inject(ButterKnife.Finder finder, T target, Object source) {
    target.tvSubheader = finder.castView(finder.findRequiredView(source, R.id.subheader, "field 'tvSubheader'"), R.id.subheader, "field 'tvSubheader'");
    target.layout = finder.castView(finder.findRequiredView(source, R.id.search_option_layout, "field 'layout'"), R.id.search_option_layout, "field 'layout'");
    target.layoutBg = finder.findRequiredView(source, R.id.search_option_layout_bg, "field 'layoutBg'");
    target.removeLayout = finder.castView(finder.findRequiredView(source, R.id.search_option_remove_layout, "field 'removeLayout'"), R.id.search_option_remove_layout, "field 'removeLayout'");
    target.imgRemove = finder.castView(finder.findRequiredView(source, R.id.remove, "field 'imgRemove'"), R.id.remove, "field 'imgRemove'");
    target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.search_option_title, "field 'tvTitle'"), R.id.search_option_title, "field 'tvTitle'");
    target.tvValue = finder.castView(finder.findRequiredView(source, R.id.search_option_value, "field 'tvValue'"), R.id.search_option_value, "field 'tvValue'");
  }

  @Override
  public void reset(T target) {
    // Clearing every field lets the row drop its view references once unbound. After reset the
    // fields must not be used until inject runs again.
    target.tvSubheader = null;
    target.layout = null;
    target.layoutBg = null;
    target.removeLayout = null;
    target.imgRemove = null;
    target.tvTitle = null;
    target.tvValue = null;
  }
}

/*
 * Binds the card's child views by id from the source onto the target's fields, failing if any
 * required id is absent; reset sets all nine fields back to null.
 */
package com.selderio.fiba3x3.ui.events;

import android.view.View;

import butterknife.ButterKnife;

import com.selderio.fiba3x3.R;

public class CategoryCardView$$ViewInjector<T extends CategoryCardView> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails with the given field description when the id is missing, and castView
    // converts the found view to the field's declared type.
    view = finder.findRequiredView(source, R.id.category_card_view, "field 'card'");
    target.card = finder.castView(view, R.id.category_card_view, "field 'card'");
    view = finder.findRequiredView(source, R.id.category_name, "field 'name'");
    target.name = finder.castView(view, R.id.category_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.category_level, "field 'level'");
    target.level = finder.castView(view, R.id.category_level, "field 'level'");
    view = finder.findRequiredView(source, R.id.category_gender, "field 'tvGender'");
    target.tvGender = finder.castView(view, R.id.category_gender, "field 'tvGender'");
    view = finder.findRequiredView(source, R.id.category_team_price, "field 'teamPrice'");
    target.teamPrice = finder.castView(view, R.id.category_team_price, "field 'teamPrice'");
    view = finder.findRequiredView(source, R.id.category_status, "field 'status'");
    target.status = finder.castView(view, R.id.category_status, "field 'status'");
    view = finder.findRequiredView(source, R.id.actions_layout, "field 'actionsLayout'");
    target.actionsLayout = finder.castView(view, R.id.actions_layout, "field 'actionsLayout'");
    // The divider field is a plain View, so the found view is assigned without a cast.
    view = finder.findRequiredView(source, R.id.divider, "field 'divider'");
    target.divider = view;
    view = finder.findRequiredView(source, R.id.category_action, "field 'action'");
    target.action = finder.castView(view, R.id.category_action, "field 'action'");
  }

  /**
   * Drops the references so the target no longer holds the bound views.
   */
  @Override public void reset(T target) {
    target.card = null;
    target.name = null;
    target.level = null;
    target.tvGender = null;
    target.teamPrice = null;
    target.status = null;
    target.actionsLayout = null;
    target.divider = null;
    target.action = null;
  }
}

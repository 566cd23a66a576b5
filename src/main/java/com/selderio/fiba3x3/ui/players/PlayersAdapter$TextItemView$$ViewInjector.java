/*
 * Butter Knife injector for TextItemView: inject binds the required R.id.text view into tvItem,
 * and reset clears that field again.
 */
package com.selderio.fiba3x3.ui.players;

import butterknife.ButterKnife;

import com.selderio.fiba3x3.R;

public class PlayersAdapter$TextItemView$$ViewInjector<T extends PlayersAdapter.TextItemView> implements ButterKnife.Injector<T> {

    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        target.tvItem = finder.castView(finder.findRequiredView(source, R.id.text, "field 'tvItem'"), R.id.text, "field 'tvItem'");
    }

    @Override public void reset(T target) {
        target.tvItem = null;
    }
}

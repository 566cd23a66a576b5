/*
 * Butter Knife injector for TransparentHeaderView: inject resolves the layout, subheader and info
 * views by id from the source into the target's fields, each as a required view, and reset sets
 * all three fields back to null.
 */
package com.selderio.fiba3x3.ui.players;

import butterknife.ButterKnife;

import com.selderio.fiba3x3.R;

public class PlayersAdapter$TransparentHeaderView$$ViewInjector<T extends PlayersAdapter.TransparentHeaderView> implements ButterKnife.Injector<T> {

    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // TransparentHeaderView's constructor uses these fields right after super(), so they must
        // already be set by then.
        target.layout = finder.castView(finder.findRequiredView(source, R.id.layout, "field 'layout'"), R.id.layout, "field 'layout'");
        target.tvSubheader = finder.castView(finder.findRequiredView(source, R.id.subheader, "field 'tvSubheader'"), R.id.subheader, "field 'tvSubheader'");
        target.tvInfo = finder.castView(finder.findRequiredView(source, R.id.info, "field 'tvInfo'"), R.id.info, "field 'tvInfo'");
    }

    @Override public void reset(T target) {
        target.layout = null;
        target.tvSubheader = null;
        target.tvInfo = null;
    }
}

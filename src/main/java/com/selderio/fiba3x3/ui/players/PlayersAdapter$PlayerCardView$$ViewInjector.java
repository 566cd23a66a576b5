/*
 * Butter Knife injector for PlayerCardView. inject looks up the card, player, info and progress
 * views by id in the given source and stores each one in the target's matching field; every lookup
 * is required, so a missing id fails. reset sets the same four fields back to null so the target
 * no longer holds the views.
 */
package com.selderio.fiba3x3.ui.players;

import butterknife.ButterKnife;

import com.selderio.fiba3x3.R;

public class PlayersAdapter$PlayerCardView$$ViewInjector<T extends PlayersAdapter.PlayerCardView> implements ButterKnife.Injector<T> {

    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        target.cardView = finder.castView(finder.findRequiredView(source, R.id.card_view, "field 'cardView'"), R.id.card_view, "field 'cardView'");
        target.viewPlayer = finder.castView(finder.findRequiredView(source, R.id.player, "field 'viewPlayer'"), R.id.player, "field 'viewPlayer'");
        target.viewInfo = finder.castView(finder.findRequiredView(source, R.id.info, "field 'viewInfo'"), R.id.info, "field 'viewInfo'");
        target.progress = finder.castView(finder.findRequiredView(source, R.id.progress, "field 'progress'"), R.id.progress, "field 'progress'");
    }

    @Override public void reset(T target) {
        target.cardView = null;
        target.viewPlayer = null;
        target.viewInfo = null;
        target.progress = null;
    }
}

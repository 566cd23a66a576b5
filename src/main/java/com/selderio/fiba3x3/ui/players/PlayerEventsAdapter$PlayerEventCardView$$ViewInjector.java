/*
 * Binds the four subviews of a player event card to its fields by view id, and nulls them again on
 * reset. Each lookup is required, so a card layout without one of these ids, or with a view of
 * another type, fails during inject rather than leaving a null field.
 */
package com.selderio.fiba3x3.ui.players;

import butterknife.ButterKnife;

import com.selderio.fiba3x3.R;

public class PlayerEventsAdapter$PlayerEventCardView$$ViewInjector<T extends PlayerEventsAdapter.PlayerEventCardView> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, final T target, Object source) {
        target.tvSubheader = finder.castView(finder.findRequiredView(source, R.id.subheader, "field 'tvSubheader'"), R.id.subheader, "field 'tvSubheader'");
        target.cardView = finder.castView(finder.findRequiredView(source, R.id.card_view, "field 'cardView'"), R.id.card_view, "field 'cardView'");
        target.viewEvent = finder.castView(finder.findRequiredView(source, R.id.event, "field 'viewEvent'"), R.id.event, "field 'viewEvent'");
        target.viewInfo = finder.castView(finder.findRequiredView(source, R.id.info, "field 'viewInfo'"), R.id.info, "field 'viewInfo'");
    }

    @Override
    public void reset(T target) {
        target.tvSubheader = null;
        target.cardView = null;
        target.viewEvent = null;
        target.viewInfo = null;
    }
}

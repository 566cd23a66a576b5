/*
 * Butter Knife injector for PlayersFragment built on the FibaFragment injector. inject lets the
 * parent bind its fields first, then binds the recycler view and the two background images as
 * required views. reset clears the parent's fields first and then these three.
 */
package com.selderio.fiba3x3.ui.players;

import butterknife.ButterKnife;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.ui.helpers.FibaFragment$$ViewInjector;

public class PlayersFragment$$ViewInjector<T extends PlayersFragment> extends FibaFragment$$ViewInjector<T> {

    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        // The parent's bindings are set before this fragment's own fields.
        super.inject(finder, target, source);

        target.recyclerView = finder.castView(finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'"), R.id.recycler_view, "field 'recyclerView'");
        target.image = finder.castView(finder.findRequiredView(source, R.id.background_image, "field 'image'"), R.id.background_image, "field 'image'");
        target.imageBlur = finder.castView(finder.findRequiredView(source, R.id.background_image_blur, "field 'imageBlur'"), R.id.background_image_blur, "field 'imageBlur'");
    }

    @Override public void reset(T target) {
        super.reset(target);

        target.recyclerView = null;
        target.image = null;
        target.imageBlur = null;
    }
}

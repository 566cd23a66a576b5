/*
 * Binds the edit-photo screen's four views from an inflated layout into an EditPhotoFragment,
 * after the parent injector has bound the inherited ones, and clears them again on reset. Each
 * lookup is required, so a missing id fails at injection rather than later as a null field.
 */
package com.selderio.fiba3x3.ui.profile.settings;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.ui.helpers.FibaFragment$$ViewInjector;
import com.selderio.fiba3x3.ui.views.TouchImageView;

public class EditPhotoFragment$$ViewInjector<T extends EditPhotoFragment> extends FibaFragment$$ViewInjector<T> {
    @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
        super.inject(finder, target, source);

        View view;
        view = finder.castView(finder.findRequiredView(source, R.id.layout, "field 'layout'"), R.id.layout, "field 'layout'");
        target.layout = (RelativeLayout) view;
        view = finder.castView(finder.findRequiredView(source, R.id.view_touch, "field 'viewTouch'"), R.id.view_touch, "field 'viewTouch'");
        target.viewTouch = (TouchImageView) view;
        // The rectangle and ring fields are declared as plain View, so no cast step is needed.
        view = finder.findRequiredView(source, R.id.view_rectangle, "field 'viewRectangle'");
        target.viewRectangle = view;
        view = finder.findRequiredView(source, R.id.view_ring, "field 'viewRing'");
        target.viewRing = view;
    }

    /**
     * The parent reset runs first, then the four references are dropped so the old view tree isn't
     * held.
     */
    @Override public void reset(T target) {
        super.reset(target);

        target.layout = null;
        target.viewTouch = null;
        target.viewRectangle = null;
        target.viewRing = null;
    }
}

/*
 * Binds the required layout container of an EditProfileFragment after the parent's bindings,
 * failing at injection if the id is missing, and clears it on reset.
 */
package com.selderio.fiba3x3.ui.profile.settings;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.ui.helpers.FibaFragment$$ViewInjector;

public class EditProfileFragment$$ViewInjector<T extends EditProfileFragment> extends FibaFragment$$ViewInjector<T> {
    @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
        super.inject(finder, target, source);

        View view;
        view = finder.castView(finder.findRequiredView(source, R.id.layout, "field 'layout'"), R.id.layout, "field 'layout'");
        target.layout = (LinearLayout) view;
    }

    @Override public void reset(T target) {
        super.reset(target);

        target.layout = null;
    }
}

/*
 * Binds the view pager and tab strip of a CategoryActivity once the parent injector has bound its
 * own views, and clears both references on reset.
 */
package com.selderio.fiba3x3.ui.categories;

import android.view.View;

import butterknife.ButterKnife;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.ui.ActivityWithToolbar$$ViewInjector;

public class CategoryActivity$$ViewInjector<T extends CategoryActivity> extends ActivityWithToolbar$$ViewInjector<T> {
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        super.inject(finder, target, source);

        View view;
        // findRequiredView fails if the layout lacks this id; the quoted field name is what the
        // error reports.
        view = finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'");
        target.viewPager = finder.castView(view, R.id.view_pager, "field 'viewPager'");
        view = finder.findRequiredView(source, R.id.tabs, "field 'tabLayout'");
        target.tabLayout = finder.castView(view, R.id.tabs, "field 'tabLayout'");
    }

    @Override public void reset(T target) {
        super.reset(target);

        target.viewPager = null;
        target.tabLayout = null;
    }
}

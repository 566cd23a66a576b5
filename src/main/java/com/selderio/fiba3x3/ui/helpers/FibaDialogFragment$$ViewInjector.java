/*
 * ButterKnife injector that binds the optional progress_overlay view into the fragment, leaving
 * the field null when the layout lacks that id, and clears it on reset.
 */
package com.selderio.fiba3x3.ui.helpers;

import butterknife.ButterKnife;

import com.selderio.fiba3x3.R;

public class FibaDialogFragment$$ViewInjector<T extends FibaDialogFragment> implements ButterKnife.Injector<T>
{

    @Override public void inject(ButterKnife.Finder finder, T target, Object source)
    {
        target.progressOverlay = finder.findOptionalView(source, R.id.progress_overlay, null);
    }

    @Override public void reset(T target)
    {
        target.progressOverlay = null;
    }
}

/*
 * Frame layout base that inflates a subclass-chosen layout into itself, binds its annotated
 * fields, and holds one listener of type T2 for the item-binding code to read.
 */
package com.selderio.fiba3x3.ui.views;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

public abstract class BaseInjectedFrameLayout<T1, T2> extends FrameLayout {

    private T2 listener;

    public BaseInjectedFrameLayout(Context context) {
        super(context);
        init();
    }

    /**
     * This runs from the constructor, so a subclass's getLayoutResId executes before that
     * subclass's own field initializers have run.
     */
    private void init() {
        View root = inflate(getContext(), getLayoutResId(), this);
        ButterKnife.inject(this, root);
    }

    public abstract int getLayoutResId();
    public abstract void bindItem(int position, T1 item, String label, boolean showProgress);

    public void setListener(T2 listener) {
        this.listener = listener;
    }

    public T2 getListener() {
        return listener;
    }

    public View getClickableView() {
        return this;
    }

}

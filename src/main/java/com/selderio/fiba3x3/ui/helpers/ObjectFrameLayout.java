/*
 * A FrameLayout that inflates the given layout as its only child, keeps that child in view for
 * subclasses, and holds an object of type T set by callers.
 */
package com.selderio.fiba3x3.ui.helpers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

@SuppressLint("ViewConstructor")
public class ObjectFrameLayout<T> extends FrameLayout
{
	@SuppressWarnings("unused")
	private static final String TAG = ObjectFrameLayout.class.getSimpleName();

	private T object;

	protected View view;

	public ObjectFrameLayout(Context context, int layout)
	{
		super(context);

		// Inflated with a null parent, so the root's layout_ attributes are not applied before
		// addView attaches it.
		view = LayoutInflater.from(context).inflate(layout, null);
		addView(view);
	}

	public void setObject(T object)
	{
		this.object = object;
	}

	public T getObject()
	{
		return object;
	}
}

/*
 * A LinearLayout that keeps a checked flag and reports it as the state_checked drawable state, so
 * state selectors on it follow check changes.
 */
package com.selderio.fiba3x3.ui.helpers;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

public class CheckableLinearLayout extends LinearLayout implements Checkable
{
	private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

	private boolean checked = false;

	public CheckableLinearLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public boolean isChecked()
	{
		return checked;
	}

	@Override
	public void setChecked(boolean checked)
	{
		if (checked != this.checked)
		{
			this.checked = checked;
			// refreshDrawableState makes the framework call onCreateDrawableState again.
			refreshDrawableState();
		}
	}

	@Override
	public void toggle()
	{
		setChecked(!checked);
	}

	@Override
	public int[] onCreateDrawableState(int extraSpace)
	{
		// Reserves one extra slot so mergeDrawableStates has room for state_checked.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked())
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		return drawableState;
	}
}

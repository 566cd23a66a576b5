/*
 * Gives fragments null-guarded access to the host activity's ToolbarHelper for titles, plus a
 * helper that inflates the share menu.
 */
package com.selderio.fiba3x3.ui.helpers;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.ui.ActivityWithToolbar;

public abstract class ToolbarFragment extends FibaFragment {
	private ToolbarHelper toolbarHelper;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The host must be an ActivityWithToolbar or this cast throws. Until this runs, and after
		// onDestroy, the title setters below do nothing.
		toolbarHelper = ((ActivityWithToolbar) getActivity()).getToolbarHelper();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		toolbarHelper = null;
	}

	protected void showTitleWithBack(String title) {
		if (toolbarHelper != null) toolbarHelper.showTitleWithBack(title);
	}

	protected void setTitle(String title) {
		if (toolbarHelper != null) toolbarHelper.setTitle(title);
	}

	protected void setSubtitle(String subtitle) {
		if (toolbarHelper != null) toolbarHelper.setSubtitle(subtitle);
	}

	/**
	 * Returns the item with id subaction_share, taken from the menu_share resource just added to
	 * the menu.
	 */
	protected MenuItem inflateShareMenu(Menu menu, MenuInflater menuInflater) {
		menuInflater.inflate(R.menu.menu_share, menu);
		return menu.findItem(R.id.subaction_share);
	}
}

/*
 * Drives a toolbar's title, subtitle, background and navigation icon for one activity. Title and
 * subtitle go through the activity's own setters, while icons and the back listener are set on the
 * Toolbar directly. The showTitle variants pair a title with a navigation style.
 */
package com.selderio.fiba3x3.ui.helpers;

import android.annotation.SuppressLint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.ui.ActivityWithToolbar;
import com.selderio.fiba3x3.util.AndroidUtils;

public class ToolbarHelper {
	private final ActivityWithToolbar activity;
	private final Toolbar             toolbar;

	public ToolbarHelper(ActivityWithToolbar activity, Toolbar toolbar) {
		this.activity = activity;
		this.toolbar = toolbar;
	}

	public void showTitle(String title) {
		setTitle(title);
		applyBackNavigation(false);
	}

	public void showTitleWithMenu(String title) {
		setTitle(title);
		applyBackNavigation(false);
		applyMenuIcon(true);
	}

	public void showTitleWithBack(String title) {
		setTitle(title);
		applyBackNavigation(true);
	}

	public void setTitle(String title) {
		activity.setToolbarTitle(title);
	}

	public void setSubtitle(String subtitle) {
		activity.setToolbarSubTitle(subtitle);
	}

	public void setBackgroundResId(int resId) {
		toolbar.setBackgroundResource(resId);
	}

	@SuppressLint("NewApi")
	public void setHomeUpIndicator(boolean isBack, int resId) {
		// On Lollipop and later the theme-aware getDrawable overload is used with a null theme;
		// older versions use the one-argument form. The drawable is then tinted white with SRC_IN,
		// so its shape is painted solid white.
		activity.getSupportActionBar().setDisplayHomeAsUpEnabled(isBack);
		Drawable upArrow;
		if (AndroidUtils.isAtLeastLollipop()) {
			upArrow = activity.getResources().getDrawable(resId, null);
		} else {
			upArrow = activity.getResources().getDrawable(resId);
		}
		upArrow.setColorFilter(activity.getResources().getColor(android.R.color.white), PorterDuff.Mode.SRC_IN);
		activity.getSupportActionBar().setHomeAsUpIndicator(upArrow);
	}

	/**
	 * Acts only when show is true; false leaves whatever icon and listener the toolbar already
	 * has. The listener routes taps to the activity's back handling.
	 */
	private void applyBackNavigation(boolean show) {
		if (show) {
			toolbar.setNavigationIcon(R.drawable.back_icon);
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.onBackPressed();
				}
			});
		}
	}

	private void applyMenuIcon(boolean show) {
		if (show) {
			toolbar.setNavigationIcon(R.drawable.menu_icon);
		}
	}
}

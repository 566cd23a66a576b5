/*
 * Builds the blank first row used by LoadMoreAdapter, with its height derived from the screen
 * height.
 */
package com.selderio.fiba3x3.ui.helpers;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.util.AndroidUtils;

public class SpacerViewFactory
{
	private static class SpacerViewHolder extends RecyclerView.ViewHolder
	{
		private static float heightRatio = 0.44f;

		public View spacerView;

		public SpacerViewHolder(View itemView)
		{
			super(itemView);
			spacerView = itemView;
			WindowManager wm = (WindowManager) itemView.getContext().getSystemService(Context.WINDOW_SERVICE);
			// 44% of the screen height, truncated: a 1920 px screen gives 844 px, before half of
			// spacing_xsmall is added.
			int spacerHeight = (int)(AndroidUtils.getScreenHeight(wm) * heightRatio);

			spacerHeight += itemView.getContext().getResources().getDimensionPixelSize(R.dimen.spacing_xsmall) / 2;

			// RecyclerView.LayoutParams are used because the view becomes a RecyclerView child;
			// the width fills the parent.
			spacerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, spacerHeight));
		}
	}

	public static RecyclerView.ViewHolder createSpacerViewHolder(ViewGroup parent)
	{
		return new SpacerViewHolder(new View(parent.getContext()));
	}
}

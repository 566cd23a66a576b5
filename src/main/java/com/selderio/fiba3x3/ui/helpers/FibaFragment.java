/*
 * Base fragment with an optional progress_overlay view. Both methods do nothing when ButterKnife
 * found no such view; otherwise they switch it between VISIBLE and GONE via setVisibilityAnimated.
 */
package com.selderio.fiba3x3.ui.helpers;

import android.support.v4.app.Fragment;
import android.view.View;

import butterknife.InjectView;
import butterknife.Optional;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.util.AndroidUtils;

public abstract class FibaFragment extends Fragment
{
	@InjectView(R.id.progress_overlay) @Optional protected View progressOverlay;

	protected void showProgressOverlay()
	{
		if (progressOverlay != null)
		{
			AndroidUtils.setVisibilityAnimated(progressOverlay, View.VISIBLE, 0.4f, 200);
		}
	}

	protected void hideProgressOverlay()
	{
		if (progressOverlay != null)
		{
			AndroidUtils.setVisibilityAnimated(progressOverlay, View.GONE, 0f, 200);
		}
	}
}

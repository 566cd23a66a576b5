/*
 * Inflates the layout each subclass names and binds its annotated views through ButterKnife. It
 * also supplies a subscriber that hides the progress overlay when loading ends.
 */
package com.selderio.fiba3x3.ui.helpers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

public abstract class InjectedFragment extends FibaFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		final View view = inflater.inflate(getLayoutResId(), container, false);
		ButterKnife.inject(this, view);
		return view;
	}

	protected abstract int getLayoutResId();

	public abstract class LoadSubscriber<T> extends ErrorToastSubscriber<T> {
		public LoadSubscriber(String tag) {
			super(tag);
		}

		@Override
		public void onCompleted() {
			hideProgressOverlay();
		}

		@Override
		public void onError(Throwable e) {
			// As an inner class it can call the fragment's hideProgressOverlay. Errors go to the
			// parent handler first, then the overlay is hidden.
			super.onError(e);
			hideProgressOverlay();
		}
	}
}

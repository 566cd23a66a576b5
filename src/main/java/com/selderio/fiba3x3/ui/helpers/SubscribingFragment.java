/*
 * DelegatingSubscriber forwards each emitted value to onResult, and errors get the
 * ErrorToastSubscriber toast. Subclasses store their subscription in subscription, which onPause
 * unsubscribes.
 */
package com.selderio.fiba3x3.ui.helpers;

import rx.Subscription;

import com.selderio.fiba3x3.util.rx.SubscriptionUtils;

public abstract class SubscribingFragment<T> extends ToolbarFragment
{
	protected Subscription subscription;

	protected abstract void onResult(T result);

	public class DelegatingSubscriber extends ErrorToastSubscriber<T>
	{
		public DelegatingSubscriber(String tag)
		{
			super(tag);
		}

		/**
		 * Completion does nothing; only values and errors are handled.
		 */
		@Override
		public void onCompleted()
		{
		}

		@Override
		public void onNext(T object)
		{
			onResult(object);
		}

		@Override
		public void onError(Throwable e)
		{
			super.onError(e);
		}
	};

	@Override
	public void onPause()
	{
		super.onPause();
		SubscriptionUtils.unsubscribeQuietly(subscription);
	}
}

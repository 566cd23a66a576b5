package com.selderio.fiba3x3.ui.helpers;

import android.widget.Toast;

import com.selderio.fiba3x3.Fiba3x3Application;
import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.util.rx.BaseSubscriber;

import java.io.IOException;

import retrofit.RetrofitError;

/**
 * Convenience class that shows a default error toast for Subscribers that require a simple, default error handler
 * that distinguishes network and server errors from other errors. Can be subclassed to provide additional
 * functionality as well.
 */
public abstract class ErrorToastSubscriber<T> extends BaseSubscriber<T>
{
	public ErrorToastSubscriber(String tag) {
		super(tag);
	}

	@Override
	public void onError(Throwable e)
	{
		super.onError(e);
		if (isNetworkError(e))
		{
			showToast(e, R.string.error_network_timeout_or_server_error, Toast.LENGTH_LONG);
		}
		else
		{
			showToast(e, R.string.error_network_general, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * IOException, Retrofit NETWORK errors and HTTP status 500 and above count as network or
	 * server errors. Anything else, such as HTTP 404, gets the general message; for example, 503
	 * gives true and 404 gives false.
	 */
	private boolean isNetworkError(Throwable e)
	{
		boolean networkError = false;

		if (e instanceof IOException)
		{
			networkError = true;
		}
		else if (e instanceof RetrofitError)
		{
			RetrofitError error = (RetrofitError)e;
			if (error.getKind() == RetrofitError.Kind.NETWORK)
			{
				networkError = true;
			}
			else if (error.getKind() == RetrofitError.Kind.HTTP)
			{
				networkError = (error.getResponse().getStatus() >= 500);
			}
		}

		return networkError;
	}

	private void showToast(Throwable e, int defaultMessage, int duration)
	{
		String toastText = null;
		// Non-production builds append the exception message, as in "<text> (<message>)".
		// Production builds show only the string resource.
		boolean exposeError = !Fiba3x3Application.isProductionBuild();

		if (exposeError)
		{
			String baseText = Fiba3x3Application.getContext().getString(defaultMessage);
			toastText = String.format("%s (%s)", baseText, e.getMessage());
		}
		else
		{
			toastText = Fiba3x3Application.getContext().getString(defaultMessage);
		}

		Toast.makeText(Fiba3x3Application.getContext(), toastText, duration).show();
	}

}

package com.selderio.fiba3x3.ui.helpers;

import android.text.TextUtils;
import android.widget.Toast;

import com.selderio.fiba3x3.Fiba3x3Application;
import com.selderio.fiba3x3.model.Response;

/**
 * Extension of {@link ErrorToastSubscriber} that expects explicit {@link Response} responses. For a failed
 * response, the server error message is shown as feedback.
 */
public abstract class ResponseSubscriber<T extends Response> extends ErrorToastSubscriber<T>
{
	@Override
	public void onNext(T response)
	{
		handleResponse(response);
	}

	public ResponseSubscriber(String tag) {
		super(tag);
	}

	public void handleResponse(Response response)
	{
		// The base onNext runs for every response, successful or failed, before the failure check.
		super.onNext((T) response);
		if (Response.failed(response))
		{
			String message = null;
			// A localized error code takes precedence over the server's errorMessage. A null or
			// empty result shows no toast.
			if (response.errorCode != null)
				message = Fiba3x3Application.getContext().getString(response.errorCode.resId);
			else
				message = response.errorMessage;
			if (!TextUtils.isEmpty(message))
			    Toast.makeText(Fiba3x3Application.getContext(), message, Toast.LENGTH_LONG).show();
		}
	}
}

/*
 * A base Rx observer that logs completion and errors under a tag chosen by the caller. It passes
 * HTTP 401 and 403 Retrofit errors to SessionManager.handleAuthFailure. Subclasses override onNext
 * and, as CallSuper marks, must call super in onCompleted and onError.
 */
package com.selderio.fiba3x3.util.rx;

import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.util.Log;

import com.selderio.fiba3x3.Fiba3x3Application;
import com.selderio.fiba3x3.auth.SessionManager;

import retrofit.RetrofitError;
import rx.Observer;

public abstract class BaseSubscriber<T> implements Observer<T> {

  protected String tag;

  protected BaseSubscriber(@NonNull final String logTag) {
    this.tag = logTag;
  }

  /**
   * Does nothing by default, so a subclass that needs the data must override it.
   */
  @Override
  public void onNext(final T data) {
  }

  @Override
  @CallSuper
  public void onCompleted() {
    Log.v(tag, "onCompleted");
  }

  @Override
  @CallSuper
  public void onError(final Throwable error) {
    Log.e(tag, "onError", error);

    // Only Retrofit errors with a response carry a status; failures without one are only logged.
    if (error instanceof RetrofitError && ((RetrofitError) error).getResponse() != null) {
      int statusCode = ((RetrofitError) error).getResponse().getStatus();
      if (statusCode == 401 || statusCode == 403) {
        // auth failure
        SessionManager.getInstance().handleAuthFailure(Fiba3x3Application.getContext());
      }
    }
  }
}

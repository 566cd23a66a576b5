package com.selderio.fiba3x3.util.rx;

import android.support.annotation.NonNull;
import android.util.Log;

/**
 * Used when the observable's output is not important.
 *
 * @param <T> the result type
 */

public class IgnoreResultSubscriber<T> extends BaseSubscriber<T> {

  public IgnoreResultSubscriber(@NonNull String logTag) {
    super(logTag);
  }

  /**
   * A null result, such as a void-typed one, is ignored too. Errors are still handled by
   * BaseSubscriber.onError.
   */
  @Override
  public void onNext(T result) {
    Log.d(tag, "onNext - ignoring the results: " + (result == null ? null : result.getClass().getName()));
  }
}

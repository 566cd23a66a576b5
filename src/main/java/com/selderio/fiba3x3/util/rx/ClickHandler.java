/*
 * A click listener that hands a fixed item to an Rx Observer's onNext, or else to an Action1
 * callback, when its view is clicked.
 */
package com.selderio.fiba3x3.util.rx;

import android.view.View;

import rx.Observer;
import rx.functions.Action1;

public class ClickHandler<T> implements View.OnClickListener {

  protected T item;
  private Observer<T> observer;
  private Action1<T> callback;

  public ClickHandler(Observer<T> observer, T item) {
    this.item = item;
    this.observer = observer;
  }

  @Override
  public void onClick(View v) {
    // The observer takes precedence over the callback; with both null, a click does nothing.
    if (observer != null) {
      observer.onNext(item);
    } else if (callback != null) {
      callback.call(item);
    }
  }
}

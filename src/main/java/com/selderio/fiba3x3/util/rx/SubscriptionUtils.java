/*
 * Unsubscribes an Rx subscription and does nothing for null.
 */
package com.selderio.fiba3x3.util.rx;

import rx.Subscription;

public class SubscriptionUtils {

  public static void unsubscribeQuietly(Subscription subscription) {
    if (subscription != null) {
      subscription.unsubscribe();
    }
  }
}

/*
 * Formatting helpers that turn numbers, objects and string resources into display text, with
 * null-safe variants.
 */
package com.selderio.fiba3x3.util;

import android.content.Context;
import android.support.annotation.Nullable;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class FormatUtils {

  /**
   * At most two decimals, with trailing zeros dropped and at least one integer digit: 12.50 gives
   * 12.5, 0.5 gives 0.5 and 3 gives 3.
   */
  private static final DecimalFormat decimalFormat = new DecimalFormat("#0.##");

  public static String formatInteger(@Nullable Integer i) {
    // Adds the default locale's grouping separators, so 1234567 becomes 1,234,567 in English.
    return i == null ? null : String.format("%,d", i);
  }

  @Nullable
  public static String toStringOrNull(Object o) {
    return o == null ? null : String.valueOf(o);
  }

  /** Converts object to String or returns an empty string if object is null */
  public static String toString(Object o) {
    return o == null ? "" : String.valueOf(o);
  }

  public static String formatPrice(BigDecimal price) {
    return decimalFormat.format(price);
  }

  public static String getStringOrEmpty(Context context, int stringResourceId) {
    // A resource id of 0 gives an empty string without a lookup.
    return stringResourceId == 0 ? "" : context.getString(stringResourceId);
  }
}

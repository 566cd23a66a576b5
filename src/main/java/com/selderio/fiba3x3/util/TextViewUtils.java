/*
 * Sets text on a TextView and shows or hides that view, or the group holding it, depending on
 * whether the text is empty. Also reads trimmed text and applies a text appearance across API
 * levels.
 */
package com.selderio.fiba3x3.util;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class TextViewUtils {

  /**
   * A null view gives an empty string rather than null.
   */
  public static String getTrimmedText(@Nullable TextView textView) {
    return textView == null ? "" : trimToString(textView.getText());
  }

  public static String trimToString(@Nullable CharSequence cs) {
    return cs == null ? "" : cs.toString().trim();
  }

  public static void setTextOrHide(TextView textView, @Nullable String text) {
    // Null or empty text hides the view with GONE and leaves its old text in place.
    if (!TextUtils.isEmpty(text)) {
      textView.setText(text);
      textView.setVisibility(View.VISIBLE);
    } else {
      textView.setVisibility(View.GONE);
    }
  }

  public static void setFormattedTextOrHide(Context context, TextView textView, int stringResourceId, @Nullable String text) {
    if (!TextUtils.isEmpty(text)) {
      // The text fills the format placeholder of the resource; the view is hidden when there is
      // nothing to fill in.
      textView.setText(context.getString(stringResourceId, text));
      textView.setVisibility(View.VISIBLE);
    } else {
      textView.setVisibility(View.GONE);
    }
  }

  public static void setTextOrHideGroup(ViewGroup viewGroup, TextView textView, @Nullable String text) {
    setTextOrVisibility(viewGroup, textView, text, View.GONE);
  }

  /**
   * Shows the whole group when text is present, else applies the given visibility, such as
   * INVISIBLE to keep the layout space; setTextOrHideGroup passes GONE.
   */
  public static void setTextOrVisibility(ViewGroup viewGroup, TextView textView, @Nullable String text, int visibility) {
    if (!TextUtils.isEmpty(text)) {
      textView.setText(text);
      viewGroup.setVisibility(View.VISIBLE);
    } else {
      viewGroup.setVisibility(visibility);
    }
  }

  public static void setFormattedTextOrVisibility(Context context, ViewGroup viewGroup, TextView textView,
                                                  int stringResourceId, @Nullable String text, int visibility) {
    if (!TextUtils.isEmpty(text)) {
      textView.setText(context.getString(stringResourceId, text));
      viewGroup.setVisibility(View.VISIBLE);
    } else {
      viewGroup.setVisibility(visibility);
    }
  }

  @SuppressWarnings("deprecation")
  public static void setTextAppearanceCompat(Context context, TextView textView, int resId) {
    // From API 23 the overload without a Context is used; older versions need the Context
    // overload, which is deprecated on newer ones.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      textView.setTextAppearance(resId);
    } else {
      textView.setTextAppearance(context, resId);
    }
  }
}

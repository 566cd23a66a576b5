/*
 * Maps each category color to four drawable resources, a positive and a negative image in full and
 * small size, and sets the chosen one on an ImageView. Callers pass a color, which may be null,
 * and an ImageVersion to showInImageView. A null color hides the view; otherwise the switch on the
 * version picks the matching resource id stored on the constant.
 */
package com.selderio.fiba3x3.model;

import android.view.View;
import android.widget.ImageView;

import com.selderio.fiba3x3.R;

public enum CategoryColor {
  /**
   * Constants run from black down to white, matching the level numbers 10 to 01 in their drawable
   * names; the names are lowercase, and Enum.valueOf matches them case-sensitively.
   */
  black(
      R.drawable.event_level_10_black_positive,
      R.drawable.event_level_10_black_positive_small,
      R.drawable.event_level_10_black_negative,
      R.drawable.event_level_10_black_negative_small
  ),
  red(
      R.drawable.event_level_09_red_positive,
      R.drawable.event_level_09_red_positive_small,
      R.drawable.event_level_09_red_negative,
      R.drawable.event_level_09_red_negative_small
  ),
  brown(
      R.drawable.event_level_08_brown_positive,
      R.drawable.event_level_08_brown_positive_small,
      R.drawable.event_level_08_brown_negative,
      R.drawable.event_level_08_brown_negative_small
  ),
  purple(
      R.drawable.event_level_07_purple_positive,
      R.drawable.event_level_07_purple_positive_small,
      R.drawable.event_level_07_purple_negative,
      R.drawable.event_level_07_purple_negative_small
  ),
  blue(
      R.drawable.event_level_06_blue_positive,
      R.drawable.event_level_06_blue_positive_small,
      R.drawable.event_level_06_blue_negative,
      R.drawable.event_level_06_blue_negative_small
  ),
  olive(
      R.drawable.event_level_05_olive_positive,
      R.drawable.event_level_05_olive_positive_small,
      R.drawable.event_level_05_olive_negative,
      R.drawable.event_level_05_olive_negative_small
  ),
  green(
      R.drawable.event_level_04_green_positive,
      R.drawable.event_level_04_green_positive_small,
      R.drawable.event_level_04_green_negative,
      R.drawable.event_level_04_green_negative_small
  ),
  orange(
      R.drawable.event_level_03_orange_positive,
      R.drawable.event_level_03_orange_positive_small,
      R.drawable.event_level_03_orange_negative,
      R.drawable.event_level_03_orange_negative_small
  ),
  yellow(
      R.drawable.event_level_02_yellow_positive,
      R.drawable.event_level_02_yellow_positive_small,
      R.drawable.event_level_02_yellow_negative,
      R.drawable.event_level_02_yellow_negative_small
  ),
  white(
      R.drawable.event_level_01_white_positive,
      R.drawable.event_level_01_white_positive_small,
      R.drawable.event_level_01_white_negative,
      R.drawable.event_level_01_white_negative_small
  );

  /**
   * Drawable ids are fixed per constant at construction and final, so a color always shows the
   * same images.
   */
  public final int positiveResId;
  public final int positiveSmallResId;
  public final int negativeResId;
  public final int negativeSmallResId;

  CategoryColor(int positiveResId, int positiveSmallResId,
                int negativeResId, int negativeSmallResId) {
    this.positiveResId = positiveResId;
    this.positiveSmallResId = positiveSmallResId;
    this.negativeResId = negativeResId;
    this.negativeSmallResId = negativeSmallResId;
  }

  public static void showInImageView(CategoryColor categoryColor,
                                     ImageVersion imageVersion, ImageView v) {
    // A null color makes the view INVISIBLE, not GONE, so it keeps its layout space and its
    // previous image.
    if (categoryColor == null) {
      v.setVisibility(View.INVISIBLE);
    } else {
      // A null imageVersion throws NullPointerException at the switch.
      int resId = -1;
      switch (imageVersion) {
        case POSITIVE:
          resId = categoryColor.positiveResId;
          break;
        case POSITIVE_SMALL:
          resId = categoryColor.positiveSmallResId;
          break;
        case NEGATIVE:
          resId = categoryColor.negativeResId;
          break;
        case NEGATIVE_SMALL:
          resId = categoryColor.negativeSmallResId;
          break;
      }
      v.setImageResource(resId);
    }
  }

  /**
   * Selects which of the four stored drawables showInImageView uses.
   */
  public enum ImageVersion {
    POSITIVE,
    POSITIVE_SMALL,
    NEGATIVE,
    NEGATIVE_SMALL
  }
}

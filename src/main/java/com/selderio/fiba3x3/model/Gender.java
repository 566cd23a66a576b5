/*
 * Lists gender choices, each with a default avatar drawable and a name string resource.
 */
package com.selderio.fiba3x3.model;

import com.selderio.fiba3x3.Fiba3x3Application;
import com.selderio.fiba3x3.R;

public enum Gender {
  Male(R.drawable.default_avatar_male_large_circle, R.string.profile_male),
  Female(R.drawable.default_avatar_female_large_circle, R.string.profile_female),
  /**
   * NotSelected and Mixed reuse the male avatar.
   */
  NotSelected(R.drawable.default_avatar_male_large_circle, R.string.profile_please_select),
  Mixed(R.drawable.default_avatar_male_large_circle, R.string.category_mixed);

  public int avatarResId;
  public int nameResId;

  Gender(int avatarResId, int nameResId) {
    this.avatarResId = avatarResId;
    this.nameResId = nameResId;
  }

  /**
   * Looks up the localized name through Fiba3x3Application.getContext, so no Context argument is
   * needed.
   */
  @Override
  public String toString() {
    return Fiba3x3Application.getContext().getString(nameResId);
  }
}

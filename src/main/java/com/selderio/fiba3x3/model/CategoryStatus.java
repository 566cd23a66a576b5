/*
 * Lists the stages of an event category, each tied to a string resource for its label.
 */
package com.selderio.fiba3x3.model;

import com.selderio.fiba3x3.R;

/**
 * This enum represents the status of an event category.
 */
public enum CategoryStatus {
  Finished(R.string.category_status_Finished),
  Results(R.string.category_status_Results),
  Running(R.string.category_status_Running),
  RegistrationOpen(R.string.category_status_RegistrationOpen),
  RegistrationClosed(R.string.category_status_RegistrationClosed),
  RegistrationInvitationOnly(R.string.category_status_RegistrationInvitationOnly),
  RegistrationOnVenue(R.string.category_status_RegistrationOnVenue),
  RegistrationNotYetOpen(R.string.category_status_RegistrationNotYetOpen);

  /**
   * String resource id for the label; Category.hasPrice treats the five Registration constants as
   * the stages that show a price.
   */
  public int uiTextRes;

  CategoryStatus(int uiTextRes) {
    this.uiTextRes = uiTextRes;
  }
}

/*
 * Holds one event category as read from the server and turns its age limits and price into display
 * strings. getFormattedPrice relies on hasPrice, which allows a price only while the category is
 * in a registration stage.
 */
package com.selderio.fiba3x3.model;

import android.content.Context;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.util.FormatUtils;

import java.math.BigDecimal;
import java.util.List;

public class Category {
  public String href;
  public String id;
  public String name;
  public Gender gender;
  public RegistrationType registrationType;
  public Integer minimumAge;
  public Integer maximumAge;
  public CategoryStatus status;
  public BigDecimal price;
  public String paymentType;
  public String priceCurrencyCode;
  public String priceCurrencySymbol;
  public String startDatetime;
  public String registrationStartDatetime;
  public String externalRegistrationUrl;
  public String registrationEligibilityText;
  public Integer teamsMaximum;
  public Integer teamsCurrentlyRegistered;
  public Boolean cannotRegisterToCategory;
  public CannotRegisterToCategoryReason cannotRegisterToCategoryReason;
  public String planetRegistrationHref;
  public String eventHref;
  public CategoryColor categoryColor;
  public List<Game> schedule;
  public List<GameGroup> gameGroups;
  public List<FinalStanding> finalStandings;

  /**
   * Picks the string by which bounds are set: 16 and 18 give the between string, only 16 gives the
   * over string, only 18 the under string, and neither gives an empty string rather than null.
   */
  public String getFormattedAge(Context context) {
    if (minimumAge != null && maximumAge != null) {
      return context.getString(R.string.category_age_between, minimumAge, maximumAge);
    } else if (minimumAge != null) {
      return context.getString(R.string.category_age_over, minimumAge);
    } else if (maximumAge != null) {
      return context.getString(R.string.category_age_under, maximumAge);
    } else {
      return "";
    }
  }

  /**
   * Returns null, not an empty string, when hasPrice is false, so callers must check for null; the
   * amount goes through FormatUtils.formatPrice, so 12.50 shows as 12.5.
   */
  public String getFormattedPrice(Context context) {
    if (hasPrice()) {
      return context.getString(R.string.category_team_price, priceCurrencyCode,
          FormatUtils.formatPrice(price));
    } else {
      return null;
    }
  }

  /**
   * True only when status, price and currency code are all set and the status is one of the five
   * Registration values; Finished, Results and Running hide the price.
   */
  public boolean hasPrice() {
    if (status == null || price == null || priceCurrencyCode == null) {
      return false;
    }
    switch (status) {
      case RegistrationOpen:
      case RegistrationClosed:
      case RegistrationInvitationOnly:
      case RegistrationOnVenue:
      case RegistrationNotYetOpen:
        return true;
      default:
        return false;
    }
  }
}

/*
 * Holds the data of one event, with dates kept as strings and coordinates as nullable Doubles.
 */
package com.selderio.fiba3x3.model;

public class Event {
  public String id;
  public String href;
  public String publicWebsiteHref;
  public String name;
  public String description;
  public String location;
  public String addressLine1;
  public String addressLine2;
  public String website;
  public String startDate;
  public String endDate;
  public String registrationStartDatetime;
  public String registrationEndDatetime;
  public String registrationTermsAndConditions;
  public Double latitude;
  public Double longitude;
  public Integer teamsRegisteredCount;
  public boolean isFull;
  public String imageSmallUrl;
  public String imageMediumUrl;
  public String imageLargeUrl;
  public String imageTinyUrl;
  public Organizer organizer;
  public EventLevelColor eventLevelColor;

  /**
   * Gives the name, then the id in parentheses: name Open and id 42 give Open (42), and a null
   * field prints as null.
   */
  @Override
  public String toString() {
    return String.format("%s (%s)", name, id);
  }
}

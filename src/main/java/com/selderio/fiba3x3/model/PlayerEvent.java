/*
 * Summarises one event from a player's side: the event and category, dates as strings, the
 * player's team and its rank, points gained and images.
 */
package com.selderio.fiba3x3.model;

/**
 * Player's event details
 */
public class PlayerEvent {
    public String eventId;
    public String eventName;
    public String eventLocation;
    public CategoryColor categoryColor;
    public String categoryId;
    public String eventStartDatetime;
    public String eventEndDatetime;
    public Integer rankingPointsGained;
    public String teamId;
    public String teamName;
    public Integer teamRank;
    public boolean isPlayerTeamCaptain;
    public String imageSmallUrl;
    public String imageMediumUrl;
    public String imageLargeUrl;

    /**
     * Boxed, so null means the value was not given, which is separate from false.
     */
    public Boolean isInPast;

    public String registrationStatus;

    public Boolean isPickup;
}

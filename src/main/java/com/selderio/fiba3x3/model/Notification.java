/*
 * Holds one notification: its title and body, read state and time, its type and card type, and a
 * link target. It also holds the details of the related sender, player, team, event, category or
 * news.
 */
package com.selderio.fiba3x3.model;

/**
 * Represents a single notification
 */
public class Notification {
    public String id;
    public String notificationTitle;
    public String notificationBody;
    public Player senderDetails;
    public Player playerDetails;
    public Team teamDetails;
    public Event eventDetails;
    public Category categoryDetails;
    public News newsDetails;
    public NotificationType notificationType;
    public String timestampUtc;
    public boolean isRead;
    public CardType cardType;
    public String imageMediumUrl;
    public LinkTo linkTo;
}

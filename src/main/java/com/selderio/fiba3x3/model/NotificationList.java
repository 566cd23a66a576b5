/*
 * One page of notifications with the current and next page numbers.
 */
package com.selderio.fiba3x3.model;

import java.util.List;

public class NotificationList {
    public List<Notification> notifications;
    public Integer currentPageNum;
    public Integer nextPageNum;
}

/*
 * One page of events, with the current page number and the next one.
 */
package com.selderio.fiba3x3.model;

import java.util.List;

public class EventList {
  public Integer currentPageNum;
  public Integer nextPageNum;
  public List<Event> events;
}

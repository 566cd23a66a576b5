/*
 * Pairs an event with one of its categories so both travel as one value.
 */
package com.selderio.fiba3x3.model;

public class EventCategory {
  public Event event;
  public Category category;

  public EventCategory(Event event, Category category) {
    this.event = event;
    this.category = category;
  }
}

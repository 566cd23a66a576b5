package com.selderio.fiba3x3.model;

/**
 * Simple json response such as "{ "count": 100 }".
 */
public class Count {
  /**
   * Primitive, so an absent value reads as 0 rather than null.
   */
  public int count;
}

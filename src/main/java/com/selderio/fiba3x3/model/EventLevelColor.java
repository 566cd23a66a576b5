/*
 * Lists three event level colors, a subset of the names in CategoryColor.
 */
package com.selderio.fiba3x3.model;

public enum EventLevelColor {
  olive,
  red,
  black
}

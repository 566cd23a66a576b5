package com.selderio.fiba3x3.model;

/**
 * Enum that holds the type of a card
 */
public enum CardType {
  Player,
  Team,
  Category,
  Event
}

/*
 * Enumerates the targets that a notification's linkTo field can name.
 */
package com.selderio.fiba3x3.model;

public enum LinkTo {
    Player,
    Team,
    Category,
    Event,
    News,
    Home
}

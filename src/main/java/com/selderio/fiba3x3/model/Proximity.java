/*
 * Enumerates proximity levels, with constants named in lower case, unlike the other enums.
 */
package com.selderio.fiba3x3.model;

public enum Proximity {
    nearby,
    city,
    country
}

/*
 * Search kinds, used as PlayerSearch.type and compared in its equals.
 */
package com.selderio.fiba3x3.model;

public enum SearchType {
    Name,
    Ranking,
    Recent,
    Location
}

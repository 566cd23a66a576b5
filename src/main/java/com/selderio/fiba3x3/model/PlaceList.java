/*
 * Wraps a list of Place objects in its items field.
 */
package com.selderio.fiba3x3.model;

import java.util.List;

public class PlaceList {
    public List<Place> items;
}

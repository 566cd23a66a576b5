/*
 * Event search time filter; the constant's name is sent as the when query.
 */
package com.selderio.fiba3x3.model;

public enum When {
    past, future, custom
}

/*
 * Wraps a list of Nationality objects in its nationalities field.
 */
package com.selderio.fiba3x3.model;

import java.util.List;

public class NationalityList {
    public List<Nationality> nationalities;
}

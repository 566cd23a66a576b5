/*
 * Holds the criteria of a player search: a search type plus free-text and location filters. It
 * gives the object value equality, so two searches with the same fields compare equal and hash
 * alike. The copy constructor makes a search with the same filters under another type.
 */
package com.selderio.fiba3x3.model;

import java.io.Serializable;

public class PlayerSearch implements Serializable {
    public SearchType type;
    public String query;
    public String name;
    public String city;
    public String country;
    public String nationality;
    public String location;

    public PlayerSearch() {
    }

    /**
     * Copies every filter field but replaces the type. The source must not be null.
     */
    public PlayerSearch(PlayerSearch playerSearch, SearchType type) {
        this.type = type;
        this.query = playerSearch.query;
        this.name = playerSearch.name;
        this.city = playerSearch.city;
        this.country = playerSearch.country;
        this.nationality = playerSearch.nationality;
        this.location = playerSearch.location;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        // Compares type by reference, which is enough for enum constants, and compares each string
        // with a null-safe equals. Two fields that are both null therefore count as equal.
        if (this == o)
            result = true;
        else if (o instanceof PlayerSearch) {
            PlayerSearch that = (PlayerSearch) o;
            result = this.type == that.type &&
                    (this.query == null ? that.query == null : this.query.equals(that.query)) &&
                    (this.name == null ? that.name == null : this.name.equals(that.name)) &&
                    (this.city == null ? that.city == null : this.city.equals(that.city)) &&
                    (this.country == null ? that.country == null : this.country.equals(that.country)) &&
                    (this.nationality == null ? that.nationality == null : this.nationality.equals(that.nationality)) &&
                    (this.location == null ? that.location == null : this.location.equals(that.location));
        }
        return result;
    }

    @Override
    public int hashCode() {
        int temp;
        // Starts at 17 and folds in each field as result = 31 * result + hash, with null counted
        // as 0. It uses the same seven fields as equals, which keeps the two consistent. An
        // all-null search gives 17 times 31 to the seventh power, wrapped to int.
        int result = 17;
        temp = type == null ? 0 : type.hashCode();
        result = 31 * result + temp;
        temp = query == null ? 0 : query.hashCode();
        result = 31 * result + temp;
        temp = name == null ? 0 : name.hashCode();
        result = 31 * result + temp;
        temp = city == null ? 0 : city.hashCode();
        result = 31 * result + temp;
        temp = country == null ? 0 : country.hashCode();
        result = 31 * result + temp;
        temp = nationality == null ? 0 : nationality.hashCode();
        result = 31 * result + temp;
        temp = location == null ? 0 : location.hashCode();
        result = 31 * result + temp;
        return result;
    }
}

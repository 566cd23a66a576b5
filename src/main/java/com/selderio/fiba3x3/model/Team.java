/*
 * Holds a team with its members, event and category, results and seed. It extends Response, so it
 * can also carry success and error fields.
 */
package com.selderio.fiba3x3.model;

import java.io.Serializable;
import java.util.List;

public class Team extends Response implements Serializable {
    public String id;
    public String name;
    public String nationality;
    public List<Player> teamMembers;
    public String status;
    public Event eventDetails;
    public Category categoryDetails;
    public Integer finalStanding;
    public Integer totalPoints;
    public Float averagePoints;
    public Float winRatio;
    public Integer wonGames;
    public Integer lostGames;
    public boolean canModify;

    public String category;
    public List<GameGroup> gameGroups;
    public Integer seed;
}

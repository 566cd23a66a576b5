/*
 * One team's row in a standing: points, average, wins, losses and group rank.
 */
package com.selderio.fiba3x3.model;

public class Standing {
    public Team team;
    public int totalPoints;
    public float averagePoints;
    public int wins;
    public int losses;
    public int groupRank;
    public String finalStandingsName;
}

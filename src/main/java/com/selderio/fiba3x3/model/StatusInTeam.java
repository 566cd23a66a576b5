/*
 * A player's status in a team, which Player.getStatusInTeamText maps to display text.
 */
package com.selderio.fiba3x3.model;

public enum StatusInTeam {
    Accepted,
    Rejected,
    Pending
}

/*
 * Builds a team registration body from a name and a list of players, mapping each Player to a
 * PlayerRequest. External players are sent by first name, last name and email, and all others by
 * id alone.
 */
package com.selderio.fiba3x3.model;

import java.util.ArrayList;
import java.util.List;

public class RegisterTeamRequest {
    public String teamName;
    public List<PlayerRequest> players;

    public RegisterTeamRequest(String teamName, List<Player> allPlayers) {
        this.teamName = teamName;
        // The list is always created, so a null allPlayers gives an empty list rather than a null
        // field.
        players = new ArrayList<>();
        if (allPlayers != null) {
            for (Player player : allPlayers) {
                PlayerRequest requestPlayer = new PlayerRequest();
                if (player.isExternal) {
                    requestPlayer.firstName = player.firstName;
                    requestPlayer.lastName = player.lastName;
                    requestPlayer.email = player.email;
                } else {
                    requestPlayer.playerId = player.id;
                }
                players.add(requestPlayer);
            }
        }
    }
}

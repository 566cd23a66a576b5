/*
 * Builds a request body that adds and/or removes one team member. It turns each given Player into
 * a PlayerRequest that names that player by id or, for an external player, by email. A null
 * argument leaves that side of the request null.
 */
package com.selderio.fiba3x3.model;

public class ModifyTeamRequest {
    public PlayerRequest addPlayer;
    public PlayerRequest removePlayer;

    public ModifyTeamRequest(Player addPlayer, Player removePlayer) {
        if (addPlayer != null)
            this.addPlayer = getPlayer(addPlayer, true);
        if (removePlayer != null)
            this.removePlayer = getPlayer(removePlayer, false);
    }

    private PlayerRequest getPlayer(Player player, boolean isAddPlayer) {
        PlayerRequest requestPlayer = new PlayerRequest();
        // External players are sent by email instead of id. Names go only with an add, so a
        // removal carries the email alone.
        if (player.isExternal) {
            if (isAddPlayer) {
                requestPlayer.firstName = player.firstName;
                requestPlayer.lastName = player.lastName;
            }
            requestPlayer.email = player.email;
        } else {
            requestPlayer.playerId = player.id;
        }
        return requestPlayer;
    }
}

/*
 * Ties an error message to a player, given by email or by id.
 */
package com.selderio.fiba3x3.model;

import java.io.Serializable;

public class PlayerError implements Serializable {
    public String playerEmail;
    public String playerId;
    public String errorMessage;
}

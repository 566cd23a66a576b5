/*
 * Extends the base response with errors tied to individual players.
 */
package com.selderio.fiba3x3.model;

import java.util.List;

public class TeamRegistrationResponse extends Response {
    public List<PlayerError> playerErrors;
}

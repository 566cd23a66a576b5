/*
 * Identifies a player in a request, either by playerId or by name and email.
 */
package com.selderio.fiba3x3.model;

public class PlayerRequest {
    public String playerId;
    public String firstName;
    public String lastName;
    public String email;
}

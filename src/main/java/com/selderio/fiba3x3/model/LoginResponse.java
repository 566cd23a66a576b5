/*
 * Adds a player id to the base success and error response.
 */
package com.selderio.fiba3x3.model;

public class LoginResponse extends Response {
    public String playerId;
}

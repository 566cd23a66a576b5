/*
 * Carries a device token, a device ARN and a player id for push registration. The constructor
 * stores all three as given.
 */
package com.selderio.fiba3x3.model;

/**
 * Push registration request
 */
public class PushRequest {
    public String deviceToken;
    public String deviceArn;
    public String playerId;

    public PushRequest(String deviceToken, String deviceArn, String playerId) {
        this.deviceToken = deviceToken;
        this.deviceArn = deviceArn;
        this.playerId = playerId;
    }
}

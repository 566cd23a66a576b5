package com.selderio.fiba3x3.model;

/**
 * Response after push registration
 */
public class PushRegistration extends Response {
    /**
     * Same field name as PushRequest.deviceArn.
     */
    public String deviceArn;
}

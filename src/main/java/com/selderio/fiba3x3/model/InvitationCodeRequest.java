/*
 * Carries a single invitation code as a request body object.
 */
package com.selderio.fiba3x3.model;

public class InvitationCodeRequest {
    public String invitationCode;

    public InvitationCodeRequest(String invitationCode) {
        this.invitationCode = invitationCode;
    }
}

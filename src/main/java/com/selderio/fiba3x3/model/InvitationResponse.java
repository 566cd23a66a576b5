/*
 * Extends the base response with event, category and team ids.
 */
package com.selderio.fiba3x3.model;

public class InvitationResponse extends Response {
    public String eventId;
    public String categoryId;
    public String teamId;
}

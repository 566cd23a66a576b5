/*
 * Result of EventService.validateTeamName; the boxed status is null when the decoded reply lacks
 * it.
 */
package com.selderio.fiba3x3.model;

public class ValidateResponse {

    public Boolean status;
}

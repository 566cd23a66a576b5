/*
 * Reply of ValidityService.checkValidity saying whether the client should or must update, plus a
 * message to show the user.
 */
package com.selderio.fiba3x3.model;

public class ValidityResponse {

    public Boolean shouldUpdate;
    public Boolean mustUpdate;
    public String userMessage;

    @Override
    public String toString() {
        return "ValidityResponse{" +
                "shouldUpdate=" + shouldUpdate +
                ", mustUpdate=" + mustUpdate +
                ", userMessage='" + userMessage + '\'' +
                '}';
    }
}

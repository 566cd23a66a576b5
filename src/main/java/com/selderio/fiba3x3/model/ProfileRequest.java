/*
 * Builds the profile request body from explicit values or from a Profile. The two Profile-based
 * constructors delegate to the full one. The u13 variant blanks personal and contact fields for
 * under-13 users, while still sending gender, home town, nationality, date of birth, username and
 * password.
 */
package com.selderio.fiba3x3.model;

public class ProfileRequest {
    public String firstName;
    public String lastName;
    public String nickname;
    public Gender gender;
    public String addressLine1;
    public String addressLine2;
    public String homeCityPostalCode;
    public String homeTownPlaceId;
    public String nationalityIso3;
    public String phoneNumber;
    public String dateOfBirth;
    public String username;
    public String email;
    public String additionalEmail;
    public String password;

    /**
     * Both delegating constructors must pass arguments in this exact order. Swapping two String
     * parameters still compiles, but sends values under the wrong names.
     */
    public ProfileRequest(String firstName, String lastName, String nickname, Gender gender, String addressLine1, String addressLine2, String homeCityPostalCode, String homeTownPlaceId, String nationalityIso3, String phoneNumber, String dateOfBirth, String username, String email, String additionalEmail, String password) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.nickname = nickname;
        this.gender = gender;
        this.addressLine1 = addressLine1;
        this.addressLine2 = addressLine2;
        this.homeCityPostalCode = homeCityPostalCode;
        this.homeTownPlaceId = homeTownPlaceId;
        this.nationalityIso3 = nationalityIso3;
        this.phoneNumber = phoneNumber;
        this.dateOfBirth = dateOfBirth;
        this.username = username;
        this.email = email;
        this.additionalEmail = additionalEmail;
        this.password = password;
    }

    /**
     * Copies the fifteen request fields from the profile. The read-only flags, homeCity,
     * homeLocation, homeCountry, nationality and verifyPassword are not part of the request.
     */
    public ProfileRequest(Profile profile) {
        this(
                profile.firstName,
                profile.lastName,
                profile.nickname,
                profile.gender,
                profile.addressLine1,
                profile.addressLine2,
                profile.homeCityPostalCode,
                profile.homeTownPlaceId,
                profile.nationalityIso3,
                profile.phoneNumber,
                profile.dateOfBirth,
                profile.username,
                profile.email,
                profile.additionalEmail,
                profile.password
        );
    }

    /**
     * With u13User true, firstName, lastName, nickname, both address lines, the postal code,
     * phoneNumber, email and additionalEmail become null, and the other six fields are copied.
     * With u13User false, it matches the one-argument constructor.
     */
    public ProfileRequest(Profile profile, boolean u13User) {
        this(
                u13User ? null : profile.firstName,
                u13User ? null : profile.lastName,
                u13User ? null : profile.nickname,
                profile.gender,
                u13User ? null : profile.addressLine1,
                u13User ? null : profile.addressLine2,
                u13User ? null : profile.homeCityPostalCode,
                profile.homeTownPlaceId,
                profile.nationalityIso3,
                u13User ? null : profile.phoneNumber,
                profile.dateOfBirth,
                profile.username,
                u13User ? null : profile.email,
                u13User ? null : profile.additionalEmail,
                profile.password
        );
    }
}

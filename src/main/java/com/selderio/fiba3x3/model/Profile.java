/*
 * Holds a user's editable profile, including contact, address and password fields, along with
 * flags that mark which identity fields are read-only. It also offers date-of-birth helpers.
 * getDateOfBirthCalendar turns a stored date string into a Calendar, falling back to now minus 13
 * years. isU13 tells whether a date of birth falls less than 13 years before now.
 */
package com.selderio.fiba3x3.model;

import android.text.TextUtils;

import com.selderio.fiba3x3.util.DateParser;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class Profile implements Serializable {
    public static final int MINIMUM_AGE_YEARS = 13;
    /**
     * The number of years taken off the current date to give a default date of birth when none is
     * stored or it fails to parse.
     */
    private static final int INITIAL_AGE_OFFSET_YEARS = 13;

    public String dateOfBirth;
    public Gender gender;
    public String firstName;
    public String lastName;
    public String nickname;
    public String nationality;
    public String nationalityIso3;
    public String homeCity;
    public String homeTownPlaceId;
    public String homeLocation;
    public String homeCountry;
    public String addressLine1;
    public String addressLine2;
    public String homeCityPostalCode;
    public String password;
    public String verifyPassword;
    public String email;
    public String additionalEmail;
    public String phoneNumber;
    public String username;


    public boolean dateOfBirthReadonly;
    public boolean firstNameReadonly;
    public boolean genderReadonly;
    public boolean lastNameReadonly;
    public boolean nationalityReadonly;


    /**
     * Lists a subset of the fields. Nickname, address lines, username and the read-only flags are
     * left out.
     */
    @Override
    public String toString() {
        return "Profile{" +
                "dateOfBirth=" + dateOfBirth +
                ", gender=" + gender +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", nationality=" + nationality +
                ", nationalityIso3=" + nationalityIso3 +
                ", homeCity=" + homeCity +
                ", homeTownPlaceId=" + homeTownPlaceId +
                ", password='" + password + '\'' +
                ", verifyPassword='" + verifyPassword + '\'' +
                ", email='" + email + '\'' +
                ", additionalEmail='" + additionalEmail + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                '}';
    }

    /**
     * Parses dob with DateParser. An empty or null string, or one that fails to parse, gives the
     * current date and time with the year moved back 13. For a current year Y, the default is the
     * same day and time in year Y - 13.
     */
    public static Calendar getDateOfBirthCalendar(String dob) {
        Calendar calendar = Calendar.getInstance();
        if (TextUtils.isEmpty(dob)) {
            initCalendar(calendar);
        } else {
            try {
                calendar.setTime(DateParser.parse(dob));
            } catch (ParseException e) {
                // The calendar is still at now here, because DateParser.parse threw before setTime
                // ran.
                initCalendar(calendar);
            }
        }
        return calendar;
    }

    private static void initCalendar(Calendar calendar) {
        // Only the year changes. The month, day and time of day stay as they are now.
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - INITIAL_AGE_OFFSET_YEARS);
    }

    /**
     * Returns null for a null date, so isU13 can treat an unknown birth date as not under 13.
     */
    private static Calendar getDateOfBirthCalendar(Date dob) {
        if (dob == null) {
            return null;
        } else {
            Calendar dobCalendar = Calendar.getInstance();
            dobCalendar.setTime(dob);
            return dobCalendar;
        }
    }

    public static boolean isU13(Date dob) {
        Calendar calendar = getDateOfBirthCalendar(dob);
        if (calendar == null) {
            return false;
        } else {
            Calendar threshold = Calendar.getInstance();
            // The threshold is now minus 13 years. A birth strictly after it means the person is
            // younger than 13, while a birth exactly at the threshold instant is not after it and
            // returns false.
            threshold.set(Calendar.YEAR, threshold.get(Calendar.YEAR) - Profile.MINIMUM_AGE_YEARS);
            return calendar.after(threshold);
        }
    }
}

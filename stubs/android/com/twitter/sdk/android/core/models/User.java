// Stand-in for the User model of Twitter Kit (core), which has no jar here.
// Gson fills it from the feed's JSON fields "name" and "screenName".
package com.twitter.sdk.android.core.models;

public class User {

    public String name;
    /**
     * Gson reads "screenName" here, not Kit's "screen_name".
     */
    public String screenName;
}

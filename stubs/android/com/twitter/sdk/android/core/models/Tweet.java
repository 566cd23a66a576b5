// Stand-in for the Tweet model of Twitter Kit (core), which has no jar here.
// Gson fills it from the feed's JSON fields "id", "createdAt", "text" and "user".
package com.twitter.sdk.android.core.models;

public class Tweet {

    public long id;
    /**
     * With no SerializedName here, Gson reads "createdAt", while Twitter Kit's model reads
     * "created_at".
     */
    public String createdAt;
    public String text;
    public User user;

    /**
     * The 29-argument form the app uses for its placeholder tweet. Only createdAt, text, user
     * and id are kept; the other arguments are ignored.
     */
    public Tweet(String createdAt, String text, User user, Object unused4, Object unused5,
                 long id, boolean unused7, Object unused8, long unused9, Object unused10,
                 Object unused11, long unused12, Object unused13, long unused14, Object unused15,
                 Object unused16, Object unused17, boolean unused18, Object unused19, long unused20,
                 boolean unused21, Object unused22, Object unused23, Object unused24,
                 boolean unused25, Object unused26, boolean unused27, Object unused28,
                 Object unused29) {
        this.createdAt = createdAt;
        this.text = text;
        this.user = user;
        this.id = id;
    }
}

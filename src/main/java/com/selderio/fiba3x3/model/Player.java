package com.selderio.fiba3x3.model;

import android.content.Context;
import android.text.TextUtils;

import com.selderio.fiba3x3.R;
import com.selderio.fiba3x3.util.FormatUtils;

import java.io.Serializable;

/**
 * Serializable, so every field type it holds must be serializable too.
 */
public class Player implements Serializable {
    /**
     * ID of player
     */
    public String id;

    /**
     * Flag indicating if player is external
     */
    public boolean isExternal;

    /**
     * Url to the tiny image of the player
     */
    public String imageTinyUrl;

    /**
     * Url to the small image of the player
     */
    public String imageSmallUrl;

    /**
     * Url to the medium sized image of the player
     */
    public String imageMediumUrl;

    /**
     * Url to the large sized image of the player
     */
    public String imageLargeUrl;

    public String coverImageUrl;
    public String coverImageFallbackUrl;

    /**
     * Age of the player
     */
    public Integer age;

    /**
     * Gender of the player
     */
    public Gender gender;

    public String nationality;

    /**
     * Full name
     */
    public String name;

    /**
     * First name
     */
    public String firstName;

    /**
     * Last name
     */
    public String lastName;

    /**
     * Status in the team
     */
    public StatusInTeam statusInTeam;

    // Whether this player is the current user
    public boolean isYou;

    public boolean isFull;

    public boolean isCaptain;

    public Integer worldRankingPosition;

    public Integer countryRankingPosition;

    public Integer rankingPoints;

    public Integer gamesPlayed;

    public Integer gamesUsedForRanking;

    public boolean cannotRegisterToCategory;

    public CannotRegisterToCategoryReason cannotRegisterToCategoryReason;
    /**
     * Email
     */
    public String email;

    /**
     * Player's bio
     */
    public String bio;

    /**
     * Player's home city
     */
    public String homeCity;
    /**
     * Player's home country
     */
    public String homeCountry;
    /**
     * Player's home location
     */
    public String homeLocation;
    /**
     * Player's height in cm
     */
    public Integer heightInCm;

    /**
     * Player's weight in kg
     */
    public Integer weightInKg;

    /**
     * Player's public website
     */
    public String publicWebsiteHref;

    public boolean isFemale() {
        return Gender.Female == gender;
    }

    /**
     * Null names count as empty; first name Ann with a null last name gives Ann, and both null
     * give an empty string.
     */
    public static String getCombinedName(Player player) {
        String firstName = player.firstName != null ? player.firstName : "";
        String lastName = player.lastName != null ? player.lastName : "";
        // Trim string to avoid showing blank spaces after name
        return String.format("%s %s", firstName, lastName).trim();
    }

    /**
     * textId stays 0 when statusInTeam is null. Accepted splits on isCaptain and then isYou;
     * Pending splits on isYou only.
     */
    public String getStatusInTeamText(Context context) {
        int textId = 0;
        if (statusInTeam != null) {
            switch (statusInTeam) {
                case Accepted:
                    if (isCaptain) {
                        if (isYou) {
                            textId = R.string.team_you_captain;
                        } else {
                            textId = R.string.team_captain;
                        }
                    } else {
                        textId = R.string.invitation_accepted;
                    }
                    break;
                case Rejected:
                    textId = R.string.invitation_rejected;
                    break;
                case Pending:
                    if (isYou) {
                        textId = R.string.invitation_pending_your_response;
                    } else {
                        textId = R.string.invitation_pending_response;
                    }
                    break;
            }
        }
        return FormatUtils.getStringOrEmpty(context, textId);
    }

    /**
     * External players match on email, others on id. Empty input, or an empty value of their own,
     * never matches.
     */
    public boolean hasEqualIdentity(String playerIdentity) {
        if (TextUtils.isEmpty(playerIdentity)) {
            return false;
        }
        if (isExternal) {
            return !TextUtils.isEmpty(email) && email.equals(playerIdentity);
        } else {
            return !TextUtils.isEmpty(id) && id.equals(playerIdentity);
        }
    }
}

/*
 * Package-private Retrofit calls for player data: a filtered search, lookups of a player and that
 * player's events by id, and profile calls that take no id, leaving the server to decide from the
 * request itself which player they concern.
 */
package com.selderio.fiba3x3.network;

import rx.Observable;

import com.selderio.fiba3x3.model.Player;
import com.selderio.fiba3x3.model.PlayerEvents;
import com.selderio.fiba3x3.model.PlayerList;

import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

interface PlayerService {

    /**
     * Each filter can be skipped by passing null, since Retrofit 1 omits null queries; gender is a
     * plain String here, unlike the Gender enum in the event search, so the caller supplies the
     * exact text.
     */
    @GET("/players/search")
    Observable<PlayerList> search
            ( @Query("country") String country
            , @Query("city") String city
            , @Query("name") String name
            , @Query("nationality") String nationality
            , @Query("gender") String gender
            , @Query("minAge") Integer minAge
            , @Query("maxAge") Integer maxAge
            , @Query("minPoints") Integer minPoints
            , @Query("maxPoints") Integer maxPoints
            , @Query("minGameCount") Integer minGameCount
            , @Query("maxGameCount") Integer maxGameCount
            , @Query("eligibilityEventId") String eligibilityEventId
            , @Query("eligibilityCategoryId") String eligibilityCategoryId
            , @Query("pageNum") Integer pageNumber
            );


    @GET("/player/{id}")
    Observable<Player> getPlayer(@Path("id") String id);

    @GET("/player/{id}/events")
    Observable<PlayerEvents> getPlayerEvents(@Path("id") String id);

    @GET("/profile")
    Observable<Player> getProfile();

    @GET("/profile/invitations")
    Observable<PlayerEvents> getPlayerEventInvitations();

    @GET("/profile/following")
    Observable<PlayerList> getFollowing(@Query("pageNum") Integer pageNum);
}

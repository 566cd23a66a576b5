/*
 * Retrofit 1 interface for the event, category and team endpoints, each call returning an RxJava
 * Observable of the decoded reply. Paths nest the event, category and team ids, so a caller must
 * pass every parent id along with the child's. Three methods hit the same events listing with
 * different query sets, and one team member path is used with GET, POST and DELETE. The interface
 * is package-private, so only code in the network package can build and call it.
 */
package com.selderio.fiba3x3.network;

import rx.Observable;

import com.selderio.fiba3x3.model.Category;
import com.selderio.fiba3x3.model.CategoryList;
import com.selderio.fiba3x3.model.Event;
import com.selderio.fiba3x3.model.EventLevelColor;
import com.selderio.fiba3x3.model.EventList;
import com.selderio.fiba3x3.model.Gender;
import com.selderio.fiba3x3.model.InvitationCodeRequest;
import com.selderio.fiba3x3.model.InvitationResponse;
import com.selderio.fiba3x3.model.ModifyTeamRequest;
import com.selderio.fiba3x3.model.PlayerList;
import com.selderio.fiba3x3.model.Proximity;
import com.selderio.fiba3x3.model.RegisterTeamRequest;
import com.selderio.fiba3x3.model.Response;
import com.selderio.fiba3x3.model.Team;
import com.selderio.fiba3x3.model.TeamList;
import com.selderio.fiba3x3.model.TeamRegistrationResponse;
import com.selderio.fiba3x3.model.ValidateResponse;
import com.selderio.fiba3x3.model.When;

import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

interface EventService {

    /**
     * Full filter search; Retrofit 1 leaves out any query whose argument is null, so callers pass
     * null for unused filters. Enum arguments go out as their string value, and lat and lon are
     * strings, so the caller formats the coordinates.
     */
    @GET("/events")
    Observable<EventList> search
            ( @Query("gender") Gender gender
            , @Query("when") When when
            , @Query("name") String name
            , @Query("level") EventLevelColor level
            , @Query("minAge") Integer minAge
            , @Query("maxAge") Integer maxAge
            , @Query("startTime") String startTime
            , @Query("endTime") String endTime
            , @Query("lat") String lat
            , @Query("lon") String lon
            , @Query("searchLimit") Proximity searchLimit
            , @Query("placeId") String placeId
            , @Query("pageNum") Integer pageNumber
            );

    /**
     * Same listing narrowed only to a place id and a page number.
     */
    @GET("/events")
    Observable<EventList> search(@Query("placeId") String placeId, @Query("pageNum") Integer pageNumber);

    @GET("/event/{id}")
    Observable<Event> getEvent(@Path("id") String eventId);

    @GET("/event/{eventId}/categories")
    Observable<CategoryList> getCategoryList(@Path("eventId") String eventId);

    @GET("/event/{eventId}/category/{categoryId}")
    Observable<Category> getCategory(@Path("eventId") String eventId, @Path("categoryId") String categoryId);

    /**
     * Posts the registration as a JSON body under the chosen category, with the content type
     * header set explicitly.
     */
    @Headers("Content-Type: application/json")
    @POST("/event/{eventId}/category/{categoryId}/register")
    Observable<TeamRegistrationResponse> registerTeam(@Path("eventId") String eventId, @Path("categoryId") String categoryId, @Body RegisterTeamRequest registerTeamRequest);

    @GET("/event/{eventId}/category/{categoryId}/team/{teamId}")
    Observable<Team> getTeam(@Path("eventId") String eventId, @Path("categoryId") String categoryId, @Path("teamId") String teamId);

    /**
     * Same path as getTeam plus a member suffix; the DELETE and POST below reuse this path to
     * cancel the registration or modify the team.
     */
    @GET("/event/{eventId}/category/{categoryId}/team/{teamId}/member")
    Observable<Team> getTeamForMember(@Path("eventId") String eventId, @Path("categoryId") String categoryId, @Path("teamId") String teamId);

    /**
     * Overload that reaches a team by invitation code alone, without event or category ids.
     */
    @GET("/team/invitationCode/getTeam/{invitationCode}")
    Observable<Team> getTeamForMember(@Path("invitationCode") String invitationCode);

    @DELETE("/event/{eventId}/category/{categoryId}/team/{teamId}/member")
    Observable<Response> cancelTeamRegistration(@Path("eventId") String eventId, @Path("categoryId") String categoryId, @Path("teamId") String teamId);

    @POST("/event/{eventId}/category/{categoryId}/team/{teamId}/member")
    Observable<Team> modifyTeam(@Path("eventId") String eventId, @Path("categoryId") String categoryId, @Path("teamId") String teamId, @Body ModifyTeamRequest modifyTeamRequest);

    @Headers("Content-Type: application/json")
    @POST("/team/invitationCode/use")
    Observable<InvitationResponse> useEventInvitationCode(@Body InvitationCodeRequest invitationCodeRequest);

    /**
     * Accept and reject send no body; the team path alone picks the invitation.
     */
    @POST("/event/{eventId}/category/{categoryId}/team/{teamId}/invitation/accept")
    Observable<InvitationResponse> acceptEventInvitation(@Path("eventId") String eventId, @Path("categoryId") String categoryId, @Path("teamId") String teamId);

    @POST("/event/{eventId}/category/{categoryId}/team/{teamId}/invitation/reject")
    Observable<InvitationResponse> rejectEventInvitation(@Path("eventId") String eventId, @Path("categoryId") String categoryId, @Path("teamId") String teamId);

    /**
     * The proposed name travels as a query, so Retrofit encodes it instead of placing it in the
     * path.
     */
    @GET("/event/{eventId}/category/{categoryId}/register/validateTeamName")
    Observable<ValidateResponse> validateTeamName(@Path("eventId") String eventId, @Path("categoryId") String categoryId, @Query("name") String name);

    /**
     * Third entry to the events listing, filtered only by coordinates passed as strings.
     */
    @GET("/events")
    Observable<EventList> getEvents(@Query("lat") String latitude, @Query("lon") String longitude);

    @GET("/event/{eventId}/category/{categoryId}/teams")
    Observable<TeamList> getCategoryTeams(@Path("eventId") String eventId, @Path("categoryId") String categoryId, @Query("pageNum") Integer pageNum);

    /**
     * Unlike getCategoryTeams, categoryId is a query here, so passing null leaves the category
     * filter out; pageNum and subPageNum page the result.
     */
    @GET("/event/{eventId}/teams")
    Observable<TeamList> getEventTeams(@Path("eventId") String eventId, @Query("categoryId") String categoryId, @Query("pageNum") Integer pageNum, @Query("subPageNum") Integer subPageNum);

    @GET("/event/{eventId}/category/{categoryId}/register/recentTeamMates")
    Observable<PlayerList> getRecentTeamMates(@Path("eventId") String eventId, @Path("categoryId") String categoryId);

    @GET("/event/{eventId}/category/{categoryId}/register/following")
    Observable<PlayerList> getFollowing(@Path("eventId") String eventId, @Path("categoryId") String categoryId, @Query("pageNum") Integer pageNum);

}

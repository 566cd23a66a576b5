/*
 * Public Retrofit interface for profile registration, reading and saving settings, uploading and
 * deleting the profile and cover photos, and reading notifications. Settings use one path for both
 * verbs: GET returns the Profile and POST sends a ProfileRequest and returns the resulting
 * Profile. Photo uploads are multipart requests whose single part is named file.
 */
package com.selderio.fiba3x3.network;

import rx.Observable;

import com.selderio.fiba3x3.model.Count;
import com.selderio.fiba3x3.model.NotificationList;
import com.selderio.fiba3x3.model.Profile;
import com.selderio.fiba3x3.model.ProfileRequest;
import com.selderio.fiba3x3.model.Response;

import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

public interface ProfileService {

    @POST("/profile/register")
    Observable<Response> register(@Body ProfileRequest profileRequest);

    @GET("/profile/settings")
    Observable<Profile> getSettings();

    @POST("/profile/settings")
    Observable<Profile> saveSettings(@Body ProfileRequest request);

    /**
     * The TypedFile supplies the part's MIME type and bytes; the cover upload below uses the same
     * part name on its own path.
     */
    @Multipart
    @POST("/profile/settings/photo/profile")
    Observable<Response> uploadProfilePhoto(@Part("file") TypedFile file);

    @DELETE("/profile/settings/photo/profile")
    Observable<Response> deleteProfilePhoto();

    @Multipart
    @POST("/profile/settings/photo/cover")
    Observable<Response> uploadCoverPhoto(@Part("file") TypedFile file);

    @DELETE("/profile/settings/photo/cover")
    Observable<Response> deleteCoverPhoto();

    @GET("/profile/notifications")
    Observable<NotificationList> getNotifications(@Query("pageNum") Integer pageNumber);

    /**
     * PUT on a single notification id; getUnreadCount reads the unread total.
     */
    @PUT("/profile/notification/{notificationId}/markAsRead")
    Observable<Response> markAsRead(@Path("notificationId") String notificationId);

    @GET("/profile/notifications/count/unread")
    Observable<Count> getUnreadCount();

}

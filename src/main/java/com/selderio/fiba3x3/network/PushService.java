/*
 * Public Retrofit calls for GCM push: registerDevice posts a PushRequest and returns a
 * PushRegistration, registerUser and deregisterUser post the same request type to register or
 * deregister a user, and sendTestMessage posts a TestMessageRequest.
 */
package com.selderio.fiba3x3.network;

import rx.Observable;

import com.selderio.fiba3x3.model.PushRegistration;
import com.selderio.fiba3x3.model.PushRequest;
import com.selderio.fiba3x3.model.Response;
import com.selderio.fiba3x3.model.TestMessageRequest;

import retrofit.http.Body;
import retrofit.http.POST;

public interface PushService {

    @POST("/push/registerDevice/gcm")
    Observable<PushRegistration> registerDevice(@Body PushRequest pushRequest);

    @POST("/push/registerUser/gcm")
    Observable<Response> registerUser(@Body PushRequest pushRequest);

    @POST("/push/deregisterUser/gcm")
    Observable<Response> deregisterUser(@Body PushRequest pushRequest);

    @POST("/push/sendTestMessage")
    Observable<Response> sendTestMessage(@Body TestMessageRequest testMessageRequest);

}

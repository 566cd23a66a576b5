/*
 * Posts a LoginRequest as a JSON body to the login endpoint and emits the decoded LoginResponse
 * through an RxJava Observable.
 */
package com.selderio.fiba3x3.network;

import rx.Observable;

import com.selderio.fiba3x3.model.LoginRequest;
import com.selderio.fiba3x3.model.LoginResponse;

import retrofit.http.Body;
import retrofit.http.Headers;
import retrofit.http.POST;

interface LoginService {

    @Headers("Content-Type: application/json")
    @POST("/login")
    Observable<LoginResponse> logIn(@Body LoginRequest loginRequest);

}

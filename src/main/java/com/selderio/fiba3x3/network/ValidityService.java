/*
 * Sends the platform and version as queries and emits the ValidityResponse saying whether an
 * update is advised or required.
 */
package com.selderio.fiba3x3.network;

import rx.Observable;

import com.selderio.fiba3x3.model.ValidityResponse;

import retrofit.http.GET;
import retrofit.http.Query;

interface ValidityService {

    @GET("/client/validity")
    Observable<ValidityResponse> checkValidity(@Query("platform") String platform, @Query("version") String version);

}

/*
 * Package-private Retrofit calls for places: autocomplete turns typed input into a place list,
 * getPlace resolves a chosen place id, and getNationalities filters nationalities by input.
 */
package com.selderio.fiba3x3.network;

import rx.Observable;

import com.selderio.fiba3x3.model.NationalityList;
import com.selderio.fiba3x3.model.Place;
import com.selderio.fiba3x3.model.PlaceList;

import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;

interface LocationService {

    @GET("/location/autocomplete")
    Observable<PlaceList> autocompleteLocation(@Query("input") String input);

    @GET("/location/place/{placeId}")
    Observable<Place> getPlace(@Path("placeId") String placeId);

    @GET("/location/nationalities")
    Observable<NationalityList> getNationalities(@Query("input") String input);

}

/*
 * Fetches the PlanetUrls object from its endpoint; the call takes no parameters.
 */
package com.selderio.fiba3x3.network;

import rx.Observable;

import com.selderio.fiba3x3.model.PlanetUrls;

import retrofit.http.GET;

interface PlanetUrlsService {

    @GET("/planet/urls")
    Observable<PlanetUrls> getPlanetUrls();

}

package com.selderio.fiba3x3.network;

import api.ApiCall;

import com.selderio.fiba3x3.model.PlanetUrls;

import retrofit.http.GET;

/**
 * Takes no arguments, so every call sends an identical request.
 */
interface PlanetUrlsService {

    @GET("/planet/urls")
    ApiCall<PlanetUrls> getPlanetUrls();

}

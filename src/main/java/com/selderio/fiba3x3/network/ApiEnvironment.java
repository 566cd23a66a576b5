package com.selderio.fiba3x3.network;

import com.selderio.fiba3x3.Fiba3x3Application;

/**
 * Each baseUrl ends in /v1 without a trailing slash, while every service path starts with one.
 * Keep that pairing if either side changes.
 */
public enum ApiEnvironment {

    UAT("https://backend-uat.example/v1"),
    LIVE("https://backend.example/v1");

    public final String baseUrl;

    ApiEnvironment(String baseUrl) {

        this.baseUrl = System.getProperty("fiba3x3.baseUrl", baseUrl);

    }

    public static ApiEnvironment selectEnvironment() {

        // Either application flag selects the live backend; otherwise UAT is used.
        return (Fiba3x3Application.isLiveBuild() || Fiba3x3Application.isLiveForced()) ? LIVE : UAT;

    }

}

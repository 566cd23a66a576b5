/*
 * Tells whether a throwable is a Retrofit error whose HTTP response has status 404; errors without
 * a response, such as network failures, give false.
 */
package com.selderio.fiba3x3.util;

import retrofit.RetrofitError;

public class HttpErrorUtils {

    public static boolean isNotFoundError(Throwable t) {
        return t instanceof RetrofitError
                && ((RetrofitError) t).getResponse() != null
                && ((RetrofitError) t).getResponse().getStatus() == 404;
    }

}

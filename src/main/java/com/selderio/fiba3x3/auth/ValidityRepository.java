/*
 * Exposes the API's application validity check through a shared instance, delivering the result on
 * the Android main thread without caching it.
 */
package com.selderio.fiba3x3.auth;

import com.selderio.fiba3x3.model.ValidityResponse;
import com.selderio.fiba3x3.network.Fiba3x3Api;

/**
 * Repository for checking application validity
 */
public class ValidityRepository {

    private static final String TAG = ValidityRepository.class.getSimpleName();

    private static ValidityRepository instance = new ValidityRepository();

    private ValidityRepository() {
    }

    public static ValidityRepository getInstance() {
        return instance;
    }

    /**
     * Gets the application validity
     */
    public rx.Observable<ValidityResponse> getValidity() {
        // Each call asks the API again; nothing is stored between calls.
        return Fiba3x3Api.getInstance()
                .checkValidity()
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }
}

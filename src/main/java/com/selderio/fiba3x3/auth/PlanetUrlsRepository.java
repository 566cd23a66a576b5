/*
 * Fetches the service URL set once and keeps it in memory, returning the stored value on later
 * calls until clearPlanetUrls discards it.
 */
package com.selderio.fiba3x3.auth;

import com.selderio.fiba3x3.model.PlanetUrls;
import com.selderio.fiba3x3.network.Fiba3x3Api;

/**
 * Repository for getting service url information
 */
public class PlanetUrlsRepository {

    private static String TAG = PlanetUrlsRepository.class.getName();

    private static PlanetUrlsRepository instance = new PlanetUrlsRepository();

    private PlanetUrls planetUrls;

    public static PlanetUrlsRepository getInstance() {
        return instance;
    }

    /**
     * Get planet urls
     */
    public rx.Observable<PlanetUrls> getPlanetUrls() {
        // The field is set only when the request emits, so calls made before the first result
        // arrives each start their own request.
        if(planetUrls == null) {
            return Fiba3x3Api.getInstance().getPlanetUrls()
                    .doOnNext(new rx.functions.Action1<PlanetUrls>() {
                        @Override
                        public void call(PlanetUrls planetUrls) {
                            storePlanetUrls(planetUrls);
                        }

                        public void storePlanetUrls(PlanetUrls planetUrls) {
                            PlanetUrlsRepository.this.planetUrls = planetUrls;
                        }
                    })
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
        } else {
            return rx.Observable.just(planetUrls).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
        }
    }

    public void clearPlanetUrls() {
        // The next getPlanetUrls call then goes back to the API.
        planetUrls = null;
    }
}

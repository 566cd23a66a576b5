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
    public c.b_2<PlanetUrls> getPlanetUrls() {
        // The first loaded value is kept in memory until clearPlanetUrls is called. Calls made
        // before a load completes each send their own request.
        if(planetUrls == null) {
            return Fiba3x3Api.getInstance().getPlanetUrls()
                    .b(new c.c.b_2<PlanetUrls>() {
                        @Override
                        public void call(PlanetUrls planetUrls) {
                            storePlanetUrls(planetUrls);
                        }

                        public void storePlanetUrls(PlanetUrls planetUrls) {
                            PlanetUrlsRepository.this.planetUrls = planetUrls;
                        }
                    })
                    .a(c.a.a.a_2.Ew());
        } else {
            return c.b_2.au(planetUrls).a(c.a.a.a_2.Ew());
        }
    }

    public void clearPlanetUrls() {
        // The next getPlanetUrls call requests from the API again.
        planetUrls = null;
    }
}

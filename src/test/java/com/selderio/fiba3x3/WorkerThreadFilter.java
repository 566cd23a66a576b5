/*
 * Replaces only Filter.filter. The shadow forwards each call to the real Filter.filter through a
 * reflector method marked @Direct, which skips shadowing, so the framework code runs
 * performFiltering on Filter's own worker thread and publishes the results through its handler.
 */
package com.selderio.fiba3x3;

import android.widget.Filter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Runs a Filter on its own worker thread, as Android does. Robolectric's ShadowFilter runs
 * performFiltering on the calling (main) thread, where a filter that waits for a result delivered
 * on the main thread (PlaceAutocompleteAdapter) never returns. Use with @Config(shadows = ...).
 */
@Implements(Filter.class)
public class WorkerThreadFilter {

    @RealObject
    private Filter filter;

    @Implementation
    protected void filter(CharSequence constraint, Filter.FilterListener listener) {
        // Without the direct call, this call would come back into this shadow method and recurse.
        reflector(FilterReflector.class, filter).filter(constraint, listener);
    }

    @ForType(Filter.class)
    interface FilterReflector {
        /**
         * Sends the call to the real, unshadowed method.
         */
        @Direct
        void filter(CharSequence constraint, Filter.FilterListener listener);
    }
}

/*
 * Groups a marker annotation that is kept only in source code.
 */
package com.brirolor.serialcommunication.utils.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Retention markers.
 *
 */
public final class RetentionMarkers {


    /**
     * The compiler discards SOURCE-retained annotations, so reflection cannot see them at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceMarker {
    }
}

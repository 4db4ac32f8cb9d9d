// Stand-in for com.google.android.gms.cast.ApplicationMetadata (play-services-cast, see MediaInfo): the
// receiver application a Cast session connected to; the app only receives it in a callback.
package com.google.android.gms.cast;

/**
 * Empty; the library class has getters such as getApplicationId.
 */
public class ApplicationMetadata {
}

package com.obbelix.android.apps.wappa.device;

import android.location.Geocoder;
import android.os.Build;

import java.util.Collections;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Device-side stand-in: Robolectric's device has no geocoding provider behind its location service,
 * so a name lookup would wait for an answer that never comes until the platform's timeout. This shadow
 * answers at once as a phone's geocoder does when it finds no match for the address.
 */
@Implements(value = Geocoder.class, minSdk = Build.VERSION_CODES.TIRAMISU)
public class ShadowGeocoder {

    @Implementation
    protected void getFromLocationName(String locationName, int maxResults, double lowerLeftLatitude,
                                       double lowerLeftLongitude, double upperRightLatitude,
                                       double upperRightLongitude, Geocoder.GeocodeListener listener) {
        listener.onGeocode(Collections.emptyList());
    }
}

package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

/**
 * Stand-in for Google's picked place (not served here).
 */
public interface Place {
    CharSequence getAddress();

    LatLng getLatLng();
}

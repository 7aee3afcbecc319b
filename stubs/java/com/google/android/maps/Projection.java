// Stand-in for the Google Maps add-on's Projection (not served by any registry): screen pixels to a GeoPoint.
package com.google.android.maps;

public interface Projection {
    GeoPoint fromPixels(int x, int y);
}

/* Stand-in for the map service SDK (com.amap): no map service is reachable here, so this draws no tiles and only keeps what the callers set. */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLngBounds;

/** Builds camera moves. */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    /** Shows the whole box, with the given padding on the left, right, top and bottom. */
    public static CameraUpdate newLatLngBoundsRect(LatLngBounds bounds, int paddingLeft, int paddingRight, int paddingTop, int paddingBottom) {
        return new CameraUpdate(bounds, paddingLeft, paddingRight, paddingTop, paddingBottom);
    }
}

/* Stand-in for the map service SDK (com.amap): no map service is reachable here, so this draws no tiles and only keeps what the callers set. */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLngBounds;

/** A camera move: the box to show and the padding around it, in pixels. */
public final class CameraUpdate {
    public final LatLngBounds bounds;
    public final int paddingLeft;
    public final int paddingRight;
    public final int paddingTop;
    public final int paddingBottom;

    CameraUpdate(LatLngBounds bounds, int paddingLeft, int paddingRight, int paddingTop, int paddingBottom) {
        this.bounds = bounds;
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
        this.paddingTop = paddingTop;
        this.paddingBottom = paddingBottom;
    }
}

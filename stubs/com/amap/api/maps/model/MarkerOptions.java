/* Stand-in for the map service SDK (com.amap): no map service is reachable here, so this draws no tiles and only keeps what the callers set. */
package com.amap.api.maps.model;

import android.view.View;

/** How a marker is placed: position, z order, anchor and the view drawn as its icon. */
public class MarkerOptions {
    private LatLng position;
    private float zIndex;
    private float anchorU = 0.5f;
    private float anchorV = 1.0f;
    private View iconView;

    public MarkerOptions position(LatLng position) { this.position = position; return this; }
    public MarkerOptions zIndex(float zIndex) { this.zIndex = zIndex; return this; }
    public MarkerOptions anchor(float u, float v) { this.anchorU = u; this.anchorV = v; return this; }
    public MarkerOptions icon(View view) { this.iconView = view; return this; }

    public LatLng getPosition() { return position; }
    public float getZIndex() { return zIndex; }
    public float getAnchorU() { return anchorU; }
    public float getAnchorV() { return anchorV; }
    public View getIconView() { return iconView; }
}

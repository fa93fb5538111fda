/* Stand-in for the map service SDK (com.amap): no map service is reachable here, so this draws no tiles and only keeps what the callers set. */
package com.amap.api.maps.model;

/** A marker added to a map; remove() takes it off again. */
public class Marker {
    private final MarkerOptions options;
    private boolean removed;

    public Marker(MarkerOptions options) { this.options = options; }

    public LatLng getPosition() { return options.getPosition(); }
    public boolean isRemoved() { return removed; }
    public void remove() { removed = true; }
}

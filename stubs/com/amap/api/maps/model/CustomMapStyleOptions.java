/* Stand-in for the map service SDK (com.amap): no map service is reachable here, so this draws no tiles and only keeps what the callers set. */
package com.amap.api.maps.model;

/** Which custom map style to use, and whether it is on. */
public class CustomMapStyleOptions {
    private String styleId;
    private boolean enable;

    public CustomMapStyleOptions setStyleId(String styleId) { this.styleId = styleId; return this; }
    public CustomMapStyleOptions setEnable(boolean enable) { this.enable = enable; return this; }
    public String getStyleId() { return styleId; }
    public boolean isEnable() { return enable; }
}

/* Stand-in for the map service SDK (com.amap): no map service is reachable here, so this draws no tiles and only keeps what the callers set. */
package com.amap.api.maps.model;

/** A place to show: its centre and the keywords (name) to look it up by. */
public class PoiPara {
    private LatLng center;
    private String keywords;

    public LatLng getCenter() { return center; }
    public void setCenter(LatLng center) { this.center = center; }
    public String getKeywords() { return keywords; }
    public void setKeywords(String keywords) { this.keywords = keywords; }
}

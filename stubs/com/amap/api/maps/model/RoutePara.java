/* Stand-in for the map service SDK (com.amap): no map service is reachable here, so this draws no tiles and only keeps what the callers set. */
package com.amap.api.maps.model;

/** Start and end of a route to plan: points and their display names. */
public class RoutePara {
    private LatLng startPoint;
    private LatLng endPoint;
    private String startName;
    private String endName;

    public LatLng getStartPoint() { return startPoint; }
    public void setStartPoint(LatLng startPoint) { this.startPoint = startPoint; }
    public LatLng getEndPoint() { return endPoint; }
    public void setEndPoint(LatLng endPoint) { this.endPoint = endPoint; }
    public String getStartName() { return startName; }
    public void setStartName(String startName) { this.startName = startName; }
    public String getEndName() { return endName; }
    public void setEndName(String endName) { this.endName = endName; }
}

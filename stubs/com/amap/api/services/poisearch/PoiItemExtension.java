/* Stand-in for the map service SDK (com.amap): no map service is reachable here, so searches find nothing and only what the callers set is kept. */
package com.amap.api.services.poisearch;

/** Extra details of a place: its rating and opening hours. */
public class PoiItemExtension {
    private final String mOpentime;
    private final String mRating;

    public PoiItemExtension(String opentime, String rating) {
        this.mOpentime = opentime;
        this.mRating = rating;
    }

    public String getOpentime() { return mOpentime; }
    public String getmRating() { return mRating; }
}

/* Stand-in for the map service SDK (com.amap): no map service is reachable here, so searches find nothing and only what the callers set is kept. */
package com.amap.api.services.poisearch;

/** A photo of a place: its title and address. */
public class Photo {
    private String title;
    private String url;

    public Photo(String title, String url) {
        this.title = title;
        this.url = url;
    }

    public String getTitle() { return title; }
    public String getUrl() { return url; }
}

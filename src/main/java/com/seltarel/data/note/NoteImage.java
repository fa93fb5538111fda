/*
 * Parses a note's cover image from JSON. Unlike the other note parsers, it returns null for a null
 * object, so a note without "image" has a null getImage. A missing url stays null, and a missing
 * width or height reads as 0.
 */
package com.seltarel.data.note;

import org.json.JSONObject;

/** The cover image of a note, with its size in pixels (either may be 0 when unknown). */
public class NoteImage {

    private String url;
    private int width;
    private int height;

    public static NoteImage fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        NoteImage image = new NoteImage();
        image.url = json.optString("url", null);
        image.width = json.optInt("width", 0);
        image.height = json.optInt("height", 0);
        return image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}

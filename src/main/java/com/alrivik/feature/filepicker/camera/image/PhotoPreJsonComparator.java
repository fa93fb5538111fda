/*
 * Orders JSONObject elements by delegating to PhotoPreCtrl.compareJson; any other element type
 * throws ClassCastException.
 */
package com.alrivik.feature.filepicker.camera.image;

import java.util.Comparator;

import org.json.JSONObject;

public final class PhotoPreJsonComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        return PhotoPreCtrl.compareJson((JSONObject) o1, (JSONObject) o2);
    }
}

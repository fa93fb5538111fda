/*
 * Orders FileData elements by delegating to PhotoPreWindow.compareFilesByName; any other element
 * type throws ClassCastException.
 */
package com.alrivik.feature.filepicker.camera.image;

import com.alrivik.filepicker.model.FileData;

import java.util.Comparator;

public final class PhotoPreNameComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        return PhotoPreWindow.compareFilesByName((FileData) o1, (FileData) o2);
    }
}

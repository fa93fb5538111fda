package com.alrivik.feature.filepicker.camera.image;

import com.alrivik.filepicker.model.FileData;

import java.util.Comparator;

/**
 * Elements must be FileData; the ordering itself comes from PhotoPreWindow.compareBySelectIdx.
 */
public final class PhotoPreFileComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        return PhotoPreWindow.compareBySelectIdx((FileData) o1, (FileData) o2);
    }
}

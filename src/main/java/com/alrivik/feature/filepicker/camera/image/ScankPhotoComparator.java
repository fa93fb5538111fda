package com.alrivik.feature.filepicker.camera.image;

import com.alrivik.filepicker.model.FileData;

import java.util.Comparator;

/**
 * Elements must be FileData; the ordering comes from ScankPhotoPreWindow.compareTopOrder.
 */
public final class ScankPhotoComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        return ScankPhotoPreWindow.compareTopOrder((FileData) o1, (FileData) o2);
    }
}

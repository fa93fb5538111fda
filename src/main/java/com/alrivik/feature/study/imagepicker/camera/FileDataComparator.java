/*
 * Raw Comparator that orders FileData items by delegating to
 * BaseCameraImagePickerWindow.compareBySelectIdx; passing any other object type throws
 * ClassCastException.
 */
package com.alrivik.feature.study.imagepicker.camera;

import com.alrivik.filepicker.model.FileData;

import java.util.Comparator;

public final class FileDataComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        return BaseCameraImagePickerWindow.compareBySelectIdx((FileData) obj, (FileData) obj2);
    }
}

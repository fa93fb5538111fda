/*
 * Orders FileData items by ascending select index by delegating to
 * ScankPhotoPreWindow.compareBottomOrder; each argument must be a FileData or the cast throws.
 */
package com.alrivik.feature.filepicker.camera.image;

import com.alrivik.filepicker.model.FileData;

import java.util.Comparator;

public final class BottomListComparator implements Comparator {
    public BottomListComparator() {
    }

    @Override
    public final int compare(Object o1, Object o2) {
      return  ScankPhotoPreWindow.compareBottomOrder((FileData)o1, (FileData) o2);
    }

}

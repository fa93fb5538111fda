/*
 * Orders ImageItem objects by ascending index and returns the difference, so index 3 against 5
 * gives -2.
 */
package com.alrivik.feature.study.edit;

import com.alrivik.feature.study.edit.recover.dbflow.detail.ImageItem;

import java.util.Comparator;

public final class ImageItemComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        int index = ((ImageItem) obj).getIndex();
        int index2 = ((ImageItem) obj2).getIndex();
        return index - index2;
    }
}

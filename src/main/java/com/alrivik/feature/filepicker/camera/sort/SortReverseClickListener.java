/*
 * Flips the whole photo order on tap: it toggles the window's reversed flag, reverses the list,
 * hands the list to the reorder view, renumbers the photos from 1 and tells the sort listener.
 */
package com.alrivik.feature.filepicker.camera.sort;

import android.view.View;

import com.alrivik.feature.study.imagepicker.CameraStatTracker;
import com.alrivik.filepicker.model.FileData;

import java.util.Collections;

import listener.SafeClickListener;

class SortReverseClickListener extends SafeClickListener {
    final ScankPhotoSortWindow window;

    SortReverseClickListener(ScankPhotoSortWindow window, long time) {
        // The window passes 200 here; the other click listeners use the no-argument constructor.
        super(time);
        this.window = window;
    }

    @Override
    protected void onSafeClick(View view) {
        boolean prevReverse = ScankPhotoSortWindow.isReversed(window);
        ScankPhotoSortWindow.setReversed(window, !prevReverse);
        Collections.reverse(ScankPhotoSortWindow.getPhotos(window));
        ScankPhotoSortWindow.getReorderView(window).updateFiles(ScankPhotoSortWindow.getPhotos(window));
        // Numbering follows the new order, so [A,B,C] becomes C=1, B=2, A=3.
        int index = 1;
        for (FileData item : ScankPhotoSortWindow.getPhotos(window)) {
            item.setSelectIdx(index++);
        }

        if (ScankPhotoSortWindow.getSortParams(window).getSortListener() != null) {
            ScankPhotoSortWindow.getSortParams(window).getSortListener().onDataSetChanged(ScankPhotoSortWindow.getPhotos(window));
        }
        CameraStatTracker.trackReverseSortClick();
    }
}

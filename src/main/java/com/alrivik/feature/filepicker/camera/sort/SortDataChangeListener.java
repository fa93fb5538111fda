/*
 * Keeps the sort window's photo list in step with what the reorder view does. A move is applied
 * with the same adjacent swaps the adapter uses, then every photo is renumbered. A removal
 * unselects the file, drops it and refreshes the page count and the import button. Each change is
 * passed on to the PhotoSortModel's sort listener when one is set.
 */
package com.alrivik.feature.filepicker.camera.sort;

import com.alrivik.filepicker.model.FileData;

import java.util.Collections;
import java.util.List;

class SortDataChangeListener implements ReorderDataListener {

    final ScankPhotoSortWindow window;

    SortDataChangeListener(ScankPhotoSortWindow sortwindow) {
        super();
        window = sortwindow;
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i ++) {
                Collections.swap(ScankPhotoSortWindow.getPhotos(window), i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i --) {
                Collections.swap(ScankPhotoSortWindow.getPhotos(window), i, i - 1);
            }
        }

        // Renumbers from 1 in list order, so after moving 0 to 2 in [A,B,C] the list [B,C,A] gets
        // 1, 2, 3.
        int index = 1;
        for (FileData item : ScankPhotoSortWindow.getPhotos(window)) {
            item.setSelectIdx(index++);
        }
        if (ScankPhotoSortWindow.getSortParams(window).getSortListener() != null) {
            ScankPhotoSortWindow.getSortParams(window).getSortListener().onDataSetChanged(ScankPhotoSortWindow.getPhotos(window));
        }
    }

    @Override
    public void onItemRemoved(FileData fileData) {
        fileData.setSelected(false);
        (ScankPhotoSortWindow.getPhotos(window)).remove(fileData);

        ScankPhotoSortWindow.getPageCountText(window).setText("共" + ScankPhotoSortWindow.getPhotos(window).size()
                + "页");
        ScankPhotoSortWindow.getImportButton(window).setText("导入（" + ScankPhotoSortWindow.getPhotos(window).size() + "/" + ScankPhotoSortWindow.getSortParams(window).getMaxCount() + "）");
        // Checks the enable rule again, since the count has just dropped.
        ScankPhotoSortWindow.refreshImportButton(window);
        if (ScankPhotoSortWindow.getSortParams(window).getSortListener() != null) {
            ScankPhotoSortWindow.getSortParams(window).getSortListener().onItemRemoved(fileData);
        }
    }

    @Override
    public void onDataSetChanged(List<FileData> list) {

    }

}

/*
 * Reacts to page changes in the preview by storing the new index on the window, highlighting the
 * selected file that matches the shown page, and updating the "n/total" title and the checkbox.
 */
package com.alrivik.feature.filepicker.camera.image;

import android.text.TextUtils;

import com.alrivik.feature.filepicker.section.LMRecyclerView;
import com.alrivik.filepicker.model.FileData;

class PhotoPreScrollListener implements LMRecyclerView.PageSelectListener {

    final ScankPhotoPreWindow window;

    PhotoPreScrollListener(ScankPhotoPreWindow outer){
        this.window = outer;
    }

    @Override
    public void onPageSelected(int position) {
        // A repeated report of the current page changes nothing.
        if (ScankPhotoPreWindow.currentIndexOf(window) == position) {
            return;
        }
        // The index is stored before the range check, so a -1 position is stored too, while the
        // highlight, title and checkbox updates are skipped.
        ScankPhotoPreWindow.changeCurrentIndex(window, position);
        if (position >= 0 && position < window.fileList.size()) {
            for (int i = 0; i < window.selectedFileList.size(); i++) {
                FileData data = (FileData) window.selectedFileList.get(i);
                // Matching is by full path, so a selected entry is highlighted only when its path
                // equals that of the file now shown.
                if (TextUtils.equals(((FileData) window.fileList.get(position)).getFullPath(), data.getFullPath())) {
                    data.setShowHighLighted(true);
                } else {
                    data.setShowHighLighted(false);
                }
            }
            // One-based for display: position 2 of 5 files gives "3/5".
            ScankPhotoPreWindow.updateCenterTitle(window, String.format("%d/%d", position + 1, window.fileList.size()));
            window.updateCheckbox(((FileData) window.fileList.get(position)).isSelected());
        }
    }

}

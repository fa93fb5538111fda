/*
 * Keeps the PhotoPreWindow's bottom thumbnail strip, index label and select state in step with the
 * page shown in the main pager.
 */
package com.alrivik.feature.filepicker.camera.image;

import android.text.TextUtils;

import com.alrivik.feature.filepicker.section.LMRecyclerView;
import com.alrivik.filepicker.model.FileData;

class PhotoPreScrollListener2 implements LMRecyclerView.PageSelectListener {

    final PhotoPreWindow window;

    PhotoPreScrollListener2(PhotoPreWindow window) {
        this.window = window;
    }

    @Override
    public void onPageSelected(int position) {
        // Selecting the current page again does nothing; the position is stored before the range
        // check, so an out-of-range position is remembered but changes nothing else.
        if (PhotoPreWindow.getCurrentPosition(window) == position) return;
        PhotoPreWindow.setCurrentPosition(window, position);
        if (position < 0 || position >= window.photoList.size()) {
            return;
        }
        int index = -1;
        // Highlights every bottom item whose full path matches the current photo and clears the
        // rest; index keeps the last match, or -1 if none matches.
        for (int i = 0; i < window.bottomData.size(); i++) {
            FileData fileData1 = window.bottomData.get(i);
            if (TextUtils.equals(window.photoList.get(position).getFullPath(), fileData1.getFullPath())) {
                fileData1.setShowHighLighted(true);
                index = i;
            } else {
                fileData1.setShowHighLighted(false);
            }
        }
        if (null != PhotoPreWindow.getThumbnailListView(window) && index != -1) {
            PhotoPreWindow.getThumbnailListView(window).scrollToPosition(index);
        }
        window.bottomAdapter.notifyDataSetChanged();
        // The label is 1-based: position 2 of 5 photos shows 3/5.
        window.indexText.setText(String.format("%d/%d", position + 1, window.photoList.size()));
        window.updateSelectState(window.photoList.get(position).isSelected());
    }
}

/*
 * Asks the presenter for the next page of files when the list signals that it needs more.
 */
package com.alrivik.feature.filepicker.fileconvert;

import com.alrivik.feature.filepicker.fileconvert.present.FileConvertPresentCallback;
import com.alrivik.feature.filepicker.fileconvert.present.FileConvertPresenter;
import com.alrivik.feature.filepicker.section.LMRecyclerView;

class LoadMoreListener implements LMRecyclerView.OnLoadMoreListener {

    final FileConvertWindow window;

    LoadMoreListener(FileConvertWindow window) {
        this.window = window;
    }

    @Override
    public void onLoadMore() {
        FileConvertPresentCallback presenter = FileConvertWindow.getPresenter(window);
        // The offset is the size of the window's fileDataList and the count is the model's
        // pageSize. With 40 entries and a page size of 20, it passes 40 and 20 to refreshFileList.
        int currentSize = FileConvertWindow.getFileDataList(window).size();
        int pageSize = FileConvertWindow.getModel(window).pageSize;
        ((FileConvertPresenter) presenter).refreshFileList(currentSize, pageSize);
    }
}

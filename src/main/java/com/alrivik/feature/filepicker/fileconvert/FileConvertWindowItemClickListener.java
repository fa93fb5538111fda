/*
 * Routes clicks on the convert window's list by the adapter's view type for the clicked row. Type
 * 0 rows go back through the presenter only when their id is 1. Type 1 rows pass their id to the
 * presenter as the chosen source. Type 3 rows go to the window's own handler, and other types are
 * ignored.
 */
package com.alrivik.feature.filepicker.fileconvert;

import android.view.View;
import android.widget.AdapterView;

import com.alrivik.feature.filepicker.fileconvert.present.FileConvertPresenter;

class FileConvertWindowItemClickListener implements AdapterView.OnItemClickListener {

    final FileConvertWindow window;

    FileConvertWindowItemClickListener(FileConvertWindow window) {
        this.window = window;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions at or past the adapter's item count are dropped before the view type is looked
        // up.
        if (FileConvertWindow.getAdapter(window).getItemCount() <= position) {
            return;
        }
        int type = FileConvertWindow.getAdapter(window).getItemViewType(position);
        if (type == 0) {
            if (id == 1L) {
                ((FileConvertPresenter) FileConvertWindow.getPresenter(window)).onBackPressed();
            }
        } else if (type == 1) {
            ((FileConvertPresenter) FileConvertWindow.getPresenter(window)).onSourceSelected((int) id);
        } else if (type == 3) {
            FileConvertWindow.onItemClick(window, position);
        }
    }
}

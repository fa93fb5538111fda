/*
 * Follows vertical scrolling of the convert window's list to refresh the title alpha and toggle a
 * pinned import header. In mode 1 the header is hidden, and neither the stored scroll offset nor
 * the title alpha is updated.
 */
package com.alrivik.feature.filepicker.fileconvert;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.ui.resource.ResourceUtil;

class FileConvertWindowScrollListener extends RecyclerView.OnScrollListener {

    final FileConvertWindow window;

    FileConvertWindowScrollListener(FileConvertWindow window) {
        this.window = window;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (FileConvertWindow.getModel(window).mode == 1) {
            FileConvertWindow.getHeaderImport(window).setVisibility(View.GONE);
            return;
        }
        // The offset is kept as a running sum of each dy, and refreshTitleAlpha reads it only
        // after this update.
        FileConvertWindow.setListScrollY(window, FileConvertWindow.getListScrollY(window) + dy);
        FileConvertWindow.refreshTitleAlpha(window);

        // show the pinned import header once the list's import header scrolls under the title area
        float TARGET_ALPHA_FLAG = FileConvertWindow.getTitleContainer(window).getLayoutParams().height * 1.0f - ResourceUtil.dpToPx(18.0f);
        if (FileConvertWindow.getAdapter(window).importHeader.getY() <= TARGET_ALPHA_FLAG) {
            FileConvertWindow.getHeaderImport(window).setVisibility(View.VISIBLE);
        } else {
            FileConvertWindow.getHeaderImport(window).setVisibility(View.GONE);
        }
    }
}

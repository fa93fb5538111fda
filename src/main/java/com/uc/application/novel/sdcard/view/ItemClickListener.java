/*
 * Handles taps in the plain, non-expandable list by taking the item at the tapped position from
 * the window's manual file list and passing it to the window's toggle handler.
 */
package com.uc.application.novel.sdcard.view;

import android.view.View;
import android.widget.AdapterView;

import com.uc.application.novel.sdcard.ImportItem;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final NovelSdcardImportWindow window;

    ItemClickListener(NovelSdcardImportWindow novelSdcardImportWindow) {
        this.window = novelSdcardImportWindow;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        NovelSdcardImportWindow novelSdcardImportWindow = this.window;
        // The adapter position is used directly as a list index, so the list must hold the
        // adapter's rows in the same order.
        NovelSdcardImportWindow.onItemToggled(novelSdcardImportWindow, (ImportItem) NovelSdcardImportWindow.getManualFileList(novelSdcardImportWindow).get(i));
    }
}

/*
 * Sends command 81/307 through the window with the long-pressed item from the manual file list,
 * the same command the expandable list's long press sends.
 */
package com.uc.application.novel.sdcard.view;

import android.view.View;
import android.widget.AdapterView;

import com.uc.application.novel.sdcard.ImportItem;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final NovelSdcardImportWindow window;

    ItemLongClickListener(NovelSdcardImportWindow novelSdcardImportWindow) {
        this.window = novelSdcardImportWindow;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long j) {
        this.window.sendCommand(81, 307, (ImportItem) NovelSdcardImportWindow.getManualFileList(this.window).get(i));
        // Returning true consumes the long press.
        return true;
    }
}

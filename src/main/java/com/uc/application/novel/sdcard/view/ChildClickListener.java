/*
 * Handles a tap on a child row of the expandable list by looking up the item at the tapped group
 * and child position in the window's scan file adapter. It then passes that item to the window's
 * toggle handler.
 */
package com.uc.application.novel.sdcard.view;

import android.view.View;
import android.widget.ExpandableListView;

import com.uc.application.novel.sdcard.ImportItem;

class ChildClickListener implements ExpandableListView.OnChildClickListener {
    final NovelSdcardImportWindow window;

    ChildClickListener(NovelSdcardImportWindow novelSdcardImportWindow) {
        this.window = novelSdcardImportWindow;
    }

    @Override
    public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i2, long j) {
        NovelSdcardImportWindow novelSdcardImportWindow = this.window;
        if (NovelSdcardImportWindow.getScanFileAdapter(novelSdcardImportWindow) != null) {
            NovelSdcardImportWindow.onItemToggled(novelSdcardImportWindow,
                    (ImportItem) NovelSdcardImportWindow.getScanFileAdapter(novelSdcardImportWindow).groups.getGroup(i).get(i2));
        }
        // Returning true marks the click as handled even when no adapter is set and nothing is
        // toggled.
        return true;
    }
}

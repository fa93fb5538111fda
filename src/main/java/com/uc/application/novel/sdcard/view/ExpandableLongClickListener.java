/*
 * Turns a long press on the expandable list into command 81/307, sent through the window. Before
 * sending, it records the pressed group and child positions on the window.
 */
package com.uc.application.novel.sdcard.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import com.uc.application.novel.sdcard.ImportItem;

class ExpandableLongClickListener implements AdapterView.OnItemLongClickListener {
    final NovelSdcardImportWindow window;

    ExpandableLongClickListener(NovelSdcardImportWindow novelSdcardImportWindow) {
        this.window = novelSdcardImportWindow;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long j) {
        // The flat position i counts group and child rows together, so it is converted to a packed
        // position from which the type, group and child are read.
        long expandableListPosition = ((ExpandableListView) adapterView).getExpandableListPosition(i);
        // In ExpandableListView's packing, type 1 is a child row and 0 is a group row.
        int packedPositionType = ExpandableListView.getPackedPositionType(expandableListPosition);
        NovelSdcardImportWindow novelSdcardImportWindow = this.window;
        // The indexes are stored on the window before the command is sent, and the item is then
        // read back through those stored indexes; for a group row the packed child index is -1.
        NovelSdcardImportWindow.setGroupIndex(novelSdcardImportWindow, ExpandableListView.getPackedPositionGroup(expandableListPosition));
        NovelSdcardImportWindow novelSdcardImportWindow2 = this.window;
        NovelSdcardImportWindow.setChildIndex(novelSdcardImportWindow2, ExpandableListView.getPackedPositionChild(expandableListPosition));
        // Only child rows carry an item; group rows pass null
        this.window.sendCommand(81, 307, packedPositionType == 1 ? NovelSdcardImportWindow.getScanFileAdapter(this.window) != null ? (ImportItem) NovelSdcardImportWindow.getScanFileAdapter(this.window).getChild(NovelSdcardImportWindow.getGroupIndex(this.window), NovelSdcardImportWindow.getChildIndex(this.window)) : null : null);
        return true;
    }
}

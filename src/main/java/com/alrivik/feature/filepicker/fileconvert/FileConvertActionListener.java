/*
 * Handles the convert dialog's callbacks for the given window, and each handler reads the current
 * selection from the window's adapter. Cancel reopens the edit window with that selection.
 * Dismissal sends a cancel stat built from a summary of the selection, plus a show stat. Choosing
 * an option sends stats, hands the files to the presenter and closes the dialog.
 */
package com.alrivik.feature.filepicker.fileconvert;

import app.fileconvert.stats.FileConvertStats;
import app.fileconvert.stats.FileConvertUtils;

import com.alrivik.feature.filepicker.fileconvert.present.FileConvertPresenter;
import com.alrivik.feature.filepicker.fileconvert.view.FileConvertDialog;

import filemodel.FileItem;

import java.util.List;

class FileConvertActionListener implements FileConvertDialog.Callback2 {

    final FileConvertWindow window;

    FileConvertActionListener(FileConvertWindow window) {
        this.window = window;
    }

    @Override
    public void onCancel() {
        window.openConvertEditWindow(FileConvertWindow.getAdapter(window).getSelectedItems());
    }

    @Override
    public void onDismiss(String previousSelectFormat) {
        List<FileItem> items = FileConvertWindow.getAdapter(window).getSelectedItems();
        FileConvertStats.ConvertFileSummary summary = FileConvertUtils.summarize(items);
        FileConvertStats.statTargetFormatCancel(
                previousSelectFormat, summary.fileCount, summary.pageCount, summary.fileSize, summary.formatType);
        FileConvertStats.statConvertShow(previousSelectFormat, items);
    }

    @Override
    public void onOptionSelected(int type) {
        List<FileItem> files = FileConvertWindow.getAdapter(window).getSelectedItems();
        // With nothing selected, no stats are sent, the presenter is not told and the dialog stays
        // open.
        if (files.isEmpty()) {
            return;
        }
        FileConvertStats.statConvertSuccess(FileConvertUtils.formatName(type), files);
        ((FileConvertPresenter) FileConvertWindow.getPresenter(window)).onFilesPicked(type, files);
        FileConvertWindow.getConvertDialog(window).dismiss();

        // This stat is sent after the dismiss call, so it always follows the success stat for the
        // same format name.
        FileConvertStats.statTargetSelectClick(FileConvertUtils.formatName(type), files);
    }
}

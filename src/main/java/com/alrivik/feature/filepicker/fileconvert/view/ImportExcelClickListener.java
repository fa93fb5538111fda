/*
 * Reports import type 4 to the header import container's listener on click, the same code the
 * dialog sends for its Excel option; nothing happens while no listener is set.
 */
package com.alrivik.feature.filepicker.fileconvert.view;

import android.view.View;

class ImportExcelClickListener implements View.OnClickListener {

    final FileConvertHeaderImportContainer container;

    ImportExcelClickListener(FileConvertHeaderImportContainer fileConvertHeaderImportContainer) {
        container = fileConvertHeaderImportContainer;
    }

    @Override
    public void onClick(View v) {
        if (FileConvertHeaderImportContainer.getListener(container) != null) {
            FileConvertHeaderImportContainer.getListener(container).onImportTypeClick(4);
        }
    }
}

/*
 * Reports import type 3 to the header import container's listener on click, the same code the
 * dialog sends for its Word option; nothing happens while no listener is set.
 */
package com.alrivik.feature.filepicker.fileconvert.view;

import android.view.View;

class ImportWordClickListener implements View.OnClickListener {

    final FileConvertHeaderImportContainer container;

    ImportWordClickListener(FileConvertHeaderImportContainer fileConvertHeaderImportContainer) {
        container = fileConvertHeaderImportContainer;
    }

    @Override
    public void onClick(View v) {
        if (FileConvertHeaderImportContainer.getListener(container) != null) {
            FileConvertHeaderImportContainer.getListener(container).onImportTypeClick(3);
        }
    }
}

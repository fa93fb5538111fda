/*
 * Forwards a tap on the bottom bar's convert button to FileConvertWindow.onConvertClick, passing
 * the adapter's currently selected items.
 */
package com.alrivik.feature.filepicker.fileconvert;

import android.view.View;

class ConvertClickListener implements View.OnClickListener {

    final FileConvertWindow window;

    ConvertClickListener(FileConvertWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View view) {
        FileConvertWindow.onConvertClick(window, FileConvertWindow.getAdapter(window).getSelectedItems());
    }
}

/*
 * Turns a click into the container's back-click event, reading the listener through the
 * container's static accessor each time, so one set later still receives it; with no listener
 * nothing happens.
 */
package com.alrivik.feature.filepicker.fileconvert.view;

import android.view.View;

class HeaderImageClickListener implements View.OnClickListener {

    final FileConvertHeaderImageContainer container;

    HeaderImageClickListener(FileConvertHeaderImageContainer fileConvertHeaderImageContainer) {
        container = fileConvertHeaderImageContainer;
    }

    @Override
    public void onClick(View v) {
        if (FileConvertHeaderImageContainer.getListener(container) != null) {
            FileConvertHeaderImageContainer.getListener(container).onBackClick();
        }
    }
}

/*
 * Click listener that hands every click on its view to CommonImagePickerWindow.emptyClick and
 * keeps no state.
 */
package com.alrivik.feature.study.imagepicker;

import android.view.View;

public final class CommonImagePickerClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View it) {
        CommonImagePickerWindow.emptyClick(it);
    }
}

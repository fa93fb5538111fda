/*
 * Gives the signer each stroke's own bitmap, ignoring page index and load intent, so it depends on
 * bitmaps already set on the strokes.
 */
package com.alrivik.feature.study.edit.sign.edit.multi;

import android.graphics.Bitmap;

import app.edit.config.SignStroke;

public class SignBitmapProvider implements AudioBinderInterface.ReadSettingsCallback {

    @Override
    public Bitmap getSourceBitmap(SignStroke item, int pageIndex, int loadIntent) {
        return item.getBitmap();
    }

    @Override
    public void setSourceBitmap(SignStroke item, Bitmap bitmap) {

    }
}

/*
 * Feeds SignBitmapRenderer by returning each sign item's own bitmap, whatever target size is
 * requested, and does nothing with the bitmap on release.
 */
package com.alrivik.feature.study.edit.pdfexport.widget;

import android.graphics.Bitmap;

import com.alrivik.feature.study.edit.sign.edit.multi.SignBitmapRenderer;

import signitem.PDFSignItem;

public class SignBitmapCallback implements SignBitmapRenderer.BitmapProvider {
    @Override
    public Bitmap loadBitmap(PDFSignItem data, int targetWidth, int targetHeight) {
        return data.getBitmap();
    }

    @Override
    public void releaseBitmap(PDFSignItem data, Bitmap bitmap) {
    }
}

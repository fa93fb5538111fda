/*
 * Consumer that casts each value it receives to Bitmap and does nothing else with it.
 */
package com.alrivik.feature.study.crop;

import android.graphics.Bitmap;

import functional.Consumer2;

public final class BitmapConsumer implements Consumer2 {
    public BitmapConsumer() {
    }

    @Override
    public final void accept(Object object) {
        Bitmap bitmap = (Bitmap) object;
    }
}

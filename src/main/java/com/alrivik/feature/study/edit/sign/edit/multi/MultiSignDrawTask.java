/*
 * Captures every argument of MultiImageSignLayer.drawSignOnItem so that drawing one sign onto one
 * preview item can be deferred as a Runnable and run later by whatever receives it.
 */
package com.alrivik.feature.study.edit.sign.edit.multi;

import android.webkit.ValueCallback;

import app.signedit.handlers.CropRect;

public final class MultiSignDrawTask implements Runnable {
    public final CropRect signResult;
    public final int position;
    public final MultiSignViewModel item;

    public final MultiImageSignLayer layer;

    public final SignPreviewItemView view;
    public final ValueCallback valueCallback;

    public MultiSignDrawTask(MultiImageSignLayer multiImageSignLayer, SignPreviewItemView signPreviewItemView, ValueCallback valueCallback, CropRect CropRect, MultiSignViewModel MultiSignViewModel, int i) {
        this.layer = multiImageSignLayer;
        this.view = signPreviewItemView;
        this.valueCallback = valueCallback;
        this.signResult = CropRect;
        this.item = MultiSignViewModel;
        this.position = i;
    }

    public final void run() {
        MultiImageSignLayer multiImageSignLayer = this.layer;
        SignPreviewItemView signPreviewItemView = this.view;
        ValueCallback valueCallback = this.valueCallback;
        CropRect CropRect = this.signResult;
        // drawSignOnItem is static, so the layer is passed as an explicit first argument; all
        // fields are final, so every run of the same task draws with the same inputs.
        MultiImageSignLayer.drawSignOnItem(multiImageSignLayer, signPreviewItemView, valueCallback, CropRect, this.item, this.position);
    }
}

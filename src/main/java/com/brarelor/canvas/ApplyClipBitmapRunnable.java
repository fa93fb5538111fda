/*
 * Final main-thread step of the clip load chain: hands the loaded bitmap and the parsed clip
 * values to the controller, records the bitmap as the cut bitmap, then retries the current mask
 * request.
 */
package com.brarelor.canvas;

import android.graphics.Bitmap;

import java.util.HashMap;

public class ApplyClipBitmapRunnable implements Runnable{
    final Bitmap resource;
    final ClipBitmapLoadListener listener;

    ApplyClipBitmapRunnable(ClipBitmapLoadListener listener, Bitmap resource) {
        this.listener = listener;
        this.resource = resource;
    }

    @Override
    public void run() {
        if (resource != null) {
            CanvasController.forwardUpdateCanvasBitmap(this.listener.loadRunnable.decodeRunnable.controller, resource, listener.loadRunnable.clipMap);
            // Receives the base64 text, which is empty when the content was not JSON, and a new
            // empty map instead of the clip values.
            this.listener.loadRunnable.decodeRunnable.controller.updateCutBitmap(this.listener.loadRunnable.finalBase64, resource, new HashMap());
            CanvasController.forwardTryCurrentCanvasRequestMask(this.listener.loadRunnable.decodeRunnable.controller);
        }
    }
}

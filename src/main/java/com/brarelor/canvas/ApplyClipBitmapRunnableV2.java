/*
 * Final main-thread step of the V2 clip load chain: hands the loaded bitmap and the parsed clip
 * values to the V2 controller, records the bitmap as the cut bitmap, then retries the current mask
 * request.
 */
package com.brarelor.canvas;

import android.graphics.Bitmap;

import java.util.HashMap;

public class ApplyClipBitmapRunnableV2 implements Runnable {
    final Bitmap resource;
    final ClipBitmapLoadListenerV2 listener;

    ApplyClipBitmapRunnableV2(ClipBitmapLoadListenerV2 listener, Bitmap resource) {
        this.listener = listener;
        this.resource = resource;
    }

    @Override
    public void run() {
        if (resource != null) {
            CanvasControllerV2.invokeUpdateCanvasBitmap(this.listener.loadRunnable.decodeRunnable.controller, resource, listener.loadRunnable.clipMap);
            // Receives the base64 text, which is empty when the content was not JSON, and a new
            // empty map instead of the clip values.
            this.listener.loadRunnable.decodeRunnable.controller.updateCutBitmap(this.listener.loadRunnable.finalBase64, resource, new HashMap());
            CanvasControllerV2.invokeTryCurrentCanvasRequestMask(this.listener.loadRunnable.decodeRunnable.controller);
        }
    }
}

/*
 * Main-thread step that starts an uncached Glide bitmap request for the V2 chain. It loads the
 * decoded bytes when the V2 controller holds them and the raw content string otherwise, with a
 * listener that carries this step's clip map and base64 text forward.
 */
package com.brarelor.canvas;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.HashMap;

public class LoadClipBitmapRunnableV2 implements Runnable {
    final String finalBase64;
    final HashMap clipMap;

    final DecodeClipRunnableV2 decodeRunnable;

    LoadClipBitmapRunnableV2(DecodeClipRunnableV2 decodeRunnable, HashMap clipMap, String finalBase64) {
        this.decodeRunnable = decodeRunnable;
        this.clipMap = clipMap;
        this.finalBase64 = finalBase64;
    }

    @Override
    public void run() {
        // Memory and disk caching are both off, so each clip is decoded afresh; the bytes are read
        // from the controller when this runs, not when it was posted.
        Glide
                .with(CanvasControllerV2.getHostContext(decodeRunnable.controller))
                .asBitmap()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .load(CanvasControllerV2.getDecodeBytes(decodeRunnable.controller) == null ? decodeRunnable.content : CanvasControllerV2.getDecodeBytes(decodeRunnable.controller))
                .addListener(new ClipBitmapLoadListenerV2(this))
                .submit();
    }
}

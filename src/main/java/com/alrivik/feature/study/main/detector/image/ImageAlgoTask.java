/*
 * Runs the "pic_have_word" image algorithm on one image file. It loads the bitmap, passes it under
 * "_image" in a parameter map, and lets MeltaBexDetector.DetectCallback turn the engine's answer
 * into a Classify for the callback.
 */
package com.alrivik.feature.study.main.detector.image;

import com.alrivik.feature.wama.WamaEngine;
import com.alrivik.brivanix.utils.BitmapLoader;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class ImageAlgoTask implements Runnable {

    public final String imagePath;

    /**
     * Held weakly so that a pending detection does not keep the callback alive; DetectCallback
     * skips delivery once the reference is cleared.
     */
    public final WeakReference callbackRef;

    public ImageAlgoTask(String imagePath, WeakReference weakReference) {
        this.imagePath = imagePath;
        this.callbackRef = weakReference;
    }

    @Override // java.lang.Runnable
    public final void run() {
        String str = this.imagePath;
        WeakReference weakReference = this.callbackRef;
        HashMap hashMap = new HashMap();
        hashMap.put("_image", BitmapLoader.loadBitmap(str, 500L));
        WamaEngine.getInstance().runImageAlgo("pic_have_word", hashMap, new MeltaBexDetector.DetectCallback(weakReference));
    }
}

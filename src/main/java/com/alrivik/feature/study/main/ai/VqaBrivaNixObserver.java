/*
 * Casts each value emitted to this observer to ImageCache.CacheEntry and feeds it into the stored
 * VQAMultiTakePicProcess through addPhoto. It passes true as the second argument and fresh default
 * AddPhotoParams for each value.
 */
package com.alrivik.feature.study.main.ai;

import androidx.lifecycle.Observer;

import com.alrivik.brivanix.cache.ImageCache;

import photo.AddPhotoParams;

public final class VqaBrivaNixObserver implements Observer {
    public final VQAMultiTakePicProcess process;

    public VqaBrivaNixObserver(VQAMultiTakePicProcess vQAMultiTakePicProcess) {
        this.process = vQAMultiTakePicProcess;
    }

    @Override
    public final void onChanged(Object obj) {
        this.process.addPhoto((ImageCache.CacheEntry) obj, true, new AddPhotoParams());
    }
}

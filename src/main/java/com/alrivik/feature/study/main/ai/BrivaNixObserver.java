package com.alrivik.feature.study.main.ai;

import androidx.lifecycle.Observer;

import com.alrivik.brivanix.cache.CacheEntry2;

/**
 * One picture picked from the album: it is added to the process's photos.
 */
final class BrivaNixObserver implements Observer<CacheEntry2.CacheEntry> {
    private final VQAMultiTakePicProcess process;

    BrivaNixObserver(VQAMultiTakePicProcess process) {
        this.process = process;
    }

    @Override
    public void onChanged(CacheEntry2.CacheEntry entry) {
        process.addPhoto(entry, true, added -> {
        });
    }
}

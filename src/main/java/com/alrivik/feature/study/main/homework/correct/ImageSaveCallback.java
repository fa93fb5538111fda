/*
 * Capture callback for the homework correct tab. When a picture arrives, it stores the time since
 * startTime in the tab manager's trace params as "indavg_1". It then writes the bytes to a file at
 * the "common" temp saver path for a new cache entry's id, registers that entry with the cache
 * manager and passes it to onImageCached. Capture errors and any throwable while saving are only
 * logged.
 */
package com.alrivik.feature.study.main.homework.correct;

import androidx.annotation.NonNull;

import capture.PictureCallback;
import capture.PictureResult;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.utils.TempImageSaver;

import app.files.FileUtils2;

import logging.Logger2;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ImageSaveCallback extends PictureCallback {
    private static transient ISurgeon $surgeonFlag;
    final HomeworkCorrectTabManager tabManager;
    /**
     * Must come from System.currentTimeMillis, since onPictureTaken subtracts it from that clock.
     */
    final long startTime;

    ImageSaveCallback(HomeworkCorrectTabManager tabManager, long startTime) {
        this.tabManager = tabManager;
        this.startTime = startTime;
    }

    @Override
    public void onError(@NonNull Exception exception) {
        if (InstrumentAPI.support($surgeonFlag, "2")) {
            $surgeonFlag.surgeon$dispatch("2", new Object[]{this, exception});
        } else {
            Logger2.error("", exception);
        }
    }

    @Override
    public void onPictureTaken(@NonNull PictureResult source, @NonNull byte[] data) {
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            $surgeonFlag.surgeon$dispatch("1", new Object[] {this, source, data});
            return;
        }
        try {
            // For example, a start of 1000 with delivery at 1350 records "350".
            long costTime = System.currentTimeMillis() - this.startTime;
            HomeworkCorrectTabManager manager = this.tabManager;
            Map traceParams = HomeworkCorrectTabManager.getTraceParams(manager);
            String costValue = String.valueOf(costTime);
            ((HashMap) traceParams).put("indavg_1", costValue);
            CacheEntry2.CacheEntry cacheEntry = new CacheEntry2.CacheEntry(600000L);
            File imageFile = FileUtils2.createFile(TempImageSaver.of("common").getPath(cacheEntry.getId()));
            FileUtils2.writeBytes(imageFile, data, false);
            String imagePath = imageFile.getAbsolutePath();
            // The entry gets its path only after the bytes are written, so the cache never holds
            // an entry for a file that is still empty.
            cacheEntry.setPath(imagePath);
            CacheManager.getInstance().getCache().put(cacheEntry);
            HomeworkCorrectTabManager.onImageCached(manager, cacheEntry);
        } catch (Throwable throwable) {
            Logger2.error("", throwable);
        }
    }
}

/*
 * Receives a taken picture and writes its bytes to a new temporary file tied to a fresh cache
 * entry. It then stamps the rotation into the file, puts the entry in the cache and passes it to
 * QuestionPracticeTabManager.onImageCaptured with the index it was built with. Each of the two
 * stages logs and stops on any Throwable. The manager is therefore called only after the file has
 * been written and the cache put has succeeded.
 */
package com.alrivik.feature.study.main.practice.capture;

import androidx.annotation.NonNull;

import logging.Logger2;

import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.cache.CacheManager;
import com.alrivik.brivanix.utils.TempImageSaver;

import exif.ExifTagWriter;

import app.files.FileUtils2;

import imaging.FileTimeEditor;

import java.io.File;

import capture.PictureCallback;
import capture.PictureResult;

public class CapturedImageCallback extends PictureCallback {

    /**
     * Degrees added to the picture's reported rotation before the rotation is written to the file.
     */
    final int offset;
    final int pageIndex;
    final QuestionPracticeTabManager manager;

    CapturedImageCallback(QuestionPracticeTabManager manager, int offset, int pageIndex) {
        this.manager = manager;
        this.offset = offset;
        this.pageIndex = pageIndex;
    }

    @Override
    public void onError(@NonNull Exception ex) {
        Logger2.error("", ex);
    }

    @Override
    public void onPictureTaken(@NonNull PictureResult imageInfo, @NonNull byte[] data) {
        CacheEntry2.CacheEntry entry;
        File imageFile;
        boolean exifEnable;
        try {
            entry = new CacheEntry2.CacheEntry(600000L);
            imageFile = FileUtils2.createFile(TempImageSaver.getInstance("common").getPath(entry.getId()));
            FileUtils2.writeBytes(imageFile, data, false);
            entry.setFilePath(imageFile.getAbsolutePath());
            // The EXIF switch is read inside the first try, so a failure here also stops before
            // any rotation is written.
            exifEnable = ExifTagWriter.isEnabled();
        } catch (Throwable e) {
            Logger2.error("", e);
            return;
        }
        try {
            // The same rotation sum goes either into EXIF tags or through FileTimeEditor,
            // depending on the switch.
            if (exifEnable) {
                ExifTagWriter.write(imageFile, imageInfo.getRotation() + offset);
            } else {
                FileTimeEditor.edit(imageFile, imageInfo.getRotation() + offset);
            }
            CacheManager.getInstance().getCache().put(entry);
            QuestionPracticeTabManager.onImageCaptured(manager, entry, pageIndex);
        } catch (Throwable e) {
            Logger2.error("", e);
        }
    }
}

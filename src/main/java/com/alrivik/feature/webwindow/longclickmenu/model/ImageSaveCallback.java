/*
 * Receives the result of an image save and passes the saved file's absolute path, or null when
 * there is none, together with the stored image path to ImageDetector.registerEntry.
 */
package com.alrivik.feature.webwindow.longclickmenu.model;

import java.io.File;

import com.alrivik.feature.study.main.detector.image.ImageDetector;

import async.AsyncResult;
import function.Consumer2;

public final class ImageSaveCallback implements Consumer2 {
    public final ImageDetector callback;
    public final String imagePath;

    public ImageSaveCallback(ImageDetector imageDetector, String str) {
        this.callback = imageDetector;
        this.imagePath = str;
    }

    @Override
    public final void accept(Object obj) {
        // An argument that is not an AsyncResult, or a result value that is not a File, throws
        // ClassCastException here.
        AsyncResult result = (AsyncResult) obj;
        String str = null;
        // A null result or null file passes null as the first argument, so registerEntry must
        // accept it.
        File file = result != null ? (File) result.getResult() : null;
        if (file != null) {
            str = file.getAbsolutePath();
        }
        this.callback.registerEntry(str, this.imagePath);
    }
}

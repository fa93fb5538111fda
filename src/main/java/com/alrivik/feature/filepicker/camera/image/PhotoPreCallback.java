/*
 * A PhotoPreAdapter preview-select listener that keeps the PhotoPreWindow it was built with.
 */
package com.alrivik.feature.filepicker.camera.image;

public final class PhotoPreCallback implements PhotoPreAdapter.PreviewSelectListener {
    public final PhotoPreWindow window;

    public PhotoPreCallback(PhotoPreWindow photoPreWindow) {
        this.window = photoPreWindow;
    }
}

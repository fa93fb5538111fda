package com.alrivik.feature.filepicker.camera.image;

/**
 * The listener PhotoPreAdapter tells of a tapped bottom thumbnail; it hands the tap to its
 * preview window.
 */
final class PhotoPreSelectHandler implements PhotoPreAdapter.PreviewSelectListener {

    final PhotoPreWindow window;

    PhotoPreSelectHandler(PhotoPreWindow window) {
        this.window = window;
    }
}

package com.alrivik.feature.filepicker.camera.file;

/**
 * The view that shows the progress of turning picked PDF files into page images: told when the
 * file at an index starts (with its size and path) and when it ends, with the pages it gave.
 */
public interface DownloadPageView {

    void onConvertStart(long size, String path, int index);

    void onConvertFinish(boolean success, String message, int index, int pageCount);
}

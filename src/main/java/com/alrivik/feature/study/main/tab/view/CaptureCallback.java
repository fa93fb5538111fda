package com.alrivik.feature.study.main.tab.view;

/**
 * The bottom menu view of a capturing camera (the shutter row with its thumbnail): a
 * {@link ThumbnailViewProvider} the bottom layer shows and lays out.
 */
public interface CaptureCallback extends ThumbnailViewProvider {
}

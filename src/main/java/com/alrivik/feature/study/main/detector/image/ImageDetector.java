package com.alrivik.feature.study.main.detector.image;

/**
 * Path- and entry-based image actions, plus a path-to-entry registry. MeltaBexDetector implements
 * them.
 */
public interface ImageDetector {
    String getEntry(String str);

    void onDestroy();

    void onHide();

    void openEraser(String str);

    void openWordExtract(String str);

    void registerEntry(String str, String str2);

    void showImage(String str);
}

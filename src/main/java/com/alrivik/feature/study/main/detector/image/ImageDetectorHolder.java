package com.alrivik.feature.study.main.detector.image;

/** Hands out the image detector of the web pages: the shared {@link MeltaBexDetector}. */
public final class ImageDetectorHolder {

    private ImageDetectorHolder() {
    }

    public static ImageDetector get() {
        return MeltaBexDetector.getInstance();
    }
}

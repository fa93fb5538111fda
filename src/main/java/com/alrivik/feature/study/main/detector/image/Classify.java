package com.alrivik.feature.study.main.detector.image;

/** What a picture was classified as by the image detector. */
public enum Classify {
    UNKNOWN("unknown"),
    TEXT("text"),
    FACE("face");

    private final String name;

    Classify(String name) {
        this.name = name;
    }

    /** The name the web pages and stats use for the class. */
    public String getName() {
        return name;
    }
}

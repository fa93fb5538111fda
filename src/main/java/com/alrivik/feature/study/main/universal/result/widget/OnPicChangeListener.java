package com.alrivik.feature.study.main.universal.result.widget;

/**
 * Told when the user changes the picture in a result preview (zooms or moves it) and when it
 * returns to its original fit.
 */
public interface OnPicChangeListener {

    void onPicChanged();

    void onPicReset();
}

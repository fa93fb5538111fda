package com.alrivik.feature.study.main.universal.result.widget;

/**
 * Told when the user finishes dragging the selection area over a result picture: resized by a
 * corner or edge, or moved as a whole.
 */
public interface PicChangeListener {

    void onAreaResized();

    void onAreaMoved();
}

/*
 * Declares the callbacks for a crop gesture's start, pointer moves, end and scroll deltas.
 */
package com.alrivik.feature.study.edit.crop;

public interface CropGestureListener {
    void onGestureStart();
    void onGestureMove(float x, float y);
    void onGestureEnd();
    void onGestureScroll(float dx, float dy);
}

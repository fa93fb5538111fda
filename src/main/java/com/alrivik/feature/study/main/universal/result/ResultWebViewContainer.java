package com.alrivik.feature.study.main.universal.result;

import android.graphics.Rect;

/**
 * A result web page shown in a draggable pop layer: the layer reads where it is (its hit area)
 * and moves it up and down by its vertical translation.
 */
public interface ResultWebViewContainer {

    void getHitRect(Rect outRect);

    float getTranslationY();

    void setTranslationY(float translationY);
}

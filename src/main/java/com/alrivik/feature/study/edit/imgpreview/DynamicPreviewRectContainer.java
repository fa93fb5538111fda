package com.alrivik.feature.study.edit.imgpreview;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * The layer of a page preview that follows the image's shown bounds (the dynamic rect): the
 * owner measures and lays it out over the image, and views added to it (a top bar...) stay
 * with the image. It does not take touches of its own, so the image below keeps its gestures.
 */
public class DynamicPreviewRectContainer extends FrameLayout {

    public DynamicPreviewRectContainer(@NonNull Context context) {
        super(context);
        setClipChildren(false);
        setClickable(false);
    }
}

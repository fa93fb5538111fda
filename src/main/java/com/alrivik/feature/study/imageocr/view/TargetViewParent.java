package com.alrivik.feature.study.imageocr.view;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * The layer that holds the picture being edited (and what is drawn right over it), so that the
 * picture and its overlays can be moved, faded or taken as the target of a transition together.
 */
public class TargetViewParent extends FrameLayout {

    public TargetViewParent(@NonNull Context context) {
        super(context);
        setClipChildren(false);
    }
}

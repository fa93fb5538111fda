package com.alrivik.feature.navigation.animlayer;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The layer that navigation animations draw on. AnimLayerManager adds it to the window layers
 * while an animation runs, and removes it, with its children, when the animation ends.
 */
public class NavigationAnimLayer extends FrameLayout {

    public NavigationAnimLayer(Context context) {
        super(context);
    }
}

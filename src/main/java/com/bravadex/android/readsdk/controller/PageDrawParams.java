package com.bravadex.android.readsdk.controller;

import androidx.annotation.NonNull;

/**
 * What drawing pages needs: the render parameters and the size of the page to draw into.
 */
public class PageDrawParams {

    @NonNull
    private final RenderParams params;
    private final int width;
    private final int height;

    public PageDrawParams(@NonNull RenderParams params, int width, int height) {
        this.params = params;
        this.width = width;
        this.height = height;
    }

    @NonNull
    public RenderParams getParams() {
        return params;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}

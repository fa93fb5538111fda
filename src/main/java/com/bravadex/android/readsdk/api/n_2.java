package com.bravadex.android.readsdk.api;

/**
 * Render parameters as some callers see them under this short name: L() gives the render mode
 * (1 renders pages into a bitmap).
 */
public abstract class n_2 {

    public abstract int getRenderMode();

    public int L() {
        return getRenderMode();
    }
}

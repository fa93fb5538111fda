package com.bravadex.android.readsdk.bean;

/**
 * Where a bookmark was located in its chapter: the char position found.
 */
public class AppBarOffsetListener {

    public final int position;

    public AppBarOffsetListener(int position) {
        this.position = position;
    }
}

package com.bravadex.android.readsdk.bean;

/**
 * The bookmark a reader reports while it has no real reading position yet (the start of the
 * first chapter). Callers test for it with instanceof so that it is never saved as progress.
 */
public class DefaultBookmark extends Bookmark {

    public DefaultBookmark() {
        super(1, 0, 0);
    }
}

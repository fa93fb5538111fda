/*
 * Holds one emoji's name, its path string (used as the drawable cache key), and a drawable that is
 * attached after construction.
 */
package com.norveza.platform.widgets.emoji;

import android.graphics.drawable.Drawable;

public class EmojiItem {
    private String name;
    private String path;
    /**
     * Null until setDrawable is called; EmojiManager may also set null when the image could not be
     * loaded.
     */
    private Drawable drawable;

    public EmojiItem(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public String getName() {
        return name;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }
}

package com.bravadex.android.readsdk.bean;

/**
 * A chapter of the list the scroll reader keeps; the same as {@link ChapterInfo2}.
 */
public class BackClickListener extends ChapterInfo2 {

    public BackClickListener() {
    }

    public BackClickListener(int chapterIndex, String chapterName) {
        super(chapterIndex, chapterName);
    }
}

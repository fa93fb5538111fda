package com.bravadex.android.readsdk.controller;

import androidx.annotation.NonNull;

/**
 * What rendering a chapter's pages needs: the parameters to lay them out with and the chapter
 * being rendered.
 */
public class RenderContext {

    @NonNull
    private final RenderParams params;
    private int chapterIndex = -1;

    public RenderContext(@NonNull RenderParams params) {
        this.params = params;
    }

    @NonNull
    public RenderParams getParams() {
        return params;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }
}

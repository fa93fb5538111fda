package com.bravadex.android.readsdk.bean;

/**
 * A paragraph as laid out on a page: its char range in the chapter and the rects of its lines.
 */
public class MarkdownConfig extends PageParams {

    public MarkdownConfig() {
    }

    public MarkdownConfig(int start, int end) {
        super(start, end);
    }
}

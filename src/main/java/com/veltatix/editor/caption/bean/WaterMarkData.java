package com.veltatix.editor.caption.bean;

/**
 * A watermark the editor's host offers: the cover image shown for it in the watermark list.
 */
public class WaterMarkData {

    private String cover;

    public WaterMarkData() {
    }

    public WaterMarkData(String cover) {
        this.cover = cover;
    }

    /** The path or url of the watermark's cover image. */
    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }
}

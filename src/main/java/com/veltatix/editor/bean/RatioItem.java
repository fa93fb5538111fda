package com.veltatix.editor.bean;

/**
 * One crop ratio offered by the splice editor: its key ("3v4", "1v1", ...) and the icon shown for
 * it.
 */
public class RatioItem {
    private String ratio;
    private int iconRes;

    public String getRatio() {
        return ratio;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }
}

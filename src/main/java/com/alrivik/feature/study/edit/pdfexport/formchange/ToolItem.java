package com.alrivik.feature.study.edit.pdfexport.formchange;

import androidx.annotation.DrawableRes;

/**
 * One tool in the PDF tools grid: its icon, its title and the path the view model opens when the
 * tool is tapped.
 */
public class ToolItem {
    @DrawableRes
    private final int icon;
    private final String title;
    private final String path;

    public ToolItem(@DrawableRes int icon, String title, String path) {
        this.icon = icon;
        this.title = title;
        this.path = path;
    }

    @DrawableRes
    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }
}

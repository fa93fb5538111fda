package com.talvovex.wellevex2.tab.video;

import android.content.Context;

import androidx.annotation.NonNull;

import com.talvovex.wellevex2.tab.image.WelleVex2ImageFuncDetailWidget;

import app.lookup.ActionHandler;

/**
 * The function detail of the AI video panel: the video model picker, and how many files the user
 * has added ({@link #getFileItemSize()}), which the video size options depend on.
 */
public class WelleVex2VideoFuncDetailWidget extends WelleVex2ImageFuncDetailWidget {

    public static final String PANEL_TYPE = "ai_video";

    private int fileItemSize;

    public WelleVex2VideoFuncDetailWidget(@NonNull Context context, ActionHandler observer) {
        super(context, observer, PANEL_TYPE);
    }

    public int getFileItemSize() {
        return fileItemSize;
    }

    public void setFileItemSize(int fileItemSize) {
        this.fileItemSize = fileItemSize;
    }
}

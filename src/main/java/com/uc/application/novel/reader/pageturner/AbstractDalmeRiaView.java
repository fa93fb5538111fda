/*
 * Base FrameLayout for reader page-turn views that keeps the current chapter index and a
 * reading-progress string for subclasses and callers.
 */
package com.uc.application.novel.reader.pageturner;

import android.content.Context;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;

import novel.publishguide.ReaderUICallback;

public abstract class AbstractDalmeRiaView extends FrameLayout {
    /**
     * Starts at -999 until a subclass assigns a real chapter index.
     */
    protected int currentChapterIdx = -999;
    private String readingProgress = "";


    public AbstractDalmeRiaView(Context context, ReaderUICallback readerUICallback) {
        super(context);

        new ArrayList<>();
        ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public int getCurrentChapterIdx() {
        return this.currentChapterIdx;
    }

    public String getReadingProgress() {
        return this.readingProgress;
    }

    /**
     * This base always reports state 0; subclasses may override it.
     */
    public int getState() {
        return 0;
    }

    public void setReadingProgress(String progress) {
        this.readingProgress = progress;
    }
}

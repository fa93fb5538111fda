/*
 * Holds the options for opening the reader: whether to open the catalog automatically, which
 * catalog item to target, highlight info, whether to show a cover, and an open-from code. It is
 * Serializable, so it can be passed wherever Java serialization is used. The index, cover and
 * open-from setters return this for chaining, while the catalog and highlight setters return
 * nothing.
 */
package com.uc.application.novel.reader;

import com.uc.application.novel.model.domain.NovelHighlightInfo;

import java.io.Serializable;

public class ReaderOpenConfig implements Serializable {
    private boolean mAutoOpenCatelog = false;
    /**
     * Defaults to 0 when never set.
     */
    private int catalogItemIndex;
    private NovelHighlightInfo mNovelHighlightInfo;
    private boolean mEnableCover = false;
    private int openFrom;

    public int getCatalogItemIndex() {
        return catalogItemIndex;
    }

    public NovelHighlightInfo getNovelHighlightInfo() {
        return mNovelHighlightInfo;
    }

    public int getOpenFrom() {
        return openFrom;
    }

    public boolean isAutoOpenCatelog() {
        return mAutoOpenCatelog;
    }

    public boolean isEnableCover() {
        return mEnableCover;
    }

    public void setAutoOpenCatelog(boolean autoOpenCatelog) {
        this.mAutoOpenCatelog = autoOpenCatelog;
    }

    public ReaderOpenConfig setCatalogItemIndex(int catalogItemIndex) {
        this.catalogItemIndex = catalogItemIndex;
        return this;
    }

    public ReaderOpenConfig setEnableCover(boolean enableCover) {
        this.mEnableCover = enableCover;
        return this;
    }

    public void setNovelHighlightInfo(NovelHighlightInfo novelHighlightInfo) {
        this.mNovelHighlightInfo = novelHighlightInfo;
    }

    public ReaderOpenConfig setOpenFrom(int openFrom) {
        this.openFrom = openFrom;
        return this;
    }
}

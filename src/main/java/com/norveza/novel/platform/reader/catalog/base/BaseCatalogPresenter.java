/*
 * Stores the view callback and the reader bridge that callers inject through the setters, and
 * turns chapter selection and sort changes into bridge calls. Without a bridge, selectChapter and
 * setSortAscending do nothing; onCatalogClosed and onCatalogShown are empty hooks for subclasses.
 */
package com.norveza.novel.platform.reader.catalog.base;

import com.norveza.android.reader.bean.CatalogInfo;
import com.norveza.novel.platform.reader.presenter.DalmeRiaSettingBridge;
import ex.CatalogPresenter;
import ex.CatalogViewCallback;
import lx.ReaderBridge;

/**
 * Holds the view callback and the reader bridge. Bridge calls require a DalmeRiaSettingBridge.
 */
public abstract class BaseCatalogPresenter implements CatalogPresenter {
    /** view */
    private CatalogViewCallback catalogView;

    /** bridge */
    protected ReaderBridge readerBridge;

    /**
     * 获取目录View
     *
     * @return 目录View
     */
    public CatalogViewCallback getCatalogView() {
        return catalogView;
    }

    /**
     * 目录关闭回调
     */
    public void onCatalogClosed() {
    }

    /**
     * 目录显示回调
     */
    public void onCatalogShown() {
    }

    /**
     * 选择章节
     *
     * @param chapter 目录信息
     */
    public void selectChapter(CatalogInfo chapter) {
        // A null chapter is ignored.
        if (chapter == null) {
            return;
        }

        int gapIndex = chapter.getChapterIndex();
        // The same chapter index is reported as progress first and then jumped to.
        if (readerBridge != null) {
            ((DalmeRiaSettingBridge) readerBridge).onProgressUpdated(true, gapIndex);
            ((DalmeRiaSettingBridge) readerBridge).jumpToCatalog(gapIndex);
        }
    }

    /**
     * 设置目录是否升序
     *
     * @param isAscending 是否升序
     */
    public void setSortAscending(boolean isAscending) {
        if (readerBridge != null) {
            ((DalmeRiaSettingBridge) readerBridge).setCatalogSortAsc2(isAscending);
        }
    }

    /**
     * 设置{@link CatalogViewCallback}
     *
     * @param view 目录view
     */
    public void setCatalogView(CatalogViewCallback view) {
        catalogView = view;
    }

    /**
     * Subclasses read readerBridge directly; until it is set every bridge call is skipped.
     */
    public void setReaderBridge(ReaderBridge bridge) {
        readerBridge = bridge;
    }

}

/*
 * Extends the SDK page controller so that each page load records its chapter index, and works out
 * a chapter's page range, reporting zero pages when appended elements cover every page.
 * getChapterInfoByTitle reads book info and settings from the presenter, so setPresenter must be
 * called first. The settings choose which appended-element list is queried through pageLoader, and
 * the page indexes of all elements are pooled before the coverage check.
 */
package com.norveza.android.reader.controller;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravadex.android.readsdk.bean.AppendElementInfo;
import com.bravadex.android.readsdk.bean.ChapterData;
import com.bravadex.android.readsdk.bean.ChapterInfo;
import com.bravadex.android.readsdk.bean.InsertItem;
import com.bravadex.android.readsdk.bean.PageRange;
import com.bravadex.android.readsdk.bean.ReadPageInfo;
import com.bravadex.android.readsdk.controller.ReadController;
import com.bravadex.android.readsdk.controller.ReadPosition;
import com.norveza.android.reader.WxReaderPresenter;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.android.reader.contants.PageTurningMode;
import com.norveza.android.reader.settings.ReadSettingsBean;

import java.util.ArrayList;
import java.util.List;

import app.reader.core.MarkInfoProvider;

import app.reader.core.ReaderController;
import app.reader4.ReaderPageController;
import app.service.api.TrackerService;
import locator.ServiceLocator;
import reader.config.ReaderSettings;

public class WxAppendElementReadController extends ReaderPageController {
    /**
     * Null until setPresenter is called; getChapterInfoByTitle dereferences it without a check.
     */
    private WxReaderPresenter presenter;

    @Override
    @Nullable
    public ReadPageInfo loadPageData(@NonNull ReadPosition readController,
                                     @Nullable MarkInfoProvider composeOptions) {
        // Set before the superclass call, so the config already holds this chapter index while the
        // page is composed.
        getReaderConfig().setCurrentChapterIndex(readController.getChapterIndex());
        return super.loadPageData(readController, composeOptions);
    }

    public PageRange getChapterInfoByTitle(String chapterTitle) {
        int chapterIndex = indexOfChapter(chapterTitle);
        ChapterData chapterData = getChapterData(chapterIndex);
        ChapterInfo chapter = findChapter(chapterTitle);
        // A missing chapter data or chapter falls back to zero for the page count or the offset
        // independently.
        PageRange pageRange = new PageRange(chapterData == null ? 0 : chapterData.getPageCount(),
                chapter == null ? 0 : chapter.getOffset());
        ReadBookInfo userData = presenter.getBookInfo();
        final List<Integer> foundElementList = new ArrayList<>();

        ReadSettingsBean settingsBean = presenter.getSettings();
        // Defaults apply when settings or reader settings are null; landscape becomes true only in
        // the MODE_SCROLL page-turning mode, compared by ordinal.
        boolean isVertical = true;
        boolean landscape = false;
        if (settingsBean != null) {
            final ReaderSettings readerSettings = settingsBean.getReaderSettings();
            if (readerSettings != null) {
                isVertical = readerSettings.isAvailable();
                landscape = readerSettings.getPageTurningMode() == PageTurningMode.MODE_SCROLL.ordinal();
            }
        }
        final List<AppendElementInfo> appendElementInfoList = userData.getAppendElementInfoList(isVertical, landscape);
        if (appendElementInfoList == null || appendElementInfoList.isEmpty()) {
            return pageRange;
        }

        // Indexes from all elements share one list, so duplicates are kept; only membership
        // matters in the check below.
        for (AppendElementInfo elementInfo : appendElementInfoList) {
            final List<Integer> pageIndexes =
                    pageLoader.queryElementPages(getReaderConfig(), chapterIndex, elementInfo.getContent()).getPageIndexes();
            if (pageIndexes != null && !pageIndexes.isEmpty()) {
                foundElementList.addAll(pageIndexes);
            }
        }
        if (foundElementList.isEmpty()) {
            return pageRange;
        }

        // Only when every page of the chapter holds appended elements is the page count reset.
        int chapterPageCount = pageRange.pageCount;
        // Example: with 3 pages and found indexes [0, 2], page 1 is missing and the original range
        // is returned; with [2, 0, 1] every page is covered. A page count of zero skips the loop
        // and falls through.
        for (int i = 0; i < chapterPageCount; i++) {
            if (!foundElementList.contains(i)) {
                return pageRange;
            }
        }

        // Keeps the chapter offset but reports zero pages.
        return new PageRange(0, pageRange.offset);
    }

    @Override
    public ReadPageInfo getPageDataAt(int index) {
        ServiceLocator.get(TrackerService.class).post(new Runnable() {
            @Override
            public void run() {
            }
        });
        return super.getPageDataAt(index);
    }

    @Override
    public boolean shouldSkipItem(ReadController readController, InsertItem elementInfo) {
        // Every path returns false, so this override never skips an item.
        if (elementInfo == null) {
            return false;
        }
        boolean isEmpty = TextUtils.isEmpty(elementInfo.getText());
        if (isEmpty) {
            return false;
        } else {
            return false;
        }
    }

    @NonNull
    @Override
    public ReadPosition getCurrentPageInfo() {
        return super.getCurrentPageInfo();
    }

    public void setPresenter(WxReaderPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The presenter is not set here and must be supplied through setPresenter.
     */
    public WxAppendElementReadController(ReaderController controller) {
        super(controller);
    }
}

/*
 * Turns the current chapter of a read controller into a PageShowInfo for a custom reader page: a
 * draw type, a title, an optional prompt text and a button list. getPageDrawType picks the type
 * for a chapter index by running presenter and reader checks in a fixed priority. It keeps every
 * non-null answer in a small LRU cache, which cachePageType can also fill directly while writing
 * the chapter type into the book's ChapterInfo. buildPageInfo and buildPageInfoByIf then fill the
 * title and prompt from the book info and string resources. Nothing new is computed until
 * setReader has been called; without setPresenter, only the reader's chapter-cached check applies.
 */
package com.norveza.novel.platform.reader.page;

import android.content.Context;
import android.text.TextUtils;
import android.util.LruCache;

import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.controller.ReadController;
import com.bririlin.browser.R;
import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.android.reader.page.PageDrawTypeEnum;
import com.norveza.novel.platform.reader.presenter.NovelReadPresenter;

import extension.PageInfoSource;
import java.util.Objects;

import java.util.ArrayList;
import java.util.List;

/**
 * 构建阅读页的展示信息
 */
public abstract class AbstractPageInfoBuilder implements PageInfoSource {
    protected Context context;
    protected ReadBookInfo bookInfo;
    /**
     * Stays null until setReader is called; while it is null, getPageDrawType returns only what is
     * already cached.
     */
    protected Reader reader;
    /**
     * Optional; every presenter check in getPageDrawType is skipped while it is null.
     */
    private NovelReadPresenter presenter;

    // 章节index到page类型的缓存
    protected final LruCache<Integer, PageDrawTypeEnum> pageTypeCache = new LruCache<>(10);

    /**
     * @param context  android上下文
     * @param bookInfo 书籍信息
     */
    public AbstractPageInfoBuilder(Context context, ReadBookInfo bookInfo) {
        this.context = context;
        this.bookInfo = bookInfo;
    }

    /**
     * Drops every cached type, so the next getPageDrawType call for any chapter recomputes it from
     * the presenter and reader.
     */
    public void clearCache() {
        pageTypeCache.evictAll();
    }

    /**
     * A cached type is returned at once. Otherwise the checks run in order: title head page, off
     * shelf, not readable (pay page), web book last page, then chapter cached in the reader. A
     * null result is not cached, so the next call checks again.
     */
    public PageDrawTypeEnum getPageDrawType(int chapterIndex) {
        PageDrawTypeEnum pageType = pageTypeCache.get(chapterIndex);

        // A null reader returns before any presenter check, so nothing is computed even when a
        // presenter is set.
        if (pageType != null || reader == null) {
            return pageType;
        }

        // The do/while(false) body runs once, and each match breaks out, so the first match wins.
        // For example, a chapter that is both off shelf and unreadable gets
        // DRAW_CONTENT_OFF_SHELF_PAGE_TYPE because that check comes first.
        do {
            if (presenter != null && presenter.isTitleHeadPage(chapterIndex)) {
                pageType = PageDrawTypeEnum.DRAW_TITLE_HEAD_PAGE_TYPE;
                pageTypeCache.put(chapterIndex, pageType);
                break;
            }

            if (presenter != null && presenter.isChapterOffShelfAt(chapterIndex)) {
                pageType = PageDrawTypeEnum.DRAW_CONTENT_OFF_SHELF_PAGE_TYPE;
                pageTypeCache.put(chapterIndex, pageType);
                break;
            }

            if (presenter != null && !presenter.isChapterReadable(chapterIndex)) {
                pageType = PageDrawTypeEnum.DRAW_PAY_PAGE_TYPE;
                pageTypeCache.put(chapterIndex, pageType);
                break;
            }

            if (presenter != null && presenter.isWebBookLastPage(chapterIndex)) {
                pageType = PageDrawTypeEnum.DRAW_WEBBOOK_LAST_PAGE_TYPE;
                pageTypeCache.put(chapterIndex, pageType);
                break;
            }

            // Reached only when no presenter check matched or the presenter is null; a chapter
            // that is not cached leaves pageType null.
            if (reader.getReadController().isChapterCached(chapterIndex)) {
                pageType = PageDrawTypeEnum.DRAW_CONTENT_PAGE_TYPE;
                pageTypeCache.put(chapterIndex, pageType);
                break;
            }
        } while (false);

        return pageType;
    }

    /**
     * Returns a PageShowInfo with only the default empty title for a null controller or an
     * unresolved page type. With a type but no book info, only the draw type is set.
     */
    public PageShowInfo buildPageInfo(ReadController readController) {
        if (readController == null) {
            return new PageShowInfo();
        }

        PageShowInfo info = new PageShowInfo();

        // 阅读书籍的章节index
        int index = readController.getChapterIndex();
        PageDrawTypeEnum pageType = getPageDrawType(index);
        if (pageType == null) {
            return info;
        }

        info.setDrawType(pageType);

        ReadBookInfo readBookInfo = this.bookInfo;
        if (readBookInfo == null) {
            return info;
        }

        ChapterInfo chapterInfo = readBookInfo.getChapterInfo(index);
        String chapterName = "";
        if (chapterInfo != null) {
            chapterName = chapterInfo.getChapterName();
        }

        // A missing chapter or an empty chapter name falls back to the book name.
        if (TextUtils.isEmpty(chapterName)) {
            chapterName = readBookInfo.getBookName();
        }

        info.setTitle(chapterName);

        // 根据page类型设置提示和按钮
        switch (pageType) {
            // getPageDrawType never produces the two failure types, so they arrive only through
            // cachePageType. Each failure type gets a prompt and one retry button; every other
            // type not listed keeps only the title and draw type.
            case DRAW_BOOK_FAIL_PAGE_TYPE -> {
                PromptInfo promptInfo = new PromptInfo();
                promptInfo.setText(context.getResources().getString(R.string.reader_prompt_text_book_load_failed));
                info.setPromptInfo(promptInfo);
                addRetryButton(pageType, info);
            }
            case DRAW_CONTENT_FAIL_PAGE_TYPE -> {
                PromptInfo promptInfo = new PromptInfo();
                promptInfo.setText(context.getResources().getString(R.string.reader_prompt_text_book_content_failed));
                info.setPromptInfo(promptInfo);
                addRetryButton(pageType, info);
            }
            case DRAW_CONTENT_OFF_SHELF_PAGE_TYPE -> {
                // Uses the chapter's own name, not the book-name fallback. If that name is empty,
                // markOffShelf returns it unchanged and the title ends up empty.
                info.setTitle(chapterInfo == null ? chapterName : markOffShelf(chapterInfo.getChapterName()));
                PromptInfo promptInfo = new PromptInfo();
                promptInfo.setText(context.getResources().getString(R.string.reader_prompt_text_chapter_off_shelf));
                info.setPromptInfo(promptInfo);
                addOffShelfButton(pageType, info);
            }
            default -> {
            }
        }

        return info;
    }

    /**
     * Follows the same flow as buildPageInfo but has no null-controller guard. Its final else
     * gives every type other than off shelf and book failure the content-failed prompt and a retry
     * button.
     */
    public PageShowInfo buildPageInfoByIf(ReadController readController) {
        PageShowInfo info = new PageShowInfo();

        // 阅读书籍的章节index
        int index = readController.getChapterIndex();
        PageDrawTypeEnum pageType = getPageDrawType(index);
        if (pageType == null) {
            return info;
        }

        info.setDrawType(pageType);
        if (bookInfo == null) {
            return info;
        }

        ChapterInfo chapterInfo = bookInfo.getChapterInfo(index);
        String chapterName = "";
        if (chapterInfo != null) {
            chapterName = chapterInfo.getChapterName();
        }

        if (TextUtils.isEmpty(chapterName)) {
            chapterName = bookInfo.getBookName();
        }

        info.setTitle(chapterName);

        // 根据page类型设置提示和按钮
        if (pageType == PageDrawTypeEnum.DRAW_CONTENT_OFF_SHELF_PAGE_TYPE) {
            info.setTitle(chapterInfo == null ? chapterName : markOffShelf(chapterInfo.getChapterName()));
            PromptInfo promptInfo = new PromptInfo();
            promptInfo.setText(context.getResources().getString(R.string.reader_prompt_text_chapter_off_shelf));
            info.setPromptInfo(promptInfo);
            addOffShelfButton(pageType, info);
        } else if (pageType == PageDrawTypeEnum.DRAW_BOOK_FAIL_PAGE_TYPE) {
            PromptInfo promptInfo = new PromptInfo();
            promptInfo.setText(context.getResources().getString(R.string.reader_prompt_text_book_load_failed));
            info.setPromptInfo(promptInfo);
            addRetryButton(pageType, info);
        } else {
            PromptInfo promptInfo = new PromptInfo();
            promptInfo.setText(context.getResources().getString(R.string.reader_prompt_text_book_content_failed));
            info.setPromptInfo(promptInfo);
            addRetryButton(pageType, info);
        }

        return info;
    }

    /**
     * Removes every '*' and appends the off-shelf suffix, so "第*3章" becomes "第3章已下架". An empty or
     * null name is returned unchanged.
     */
    private String markOffShelf(String chapterName) {
        if (TextUtils.isEmpty(chapterName)) {
            return chapterName;
        }
        if (chapterName.contains("*")) {
            chapterName = chapterName.replace("*", "");
        }
        return chapterName + "已下架";
    }

    /**
     * Replaces any existing button list with a single retry button. A book-load failure gets
     * BOOK_ERROR and any other type gets GET_CONTENT_ERROR, which PageBtnInfo.isErrorButton tells
     * apart.
     */
    private void addRetryButton(PageDrawTypeEnum pageType, PageShowInfo info) {
        List<PageBtnInfo> btnList = new ArrayList<>();
        PageBtnInfo btnInfo = new PageBtnInfo();
        if (pageType == PageDrawTypeEnum.DRAW_BOOK_FAIL_PAGE_TYPE) {
            btnInfo.setBtnType(PageBtnTypeEnum.BOOK_ERROR);
        } else {
            btnInfo.setBtnType(PageBtnTypeEnum.GET_CONTENT_ERROR);
        }

        btnInfo.setBtnText(context.getResources().getString(R.string.reader_button_text_retry));
        btnList.add(btnInfo);
        info.setBtnList(btnList);
    }

    /**
     * Replaces any existing button list with a single CHAPTER_OFF_SHELF button.
     */
    private void addOffShelfButton(PageDrawTypeEnum pageType, PageShowInfo info) {
        List<PageBtnInfo> btnList = new ArrayList<>();
        PageBtnInfo btnInfo = new PageBtnInfo();
        btnInfo.setBtnType(PageBtnTypeEnum.CHAPTER_OFF_SHELF);
        btnInfo.setBtnText(context.getResources().getString(R.string.reader_button_text_chapter_off_shelf));
        btnList.add(btnInfo);
        info.setBtnList(btnList);
    }

    public void setReader(Reader reader) {
        this.reader = reader;
    }

    public void setPresenter(NovelReadPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Sets a chapter's type directly, overriding what getPageDrawType would compute, and copies
     * the derived chapter type into its ChapterInfo. bookInfo must be non-null. A null type makes
     * LruCache.put throw, and an index with no ChapterInfo updates only the cache.
     */
    public void cachePageType(int chapterIndex, PageDrawTypeEnum pageTypeEnum) {
        Objects.toString(pageTypeEnum);
        pageTypeCache.put(chapterIndex, pageTypeEnum);
        ChapterInfo chapterInfo = bookInfo.getChapterInfo(chapterIndex);
        if (chapterInfo != null) {
            chapterInfo.setChapterType(PageDrawTypeEnum.getChapterType(pageTypeEnum));
        }
    }
}

/*
 * Holds the paragraph-comment state for one open book and links the reader to per-chapter
 * presenters. The constructor registers a page callback whose posted task calls
 * setCanRenderBubble, buildChapterInfo, getOrCreatePresenter and updateCommentViews in that order.
 * Three concurrent maps are read from those posted tasks: the cached ChapterParagraphPresenters
 * and the render flags, both keyed by chapter index, and the bound comment views with the index
 * each one shows. destroy unregisters the callback and clears the presenter cache but leaves view
 * bindings and render flags in place.
 */
package com.norveza.novel.platform.reader.business.paragraph.presenter;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import app.novel2.Chapter;
import chapterparagraph.ChapterParagraphPresenter;
import cms.CmsConfig;
import app.reader.paragraph.ParagraphCommentManager;
import readsetting.ReadSettingConfig;

import com.bravadex.android.readsdk.api.Reader;
import com.norveza.android.reader.WxReaderPresenter;
import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.novel.platform.reader.business.paragraph.bean.ParagraphInfo;
import com.norveza.novel.platform.reader.business.paragraph.comment.CommentBubbleView;
import com.norveza.novel.platform.reader.business.paragraph.comment.CommentListNavigator;
import com.norveza.novel.platform.reader.presenter.NovelReadPresenter;
import com.norveza.novel.platform.reader.statistic.ReadReportHelper;
import com.norveza.platform.framework.util.Logger;
import com.norveza.platform.framework.util.SharedPrefsUtil;

import java.util.concurrent.ConcurrentHashMap;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import util.TaskRunner2;

public class BookParagraphInfoPresenter {

    /**
     * 段评视图与其所属章节索引的对应关系
     */
    private final ConcurrentHashMap<ParagraphCommentManager, Integer> viewChapterIndexes = new ConcurrentHashMap<>();

    private final Reader reader;

    /**
     * 各章节是否可渲染段评气泡
     */
    private final ConcurrentHashMap<Integer, AtomicBoolean> chapterRenderable = new ConcurrentHashMap<>();

    private AtomicBoolean ready = new AtomicBoolean(false);
    private NovelReadPresenter readPresenter;

    /**
     * Keyed by chapter index, not chapter id. computeIfAbsent in getOrCreatePresenter keeps one
     * presenter per index even with concurrent callers, and destroy empties the map.
     */
    public final ConcurrentHashMap<Integer, ChapterParagraphPresenter> chapterPresenters = new ConcurrentHashMap<>();
    /**
     * Held so that destroy can unregister the same instance the constructor registered.
     */
    private final BookParagraphInfoPresenter$1 pageCallback;

    public BookParagraphInfoPresenter(@NonNull NovelReadPresenter readPresenter, Reader reader, final String bookId) {
        this.reader = reader;
        this.readPresenter = readPresenter;
        this.ready.set(false);

        reader.registerCallback(pageCallback = new BookParagraphInfoPresenter$1(this));
    }

    /** Stops following page changes and drops the chapter presenters. */
    public void destroy() {
        reader.unregisterCallback(pageCallback);
        chapterPresenters.clear();
    }

    /**
     * Refreshes every bound view whatever its chapter, synchronously on the caller's thread,
     * unlike updateCommentViews, which filters by index and posts to TaskRunner2.
     */
    public static void refreshAllViews(BookParagraphInfoPresenter presenter) {
        for (ParagraphCommentManager view : presenter.viewChapterIndexes.keySet()) {
            if (view != null) {
                view.refresh();
            }
        }
    }

    public void bindView(int chapterIndex, ParagraphCommentManager view) {
        // ConcurrentHashMap rejects null keys, so this guard keeps put from throwing; binding a
        // view that is already bound replaces its chapter index.
        if (view == null) {
            return;
        }

        this.viewChapterIndexes.put(view, chapterIndex);
    }

    public void onBubbleClick(Context context, ParagraphInfo info) {
        if (info == null) {
            return;
        }

        final ReadBookInfo readBookInfo = readPresenter.getBookInfo();
        if (readBookInfo == null) {
            return;
        }

        // An invalid chapter yields a null presenter, and the list then opens with an empty
        // chapter name rather than aborting.
        final ChapterParagraphPresenter chapterPresenter = getOrCreatePresenter(info.getChapter());
        final String chapterName = chapterPresenter == null ? "" : chapterPresenter.getChapterName(info);

        CommentListNavigator.openCommentList(readBookInfo, info, chapterName);

        // The click report carries the bubble's comment count as a string and the paragraph id,
        // plus the spm params added by ReadReportHelper.
        final HashMap<String, String> params = new HashMap<>();
        params.put("num", "" + info.getCommentCount());
        params.put("para_id", info.getParagraphId());
        ReadReportHelper.addSpmParams(params, "para_comment_bubble", "clk");
        ReadReportHelper.reportEventWithBook("para_comment_bubble_clk", readBookInfo, params);
    }

    /**
     * 检查章节是否可渲染段评气泡，未记录的章节默认可渲染
     */
    public boolean canRenderBubble(int chapterIndex) {
        AtomicBoolean renderStatus;
        if ((renderStatus = chapterRenderable.get(chapterIndex)) != null) {
            return renderStatus.get();
        }
        return true;
    }

    /**
     * Two gates must pass: the CMS switch, which defaults to off, and the presence of reader
     * settings. After that the stored user preference decides, and it defaults to on when it was
     * never stored.
     */
    public boolean isParagraphCommentEnabled() {
        final String paragraphCommentCmsKey = "cms_novel_paragraph_comment_switch";

        boolean paragraphCommentCmsServerSwitch = CmsConfig.getBoolean(paragraphCommentCmsKey, false);

        if (!paragraphCommentCmsServerSwitch) {
            return false;
        }

        WxReaderPresenter wxReaderPresenter = readPresenter;
        if (wxReaderPresenter.getSettings() != null && wxReaderPresenter.getSettings().getReaderSettings() != null) {
            int defaultValue = ReadSettingConfig.defaultValue;
            return SharedPrefsUtil.getBoolean2("booksettings", "enableParagraphComment", true);
        }
        return false;
    }

    @NonNull
    public Chapter buildChapterInfo(int chapterIndex) {
        WxReaderPresenter wxReaderPresenter = readPresenter;
        if (wxReaderPresenter == null) {
            return new Chapter();
        }

        ReadBookInfo bookInfo = wxReaderPresenter.getBookInfo();
        if (bookInfo == null) {
            return new Chapter();
        }

        ChapterInfo chapterInfo = bookInfo.getChapterInfo(chapterIndex);
        return chapterInfo == null ? new Chapter() : Chapter.create(
                bookInfo.getUserId(),
                bookInfo.getBookName(),
                bookInfo.getBookId(),
                chapterInfo.getChapterId(),
                chapterInfo.getChapterName(),
                chapterIndex,
                bookInfo.getAuthorId());
    }

    /**
     * Works like buildChapterInfo but looks the chapter up by id and takes the index from the
     * ChapterInfo, so the result shares the index-keyed cache. An unknown id ends as null through
     * getOrCreatePresenter.
     */
    public ChapterParagraphPresenter getChapterPresenter(String chapterId) {

        WxReaderPresenter wxReaderPresenter = readPresenter;

        Chapter chapter;
        if (wxReaderPresenter == null) {
            chapter = new Chapter();
        } else {
            ReadBookInfo bookInfo = wxReaderPresenter.getBookInfo();
            if (bookInfo == null) {
                chapter = new Chapter();
            } else {
                ChapterInfo chapterInfo = bookInfo.getChapterInfo(chapterId);
                chapter = chapterInfo == null ? new Chapter() : Chapter.create(
                        bookInfo.getUserId(),
                        bookInfo.getBookName(),
                        bookInfo.getBookId(),
                        chapterInfo.getChapterId(),
                        chapterInfo.getChapterName(),
                        chapterInfo.getChapterIndex(),
                        bookInfo.getAuthorId());
            }
        }

        return getOrCreatePresenter(chapter);
    }

    /**
     * 章节为空或无效时返回 null
     */
    public ChapterParagraphPresenter getOrCreatePresenter(Chapter chapter) {
        if (chapter == null || chapter.isInvalid()) {
            return null;
        }
        // The presenter keeps the Chapter given on the first call for an index. For example, a
        // later call for index 3 with a different Chapter still returns the presenter built from
        // the first one.
        ChapterParagraphPresenter present = chapterPresenters.computeIfAbsent(chapter.chapterIndex,
                k -> new ChapterParagraphPresenter(reader, chapter));
        return present;
    }

    public View createBubbleView(Context context, @NonNull ParagraphInfo paragraphInfo, int totalCount, int paragraphNumber) {
        ReadBookInfo readBookInfo = null;
        WxReaderPresenter wxReaderPresenter = readPresenter;
        if (wxReaderPresenter != null) {
            readBookInfo = wxReaderPresenter.getBookInfo();
        }

        // readBookInfo may be null here and is passed through to CommentBubbleView as it is.
        return CommentBubbleView.createBubbleView(context, readBookInfo, paragraphInfo, totalCount, paragraphNumber);
    }

    public void markReady() {
        this.ready.set(true);
    }

    public void unbindView(ParagraphCommentManager view) {
        if (view == null) {
            return;
        }

        viewChapterIndexes.remove(view);
    }

    /**
     * An existing AtomicBoolean is updated in place rather than replaced.
     */
    public void setCanRenderBubble(int chapterIndex, boolean canRenderBubble) {
        Logger.e("ParagraphInfo", "bubble_data_load setCanRenderParagraphBubble chapterIndex ---->" + canRenderBubble + " <------ chapterIndex = " + chapterIndex);
        AtomicBoolean renderStatus = chapterRenderable.get(chapterIndex);
        if (renderStatus != null) {
            renderStatus.set(canRenderBubble);
        } else {
            chapterRenderable.put(chapterIndex, new AtomicBoolean(canRenderBubble));
        }
    }

    /**
     * 更新所有与当前chapter一致的气泡显示
     */
    public void updateCommentViews(int chapterIndex) {
        // The scan is posted to TaskRunner2, so it sees the bindings present when it runs, not
        // those present when it was requested.
        Logger.e("ParagraphInfo", "updateParagraphCommentView chapterIndex =" + chapterIndex);
        TaskRunner2.post(() -> {
            for (ParagraphCommentManager view : viewChapterIndexes.keySet()) {
                if (view == null) {
                    continue;
                }

                // The view can be unbound between reading the key set and this lookup, which
                // leaves ci null and skips the view.
                final Integer ci = viewChapterIndexes.get(view);
                if (ci == null) {
                    continue;
                }

                // Only views whose bound index equals the requested one are refreshed; for
                // example, updateCommentViews(5) skips a view bound to chapter 4.
                if (chapterIndex == Integer.valueOf(ci)) {
                    Logger.e("ParagraphInfo", "updateParagraphCommentView chapterIndex = " + chapterIndex + "  real markInfo = " + view.getMarkInfo());
                    view.refresh();
                }
            }
        });
    }
}

/*
 * Fetches per-chapter paragraph comment data as the reader moves through a book and hands it to
 * the shared BookParagraphInfoPresenter. Construction registers a ReaderCallback. Book open, page
 * changes and chapter changes then lead to fetchChapterExtraInfo, which resolves the chapter
 * through the provider passed to setReadPresenter and asks ChapterExtraInfoLoader for the data.
 * Loaded results go through applyExtraInfo into per-chapter presenters, and the comment views are
 * refreshed. The released flag makes later fetches and late results do nothing once markReleased
 * or destroy has run. setReadPresenter should be called before reader events arrive, because until
 * then every lookup falls back to a default Chapter().
 */
package com.norveza.novel.platform.reader.business.chapter

import cms.CmsConfig
import com.bravadex.android.readsdk.api.Reader
import com.bravadex.android.readsdk.api.ReaderCallback
import com.bravadex.android.readsdk.bean.ReadPageInfo
import com.norveza.novel.platform.reader.business.paragraph.bean.ParagraphInfoData
import com.norveza.novel.platform.reader.business.paragraph.presenter.BookParagraphInfoPresenter
import com.norveza.novel.platform.reader.presenter.NovelReadPresenter
import com.norveza.platform.framework.util.Logger
import java.util.concurrent.atomic.AtomicBoolean
import loader.ChapterExtraInfoLoader
import loader.ChapterInfoProvider
import app.novel.loader.ChapterLoadCallback
import app.novel2.Chapter
import util.TaskRunner2

/**
 * 拉取章节附加信息
 */
class ChapterExtraInfoPresenter(
    private val reader: Reader?,
    bookId: String?,
    private val bookParagraphInfoPresenter: BookParagraphInfoPresenter
) {

    /**
     * Held as the interface but cast to NovelReadPresenter at each use, so any non-null provider
     * set here must be a NovelReadPresenter.
     */
    private var readPresenter: ChapterInfoProvider? = null

    private val paragraphCommentLoader = ChapterExtraInfoLoader()

    /**
     * Shared between the caller's thread, the TaskRunner2 task and loader callbacks, so an
     * AtomicBoolean is used instead of a plain field.
     */
    private val released = AtomicBoolean(false)

    private val readerCallback = object : ReaderCallback() {
        override fun onBookOpened() {
            if (reader != null) {
                val currentChapterIndex = reader.currentChapterIndex
                // On open, only the current chapter is fetched, and only if its presenter is
                // absent or not yet loaded; neighbours wait for onChapterChange.
                if (isExtraInfoMissing(currentChapterIndex)) {
                    fetchChapterExtraInfo(false, currentChapterIndex)
                }
            }
        }

        override fun onPageChanged(pageInfo: ReadPageInfo?) {
            if (pageInfo == null) {
                return
            }
            // Chapter lookup and fetch run inside TaskRunner2.execute rather than in the callback
            // itself; nothing here checks whether the chapter already has data.
            TaskRunner2.execute { requestExtraInfoForChapter(pageInfo.chapterIndex) }
        }

        override fun onChapterChange(previousChapterIndex: Int, chapterIndex: Int, flag: Boolean) {
            // Each chapter change preloads up to four following chapters and the previous one.
            preloadAdjacentChapters(chapterIndex)
        }
    }

    init {
        released.set(false)
        reader?.registerCallback(readerCallback)
    }

    /**
     * 请求某个章节的附加信息。
     */
    private fun requestExtraInfoForChapter(chapterIndex: Int) {
        // A null provider yields a default Chapter(); only chapters that are not isInvalid() go on
        // to be fetched.
        val chapter = (readPresenter as NovelReadPresenter?)?.getChapterIdentity(chapterIndex) ?: Chapter()
        if (!chapter.isInvalid()) {
            fetchChapterExtraInfo(false, chapter.chapterIndex)
        }
    }

    /**
     * 把加载到的附加信息写入 BookParagraphInfoPresenter，并通知该章节已更新。
     */
    private fun applyExtraInfo(chapter: Chapter?, extra: ChapterExtraInfo) {
        // Loads can finish after destroy, so late results are dropped here instead of reaching the
        // paragraph presenters.
        if (released.get()) {
            return
        }
        val paragraphInfoData = ParagraphInfoData().apply {
            paragraphList = extra.paragraphList
        }
        // An empty or null paragraph list skips the presenter update, but a valid chapter still
        // gets updateCommentViews.
        if (chapter != null && !chapter.isInvalid()) {
            Logger.e(
                "ParagraphInfo",
                "updateChapterParagraphData -> chapter = $chapter  paragraphList size = ${paragraphInfoData.paragraphList?.size}"
            )
            if (!chapter.isInvalid()) {
                val paragraphList = paragraphInfoData.paragraphList
                if (paragraphList != null && paragraphList.isNotEmpty()) {
                    bookParagraphInfoPresenter.getOrCreatePresenter(chapter)?.updateParagraphList(paragraphList)
                }
            }
            bookParagraphInfoPresenter.updateCommentViews(chapter.chapterIndex)
        }
    }

    /**
     * True when no presenter exists for the index or its isLoaded() is false or null; a loaded
     * presenter stops repeat requests.
     */
    private fun isExtraInfoMissing(chapterIndex: Int): Boolean {
        return if (bookParagraphInfoPresenter.chapterPresenters.containsKey(chapterIndex)) {
            bookParagraphInfoPresenter.chapterPresenters[chapterIndex]?.isLoaded() != true
        } else true
    }

    private fun fetchChapterExtraInfo(isForce: Boolean, chapterIndex: Int) {
        if (released.get()) {
            return
        }
        // The CMS switch defaults to false, so nothing is fetched unless the config turns it on.
        if (!CmsConfig.getBoolean("cms_novel_paragraph_comment_switch", false)) {
            return
        }
        val chapter = (readPresenter as NovelReadPresenter?)?.getChapterIdentity(chapterIndex) ?: Chapter()
        if (chapter.isInvalid()) {
            return
        }
        val callback = object : ChapterLoadCallback {
            override fun onFailure(errorCode: Int, message: String?) {
                // no-op
            }

            override fun onChapterLoaded(chapterExtraInfo: ChapterExtraInfo) {
                applyExtraInfo(chapter, chapterExtraInfo)
            }
        }
        // isForce is passed through unchanged: refreshChapterExtraInfo sends true, and every other
        // path sends false.
        paragraphCommentLoader.load(isForce, chapter, callback)
    }

    /**
     * 根据当前阅读位置把相邻章节的段落评论数据一并拉回来。
     *
     * 策略：
     *   1. 向后预取最多 4 个章节（[currentIndex+1, +5) 范围内存在且尚未有评论数据的章节）。
     *   2. 额外把前一章也拉一次。
     *
     * @param currentChapterIndex 当前章节索引
     */
    fun preloadAdjacentChapters(currentChapterIndex: Int) {
        // With no reader nothing is preloaded, because the chapter count comes from its
        // readController.
        val currentReader = reader ?: return
        val chapterController = currentReader.readController
        val totalChapters = chapterController.chapterCount
        Logger.e(
            "ChapterExtraBusiness",
            "start checkPreloadChapterExtraInfo currentChapterIndex = $currentChapterIndex chapterCount $totalChapters"
        )

        // An index past the last chapter skips only the forward loop; the previous-chapter step
        // below still runs.
        if (currentChapterIndex > totalChapters - 1) {
            // 非法入参，静默忽略。
        } else {
            // Example: current 10 with 13 chapters tries 11 and 12, then 13 hits the bound and
            // breaks; already-loaded chapters are skipped, not replaced.
            for (offset in 0 until 4) {
                val targetChapterIndex = currentChapterIndex + 1 + offset
                if (targetChapterIndex >= totalChapters) {
                    break
                }
                if (isExtraInfoMissing(targetChapterIndex)) {
                    Logger.e(
                        "ChapterExtraBusiness",
                        "preload requestChapterExtraInfo nextChapterIndex $targetChapterIndex"
                    )
                    fetchChapterExtraInfo(false, targetChapterIndex)
                } else {
                    Logger.e(
                        "ChapterExtraBusiness",
                        "not preload requestChapterExtraInfo nextChapterIndex $targetChapterIndex"
                    )
                }
            }
        }

        // 处理上一章
        val preChapterIndex = currentChapterIndex - 1
        // Chapter 0 has no previous chapter, so -1 is never requested.
        if (preChapterIndex > -1) {
            if (isExtraInfoMissing(preChapterIndex)) {
                Logger.e(
                    "ChapterExtraBusiness",
                    "preload requestChapterExtraInfo preChapterIndex $preChapterIndex"
                )
                fetchChapterExtraInfo(false, preChapterIndex)
            } else {
                Logger.e(
                    "ChapterExtraBusiness",
                    "not preload requestChapterExtraInfo preChapterIndex $preChapterIndex"
                )
            }
        }

    }

    /**
     * 标记已释放。
     */
    fun markReleased() {
        // Does not unregister the callback: events still arrive, but fetchChapterExtraInfo and
        // applyExtraInfo return early.
        released.set(true)
    }

    /** Releases the presenter when the reader closes. */
    fun destroy() {
        markReleased()
        // Also stops callback delivery, which markReleased alone leaves in place.
        reader?.unregisterCallback(readerCallback)
    }

    /** Requests the chapter's extra info (not forced), as a page change does. */
    fun requestExtraInfo(chapterIndex: Int) {
        // Unlike onPageChanged, this runs on the caller's thread rather than through TaskRunner2.
        requestExtraInfoForChapter(chapterIndex)
    }

    /**
     * 外部触发刷新章节附加信息（强制请求）。
     */
    fun refreshChapterExtraInfo(chapterIndex: Int) {
        fetchChapterExtraInfo(true, chapterIndex)
    }

    /**
     * 设置阅读器dataGetter
     */
    fun setReadPresenter(readPresenter: ChapterInfoProvider?) {
        this.readPresenter = readPresenter
    }
}

package com.bririlin.novelsdk.kmp.history.data

import com.bririlin.novelsdk.kmp.history.model.LocalBookHistoryModel
import com.uc.application.novel.adapter.NovelSDKEngine
import com.uc.application.novel.history.NovelReadHistoryInfo
import com.uc.application.novel.history.QKNovelReadHistoryModel
import com.uc.application.novel.model.manager.BookShelfManager
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit

/**
 * Pages the local reading history (QKNovelReadHistoryModel) into list rows for the history page:
 * the records of the chosen book types, newest first, each day's records under a date row.
 * One instance is one pass over the list; the page makes a new one to start over.
 * This history is held on the device only, so the AI-history options change nothing here.
 */
class HistoryDataManager {

    /** Where a result came from: the records already in memory, or a fresh read. */
    enum class QUERY_WHERE { QUERY_FROM_CACHE, QUERY_FORM_NET_NORMAL, QUERY_FORM_NET_NO_NET }

    private var filterTypes: List<Int>? = null
    private var records: List<NovelReadHistoryInfo>? = null
    private var offset = 0
    private var lastDay: LocalDate? = null

    fun setFilterTypes(types: List<Int>) {
        filterTypes = types
    }

    fun getFilterTypeList(): List<Int> = filterTypes ?: emptyList()

    fun hasMore(): Boolean = offset < (records?.size ?: 0)

    /**
     * The first call reads the history from storage and answers its first page (after the page
     * built from the records in memory when showFirstRenderByCache); later calls answer the next
     * page. block, when given, gets each result with where it came from.
     */
    suspend fun queryHistory(
        showFirstRenderByCache: Boolean = false,
        useAICache: Boolean = false,
        ignoreAi: Boolean = false,
        block: (suspend (QUERY_WHERE, List<LocalBookHistoryModel>?) -> Unit)? = null
    ): List<LocalBookHistoryModel> {
        if (records != null) {
            return nextPage()
        }
        val model = QKNovelReadHistoryModel.getInstance()
        if (showFirstRenderByCache && block != null) {
            records = select(model.getHistoryList())
            block(QUERY_WHERE.QUERY_FROM_CACHE, nextPage())
            offset = 0
            lastDay = null
        }
        model.load()
        records = select(model.getHistoryList())
        val page = nextPage()
        block?.invoke(QUERY_WHERE.QUERY_FORM_NET_NORMAL, page)
        return page
    }

    /** Reads the history from storage again and answers as many records as were shown so far. */
    fun reloadHistory(): List<LocalBookHistoryModel> {
        val shown = maxOf(offset, PAGE_SIZE)
        val model = QKNovelReadHistoryModel.getInstance()
        model.load()
        records = select(model.getHistoryList())
        offset = 0
        lastDay = null
        return toRows(shown)
    }

    private fun select(list: Collection<NovelReadHistoryInfo>): List<NovelReadHistoryInfo> {
        val types = filterTypes
        return list.filter { types.isNullOrEmpty() || types.contains(it.type) }
    }

    private fun nextPage(): List<LocalBookHistoryModel> = toRows(PAGE_SIZE)

    private fun toRows(count: Int): List<LocalBookHistoryModel> {
        val all = records ?: return emptyList()
        val end = minOf(all.size, offset + count)
        val rows = ArrayList<LocalBookHistoryModel>()
        val uid = NovelSDKEngine.getInstance().getSessionService().getUserId()
        val zone = ZoneId.systemDefault()
        val today = LocalDate.now(zone)
        for (i in offset until end) {
            val info = all[i]
            val day = Instant.ofEpochMilli(info.date).atZone(zone).toLocalDate()
            if (day != lastDay) {
                lastDay = day
                rows.add(LocalBookHistoryModel.create().apply {
                    itemType = LocalBookHistoryModel.TYPE_DATE
                    insertTime = info.date
                    dateLabel = dayLabel(day, today)
                })
            }
            rows.add(toRow(info, all, uid))
        }
        offset = end
        return rows
    }

    private fun toRow(info: NovelReadHistoryInfo, all: List<NovelReadHistoryInfo>, uid: String?): LocalBookHistoryModel {
        val isTopic = info.historyType != NovelReadHistoryInfo.HISTORY_TYPE_BOOK
        val sourceId = info.sourceBookId ?: info.bookId
        return LocalBookHistoryModel.create().apply {
            insertTime = info.date
            source = info.source
            bookId = info.bookId
            sourceBookId = info.sourceBookId
            chapterId = info.currentChapterId
            bookType = info.type
            readType = info.readType
            bookName = if (isTopic) info.topicInfo?.topicTitle else info.bookName
            author = info.authorName
            covers = listOfNotNull(info.coverUrl)
            coverUrl = info.coverUrl
            hasAudio = info.type == TYPE_HIMALAYA || info.isPodcast()
            url = info.readingChapterUrl ?: info.catalogUrl
            topic = isTopic
            inShelf = info.inShelf || (!info.bookId.isNullOrEmpty()
                    && BookShelfManager.getInstance().containsBook(uid, info.bookId, info.readType))
            sharedBook = all.count { (it.sourceBookId ?: it.bookId) == sourceId } > 1
            description = info.currentChapter
            rightTopTag = if (info.isUpdate) {
                LocalBookHistoryModel.RightTopTag(LocalBookHistoryModel.RightTopColor.RED, "更新")
            } else {
                null
            }
            readProgress = info.readProgress
        }
    }

    /** Today, yesterday, the weekday within the last week, else the date. */
    private fun dayLabel(day: LocalDate, today: LocalDate): String {
        return when (ChronoUnit.DAYS.between(day, today)) {
            0L -> "今天"
            1L -> "昨天"
            in 2L..6L -> WEEKDAYS[day.dayOfWeek.value - 1]
            else -> day.toString()
        }
    }

    companion object {
        private const val PAGE_SIZE = 20
        /** Book type of a Himalaya audio book (the cover view's HIMALAYA). */
        private const val TYPE_HIMALAYA = 81
        private val WEEKDAYS = listOf("星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日")

        /** Reads the history from storage again, e.g. after it was cleared. */
        @JvmStatic
        fun refresh() {
            QKNovelReadHistoryModel.getInstance().refresh()
        }
    }
}

/*
 * Turns the awaited reading-history models into a display list. The deferred result is copied into
 * a mutable list, sorted with the manager's order, and then walked in that order. A date header
 * model is inserted before each new calendar day in the BookHistoryDates zone, and each book item
 * is tagged with a source before it is appended.
 */
package com.bririlin.novelsdk.kmp.history.data

import com.bririlin.kmp.base.utils.Clock2
import com.bririlin.novelsdk.kmp.history.model.LocalBookHistoryModel
import datetime.TimeFormatter
import datetime.TimePoint
import history.BookHistoryDates
import kotlinx.coroutines.Deferred

class BookHistoryForJobLambda(
    private val manager: HistoryDataManager,
    private val bookHistoryJob: Deferred<List<LocalBookHistoryModel>>
) {
    suspend operator fun invoke(): List<LocalBookHistoryModel> {
        val java = emptyList<LocalBookHistoryModel>()
        // Suspends until the deferred history job completes; if that job failed, its exception is
        // rethrown here.
        val list = bookHistoryJob.await()
        val all = mutableListOf<LocalBookHistoryModel>().apply {
            addAll(java); addAll(list)
        }
        // Sorting must come before the header pass, because a header is added only when
        // consecutive items fall on different days.
        all.sortWith(manager.sortOrder)
        val dates = BookHistoryDates
        val lastDate = manager.lastLabel
        val result = mutableListOf<LocalBookHistoryModel>()
        // Lower bound for the items kept below; reset to 0 when the loaded history is not empty
        val base = dates.createModel().apply {
            if (list.lastOrNull() != null) {
                timestamp = 0L
                dateLabel = TimeFormatter.zoned(TimePoint.fromMillis(timestamp), dates.zone).date.toString()
            }
        }.timestamp
        val firstZ = all.firstOrNull()?.timestamp?.let { TimeFormatter.zoned(TimePoint.fromMillis(it), dates.zone).date }
        val firstModel = all.firstOrNull()
        // Leading header only when the first item's date differs from the last shown date
        if (firstZ?.toString() != lastDate?.toString() && firstModel != null) {
            // applyDateLabel may return null, and then no leading header is added.
            dates.applyDateLabel(firstModel)?.let { result.add(it) }
        }
        // Seeded with the first item's date so the loop adds no second header for that day; for
        // items on days A, A, B, the loop adds a header only before B.
        var added = firstZ
        val today = TimeFormatter.zoned(TimePoint.fromMillis(Clock2.nowMillis()), dates.zone).date
        all.forEach { item ->
            if (item.timestamp < base) return@forEach
            val z = TimeFormatter.zoned(TimePoint.fromMillis(item.timestamp), dates.zone).date
            // Insert a date header whenever the day changes
            if (added?.toString() != z.toString()) {
                // The header takes the item's timestamp and a label relative to today's date.
                dates.createModel().apply { timestamp = item.timestamp; dateLabel = dates.getRelativeLabel(z, today) }.let { result.add(it) }
                added = z
            }
            item.source = "history_book"; result.add(item)
        }
        return result
    }
}

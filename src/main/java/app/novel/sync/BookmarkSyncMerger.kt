/*
 * Reconciles three sets of novel shelf bookmarks and writes the outcome in one database
 * transaction. The sets are the cloud list passed in, the rows read back from the local database,
 * and a second list passed in. mergeBookmarks keys every bookmark by bookId and type, keeps the
 * copy with the newest lastOptTime for each key, and sorts the winners by action into a delete
 * list and an update list. Those lists become ShelfItem, QuavaNex and NovelReadingProgress models,
 * which are applied through BookShelfManager, QuavaNexManager and direct writes. The per-key
 * fields are scratch state reset on each call, so two calls on one instance at once would share
 * them.
 */
package app.novel.sync

import android.database.Cursor
import android.text.TextUtils
import android.util.Log
import closeutil.CloseHelper
import com.uc.application.novel.adapter.NovelSDKEngine
import com.uc.application.novel.cloudsync.SyncBookmark
import com.uc.application.novel.model.domain.QuavaNex
import com.uc.application.novel.model.domain.NovelReadingProgress
import com.uc.application.novel.model.domain.ShelfItem
import com.uc.application.novel.model.manager.BookShelfManager
import com.uc.application.novel.model.manager.QuavaNexManager
import com.uc.util.base.assistant.AssistantLogger
import logging.SyncLog
import modelcache.ModelCache
import noveldb.NovelDbHelper
import novel.sync.ShelfSyncTracer
import tuple.Tuple3

open class BookmarkSyncMerger(
    private val dbHelper: NovelDbHelper,
    private val userId: String?
) {
    /**
     * Scratch state for the key being merged; it is reset at the start of mergeBookmarks and
     * between its loops.
     */
    private var currentKey: String? = null
    /**
     * Winners whose action is 3; each becomes a deletion.
     */
    private val localBookmarks: MutableList<SyncBookmark> = ArrayList()
    private var localBookmark: SyncBookmark? = null
    private var mapBookmark: SyncBookmark? = null
    private var serverBookmark: SyncBookmark? = null
    /**
     * Winners with any other action; each becomes an update.
     */
    private val serverBookmarks: MutableList<SyncBookmark> = ArrayList()
    private var chosenBookmark: SyncBookmark? = null
    /**
     * Set when a snapshot copy wins or is new, or when anything is deleted; it is returned only
     * together with a successful write.
     */
    private var hasUpdates = false

    private fun resolveUserId(): String? {
        return if (TextUtils.isEmpty(userId)) NovelSDKEngine.i().x().b() else userId
    }

    /**
     * Keys are bookId, an underscore and type. A later bookmark with the same key replaces the
     * earlier one, and null entries or a null target are skipped.
     */
    private fun indexBookmarks(bookmarks: List<SyncBookmark>?, target: MutableMap<String, SyncBookmark>?) {
        if (bookmarks == null || bookmarks.size <= 0) return
        for (bookmark in bookmarks) {
            if (bookmark != null && target != null) {
                target[bookmark.bookId + "_" + bookmark.type] = bookmark
            }
        }
    }

    /**
     * Action 3 sends the winner to localBookmarks, which become deletions; any other action sends
     * it to serverBookmarks, which become updates. Does nothing when no winner is set.
     */
    private fun classifyChosenBookmark() {
        val chosen = chosenBookmark ?: return
        if (chosen.action == 3) {
            localBookmarks.add(chosen)
        } else {
            serverBookmarks.add(chosen)
        }
    }

    /**
     * Returns (true, false, null) when nothing differs. Otherwise it returns whether the
     * transaction committed, hasUpdates combined with that result, and the ShelfItems deleted.
     * cloudBookmarks and localBookmarksSnapshot must be non-null because the counting below
     * dereferences them with !!. A null tracer only loses the report, because that call sits
     * inside a try whose exceptions are ignored.
     */
    fun mergeBookmarks(
        cloudBookmarks: List<SyncBookmark>?,
        localBookmarksSnapshot: List<SyncBookmark>?,
        tracer: ShelfSyncTracer?
    ): Tuple3<Boolean, Boolean, List<ShelfItem>?> {
        val startTime = System.currentTimeMillis()
        val dbBookmarks = queryLocalBookmarks()
        val cloudIndex = HashMap<String, SyncBookmark>()
        val dbIndex = HashMap<String, SyncBookmark>()
        val localIndex = HashMap<String, SyncBookmark>()
        indexBookmarks(cloudBookmarks, cloudIndex)
        indexBookmarks(dbBookmarks, dbIndex)
        indexBookmarks(localBookmarksSnapshot, localIndex)

        // Both builders start with a space and collect the bookId, bookType and bookName of
        // snapshot-only entries for the trace report.
        val pullDeleteBuilder = StringBuilder(" ")
        val pullUpdateBuilder = StringBuilder(" ")

        // Clearing the lists and flags keeps each call independent of earlier calls on the same
        // instance.
        localBookmarks.clear()
        serverBookmarks.clear()
        hasUpdates = false
        currentKey = null
        localBookmark = null
        mapBookmark = null
        serverBookmark = null
        chosenBookmark = null

        // For each key the copy with the newest lastOptTime wins
        val cloudEntries = cloudIndex.entries
        // Every cloud key is classified. Example: cloud 100, database 150 and snapshot 120 pick
        // the database copy and leave hasUpdates alone. With snapshot 200 the snapshot copy wins
        // and hasUpdates is set. Ties keep the earlier candidate because the comparison is strict.
        for (entry in cloudEntries) {
            val key = entry.key
            currentKey = key
            mapBookmark = null
            serverBookmark = null
            localBookmark = entry.value
            if (localBookmark == null) {
                continue
            }
            if (dbIndex.containsKey(key)) {
                mapBookmark = dbIndex[key]
                // Removing matched keys leaves only database-only and snapshot-only keys for the
                // next two loops.
                dbIndex.remove(key)
            }
            if (localIndex.containsKey(key)) {
                serverBookmark = localIndex[key]
                localIndex.remove(key)
            }
            chosenBookmark = localBookmark
            if (mapBookmark != null && mapBookmark!!.lastOptTime > chosenBookmark!!.lastOptTime) {
                chosenBookmark = mapBookmark
            }
            if (serverBookmark != null && serverBookmark!!.lastOptTime > chosenBookmark!!.lastOptTime) {
                chosenBookmark = serverBookmark
                hasUpdates = true
            }
            classifyChosenBookmark()
        }

        currentKey = null
        localBookmark = null
        mapBookmark = null
        serverBookmark = null
        chosenBookmark = null
        // Keys in the database but not in the cloud list are classified only when the snapshot
        // copy is newer; otherwise nothing is written for them.
        for (entry in dbIndex.entries) {
            val key = entry.key
            currentKey = key
            serverBookmark = null
            mapBookmark = dbIndex[key]
            if (mapBookmark == null) {
                continue
            }
            if (localIndex.containsKey(key)) {
                serverBookmark = localIndex[key]
                localIndex.remove(key)
            }
            chosenBookmark = mapBookmark
            if (serverBookmark != null && serverBookmark!!.lastOptTime > chosenBookmark!!.lastOptTime) {
                chosenBookmark = serverBookmark
                hasUpdates = true
                classifyChosenBookmark()
            }
        }

        currentKey = null
        localBookmark = null
        mapBookmark = null
        serverBookmark = null
        chosenBookmark = null
        // Keys found only in the snapshot are always taken and always set hasUpdates. Each is
        // recorded in the delete or update info string according to whether its action is 3.
        for (entry in localIndex.entries) {
            val bookmark = entry.value
            serverBookmark = bookmark
            if (bookmark == null) {
                continue
            }
            hasUpdates = true
            chosenBookmark = bookmark
            // Each append sits in its own try, so a failure while building the text does not stop
            // the bookmark from being classified.
            try {
                if (chosenBookmark!!.action == 3) {
                    pullDeleteBuilder.append("bookId:").append(chosenBookmark!!.bookId).append(",")
                        .append("bookType:").append(chosenBookmark!!.bookType).append(",")
                        .append("bookName:").append(chosenBookmark!!.bookName).append(",")
                }
            } catch (e: Exception) {
            }
            try {
                if (chosenBookmark!!.action != 3) {
                    pullUpdateBuilder.append("bookId:").append(chosenBookmark!!.bookId).append(",")
                        .append("bookType:").append(chosenBookmark!!.bookType).append(",")
                        .append("bookName:").append(chosenBookmark!!.bookName).append(",")
                }
            } catch (e: Exception) {
            }
            classifyChosenBookmark()
        }

        // These counts describe the input lists as a whole, not the merge result. Push counts come
        // from the cloud list and pull counts from the snapshot, each split by action 3.
        val pushDeleteCount = cloudBookmarks!!.count { it.action == 3 }
        val pushDeleteStr = pushDeleteCount.toString()
        val pushUpdateStr = cloudBookmarks.count { it.action != 3 }.toString()

        val pullDeleteCount = localBookmarksSnapshot!!.count { it.action == 3 }
        val pullUpdateCount = localBookmarksSnapshot.count { it.action != 3 }

        // With no winners to apply, the database is left untouched and the report carries
        // ignore_count 0.
        if (localBookmarks.size == 0 && serverBookmarks.size == 0) {
            SyncLog.log("sync_book_mark", "SyncBookmarkLocalService \u6ca1\u6709diff\u6570\u636e")
            try {
                val map = HashMap<String, String>()
                val cost = System.currentTimeMillis() - startTime
                map["save_cost"] = cost.toString()
                map["indavg_0"] = cost.toString()
                map["save_success"] = "true"
                map["push_update_count"] = pushUpdateStr
                map["push_delete_count"] = pushDeleteStr
                map["pull_update_count"] = pullUpdateCount.toString()
                map["pull_delete_count"] = pullDeleteCount.toString()
                map["ignore_count"] = "0"
                map["pull_delete_info"] = pullDeleteBuilder.toString()
                map["pull_update_info"] = pullUpdateBuilder.toString()
                tracer!!.reportSpan("shelf_sync_deal_finish", map)
            } catch (e: Exception) {
            }
            return Tuple3(true, false, null)
        }

        val deleteItems = ArrayList<ShelfItem>()
        val deleteBooks = ArrayList<QuavaNex>()
        if (localBookmarks.size > 0) {
            hasUpdates = true
            // Every deletion yields a ShelfItem plus a QuavaNex whose lastReadingChapter is the
            // progress built from the same bookmark.
            for (bookmark in localBookmarks) {
                val shelfItem = ShelfItem()
                bookmark.writeToShelfItem(shelfItem, resolveUserId())
                deleteItems.add(shelfItem)
                val book = QuavaNex()
                bookmark.writeToQuavaNex(book, resolveUserId())
                val progress = NovelReadingProgress()
                bookmark.writeToProgress(progress, resolveUserId())
                book.lastReadingChapter = progress
                deleteBooks.add(book)
            }
        }

        val updateItems = ArrayList<ShelfItem>()
        val updateBooks = ArrayList<QuavaNex>()
        val updateProgresses = ArrayList<NovelReadingProgress>()
        if (serverBookmarks.size > 0) {
            for (bookmark in serverBookmarks) {
                val shelfItem = ShelfItem()
                bookmark.writeToShelfItem(shelfItem, resolveUserId())
                updateItems.add(shelfItem)
                // Book types 5, 6 and 7 get only the shelf item. Types 1 and 4 get a QuavaNex that
                // carries its progress when writeToProgressWithStatus returns true. All other
                // types get a standalone progress under the same condition.
                if (bookmark.bookType == 5 || bookmark.bookType == 6 || bookmark.bookType == 7) {
                    continue
                }
                if (bookmark.bookType == 1 || bookmark.bookType == 4) {
                    val book = QuavaNex()
                    bookmark.writeToQuavaNex(book, resolveUserId())
                    val progress = NovelReadingProgress()
                    if (bookmark.writeToProgressWithStatus(progress, resolveUserId())) {
                        book.lastReadingChapter = progress
                    }
                    updateBooks.add(book)
                } else {
                    val progress = NovelReadingProgress()
                    if (bookmark.writeToProgressWithStatus(progress, resolveUserId())) {
                        updateProgresses.add(progress)
                    }
                }
            }
        }

        SyncLog.log(
            "sync_book_mark",
            "SyncBookmarkLocalService deleteShelfItems size: ${deleteItems.size}, markAsSyncedShelfItems size: ${updateItems.size}, markAsSyncedNovelBooks size: ${updateBooks.size}, markAsSyncedProgresses size: ${updateProgresses.size}"
        )

        val ignoreInit = deleteItems.size + updateItems.size
        val pullTotal = pullDeleteCount + pullUpdateCount
        // Snapshot entries not matched by a write count as ignored, floored at 0. Example: 2 pull
        // deletes and 3 pull updates against 1 delete item and 2 update items give 5 - 3 = 2.
        var ignoreCount = Math.max(0, pullTotal - ignoreInit)

        val db = dbHelper.writableDatabase
        var success = false
        try {
            // All deletions and updates share one transaction. setTransactionSuccessful is reached
            // only when every step succeeds, so endTransaction in finally commits in that case and
            // otherwise rolls back, leaving success false.
            db.beginTransactionNonExclusive()

            for (item in deleteItems) {
                BookShelfManager.u().C(item, false)
                if (item.isWebNovel) {
                    SyncLog.log(
                        "sync_book_mark",
                        "SyncBookmarkLocalService -> hard Delete WebNovel ShelfItem : bookId=" + item.bookId + " catUrl=" + item.catalogUrl + " bookName=" + item.title
                    )
                }
            }

            for (book in deleteBooks) {
                QuavaNexManager.i().f(book)
            }

            BookShelfManager.u().l()

            for (item in updateItems) {
                BookShelfManager.u().Y(item, false)
                if (item.isWebNovel) {
                    SyncLog.log(
                        "sync_book_mark",
                        "SyncBookmarkLocalService -> update WebNovel ShelfItem : bookId=" + item.bookId + " catUrl=" + item.catalogUrl + " bookName=" + item.title
                    )
                }
            }

            BookShelfManager.u().n()
            BookShelfManager.u().E()

            for (book in updateBooks) {
                // After each write, the cached QuavaNex entry and its progress entry for that book
                // id are invalidated.
                book.updateOrReplaceAll(db)
                ModelCache.forType(QuavaNex::class.java).invalidate(book.id)
                ModelCache.forType(NovelReadingProgress::class.java).invalidate(NovelReadingProgress.generateId(book.id))
            }

            for (progress in updateProgresses) {
                // Cache entries are invalidated only when updateOrReplaceAll returns a value above
                // 0.
                if (0L < progress.updateOrReplaceAll(dbHelper.writableDatabase)) {
                    ModelCache.forType(QuavaNex::class.java).invalidate(progress.bId)
                    ModelCache.forType(NovelReadingProgress::class.java).invalidate(NovelReadingProgress.generateId(progress.bId))
                }
            }

            db.setTransactionSuccessful()
            success = true
            SyncLog.log("sync_book_mark", "SyncBookmarkLocalService \u66f4\u65b0\u6570\u636e\u5e93\u6210\u529f")
        } catch (e: Exception) {
            SyncLog.log("sync_book_mark", "SyncBookmarkLocalService \u66f4\u65b0\u6570\u636e\u5e93\u5931\u8d25:" + Log.getStackTraceString(e))
            AssistantLogger.log(e)
        } finally {
            db.endTransaction()
        }

        // The report is sent whether or not the transaction committed, with save_success carrying
        // the outcome; any failure here, including a null tracer, is ignored.
        try {
            val map = HashMap<String, String>()
            val cost = System.currentTimeMillis() - startTime
            map["save_cost"] = cost.toString()
            map["indavg_0"] = cost.toString()
            map["save_success"] = success.toString()
            map["push_update_count"] = pushUpdateStr
            map["push_delete_count"] = pushDeleteStr
            map["pull_update_count"] = pullUpdateCount.toString()
            map["pull_delete_count"] = pullDeleteCount.toString()
            map["ignore_count"] = ignoreCount.toString()
            map["pull_delete_info"] = pullDeleteBuilder.toString()
            map["pull_update_info"] = pullUpdateBuilder.toString()
            tracer!!.reportSpan("shelf_sync_deal_finish", map)
        } catch (e: Exception) {
        }

        // deleteItems is returned even when the transaction rolled back; in that case the first
        // flag is false.
        return Tuple3(success, hasUpdates && success, deleteItems)
    }

    /**
     * Reads this user's shelf rows joined with their book and progress rows. It excludes bookType
     * 2, types 3, 6 and 49, optStatus -1 and syncStatus 2. It keeps sourceType 0 rows, plus
     * sourceType 1 rows whose readProgress has non-blank text.
     */
    fun queryLocalBookmarks(): List<SyncBookmark> {
        val shelfFields = ShelfItem.getQueryFields(
            "bookId", "sourceBookId", "lastReadChapterId", "state",
            "optStatus", "lastOptTime", "shelfPosition", "readProgress",
            "type", "autoSwitchSource", "bindSource", "author",
            "title", "coverUrl", "lastReadChapterName", "readType",
            "chapterMax", "lastChapterId", "lastSqChapterId"
        )
        val bookFields = QuavaNex.getQueryFields(
            "bookId", "sourceBookId", "catalogUrl", "lastReadingChapter"
        )
        val progressFields = NovelReadingProgress.getQueryFields(
            "cDNUrl", "itemIndex", "readingIndex", "sourceChapterId"
        )
        val sql = "SELECT " + shelfFields + " , " + bookFields + " , " + progressFields +
            " FROM ShelfItem LEFT JOIN QuavaNex ON ShelfItem.id = QuavaNex.id LEFT JOIN NovelReadingProgress ON NovelReadingProgress.bId = ShelfItem.id WHERE ShelfItem.bookType != 2 AND ShelfItem.type != 3 AND ShelfItem.type != 6 AND ShelfItem.type != 49 AND ShelfItem.optStatus != -1 AND ShelfItem.syncStatus != 2 AND  ( ShelfItem.sourceType = 0 OR  ( ShelfItem.sourceType = 1 AND ShelfItem.readProgress IS NOT NULL  AND LENGTH(trim(ShelfItem.readProgress))>0 )  )  AND ShelfItem.userId =(?) "
        val uid = resolveUserId()
        val result = ArrayList<SyncBookmark>()
        var cursor: Cursor? = null
        try {
            // A null user id is bound through toString as the text null.
            cursor = dbHelper.readableDatabase.rawQuery(sql, arrayOf(uid.toString()))
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    val bookmark = SyncBookmark()
                    // Rows that convertFrom rejects are skipped. An exception ends the read and
                    // returns the rows gathered so far, and the cursor is closed in every case.
                    if (bookmark.convertFrom(cursor)) {
                        result.add(bookmark)
                    }
                } while (cursor.moveToNext())
            }
        } catch (e: Exception) {
        } finally {
            CloseHelper.closeQuietly(cursor)
        }
        SyncLog.log("sync_book_mark", "SyncBookmarkLocalService \u6570\u636e\u5e93\u53d8\u66f4\u7684\u4e66\u7b7e\u4e2a\u6570=" + result.size)
        result.toString()
        return result
    }
}

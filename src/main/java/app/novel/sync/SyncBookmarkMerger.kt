/*
 * Merges three sets of bookmark records: the list passed in, the shelf rows read by
 * loadLocalBookmarks, and the cloud list. It then writes the outcome to the shelf database. Each
 * set is indexed by bookId plus type, and for every key the record with the strictly newest
 * lastOptTime wins, with earlier sets winning ties. Winners with action 3 are deleted and the rest
 * are saved, all in one database transaction, after which counts and timing go to the tracer.
 * Working records live in fields that merge resets at the start of each call.
 */
package app.novel.sync

import android.database.Cursor
import android.text.TextUtils
import android.util.Log
import app.cloudsync.ShelfSyncTracer
import app.domaincache.DomainCache
import com.uc.application.novel.adapter.NovelSDKEngine
import com.uc.application.novel.cloudsync.SyncBookmark
import com.uc.application.novel.model.domain.QuavaNex
import com.uc.application.novel.model.domain.NovelReadingProgress
import com.uc.application.novel.model.domain.ShelfItem
import com.uc.application.novel.model.manager.BookShelfManager
import com.uc.application.novel.model.manager.QuavaNexManager
import com.uc.util.base.assistant.CrashLogger
import util.CursorCloser
import novel.shelf.NovelDbHelper
import quark.novel.util.NovelLogger
import merge.MergeResult
import kotlin.math.max

class SyncBookmarkMerger(private val dbHelper: NovelDbHelper, private var userId: String?) {
    /**
     * Per-key slots set inside each merge pass; winnerBookmark is what classifyCurrent files into
     * deleteList or updateList.
     */
    private var localBookmark: SyncBookmark? = null
    private var remoteBookmark: SyncBookmark? = null
    private var cloudBookmark: SyncBookmark? = null
    private var winnerBookmark: SyncBookmark? = null
    private val deleteList: MutableList<SyncBookmark> = ArrayList()
    private val updateList: MutableList<SyncBookmark> = ArrayList()
    /**
     * Set when a cloud record wins, when a cloud-only record is found, or when any deletion
     * exists; the returned MergeResult reports it only if the writes committed.
     */
    private var hasChange = false
    private var currentKey: String? = null

    /**
     * TextUtils.isEmpty treats null and "" alike, so either falls back to the session's user id,
     * which is read again on every call.
     */
    private fun resolveUserId(): String? {
        return if (TextUtils.isEmpty(userId)) NovelSDKEngine.getInstance().sessionService.userId else userId
    }

    /**
     * Keys join bookId and type with an underscore, so bookId 42 with type 1 becomes "42_1". A
     * later record with the same key replaces an earlier one, and a null or empty list adds
     * nothing.
     */
    private fun indexByKey(list: List<SyncBookmark>?, map: MutableMap<String, SyncBookmark>?) {
        if (list != null && list.size > 0) {
            for (bookmark in list) {
                if (bookmark == null) continue
                map?.set(bookmark.bookId.toString() + "_" + bookmark.type, bookmark)
            }
        }
    }

    /**
     * Action 3 goes to deleteList and any other action to updateList; nothing happens when no
     * winner is set.
     */
    private fun classifyCurrent() {
        val winner = winnerBookmark ?: return
        if (winner.action == 3) {
            deleteList.add(winner)
        } else {
            updateList.add(winner)
        }
    }

    fun merge(
        localList: List<SyncBookmark>,
        cloudList: List<SyncBookmark>?,
        tracer: ShelfSyncTracer
    ): MergeResult<Boolean, Boolean, List<ShelfItem>?> {
        val startTime = System.currentTimeMillis()
        // Shelf database rows for the resolved user; they form the middle set in the precedence
        // below.
        val remoteList = loadLocalBookmarks()
        val localMap = HashMap<String, SyncBookmark>()
        val remoteMap = HashMap<String, SyncBookmark>()
        val cloudMap = HashMap<String, SyncBookmark>()
        indexByKey(localList, localMap)
        indexByKey(remoteList, remoteMap)
        indexByKey(cloudList, cloudMap)
        val deleteInfo = StringBuilder(" ")
        val pullUpdateInfo = StringBuilder(" ")
        // Clears state left from a previous call so the lists and flags reflect only this merge.
        deleteList.clear()
        updateList.clear()
        hasChange = false
        currentKey = null
        localBookmark = null
        remoteBookmark = null
        cloudBookmark = null
        winnerBookmark = null

        // Pass one covers every key in the passed-in list. Matching database and cloud entries are
        // removed from their maps so later passes skip them. Comparisons are strict: with
        // lastOptTime 100 here, 200 in the database and 200 in the cloud, the database record wins
        // and hasChange stays false. The winner is always classified, even when it is the
        // passed-in record.
        for ((key, value) in localMap) {
            currentKey = key
            localBookmark = value ?: continue
            remoteBookmark = null
            cloudBookmark = null
            if (remoteMap.containsKey(key)) {
                remoteBookmark = remoteMap.get(key)
                remoteMap.remove(key)
            }
            if (cloudMap.containsKey(key)) {
                cloudBookmark = cloudMap.get(key)
                cloudMap.remove(key)
            }
            winnerBookmark = localBookmark
            if (remoteBookmark != null && remoteBookmark!!.lastOptTime > winnerBookmark!!.lastOptTime) {
                winnerBookmark = remoteBookmark
            }
            if (cloudBookmark != null && cloudBookmark!!.lastOptTime > winnerBookmark!!.lastOptTime) {
                winnerBookmark = cloudBookmark
                hasChange = true
            }
            classifyCurrent()
        }

        currentKey = null
        localBookmark = null
        remoteBookmark = null
        cloudBookmark = null
        winnerBookmark = null
        // Pass two covers database keys absent from the passed-in list. A winner is classified
        // only when the cloud record is strictly newer; otherwise the row is left as it is.
        for ((key, value) in remoteMap) {
            currentKey = key
            remoteBookmark = value ?: continue
            cloudBookmark = null
            if (cloudMap.containsKey(key)) {
                cloudBookmark = cloudMap.get(key)
                cloudMap.remove(key)
            }
            winnerBookmark = remoteBookmark
            if (cloudBookmark != null && cloudBookmark!!.lastOptTime > winnerBookmark!!.lastOptTime) {
                winnerBookmark = cloudBookmark
                hasChange = true
                classifyCurrent()
            }
        }

        currentKey = null
        localBookmark = null
        remoteBookmark = null
        cloudBookmark = null
        winnerBookmark = null
        // Pass three covers cloud keys found in neither earlier set. Each is taken as is, sets
        // hasChange, and is described in deleteInfo or pullUpdateInfo for the tracer, depending on
        // whether its action is 3.
        for (value in cloudMap.values) {
            cloudBookmark = value ?: continue
            hasChange = true
            winnerBookmark = cloudBookmark
            try {
                if (winnerBookmark!!.action == 3) {
                    deleteInfo.append("bookId:").append(cloudBookmark!!.bookId).append(",")
                        .append("bookType:").append(cloudBookmark!!.bookType).append(",")
                        .append("bookName:").append(cloudBookmark!!.bookName).append(",")
                }
            } catch (_: Exception) {
            }
            try {
                if (winnerBookmark!!.action != 3) {
                    pullUpdateInfo.append("bookId:").append(winnerBookmark!!.bookId).append(",")
                        .append("bookType:").append(winnerBookmark!!.bookType).append(",")
                        .append("bookName:").append(winnerBookmark!!.bookName).append(",")
                }
            } catch (_: Exception) {
            }
            classifyCurrent()
        }

        // Push counts come from the passed-in list and pull counts from the cloud list, split into
        // action 3 versus any other action; they only feed the tracer.
        var localPushDeleteCount = 0
        for (bookmark in localList) {
            if (bookmark.action == 3) {
                localPushDeleteCount++
            }
        }
        val localPushDeleteCountStr = localPushDeleteCount.toString()
        var localPushUpdateCount = 0
        for (bookmark in localList) {
            if (bookmark.action != 3) {
                localPushUpdateCount++
            }
        }
        val localPushUpdateCountStr = localPushUpdateCount.toString()
        var cloudPullDeleteCount = 0
        // cloudList must be non-null by this point; the !! throws otherwise.
        for (bookmark in cloudList!!) {
            if (bookmark.action == 3) {
                cloudPullDeleteCount++
            }
        }
        var cloudPullUpdateCount = 0
        for (bookmark in cloudList) {
            if (bookmark.action != 3) {
                cloudPullUpdateCount++
            }
        }

        // With nothing to delete or save, no writes are made, ignore_count is reported as 0, and
        // the result is success with no change and no deleted items.
        if (deleteList.size == 0 && updateList.size == 0) {
            NovelLogger.log("sync_book_mark", "SyncBookmarkLocalService 没有diff数据")
            try {
                val spanExtras: MutableMap<String, String> = HashMap()
                val costTime = System.currentTimeMillis() - startTime
                spanExtras.put("save_cost", costTime.toString())
                spanExtras.put("indavg_0", costTime.toString())
                spanExtras.put("save_success", true.toString())
                spanExtras.put("push_update_count", localPushUpdateCountStr)
                spanExtras.put("push_delete_count", localPushDeleteCountStr)
                spanExtras.put("pull_update_count", cloudPullUpdateCount.toString())
                spanExtras.put("pull_delete_count", cloudPullDeleteCount.toString())
                spanExtras.put("ignore_count", "0")
                spanExtras.put("pull_delete_info", deleteInfo.toString())
                spanExtras.put("pull_update_info", pullUpdateInfo.toString())
                tracer.recordSpan("shelf_sync_deal_finish", spanExtras)
            } catch (_: Exception) {
            }
            return MergeResult(true, false, null)
        }

        val toDelete = ArrayList<ShelfItem>()
        val deleteQuavaNexList = ArrayList<QuavaNex>()
        // Any deletion counts as a change, even when no cloud record won.
        if (deleteList.size > 0) {
            hasChange = true
            // Each deletion carries a ShelfItem plus a QuavaNex holding its reading progress.
            for (bookmark in deleteList) {
                val shelfItem = ShelfItem()
                bookmark.writeToShelfItem(shelfItem, resolveUserId())
                toDelete.add(shelfItem)
                val quavaNex = QuavaNex()
                bookmark.writeToQuavaNex(quavaNex, resolveUserId())
                val progress = NovelReadingProgress()
                bookmark.writeToProgress(progress, resolveUserId())
                quavaNex.lastReadingChapter = progress
                deleteQuavaNexList.add(quavaNex)
            }
        }

        val markShelfList = ArrayList<ShelfItem>()
        val upsertBooks = ArrayList<QuavaNex>()
        val toUpdateProgress = ArrayList<NovelReadingProgress>()
        if (updateList.size > 0) {
            for (bookmark in updateList) {
                val shelfItem = ShelfItem()
                bookmark.writeToShelfItem(shelfItem, resolveUserId())
                markShelfList.add(shelfItem)
                // Book types 5, 6 and 7 get only a shelf item. Types 1 and 4 are upserted as
                // QuavaNex, with progress attached only when writeToProgressWithStatus returns
                // true. Other types save progress alone, under the same condition.
                if (!(bookmark.bookType == 5 || bookmark.bookType == 6 || bookmark.bookType == 7)) {
                    if (bookmark.bookType == 1 || bookmark.bookType == 4) {
                        val quavaNex = QuavaNex()
                        bookmark.writeToQuavaNex(quavaNex, resolveUserId())
                        val progress = NovelReadingProgress()
                        if (bookmark.writeToProgressWithStatus(progress, resolveUserId())) {
                            quavaNex.lastReadingChapter = progress
                        }
                        upsertBooks.add(quavaNex)
                    } else {
                        val progress = NovelReadingProgress()
                        if (bookmark.writeToProgressWithStatus(progress, resolveUserId())) {
                            toUpdateProgress.add(progress)
                        }
                    }
                }
            }
        }
        NovelLogger.log(
            "sync_book_mark",
            "SyncBookmarkLocalService deleteShelfItems size: " + toDelete.size + ", markAsSyncedShelfItems size: " + markShelfList.size +
                    ", markAsSyncedNovelBooks size: " + upsertBooks.size + ", markAsSyncedProgresses size: " + toUpdateProgress.size
        )
        // Cloud records that led to no deletion or shelf save are counted as ignored. With 5
        // pulled deletions and 3 pulled updates against 2 deletions and 4 shelf saves, 8 - 6 gives
        // 2. Winners from the other sets also count in the subtraction, so max clamps a negative
        // total to 0.
        val ignoreCount = max(0, cloudPullDeleteCount + cloudPullUpdateCount - (toDelete.size + markShelfList.size))

        var updateResult = false
        val database = dbHelper.writableDatabase
        try {
            // All writes share one transaction. setTransactionSuccessful is reached only if every
            // step completes, and endTransaction in the finally block rolls back otherwise.
            database.beginTransactionNonExclusive()
            val deleteCount = toDelete.size
            // Shelf items are deleted before their QuavaNex records; web novel deletions are also
            // logged with id, catalog URL and title.
            if (deleteCount > 0) {
                for (shelfItem in toDelete) {
                    BookShelfManager.getInstance().deleteItem(shelfItem, false)
                    if (shelfItem.isWebNovel) {
                        val bookId = shelfItem.bookId
                        val catalogUrl = shelfItem.catalogUrl
                        val title = shelfItem.title
                        NovelLogger.log(
                            "sync_book_mark",
                            "SyncBookmarkLocalService -> hard Delete WebNovel ShelfItem : bookId=$bookId catUrl=$catalogUrl bookName=$title"
                        )
                    }
                }
                for (quavaNex in deleteQuavaNexList) {
                    QuavaNexManager.getInstance().deleteQuavaNex(quavaNex)
                }
            }
            // Saves run between suspendSync and resumeSync, and the finally block resumes even
            // when a save throws.
            BookShelfManager.getInstance().suspendSync()
            try {
                val updateCount = markShelfList.size
                if (updateCount > 0) {
                    for (shelfItem in markShelfList) {
                        BookShelfManager.getInstance().saveItemInTransaction(shelfItem, false)
                        if (shelfItem.isWebNovel) {
                            val bookId = shelfItem.bookId
                            val catalogUrl = shelfItem.catalogUrl
                            val title = shelfItem.title
                            NovelLogger.log(
                                "sync_book_mark",
                                "SyncBookmarkLocalService -> update WebNovel ShelfItem : bookId=$bookId catUrl=$catalogUrl bookName=$title"
                            )
                        }
                    }
                }
            } finally {
                BookShelfManager.getInstance().resumeSync()
            }
            // The shelf is refreshed after the shelf saves and before book and progress rows are
            // written.
            BookShelfManager.getInstance().refreshDefaultShelf()
            // Each upserted book evicts both its QuavaNex entry and its progress entry from
            // DomainCache, both derived from the book id.
            for (book in upsertBooks) {
                book.updateOrReplaceAll(database)
                DomainCache.cacheFor(QuavaNex::class.java).invalidate(book.id)
                DomainCache.cacheFor(NovelReadingProgress::class.java).invalidate(NovelReadingProgress.generateId(book.id))
            }
            for (progress in toUpdateProgress) {
                val saveResult: Long = progress.updateOrReplaceAll(dbHelper.writableDatabase)
                // Caches are cleared only when the save returns a positive value; zero or less
                // leaves them and does not fail the transaction.
                if (0 < saveResult) {
                    DomainCache.cacheFor(QuavaNex::class.java).invalidate(progress.bId)
                    DomainCache.cacheFor(NovelReadingProgress::class.java).invalidate(NovelReadingProgress.generateId(progress.bId))
                }
            }
            database.setTransactionSuccessful()
            updateResult = true
            NovelLogger.log("sync_book_mark", "SyncBookmarkLocalService 更新数据库成功")
        } catch (error: Exception) {
            NovelLogger.log("sync_book_mark", "SyncBookmarkLocalService 更新数据库失败:" + Log.getStackTraceString(error))
            CrashLogger.report(error)
        } finally {
            database.endTransaction()
        }

        try {
            val spanExtras: MutableMap<String, String> = HashMap()
            val costTime = System.currentTimeMillis() - startTime
            spanExtras.put("save_cost", costTime.toString())
            spanExtras.put("indavg_0", costTime.toString())
            spanExtras.put("save_success", updateResult.toString())
            spanExtras.put("push_update_count", localPushUpdateCountStr)
            spanExtras.put("push_delete_count", localPushDeleteCountStr)
            spanExtras.put("pull_update_count", cloudPullUpdateCount.toString())
            spanExtras.put("pull_delete_count", cloudPullDeleteCount.toString())
            spanExtras.put("ignore_count", ignoreCount.toString())
            spanExtras.put("pull_delete_info", deleteInfo.toString())
            spanExtras.put("pull_update_info", pullUpdateInfo.toString())
            tracer.recordSpan("shelf_sync_deal_finish", spanExtras)
        } catch (_: Exception) {
        }

        // The change flag is true only if something changed and the writes committed. The list
        // holds the shelf items chosen for deletion even when the transaction failed.
        return MergeResult(updateResult, hasChange && updateResult, toDelete)
    }

    /**
     * Reads shelf rows for the resolved user, left-joined by shelf id with their QuavaNex and
     * reading progress rows. It skips bookType 2, types 3, 6 and 49, optStatus -1 and syncStatus
     * 2, and keeps sourceType 1 rows only when readProgress is not blank.
     */
    fun loadLocalBookmarks(): List<SyncBookmark> {
        val query = "SELECT " + ShelfItem.getQueryFields(
            "bookId",
            "sourceBookId",
            "lastReadChapterId",
            "state",
            "optStatus",
            "lastOptTime",
            "shelfPosition",
            "readProgress",
            "type",
            "autoSwitchSource",
            "bindSource",
            "author",
            "title",
            "coverUrl",
            "lastReadChapterName",
            "readType",
            "chapterMax",
            "lastChapterId",
            "lastSqChapterId"
        ) +
                " , " + QuavaNex.getQueryFields("bookId", "sourceBookId", "catalogUrl", "lastReadingChapter") +
                " , " + NovelReadingProgress.getQueryFields("cDNUrl", "itemIndex", "readingIndex", "sourceChapterId") +
                " FROM ShelfItem" +
                " LEFT JOIN QuavaNex ON ShelfItem.id = QuavaNex.id" +
                " LEFT JOIN NovelReadingProgress ON NovelReadingProgress.bId = ShelfItem.id" +
                " WHERE ShelfItem.bookType != " + 2 +
                " AND ShelfItem.type != " + 3 +
                " AND ShelfItem.type != " + 6 +
                " AND ShelfItem.type != " + 49 +
                " AND ShelfItem.optStatus != " + -1 +
                " AND ShelfItem.syncStatus != " + 2 +
                " AND  ( ShelfItem.sourceType = 0 OR  ( ShelfItem.sourceType = 1 AND ShelfItem.readProgress IS NOT NULL " +
                " AND LENGTH(trim(ShelfItem.readProgress))>0 )  ) " +
                " AND ShelfItem.userId =(?) "
        val userId = resolveUserId()
        val result: MutableList<SyncBookmark> = ArrayList()
        var cursor: Cursor? = null
        try {
            // Rows whose convertFrom returns false are skipped. An exception stops the read and
            // keeps the rows already collected, and the cursor is closed either way.
            cursor = dbHelper.readableDatabase.rawQuery(query, arrayOf(userId.toString()))
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    val item = SyncBookmark()
                    if (item.convertFrom(cursor)) {
                        result.add(item)
                    }
                } while (cursor.moveToNext())
            }
        } catch (_: Exception) {
        } finally {
            CursorCloser.close(cursor)
        }
        NovelLogger.log("sync_book_mark", "SyncBookmarkLocalService 数据库变更的书签个数=" + result.size)
        result.toString()
        return result
    }
}

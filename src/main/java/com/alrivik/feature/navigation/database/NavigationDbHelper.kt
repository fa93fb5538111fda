/*
 * Stores an ordered list of at most nine navigation entries in a local SQLite table, keyed by
 * business id, with a position column and a "1"/"0" operation flag. Reads through getAllItems run
 * at once on the caller's thread. Each write is launched onto one shared single-thread coroutine
 * scope, so writes run one at a time in the order they were submitted, and the public methods
 * return before the data changes. Each write runs in a transaction. Deletions renumber positions
 * so the stored positions stay 0..n-1, and the append paths rely on that when they use the row
 * count as the next free position.
 */
package com.alrivik.feature.navigation.database

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import navigation.cms.icon.NavigationCmsHelper

import com.alrivik.feature.navigation.view.WidgetInfo

import kotlin.io.use

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext

class NavigationDbHelper(context: Context) :
    SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    /**
     * A single dedicated thread, so writes launched on it never overlap, and they run in the order
     * they were launched.
     */
    private val navigationDispatcher = newSingleThreadContext("navigationThread")

    /**
     * SupervisorJob keeps one failed write from cancelling the scope, so later writes still run.
     * The handler logs any exception that a launched block does not catch itself.
     */
    private val coroutineScope =
        CoroutineScope(SupervisorJob() + navigationDispatcher + CoroutineExceptionHandler { _, e ->
            NavigationCmsHelper.logEvo("navigation write error: ${e.message}")
        })

    companion object {
        private const val DATABASE_NAME = "navigation.db"
        private const val DATABASE_VERSION = 1

        // 表名
        private const val TABLE_NAME = "navigation_items"

        // 列名
        private const val COLUMN_BIZ_ID = "biz_id"
        private const val COLUMN_POSITION = "position"
        private const val COLUMN_OPERA = "opera"
    }

    /**
     * biz_id is the primary key, so each id can appear in only one row. Position has no uniqueness
     * constraint, which lets updates shift positions one row at a time inside a transaction.
     */
    override fun onCreate(db: SQLiteDatabase) {
        val createTableSQL = """
            CREATE TABLE $TABLE_NAME (
                $COLUMN_BIZ_ID TEXT PRIMARY KEY,
                $COLUMN_POSITION INTEGER NOT NULL,
                $COLUMN_OPERA TEXT
            )
        """.trimIndent()
        db.execSQL(createTableSQL)
    }

    /**
     * Any version change discards all stored entries rather than migrating them.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // 在升级时删除旧表并创建新表
        db.execSQL("DROP TABLE IF EXISTS $TABLE_NAME")
        onCreate(db)
    }

    // 获取所有项目，按position排序
    @Synchronized
    fun getAllItems(): ArrayList<NavigationItem> {
        val items = arrayListOf<NavigationItem>()
        // This read is not routed through the write thread, so it can return the table as it was
        // before writes that are still queued.
        readableDatabase.let { db ->
            db.query(
                TABLE_NAME,
                arrayOf(COLUMN_BIZ_ID, COLUMN_POSITION, COLUMN_OPERA),
                null, null, null, null,
                "$COLUMN_POSITION ASC"
            ).use { cursor ->
                while (cursor.moveToNext()) {
                    items.add(readItem(cursor))
                }
            }
        }
        return items
    }

    // 全量更新（废弃所有现有数据）
    @Synchronized
    fun replaceAll(navigationInfos: List<WidgetInfo>?) {
        // A null or empty list still clears the table. That branch has no try/catch, so its errors
        // reach the scope's exception handler.
        if (navigationInfos.isNullOrEmpty()) {
            coroutineScope.launch {
                // 如果传入空数据，仍然执行清空操作
                writableDatabase.use { db ->
                    db.beginTransaction()
                    try {
                        db.delete(TABLE_NAME, null, null)

                        db.setTransactionSuccessful()
                    } finally {
                        db.endTransaction()
                    }
                }
            }
            return
        }
        coroutineScope.launch {
            try {
                writableDatabase.use { db ->
                    db.beginTransaction()
                    try {
                        // 删除所有现有数据
                        db.delete(TABLE_NAME, null, null)

                        // Positions are counted only for entries that are actually inserted. For
                        // example, [A, null-id, B] gives A position 0 and B position 1. At most
                        // nine entries are kept, and the rest of the list is ignored.
                        var position = 0
                        for (info in navigationInfos) {
                            // 限制最多9个项目
                            if (position >= 9) break

                            val bizId = info.bizId ?: continue
                            // The flag is true only when addType equals "operation" exactly.
                            // insertItem stores it as "1" or "0".
                            val operaAdd = info.addType == "operation"

                            // 插入新项目
                            insertItem(db, bizId, position++, operaAdd)
                        }

                        db.setTransactionSuccessful()
                    } finally {
                        db.endTransaction()
                    }
                }
            } catch (e: Exception) {

                NavigationCmsHelper.logEvo("replaceAll error: ${e.message}")
            }
        }
    }

    // 追加插入（在剩余空间内按顺序添加，赋予连续position）
    @Synchronized
    fun addAll(navigationInfos: List<WidgetInfo>?) {
        if (navigationInfos.isNullOrEmpty()) {
            return
        }
        coroutineScope.launch {
            try {
                writableDatabase.use { db ->
                    db.beginTransaction()
                    try {
                        // 获取当前项目
                        val existingItems = getItems(db)
                        // This lookup lets incoming ids that are already stored be skipped, so the
                        // existing entries keep their positions.
                        val existingBizIds = existingItems.associateBy { it.bizId }
                        val existingCount = existingItems.size

                        val pendingNavigationItems = mutableListOf<NavigationItem>()
                        // New entries start right after the existing ones, which assumes positions
                        // are contiguous from 0. For example, with 7 stored entries and input [X,
                        // Y, Z], X gets 7, Y gets 8, and Z is dropped by the limit of nine.
                        var nextPosition = existingCount

                        for (info in navigationInfos) {
                            if (nextPosition >= 9) break

                            val bizId = info.bizId
                            if (bizId.isNullOrEmpty()) continue
                            if (existingBizIds.containsKey(bizId)) continue

                            // 获取opera
                            val operaAdd = if (info.addType == "operation") "1" else "0"
                            pendingNavigationItems.add(
                                NavigationItem(
                                    bizId,
                                    nextPosition,
                                    operaAdd
                                )
                            )
                            nextPosition++
                        }

                        pendingNavigationItems.forEach {
                            insertItem(db, it.bizId, it.position, it.operaAdd == "1")
                        }

                        db.setTransactionSuccessful()
                    } finally {
                        db.endTransaction()
                    }
                }
            } catch (e: Exception) {
                NavigationCmsHelper.logEvo("addAll error msg = ${e.message}")
            }
        }

    }

    // 在指定位置插入项目（原有项目后移）
    @Synchronized
    fun addAtPosition(bizId: String, targetPosition: Int, operaAdd: Boolean) {
        // Returning early from inside the transaction skips setTransactionSuccessful, so
        // endTransaction in the finally block commits nothing.
        coroutineScope.launch {
            writableDatabase.use { db ->
                db.beginTransaction()
                try {
                    // 获取当前项目
                    val items = getItems(db).toMutableList()
                    // A full list rejects the insert outright. Nothing is displaced.
                    if (items.size >= 9) {
                        return@launch
                    }

                    // 确保位置在有效范围内
                    val validPosition = targetPosition.coerceIn(0, items.size)

                    // 检查是否已存在
                    if (items.any { it.bizId == bizId }) return@launch

                    // 将新项目插入到目标位置
                    items.add(
                        validPosition,
                        NavigationItem(bizId, validPosition, if (operaAdd) "1" else "0")
                    )

                    // 更新所有项目的position
                    items.forEachIndexed { index, item ->
                        if (item.position != index) {
                            // Renumbers only the stored rows whose index changed. The new entry
                            // already has position equal to its index, so it is skipped here and
                            // written by insertItem below. For example, with A0, B1, C2 and target
                            // 1, the order becomes A, N, B, C: B moves to 2, C moves to 3, and N
                            // is inserted at 1. A target of 10 is clamped to 3, and -2 is clamped
                            // to 0.
                            updatePosition(db, item.bizId, index)
                        }
                    }

                    // The insert comes after the shifting, and both run in the same transaction,
                    // so the new position is never committed alongside an unshifted neighbour.
                    insertItem(db, bizId, validPosition, operaAdd)

                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                }
            }
        }
    }

    // 末尾追加插入（如果没有满）
    @Synchronized
    fun addToEnd(bizId: String, operaAdd: Boolean) {
        coroutineScope.launch {
            writableDatabase.use { db ->
                db.beginTransaction()
                try {
                    // 获取当前项目
                    val items = getItems(db)
                    val currentCount = items.size

                    // 如果超过限制，不插入
                    if (currentCount >= 9) return@launch

                    // 检查是否已存在
                    if (items.any { it.bizId == bizId }) return@launch

                    // 插入到末尾
                    val newPosition = currentCount
                    // Uses the row count as the slot, so it appends at the end only while
                    // positions remain contiguous from 0.
                    insertItem(db, bizId, newPosition, operaAdd)

                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                }
            }
        }
    }

    // 删除指定项目（根据bizId）
    @Synchronized
    fun deleteNavigationItem(bizId: String) {
        coroutineScope.launch {
            writableDatabase.use { db ->
                db.beginTransaction()
                try {
                    // 删除项目
                    db.delete(TABLE_NAME, "$COLUMN_BIZ_ID = ?", arrayOf(bizId))

                    // 重新调整所有项目的position
                    normalizePositions(db)

                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                }
            }
        }

    }

    // 删除指定项目（批量删除）
    @Synchronized
    fun deleteNavigationItems(bizIds: List<String>) {
        if (bizIds.isEmpty()) return

        coroutineScope.launch {
            writableDatabase.use { db ->
                db.beginTransaction()
                try {
                    // 删除项目
                    db.delete(
                        TABLE_NAME,
                        "$COLUMN_BIZ_ID IN (${bizIds.joinToString(",") { "?" }})",
                        bizIds.toTypedArray()
                    )

                    // 重新调整所有项目的position
                    normalizePositions(db)

                    db.setTransactionSuccessful()
                } finally {
                    db.endTransaction()
                }
            }
        }

    }

    // 重新调整所有项目的position（从0开始连续）
    private fun normalizePositions(db: SQLiteDatabase) {
        // Re-reads the rows inside the caller's transaction, so it sees the rows left after the
        // delete that preceded it.
        val items = getItems(db)
        items.sortedBy { it.position }.forEachIndexed { index, item ->
            if (item.position != index) {
                // Only rows whose position differs from their rank are written. A table that is
                // already contiguous therefore gets no updates.
                updatePosition(db, item.bizId, index)
            }
        }
    }

    // 辅助方法：获取所有项目（按position排序）
    private fun getItems(db: SQLiteDatabase): List<NavigationItem> {
        val items = mutableListOf<NavigationItem>()
        // Takes the caller's database and uses no lock of its own. It is meant to run inside a
        // transaction that is already open on the write thread.
        db.query(
            TABLE_NAME,
            arrayOf(COLUMN_BIZ_ID, COLUMN_POSITION, COLUMN_OPERA),
            null, null, null, null, "$COLUMN_POSITION ASC"
        ).use { cursor ->
            while (cursor.moveToNext()) {
                items.add(readItem(cursor))
            }
        }
        return items
    }

    // 辅助方法：插入项目
    private fun insertItem(db: SQLiteDatabase, bizId: String, position: Int, operaAdd: Boolean) {
        val values = ContentValues().apply {
            put(COLUMN_BIZ_ID, bizId)
            put(COLUMN_POSITION, position)
            // The flag is stored as text. addAll reads it back by comparing against "1".
            put(COLUMN_OPERA, if (operaAdd) "1" else "0")
        }
        db.insert(TABLE_NAME, null, values)
    }

    // 辅助方法：更新项目position
    private fun updatePosition(db: SQLiteDatabase, bizId: String, newPosition: Int) {
        val values = ContentValues().apply {
            put(COLUMN_POSITION, newPosition)
        }
        // Matches by id, so the update touches the single row with that primary key, or no row if
        // the id is absent.
        db.update(TABLE_NAME, values, "$COLUMN_BIZ_ID = ?", arrayOf(bizId))
    }

    // 辅助方法：从Cursor读取项目
    private fun readItem(cursor: android.database.Cursor): NavigationItem {
        // getColumnIndexOrThrow fails with an exception if the cursor lacks a column. This cannot
        // happen while callers request all three columns.
        val bizId = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_BIZ_ID))
        val position = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_POSITION))
        val opera = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_OPERA))
        return NavigationItem(bizId, position, opera)
    }

    override fun close() {

        NavigationCmsHelper.logEvo("数据库被close")

        try {
            // Cancelling the scope stops the current write and drops writes that are queued but
            // not yet started. Writes launched after this point do not run their bodies.
            coroutineScope.cancel()
            // Releases the dedicated write thread. Any failure while shutting down is ignored so
            // that super.close still runs.
            navigationDispatcher.close()
        } catch (e: Exception) {
        }

        super.close()
    }

}

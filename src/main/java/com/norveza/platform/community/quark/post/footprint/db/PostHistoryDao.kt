/*
 * Stores viewed post ids with a view time in a SQLite table and reads them back in pages, newest
 * first. One shared instance is published through setInstance and read by the repository, which
 * fails while it is unset. Clearing, recording and trimming are queued through TrackerService,
 * while queryPostIds runs on the caller's thread.
 */
package com.norveza.platform.community.quark.post.footprint.db

import android.content.ContentValues
import android.database.sqlite.SQLiteOpenHelper
import platform.SQMobilePlatform
import app.service.api.TrackerService

class PostHistoryDao {

    private val platformService = SQMobilePlatform.getService(TrackerService::class.java)

    private val openHelper: SQLiteOpenHelper

    internal constructor(openHelper: SQLiteOpenHelper) {
        this.openHelper = openHelper
    }

    companion object{
        private const val POST_HISTORY = "post_history"
        private const val POST_ID = "post_id"
        private const val VIEW_TIME = "view_time"

        @Volatile
        private var INSTANCE: PostHistoryDao? = null

        @JvmStatic
        val instance: PostHistoryDao?
            get() = INSTANCE

        fun setInstance(postFootprintDao: PostHistoryDao){
            INSTANCE = postFootprintDao
        }
    }

    fun clearAll() {
        platformService.postDelayed(Runnable {
            openHelper.writableDatabase.execSQL("DELETE FROM $POST_HISTORY")
        })
    }

    fun recordView(postId: String) {
        platformService.postDelayed(Runnable {
            val values = ContentValues().apply {
                put(POST_ID, postId)
                // Seconds since the epoch; replace inserts the row, or, if it conflicts with a
                // uniqueness constraint on the table, replaces that row.
                put(VIEW_TIME, System.currentTimeMillis() / 1000)
            }
            openHelper.writableDatabase.replace(POST_HISTORY, null, values)
        })
    }

    fun queryPostIds(offset: Int, limit: Int): List<String> {
        // The limit clause "offset,limit" skips offset rows and returns up to limit rows; offset
        // 20 with limit 20 yields the 21st to 40th most recent views.
        val cursor = openHelper.readableDatabase.query(
            POST_HISTORY,
            arrayOf(POST_ID, VIEW_TIME),
            null, null, null, null,
            "$VIEW_TIME DESC",
            "$offset,$limit"
        )

        val hootIds = mutableListOf<String>()

        cursor.use {
            while (it.moveToNext()) {
                val id = it.getString(it.getColumnIndexOrThrow(POST_ID))
                hootIds.add(id)
            }
        }
        return hootIds
    }

    fun trimOldRecords() {
        platformService.postDelayed(Runnable {
            val db = openHelper.writableDatabase
            val count = db.rawQuery("SELECT COUNT(*) FROM $POST_HISTORY", null).use {
                if (it.moveToFirst()) it.getInt(0) else 0
            }

            // With 1005 rows, the subquery picks the 5 oldest view times and deletes the rows that
            // have them.
            if (count > 1000) { // 保留最近1000条记录
                db.execSQL("""
                    DELETE FROM $POST_HISTORY
                    WHERE $VIEW_TIME IN (
                        SELECT $VIEW_TIME FROM $POST_HISTORY
                        ORDER BY $VIEW_TIME ASC
                        LIMIT ${count - 1000}
                    )
                """)
            }
        })
    }

}

package com.alrivik.feature.solvirex.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import appcontext.AppContextHolder

/**
 * The device's store of mini series: the series the user follows and the watch history, one row
 * per series in each list. Pages reach it through MiniSeriesJsApi, and the player's container
 * writes the history as episodes are watched. Lists come back newest first.
 */
object MiniSeriesDbManager {

    /** Kind of a followed series; the history uses MiniSeriesDbItem.TYPE_HISTORY. */
    private const val KIND_FOLLOW = 2

    private const val TABLE = "mini_series"

    private var helper: DbHelper? = null

    @Synchronized
    private fun db(): SQLiteDatabase {
        var h = helper
        if (h == null) {
            h = DbHelper(AppContextHolder.getAppContext())
            helper = h
        }
        return h.writableDatabase
    }

    /** Follows the series, or refreshes the stored follow. */
    @Synchronized
    fun addFollow(item: MiniSeriesDbItem) {
        save(item, KIND_FOLLOW)
    }

    @Synchronized
    fun removeFollow(seriesId: String) {
        remove(seriesId, KIND_FOLLOW)
    }

    /** The stored follow of the series, or null when the user does not follow it. */
    @Synchronized
    fun getFollow(seriesId: String): MiniSeriesDbItem? {
        val cursor = db().query(
            TABLE, null, "series_id = ? AND kind = ?",
            arrayOf(seriesId, KIND_FOLLOW.toString()), null, null, null
        )
        cursor.use {
            return if (it.moveToFirst()) read(it) else null
        }
    }

    /** Stores the series' watch progress, replacing the series' earlier history row. */
    @Synchronized
    fun addHistory(item: MiniSeriesDbItem) {
        save(item, MiniSeriesDbItem.TYPE_HISTORY)
    }

    @Synchronized
    fun removeHistory(seriesId: String) {
        remove(seriesId, MiniSeriesDbItem.TYPE_HISTORY)
    }

    /**
     * Updates the series' name, episode count and cover in both lists; the episode reached and
     * the position stay as stored. A series stored in neither list is left out.
     */
    @Synchronized
    fun updateSeriesInfo(item: MiniSeriesDbItem) {
        val seriesId = item.seriesId ?: return
        val values = ContentValues()
        values.put("series_name", item.seriesName)
        values.put("episode_total_count", item.episodeTotalCount)
        values.put("cover_url", item.coverUrl)
        db().update(TABLE, values, "series_id = ?", arrayOf(seriesId))
    }

    /** The followed series, newest first. */
    @Synchronized
    fun queryMiniSeries(): List<MiniSeriesDbItem> {
        return query(KIND_FOLLOW)
    }

    /** The watch history, newest first. */
    @Synchronized
    fun queryAllSeries(): List<MiniSeriesDbItem> {
        return query(MiniSeriesDbItem.TYPE_HISTORY)
    }

    private fun save(item: MiniSeriesDbItem, kind: Int) {
        val seriesId = item.seriesId
        if (seriesId.isNullOrEmpty()) {
            return
        }
        val values = ContentValues()
        values.put("series_id", seriesId)
        values.put("kind", kind)
        values.put("series_name", item.seriesName)
        values.put("type", item.type)
        values.put("episode_total_count", item.episodeTotalCount)
        values.put("episode_no", item.episodeNo)
        values.put("cover_url", item.coverUrl)
        values.put("play_time", item.playTime)
        // Items from pages may come without a time; they count as stored now.
        values.put("update_time", if (item.updateTime > 0) item.updateTime else System.currentTimeMillis())
        db().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE)
    }

    private fun remove(seriesId: String, kind: Int) {
        db().delete(TABLE, "series_id = ? AND kind = ?", arrayOf(seriesId, kind.toString()))
    }

    private fun query(kind: Int): List<MiniSeriesDbItem> {
        val result = ArrayList<MiniSeriesDbItem>()
        val cursor = db().query(
            TABLE, null, "kind = ?", arrayOf(kind.toString()),
            null, null, "update_time DESC"
        )
        cursor.use {
            while (it.moveToNext()) {
                result.add(read(it))
            }
        }
        return result
    }

    private fun read(cursor: Cursor): MiniSeriesDbItem {
        return MiniSeriesDbItem.create(
            cursor.getString(cursor.getColumnIndexOrThrow("series_id")),
            cursor.getString(cursor.getColumnIndexOrThrow("series_name")),
            cursor.getInt(cursor.getColumnIndexOrThrow("type")),
            cursor.getInt(cursor.getColumnIndexOrThrow("episode_total_count")),
            cursor.getInt(cursor.getColumnIndexOrThrow("episode_no")),
            cursor.getString(cursor.getColumnIndexOrThrow("cover_url")),
            cursor.getDouble(cursor.getColumnIndexOrThrow("play_time")),
            cursor.getLong(cursor.getColumnIndexOrThrow("update_time"))
        )
    }

    private class DbHelper(context: Context?) : SQLiteOpenHelper(context, "mini_series.db", null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            // One row per series in each list, so storing a series again replaces its row.
            db.execSQL(
                """CREATE TABLE IF NOT EXISTS mini_series (
    series_id           TEXT    NOT NULL,
    kind                INTEGER NOT NULL,
    series_name         TEXT,
    type                INTEGER NOT NULL DEFAULT 0,
    episode_total_count INTEGER NOT NULL DEFAULT 0,
    episode_no          INTEGER NOT NULL DEFAULT 0,
    cover_url           TEXT,
    play_time           REAL    NOT NULL DEFAULT 0,
    update_time         INTEGER NOT NULL DEFAULT 0,
    PRIMARY KEY (series_id, kind)
)"""
            )
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        }
    }
}

/*
 * Holds the novel database version and the version thresholds that gate one-time migrations.
 * Creation builds each table and then its indexes. An upgrade lets each table upgrade itself and
 * rebuilds the indexes if any table returned a non-empty key set. It then sets flags in the
 * "novel" preferences according to how old the previous version was.
 */
package com.uc.application.novel.model.domain

import android.database.sqlite.SQLiteDatabase
import gv2.PreferenceManager2

/**
 * 定义小说模块的数据库相关信息
 */
object Novel {
    /**
     * This is the current schema version, equal to DB_VERSION_POST_HISTORY, the latest threshold
     * below.
     */
    const val VERSION = 24

    // 书签表同步
    const val BOOKMARK_SYNC = 11

    const val BOOKMARK_LOCAL_BOOK_OPT = 12

    // 数据库新增download表
    const val QUAVANEX_DOWNLOAD = 13

    // 数据库新增表新增音源字段
    const val QUAVANEX_FORBIDDEN_TTS = 14

    // 增加了extParam字段
    const val QUAVANEX_ADD_EXT_PARAM = 15

    // 数据库新增readType字段
    const val QUAVANEX_READTYPE = 16

    const val DB_VERSION_6_1_3 = 17

    const val DB_VERSION_6_1_5 = 18

    const val DB_VERSION_6_2_5 = 19

    const val DB_VERSION_6_5_8 = 20

    const val DB_VERSION_6_8_0 = 21

    const val DB_VERSION_READER_OPT = 23

    //帖子历史记录
    const val DB_VERSION_POST_HISTORY = 24

    @JvmStatic
    fun onCreate(db: SQLiteDatabase) {
        Book.createTable(db)
        ShelfItem.createTable(db)
        ShelfGroup.createTable(db)
        QuavaNex.createTable(db)
        NovelReadingProgress.createTable(db)
        QuavaNexDownloadInfo.createTable(db)
        GroupItemAssociate.createTable(db)
        // post_history is keyed by post_id, so it holds one row per post, and IF NOT EXISTS lets
        // the same statement also run during upgrades.
        db.execSQL("""
        CREATE TABLE IF NOT EXISTS post_history (
            post_id TEXT PRIMARY KEY,
            view_time INTEGER NOT NULL
        )
    """)
        onCreateIndex(db)
    }

    @JvmStatic
    fun onCreateIndex(db: SQLiteDatabase) {
        Book.createIndex(db)
        ShelfItem.createIndex(db)
        ShelfGroup.createIndex(db)
        QuavaNex.createIndex(db)
        NovelReadingProgress.createIndex(db)
        GroupItemAssociate.createIndex(db)
        QuavaNexDownloadInfo.createIndex(db)
        // 创建 post_history 索引
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_post_history_view_time ON post_history (view_time DESC)")
    }

    @JvmStatic
    fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Each table's upgradeTable result is reduced to its key set, and any non-empty set
        // triggers the index rebuild below.
        val createSqlMap = mutableMapOf<String, Set<String>?>()
        createSqlMap["Book"] = Book.upgradeTable(db, oldVersion, newVersion).keys
        createSqlMap["ShelfItem"] =
            ShelfItem.upgradeTable(db, oldVersion, newVersion).keys
        createSqlMap["ShelfGroup"] = ShelfGroup.upgradeTable(db).keys
        createSqlMap["QuavaNex"] =
            QuavaNex.upgradeTable(db, oldVersion, newVersion).keys
        createSqlMap["NovelReadingProgress"] =
            NovelReadingProgress.upgradeTable(db, oldVersion, newVersion).keys
        createSqlMap["QuavaNexDownloadInfo"] =
            QuavaNexDownloadInfo.upgradeTable(db).keys
        createSqlMap["GroupItemAssociate"] = GroupItemAssociate.upgradeTable(db).keys

        // 创建 post_history 表格
        db.execSQL("""
        CREATE TABLE IF NOT EXISTS post_history (
            post_id TEXT PRIMARY KEY,
            view_time INTEGER NOT NULL
        )
    """)

        val createSqlMapNotNull = createSqlMap.filterValues { values ->
            values != null && values.size > 0
        }

        //表需要更新索引
        if (createSqlMapNotNull.isNotEmpty()) {
            onCreateIndex(db)
            // reindex rebuilds every index in the database after the index statements above have
            // run.
            db.execSQL("""reindex""")
        }

        // The thresholds are checked independently, so upgrading from version 10 runs every block
        // below, because 10 < 11, 13, 17 and 19.
        if (oldVersion < BOOKMARK_SYNC) {
            // 标记书签需要绑定用户id、复制访客数据
            PreferenceManager2.getInstance("novel")
                .putBoolean("novel_bookmark_need_bind_user_id", true)
            PreferenceManager2.getInstance("novel")
                .putBoolean("novel_bookmark_need_copy_visitor", true)
            // Seeds shelfPosition from lastOptTime, so existing shelf items keep an order based on
            // their last operation time.
            db.execSQL("update ShelfItem set shelfPosition = lastOptTime")
        }

        // 清理localbook的用户id
        if (oldVersion < QUAVANEX_DOWNLOAD) {
            PreferenceManager2.getInstance("novel")
                .putBoolean("novel_bookmark_need_remove_localbook_userid", true)
        }

        // 书签需要更换主键
        if (oldVersion < DB_VERSION_6_1_3) {
            PreferenceManager2.getInstance("novel")
                .putBoolean("novel_bookmark_need_change_primarykey", true)
        }

        if (oldVersion < DB_VERSION_6_2_5) {
            // 删除同步结构表并重建分组表
            try {
                // The drop and the rebuild share one transaction. Any exception skips
                // setTransactionSuccessful, so endTransaction rolls all of it back and the upgrade
                // carries on.
                db.beginTransactionNonExclusive()
                db.execSQL("drop table if exists SyncStruct")
                ShelfGroup.dropTable(db)
                ShelfGroup.createTable(db)
                db.setTransactionSuccessful()
            } catch (e: Exception) {
            } finally {
                db.endTransaction()
            }
        }
    }
}

/*
 * Opens the novel database at startup and hands the one helper to the shelf, download, QuavaNex,
 * post history and bookmark sync managers. The helper lives in the companion object, so every
 * NovelDbManager and the static getDbHelper share it, and it stays null until init runs.
 */
package com.uc.application.novel.model.manager

import appcontext.AppContextHolder
import com.norveza.platform.community.quark.post.footprint.db.PostHistoryDao
import com.uc.application.novel.cloudsync.SyncBookmarkManager
import com.uc.application.novel.model.mechanism.Threads
import com.uc.application.novel.offlinedownload.download.QuavaNexDownloadInfoManager
import com.uc.application.novel.wa.NovelWaBussiness
import app.domaincache.DomainCache
import java.io.File
import novel.shelf.NovelDbHelper

class NovelDbManager {
    fun closeDb() {
        try {
            dbHelper?.close()
        } catch (e: Exception) {
        }
    }

    fun getDbHelperInstance() = dbHelper

    fun init() {
        DomainCache.clearAll()
        val startTime = System.currentTimeMillis()
        val dbDirPath =
            AppContextHolder.getContext().applicationInfo.dataDir + File.separator + "databases" + File.separator + "Novel"

        dbHelper = NovelDbHelper(AppContextHolder.getContext(), dbDirPath)
        // 数据库打开耗时超过500ms
        if (System.currentTimeMillis() - startTime > 500L) {
            NovelWaBussiness.getInstance()
        }
        BookShelfManager.init(dbHelper!!)
        QuavaNexDownloadInfoManager.init(dbHelper!!)
        QuavaNexManager.install(dbHelper!!)
        // Post history is set up only after the helper exists, because its DAO is built on that
        // same helper.
        initPostHistoryDb()
        SyncBookmarkManager.init(dbHelper!!)

        Threads.runInSingleThread(`ModuleManager$1`())
    }

    private fun initPostHistoryDb() {
        // The double check under a lock on PostHistoryDao lets concurrent calls create at most one
        // DAO. A later init keeps the first DAO even though dbHelper is replaced.
        if (PostHistoryDao.instance == null) {
            synchronized(PostHistoryDao) {
                if (PostHistoryDao.instance == null) {
                    PostHistoryDao.setInstance(PostHistoryDao(dbHelper!!))
                }
            }
        }
    }

    companion object {
        @JvmStatic
        val instance: NovelDbManager = NovelDbManager()

        private var dbHelper: NovelDbHelper? = null

        @JvmStatic
        fun getDbHelper() = dbHelper
    }
}

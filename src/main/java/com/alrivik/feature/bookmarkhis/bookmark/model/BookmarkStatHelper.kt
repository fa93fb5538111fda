/*
 * Reports bookmark counts to StatAgent every 15 minutes on the work looper, with the first report
 * 15 minutes after start(). The task holds the repository through a weak reference, so the cycle
 * ends once the repository is collected. Counts are sent only while bookmark cloud sync is
 * enabled.
 */
package com.alrivik.feature.bookmarkhis.bookmark.model

import android.os.Build
import android.os.Handler
import com.uc.util.base.thread.ThreadManager
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingManager
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingType
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

class BookmarkStatHelper(bookmarkManager: BookmarkRepository) {
    private val started = AtomicBoolean(false)
    private val handler = Handler(ThreadManager.getWorkLooper())
    /**
     * Weak so that the repeating task does not keep the repository alive.
     */
    private val bookmarkManagerRef = WeakReference(bookmarkManager)
    private val statTask: Runnable = object : Runnable {
        override fun run() {
            val bookmarkManager = bookmarkManagerRef.get() ?: return
            // Reschedules before the sync check, so turning sync off skips reports but keeps the
            // timer running; 15 * 60 * 1000 is 900000 ms.
            handler.postDelayed(this, 15 * 60 * 1000L)
            bookmarkManager.getSyncHelper()
            if (!SyncSettingManager.getInstance().isSyncEnabled(SyncSettingType.BOOKMARK)) {
                return
            }
            val stat = HashMap<String, String>()
            stat["bookmark_count"] = bookmarkManager.getCount().toString()
            stat["folder_count"] = bookmarkManager.getVisibleCount().toString()
            stat["platform"] = "android"
            StatAgent.onEvent(
                "syncer_cloud_sync_perf_page",
                19999,
                "stat_bookmark_count_event",
                null,
                null,
                null,
                stat
            )
        }
    }

    fun start() {
        // Nothing is scheduled below API 28 (Build.VERSION_CODES.P).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return
        }
        // getAndSet lets only the first call schedule the task, even when calls come from several
        // threads.
        if (started.getAndSet(true)) {
            return
        }
        handler.postDelayed(statTask, 15 * 60 * 1000L)
    }
}

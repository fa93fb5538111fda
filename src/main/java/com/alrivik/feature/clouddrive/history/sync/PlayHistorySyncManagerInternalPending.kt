/*
 * Sends each queued play-history entry for the signed-in account through PlayHistoryReporter,
 * stopping once the network is unavailable. If any report succeeded, it notifies the native or
 * Flutter UI after a short delay. The finally block clears HistorySyncManager.pendingSyncing on
 * every exit, including the early return for an empty uid, so a later sync can start.
 */
package com.alrivik.feature.clouddrive.history.sync

import com.bririlin.kmp.kmp_clouddrive.video.history.SpPlayHistoryPendingStore
import com.uc.util.base.net.NetworkUtil
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.flutter.FlutterViewManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import messaging.EventCenter
import events.DownloadEventTypes

/** 消费当前账号的待上报播放记录队列 */
internal suspend fun internalPendingSync() {
    try {
        val uid = AccountManager.getInstance().uid.orEmpty()
        if (uid.isEmpty()) return
        val pending = SpPlayHistoryPendingStore.getAll(uid)
        var changed = false
        for (entry in pending) {
            // Connectivity is checked before each entry, and once it fails the remaining entries
            // are not attempted this round.
            if (!NetworkUtil.isNetworkAvailable()) break
            if (PlayHistoryReporter.reportPending(entry)) {
                changed = true
            }
        }
        if (changed) {
            // The notification is launched in HistorySyncManager.scope, so this function returns
            // and clears the flag without waiting out the 1.5 s delay.
            HistorySyncManager.scope.launch {
                delay(1500L)
                if (CloudDriveHelper.isNativeCloudDrive()) {
                    EventCenter.getInstance().send(DownloadEventTypes.PLAY_HISTORY_SYNCED)
                } else {
                    FlutterViewManager.getInstance()
                        .dispatchEventSafely("onPlayHistorySynced", "")
                }
            }
        }
    } finally {
        HistorySyncManager.pendingSyncing.set(false)
    }
}

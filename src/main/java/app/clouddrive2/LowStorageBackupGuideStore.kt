/*
 * Computes and persists per-user state for the low-storage backup guide in CloudGroupConfigStore,
 * keyed by the signed-in uid. Activation records the current time and clears any earlier
 * retirement. Each load then works out visibility again from the stored activation time, the
 * retired flag, the backup configuration, the seven-day window and free storage, and persists a
 * retirement when one applies. The latest result is cached in memory, and listeners are notified
 * on the main thread only when it differs from the previous result.
 */
package app.clouddrive2

import android.os.Handler
import android.os.Looper
import app.clouddrive.backup.BackupUtils
import backupmodel.BackupTask
import com.bririlin.clouddrive.helper.LowStorageBackupGuideRetireReason
import com.bririlin.clouddrive.homepage.model.UserInfoProxy
import groupconfig.CloudGroupConfigStore
import functional.Callback2
import java.util.concurrent.CopyOnWriteArraySet
import fileutil.StorageStats

internal object LowStorageBackupGuideStore {
    private val listeners = CopyOnWriteArraySet<Callback2<in LowStorageBackupGuideState, Unit>>()
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Starts as the hidden no-user state, so a refresh with no signed-in user changes nothing and
     * notifies no one.
     */
    private var state = LowStorageBackupGuideState(
        uid = "",
        shouldShow = false,
        activationTimeMs = 0L,
        retireReason = LowStorageBackupGuideRetireReason.NONE
    )

    fun refreshState(): LowStorageBackupGuideState = synchronized(this) {
        val uid = getActiveUid()
        // Without a signed-in uid, nothing is read or written and the guide is reported as hidden.
        if (uid.isEmpty()) {
            return updateState(
                LowStorageBackupGuideState(
                    uid = "",
                    shouldShow = false,
                    activationTimeMs = 0L,
                    retireReason = LowStorageBackupGuideRetireReason.NONE
                )
            )
        }

        loadState(uid)
    }

    fun activate(): LowStorageBackupGuideState = synchronized(this) {
        val uid = getActiveUid()
        if (uid.isEmpty()) {
            return updateState(
                LowStorageBackupGuideState(
                    uid = "",
                    shouldShow = false,
                    activationTimeMs = 0L,
                    retireReason = LowStorageBackupGuideRetireReason.NONE
                )
            )
        }

        val activationTimeMs = System.currentTimeMillis()
        // Activating again overwrites the start time and clears any earlier retirement, which
        // restarts the seven-day window.
        CloudGroupConfigStore.putLong(key(uid, "_activation_time"), activationTimeMs)
        CloudGroupConfigStore.putBoolean(key(uid, "_retired"), false)
        CloudGroupConfigStore.putString(
            key(uid, "_retire_reason"),
            LowStorageBackupGuideRetireReason.NONE.wireValue
        )
        // A fresh activation still goes through the checks, so it can be retired at once if backup
        // is already enabled or storage has recovered.
        return loadState(uid)
    }

    fun getState(): LowStorageBackupGuideState = synchronized(this) {
        return state
    }

    fun addListener(listener: Callback2<in LowStorageBackupGuideState, Unit>) {
        // Listeners are added without the lock; the copy-on-write set tolerates concurrent adds
        // and ignores a listener that is already present.
        listeners.add(listener)
    }

    private fun loadState(uid: String): LowStorageBackupGuideState {
        val activationTimeMs = CloudGroupConfigStore.getLong(key(uid, "_activation_time"), 0L)
        // A missing or non-positive activation time means the guide was never activated for this
        // uid.
        if (activationTimeMs <= 0L) {
            return updateState(
                LowStorageBackupGuideState(
                    uid = uid,
                    shouldShow = false,
                    activationTimeMs = 0L,
                    retireReason = LowStorageBackupGuideRetireReason.NONE
                )
            )
        }

        // A retired guide stays retired until the next activate; an unknown stored reason maps to
        // NONE.
        if (CloudGroupConfigStore.getBoolean(key(uid, "_retired"), false)) {
            val retireReason = CloudGroupConfigStore.getString(
                key(uid, "_retire_reason"),
                LowStorageBackupGuideRetireReason.NONE.wireValue
            )
            return updateState(
                LowStorageBackupGuideState(
                    uid = uid,
                    shouldShow = false,
                    activationTimeMs = activationTimeMs,
                    retireReason = LowStorageBackupGuideRetireReason.entries.firstOrNull {
                        it.wireValue == retireReason
                    } ?: LowStorageBackupGuideRetireReason.NONE
                )
            )
        }

        // The checks run in a fixed order, so backup enabled outranks expiry and expiry outranks
        // storage recovery; a failing backup check counts as not enabled.
        val isBackupEnabled = runCatching { BackupUtils.containsAny(BackupTask.paths) }.getOrDefault(false)
        if (isBackupEnabled) {
            return retire(
                uid = uid,
                activationTimeMs = activationTimeMs,
                reason = LowStorageBackupGuideRetireReason.BACKUP_ENABLED
            )
        }

        val nowMs = System.currentTimeMillis()
        // 展示超过 7 天即过期
        if (nowMs - activationTimeMs >= 604_800_000L) {
            return retire(
                uid = uid,
                activationTimeMs = activationTimeMs,
                reason = LowStorageBackupGuideRetireReason.DISPLAY_EXPIRED
            )
        }

        // 可用空间占比超过 20% 视为存储已恢复
        val isStorageRecovered = runCatching {
            val totalBytes = StorageStats.getTotalBytes()
            val freeBytes = StorageStats.getAvailableBytes()
            // For example, 25 GB free out of 100 GB gives 0.25, which is above 0.2, so the guide
            // retires; a zero total or any exception counts as not recovered.
            totalBytes > 0L && freeBytes >= 0L && freeBytes.toDouble() / totalBytes > 0.2
        }.getOrDefault(false)
        if (isStorageRecovered) {
            return retire(
                uid = uid,
                activationTimeMs = activationTimeMs,
                reason = LowStorageBackupGuideRetireReason.STORAGE_RECOVERED
            )
        }

        return updateState(
            LowStorageBackupGuideState(
                uid = uid,
                shouldShow = true,
                activationTimeMs = activationTimeMs,
                retireReason = LowStorageBackupGuideRetireReason.NONE
            )
        )
    }

    private fun retire(
        uid: String,
        activationTimeMs: Long,
        reason: LowStorageBackupGuideRetireReason,
    ): LowStorageBackupGuideState {
        // Both values are persisted so that later loads return early through the retired branch.
        CloudGroupConfigStore.putString(key(uid, "_retire_reason"), reason.wireValue)
        CloudGroupConfigStore.putBoolean(key(uid, "_retired"), true)
        return updateState(
            LowStorageBackupGuideState(
                uid = uid,
                shouldShow = false,
                activationTimeMs = activationTimeMs,
                retireReason = reason
            )
        )
    }

    private fun updateState(newState: LowStorageBackupGuideState): LowStorageBackupGuideState {
        val previousState = state
        state = newState
        // Data-class equality decides whether the state changed, so producing an identical state
        // posts nothing; each callback receives this exact snapshot even if the state changes
        // again before it runs.
        if (previousState != newState) {
            mainHandler.post {
                notifyListeners(newState)
            }
        }
        return newState
    }

    private fun notifyListeners(newState: LowStorageBackupGuideState) {
        listeners.forEach { listener ->
            listener(newState)
        }
    }

    private fun getActiveUid(): String {
        return UserInfoProxy.getInstance().uid.orEmpty()
    }

    private fun key(uid: String, suffix: String): String {
        // For example, uid 42 with the suffix _retired gives
        // low_storage_backup_guide_v1_42_retired.
        return "low_storage_backup_guide_v1_$uid$suffix"
    }
}

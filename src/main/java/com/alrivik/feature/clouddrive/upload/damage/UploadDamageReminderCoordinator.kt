/*
 * Decides, per account and per day, whether to remind the user about incomplete uploads, either
 * with a system notice or with a dialog in the Flutter upload tab. A damage update or the upload
 * tab coming to the foreground leads to handleCandidates, which under one lock chooses a single
 * outcome: suppress, queue a dialog and send the records to Flutter, skip while a notice is being
 * posted, or post a notice. A queued dialog is committed only when tryShowDialog is called, which
 * marks the day and moves a per-account finish-time cursor forward so records already covered by
 * the dialog are not offered again. Day marks and the cursor live in CloudGroupConfigStore under
 * keys suffixed with the uid, while in-memory state is reset whenever the logged-in uid changes.
 */
package com.alrivik.feature.clouddrive.upload.damage

import android.text.TextUtils
import com.uc.framework.fileupdown.upload.FileUploadRecord
import com.uc.framework.fileupdown.upload.UploadLog
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.clouddrive.notification.CloudDriveNotificationHelper
import com.alrivik.feature.clouddrive.upload.FileUploadRecordHelper
import com.alrivik.feature.flutter.MessageRepository
import com.ucweb.common.util.thread.ThreadManager
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.math.max
import org.json.JSONArray
import groupconfig.CloudGroupConfigStore

class UploadDamageReminderCoordinator private constructor() {
    /**
     * Holds one of the STATE_ constants describing the last outcome, and is written to log lines.
     */
    private var reminderState = STATE_IDLE
    /**
     * Set when a dialog should be shown, by foreground candidates or by a failed notice; cleared
     * by tryShowDialog or an account change.
     */
    private var dialogPending = false
    /**
     * Newest finish time among records waiting for the dialog; it only grows through max until
     * tryShowDialog saves it as the cursor and resets it to 0.
     */
    private var pendingMaxFinishTime = 0L
    /**
     * True from the moment handleCandidates decides to post a notice until onNoticePosted runs, so
     * a concurrent batch does not post a second notice.
     */
    private var noticeInFlight = false
    /**
     * Guards every mutable field above; each read or write of them happens inside
     * synchronized(lock).
     */
    private val lock = Any()
    /**
     * Uid the in-memory state belongs to; it starts empty, so the first call after login resets
     * state for that uid.
     */
    private var accountUid = ""

    // Resets the reminder state when the logged-in account changes.
    private fun syncAccountState() {
        // Must run while holding lock; every caller in this class does so before reading the
        // state.
        val uid = currentUid()
        if (TextUtils.equals(accountUid, uid)) {
            return
        }
        accountUid = uid
        reminderState = STATE_IDLE
        dialogPending = false
        pendingMaxFinishTime = 0L
        noticeInFlight = false
        logger.info("account_state_changed", "uidHash", uid.hashCode())
    }

    private fun handleCandidates(candidates: List<FileUploadRecord>) {
        if (candidates.isEmpty()) {
            logger.info("handle_candidates_empty_records")
            return
        }
        // The newest finish time in the batch, used as the cursor value; for finish times 100 and
        // 250 it is 250.
        val maxFinishTime = candidates.maxOfOrNull(FileUploadRecord::getFinishTime) ?: 0L
        logger.info("handle_candidates_start", "count", candidates.size, "maxFinishTime", maxFinishTime, "uploadTabForeground", CloudDriveHelper.isUploadTabForeground)
        var noticeAccountUid = ""
        var flutterRecords = emptyList<FileUploadRecord>()
        var needPostNotice = false

        synchronized(lock) {
            syncAccountState()
            // Also true when no uid is logged in, so a logged-out state never reminds; the batch
            // is consumed by moving the cursor, which is skipped without a uid.
            if (wasExposedToday(KEY_LAST_EXPOSED_DATE)) {
                reminderState = STATE_DIALOG_SUPPRESSED
                saveConsumedTaskTime(maxFinishTime)
                logger.info("suppress_reminder_dialog", "dayKey", todayKey(), "state", reminderState)
            } else if (CloudDriveHelper.isUploadTabForeground) {
                reminderState = STATE_IDLE
                dialogPending = true
                pendingMaxFinishTime = max(pendingMaxFinishTime, maxFinishTime)
                flutterRecords = candidates
                logger.info("select_reminder_dialog", "count", candidates.size, "pendingMaxFinishTime", pendingMaxFinishTime)
            } else if (noticeInFlight) {
                logger.info("suppress_reminder_notice_in_flight")
            } else if (wasExposedToday(KEY_LAST_NOTICE_EXPOSED_DATE)) {
                reminderState = STATE_NOTICED
                logger.info("suppress_reminder_notice", "dayKey", todayKey(), "state", reminderState)
            } else {
                // The uid is captured here so onNoticePosted can tell whether the account changed
                // while the notice was being posted.
                needPostNotice = true
                noticeInFlight = true
                noticeAccountUid = currentUid()
            }
        }
        // The notice is posted outside the lock, so other callers are not blocked while the
        // notification helper runs.
        if (needPostNotice) {
            onNoticePosted(
                CloudDriveNotificationHelper.showUploadDamageNotice(),
                noticeAccountUid,
                candidates.size,
                maxFinishTime
            )
        }
        if (flutterRecords.isNotEmpty()) {
            // The JSON array is built before posting, so the posted task only dispatches the
            // event.
            val jsonData = buildJsonArray(flutterRecords)
            ThreadManager.post(2) { notifyFlutterReminder(flutterRecords, jsonData) }
        }
    }

    /**
     * Always clears noticeInFlight; the result is applied only if the uid still matches the one
     * captured when the notice was chosen, otherwise it is dropped. On failure the batch falls
     * back to a pending dialog, but the records are not sent to Flutter here.
     */
    private fun onNoticePosted(success: Boolean, noticeAccountUid: String, count: Int, candidateFinishTime: Long) {
        synchronized(lock) {
            noticeInFlight = false
            if (currentUid() == noticeAccountUid) {
                if (success) {
                    reminderState = STATE_NOTICED
                    markExposed(KEY_LAST_NOTICE_EXPOSED_DATE)
                    logger.info("post_notice_success", "count", count, "state", reminderState)
                } else {
                    reminderState = STATE_IDLE
                    dialogPending = true
                    pendingMaxFinishTime = max(pendingMaxFinishTime, candidateFinishTime)
                    logger.warn("post_notice_disabled_or_failed", "pendingMaxFinishTime=${pendingMaxFinishTime}")
                }
            } else {
                logger.warn("post_notice_account_changed", "noticeAccountUid=$noticeAccountUid")
            }
        }
    }

    /**
     * Returns true when no uid is logged in; otherwise compares the stored day string written by
     * markExposed with today's, so a missing value or any other day gives false.
     */
    private fun wasExposedToday(prefKey: String): Boolean {
        val uid = currentUid()
        if (uid.isEmpty()) {
            return true
        }
        val exposedDate = CloudGroupConfigStore.getString(prefKey + uid, "")
        return TextUtils.equals(todayKey(), exposedDate)
    }

    private fun queryCandidates() {
        val uid = currentUid()
        // Without a uid or a saved cursor the cursor is 0, so every damaged record with a positive
        // finish time qualifies.
        val cursor = if (uid.isEmpty()) 0L else CloudGroupConfigStore.getLong(KEY_LAST_CONSUMED_TASK_TIME_PREFIX + uid, 0)
        logger.info("query_candidates_from_cursor", "cursor", cursor)
        UploadDamageRepository.getInstance()
            .queryCandidatesByCursor(
                cursor
            ) { records ->
                logger.info("query_candidates_from_cursor_callback", "count", records.size)
                handleCandidates(records)
            }
    }

    private fun saveConsumedTaskTime(maxFinishTime: Long) {
        val uid = currentUid()
        // The cursor only moves forward: with an old cursor of 300, a new value of 250 leaves 300
        // stored, while 400 replaces it.
        if (uid.isEmpty() || maxFinishTime <= 0) {
            return
        }
        val key = KEY_LAST_CONSUMED_TASK_TIME_PREFIX + uid
        val oldCursor = CloudGroupConfigStore.getLong(key, 0)
        if (maxFinishTime > oldCursor) {
            CloudGroupConfigStore.putLong(key, maxFinishTime)
            logger.info("save_consumed_task_time", "old", oldCursor, "new", maxFinishTime)
        }
    }

    fun onDamageUpdated(record: FileUploadRecord?) {
        if (record == null) {
            logger.warn("on_damage_updated_empty_record", "record is null")
            return
        }
        val isDamage = record.getMetaInfoItem("is_damage")
        logger.infoForRecord(record, "on_damage_updated", "isDamage", isDamage, "finishTime", record.finishTime,
            "uploadTabForeground", CloudDriveHelper.isUploadTabForeground)
        // Only the incomplete-file flag "1" triggers reminders; records flagged "2" are ignored
        // here.
        if (isDamage != "1") {
            logger.infoForRecord(record, "on_damage_updated_skip_not_incomplete", "isDamage", isDamage)
            return
        }
        if (CloudDriveHelper.isUploadTabForeground) {
            logger.infoForRecord(record, "on_damage_updated_query_for_foreground")
            // With the tab visible, all unconsumed damaged records are queried again, so the
            // dialog lists every pending one and not just this record.
            queryCandidates()
            return
        }
        logger.infoForRecord(record, "on_damage_updated_handle_single_record")
        // Off the foreground only this record is handled, on a task run through
        // ThreadManager.execute.
        ThreadManager.execute { handleCandidates(listOf(record)) }
    }

    /**
     * Returns true once per pending dialog: the day is marked and the cursor advanced before
     * returning, so a second call returns false until a new batch sets dialogPending.
     */
    fun tryShowDialog(): Boolean {
        var shouldShow = false
        synchronized(lock) {
            syncAccountState()
            if (!dialogPending) {
                logger.warn("show_dialog_no_pending", "state=$reminderState, pendingMaxFinishTime=$pendingMaxFinishTime")
                return false
            }

            reminderState = STATE_DIALOG_SHOWN
            dialogPending = false
            markExposed(KEY_LAST_EXPOSED_DATE)
            saveConsumedTaskTime(pendingMaxFinishTime)
            pendingMaxFinishTime = 0L
            shouldShow = true
            logger.info("show_dialog_success", "state", reminderState)
        }
        return shouldShow
    }

    fun onUploadTabForegroundChanged(foreground: Boolean) {
        logger.info("upload_tab_foreground_changed", "foreground", foreground)
        if (!foreground) {
            return
        }

        // The daily check runs under the lock, but queryCandidates runs after it is released; its
        // callback later takes the lock again in handleCandidates.
        synchronized(lock) {
            syncAccountState()
            if (wasExposedToday(KEY_LAST_EXPOSED_DATE)) {
                logger.info("upload_tab_foreground_changed_suppress_dialog_today")
                return
            }
        }
        queryCandidates()
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class RemindState

    companion object {
        private val instance = UploadDamageReminderCoordinator()
        private val logger = UploadLog.getLogger("UploadDamageReminder")

        @JvmStatic
        fun getInstance(): UploadDamageReminderCoordinator {
            return instance
        }

        /**
         * A new formatter is made on each call, so no SimpleDateFormat instance is shared between
         * threads; the day follows the device's default time zone.
         */
        private fun todayKey(): String = SimpleDateFormat(DATE_PATTERN, Locale.CHINA).format(System.currentTimeMillis())

        /**
         * A null uid becomes the empty string, which the methods above treat as logged out.
         */
        private fun currentUid(): String = AccountManager.getInstance().uid ?: ""

        private fun notifyFlutterReminder(records: List<FileUploadRecord>, jsonData: String) {
            logger.info("notify_flutter_reminder", "event", "onUploadDamageReminder", "count", records.size)
            MessageRepository.getInstance().dispatchEventSafely("onUploadDamageReminder", jsonData)
        }

        private fun buildJsonArray(records: List<FileUploadRecord>): String {
            val jsonArray = JSONArray()
            for (record in records) {
                jsonArray.put(FileUploadRecordHelper.toJsonObject(record))
            }
            return jsonArray.toString()
        }

        /**
         * Without a uid nothing is stored, and wasExposedToday keeps returning true for that state
         * anyway.
         */
        private fun markExposed(prefKey: String) {
            val uid = currentUid()
            if (uid.isNotEmpty()) {
                CloudGroupConfigStore.putString(prefKey + uid, todayKey())
            }
        }

        private const val STATE_IDLE = 0
        private const val STATE_NOTICED = 1
        private const val STATE_DIALOG_SHOWN = 2
        private const val STATE_DIALOG_SUPPRESSED = 3

        /**
         * These are prefixes; the uid is appended to form one key per account.
         */
        private const val KEY_LAST_EXPOSED_DATE = "upload_damage_last_exposed_date_"
        private const val KEY_LAST_NOTICE_EXPOSED_DATE = "upload_damage_last_notice_exposed_date_"
        private const val KEY_LAST_CONSUMED_TASK_TIME_PREFIX = "upload_damage_last_consumed_task_time_"
        private const val DATE_PATTERN = "yyyyMMdd"
    }
}

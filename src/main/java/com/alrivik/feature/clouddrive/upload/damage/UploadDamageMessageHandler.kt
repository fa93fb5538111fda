/*
 * Parses a pushed message about damaged upload content, maps it to a damage flag and asks the
 * repository to store that flag on the upload record with the same fid. When the repository calls
 * back with the updated record, the handler posts the record's JSON to the UI thread and passes
 * the record to the reminder coordinator. Messages that are empty, of another type, missing a fid,
 * not marked as bad content or unparseable are logged and dropped. The handler keeps no state and
 * is reached through one shared instance.
 */
package com.alrivik.feature.clouddrive.upload.damage

import androidx.annotation.Keep
import com.alibaba.fastjson.JSON
import com.uc.framework.fileupdown.upload.FileUploadRecord
import com.uc.framework.fileupdown.upload.UploadLog
import com.alrivik.feature.clouddrive.upload.FileUploadRecordHelper
import com.ucweb.common.util.thread.ThreadManager
import uploadtasks.BackupDeviceStore

class UploadDamageMessageHandler private constructor() {

    fun handleMessage(message: String?) {
        if (message.isNullOrEmpty()) {
            logger.warn("handle_message", "empty_message")
            return
        }
        try {
            // The parser sets UploadDamageMessage's fields by matching JSON keys to field names;
            // malformed JSON throws and ends in the catch below.
            val damageMessage = JSON.parseObject(message, UploadDamageMessage::class.java)
            val fid = damageMessage?.fid
            if (damageMessage == null || damageMessage.type != "upload_content_error" || fid.isNullOrEmpty()) {
                logger.warn(
                    "receive_message_invalid",
                    "type=${damageMessage?.type}, hasFid=${!fid.isNullOrEmpty()}"
                )
                return
            }

            // "1": the file is incomplete, "2": other bad content, "0": not reported as damaged
            val isDamage = if (damageMessage.bad_content != true) {
                "0"
            } else if ("文件不完整" == damageMessage.bad_msg?.trim()) {
                "1"
            } else {
                "2"
            }
            // A bad_content that is false or null yields "0", so such messages stop here and no
            // record is touched; any other bad_msg text yields "2".
            if (isDamage == "0") {
                logger.warn(
                    "receive_message_unknown_damage",
                    "fidHash=${fid.hashCode()}"
                )
                return
            }
            // The update runs once the upload service is connected; the lambda gets the updated
            // record, or null when the parameters or session are empty, no record matches the fid
            // or the update throws.
            UploadDamageRepository.getInstance().updateDamageFlag(fid, isDamage) {
                updateUploadResult(fid, it)
            }
        } catch (e: Exception) {
            logger.error("receive_message_parse_error", e.message ?: "")
        }
    }

    /**
     * Only a record that was found and updated is forwarded; a null result is just logged with the
     * fid's hash.
     */
    private fun updateUploadResult(
        fid: String,
        record: FileUploadRecord?
    ) {
        if (record != null) {
            val jsonData = FileUploadRecordHelper.toJsonObject(record).toString()
            ThreadManager.post(ThreadManager.THREAD_UI, BackupDeviceStore(jsonData))
            UploadDamageReminderCoordinator.getInstance().onDamageUpdated(record)
        } else {
            logger.warn("update_callback_no_record", "fidHash=${fid.hashCode()}")
        }
    }

    @Keep
    class UploadDamageMessage {
        @JvmField
        var event_time: Long = 0

        @JvmField
        var sender: String? = null

        @JvmField
        var fid: String? = null

        @JvmField
        var bad_content: Boolean? = null

        @JvmField
        var bad_msg: String? = null

        @JvmField
        var trace_id: String? = null

        @JvmField
        var type: String? = null
    }

    companion object {
        private val logger = UploadLog.getLogger("UploadDamageMessage")
        private val instance = UploadDamageMessageHandler()

        @JvmStatic
        fun getInstance(): UploadDamageMessageHandler {
            return instance
        }
    }
}

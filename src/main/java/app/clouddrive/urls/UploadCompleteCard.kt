/*
 * Builds an upload-summary card from local upload records. It counts this drive's finished and
 * failed uploads since a start time and shows a card only once at least five qualify. The start
 * time comes from MessageStore for this scene, or else from the task center's last refresh time,
 * and is stored on the card as dataStartAt. The title reflects the mix of successes and failures,
 * and the subtitle names the most recently updated file.
 */
package app.clouddrive.urls

import com.uc.framework.fileupdown.upload.FileUploadManager
import com.uc.framework.fileupdown.upload.FileUploadRecord
import com.alrivik.feature.clouddrive.messagecenter.model.SceneType
import app.cloud.session.CloudDriveTaskCenter
import app.cloud.store.MessageStore
import app.messagecenter.MessageCenterItem
import org.json.JSONObject

class UploadCompleteCard(type: SceneType) : MessageScene(type) {
    companion object {
        @JvmField
        val INSTANCE = UploadCompleteCard(SceneType.UPLOAD_COMPLETE)
        private val lazyLink by lazy {
            "https://www.cloudapp.example?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/main"
        }
    }

    override fun buildItem(): MessageCenterItem? {
        val driveKey = CloudDriveTaskCenter.getDriveKey()
        if (driveKey.isEmpty()) return null

        var dataStartAt = MessageStore.queryDataStartAt(driveKey, SceneType.UPLOAD_COMPLETE.code)
        // A stored value of zero or less means no start was saved, so the last refresh time is
        // used instead.
        if (dataStartAt <= 0) dataStartAt = CloudDriveTaskCenter.getLastRefreshTime()
        val now = System.currentTimeMillis()
        val successRecords = queryRecords(driveKey, FileUploadRecord.State.Uploaded, dataStartAt, now)
        val failRecords = queryRecords(driveKey, FileUploadRecord.State.Fail, dataStartAt, now)
        val successCount = successRecords.size
        val failCount = failRecords.size

        // For example, 3 successes and 1 failure total 4 and give no card, while 3 and 2 give one.
        if (successCount + failCount < 5) return null

        val contentText = when {
            failCount <= 0 -> {
                "${successCount}项文件上传完成"
            }
            successCount <= 0 -> {
                // The out-of-space text is used only when every failure's record_meta_info JSON
                // has state_code 32003. A missing, non-string or unparsable meta string counts as
                // not matching.
                val allQuotaFull = failRecords.isNotEmpty() && failRecords.all {
                    try { JSONObject(it["record_meta_info"] as? String ?: "").optInt("state_code", -1) == 32003 }
                    catch (e: Exception) { false }
                }
                if (allQuotaFull) "空间不足，${failCount}项文件上传失败"
                else "${failCount}项文件上传失败"
            }
            else -> {
                "${successCount}项文件上传完成，${failCount}项失败"
            }
        }

        val allRecords = successRecords + failRecords
        // Records without a Long record_state_update_time rank as 0, so the newest timestamped
        // record wins.
        val latestRecord = allRecords.maxByOrNull { (it["record_state_update_time"] as? Long) ?: 0L }
        val filePath = latestRecord?.get("record_file_path") as? String ?: ""
        val fileName = filePath.substringAfterLast("/")
        val shortName = if (fileName.isNotEmpty()) {
            val dotIndex = fileName.lastIndexOf('.')
            // shorten the base name to 5 characters, keeping the extension
            val truncated = if (dotIndex <= 0) {
                if (fileName.length > 5) "${fileName.substring(0, 5)}..." else fileName
            } else {
                val middle = fileName.substring(0, dotIndex)
                val ext = fileName.substring(dotIndex)
                if (middle.length > 5) "${middle.substring(0, 5)}... $ext" else fileName
            }
            "文件：$truncated"
        } else ""

        val sceneCode = SceneType.UPLOAD_COMPLETE.code
        val priority = SceneType.UPLOAD_COMPLETE.priority
        val sceneInfo = JSONObject().apply {
            put("success_count", successCount)
            put("fail_count", failCount)
        }.toString()

        return MessageCenterItem(
            sessionId = driveKey,
            sceneType = sceneCode,
            priority = priority,
            title = contentText,
            subtitle = shortName,
            buttonText = "去查看",
            actionType = "link",
            actionUrl = lazyLink,
            extraData = sceneInfo,
            status = 2,
            dataStartAt = dataStartAt,
        )
    }

    private fun queryRecords(driveKey: String, state: FileUploadRecord.State, dataStartAt: Long, currentTime: Long): List<Map<String, Any>> {
        // Finished uploads are windowed on record_finish_time and failures on
        // record_state_update_time. The window excludes dataStartAt and includes currentTime, and
        // all values are bound as string arguments.
        val timeCol = if (state == FileUploadRecord.State.Uploaded) "record_finish_time" else "record_state_update_time"
        return FileUploadManager.getInstance().queryStatistics(
            null,
            "session_id = ? AND record_state = ? AND $timeCol > ? AND $timeCol <= ?",
            arrayOf(driveKey, state.code().toString(), dataStartAt.toString(), currentTime.toString()),
            null, null, null,
        )
    }
}

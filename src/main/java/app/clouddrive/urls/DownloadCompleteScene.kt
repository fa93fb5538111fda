/*
 * Builds one download summary message for the current drive key, covering downloads that finished
 * or failed between a start time and now. buildItem counts both outcomes in the download
 * repository and picks a title from the counts. It returns null when there is no drive key or
 * nothing to report. The subtitle comes from the first matching record: either a truncated file
 * name or, for offline, risky or name_space 2 files, a category from classifyFileType. The shared
 * instance is built for SceneType.DOWNLOAD_COMPLETE.
 */
package app.clouddrive.urls

import app.cloud.session.CloudDriveTaskCenter
import app.cloud.store.MessageStore
import app.messagecenter.MessageCenterItem
import com.uc.framework.fileupdown.download.FileDownloadRecord
import com.alrivik.feature.clouddrive.messagecenter.model.SceneType
import file.download.repository.DownloadDatabaseHolder
import org.json.JSONObject
import java.util.Locale

class DownloadCompleteScene(sceneType: SceneType) : MessageScene(sceneType) {

    companion object {
        @JvmField
        val instance: DownloadCompleteScene = DownloadCompleteScene(SceneType.DOWNLOAD_COMPLETE)

        private val actionLabel: String by lazy {
            "https://cdrive.example/transfer?tab=download"
        }
    }

    /**
     * The suffix is lowercased first, so "MKV" and "mkv" fall into the same category, and any
     * suffix not listed gets the last label.
     */
    private fun classifyFileType(suffix: String): String {
        return when (suffix.lowercase(Locale.ROOT)) {
            "mp4", "wmv", "rm", "rmvb", "mpeg", "mpg", "avi", "mov", "asf", "3gp", "flv",
            "mkv", "f4v", "vob", "swf", "vdat", "dat", "mwv", "navi", "real", "m3u8" -> "\u89c6\u9891"
            "rar", "zip", "7z", "iso", "bz2", "7-zip", "gz", "xz", "tar", "tar.gz", "tar.xz", "tar.bz2", "exe" -> "\u538b\u7f29\u5305"
            "apk" -> "\u5b89\u88c5\u5305"
            "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "dot", "txt", "wps", "wpss", "wpt", "dotx", "docm" -> "\u6587\u6863"
            "jpg", "jpeg", "png", "gif", "bmp", "svg", "dng", "webp", "tiff" -> "\u56fe\u7247"
            "mp3", "wav", "ogg", "flac", "aac", "wma", "m4a" -> "\u97f3\u9891"
            else -> "\u5176\u4ed6"
        }
    }

    /**
     * Keeps the first i characters of the base name and adds the extension back after "... ". With
     * i = 5, "holiday_video.mp4" becomes "holid... .mp4" and "a.txt" stays as it is. A name with
     * no dot, or a leading dot such as ".bashrc", is cut as a whole, giving ".bash...".
     */
    private fun truncateFileName(s: String, i: Int = 5): String {
        val dot = s.lastIndexOf('.')
        return if (dot <= 0) {
            if (s.length > i) s.substring(0, i) + "..." else s
        } else {
            val name = s.substring(0, dot)
            val ext = s.substring(dot)
            if (name.length > i) name.substring(0, i) + "... " + ext else s
        }
    }

    override fun buildItem(): MessageCenterItem? {
        val driveKey = CloudDriveTaskCenter.getDriveKey()
        if (driveKey.isEmpty()) return null

        var startTime = MessageStore.queryDataStartAt(driveKey, SceneType.DOWNLOAD_COMPLETE.code)
        // A stored start that is not positive means none was recorded for this scene, so the
        // window opens at the last refresh time instead.
        if (startTime <= 0) {
            startTime = CloudDriveTaskCenter.getLastRefreshTime()
        }
        val endTime = System.currentTimeMillis()

        val successCount = DownloadDatabaseHolder.getRepository()
            .countRecordsByStatesAndTime(driveKey, arrayOf(FileDownloadRecord.State.Downloaded), startTime, endTime, false, true)
        val failCount = DownloadDatabaseHolder.getRepository()
            .countRecordsByStatesAndTime(driveKey, arrayOf(FileDownloadRecord.State.Fail), startTime, endTime, false, true)

        // With no successes and no failures there is nothing to announce, so no item is built.
        if (successCount < 1 && failCount < 1) return null

        // 拼装 title
        val title = when {
            failCount <= 0L -> "${successCount}项文件下载完成"
            successCount <= 0L -> "${failCount}项文件下载失败"
            else -> "${successCount}项文件下载完成，${failCount}项失败"
        }

        // subtitle2：离线、有风险或 name_space 为 2 的文件显示"文件类型："，否则显示"文件："+ 截断的文件名
        var subtitle2 = ""
        try {
            val records = DownloadDatabaseHolder.getRepository().queryRecordsByStatesAndTime(
                driveKey,
                arrayOf(FileDownloadRecord.State.Downloaded, FileDownloadRecord.State.Fail),
                startTime,
                endTime,
                false,
                null,
                1,
                true,
                true
            )
            if (!records.isNullOrEmpty()) {
                val fileName = records.first().getFileName() ?: ""
                val src = records.first().getFileSource()?.lowercase(Locale.ROOT) ?: ""
                val riskType = records.first().getMetaInfo()?.optInt("risk_type", 0) ?: 0
                val nameSpace = records.first().getMetaInfo()?.optInt("name_space", 0) ?: 0
                // Files from an offline source, with risk_type of 1 or more, or with name_space 2
                // show only their category and never their name.
                if (src.contains("offline") || riskType >= 1 || nameSpace == 2) {
                    val suf = records.first().getFileNameSuffix()
                    subtitle2 = "文件类型：" + classifyFileType(suf)
                } else {
                    if (fileName.isNotEmpty()) {
                        subtitle2 = "文件：" + truncateFileName(fileName)
                    }
                }
            }
        } catch (_: Exception) {
        }

        val extra = JSONObject().apply {
            put("success_count", successCount)
            put("fail_count", failCount)
        }.toString()

        // The item goes out with status 2 and records startTime as dataStartAt. The extra JSON
        // keeps both counts, for example success_count 3 and fail_count 2.
        return MessageCenterItem(
            sessionId = driveKey,
            sceneType = SceneType.DOWNLOAD_COMPLETE.code,
            priority = SceneType.DOWNLOAD_COMPLETE.priority,
            title = title,
            subtitle = subtitle2,
            buttonText = "去查看",
            actionType = "link",
            actionUrl = actionLabel,
            extraData = extra,
            status = 2,
            dataStartAt = startTime
        )
    }
}

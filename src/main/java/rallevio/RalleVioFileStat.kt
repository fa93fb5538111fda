/*
 * Builds and sends an app-launch open-file statistics event. Caller parameters, taken either from
 * a JSONObject through toFilteredStringMap or passed in directly, are lowercased and stripped of
 * reserved keys. Fixed fields such as stage, result and the file details are then written over
 * them before the event goes to CloudDriveStats.
 */
package rallevio

import com.uc.sdk.ulog.ULog
import com.alrivik.feature.clouddrive.CloudDriveStats
import java.util.Locale
import org.json.JSONObject

internal object RalleVioFileStat {

    // 不从外部参数透传的字段
    private val reservedKeys = setOf(
        "user_token",
        "token",
        "cookie",
        "authorization",
        "kps",
        "stage",
        "result",
        "reason",
        "client_platform",
        "file_id",
        "file_name",
        "file_ext",
        "file_type",
        "file_size",
        "open_method",
        "error_code",
    )

    @JvmStatic
    fun JSONObject?.toFilteredStringMap(): Map<String, String> {
        if (this == null) return emptyMap()
        val out = mutableMapOf<String, String>()
        val iterator = keys()
        while (iterator.hasNext()) {
            val key = iterator.next()
            val normalizedKey = key.lowercase(Locale.ROOT)
            // Keys are matched after lowercasing, so "Token" or "FILE_ID" are dropped as well, and
            // any kept entry is stored under its lowercase key.
            if (normalizedKey in reservedKeys) continue
            val value = opt(key)
            // Only scalar values are kept, so nested objects, arrays and JSONObject.NULL are
            // skipped.
            when (value) {
                is String, is Number, is Boolean -> out[normalizedKey] = value.toString()
                else -> Unit
            }
        }
        return out
    }

    @JvmStatic
    @JvmOverloads
    fun reportOpenFile(
        fid: String,
        statParams: Map<String, String>,
        success: Boolean,
        reason: String,
        fileStatInfo: RalleVioFileStatFileInfo? = null,
        errorCode: String? = null,
    ) {
        val result = if (success) "success" else "fail"
        val eventInfo = HashMap<String, String>()
        statParams.forEach { (rawKey, value) ->
            val key = rawKey.lowercase(Locale.ROOT)
            if (key !in reservedKeys) {
                eventInfo[key] = value
            }
        }
        // A missing or blank source is replaced by unknown, so a caller value of "  " becomes
        // unknown.
        if (eventInfo["source"].isNullOrBlank()) {
            eventInfo["source"] = "unknown"
        }
        eventInfo["stage"] = "result"
        eventInfo["result"] = result
        eventInfo["reason"] = reason
        eventInfo["client_platform"] = "android"
        eventInfo["file_id"] = fid
        eventInfo["open_method"] = "direct"
        fileStatInfo?.let {
            eventInfo["file_name"] = it.fileName
            eventInfo["file_ext"] = it.fileExt
            eventInfo["file_type"] = it.fileType
            eventInfo["file_size"] = it.fileSize
        }
        // A null or blank error code is reported as "0"; for example, a success with no code gives
        // error_code 0.
        eventInfo["error_code"] = errorCode?.takeIf { it.isNotBlank() } ?: "0"

        runCatching {
            // Entry is looked up case-insensitively in the raw statParams rather than in
            // eventInfo, and it is passed to the report call on its own. When it is empty,
            // eventInfo records entry as unknown, but the call still receives the null or empty
            // value.
            val entry = statParams.entries.firstOrNull { it.key.lowercase(Locale.ROOT) == "entry" }?.value
            if (entry.isNullOrEmpty()) {
                eventInfo["entry"] = "unknown"
            }
            val pageInfo = CloudDriveStats.buildPageInfoWithSource(
                "app_launch_open_file",
                "applaunch",
                "openfile",
                "page_clouddrive_home",
                "a2s0k.homepage"
            )
            // When no page info is built, the event falls back to reportEntryEvent under the same
            // name. Any exception in this block is only logged.
            if (pageInfo != null) {
                CloudDriveStats.reportPageEntry(pageInfo, entry, eventInfo)
            } else {
                CloudDriveStats.reportEntryEvent("app_launch_open_file", entry, eventInfo)
            }
        }.onFailure {
            ULog.e("RalleVioFileStat", "report failed: ${it.message}")
        }
    }
}

package subtitle

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleHistoryData
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoImportSubtitleData
import com.uc.sdk.ulog.ULog
import fv2.KeyValueStore
import hg.JsonProvider
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import subtitle2.SubtitleFileUtil

/**
 * The legacy subtitle history of the cloud player, kept in local preferences: per video fid the
 * subtitle it last used (an encoded SubtitleHistoryData inside one JSON object, the record that
 * LegacySubtitleHistoryImpl also clears), the downloaded file of each subtitle, and the subtitle
 * file a video was given. Files imported for a video go to SubtitleFileUtil. Callers lock on this
 * object around read-modify-write updates.
 */
object AddIconLazy {

    private const val TAG = "VideoSubtitleHistory"
    private const val KEY_HISTORY = "video_subtitle_ai_submit_record_new"
    private const val KEY_SUBTITLE_FILE_PATH = "video_subtitle_file_path"
    private const val KEY_VIDEO_SUBTITLE_FILE = "video_subtitle_file_record"

    /** Remembers where the subtitle [subtitleFid] was downloaded to. */
    fun saveSubtitleFilePath(subtitleFid: String, filepath: String) {
        if (subtitleFid.isBlank()) return
        synchronized(this) {
            val paths = readObject(KEY_SUBTITLE_FILE_PATH)
            paths[subtitleFid] = filepath
            KeyValueStore.putString(KEY_SUBTITLE_FILE_PATH, paths.toJSONString())
        }
    }

    /** Remembers the subtitle file given to the video [videoFid] and its status. */
    fun saveVideoSubtitleFile(videoFid: String, status: String?, filepath: String) {
        if (videoFid.isBlank()) return
        synchronized(this) {
            val records = readObject(KEY_VIDEO_SUBTITLE_FILE)
            val record = JSONObject()
            record["status"] = status
            record["path"] = filepath
            records[videoFid] = record
            KeyValueStore.putString(KEY_VIDEO_SUBTITLE_FILE, records.toJSONString())
        }
    }

    /**
     * Updates the history of the video [fid]: each non-null argument replaces its field, the
     * others keep their stored value. [importData] is added to the files imported for the video.
     */
    fun updateHistory(
        fid: String,
        subtitleFid: String? = null,
        importData: VideoImportSubtitleData? = null,
        subtitleType: Int? = null,
        fileName: String? = null,
        subtitleIndex: Int? = null,
    ) {
        if (fid.isBlank()) return
        synchronized(this) {
            try {
                val records = readObject(KEY_HISTORY)
                val history = records.getString(fid)
                    ?.let { runCatching { JsonProvider.get().decodeFromString<SubtitleHistoryData>(it) }.getOrNull() }
                    ?: SubtitleHistoryData()
                subtitleFid?.let { history.subtitleFid = it }
                subtitleIndex?.let { history.subtitleIndex = it }
                subtitleType?.let { history.subtitleType = it }
                fileName?.let { history.fileName = it }
                records[fid] = JsonProvider.get().encodeToString(history)
                KeyValueStore.putString(KEY_HISTORY, records.toString())
            } catch (e: Exception) {
                ULog.e(TAG, "update subtitle history failed", e)
            }
        }
        importData?.let { SubtitleFileUtil.importSubtitles(fid, listOf(it)) }
    }

    private fun readObject(key: String): JSONObject =
        try {
            JSON.parseObject(KeyValueStore.getString(key, "{}")) ?: JSONObject()
        } catch (e: Exception) {
            JSONObject()
        }
}

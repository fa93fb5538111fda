package subtitle

import com.bririlin.kmp.kmp_clouddrive.video.model.ImportSubtitleType
import com.bririlin.kmp.kmp_clouddrive.video.model.UserImportSubtitleHistoryData
import com.bririlin.kmp.kmp_clouddrive.video.model.UserImportSubtitleHistoryListData
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoImportSubtitleData
import com.uc.sdk.ulog.ULog
import fv2.KeyValueStore
import hg.JsonProvider

/**
 * The external subtitles a user imported for each video, kept in local preferences: cloud drive
 * files by fid, local files by path. A re-imported file replaces its earlier entry.
 */
object ImportedSubtitleStore {

    private const val TAG = "ImportedSubtitleStore"
    private const val KEY_IMPORT = "video_subtitle_import_history_"

    /** The subtitles imported for [videoFid], or null when there are none. */
    fun getHistory(videoFid: String?): UserImportSubtitleHistoryListData? {
        if (videoFid.isNullOrEmpty()) return null
        val json = KeyValueStore.getString(KEY_IMPORT + videoFid, "")
        if (json.isNullOrEmpty()) return null
        return try {
            JsonProvider.get().decodeFromString(UserImportSubtitleHistoryListData.serializer(), json)
        } catch (e: Exception) {
            ULog.e(TAG, "read import history failed", e)
            null
        }
    }

    /** Adds the cloud drive subtitle files [list] to the imports of [videoFid]. */
    fun addCloudDriveSubtitles(videoFid: String?, list: List<VideoImportSubtitleData>) {
        add(videoFid, list.map {
            UserImportSubtitleHistoryData(
                fid = it.fid,
                fileName = it.fileName,
                size = it.size,
                filePath = it.path,
                md5 = it.md5,
                importFrom = (it.type ?: ImportSubtitleType.CloudDrive).value,
                importBatchId = it.importBatchId,
            )
        })
    }

    /** Adds the local subtitle files [list] to the imports of [videoFid]. */
    fun addLocalSubtitles(videoFid: String?, list: List<VideoImportSubtitleData>) {
        add(videoFid, list.map {
            UserImportSubtitleHistoryData(
                fid = it.fid,
                fileName = it.fileName,
                size = it.size,
                filePath = it.path,
                md5 = it.md5,
                importFrom = (it.type ?: ImportSubtitleType.CloudDriveDownload).value,
                importBatchId = it.importBatchId,
            )
        })
    }

    /** Drops the local subtitle file at [path] from the imports of [videoFid] (its file is gone). */
    fun removeLocalSubtitle(videoFid: String?, path: String) {
        if (videoFid.isNullOrEmpty()) return
        val history = getHistory(videoFid) ?: return
        val kept = history.listImportSubtitles.filter {
            it.importFrom == ImportSubtitleType.CloudDrive.value || it.filePath != path
        }
        KeyValueStore.putString(
            KEY_IMPORT + videoFid,
            JsonProvider.get().encodeToString(
                UserImportSubtitleHistoryListData.serializer(),
                UserImportSubtitleHistoryListData(kept)
            )
        )
    }

    private fun add(videoFid: String?, entries: List<UserImportSubtitleHistoryData>) {
        if (videoFid.isNullOrEmpty() || entries.isEmpty()) return
        val newKeys = entries.map { keyOf(it) }.toSet()
        val kept = getHistory(videoFid)?.listImportSubtitles.orEmpty().filter { keyOf(it) !in newKeys }
        KeyValueStore.putString(
            KEY_IMPORT + videoFid,
            JsonProvider.get().encodeToString(
                UserImportSubtitleHistoryListData.serializer(),
                UserImportSubtitleHistoryListData(kept + entries)
            )
        )
    }

    // Cloud drive files are known by fid, local ones by path.
    private fun keyOf(entry: UserImportSubtitleHistoryData): String =
        if (entry.importFrom == ImportSubtitleType.CloudDrive.value) entry.fid else entry.filePath
}

package stats

import com.bririlin.kmp.kmp_clouddrive.video.model.RecommendSubtitleData
import com.bririlin.kmp.kmp_clouddrive.video.model.UserImportSubtitleHistoryListData
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.ExternalSubtitleRecord
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.SubtitleHistoryRecord
import com.uc.sdk.ulog.ULog
import fv2.KeyValueStore
import hg.JsonProvider
import kotlinx.serialization.builtins.ListSerializer
import subtitle.ImportedSubtitleStore

/**
 * The subtitle history of the cloud player's videos, kept in local preferences: per video the
 * record of the subtitle it last used (resumed on its next play) and the recommended subtitles
 * downloaded for it, and per subtitle fid the file it was downloaded to. The same object is
 * reached as ItemStatsTracker and ItemStatsTracker.instance.
 */
object ItemStatsTracker {

    private const val TAG = "VideoSubtitleHistory"
    private const val KEY_RECORD = "video_subtitle_history_record_"
    private const val KEY_FILE_PATH = "video_subtitle_download_path_"
    private const val KEY_RECOMMEND = "video_subtitle_recommend_"

    val instance: ItemStatsTracker
        get() = this

    /** The recommended subtitles downloaded for one video. */
    class RecommendSubtitles(val listRecommendSubtitles: List<RecommendSubtitleData>)

    /** The subtitle the video [videoFid] last used, or null when none is recorded. */
    fun getSubtitleHistory(videoFid: String?): SubtitleHistoryRecord? {
        if (videoFid.isNullOrEmpty()) return null
        val json = KeyValueStore.getString(KEY_RECORD + videoFid, "")
        if (json.isNullOrEmpty()) return null
        return try {
            JsonProvider.get().decodeFromString(SubtitleHistoryRecord.serializer(), json)
        } catch (e: Exception) {
            ULog.e(TAG, "read subtitle history failed", e)
            null
        }
    }

    /** Records [record] as the subtitle the video [videoFid] uses now. */
    fun saveSubtitleRecord(videoFid: String?, record: SubtitleHistoryRecord) {
        if (videoFid.isNullOrEmpty()) return
        KeyValueStore.putString(
            KEY_RECORD + videoFid,
            JsonProvider.get().encodeToString(SubtitleHistoryRecord.serializer(), record)
        )
    }

    /** Forgets the subtitle the video [videoFid] used, so nothing is resumed for it. */
    fun resetSubtitle(videoFid: String?) {
        if (videoFid.isNullOrEmpty()) return
        KeyValueStore.remove(KEY_RECORD + videoFid)
    }

    /** The subtitle the video [videoFid] used was deleted. */
    fun onCurrentSubtitleDeleted(videoFid: String?) = resetSubtitle(videoFid)

    /** Same as [onCurrentSubtitleDeleted]. */
    fun reportDeletedFid(videoFid: String?) = resetSubtitle(videoFid)

    /** The recorded subtitle of [videoFid] could not be resumed (its file is gone). */
    fun reportAutoResume(videoFid: String?) = resetSubtitle(videoFid)

    /**
     * The cloud drive subtitles [deletedFids] were deleted: the record of [videoFid] is dropped
     * when it names one of them.
     */
    fun onSubtitlesDeleted(videoFid: String?, deletedFids: List<String>) {
        val record = getSubtitleHistory(videoFid) as? ExternalSubtitleRecord ?: return
        if (record.fid in deletedFids) {
            resetSubtitle(videoFid)
        }
    }

    /** Same as [onSubtitlesDeleted]. */
    fun reportDeletedFids(videoFid: String?, deletedFids: List<String>) =
        onSubtitlesDeleted(videoFid, deletedFids)

    /** Remembers that the subtitle [subtitleFid] was downloaded to [filePath]. */
    fun onSubtitleDownloaded(subtitleFid: String, filePath: String?) {
        if (subtitleFid.isEmpty() || filePath.isNullOrEmpty()) return
        KeyValueStore.putString(KEY_FILE_PATH + subtitleFid, filePath)
    }

    /** Same as [onSubtitleDownloaded]. */
    fun reportSubtitleFid(subtitleFid: String, filePath: String?) =
        onSubtitleDownloaded(subtitleFid, filePath)

    /**
     * The video [videoFid] switched to the subtitle [subtitleFid], loaded from [filePath]: the file
     * is remembered for that subtitle as in [onSubtitleDownloaded].
     */
    fun reportSubtitleSwitch(videoFid: String, subtitleFid: String?, filePath: String?) {
        if (videoFid.isEmpty() || subtitleFid.isNullOrEmpty()) return
        onSubtitleDownloaded(subtitleFid, filePath)
    }

    /**
     * A realtime subtitle is now shown for [videoFid]. It resumes through its own resume state, so
     * the record of an earlier subtitle is dropped, as in [resetSubtitle].
     */
    fun onSubtitleReady(videoFid: String?) = resetSubtitle(videoFid)

    /** The external subtitles imported for [videoFid], as kept by [ImportedSubtitleStore]. */
    fun getImportSubtitleHistory(videoFid: String): UserImportSubtitleHistoryListData? =
        ImportedSubtitleStore.getHistory(videoFid)

    /** The file the subtitle [subtitleFid] was downloaded to, or null when none is known. */
    fun resolveFilePath(subtitleFid: String): String? {
        if (subtitleFid.isEmpty()) return null
        return KeyValueStore.getString(KEY_FILE_PATH + subtitleFid, "").takeUnless { it.isNullOrEmpty() }
    }

    /** Adds [data] to the recommended subtitles of [videoFid], replacing an entry with its id. */
    fun saveRecommendSubtitle(videoFid: String, data: RecommendSubtitleData) {
        if (videoFid.isEmpty()) return
        val list = getRecommendSubtitles(videoFid)?.listRecommendSubtitles.orEmpty()
            .filter { it.id != data.id } + data
        KeyValueStore.putString(
            KEY_RECOMMEND + videoFid,
            JsonProvider.get().encodeToString(ListSerializer(RecommendSubtitleData.serializer()), list)
        )
    }

    /** The recommended subtitles downloaded for [videoFid], or null when there are none. */
    fun getRecommendSubtitles(videoFid: String): RecommendSubtitles? {
        if (videoFid.isEmpty()) return null
        val json = KeyValueStore.getString(KEY_RECOMMEND + videoFid, "")
        if (json.isNullOrEmpty()) return null
        return try {
            RecommendSubtitles(
                JsonProvider.get().decodeFromString(ListSerializer(RecommendSubtitleData.serializer()), json)
            )
        } catch (e: Exception) {
            ULog.e(TAG, "read recommend subtitles failed", e)
            null
        }
    }
}

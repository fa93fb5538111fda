/*
 * Converts cloud-drive file JSON into FileDownloadRecord objects and turns records back into JSON.
 * buildRecord is the core. It rewrites the given JSONObject in place (file path, normalized name,
 * default flags, record id removed) and keeps it as the record's meta info, so the caller's object
 * is changed. buildRecordList applies buildRecord to a list and expands group entries into child
 * records that share one session id. toJson flattens a record's fields and meta info into a status
 * shape, and stateCodes maps a filter flag to state codes.
 */
package downloadrecord

import android.text.TextUtils
import apollo.ApolloDownloadService
import com.uc.base.module.service.ModuleServices
import com.uc.framework.fileupdown.download.FileDownloadRecord
import com.uc.framework.fileupdown.download.FileDownloadRecord.State
import com.alrivik.feature.clouddrive.CompleteTask
import com.alrivik.feature.clouddrive.download.DownloadRecordStore
import com.alrivik.feature.clouddrive.download.DownloadSessionManager
import cms.CmsConfig
import hashutil.Md5Utils
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import util.UrlUtils
import java.io.File
import java.util.ArrayList
import java.util.Locale

object DownloadRecordMapper {
    @JvmStatic
    @Throws(JSONException::class)
    fun fromJson(
        json: JSONObject,
        downloadDirPath: String,
        downloadSource: String
    ): FileDownloadRecord {
        // Passes an empty token and conversation type, so buildRecord leaves those unset and only
        // the download source applies.
        return buildRecord(json, downloadDirPath, "", downloadSource, "")
    }

    @JvmStatic
    @Throws(JSONException::class)
    fun buildRecordList(
        list: JSONArray,
        downloadDirPath: String,
        showToast: Boolean,
        token: String,
        downloadSource: String,
        conversationType: String
    ): List<FileDownloadRecord> {
        val records: MutableList<FileDownloadRecord> = ArrayList()
        // One session id per call becomes the parent session id of every child in every group of
        // this list; top-level records do not receive it.
        val sessionId = DownloadSessionManager.getInstance().generateSessionId("")
        val n = list.length()
        // getJSONObject throws JSONException for a non-object element, which ends the whole call.
        for (i in 0 until n) {
            val item = list.getJSONObject(i)
            val record = buildRecord(
                item,
                downloadDirPath,
                token,
                downloadSource,
                conversationType
            )
            record.setShowToastFlag(showToast)
            // Expansion is one level deep: children are built with buildRecord only, so their own
            // nested arrays are not expanded.
            if (item.optBoolean("is_group")) {
                record.setIsGroup()
                var folderItems = item.optJSONArray("items")
                val childRecords: MutableList<FileDownloadRecord> =
                    ArrayList()
                if (folderItems != null) {
                    for (j in 0 until folderItems.length()) {
                        val childItem = folderItems.getJSONObject(j)
                        // Entries under items get the caller's token and download source.
                        val childRecord = buildRecord(
                            childItem,
                            downloadDirPath,
                            token,
                            downloadSource,
                            conversationType
                        )
                        childRecord.setParentSessionId(sessionId)
                        childRecord.setShowToastFlag(showToast)
                        childRecord.setSessionType("folder")
                        childRecords.add(childRecord)
                    }
                }
                folderItems = item.optJSONArray("folder_items")
                if (folderItems != null) {
                    for (k in 0 until folderItems.length()) {
                        val folderItem = folderItems.getJSONObject(k)
                        // Entries under folder_items get no token and take the parent record's
                        // download source instead of the argument. They are also marked as groups
                        // themselves.
                        val folderRecord = buildRecord(
                            folderItem,
                            downloadDirPath,
                            "",
                            record.getDownloadSource(),
                            conversationType
                        )
                        folderRecord.setParentSessionId(sessionId)
                        folderRecord.setShowToastFlag(showToast)
                        folderRecord.setSessionType("folder")
                        folderRecord.setIsGroup()
                        childRecords.add(folderRecord)
                    }
                }
                record.setChildRecords(childRecords)
                // The total covers both arrays: 3 items and 2 folder_items give 5, while a group
                // with neither gets an empty child list and 0.
                record.setTotalCount(childRecords.size)
                // The nested arrays are dropped from the parent's meta info once they have become
                // child records.
                record.getMetaInfo().remove("items")
                record.getMetaInfo().remove("folder_items")
            }
            records.add(record)
        }
        return records
    }

    /**
     * Flag 0 selects the six in-progress states, 1 the finished state and 2 the failed state; any
     * other flag gives null.
     */
    fun stateCodes(flag: Int): IntArray? {
        return when (flag) {
            0 -> intArrayOf(
                State.Queueing.code(),
                State.Suspend.code(),
                State.Downloading.code(),
                State.Pause.code(),
                State.Transforming.code(),
                State.Converting.code()
            )
            1 -> intArrayOf(State.Downloaded.code())
            2 -> intArrayOf(State.Fail.code())
            else -> null
        }
    }

    @JvmStatic
    @Throws(JSONException::class)
    fun buildRecord(
        json: JSONObject,
        downloadDirPath: String,
        token: String,
        downloadSource: String,
        conversationType: String
    ): FileDownloadRecord {
        val parentDir = json.optString("parent_dir")
        val builder = StringBuilder()
        builder.append(downloadDirPath)
        // parent_dir is appended only when it is non-empty and has no .. segment, splitting on
        // both slash kinds, and a separator is added when missing. With dir /sdcard/Dl, docs/a
        // gives /sdcard/Dl/docs/a, /docs gives /sdcard/Dl/docs, and a/../b leaves /sdcard/Dl.
        if (!TextUtils.isEmpty(parentDir) && !hasParentReference(parentDir)) {
            if (!parentDir.startsWith(File.separator)) {
                builder.append(File.separator)
            }
            builder.append(parentDir)
        }
        json.put("file_path", builder.toString())
        // getString throws JSONException when file_name is missing; group names are kept as given,
        // while file names are normalized.
        var originalName = json.getString("file_name")
        if (!json.optBoolean("is_group")) {
            originalName = CompleteTask.normalizeFileName(originalName)
        }
        json.put("file_name", originalName)
        // These three keys are rewritten with their optional defaults (false, 0, 0), so they are
        // always present in the meta info.
        json.put("is_livp", json.optBoolean("is_livp"))
        json.put("livp_offset", json.optInt("livp_offset"))
        json.put("sub_format_type", json.optInt("sub_format_type"))
        // file_info likewise always ends up as an object, empty when absent.
        var fileInfo = json.optJSONObject("file_info")
        if (fileInfo == null) {
            fileInfo = JSONObject()
        }
        json.put("file_info", fileInfo)
        // record_id is taken out before the JSON becomes meta info. A value of any type is stored
        // by its string form, and an empty one leaves the record id unset.
        val recordId: Any? = json.remove("record_id")
        val record = FileDownloadRecord()
        // Apollo is chosen when the CMS switch, which defaults to true, is on and the Apollo
        // service reports support; otherwise plain HTTP is used. Downloading-play below also
        // depends on this choice.
        if (CmsConfig.getBoolean(
                "cloud_driver_apollo_dwn_enable",
                true
            ) && ModuleServices.get(ApolloDownloadService::class.java).isSupport()
        ) {
            record.setDlRefLib("apollo")
        } else {
            record.setDlRefLib("http")
        }
        record.setFileSize(json.optLong("total_size"))
        record.setResolution(json.optString("resolution"))
        record.setVideoTransStatus(json.optString("video_trans_status"))
        record.setOriginResolution(json.optString("video_max_resolution"))
        if (recordId != null && !TextUtils.isEmpty(recordId.toString())) {
            record.setRecordId(recordId.toString())
        }
        record.setFilePath(json.optString("file_path"))
        record.setFid(json.optString("fid"))
        record.setMetaInfo(json)
        record.setSeriesId(json.optString("series_id"))
        record.setSortName(json.optString("file_name_py"))
        // The suffix is the lowercased text after the last dot: Movie.MP4 gives mp4 and .bashrc
        // gives bashrc, while README and archive. give an empty suffix.
        val index = originalName.lastIndexOf(".")
        var fileNameSuffix = ""
        if (index != -1 && index != originalName.length - 1) {
            fileNameSuffix = originalName.substring(index + 1).lowercase(Locale.ROOT)
        }
        record.setFileNameSuffix(fileNameSuffix)
        record.setPFid(json.optString("pdir_fid"))
        // 下载中播放
        record.setEnableVideoDownloadingPlay(
            UrlUtils.isFeatureEnabled("ro.global.feature.play_when_download_convert") && TextUtils.equals(
                "apollo",
                record.getDlRefLib()
            )
        )
        // Empty arguments leave the record's token, source and conversation type at whatever
        // FileDownloadRecord holds by default. The message id is read only for the im source.
        if (token.isNotEmpty()) {
            record.setToken(token)
        }
        if (downloadSource.isNotEmpty()) {
            record.setDownloadSource(downloadSource)
            if (downloadSource == "im") {
                record.setMessageId(json.optString("store_msg_id"))
            }
        }
        if (conversationType.isNotEmpty()) {
            record.setConversationType(conversationType)
        }
        return record
    }

    private fun hasParentReference(path: String): Boolean {
        // Matches .. only as a whole segment: a\..\b is true, while ..foo is false.
        return path.split('/', '\\').any { it == ".." }
    }

    /**
     * Any JSONException stops filling, and the object built up to that point is returned without
     * error.
     */
    fun toJson(record: FileDownloadRecord): JSONObject {
        val json = JSONObject()
        try {
            json.put("record_id", record.getRecordId())
            json.put("fid", record.getMetaInfo().optString("fid"))
            json.put("source", record.getMetaInfo().optString("source"))
            json.put("file_name", record.getFileName())
            json.put("content_type", record.getContentType())
            json.put("md5", record.getMD5())
            json.put("parent_dir", record.getMetaInfo().optString("parent_dir"))
            val fileName = record.getFileName()
            // For m3u8 records, file_path points at the real on-disk name instead of the display
            // name.
            val finalName =
                if (record.getVideoFormat() == "m3u8") record.getFileNameInReal() else fileName
            json.put("file_path", File(record.getFilePath(), finalName).toString())
            json.put("total_size", record.getTotalSize())
            val createTime = record.getCreateTime()
            // Times of zero or less are omitted rather than written.
            if (createTime > 0) {
                json.put("create_time", createTime)
            }
            val finishTime = record.getFinishTime()
            if (finishTime > 0) {
                json.put("finish_time", finishTime)
            }
            json.put("thumbnail", record.getMetaInfo().optString("thumbnail"))
            json.put("downloaded_size", record.getDownloadedSize())
            json.put("acc_range", record.getMetaInfo().optString("acc_range"))
            json.put("is_livp", record.getMetaInfo().optBoolean("is_livp"))
            json.put("livp_offset", record.getMetaInfo().optInt("livp_offset"))
            json.put("sub_format_type", record.getMetaInfo().optInt("sub_format_type"))
            json.put("name_space", record.getMetaInfo().optString("name_space"))
            var fileInfo = record.getMetaInfo().optJSONObject("file_info")
            if (fileInfo == null) {
                fileInfo = JSONObject()
            }
            json.put("file_info", fileInfo)
            json.put("session_id", record.getSessionId())
            if (!TextUtils.isEmpty(record.getParentSessionId())) {
                json.put("p_session_id", record.getParentSessionId())
            }
            json.put("is_group", record.isFolder())
            // Child counts are written only for folders.
            if (record.isFolder()) {
                json.put("total_child_count", record.getTotalCount())
                json.put("complete_child_count", record.getFinishCount())
                json.put("failed_child_count", record.getFailedCount())
            }
            // Suspended records and failures with code -10004 are reported as paused, with a pause code
            var state = record.getState()
            var pauseCode = 0
            // A paused record reports code 1. A suspended one is reported as paused, with its code
            // taken from the session manager's current error type (1 gives 3, 2 gives 2, 3 gives
            // 4, anything else 0). That error type is one value for all records, not read per
            // record.
            if (state === State.Pause) {
                pauseCode = 1
            } else if (state === State.Suspend) {
                val errorType = DownloadSessionManager.getInstance().getErrorType()
                if (errorType == 1) {
                    pauseCode = 3
                } else if (errorType == 2) {
                    pauseCode = 2
                } else if (errorType == 3) {
                    pauseCode = 4
                }
                state = State.Pause
            }
            if (state === State.Fail && record.getFailCode() == -10004) {
                state = State.Pause
                pauseCode = 3
            }
            // Without a state, no state key is written.
            if (state != null) {
                json.put("state", state.code())
            }
            json.put("scan_state", record.getScanState().state)
            json.put("file_scan_count", record.getScanFilesCount())
            json.put("file_scan_enable", record.isFileScanEnable())
            json.put("pause_code", pauseCode)
            json.put("fail_code", record.getMetaInfo().optInt("fail_code"))
            json.put("show_toast", record.getShowToastFlag())
            json.put("resolution", record.getResolution())
            json.put("video_format", record.getVideoFormat())
            json.put("pwd_id", record.getSharePwdId())
            json.put("download_lib", record.getDlRefLib())
            json.put("download_url", record.getUrl())
            // Records retried after a no-permission download hash the file name plus the record
            // id, and others hash the record id alone, so the two kinds give different keys for
            // the same id.
            if (record.hasRetryByDlNoPermission()) {
                val fileName2 = record.getFileName()
                json.put("record_id_md5", Md5Utils.md5(fileName2 + record.getRecordId()))
            } else {
                json.put("record_id_md5", Md5Utils.md5(record.getRecordId()))
            }
            json.put("custom_cache_key", record.getCustomCacheKey())
            if (TextUtils.equals("m3u8", record.getVideoFormat())) {
                json.put("download_progress", record.getProgressByDownloader())
            }
            // Speed is included only when the store holds an entry for this session and record id
            // pair.
            val speedRecord = DownloadRecordStore.getSpeedRecord(
                record.getSessionId(),
                record.getRecordId()
            )
            if (speedRecord != null) {
                json.put("speed", speedRecord.getSpeed())
            }
            // guest is written only together with biz_extra.
            if (record.getBizExtra() != null) {
                json.put("biz_extra", record.getBizExtra())
                json.put("guest", record.isGuestDl())
            }
            json.put("video_width", record.getVideoWidth())
            json.put("video_height", record.getVideoHeight())
            json.put("video_rotate", record.getVideoRotate())
            json.put("is_enable_video_dl_playing", record.isEnableVideoDownloadingPlay())
            json.put("audio_note_type", record.getAudioNoteType())
            json.put("record_version", record.getRecordVersion())
            // The series fields and the video profile appear only when non-empty.
            if (record.getSeriesId().length > 0) {
                json.put("series_id", record.getSeriesId())
                json.put("is_virtual_folder", record.isVirtualFolder())
            }
            json.put("batch_id", record.getBatchId())
            if (record.getVideoProfile().length > 0) {
                json.put("video_profile", record.getVideoProfile())
            }
        } catch (e: JSONException) {
        }
        return json
    }
}

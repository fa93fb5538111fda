/*
 * Converts cloud drive file metadata JSON into FileDownloadRecord objects and turns records back
 * into JSON. buildRecord is the core: it assembles the target path, validates it against the
 * download directory, normalizes meta fields, picks the download library and fills the record.
 * createRecord and parseRecords both go through it. parseRecords also expands folders into child
 * records. recordToJson serializes a record, remapping suspended and some failed states into
 * paused states with a pause code. Small helpers map task types to state codes and decide whether
 * a record's name is hidden.
 */
package app.clouddownload2

import android.text.TextUtils
import com.uc.base.module.service.ServiceLocator
import com.uc.framework.fileupdown.download.DownloadLog
import com.uc.framework.fileupdown.download.FileDownloadRecord
import com.alrivik.feature.clouddrive.CloudDriveNames
import com.alrivik.feature.clouddrive.download.DownloadSessionCenter
import com.alrivik.feature.clouddrive.download.LocalImageSaver
import com.alrivik.feature.clouddrive.download.SpeedRecordStore
import hash.HashHelper
import cms.CmsConfig
import deviceconfig.ColorResources
import apollo.ApolloDownloadService
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.util.Locale

/**
 * Download record JSON conversion and builder utilities.
 * The caller provides the download directory path.
 */
object DownloadRecordUtils {

    // ── Record building ──

    @JvmStatic
    @Throws(JSONException::class)
    fun createRecord(json: JSONObject, downloadDirPath: String, downloadSource: String): FileDownloadRecord {
        // Token and conversation type are passed empty, so buildRecord never sets them on this
        // path.
        return buildRecord(json, downloadDirPath, "", downloadSource, "")
    }

    /**
     * Build a FileDownloadRecord from JSON metadata.
     * Handles all field mapping, path assembly, file extension parsing,
     * download library detection, and feature toggles.
     *
     * @param json file metadata
     * @param downloadDirPath local download directory path
     * @param token optional token, set only when not empty
     * @param downloadSource optional download source, set only when not empty
     * @param conversationType optional conversation type, set only when not empty
     */
    @JvmStatic
    @Throws(JSONException::class)
    fun buildRecord(
        json: JSONObject,
        downloadDirPath: String,
        token: String,
        downloadSource: String,
        conversationType: String
    ): FileDownloadRecord {
        // Assemble full download path
        val parent_dir = json.optString("parent_dir")
        // The input json is mutated: file_path, file_name and the LIVP/format fields are written
        // back into it before it becomes the record's meta info.
        val path = StringBuilder()
        path.append(downloadDirPath)
        if (!TextUtils.isEmpty(parent_dir)) {
            val separator = File.separator
            // A separator is added only when parent_dir lacks one. With /sdcard/dl, parent_dir a
            // gives /sdcard/dl/a, and /a also gives /sdcard/dl/a.
            if (!parent_dir.startsWith(separator)) {
                path.append(separator)
            }
            path.append(parent_dir)
        }
        json.put("file_path", path.toString())

        // Sanitize file name
        val is_group = json.optBoolean("is_group")
        // getString throws JSONException when file_name is missing, which aborts the whole build.
        var fileName = json.getString("file_name")
        if (!is_group) {
            fileName = CloudDriveNames.sanitizeFileName(fileName)
        }
        // An empty directory path is treated as the filesystem root. Both the folder path and the
        // final file path are normalized and must stay under the base. For example, parent_dir
        // ../x under /sdcard/dl normalizes to /sdcard/x, and the build throws.
        val baseDir = File(downloadDirPath.ifEmpty { File.separator }).absoluteFile.normalize()
        if (!isWithinDirectory(baseDir, File(path.toString()).absoluteFile.normalize())
            || !isWithinDirectory(baseDir, File(path.toString(), fileName).absoluteFile.normalize())
        ) {
            throw JSONException("file path outside download directory")
        }
        json.put("file_name", fileName)

        // LIVP and sub-format
        json.put("is_livp", json.optBoolean("is_livp"))
        // Missing values are written as explicit false or 0, so the meta info always carries these
        // keys.
        json.put("livp_offset", json.optInt("livp_offset"))
        json.put("sub_format_type", json.optInt("sub_format_type"))
        json.put("media_extra_type", json.optJSONArray("media_extra_type"))

        // file_info defaults to empty object when absent
        json.put("file_info", json.optJSONObject("file_info") ?: JSONObject())

        // record_id is taken out of the meta JSON; its removed value is applied below only if its
        // string form is non-empty.
        val recordId = json.remove("record_id")

        val record = FileDownloadRecord()

        // Download library selection
        if (CmsConfig.getBoolean("cloud_driver_apollo_dwn_enable", true)
            && ServiceLocator.getService(ApolloDownloadService::class.java).isSupport) {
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
        // This reads back the path assembled above, not the caller's original file_path.
        record.setFilePath(json.optString("file_path"))
        record.setFid(json.optString("fid"))
        record.setMetaInfo(json)
        record.setSeriesId(json.optString("series_id"))
        record.setSortName(json.optString("file_name_py"))

        // File extension
        var lastIndexof = fileName.lastIndexOf(".")
        if (lastIndexof != -1 && lastIndexof != fileName.length - 1) {
            lastIndexof++
            record.setFileNameSuffix(fileName.substring(lastIndexof).lowercase(Locale.ROOT))
        } else {
            record.setFileNameSuffix("")
        }

        record.setPFid(json.optString("pdir_fid"))
        // This depends on the library chosen above: only apollo records can enable
        // play-while-downloading, and only with the feature flag on.
        record.setEnableVideoDownloadingPlay(
            ColorResources.isFeatureEnabled("ro.global.feature.play_when_download_convert")
                && TextUtils.equals(
                    "apollo",
                    record.getDlRefLib())
        )

        if (token.isNotEmpty()) {
            record.setToken(token)
        }

        if (downloadSource.isNotEmpty()) {
            record.setDownloadSource(downloadSource)
            // IM: keep the stored message id
            if (downloadSource == "im") {
                record.setMessageId(json.optString("store_msg_id"))
            }
        }

        if (conversationType.isNotEmpty()) {
            record.setConversationType(conversationType)
        }

        return record
    }

    /**
     * This is a string-prefix test on paths that are already normalized. Equal paths pass. The
     * base gets a trailing separator unless it has one, so a root of / still works and /dl does
     * not admit /dl2.
     */
    private fun isWithinDirectory(base: File, target: File): Boolean {
        val basePath = base.path
        val targetPath = target.path
        if (targetPath == basePath) return true
        val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
        return targetPath.startsWith(prefix)
    }

    /**
     * Get state codes for a task type (0 downloading, 1 finished, 2 failed).
     */
    fun getStateCodes(type: Int): IntArray? {
        // Type 0 gathers every in-progress state, including paused and suspended ones. Any type
        // other than 0, 1 or 2 returns null.
        val stateCodes: IntArray
        when (type) {
            0 -> stateCodes = intArrayOf(
                FileDownloadRecord.State.Queueing.code(),
                FileDownloadRecord.State.Suspend.code(),
                FileDownloadRecord.State.Downloading.code(),
                FileDownloadRecord.State.Pause.code(),
                FileDownloadRecord.State.Transforming.code(),
                FileDownloadRecord.State.Converting.code()
            )

            1 -> stateCodes = intArrayOf(FileDownloadRecord.State.Downloaded.code())
            2 -> stateCodes = intArrayOf(FileDownloadRecord.State.Fail.code())
            else -> return null
        }
        return stateCodes
    }

    /**
     * Check whether the trimmed value is "2".
     */
    @JvmStatic
    fun isFolderType(type: String?): Boolean {
        // Surrounding whitespace is ignored, so " 2 " counts as a folder, while null, empty and
        // "02" do not.
        return type != null && !type.isEmpty() && "2" == type.trim()
    }

    /**
     * Parse a JSON list into FileDownloadRecords.
     * Folders get their items and folder_items as child records.
     */
    @JvmStatic
    @Throws(JSONException::class)
    fun parseRecords(jsonArray: JSONArray, downloadDirPath: String, showToast: Boolean, token: String, downloadSource: String, conversationType: String): MutableList<FileDownloadRecord> {
        val records: MutableList<FileDownloadRecord> = ArrayList()
        // One value is read once and set as the parent session id of every child record in this
        // batch.
        val currentSessionId = DownloadSessionCenter.getInstance().resolveBasePath("")

        val length = jsonArray.length()
        // A JSONException from any entry propagates, so the caller gets no partial list.
        for (i in 0 until length) {
            val oneObjInfo = jsonArray.getJSONObject(i)
            val record = buildRecord(
                oneObjInfo, downloadDirPath, token,
                downloadSource, conversationType
            )
            record.setShowToastFlag(showToast)
            if (oneObjInfo.optBoolean("is_group")) {
                record.setIsGroup()

                // Children keep JSON order: all items first, then all folder_items. The folder's
                // total count is the sum of both; for example, 3 items and 2 folder_items give 5.
                val childRecords: ArrayList<FileDownloadRecord> = ArrayList()

                // Plain items first, then sub-folders
                var childInfo = oneObjInfo.optJSONArray("items")
                if (childInfo != null) {
                    val childLength = childInfo.length()
                    for (j in 0 until childLength) {
                        val jsonObject = childInfo.getJSONObject(j)
                        val childRecord = buildRecord(
                            jsonObject, downloadDirPath, token,
                            downloadSource, conversationType
                        )
                        childRecord.setParentSessionId(currentSessionId)
                        childRecord.setShowToastFlag(showToast)
                        childRecord.setSessionType("folder")

                        childRecords.add(childRecord)
                    }
                }

                childInfo = oneObjInfo.optJSONArray("folder_items")
                if (childInfo != null) {
                    val childLength = childInfo.length()
                    for (j in 0 until childLength) {
                        val jsonObject = childInfo.getJSONObject(j)
                        // Sub-folder children get an empty token and take the parent record's
                        // download source instead of the argument. They are marked as groups,
                        // unlike plain items.
                        val childRecord = buildRecord(
                            jsonObject, downloadDirPath, "",
                            record.getDownloadSource()!!,
                            conversationType
                        )
                        childRecord.setParentSessionId(currentSessionId)
                        childRecord.setShowToastFlag(showToast)
                        childRecord.setSessionType("folder")
                        childRecord.setIsGroup()

                        childRecords.add(childRecord)
                    }
                }

                record.setChildRecords(childRecords)
                record.setTotalCount(childRecords.size)

                // The nested arrays are dropped from the folder's meta info once they have been
                // turned into child records, so they are not stored again with the folder.
                record.getMetaInfo().remove("items")
                record.getMetaInfo().remove("folder_items")
            }

            records.add(record)
        }

        return records
    }

    @JvmStatic
    fun isHiddenName(record: FileDownloadRecord?): Boolean {
        if (record == null) {
            return false
        }
        // A name is hidden when the record's notification flag says so or when its name_space is
        // the folder type "2"; null records are never hidden.
        return record.isNotificationHideFileName()
                || isFolderType(
            record.getMetaInfo().optString("name_space", "")
        )
    }

    /**
     * Serialize FileDownloadRecord to JSON.
     */
    fun recordToJson(record: FileDownloadRecord): JSONObject {
        val jsonObj = JSONObject()
        try {
            jsonObj.put("record_id", record.getRecordId())
            jsonObj.put("fid", record.getMetaInfo().optString("fid"))
            jsonObj.put("source", record.getMetaInfo().optString("source"))
            jsonObj.put("file_name", record.getFileName())
            jsonObj.put("content_type", record.getContentType())
            jsonObj.put("md5", record.getMD5())
            jsonObj.put("parent_dir", record.getMetaInfo().optString("parent_dir"))
            // For m3u8 videos the reported path uses the real on-disk file name, and local image
            // records use the image saver's path instead of the record's directory.
            val fileName = record.getFileName()
            val realFileName = if ("m3u8" == record.getVideoFormat()) {
                record.getFileNameInReal()
            } else {
                fileName
            }
            val filePath = if (LocalImageSaver.isLocalImageRecord(record)) {
                LocalImageSaver.getLocalImagePath(record)
            } else {
                File(record.getFilePath(), realFileName).toString()
            }
            jsonObj.put("file_path", filePath)
            jsonObj.put("total_size", record.getTotalSize())
            val createTime = record.getCreateTime()
            // Times that are 0 or negative are left out rather than written as 0.
            if (createTime > 0) {
                jsonObj.put("create_time", createTime)
            }

            val finishTime = record.getFinishTime()
            if (finishTime > 0) {
                jsonObj.put("finish_time", finishTime)
            }

            jsonObj.put("thumbnail", record.getMetaInfo().optString("thumbnail"))
            jsonObj.put("downloaded_size", record.getDownloadedSize())

            jsonObj.put("acc_range", record.getMetaInfo().optString("acc_range"))

            jsonObj.put("is_livp", record.getMetaInfo().optBoolean("is_livp"))

            jsonObj.put("livp_offset", record.getMetaInfo().optInt("livp_offset"))

            jsonObj.put("sub_format_type", record.getMetaInfo().optInt("sub_format_type"))
            jsonObj.put("media_extra_type", record.getMetaInfo().optJSONArray("media_extra_type"))

            jsonObj.put("name_space", record.getMetaInfo().optString("name_space"))
            jsonObj.put("file_info", record.getMetaInfo().optJSONObject("file_info") ?: JSONObject())
            jsonObj.put("session_id", record.getSessionId())
            if (!TextUtils.isEmpty(record.getParentSessionId())) {
                jsonObj.put("p_session_id", record.getParentSessionId())
            }
            jsonObj.put("is_group", record.isFolder())
            if (record.isFolder()) {
                jsonObj.put("total_child_count", record.getTotalCount())
                jsonObj.put("complete_child_count", record.getFinishCount())
                jsonObj.put("failed_child_count", record.getFailedCount())
            }
            // state and pause code
            var state = record.getState()
            var pauseCode = 0
            if (state == FileDownloadRecord.State.Pause) {
                pauseCode = 1
            } else if (state == FileDownloadRecord.State.Suspend) {
                when (DownloadSessionCenter.getInstance().getSuspendState()) {
                    1 -> {
                        state = FileDownloadRecord.State.Pause
                        pauseCode = 3
                    }

                    2 -> {
                        state = FileDownloadRecord.State.Pause
                        pauseCode = 2
                    }

                    3 -> {
                        state = FileDownloadRecord.State.Pause
                        pauseCode = 4
                    }

                    else -> {
                        state = FileDownloadRecord.State.Pause
                    }
                }
            }

            // A failure with code -10004 is also reported as Pause with pause_code 3. This check
            // runs after the suspend mapping, so it sees the state as already remapped.
            if (state == FileDownloadRecord.State.Fail && record.getFailCode() == -10004) {
                state = FileDownloadRecord.State.Pause
                pauseCode = 3
            }

            if (state != null) {
                jsonObj.put("state", state.code())
            }

            jsonObj.put("scan_state", record.getScanState().state)
            jsonObj.put("file_scan_count", record.getScanFilesCount())
            jsonObj.put("file_scan_enable", record.isFileScanEnable())
            jsonObj.put("pause_code", pauseCode)
            // fail_code comes from the meta info, not from the record's own fail code used above.
            jsonObj.put("fail_code", record.getMetaInfo().optInt("fail_code"))
            jsonObj.put("show_toast", record.getShowToastFlag())
            jsonObj.put("resolution", record.getResolution())
            jsonObj.put("video_format", record.getVideoFormat())
            jsonObj.put("pwd_id", record.getSharePwdId())

            jsonObj.put("download_lib", record.getDlRefLib())
            jsonObj.put("download_url", record.getUrl())
            // Records flagged by hasRetryByDlNoPermission hash the file name plus the record id;
            // all other records hash the record id alone.
            if (record.hasRetryByDlNoPermission()) {
                jsonObj.put(
                    "record_id_md5",
                    HashHelper.md5(record.getFileName() + record.getRecordId())
                )
            } else {
                jsonObj.put("record_id_md5", HashHelper.md5(record.getRecordId()))
            }
            jsonObj.put("custom_cache_key", record.getCustomCacheKey())
            if (TextUtils.equals("m3u8", record.getVideoFormat())) {
                jsonObj.put("download_progress", record.getProgressByDownloader())
            }

            // Speed is included only when the speed store holds an entry for this session and
            // record.
            val speedRecord = SpeedRecordStore.instance.getRecord(record.getSessionId(), record.getRecordId())
            if (speedRecord != null) {
                jsonObj.put("speed", speedRecord.speed)
            }
            if (record.getBizExtra() != null) {
                jsonObj.put("biz_extra", record.getBizExtra())
                jsonObj.put("guest", record.isGuestDl())
            }
            jsonObj.put("video_width", record.getVideoWidth())
            jsonObj.put("video_height", record.getVideoHeight())
            jsonObj.put("video_rotate", record.getVideoRotate())
            jsonObj.put("is_enable_video_dl_playing", record.isEnableVideoDownloadingPlay())
            jsonObj.put("audio_note_type", record.getAudioNoteType())
            jsonObj.put("record_version", record.getRecordVersion())
            if (record.getSeriesId().isNotEmpty()) {
                jsonObj.put("series_id", record.getSeriesId())
                jsonObj.put("is_virtual_folder", record.isVirtualFolder())
            }
            jsonObj.put("batch_id", record.getBatchId())
            val sourceName = record.getBatchName()?.takeIf { it.isNotEmpty() }
            if (sourceName != null) {
                jsonObj.put("batch_name", sourceName)
            }
            if (record.getVideoProfile().isNotEmpty()) {
                jsonObj.put("video_profile", record.getVideoProfile())
            }
        } catch (e: JSONException) {
            DownloadLog.createLogger("DownloadUtils").logErrorRecordMsg(record, "recordToJSON", e.toString())
        }
        return jsonObj
    }
}

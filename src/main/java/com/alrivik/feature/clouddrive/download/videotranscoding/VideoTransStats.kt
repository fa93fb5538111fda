/*
 * Builds a flat string map that describes one finished transcode check for a download record and
 * passes it to CloudDriveStats.reportEntryEvent under a fixed event name. The companion object is
 * the only entry point, so callers invoke VideoTransStats.report directly.
 */
package com.alrivik.feature.clouddrive.download.videotranscoding

import com.uc.framework.fileupdown.download.FileDownloadRecord
import com.alrivik.feature.clouddrive.CloudDriveStats
import com.alrivik.feature.clouddrive.CloudDriveStats.PerformanceStats
import com.alrivik.feature.clouddrive.CloudDriveStats.PerformanceStats.ResultCode
import java.util.HashMap
import fileutil.FileUtil

class VideoTransStats {

    companion object PerfStatsReporter {
        fun report(
            record: FileDownloadRecord,
            result: ResultCode,
            transcoded: Boolean
        ) {
            val params = HashMap<String, String>()
            val fileExt = FileUtil.getFileExtension(record.fileName)
            val fileSize = record.totalSize
            params["ev_ac"] = "transcode"
            params["record_id"] = record.recordId
            params["action"] = "end"
            params["download_lib"] = record.dlRefLib
            params["content_type"] = record.contentType
            params["file_ext"] = fileExt
            params["total_size"] = fileSize.toString()
            params["file_md5"] = record.getMD5()
            params["fid"] = record.fid
            params["file_source"] = record.fileSource
            params["transcoded_status"] = if (transcoded) "1" else "0"
            // A null resolution is sent as an empty string, so the map never holds a null value.
            params["resolution_before"] = record.originResolution ?: ""
            params["resolution_after"] = record.resolution ?: ""
            // Two inputs fold into three codes: FAIL always gives "0" whatever transcoded is;
            // otherwise transcoded true gives "2" and false gives "1". For example, SUCC with
            // transcoded=false reports "1".
            params["result_code"] = if (result == ResultCode.FAIL) {
                "0"
            } else if (transcoded) {
                "2"
            } else {
                "1"
            }
            params["video_format"] = record.videoFormat
            params["session_type"] =
                PerformanceStats.getDownloadSessionType(record)
            CloudDriveStats.reportEntryEvent("clouddrive_perf_counting", null, params)
        }
    }
}

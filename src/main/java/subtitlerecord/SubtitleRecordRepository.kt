package subtitlerecord

import app.clouddownload2.DownloadRecordUtils
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.player.subtitle.impl.local.OrderBy
import com.alrivik.feature.player.subtitle.impl.local.OrderByType
import com.bririlin.kmp.kmp_clouddrive.base.model.getSuffixSubtitle
import com.uc.framework.fileupdown.download.FileDownloadRecord
import file.download.repository.DownloadDatabaseHolder
import file.download.repository.FileDownloadRepository
import jsonutil.JsonUtils

/**
 * The downloaded subtitle files (download records whose suffix is a subtitle suffix) as pages for
 * the download page: each page starts after the record last_record_id names (from the first record
 * when it is null or no longer listed) and holds at most length records, each as the record's JSON
 * fields.
 */
object SubtitleRecordRepository {

    /** The subtitle files downloaded in the current cloud drive session. */
    fun getCloudRecords(
        lastRecordId: String?,
        length: Int,
        orderBy: OrderBy,
        orderByType: OrderByType
    ): List<Map<String, Any?>> = page(
        DownloadDatabaseHolder.main(),
        "session_id = ?",
        listOf(CloudDriveHelper.getSessionId().orEmpty()),
        lastRecordId, length, orderBy, orderByType
    )

    /** The subtitle files a folder download of the session holds; an empty pfid takes every folder. */
    fun getSubtitleRecordsWithParent(
        sessionId: String,
        pfid: String,
        lastRecordId: String?,
        length: Int,
        orderBy: OrderBy,
        orderByType: OrderByType
    ): List<Map<String, Any?>> = page(
        DownloadDatabaseHolder.child(),
        if (pfid.isEmpty()) "session_id = ?" else "session_id = ? AND record_pfid = ?",
        if (pfid.isEmpty()) listOf(sessionId) else listOf(sessionId, pfid),
        lastRecordId, length, orderBy, orderByType
    )

    /** The subtitle files downloaded on this device, whatever the session. */
    fun getLocalRecords(
        lastRecordId: String?,
        length: Int,
        orderBy: OrderBy,
        orderByType: OrderByType
    ): List<Map<String, Any?>> = page(
        DownloadDatabaseHolder.main(), "", emptyList(), lastRecordId, length, orderBy, orderByType
    )

    private fun page(
        repo: FileDownloadRepository,
        condition: String,
        conditionArgs: List<String>,
        lastRecordId: String?,
        length: Int,
        orderBy: OrderBy,
        orderByType: OrderByType
    ): List<Map<String, Any?>> {
        val suffixes = getSuffixSubtitle()
        val selection = StringBuilder()
        if (condition.isNotEmpty()) {
            selection.append(condition).append(" AND ")
        }
        selection.append("record_state = ? AND file_name_suffix IN (")
            .append(suffixes.joinToString(",") { "?" }).append(")")
        val args = ArrayList(conditionArgs)
        args.add(FileDownloadRecord.State.Downloaded.code().toString())
        args.addAll(suffixes)
        val column = when (orderByType) {
            OrderByType.MODIFIED_TIME -> "record_finish_time"
            OrderByType.FILE_NAME -> "sort_name"
            OrderByType.FILE_SIZE -> "file_size"
        }
        val direction = if (orderBy == OrderBy.ASC) " ASC" else " DESC"
        val records = repo.queryRecords(
            selection.toString(), args.toTypedArray(), "$column$direction, _id$direction", null
        ).orEmpty()
        val start = if (lastRecordId == null) 0 else records.indexOfFirst { it.getRecordId() == lastRecordId } + 1
        return records.drop(start).take(length.coerceAtLeast(0))
            .map { JsonUtils.toMap(DownloadRecordUtils.recordToJson(it)) }
    }
}

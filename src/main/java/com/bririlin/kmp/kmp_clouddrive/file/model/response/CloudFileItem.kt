package com.bririlin.kmp.kmp_clouddrive.file.model.response

import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import com.bririlin.kmp.kmp_clouddrive.video.model.response.SeriesInfo

/**
 * One timeline card of the recent-files card: a recent-file record ([model]) as the card widgets,
 * the adapter and the stats read it. [timestamp] is the server time of the answer the record came
 * with; a change of it alone only refreshes the relative time shown in the header.
 */
class CloudFileItem @JvmOverloads constructor(
    val model: RecentFilesModel,
    val timestamp: Long = model.serverTm,
) {

    val recordId: String get() = model.recordId

    /** Time of the record's latest event (ms). */
    val eventTime: Long get() = model.eventTime

    /** The time the header shows, relative to now. */
    val updateTime: Long get() = model.eventTime

    val source: String get() = model.source

    /** The files the record carries (at most the few the server lists). */
    val files: List<FileModel> get() = model.files

    val fileList: List<FileModel> get() = model.files

    /** The same list as [fileList], for callers that ask for it by call. */
    fun fileList(): List<FileModel> = model.files

    @JvmName("fileListOf")
    fun getFileList(): List<FileModel> = model.files

    /** How many files the record holds on the server, which may be more than [files]. */
    val totalCount: Int get() = model.totalFiles

    val fileCount: Int get() = model.totalFiles

    /** Header text naming where the files come from (e.g. "手机查看", or the server's title). */
    val sourceName: String get() = model.displayTitle

    /** The collection's title, shown under the category page's title. */
    val subTitle: String get() = model.collectionTitle

    val seriesInfo: SeriesInfo? get() = model.mergeSeriesInfo

    val isBackup: Boolean get() = model.isBackup

    /** The audio playlist the record belongs to, as plain strings; empty when none. */
    val playlistInfo: Map<String, String> get() = model.getAudioPlayMapAsStrings()

    /** Id of the record's audio playlist; empty when the record is no audio collection. */
    val playlistId: String
        get() {
            val info = playlistInfo
            return info["playlist_id"] ?: info["id"] ?: ""
        }

    /** The record as a JSON map, the form the recent-category page takes as "filesModel". */
    val filesModel: Map<String, Any> get() = model.toJsonMap()

    /** Stats params of the whole record. */
    fun statParams(): Map<String, String> = model.reportParams

    /** Stats params of one of the record's files; empty for an unknown fid. */
    fun statParamsFor(fid: String): Map<String, String> = model.getReportParamsForFile(fid)

    override fun equals(other: Any?): Boolean =
        other is CloudFileItem && other.model == model && other.timestamp == timestamp

    override fun hashCode(): Int = model.hashCode() * 31 + timestamp.hashCode()

    override fun toString(): String = "CloudFileItem(model=$model, timestamp=$timestamp)"

    companion object {
        /** Wraps a single file as a one-file record, e.g. to open it the way a record opens. */
        @JvmStatic
        fun convert(file: FileModel): CloudFileItem {
            val time = file.updatedAt ?: 0L
            return CloudFileItem(
                RecentFilesModel(
                    eventTime = time,
                    minTime = time,
                    totalFiles = 1,
                    files = listOf(file),
                )
            )
        }

        @JvmStatic
        fun map(file: FileModel): CloudFileItem = convert(file)

        @JvmStatic
        fun transform(file: FileModel): CloudFileItem = convert(file)
    }
}

/*
 * Holds one subtitle track as mutable state shared by the player and the subtitle panel. Type
 * codes drive the derived flags: subtitleType 3 with importFrom 0 is a cloud-drive external file,
 * and subtitleType 4 is AI. Imported files come in three ways: fromImportData builds a new entry,
 * cloudDriveCopyImportData refreshes an existing one, and buildFromImportData merges onto a
 * matching entry. All three force type 3, external and user-added.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

import com.bririlin.kmp.kmp_clouddrive.video.model.response.TalteTiaInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.AiSubtitleType
import media.RealtimeSubtitleConfig

/**
 * 一条字幕的信息。subtitleType：1 内嵌字幕，3 外挂字幕，4 AI 字幕，5 实时字幕。
 * index 为播放器里的字幕轨序号，-1 表示还没有分配；ready 表示已交给播放器加载；
 * startUseTime 为本段开始使用的时间（毫秒），未在使用时为 0。
 * 外挂字幕的 importFrom 取 [ImportSubtitleType.value]。
 */
data class SubtitleInfo(
    var fid: String? = null,
    var fileName: String = "",
    var filePath: String? = null,
    var size: Long = 0L,
    var downloadUrl: String? = null,
    var subtitleType: Int = 0,
    var md5: String? = null,
    var hasVideo: Boolean = false,
    var aiInfo: TalteTiaInfo? = null,
    var index: Int = -1,
    var isGraphic: Boolean = false,
    var extraInfo: ExternalSubtitleExtraInfo? = null,
    var isExternal: Boolean = false,
    var importFrom: Int = 0,
    var isRecommend: Boolean = false,
    var isUserAdd: Boolean = false,
    var isAutoResume: Boolean = false,
    var isAutoDownloadRecommend: Boolean = false,
    var isInheritanceMount: Boolean = false,
    var importBatchId: Long = 0L,
    var videoFid: String? = null,
    var title: String? = null,
    var language: String? = null,
    var label: String? = null,
    var inlineDisplayTitle: String? = null,
    var displayType: Int = 0,
    var loadStartTime: Long = 0L,
    var externalExtraInfo: ExternalSubtitleExtraInfo? = null,
    var realtimeConfig: RealtimeSubtitleConfig? = null,
    var ready: Boolean = false,
    var startUseTime: Long = 0L,
) {
    /**
     * These accessors mirror the is-prefixed fields under JVM names such as getGraphicFlag. The
     * rename is needed because the isGraphic field's setter is already called setGraphic.
     */
    var graphic: Boolean
        @JvmName("getGraphicFlag") get() = isGraphic
        @JvmName("setGraphicFlag") set(value) { isGraphic = value }

    var recommend: Boolean
        @JvmName("getRecommendFlag") get() = isRecommend
        @JvmName("setRecommendFlag") set(value) { isRecommend = value }

    var userAdd: Boolean
        @JvmName("getUserAddFlag") get() = isUserAdd
        @JvmName("setUserAddFlag") set(value) { isUserAdd = value }

    var autoResume: Boolean
        @JvmName("getAutoResumeFlag") get() = isAutoResume
        @JvmName("setAutoResumeFlag") set(value) { isAutoResume = value }

    /** AI 字幕的类型（原文/翻译），记在 aiInfo 上 */
    var aiSubTitleType: AiSubtitleType
        get() = aiInfo?.aiSubtitleType ?: AiSubtitleType.TYPE_UNKNOWN
        set(value) {
            // Writing creates and stores an empty TalteTiaInfo when aiInfo is null, so the type is
            // not lost. Reading with no aiInfo returns TYPE_UNKNOWN without creating one.
            val info = aiInfo ?: TalteTiaInfo().also { aiInfo = it }
            info.aiSubtitleType = value
        }

    /** 是否为从网盘导入的外挂字幕 */
    val isCloudDriveExternal: Boolean
        get() = subtitleType == 3 && importFrom == ImportSubtitleType.CloudDrive.value

    /** 是否为 AI 字幕 */
    val isAI: Boolean
        get() = subtitleType == 4

    /** 上报用的标题：优先标题，其次文件名 */
    val statTitle: String
        get() = title?.takeIf { it.isNotEmpty() } ?: fileName

    /** 以网盘导入的数据覆盖本条字幕（重新导入同一 fid 时沿用原条目） */
    fun cloudDriveCopyImportData(data: VideoImportSubtitleData): SubtitleInfo = copy(
        fid = data.fid,
        fileName = data.fileName,
        size = data.size,
        subtitleType = 3,
        isExternal = true,
        importFrom = ImportSubtitleType.CloudDrive.value,
        isUserAdd = true,
        importBatchId = data.importBatchId,
    )

    /**
     * A null import type defaults to CloudDrive here but to CloudDriveDownload in
     * buildFromImportData. Only buildFromImportData copies the file path and md5.
     */
    companion object {
        /** 由网盘导入的数据新建一条外挂字幕 */
        @JvmStatic
        fun fromImportData(data: VideoImportSubtitleData): SubtitleInfo = SubtitleInfo(
            fid = data.fid,
            fileName = data.fileName,
            size = data.size,
            subtitleType = 3,
            isExternal = true,
            importFrom = (data.type ?: ImportSubtitleType.CloudDrive).value,
            isUserAdd = true,
            importBatchId = data.importBatchId,
        )

        /**
         * 由本地导入的数据生成外挂字幕；已有同一文件（md5 或路径相同）的条目时在它上面更新，
         * 保留它的轨道序号等状态。
         */
        @JvmStatic
        fun buildFromImportData(existing: SubtitleInfo?, data: VideoImportSubtitleData): SubtitleInfo {
            // With no existing entry the merge starts from the defaults, so index stays -1. With
            // one, its index, ready flag, aiInfo and other unlisted fields carry over. An empty
            // data.fid keeps the old fid, so existing abc with an empty data.fid stays abc.
            val base = existing ?: SubtitleInfo()
            return base.copy(
                fid = data.fid.ifEmpty { base.fid },
                fileName = data.fileName,
                filePath = data.path,
                size = data.size,
                md5 = data.md5,
                subtitleType = 3,
                isExternal = true,
                importFrom = (data.type ?: ImportSubtitleType.CloudDriveDownload).value,
                isUserAdd = true,
                importBatchId = data.importBatchId,
            )
        }
    }
}

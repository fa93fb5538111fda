/*
 * Sealed hierarchy of last-used subtitle records, with one subclass per restore method. Each
 * subclass defaults subtitleType to its kind, and curSubtitleType reads it back.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model.subtitle

import kotlinx.serialization.Serializable

/**
 * 一个视频上次使用的字幕记录，用于下次播放时自动恢复。
 * curSubtitleType：1 内嵌字幕，3 外挂字幕（网盘或本地文件），4 AI 字幕。
 */
@Serializable
sealed class SubtitleHistoryRecord {
    abstract val subtitleType: Int

    /**
     * This is a getter only, with no backing field, so kotlinx serialization neither writes nor
     * reads it.
     */
    val curSubtitleType: Int get() = subtitleType
}

/** 内嵌字幕：按字幕轨序号恢复 */
@Serializable
data class InlineSubtitleRecord(
    val title: String = "",
    override val subtitleType: Int = 1,
    val index: Int? = null,
) : SubtitleHistoryRecord() {
    /**
     * Holds the same value as index; null means no track was recorded.
     */
    val subtitleIndex: Int? get() = index
}

/** 网盘外挂字幕：按字幕文件 fid 恢复 */
@Serializable
data class ExternalSubtitleRecord(
    val title: String = "",
    override val subtitleType: Int = 3,
    val fid: String = "",
    val md5: String = "",
) : SubtitleHistoryRecord() {
    /**
     * An empty fid, which is the default, becomes null here.
     */
    val subtitleFid: String? get() = fid.ifEmpty { null }
    /**
     * Returns title, which cannot be null.
     */
    val fileName: String? get() = title
}

/** 本地外挂字幕：按文件路径恢复，importFrom 为导入来源 */
@Serializable
data class LocalExternalSubtitleRecord(
    val title: String = "",
    override val subtitleType: Int = 3,
    val filePath: String? = null,
    val importFrom: Int = 0,
    val md5: String = "",
    val fileName: String = title,
) : SubtitleHistoryRecord() {
    /**
     * Returns importFrom. The fileName above defaults to title when the record is built.
     */
    val importType: Int get() = importFrom
}

/** AI 字幕：按生成任务恢复 */
@Serializable
data class AISubtitleRecord(
    val title: String = "",
    override val subtitleType: Int = 4,
    val taskId: String? = null,
    val sourceLanguage: String? = null,
    val translateLanguage: String? = null,
    val bilingual: Int = 0,
) : SubtitleHistoryRecord()

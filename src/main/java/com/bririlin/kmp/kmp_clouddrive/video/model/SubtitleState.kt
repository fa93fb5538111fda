/*
 * Holds the subtitle state of video playback in one data class: the shown, previous and
 * still-loading subtitle, the subtitle list, panel, setting and AI-subtitle sub-states, the
 * loading flags for local, server and external subtitles, and the per-kind usage-time counters.
 * Most fields are val and are replaced through copy(). Several are var and can be changed in
 * place, and hasAutoResumeSubtitle is @Volatile, so a write to it is seen by other threads. The
 * secondary constructor takes the first 27 parameters in order, passes false for
 * isExternalImporting, and leaves every later field at its default.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.TalteTiaCheckData
import com.bririlin.kmp.kmp_clouddrive.video.model.subtitle.SubtitleHistoryRecord
import com.bririlin.kmp.kmp_clouddrive.video.realtime_subtitle.model.RealtimeSubtitleState

/**
 * equals, hashCode and copy() cover only the primary-constructor parameters, so
 * selectedSubtitleInfo never takes part in equality. The var fields and
 * aiSubtitleSourceLangUseTimeMap do take part. Changing one in place therefore changes the result
 * of equals and hashCode for a state that was already compared or stored. copy() is shallow, so a
 * copy and its source share the same map. For selectedSubtitleInfo, with pendingSubtitleInfo A and
 * curSubtitleInfo B the result is A. Once pending is cleared the result is B, and with both null
 * it is null. The deprecated fields carry annotations that point to panelState or aiSubtitleState.
 */
data class SubtitleState(
    // 字幕列表数据
    @Deprecated("待字幕kmp全量后废弃，该状态已移入panelState")
    val subtitleInfoList: List<SubtitleInfo> = emptyList(),
    var curSubtitleInfo: SubtitleInfo? = null,
    var lastSubtitleInfo: SubtitleInfo? = null,
    var pendingSubtitleInfo: SubtitleInfo? = null,
    var subtitlePanelStatus: Int = 1,
    var subtitleCheckAIData: TalteTiaCheckData? = null,
    @Deprecated("待字幕kmp全量后废弃，该状态已移入AISubtitleState")
    var transferTaskId: String? = null,
    @Deprecated("待字幕kmp全量后废弃，该状态已移入AISubtitleState")
    var translateTaskId: String? = null,
    @Deprecated("待字幕kmp全量后废弃，该状态已移入AISubtitleState")
    var aiBilingual: Int = 0, // 是否生成双语字幕
    @Deprecated("待字幕kmp全量后废弃，该状态已移入AISubtitleState")
    val aiSourceLanguage: String? = null, // AI识别语言
    @Deprecated("待字幕kmp全量后废弃，该状态已移入AISubtitleState")
    val aiTranslateLanguage: String? = null, // AI翻译语言
    @Deprecated("待字幕kmp全量后废弃，该状态已移入panelState")
    var aiTransferStatus: Int = 0,
    @Volatile
    var hasAutoResumeSubtitle: Boolean = false,
    var subtitleUseTime: Long = 0L,
    var aiSubtitleUseTime: Long = 0L,
    var aiSubtitleSourceLangUseTimeMap: MutableMap<String, Long> = mutableMapOf(),
    @Deprecated("待字幕kmp全量后废弃,Use {@link #subtitleHistoryRecord} subtitleHistoryRecord instead")
    val subtitleHistoryData: SubtitleHistoryData? = null,
    val subtitleHistoryRecord: SubtitleHistoryRecord? = null,
    // 外部导入字幕加载更多
    val hasMoreExternal: Boolean = false,
    val loadMoreExternalSuccess: Boolean? = null,
    val subtitleText: String? = null,
    // 字幕设置模式
    val settingMode: Boolean = false,
    // 字幕入口文本
    val entryText: String? = null,
    // 字幕入口进度
    var entryProgress: Int? = null,
    val panelState: SubtitlePanelState = SubtitlePanelState.default(),
    val aiSubtitleState: AISubtitleState = AISubtitleState.default(),
    // 字幕设置面板状态
    val settingPanelState: SubtitleSettingInfo = SubtitleSettingInfo.createDefault(),
    // 是否正在导入外部字幕
    val isExternalImporting: Boolean = false,
    // 标记是否已成功加载本地字幕
    val isLocalSubtitleLoaded: Boolean = false,
    // 是否已加载服务端字幕
    val isServerSubtitleLoaded: Boolean = false,
    val isSubtitleInheritanceChecked: Boolean = false,
    // 实时字幕状态
    val realtimeSubtitleState: RealtimeSubtitleState = RealtimeSubtitleState(),
    // 外挂字幕（含导入记录）是否已加载完成
    val isLoadExternalSubtitleFinished: Boolean = false,
    // 网盘外挂字幕是否已初始化完成
    val finishedInitCloudDriveSub: Boolean = false,
    // 字幕列表排序后是否需要重置展示
    val shouldReset: Boolean = false,
    // 字幕开关位（见 subtitle4.FeatureFlags.subtitleFlags）
    val subtitleFlags: Int = 0,
    // 当前字幕的展示标签
    val subtitleLabel: String = "",
    // 内嵌、外挂、实时字幕各自的使用时长（毫秒）
    var inlineSubtitleUseTime: Long = 0L,
    var externalSubtitleUseTime: Long = 0L,
    var realtimeSubtitleUseTime: Long = 0L,
    // AI 字幕展示、识别、翻译过的语言
    val aiSubtitleUseStat: AiSubtitleUseStat = AiSubtitleUseStat()
) {
    /** The subtitle the user picked: the one still loading, else the one showing. */
    val selectedSubtitleInfo: SubtitleInfo?
        get() = pendingSubtitleInfo ?: curSubtitleInfo

    // 兼容不带加载标记参数的构造方式
    constructor(
        subtitleInfoList: List<SubtitleInfo> = emptyList(),
        curSubtitleInfo: SubtitleInfo? = null,
        lastSubtitleInfo: SubtitleInfo? = null,
        pendingSubtitleInfo: SubtitleInfo? = null,
        subtitlePanelStatus: Int = 1,
        subtitleCheckAIData: TalteTiaCheckData? = null,
        transferTaskId: String? = null,
        translateTaskId: String? = null,
        aiBilingual: Int = 0,
        aiSourceLanguage: String? = null,
        aiTranslateLanguage: String? = null,
        aiTransferStatus: Int = 0,
        hasAutoResumeSubtitle: Boolean = false,
        subtitleUseTime: Long = 0L,
        aiSubtitleUseTime: Long = 0L,
        aiSubtitleSourceLangUseTimeMap: MutableMap<String, Long> = mutableMapOf(),
        subtitleHistoryData: SubtitleHistoryData? = null,
        subtitleHistoryRecord: SubtitleHistoryRecord? = null,
        hasMoreExternal: Boolean = false,
        loadMoreExternalSuccess: Boolean? = null,
        subtitleText: String? = null,
        settingMode: Boolean = false,
        entryText: String? = null,
        entryProgress: Int? = null,
        panelState: SubtitlePanelState = SubtitlePanelState.default(),
        aiSubtitleState: AISubtitleState = AISubtitleState.default(),
        settingPanelState: SubtitleSettingInfo = SubtitleSettingInfo.createDefault()
    ) : this(
        subtitleInfoList,
        curSubtitleInfo,
        lastSubtitleInfo,
        pendingSubtitleInfo,
        subtitlePanelStatus,
        subtitleCheckAIData,
        transferTaskId,
        translateTaskId,
        aiBilingual,
        aiSourceLanguage,
        aiTranslateLanguage,
        aiTransferStatus,
        hasAutoResumeSubtitle,
        subtitleUseTime,
        aiSubtitleUseTime,
        aiSubtitleSourceLangUseTimeMap,
        subtitleHistoryData,
        subtitleHistoryRecord,
        hasMoreExternal,
        loadMoreExternalSuccess,
        subtitleText,
        settingMode,
        entryText,
        entryProgress,
        panelState,
        aiSubtitleState,
        settingPanelState,
        false
    )
}

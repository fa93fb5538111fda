/*
 * Holds the state of one cloud-drive video player item as a data class: its constructor properties
 * cover playback progress, resolution choice, errors, polling, trial features and UI flags, and
 * computed getters derive values from them. Most derivations start from playInfo.videoList and
 * currentResolution. curVideoInfo picks the active VideoInfo; playUrl, getAudioUrl, curDuration
 * and isLocalVideo build on it, and speedUpStatus builds on isLocalVideo. parentFid and
 * resolutionSpKey read fileModel and parse cloudSceneData JSON on every access. equals and a group
 * of getter functions first hand the call to InstrumentAPI through a companion field shared by all
 * instances, and otherwise return the plain property.
 */
package com.bririlin.kmp.kmp_clouddrive.video

import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import app.audio.trial.AudioEffectTrialState
import app.audio.trial.ResolutionTrialState
import app.ai.highlight.AIHighlightState
import app.clouddrive.player.PlayerOverlayState
import panel.PlayerPanelState
import media.RealtimeSubtitleResumeState
import com.bririlin.kmp.kmp_clouddrive.video.model.AudioState
import com.bririlin.kmp.kmp_clouddrive.video.model.CacheSegInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.LockStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.PendingSmoothSwitch
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.PlaySpeedGestureUiState
import com.bririlin.kmp.kmp_clouddrive.video.model.PlaySpeed
import com.bririlin.kmp.kmp_clouddrive.video.model.PlaySpeedInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayerTransformInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.ProjectionInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.ReloadVideoScene
import com.bririlin.kmp.kmp_clouddrive.video.model.ResizeMode
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import com.bririlin.kmp.kmp_clouddrive.video.model.ResolutionApplyFrom
import com.bririlin.kmp.kmp_clouddrive.video.model.SmartQualityState
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleState
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoAnchorPlayData
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoPreviewSaveData
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoScaleMode
import com.bririlin.kmp.kmp_clouddrive.video.model.guest.GuestExtraInfo
import com.bririlin.kmp.kmp_clouddrive.video.stat.VideoPollingType
import kotlinx.coroutines.Job
import kotlinx.serialization.json.JsonObject
import com.bririlin.kmp.kmp_clouddrive.video.model.AudioEffect
import com.bririlin.kmp.kmp_clouddrive.video.model.defaultPlayerTransformInfo
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.bririlin.kmp.kmp_clouddrive.video.model.SceneData
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoInfo
import app.ai.highlight.HighlightChapter
import app.ai.highlight.HighlightContentState
import com.bririlin.kmp.kmp_clouddrive.video.model.SpeedUpStatus
import hg.JsonProvider

/**
 * copy() is shallow, so a copy shares the same downloadResolutionList object with its source, and
 * mutating that list in place is seen by both and changes equals for both. The var properties
 * currentResolution, defaultResolution and pendingSmoothResolution can be reassigned on one
 * instance without touching its copies, but doing so changes curVideoInfo and equals for that
 * instance. Defaults are evaluated at each construction, so omitting defaultResolution calls
 * ResolutionHelper.getDefaultResolutionName(false, null) every time.
 */
data class CloudPlayerItemState(
    val playerId: Int? = null,
    val videoId: String? = null,
    val clickVideoTimeMs: Long = 0,
    val playFrom: Int = 0,

    val originalSaveEntry: String? = null,

    val playInfo: PlayInfo? = null,
    var currentResolution: Resolution? = null,
    private val videoDuration: Int = 0,
    private var defaultResolution: Resolution = Resolution(ResolutionHelper.getDefaultResolutionName(false, null)), //初始播放使用到的清晰度
    val lastApplyAIOriginResolution: Resolution? = null, // AI原画对齐时的原画资源
    var pendingSmoothResolution: PendingSmoothSwitch? = null, //丝滑切换中间态;
    val pendingSwitchSourceResolution: Resolution? = null, //切流旧清晰度
    val resolutionFrom: ResolutionApplyFrom = ResolutionApplyFrom.Default, // 清晰度来源
    val reloadVideoScene: ReloadVideoScene = ReloadVideoScene.Default, // reload 场景

    val fileModel: FileModel? = null,

    // 播放进度信息
    val curPosition: Int = 0,
    val beforeDragPosition: Int = 0,
    val loadingStatus: Boolean = false,
    val bufferPercent: Int = 0,
    val seeking: Boolean = false,

    // 播放状态
    val playStatus: PlayStatus = PlayStatus.INIT,

    // ui状态
    val lockStatus: LockStatus = LockStatus.UNLOCK,
    val isFullScreenTipsShowing: Boolean = false,
    val audioState: AudioState = AudioState(),
    val subtitleState: SubtitleState = SubtitleState(),
    val cacheSegInfoList: List<CacheSegInfo> = mutableListOf(),
    val isCacheCompleted: Boolean = false,
    val kernelHdrRendered: Boolean = false,
    val speedUpState: SpeedUpState = SpeedUpState(),
    val projection: ProjectionInfo = ProjectionInfo(0, 0, 0, 0F),
    val playSpeedInfo: PlaySpeedInfo = PlaySpeedInfo(PlaySpeed.SPEED_100),
    val playSpeedGestureUi: PlaySpeedGestureUiState = PlaySpeedGestureUiState(),
    val lightPercent: Float = 0f,
    val volumePercent: Float = 0f,
    val playerTransformInfo: PlayerTransformInfo = PlayerTransformInfo(
        mTransX = 0, mTransY = 0, mScale = 1,
        mRotate = 0, screenRadio = 0
    ),
    val hasTransform: Boolean = false,
    val resizeMode: ResizeMode = ResizeMode.INIT,
    val videoScaleMode: VideoScaleMode = VideoScaleMode.INIT,
    val aiFullScreenOn: Boolean = false,
    val aiFullscreenDetectedResult: AiFullscreenDetectedResult? = null,
    // 设置播放视频参数信息
    val resume: Boolean = false,
    val isPrepared: Boolean = false,
    val anchorPlayData: VideoAnchorPlayData? = null,
    // AI全屏相关参数
    val aiFullscreenScaleRatio: Float = 0f,
    val needRotateForAIFullscreen: Boolean = false, // 是否需要旋转播放器
    // 自定义信息
    val cloudSceneData: String? = null,

    val continuousErrorCount: Int = 0,

    val isSvipDefaultResolutionPlayHintShown: Boolean = false,
    val alwaysShowManipulator: Boolean = false,
    val showManipulator: Boolean = false,
    val showAutoNextVideoTips: Boolean = false,
    val onGuideShow: Boolean = false,
    val hasJumpVideoTail: Boolean = false,
    val videoError: Boolean = false,
    val videoErrorType: Int = 0,
    val videoErrorCode: Int = 0,
    val videoErrorMsg: String = "",
    val videoPollingGetTqGap: Int? = null,
    val videoSupportM3u8Qv: Boolean? = null,

    // 轮询转码进度
    val transcodingPollingStartTimeMs: Long = 0L,
    val transcodingPollingDurationMs: Long = 0L,
    val transcodingPollingCount: Int = 0,

    val statExtra: Map<String, String> = emptyMap(),
    val preloadInfo: Map<String, String> = emptyMap(),
    val maxPos: Int = 0, // 最大纯播放时长
    val previewDuration: Int = -1, // 未转存时可试看的时长（秒），-1 为不限

    // 片头片尾信息
    val videoPreviewData: JsonObject? = null, // 由点播下发的自动片头片尾相关数据(包含片头片尾实际时间信息)
    val videoPreviewSaveData: VideoPreviewSaveData? = null, // 存储的用户手动设置的片头片尾时长

    // 下载清晰度列表
    val downloadResolutionList: MutableList<Resolution> = mutableListOf(),

    // 用户暂停
    val userPause: Boolean = false,

    val needMergeResolution: Boolean = false,
    val correctLocalResolution: Boolean = false,
    val isFirstVideo: Boolean = false,
    val colourWeakness: String = "",
    val isFirstPlay: Boolean = false,
    val showStartDolbyVisionTipsCount: Int = 0,
    val showNotWifiTipsCount: Int = 0,
    // 本会话内 DV/Dobly 兼容指引 Toast 是否已弹过
    val hasShownDolbyCompatGuideToast: Boolean = false,

    val resolutionPollingJob: Job? = null,
    val resolutionPollingTargetName: String? = null,
    val resolutionPollingType: VideoPollingType? = null,

    val guestExtraInfo: GuestExtraInfo? = null,
    val isAnimatingToSeries: Boolean = false, // 正在动画切回系列视图
    val saveAsState: SaveAsState = SaveAsState(),

    val pendingState: PendingState2 = PendingState2(),

    val isCrossTabAutoNextTips: Boolean = false,

    val autoNextVideoTipsText: String = "",
    // 已触发自动下一条
    val autoNextTriggered: Boolean = false,
    // 播放入口来源（bFrom）
    val bFrom: Int = 0,
    // 是否为当前选中的条目
    val isSelected: Boolean = false,
    // 是否已播放结束
    val isPlayEnded: Boolean = false,
    // 是否展示播放方式提示
    val showPlayWayTip: Boolean = false,
    // 是否需要刷新播放地址
    val isRefreshPlayUrl: Boolean = false,

    // Smart Quality
    val smartQualityState: SmartQualityState = SmartQualityState(),
    // 实时字幕：恢复续播态
    val realtimeSubtitleResumeState: RealtimeSubtitleResumeState = RealtimeSubtitleResumeState(),
    // 高码试用：画质提升试用态
    val resolutionTrialState: ResolutionTrialState = ResolutionTrialState(),

    val playerPanelState: PlayerPanelState = PlayerPanelState.Default,
    val itemOverlayState: PlayerOverlayState = PlayerOverlayState(),

    val aiHighlightState: AIHighlightState = AIHighlightState(),

    // 记录实际播放到的位置
    val actualPlayPosition: Int = 0,

    // 当前播放器应用的起播时间
    val appliedPlayPosition: Int = 0,
    // 音效试听状态
    val audioEffectTrialState: AudioEffectTrialState = AudioEffectTrialState(),
    val isPlayerGuideShowing: Boolean = false,
    val id: Int? = null,
    val name: String? = null,
    val size: Long = 0L,
    val code: Int = 100001,

    val url: String? = null,

    // 当前分辨率索引
    val resolutionIndex: Int = -1,

    // 待加载的分辨率
    val targetResolution: Resolution = Resolution("unknown"),

    val lastResolution: Resolution? = null,

    val pendingSmoothSwitch: PendingSmoothSwitch? = null,

    val applyingResolution: Resolution? = null,

    val applyFrom: ResolutionApplyFrom = ResolutionApplyFrom.Default,
    val reloadScene: ReloadVideoScene = ReloadVideoScene.DEFAULT,

    val retryCount: Int = 0,
    val bufferCount: Int = 0,
    val preload: Boolean = false,
    val seekCount: Int = 0,
    val isMuted: Boolean = false,
    val isLocked: Boolean = false,
    val subtitleList: List<Any?> = emptyList(),
    // 播放器状态
    val isHidden: Boolean = false,                  // 播放器是否隐藏
    val isFrozen: Boolean = false,                  // 播放器画面是否冻结
    val bufferStats: PlaybackBufferStats = PlaybackBufferStats(),
    val projectionInfo: ProjectionInfo = ProjectionInfo(),
    val playSpeedGestureState: PlaySpeedGestureUiState = PlaySpeedGestureUiState(),
    val transformX: Float = -1f,
    val transformY: Float = -1f,
    val playerTransform: PlayerTransformInfo = defaultPlayerTransformInfo,
    val isFlipped: Boolean = false,              // 视图尺寸
    val scaleMode: VideoScaleMode = VideoScaleMode.FIT,
    val keepAspect: Boolean = false,                // 锁定比例

    // AI全屏检测
    val aiFullscreenResult: AiFullscreenDetectedResult? = null,

    // 是否检测到需要全屏
    val isFullscreenDetected: Boolean = false,

    // 是否正在播放倍速
    val isSpeedUp: Boolean = false,

    // 播放速度
    val playbackSpeed: Float = 1f,

    // ==================== 字幕/配音 ====================
    val isSubtitleEnabled: Boolean = false,
    val subtitleLanguage: String? = null,

    // 字幕当前选中的索引
    val subtitleTrack: Int = 0,

    // 是否配音
    val isDubbing: Boolean = false,

    // 是否循环播放
    val isLoopPlaying: Boolean = false,

    // 是否自动播放下一集
    val isAutoNext: Boolean = true,

    // ==================== 播放状态 ====================
    // 是否暂停
    val isPaused: Boolean = false,

    // 是否正在缓冲
    val isBuffering: Boolean = false,

    // 是否正在seek
    val isSeeking: Boolean = false,

    // 是否正在加载
    val isLoading: Boolean = false,

    // ==================== 基本信息 ====================
    // 当前播放质量等级
    val qualityLevel: Int = -1,

    // 播放错误重试次数
    val errorRetry: Int = 0,

    // 标题
    val title: String = "",


    val anchorId: Int? = null,
    val flag: Boolean? = null,

    val startPosition: Long = 0L,
    val endPosition: Long = 0L,

    // 缓存计数
    val cacheCount: Int = 0,



    // 额外数据（键值对）
    val extras: Map<String, Any?> = LinkedHashMap(),
    val headers: Map<String, Any?> = LinkedHashMap(),
    // 当前选中下标，-1无效
    val selectedIndex: Int = -1,

    // 自定义额外参数（JSON）
    val jsonExtra: JsonObject? = null,

    // 预览保存的数据
    val previewSaveData: VideoPreviewSaveData? = null,

    // 字幕列表
    val subtitles: List<Any?> = emptyList(),

    // 视频收藏
    val isCollected: Boolean = false,

    // 支持能力标记
    val isSupportSeek: Boolean = true,
    val isSupportCast: Boolean = false,
    val isSupportPip: Boolean = false,

    val sourceMode: String = "original",

    // 状态
    val isShowControls: Boolean = true,
    val volume: Int = 0,
    val brightness: Int = 0,
    val isRecording: Boolean = false,

    val providerHolder: Job? = null,

    val providerName: String? = null,

    // 轮询类型
    val pollingType: VideoPollingType? = null,

    // 游客状态
    val guestInfo: GuestExtraInfo? = null,
    val isGuest: Boolean = false,

    // 悬浮开关
    val floatWindowSwitch: FloatWindowSwitch = FloatWindowSwitch(),

    val isPendingChecked: Boolean = false,
    val pendingTag: String = "",

    // 实时字幕续播状态
    val realtimeSubtitleResume: RealtimeSubtitleResumeState = RealtimeSubtitleResumeState(),

    // 画质试用状态
    val resolutionTrial: ResolutionTrialState = ResolutionTrialState(),

    val panelState: PlayerPanelState = PlayerPanelState.Default,

    val overlayState: PlayerOverlayState = PlayerOverlayState(),

    val highlightState: AIHighlightState = AIHighlightState(),

    val highlightIndex: Int = -1,  // 播放第几个

    val trialCount: Int = 0,

    val audioTrial: AudioEffectTrialState = AudioEffectTrialState(),

    val isTrialActive: Boolean = false
) {

    // Backs isUsingDolbyVisionResolution: the mutable currentResolution wins, otherwise the
    // private defaultResolution fixed at construction; unlike curVideoInfo, it never looks at
    // playInfo.
    private fun getCurrentResolutionWithDefault(): Resolution {
        return currentResolution ?: defaultResolution
    }

    //是否可以轮询get asset接口,如果已有可播放地址,则不轮询
    fun canPollingGetTranscodeStatus(): Boolean {
        // True when playInfo or its videoList is null, or when no entry has a non-empty videoInfo
        // url; a single entry with a url, for example one playable resolution out of four, makes
        // it false.
        return !(playInfo?.videoList?.any { it.videoInfo?.url.orEmpty().isNotEmpty() } ?: false)
    }

    // Compares property by property in declaration order from playerId through
    // isPlayerGuideShowing and returns false at the first difference; properties declared after
    // isPlayerGuideShowing take no part, so two states that differ only in, say, title or isMuted
    // compare equal.
    override fun equals(other: Any?): Boolean {
        // The companion field is read once into a local so the support check and the dispatch
        // below use the same value even if the field is reassigned in between.
        val surgeon = `$surgeonFlag`
        // When InstrumentAPI reports support for this key, the dispatched result replaces the
        // whole comparison; the !! assumes the field is non-null whenever support is reported.
        if (InstrumentAPI.support(surgeon, "229")) {
            return surgeon!!.`surgeon$dispatch`("229", arrayOf<Any?>(this, other)) as Boolean
        }
        // Identity short-circuit, skipping the long property chain for the same instance.
        if (this === other) return true
        // Also rejects null, and smart-casts other so its properties, private ones included, can
        // be read below.
        if (other !is CloudPlayerItemState) return false

        if (playerId != other.playerId) return false
        if (videoId != other.videoId) return false
        if (clickVideoTimeMs != other.clickVideoTimeMs) return false
        if (playFrom != other.playFrom) return false
        if (originalSaveEntry != other.originalSaveEntry) return false
        if (playInfo != other.playInfo) return false
        if (currentResolution != other.currentResolution) return false
        // videoDuration and defaultResolution are private, yet readable on other because access is
        // checked per class, not per instance.
        if (videoDuration != other.videoDuration) return false
        if (defaultResolution != other.defaultResolution) return false
        if (lastApplyAIOriginResolution != other.lastApplyAIOriginResolution) return false
        if (pendingSmoothResolution != other.pendingSmoothResolution) return false
        if (pendingSwitchSourceResolution != other.pendingSwitchSourceResolution) return false
        if (resolutionFrom != other.resolutionFrom) return false
        if (reloadVideoScene != other.reloadVideoScene) return false
        if (fileModel != other.fileModel) return false
        if (curPosition != other.curPosition) return false
        if (beforeDragPosition != other.beforeDragPosition) return false
        if (loadingStatus != other.loadingStatus) return false
        if (bufferPercent != other.bufferPercent) return false
        if (seeking != other.seeking) return false
        if (playStatus != other.playStatus) return false
        if (lockStatus != other.lockStatus) return false
        if (isFullScreenTipsShowing != other.isFullScreenTipsShowing) return false
        if (audioState != other.audioState) return false
        if (subtitleState != other.subtitleState) return false
        // List equality is element by element in order, so the same segments in a different order
        // compare unequal.
        if (cacheSegInfoList != other.cacheSegInfoList) return false
        if (isCacheCompleted != other.isCacheCompleted) return false
        if (kernelHdrRendered != other.kernelHdrRendered) return false
        if (speedUpState != other.speedUpState) return false
        if (projection != other.projection) return false
        if (playSpeedInfo != other.playSpeedInfo) return false
        if (playSpeedGestureUi != other.playSpeedGestureUi) return false
        // Floats are compared with compareTo rather than !=, so two NaN values count as equal and
        // 0.0 differs from -0.0.
        if (lightPercent.compareTo(other.lightPercent) != 0) return false
        if (volumePercent.compareTo(other.volumePercent) != 0) return false
        if (playerTransformInfo != other.playerTransformInfo) return false
        if (hasTransform != other.hasTransform) return false
        if (resizeMode != other.resizeMode) return false
        if (videoScaleMode != other.videoScaleMode) return false
        if (aiFullScreenOn != other.aiFullScreenOn) return false
        if (aiFullscreenDetectedResult != other.aiFullscreenDetectedResult) return false
        if (resume != other.resume) return false
        if (isPrepared != other.isPrepared) return false
        if (anchorPlayData != other.anchorPlayData) return false
        // Same float comparison as for lightPercent and volumePercent.
        if (aiFullscreenScaleRatio.compareTo(other.aiFullscreenScaleRatio) != 0) return false
        if (needRotateForAIFullscreen != other.needRotateForAIFullscreen) return false
        if (cloudSceneData != other.cloudSceneData) return false
        if (continuousErrorCount != other.continuousErrorCount) return false
        if (isSvipDefaultResolutionPlayHintShown != other.isSvipDefaultResolutionPlayHintShown) return false
        if (alwaysShowManipulator != other.alwaysShowManipulator) return false
        if (showManipulator != other.showManipulator) return false
        if (showAutoNextVideoTips != other.showAutoNextVideoTips) return false
        if (onGuideShow != other.onGuideShow) return false
        if (hasJumpVideoTail != other.hasJumpVideoTail) return false
        if (videoError != other.videoError) return false
        if (videoErrorType != other.videoErrorType) return false
        if (videoErrorCode != other.videoErrorCode) return false
        if (videoErrorMsg != other.videoErrorMsg) return false
        if (videoPollingGetTqGap != other.videoPollingGetTqGap) return false
        if (videoSupportM3u8Qv != other.videoSupportM3u8Qv) return false
        if (transcodingPollingStartTimeMs != other.transcodingPollingStartTimeMs) return false
        if (transcodingPollingDurationMs != other.transcodingPollingDurationMs) return false
        if (transcodingPollingCount != other.transcodingPollingCount) return false
        // Map equality goes by entries, so key order in statExtra and preloadInfo does not matter.
        if (statExtra != other.statExtra) return false
        if (preloadInfo != other.preloadInfo) return false
        if (maxPos != other.maxPos) return false
        if (previewDuration != other.previewDuration) return false
        if (videoPreviewData != other.videoPreviewData) return false
        if (videoPreviewSaveData != other.videoPreviewSaveData) return false
        if (downloadResolutionList != other.downloadResolutionList) return false
        if (userPause != other.userPause) return false
        if (needMergeResolution != other.needMergeResolution) return false
        if (correctLocalResolution != other.correctLocalResolution) return false
        if (isFirstVideo != other.isFirstVideo) return false
        if (colourWeakness != other.colourWeakness) return false
        if (isFirstPlay != other.isFirstPlay) return false
        if (showStartDolbyVisionTipsCount != other.showStartDolbyVisionTipsCount) return false
        if (showNotWifiTipsCount != other.showNotWifiTipsCount) return false
        if (hasShownDolbyCompatGuideToast != other.hasShownDolbyCompatGuideToast) return false
        if (resolutionPollingJob != other.resolutionPollingJob) return false
        if (resolutionPollingTargetName != other.resolutionPollingTargetName) return false
        if (resolutionPollingType != other.resolutionPollingType) return false
        if (guestExtraInfo != other.guestExtraInfo) return false
        if (isAnimatingToSeries != other.isAnimatingToSeries) return false
        if (saveAsState != other.saveAsState) return false
        if (pendingState != other.pendingState) return false
        if (isCrossTabAutoNextTips != other.isCrossTabAutoNextTips) return false
        if (autoNextVideoTipsText != other.autoNextVideoTipsText) return false
        if (autoNextTriggered != other.autoNextTriggered) return false
        if (bFrom != other.bFrom) return false
        if (isSelected != other.isSelected) return false
        if (isPlayEnded != other.isPlayEnded) return false
        if (showPlayWayTip != other.showPlayWayTip) return false
        if (isRefreshPlayUrl != other.isRefreshPlayUrl) return false
        if (smartQualityState != other.smartQualityState) return false
        if (realtimeSubtitleResumeState != other.realtimeSubtitleResumeState) return false
        if (resolutionTrialState != other.resolutionTrialState) return false
        if (playerPanelState != other.playerPanelState) return false
        if (itemOverlayState != other.itemOverlayState) return false
        if (aiHighlightState != other.aiHighlightState) return false
        if (actualPlayPosition != other.actualPlayPosition) return false
        if (appliedPlayPosition != other.appliedPlayPosition) return false
        if (audioEffectTrialState != other.audioEffectTrialState) return false
        if (isPlayerGuideShowing != other.isPlayerGuideShowing) return false

        // Reached only when every compared property matched.
        return true
    }

    // Changes the JVM name because the constructor property audioState already produces a JVM
    // getter getAudioState() with the same signature; without it the class would not compile.
    @JvmName("getAudioStateHooked")
    fun getAudioState(): AudioState {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "26")) {
            return surgeon!!.`surgeon$dispatch`("26", arrayOf<Any?>(this)) as AudioState
        }
        return audioState
    }

    // Not a property getter, so no JVM name change is needed; the hook key is checked before the
    // Dolby branch runs.
    fun getAudioUrl(): String? {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "105")) {
            return surgeon!!.`surgeon$dispatch`("105", arrayOf<Any?>(this)) as String?
        }
        // 杜比音频可用时优先使用其地址，否则取当前视频信息中的音频地址
        return if (audioState.dolbyAudio?.audioInfo != null) {
            // The !! rely on the non-null check just above on the same chain; the url itself may
            // still be null, and it is returned as is without falling back to curVideoInfo.
            audioState.dolbyAudio!!.audioInfo!!.url
        } else {
            // Null when curVideoInfo resolves to nothing, for example when both currentResolution
            // and playInfo are null.
            curVideoInfo?.audioUrl
        }
    }

    fun getAllResolutionName(): String {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "113")) {
            return surgeon!!.`surgeon$dispatch`("113", arrayOf<Any?>(this)) as String
        }
        // Joins names in videoList order with commas and no spaces; a null name becomes an empty
        // entry, so names 1080p and null give "1080p,", and a null playInfo gives an empty string.
        return resolutionListName.joinToString(",")
    }

    fun getAllSupportName(): String {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "121")) {
            return surgeon!!.`surgeon$dispatch`("121", arrayOf<Any?>(this)) as String
        }
        // Same joining as getAllResolutionName but over supportsFormat, so entries line up index
        // by index with the resolution names.
        return supportNameList.joinToString(",")
    }

    // The constructor property aiFullScreenOn already yields getAiFullScreenOn() on the JVM, hence
    // the different JVM name; Kotlin callers can still reach both the property and this function.
    @JvmName("getAiFullScreenOnHooked")
    fun getAiFullScreenOn(): Boolean {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "41")) {
            return surgeon!!.`surgeon$dispatch`("41", arrayOf<Any?>(this)) as Boolean
        }
        return aiFullScreenOn
    }

    // Same dispatch-then-property pattern under its own key, renamed on the JVM for the same clash
    // with the generated getter.
    @JvmName("getAiFullscreenDetectedResultHooked")
    fun getAiFullscreenDetectedResult(): AiFullscreenDetectedResult? {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "42")) {
            return surgeon!!.`surgeon$dispatch`("42", arrayOf<Any?>(this)) as AiFullscreenDetectedResult?
        }
        return aiFullscreenDetectedResult
    }

    // Same pattern; returns the stored anchor data, null when none was set.
    @JvmName("getAnchorPlayDataHooked")
    fun getAnchorPlayData(): VideoAnchorPlayData? {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "45")) {
            return surgeon!!.`surgeon$dispatch`("45", arrayOf<Any?>(this)) as VideoAnchorPlayData?
        }
        return anchorPlayData
    }

    // Same pattern; the dispatched value is cast to Float, so the hook must return a Float.
    @JvmName("getAiFullscreenScaleRatioHooked")
    fun getAiFullscreenScaleRatio(): Float {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "46")) {
            return surgeon!!.`surgeon$dispatch`("46", arrayOf<Any?>(this)) as Float
        }
        return aiFullscreenScaleRatio
    }

    // Same pattern for alwaysShowManipulator, independent of showManipulator.
    @JvmName("getAlwaysShowManipulatorHooked")
    fun getAlwaysShowManipulator(): Boolean {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "51")) {
            return surgeon!!.`surgeon$dispatch`("51", arrayOf<Any?>(this)) as Boolean
        }
        return alwaysShowManipulator
    }

    // Same pattern; the default text is an empty string, not null.
    @JvmName("getAutoNextVideoTipsTextHooked")
    fun getAutoNextVideoTipsText(): String {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "88")) {
            return surgeon!!.`surgeon$dispatch`("88", arrayOf<Any?>(this)) as String
        }
        return autoNextVideoTipsText
    }

    // AI 高亮时刻状态
    @JvmName("getAiHighlightStateHooked")
    fun getAiHighlightState(): AIHighlightState {
        // Same pattern; getCurrentPlayingHighlightChapter reads aiHighlightState directly and does
        // not go through this getter.
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "94")) {
            return surgeon!!.`surgeon$dispatch`("94", arrayOf<Any?>(this)) as AIHighlightState
        }
        return aiHighlightState
    }

    // 实际播放位置
    @JvmName("getActualPlayPositionHooked")
    fun getActualPlayPosition(): Int {
        // Same pattern; getEffectivePlayPosition also reads the property directly.
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "95")) {
            return surgeon!!.`surgeon$dispatch`("95", arrayOf<Any?>(this)) as Int
        }
        return actualPlayPosition
    }

    // 播放器已应用播放位置
    @JvmName("getAppliedPlayPositionHooked")
    fun getAppliedPlayPosition(): Int {
        // Same pattern; this is the position getCurrentPlayingHighlightChapter matches chapters
        // against.
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "96")) {
            return surgeon!!.`surgeon$dispatch`("96", arrayOf<Any?>(this)) as Int
        }
        return appliedPlayPosition
    }

    // 音效试用资格
    @JvmName("getAudioEffectTrialStateHooked")
    fun getAudioEffectTrialState(): AudioEffectTrialState {
        // Same pattern for the audio effect trial state.
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "97")) {
            return surgeon!!.`surgeon$dispatch`("97", arrayOf<Any?>(this)) as AudioEffectTrialState
        }
        return audioEffectTrialState
    }

    // One field for the whole class rather than per instance; every hooked method passes its
    // current value, possibly null, to InstrumentAPI.support.
    companion object {
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }

    // 没有当前清晰度时，先回退到默认清晰度，再回退到第一个非 ai、非杜比兼容的清晰度
    val curVideoInfo: VideoInfo?
        get() {
            // currentResolution is a var, so it is copied into a local before the null check to
            // allow the smart cast.
            val current = currentResolution
            if (current != null) {
                return current.videoInfo
            }
            val defaultList: List<Resolution>? = playInfo?.videoList
            // This local defaultResolution shadows the private property of the same name; the
            // lookup uses playInfo.defaultResolutionName instead. Example: for videoList ai, 720p,
            // 1080p with default name 1080p it yields 1080p; with no match it skips the name ai
            // and Dolby Vision compat entries and yields 720p.
            val defaultResolution = defaultList?.firstOrNull { it.name == playInfo?.defaultResolutionName }
                ?: playInfo?.videoList?.firstOrNull { it.name != "ai" && !it.isDolbyVisionCompat() }
            // Null when playInfo is null, the list is empty, or every entry is named ai or is
            // Dolby Vision compat.
            return defaultResolution?.videoInfo
        }
    // videoDuration wins only when above 1, so 0 and 1 fall through. Example: videoDuration 0 with
    // a duration of 95 gives 95000; videoDuration 120000 is returned unchanged; with neither
    // present the result is 0.
    val curDuration: Int
        get() = videoDuration.takeIf { it > 1 } ?: (curVideoInfo?.duration?.times(
            1000
        ) ?: 0)
    // Empty string, not null, when fileModel or its fid is missing.
    val fid: String
        get() = fileModel?.fid ?: ""
    // Counts any Dolby Vision entry, compat entries included.
    val hasDolbyVisionResolution: Boolean
        get() = playInfo?.videoList?.any { it.isDolbyVision() } ?: false
    // Narrower than hasDolbyVisionResolution: a list whose only Dolby Vision entry is compat gives
    // false here and true there.
    val hasDolbyVisionNativeRenderResolution: Boolean
        get() = playInfo?.videoList?.any { it.isDolbyVision() && !it.isDolbyVisionCompat() }
            ?: false

    // 优先取文件的父目录 fid，否则从场景数据中解析
    val parentFid: String
        get() {
            val sceneData = cloudSceneData
            val model = fileModel
            // An empty or null pFid falls through to the scene data rather than returning.
            if (model != null) {
                val pFid = model.pFid
                if (!pFid.isNullOrEmpty()) {
                    return pFid
                }
            }
            if (!sceneData.isNullOrEmpty()) {
                // Parsed on every access; malformed JSON makes decodeFromString throw, and the
                // exception leaves this getter and resolutionSpKey unhandled.
                val data = JsonProvider.json().decodeFromString(SceneData.serializer(), sceneData)
                val scenePdirFid = data.scenePdirFid
                if (!scenePdirFid.isNullOrEmpty()) {
                    return scenePdirFid
                }
            }
            // Empty when neither source names a folder; resolutionSpKey then becomes empty too
            // unless a seriesId exists.
            return ""
        }
    // Null whenever curVideoInfo is null or carries no url; isLocalVideo treats both as remote.
    val playUrl: String?
        get() = curVideoInfo?.url

    /** 当前应该执行 seek 的有效位置，优先取 actualPlayPosition，否则回退 curPosition */
    fun getEffectivePlayPosition(): Int = if (actualPlayPosition >= 0) actualPlayPosition else curPosition

    /**
     * 当前播放高亮章：使用 `appliedPlayPosition.toLong()` 而非 `actualPlayPosition.toLong()`，
     * 章节区间为 [startMs, endMs)。
     */
    fun getCurrentPlayingHighlightChapter(): HighlightChapter? {
        // Null unless the highlight content is in the ReadyContent state; an empty chapter list
        // also gives null.
        val readyDetail = (aiHighlightState.contentState as? HighlightContentState.ReadyContent)?.detail ?: return null
        // Uses the position applied to the player, not actualPlayPosition. Example: with chapters
        // 0–30000 and 30000–60000, position 30000 matches the second chapter, because each end
        // bound is exclusive, and a position past the last end gives null.
        val appliedMs = appliedPlayPosition.toLong()
        // firstOrNull means overlapping chapters resolve to the earliest one in list order.
        return readyDetail.chapters.firstOrNull { ch ->
            ch.startMs <= appliedMs && appliedMs < ch.endMs
        }
    }

    // Keyed by series when the scene data names one, otherwise by the parent folder.
    val resolutionSpKey :String
        get() {
            // Parses cloudSceneData again here, and parentFid may parse it once more; inside the
            // block the local named cloudSceneData shadows the property.
            if(!cloudSceneData.isNullOrEmpty())
            {
                val cloudSceneData = JsonProvider.json().decodeFromString(SceneData.serializer(), cloudSceneData)
                if(!cloudSceneData.seriesId.isNullOrEmpty())
                {
                    // Example: seriesId s7 with parentFid f3 gives "s7_f3"; with an empty
                    // parentFid the key is "s7_".
                    return "${cloudSceneData.seriesId}_${parentFid}"
                }
            }
            // Without scene data or with an empty seriesId the key is the bare parentFid, possibly
            // an empty string.
            return parentFid
        }
    val showDownloadSpeed: Int
        get() {
            // While loadingStatus is true the load speed is shown; otherwise the download speed,
            // both taken from speedUpState.
            return if (loadingStatus) speedUpState.loadSpeed else speedUpState.downloadSpeed
        }

    // First resolution that is neither AI-enhanced nor Dolby Vision.
    val rawResolution: Resolution?
        get() {
            // Excludes every Dolby Vision entry, compat included, and tests isAI(), whereas
            // curVideoInfo's fallback compares the name with ai and excludes only compat entries.
            return playInfo?.videoList?.firstOrNull { !it.isAI() && !it.isDolbyVision() }
        }


    val speedUpStatus: SpeedUpStatus
        get() {
            // The order decides the result: a local file reports LOCAL even when isCacheCompleted
            // is true, and VIP status is queried on each access, only for remote videos that are
            // not fully cached.
            return when {
                isLocalVideo() -> SpeedUpStatus.LOCAL
                isCacheCompleted -> SpeedUpStatus.CACHE_COMPLETED
                VideoServiceDelegate.instance.isVip() -> SpeedUpStatus.SVIP_SPEED_ING
                else -> SpeedUpStatus.EXP_ING
            }
        }

    val uniqueId: String
        get() {
            val fileUniqueId: String = fileModel?.uniqueId ?: ""
            val recordId= playInfo?.getRecordId()
            // Example: file id u1 with record id r9 gives "u1-r9"; a missing record id gives "u1";
            // a missing fileModel gives an empty string even when a record id exists.
            if (recordId.isNullOrEmpty() || fileUniqueId.isEmpty()) {
                return fileUniqueId
            }
            return "${fileUniqueId}-${recordId}"
        }

    val supportNameList: List<String>
        get() {
            // One entry per videoList entry, with null formats as empty strings, so indices match
            // resolutionListName.
            return playInfo?.videoList?.map { it.supportsFormat.orEmpty() } ?: emptyList()
        }

    val resolutionListName: List<String>
        get() {
            // Null names become empty strings rather than being dropped, which keeps the list the
            // same length as videoList.
            return playInfo?.videoList?.map {
                it.name.orEmpty()
            } ?: emptyList()
        }



    // The constructor property isGuest already produces a JVM getter isGuest(), hence the
    // different JVM name; this function reads guestExtraInfo, not that property, so isGuest and
    // isGuest() can disagree.
    @JvmName("isGuestHooked")
    fun isGuest(): Boolean {
        // guestExtraInfo is a val, so it smart-casts after the null check; any saveAsStatus other
        // than 0 counts as not a guest.
        return guestExtraInfo != null && guestExtraInfo.saveAsStatus == 0
    }

    fun isPlayDL(): Boolean {
        // Decided by playFrom alone; no other property is consulted.
        return playFrom == 103011
    }

    fun isDolbyAudioUrl():Boolean{
        // With no Dolby audioInfo the left side is null, and the result is true when curVideoInfo
        // also has no audio url, since null equals null.
        return audioState.dolbyAudio?.audioInfo?.url == this.getAudioUrl()
    }

    /**
     * 播放地址非空且不是 http/https/blob 地址时视为本地视频
     */
    fun isLocalVideo(): Boolean {
        // Lowercased first, so an upper-case HTTPS scheme still counts as remote. A null or empty
        // url is not local; anything else without the four prefixes, such as a plain path or a
        // content: or file: url, is local.
        val url = playUrl?.lowercase() ?: ""
        return url.isNotEmpty() && !url.startsWith("http://") && !url.startsWith("https://")
                && !url.startsWith("blob:") && !url.startsWith("remote:blob")
    }

    /** [isLocalVideo] again, under the property name some callers read. */
    val isLocalVideo: Boolean
        // A Boolean property named isLocalVideo would get the JVM getter isLocalVideo(), clashing
        // with the function above, so the getter is renamed.
        @JvmName("isLocalVideoProperty") get() = isLocalVideo()

    /**
     * 当前使用的是杜比视界分辨率(客户端原生渲染)
     */
    fun isUsingDolbyVisionResolution(): Boolean {
        // The fallback here is the private defaultResolution property, not the playInfo default
        // used by curVideoInfo.
        return getCurrentResolutionWithDefault().isDolbyVisionNativeRenderEnable
    }


    // Reads playSpeedInfo, not the separate playbackSpeed property, so the two can differ.
    val playSpeed: Float
        get() = playSpeedInfo.value

    fun showErrorLottieView(): Boolean {
        // Only when videoError is set; the two codes that videoErrorText maps to the same
        // transcoding message select the lottie view.
        if (videoError) {
            return (videoErrorCode == 21002) ||
                    videoErrorCode == CustomVideoErrorCode.VIDEO_NO_DEFAULT_URL_PLAY.code
        }
        return false
    }

    fun showErrorText(): Boolean {
        // Does not check videoError; for code 21002 the text is shown only for the two listed
        // playFrom values, and every other code returns true.
        if (videoErrorCode == 21002) {
            return playFrom == 103004 || playFrom == 103003
        }
        return true
    }

    fun showRetryBtn(): Boolean {
        if (videoError) {
            // Retry is offered for any code outside this list, including 0 and codes that
            // videoErrorText does not name.
            return videoErrorCode != 21001 && videoErrorCode != 21002 && videoErrorCode != 21003
                    && videoErrorCode != 21004 && videoErrorCode != 21005 && videoErrorCode != 22001 &&
                    videoErrorCode != CustomVideoErrorCode.VIDEO_NO_DEFAULT_URL_PLAY.code
        }
        return false
    }

    // Maps the stored error code to a user-facing message, falling back to the raw error message
    fun videoErrorText(): String {
        // Keyed only by videoErrorCode, so it returns a message even while videoError is false.
        return when (videoErrorCode) {
            // The custom VIDEO_NO_DEFAULT_URL_PLAY code shares the message used for 21002.
            CustomVideoErrorCode.VIDEO_NO_DEFAULT_URL_PLAY.code,
            21002 -> "视频转码中"

            21003,
            21005 -> {
                "非视频文件，无法播放"
            }

            21001 -> "文件不存在，无法播放"

            21004 -> "文件损坏，无法播放"
            22001 -> "文件违规，无法播放"
            else -> {
                // Unlisted codes show videoErrorMsg, or the generic retry-later message when that
                // string is empty.
                if (videoErrorMsg.isEmpty()) "当前视频播放异常，请稍后重试" else videoErrorMsg
            }
        }
    }

}

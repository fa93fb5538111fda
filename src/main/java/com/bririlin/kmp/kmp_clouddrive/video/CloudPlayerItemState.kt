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

/**
 * Every constructor property takes part in equals, hashCode, toString and copy. That includes the
 * private videoDuration and defaultResolution, the Job and the mutable vars. Assigning
 * currentResolution or pendingSmoothResolution in place therefore changes equality and hash
 * without producing a new instance. copy() copies references only, so a copy shares the same
 * downloadResolutionList and cacheSegInfoList objects; mutating one copy's list is seen through
 * every copy made from it. The same sharing applies to resolutionPollingJob, so a copy that keeps
 * it refers to the same running job.
 */
data class CloudPlayerItemState(
    val playerId: Int? = null,
    val videoId: String? = null,
    val clickVideoTimeMs: Long = 0,
    val playFrom: Int = VideoOutParams.DEFAULT_PLAY_FROM,

    val originalSaveEntry: String? = null,

    val playInfo: PlayInfo? = null,
    var currentResolution: Resolution? = null,
    private val videoDuration: Int = 0,
    private var defaultResolution: Resolution = Resolution.getDefaultResolution(), //初始播放使用到的清晰度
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
    val projection: ProjectionInfo = ProjectionInfo(IProjectionManager.DEFAULT_PROJECTION_MODE, 0, 0, 0F),
    val playSpeedInfo: PlaySpeedInfo = PlaySpeedInfo(VideoPlaySpeedParams.PLAY_SPEED_100),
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

    // Smart Quality
    val smartQualityState: SmartQualityState = SmartQualityState(),
    // 实时字幕：恢复续播态
    val realtimeSubtitleResumeState: RealtimeSubtitleResumeState = RealtimeSubtitleResumeState(),
    // 高码试用：画质提升试用态
    val resolutionTrialState: ResolutionTrialState = ResolutionTrialState(),

    val playerPanelState: PlayerPanelState = PlayerPanelState(),
    val itemOverlayState: PlayerOverlayState = PlayerOverlayState(),

    val aiHighlightState: AIHighlightState = AIHighlightState(),

    // 记录实际播放到的位置
    val actualPlayPosition: Int = 0,

    // 当前播放器应用的起播时间
    val appliedPlayPosition: Int = 0,
    // 音效试听状态
    val audioEffectTrialState: AudioEffectTrialState = AudioEffectTrialState(),
    val isPlayerGuideShowing: Boolean = false,
) {

    // A null currentResolution falls back to defaultResolution, so callers always get a non-null
    // Resolution even before any resolution has been applied.
    private fun getCurrentResolutionWithDefault(): Resolution {
        return currentResolution ?: defaultResolution
    }

    //是否可以轮询get asset接口,如果已有可播放地址,则不轮询
    fun canPollingGetTranscodeStatus(): Boolean {
        // Returns true unless some entry in videoList already has a non-empty url. A null
        // playInfo, a null or empty videoList, or entries whose url is null or "" all count as
        // having no playable address, so polling is allowed. For example, two entries with urls
        // null and "" give true, while one entry with a real url gives false.
        return !(playInfo?.videoList?.any { it.videoInfo?.url.orEmpty().isNotEmpty() } ?: false)
    }
}

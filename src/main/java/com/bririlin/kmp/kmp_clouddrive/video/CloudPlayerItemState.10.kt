package com.bririlin.kmp.kmp_clouddrive.video

import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import com.bririlin.kmp.kmp_clouddrive.video.model.AudioEffect
import com.bririlin.kmp.kmp_clouddrive.video.model.AudioState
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
import com.bririlin.kmp.kmp_clouddrive.video.model.defaultPlayerTransformInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.guest.GuestExtraInfo
import com.bririlin.kmp.kmp_clouddrive.video.stat.VideoPollingType
import app.ai.highlight.AIHighlightState
import kotlinx.coroutines.l1_2
import kotlinx.serialization.json.JsonObject
import app.clouddrive.player.PlayerOverlayState
import panel.PlayerPanelState
import media.RealtimeSubtitleResumeState
import app.audio.trial.AudioEffectTrialState
import app.audio.trial.ResolutionTrialState

data class CloudPlayerItemState(
    val id: Int? = null,
    val name: String? = null,
    val size: Long = 0L,
    val code: Int = 100001,

    val url: String? = null,

    // 播放信息
    val playInfo: PlayInfo? = null,

    // 当前分辨率
    val currentResolution: Resolution? = null,

    // 当前分辨率索引
    val resolutionIndex: Int = -1,

    // 待加载的分辨率
    val targetResolution: Resolution = Resolution("unknown"),

    val lastResolution: Resolution? = null,

    val pendingSmoothSwitch: PendingSmoothSwitch? = null,

    val applyingResolution: Resolution? = null,

    val applyFrom: ResolutionApplyFrom = ResolutionApplyFrom.DEFAULT,
    val reloadScene: ReloadVideoScene = ReloadVideoScene.DEFAULT,

    val fileModel: FileModel? = null,

    val retryCount: Int = 0,
    val bufferCount: Int = 0,
    val preload: Boolean = false,
    val seekCount: Int = 0,
    val isMuted: Boolean = false,

    val playStatus: PlayStatus = PlayStatus.INIT,
    val lockStatus: LockStatus = LockStatus.UNLOCK,
    val isLocked: Boolean = false,
    val audioState: AudioState = AudioState(AudioEffect.INTELLIGENT_NONE),
    val subtitleState: SubtitleState = SubtitleState(),
    val subtitleList: List<Any?> = emptyList(),
    // 播放器状态
    val isHidden: Boolean = false,                  // 播放器是否隐藏
    val isFrozen: Boolean = false,                  // 播放器画面是否冻结
    val bufferStats: PlaybackBufferStats = PlaybackBufferStats(),
    val projectionInfo: ProjectionInfo = ProjectionInfo(),

    val playSpeedInfo: PlaySpeedInfo = PlaySpeedInfo(),
    val playSpeedGestureState: PlaySpeedGestureUiState = PlaySpeedGestureUiState(),
    val transformX: Float = -1f,
    val transformY: Float = -1f,
    val playerTransform: PlayerTransformInfo = defaultPlayerTransformInfo,
    val isFlipped: Boolean = false,
    val resizeMode: ResizeMode = ResizeMode.R_100,              // 视图尺寸
    val scaleMode: VideoScaleMode = VideoScaleMode.FIT,
    val keepAspect: Boolean = false,                // 锁定比例

    // AI全屏检测
    val aiFullscreenResult: AiFullscreenDetectedResult? = null,

    // 是否检测到需要全屏
    val isFullscreenDetected: Boolean = false,

    // 是否正在播放倍速
    val isSpeedUp: Boolean = false,

    val anchorPlayData: VideoAnchorPlayData? = null,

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

    val providerHolder: l1_2? = null,

    val providerName: String? = null,

    // 轮询类型
    val pollingType: VideoPollingType? = null,

    // 游客状态
    val guestInfo: GuestExtraInfo? = null,
    val isGuest: Boolean = false,

    // 悬浮开关
    val floatWindowSwitch: FloatWindowSwitch = FloatWindowSwitch(),

    // 加载态
    val pendingState: PendingState = PendingState(),

    val isPendingChecked: Boolean = false,
    val pendingTag: String = "",

    // 智能画质状态
    val smartQualityState: SmartQualityState = SmartQualityState(),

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

    val isTrialActive: Boolean = false,

) {
}

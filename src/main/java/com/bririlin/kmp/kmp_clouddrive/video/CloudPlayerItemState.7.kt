package com.bririlin.kmp.kmp_clouddrive.video

import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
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
import app.audio.trial.AudioEffectTrialState
import app.audio.trial.ResolutionTrialState
import app.ai.highlight.AIHighlightState
import app.clouddrive.player.PlayerOverlayState
import panel.PlayerPanelState
import media.RealtimeSubtitleResumeState
import kotlinx.coroutines.Job
import kotlinx.serialization.json.JsonObject

/**
 * 云盘播放器单个播放条目的状态数据类
 *
 * 封装了播放器运行时的状态信息，包括视频信息、播放控制、字幕、投屏、AI画质、缓存、统计等字段。
 */
data class CloudPlayerItemState(
    /** 播放器实例唯一ID */
    val playerId: Int? = null,
    /** 视频唯一标识 */
    val videoId: String? = null,
    /** 视频最近一次点击播放的时间（毫秒时间戳） */
    val clickVideoTimeMs: Long = 0,
    /** 播放来源 */
    val playFrom: Int = 0,
    /** 原始保存入口 */
    val originalSaveEntry: String? = null,
    /** 播放信息 */
    val playInfo: PlayInfo? = null,
    /** 当前播放的分辨率 */
    var currentResolution: Resolution? = null,
    /** 视频总时长 */
    val videoDuration: Int = 0,
    /** 默认分辨率 */
    var defaultResolution: Resolution = getDefaultResolution(),
    /** 上次应用 AI 画质时的原始分辨率 */
    val lastApplyAIOriginResolution: Resolution? = null,
    /** 待平滑切换的分辨率记录 */
    var pendingSmoothResolution: PendingSmoothSwitch? = null,
    /** 待切换时的源分辨率 */
    val pendingSwitchSourceResolution: Resolution? = null,
    /** 分辨率的应用来源 */
    val resolutionFrom: ResolutionApplyFrom = ResolutionApplyFrom.NONE,
    /** 视频重载的场景 */
    val reloadVideoScene: ReloadVideoScene = ReloadVideoScene.DEFAULT,
    /** 云盘文件模型 */
    val fileModel: FileModel? = null,
    /** 当前播放进度 */
    val curPosition: Int = 0,
    /** 拖拽开始前的播放位置 */
    val beforeDragPosition: Int = 0,
    /** 是否正在加载 */
    val loadingStatus: Boolean = false,
    /** 缓冲百分比 */
    val bufferPercent: Int = 0,
    /** 是否正在拖拽进度条 */
    val seeking: Boolean = false,
    /** 当前播放状态 */
    val playStatus: PlayStatus = PlayStatus.PAUSE,
    /** 画面锁定状态 */
    val lockStatus: LockStatus = LockStatus.UNLOCK,
    /** 全屏操作提示是否正在显示 */
    val isFullScreenTipsShowing: Boolean = false,
    /** 音频状态 */
    val audioState: AudioState = AudioState(),
    /** 字幕状态 */
    val subtitleState: SubtitleState = SubtitleState(),
    /** 缓存分段信息列表 */
    val cacheSegInfoList: List<CacheSegInfo> = listOf(),
    /** 是否已完成缓存 */
    val isCacheCompleted: Boolean = false,
    /** 内核是否已完成 HDR 渲染 */
    val kernelHdrRendered: Boolean = false,
    /** 长按倍速状态 */
    val speedUpState: SpeedUpState = SpeedUpState(),
    /** 投屏状态 */
    val projection: ProjectionInfo = ProjectionInfo(),
    /** 播放速度信息 */
    val playSpeedInfo: PlaySpeedInfo = PlaySpeedInfo(),
    /** 倍速手势 UI 状态 */
    val playSpeedGestureUi: PlaySpeedGestureUiState = PlaySpeedGestureUiState(),
    /** 亮度百分比 */
    val lightPercent: Float = 0f,
    /** 音量百分比 */
    val volumePercent: Float = 0f,
    /** 播放器画面的变换信息 */
    val playerTransformInfo: PlayerTransformInfo = PlayerTransformInfo(),
    /** videoPlayer上是否添加了变换 */
    val hasTransform: Boolean = false,
    /** 画面缩放模式 */
    val resizeMode: ResizeMode = ResizeMode.Fill,
    /** 视频缩放模式 */
    val videoScaleMode: VideoScaleMode = VideoScaleMode.NONE,
    /** AI 全屏是否开启 */
    val aiFullScreenOn: Boolean = false,
    /** AI 全屏检测结果 */
    val aiFullscreenDetectedResult: AiFullscreenDetectedResult? = null,
    /** 是否需要恢复播放 */
    val resume: Boolean = false,
    /** 视频是否已准备完成 */
    val isPrepared: Boolean = false,
    /** 锚点播放数据 */
    val anchorPlayData: VideoAnchorPlayData? = null,
    /** AI 全屏缩放比例 */
    val aiFullscreenScaleRatio: Float = 1f,
    /** AI 全屏是否需要旋转 */
    val needRotateForAIFullscreen: Boolean = false,
    /** 云端场景数据 */
    val cloudSceneData: String? = null,
    /** 连续播放失败的次数 */
    val continuousErrorCount: Int = 0,
    /** 是否已展示过 SVIP 默认分辨率播放提示 */
    val isSvipDefaultResolutionPlayHintShown: Boolean = false,
    /** 是否始终显示播放器上的控制器 */
    val alwaysShowManipulator: Boolean = false,
    /** 是否显示播放器上的控制器 */
    val showManipulator: Boolean = true,
    /** 是否显示自动连播提示 */
    val showAutoNextVideoTips: Boolean = false,
    /** 是否正在显示引导 */
    val onGuideShow: Boolean = false,
    /** 是否已跳过片尾 */
    val hasJumpVideoTail: Boolean = false,
    /** 是否出现视频错误 */
    val videoError: Boolean = false,
    /** 视频错误类型 */
    val videoErrorType: Int = 0,
    /** 视频错误码 */
    val videoErrorCode: Int = 0,
    /** 视频错误描述 */
    val videoErrorMsg: String = "",
    // 转码轮询间隔
    val videoPollingGetTqGap: Int? = null,
    // 是否支持 m3u8/qv
    val videoSupportM3u8Qv: Boolean? = null,
    /** 转码链路：轮训开始时间 */
    val transcodingPollingStartTimeMs: Long = 0,
    /** 转码链路：轮训总时长 */
    val transcodingPollingDurationMs: Long = 0,
    /** 转码链路：轮训总次数 */
    val transcodingPollingCount: Int = 0,
    val statExtra: Map<String, String> = emptyMap(), // 统计信息
    val preloadInfo: Map<String, String> = emptyMap(),// 预加载信息
    val maxPos: Int = 0, // 播放器最大进度值
    val videoPreviewData: JsonObject? = null, // 视频预览数据

    val videoPreviewSaveData: VideoPreviewSaveData? = null, // 视频预览保存数据
    // 下载可选分辨率列表
    val downloadResolutionList: List<Resolution> = emptyList(),

    // 用户是否手动暂停
    val userPause: Boolean = false,
    // 是否需要合并分辨率
    val needMergeResolution: Boolean = false,
    val correctLocalResolution: Boolean = false, // 是否校正本地分辨率

    val isFirstVideo: Boolean = false, // 是否是首个视频

    val colourWeakness: String = "", // 色弱模式

    val isFirstPlay: Boolean = false, // 是否是首次播放

    // 杜比视界开播提示的展示次数
    val showStartDolbyVisionTipsCount: Int = 0,
    // 非 wifi 网络提示的展示次数
    val showNotWifiTipsCount: Int = 0,
    // 是否已经展示杜比视界兼容引导toast
    val hasShownDolbyCompatGuideToast: Boolean = false,
    // 画质轮询任务
    val resolutionPollingJob: Job? = null,
    // 当前正在轮询的目标画质名
    val resolutionPollingTargetName: String? = null,
    // 当前轮询链路类型
    val resolutionPollingType: VideoPollingType? = null,


    /** 游客转存信息*/
    val guestExtraInfo: GuestExtraInfo? = null,

    /** 是否正在切换到剧集的动画中*/
    val isAnimatingToSeries: Boolean = false,

    // 转存状态
    val saveAsState: SaveAsState = SaveAsState(),
    // 转存等待状态
    val pendingState: PendingState = PendingState(),
    val isCrossTabAutoNextTips: Boolean = false,// 是否展示跨tab自动连播tip
    val autoNextVideoTipsText: String = "", // 自动连播提示文案

    // 智能画质状态
    val smartQualityState: SmartQualityState = SmartQualityState(),
    // 实时字幕恢复状态
    val realtimeSubtitleResumeState: RealtimeSubtitleResumeState = RealtimeSubtitleResumeState(),

    /** 分辨率试用状态 */
    val resolutionTrialState: ResolutionTrialState = ResolutionTrialState(),
    /** 播放器面板状态 */
    val playerPanelState: PlayerPanelState = PlayerPanelState(),
    /** 播放器 Item 级别的浮层状态 */
    val itemOverlayState: PlayerOverlayState = PlayerOverlayState(),
    /** AI 精彩看点状态 */
    val aiHighlightState: AIHighlightState = AIHighlightState(),
    /** 实际播放进度 */
    val actualPlayPosition: Int = 0,
    /** 已经设置player进度的值 */
    val appliedPlayPosition: Int = 0,
    // 当前音效试听状态
    val audioEffectTrialState: AudioEffectTrialState = AudioEffectTrialState(),
    //是否展示播放器引导
    val isPlayerGuideShowing: Boolean = false,
) {

    /**
     * 是否为游客（转存状态为 0）
     */
    fun isGuest(): Boolean {
        // Only a non-null guestExtraInfo whose saveAsStatus is exactly 0 makes this true. A
        // missing guestExtraInfo means not a guest. The null check also lets the compiler
        // smart-cast the stable val.
        return guestExtraInfo != null && guestExtraInfo.saveAsStatus == 0
    }

    // True only when playFrom exactly equals this single value. The default playFrom of 0 never
    // matches.
    fun isPlayDL(): Boolean {
        return playFrom == 103011
    }

    // Never returns null, because defaultResolution is non-nullable and always initialised. Both
    // fields are vars, so the result follows their latest assigned values rather than the values
    // passed to the constructor.
    private fun getCurrentResolutionWithDefault():Resolution{
        return currentResolution ?: defaultResolution
    }

    /**
     * 当前播放的源是 DolbyAudio
     */
    fun isDolbyAudioUrl():Boolean{
        // If dolbyAudio or its audioInfo is null the left side is null, so this returns true
        // whenever getAudioUrl() is also null. It is false when only one side is null.
        return audioState.dolbyAudio?.audioInfo?.url == this.getAudioUrl()
    }

    /**
     * 播放地址非空且不是 http/https/blob 地址时视为本地视频
     */
    fun isLocalVideo(): Boolean {
        val url = getPlayUrl()?.lowercase() ?: ""
        return url.isNotEmpty() && !url.startsWith("http://") && !url.startsWith("https://")
                && !url.startsWith("blob:") && !url.startsWith("remote:blob")
    }

    /**
     * 当前使用的是杜比视界分辨率(客户端原生渲染)
     */
    fun isUsingDolbyVisionResolution(): Boolean {
        // This reads the resolution through the default fallback, so until currentResolution is
        // set, the answer comes from defaultResolution.
        return getCurrentResolutionWithDefault().isDolbyVisionNativeRenderEnable
    }

}

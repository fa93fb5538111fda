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
import app.ai.highlight.AIHighlightState
import kotlinx.coroutines.Job
import kotlinx.serialization.json.JsonObject
import media.RealtimeSubtitleResumeState
import app.clouddrive.player.PlayerOverlayState
import panel.PlayerPanelState
import app.audio.trial.AudioEffectTrialState
import app.audio.trial.ResolutionTrialState

/**
 * Immutable snapshot of one player item, replaced through copy(). itemOverlayState and
 * aiHighlightState have no defaults, so every construction must pass them. The var properties
 * still count toward equals/hashCode and are copied by copy() like the rest. Default arguments
 * such as isCrossTabAutoNextTips are evaluated only when the argument is omitted, so copy() keeps
 * the existing value instead of calling isHuaweiTV() again.
 */
data class CloudPlayerItemState(
    val playerId: Int? = null,
    val videoId: String? = null,
    val clickVideoTimeMs: Long = 0,
    val playFrom: Int = 0,
    val originalSaveEntry: String? = null,
    val playInfo: PlayInfo? = null,
    var currentResolution: Resolution? = null,
    val videoDuration: Int = 0,
    var defaultResolution: Resolution = Resolution.Auto,
    val lastApplyAIOriginResolution: Resolution? = null,
    var pendingSmoothResolution: PendingSmoothSwitch? = null,
    val pendingSwitchSourceResolution: Resolution? = null,
    val resolutionFrom: ResolutionApplyFrom = ResolutionApplyFrom.AUTO,
    val reloadVideoScene: ReloadVideoScene = ReloadVideoScene.NONE,
    val fileModel: FileModel? = null,
    val curPosition: Int = 0,
    val beforeDragPosition: Int = 0,
    val loadingStatus: Boolean = true,
    val bufferPercent: Int = 0,
    val seeking: Boolean = false,
    val playStatus: PlayStatus = PlayStatus.START_BUFFERING,
    val lockStatus: LockStatus = LockStatus.OFF,
    val isFullScreenTipsShowing: Boolean = false,
    val audioState: AudioState = AudioState(),
    val subtitleState: SubtitleState = SubtitleState(),
    val cacheSegInfoList: List<CacheSegInfo> = listOf(),
    val isCacheCompleted: Boolean = false,
    val kernelHdrRendered: Boolean = false,
    val speedUpState: SpeedUpState = SpeedUpState.Default,
    val projection: ProjectionInfo = ProjectionInfo.DEFAULT,
    val playSpeedInfo: PlaySpeedInfo = PlaySpeedInfo.DEFAULT,
    val playSpeedGestureUi: PlaySpeedGestureUiState = PlaySpeedGestureUiState.Hidden,
    val lightPercent: Float = 0.5f,
    val volumePercent: Float = 1.0f,
    val playerTransformInfo: PlayerTransformInfo = PlayerTransformInfo(),
    val hasTransform: Boolean = false,
    val resizeMode: ResizeMode = ResizeMode.Fit,
    val videoScaleMode: VideoScaleMode = VideoScaleMode.DOUBLE_CENTER,
    val aiFullScreenOn: Boolean = false,
    val aiFullscreenDetectedResult: AiFullscreenDetectedResult? = null,
    val resume: Boolean = false, // 是否恢复播放
    val isPrepared: Boolean = false,   // 当前实例是否回调了 onPrepared

    val anchorPlayData: VideoAnchorPlayData? = null,
    val aiFullscreenScaleRatio: Float = 1f,
    val needRotateForAIFullscreen: Boolean = false,
    val cloudSceneData: String? = null,

    val continuousErrorCount: Int = 0,

    // 是否显示SVIP超分新用户引导
    val isSvipDefaultResolutionPlayHintShown: Boolean = false,
    // 常驻显示倍速手势，不消失
    val alwaysShowManipulator: Boolean = false,
    val showManipulator: Boolean = false,
    // 自动播放下一个视频的 tips
    val showAutoNextVideoTips: Boolean = false,
    // 游客用户播放视频 -》 引导active提示
    val onGuideShow: Boolean = false,

    val hasJumpVideoTail: Boolean = false, // 是否跳到过片尾
    val videoError: Boolean = false, // 视频是否出现错误
    val videoErrorType: Int = 0, // 错误类型
    val videoErrorCode: Int = -1, // 错误码
    val videoErrorMsg: String = "", // 错误信息

    // 转码轮询参数
    val videoPollingGetTqGap: Int? = null,
    val videoSupportM3u8Qv: Boolean? = null,
    val transcodingPollingStartTimeMs: Long = 0L,
    val transcodingPollingDurationMs: Long = 0L,
    val transcodingPollingCount: Int = 0, // 多少次轮询了

    val statExtra: Map<String, String> = mapOf(),
    val preloadInfo: Map<String, String> = mapOf(),
    val maxPos: Int = 0,
    val videoPreviewData: JsonObject? = null,
    val videoPreviewSaveData: VideoPreviewSaveData? = null,

    // 下载可选清晰度列表
    val downloadResolutionList: List<Resolution> = emptyList(),
    // 用户是否暂停
    val userPause: Boolean = false,

    // 清晰度是否需要合并
    val needMergeResolution: Boolean = true,

    // 是否矫正清晰度
    val correctLocalResolution: Boolean = false,
    val isFirstVideo: Boolean = false,

    val colourWeakness: String = "",
    val isFirstPlay: Boolean = true,
    val showStartDolbyVisionTipsCount: Int = 0, // 展示杜比视界起播弹窗的次数
    val showNotWifiTipsCount: Int = 0, // 展示起播流无wifi推荐杜比视界弹窗的次数
    val hasShownDolbyCompatGuideToast: Boolean = false, // 当前播放器是否已经展示过杜比兼容提示
    // 转码轮询job
    val resolutionPollingJob: Job? = null,
    val resolutionPollingTargetName: String? = null,
    val resolutionPollingType: VideoPollingType? = null,

    val guestExtraInfo: GuestExtraInfo? = null,//游客用户播放extra信息

    val isAnimatingToSeries: Boolean = false,

    // 保存到网盘~tips
    val saveAsState: SaveAsState = SaveAsState.DEFAULT,
    val pendingState: PendingState2 = PendingState2.DEFAULT,
    // 跨tab播放视频下一个语句tips
    val isCrossTabAutoNextTips: Boolean = isHuaweiTV(),
    // 跨tab播放视频下一个绑定的tips文案
    val autoNextVideoTipsText: String = "",

    val smartQualityState: SmartQualityState = SmartQualityState(),
    // 实时字幕恢复状态
    val realtimeSubtitleResumeState: RealtimeSubtitleResumeState = RealtimeSubtitleResumeState.Default,

    val resolutionTrialState: ResolutionTrialState = ResolutionTrialState.DEFAULT, //清晰度试用信息
    val playerPanelState: PlayerPanelState = PlayerPanelState.DEFAULT,

    val itemOverlayState: PlayerOverlayState,
    val aiHighlightState: AIHighlightState,
    val actualPlayPosition: Int = 0,
    val appliedPlayPosition: Int = 0,
    val audioEffectTrialState: AudioEffectTrialState = AudioEffectTrialState.DEFAULT,

    val isPlayerGuideShowing: Boolean = false,
) {

    // Computed on each read and not part of equals. A null playInfo, or a null strategy, yields
    // false rather than throwing.
    val hasGuideCaptureModel: Boolean
        get() = playInfo?.crypPackageStrategy?.guideCaptureModel == true || playInfo?.needAuthGuide() == true

    // Mirrors playSpeedInfo, so speed changes go through playSpeedInfo. This getter has no backing
    // field and is not a copy() parameter.
    val playSpeed: Float
        get() = playSpeedInfo.currentSpeed

    // The lottie view needs both an active error flag and one of two codes. A stale code left
    // after videoError is cleared shows nothing.
    fun showErrorLottieView(): Boolean {
        if (videoError) {
            return (videoErrorCode == 21002) ||
                    videoErrorCode == CustomVideoErrorCode.VIDEO_NO_DEFAULT_URL_PLAY.code
        }
        return false
    }

    fun showErrorText(): Boolean {
        // This does not read videoError, so with no error it still returns true (the default code
        // -1 takes the last branch); callers decide when the text is visible.
        if (videoErrorCode == 21002) {
            // With code 21002 the text shows only for these two playFrom values; every other code
            // always shows it.
            return playFrom == 103004 || playFrom == 103003
        }
        return true
    }

    // Retry appears only while videoError is set and the code is outside the excluded list. Any
    // other code, including the default -1, gets the button.
    fun showRetryBtn(): Boolean {
        if (videoError) {
            return videoErrorCode != 21001 && videoErrorCode != 21002 && videoErrorCode != 21003
                    && videoErrorCode != 21004 && videoErrorCode != 21005 && videoErrorCode != 22001 &&
                    videoErrorCode != CustomVideoErrorCode.VIDEO_NO_DEFAULT_URL_PLAY.code
        }
        // No error means no retry button, whatever videoErrorCode holds.
        return false
    }
}

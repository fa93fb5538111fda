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
 * Each player item's state is one immutable snapshot, except for defaultResolution (a var) and the
 * mutable collections cacheSegInfoList, statExtra and preloadInfo. Because this is a data class,
 * copy() is shallow, so a copied state shares those collections with the one it came from: a
 * change made through either snapshot shows in both. equals() and hashCode() cover every
 * constructor field, including defaultResolution, so reassigning it changes the equality and hash
 * of a state that has already been compared or stored in a set or map. No parameter has a default
 * value, so every constructor call must supply all fields.
 */
data class CloudPlayerItemState(
    val playerId: Int?,
    val videoId: String?,
    val clickVideoTimeMs: Long,
    val playFrom: Int,
    val originalSaveEntry: String?,
    val playInfo: PlayInfo?,
    val currentResolution: Resolution?,
    val videoDuration: Int,

    /**
     * 默认分辨率
     */
    var defaultResolution: Resolution,

    val lastApplyAIOriginResolution: Resolution?,
    val pendingSmoothResolution: PendingSmoothSwitch?,
    val pendingSwitchSourceResolution: Resolution?,
    val resolutionFrom: ResolutionApplyFrom,
    val reloadVideoScene: ReloadVideoScene,
    val fileModel: FileModel?,
    val curPosition: Int,
    val beforeDragPosition: Int,
    val loadingStatus: Boolean,
    val bufferPercent: Int,
    val seeking: Boolean,
    val playStatus: PlayStatus,
    val lockStatus: LockStatus,
    val isFullScreenTipsShowing: Boolean,
    val audioState: AudioState,
    val subtitleState: SubtitleState,

   val cacheSegInfoList: MutableList<CacheSegInfo>,

    val isCacheCompleted: Boolean,
    val kernelHdrRendered: Boolean,
    val speedUpState: SpeedUpState,
    val projection: ProjectionInfo,
    val playSpeedInfo: PlaySpeedInfo,
    val playSpeedGestureUi: PlaySpeedGestureUiState,
    val lightPercent: Float,
    val volumePercent: Float,
    val playerTransformInfo: PlayerTransformInfo,
    val hasTransform: Boolean,
    val resizeMode: ResizeMode,
    val videoScaleMode: VideoScaleMode,
    val aiFullScreenOn: Boolean,
    val aiFullscreenDetectedResult: AIFullscreenDetectedResult?,
    val resume: Boolean,
    val isPrepared: Boolean,
    val anchorPlayData: VideoAnchorPlayData?,
    val aiFullscreenScaleRatio: Float,
    val needRotateForAIFullscreen: Boolean,
    val cloudSceneData: String?,
    val continuousErrorCount: Int,
    val isSvipDefaultResolutionPlayHintShown: Boolean,
    val alwaysShowManipulator: Boolean,
    val showManipulator: Boolean,
    val showAutoNextVideoTips: Boolean,
    val onGuideShow: Boolean,
    val hasJumpVideoTail: Boolean,
    val videoError: Boolean,
    val videoErrorType: Int,
    val videoErrorCode: Int,
    val videoErrorMsg: String,
    val videoPollingGetTqGap: Int?,
    val videoSupportM3u8Qv: Boolean?,
    val transcodingPollingStartTimeMs: Long,
    val transcodingPollingDurationMs: Long,
    val transcodingPollingCount: Int,

    val statExtra: MutableMap<String, String?>,

    val preloadInfo: MutableMap<String, String>,

    val maxPos: Int,
    val videoPreviewData: JsonObject?,
    val videoPreviewSaveData: VideoPreviewSaveData?,

    val downloadResolutionList: List<Resolution>,

    val userPause: Boolean,
    val needMergeResolution: Boolean,
    val correctLocalResolution: Boolean,
    val isFirstVideo: Boolean,
    val colourWeakness: String,
    val isFirstPlay: Boolean,

    val showStartDolbyVisionTipsCount: Int,
    val showNotWifiTipsCount: Int,

    val hasShownDolbyCompatGuideToast: Boolean,

    val resolutionPollingJob: Job?,
    val resolutionPollingTargetName: String?,
    val resolutionPollingType: VideoPollingType?,
    val guestExtraInfo: GuestExtraInfo?,

    val isAnimatingToSeries: Boolean,

    val saveAsState: SaveAsState,
    val pendingState: PendingState,

    val isCrossTabAutoNextTips: Boolean,
    val autoNextVideoTipsText: String,
    val smartQualityState: SmartQualityState,

    val realtimeSubtitleResumeState: RealtimeSubtitleResumeState,
    val resolutionTrialState: ResolutionTrialState,

    val playerPanelState: PlayerPanelState,

    val itemOverlayState: PlayerOverlayState,

    val aiHighlightState: AIHighlightState,

    val actualPlayPosition: Int,   // 播放器实际位置
    val appliedPlayPosition: Int,  // 播放器应用进度

    val audioEffectTrialState: AudioEffectTrialState,
    val isPlayerGuideShowing: Boolean,
    )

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
 * The var properties still take part in the generated equals, hashCode and copy. Changing one in
 * place alters the instance's hash and equality. copy() duplicates only references, so lists, maps
 * and the polling Job are shared with the copy.
 */
data class CloudPlayerItemState(
    val playerId: Int?,
    val videoId: String?,
    val clickVideoTimeMs: Long,
    val playFrom: Int,
    val originalSaveEntry: String?,
    val playInfo: PlayInfo?,
    var currentResolution: Resolution?,
    val videoDuration: Int,
    var defaultResolution: Resolution, // 默认分辨率
    val lastApplyAIOriginResolution: Resolution?,
    var pendingSmoothResolution: PendingSmoothSwitch?,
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
    val cacheSegInfoList: List<CacheSegInfo>,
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
    val aiFullscreenDetectedResult: AiFullscreenDetectedResult?,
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
    val hasJumpVideoTail: Boolean, // 是否已经处理过跳过片尾
    val videoError: Boolean,
    val videoErrorType: Int,
    val videoErrorCode: Int,
    val videoErrorMsg: String,
    val videoPollingGetTqGap: Int?,
    val videoSupportM3u8Qv: Boolean?,
    val transcodingPollingStartTimeMs: Long,
    val transcodingPollingDurationMs: Long,
    val transcodingPollingCount: Int,
    val statExtra: Map<String, String>,
    val preloadInfo: Map<String, String>,
    val maxPos: Int,
    // 视频预览相关
    val videoPreviewData: JsonObject?,
    val videoPreviewSaveData: VideoPreviewSaveData?,
    val downloadResolutionList: List<Resolution>,
    val userPause: Boolean,
    val needMergeResolution: Boolean,
    val correctLocalResolution: Boolean,
    val isFirstVideo: Boolean,
    val colourWeakness: String, // 色弱参数
    val isFirstPlay: Boolean,
    val showStartDolbyVisionTipsCount: Int,
    val showNotWifiTipsCount: Int,
    val hasShownDolbyCompatGuideToast: Boolean,
    val resolutionPollingJob: Job?,
    val resolutionPollingTargetName: String?,
    val resolutionPollingType: VideoPollingType?,
    val guestExtraInfo: GuestExtraInfo?,
    val isAnimatingToSeries: Boolean, // 正在执行系列入口动画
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
    val actualPlayPosition: Int,
    val appliedPlayPosition: Int,
    val audioEffectTrialState: AudioEffectTrialState,
    val isPlayerGuideShowing: Boolean,
) {

    // Maps the stored error code to a user-facing message, falling back to the raw error message
    fun videoErrorText(): String {
        // Only videoErrorCode picks the branch. Zero or any other unlisted value goes to the
        // fallback.
        return when (videoErrorCode) {
            // Branches are tried top to bottom, so this custom code is checked before the literal
            // codes below. If it ever equals one of them, this branch wins. The custom code and
            // 21002 both show the transcoding text.
            CustomVideoErrorCode.VIDEO_NO_DEFAULT_URL_PLAY.code,
            21002 -> "视频转码中"

            // Both codes map to the same not-a-video message.
            21003,
            21005 -> {
                "非视频文件，无法播放"
            }

            // Each of these codes always returns its fixed text and ignores videoErrorMsg.
            21001 -> "文件不存在，无法播放"

            21004 -> "文件损坏，无法播放"
            22001 -> "文件违规，无法播放"
            else -> {
                // Only codes not listed above reach this branch. An empty videoErrorMsg gets the
                // generic retry text. Listed codes never show videoErrorMsg, even when it is
                // non-empty.
                if (videoErrorMsg.isEmpty()) "当前视频播放异常，请稍后重试" else videoErrorMsg
            }
        }
    }

}

/*
 * Applies a partial update to a single CloudPlayerItemState as a Reducer: each non-null
 * constructor argument replaces the matching state field, and each null argument keeps the state's
 * current value. The patch cannot clear a field to null, because null always means "keep". Before
 * copying, reducer may report subtitle usage to SubtitleUsageTracker when the play status moves
 * between PLAYING and PAUSED. That makes the call not purely functional: running the same patch
 * twice on the same state can report twice. currentResolution and pendingSmoothSwitch are var, so
 * they can be reassigned after construction and before reducer runs.
 */
package app.player.reducers

import com.bririlin.kmp.base.kmp_base.mvi.Reducer
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import com.bririlin.kmp.kmp_clouddrive.video.AiFullscreenDetectedResult
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.SaveAsState
import com.bririlin.kmp.kmp_clouddrive.video.SpeedUpState
import com.bririlin.kmp.kmp_clouddrive.video.model.AudioState
import com.bririlin.kmp.kmp_clouddrive.video.model.CacheSegInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.LockStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.PendingSmoothSwitch
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.PlaySpeedInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayerTransformInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.ProjectionInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.ReloadVideoScene
import com.bririlin.kmp.kmp_clouddrive.video.model.ResizeMode
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import com.bririlin.kmp.kmp_clouddrive.video.model.ResolutionApplyFrom
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleState
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoAnchorPlayData
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoPreviewSaveData
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoScaleMode
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new.SubtitleUsageTracker

// 非空字段覆盖 state 中的同名字段，为空时保留 state 的原值
internal class PlayerItemPatch(
    val playFrom: Int? = null,
    val playInfo: PlayInfo? = null,
    var currentResolution: Resolution? = null,
    val curDuration: Int? = null,
    val lastAiOriginResolution: Resolution? = null,
    var pendingSmoothSwitch: PendingSmoothSwitch? = null,
    val resolutionFrom: ResolutionApplyFrom? = null,
    val fileModel: FileModel? = null,
    val curPosition: Int? = null,
    val actualPlayPosition: Int? = null,
    val appliedPlayPosition: Int? = null,
    val beforeDragPosition: Int? = null,
    val loadingStatus: Boolean? = null,
    val bufferPercent: Int? = null,
    val seeking: Boolean? = null,
    val playStatus: PlayStatus? = null,
    val lockStatus: LockStatus? = null,
    val fullScreenTipsShowing: Boolean? = null,
    val audioState: AudioState? = null,
    val subtitleState: SubtitleState? = null,
    val cacheSegInfoList: List<CacheSegInfo>? = null,
    val speedUpState: SpeedUpState? = null,
    val cacheCompleted: Boolean? = null,

    val projection: ProjectionInfo? = null,

    val playSpeedInfo: PlaySpeedInfo? = null,
    val lightPercent: Float? = null,
    val volumePercent: Float? = null,
    val playerTransformInfo: PlayerTransformInfo? = null,
    val hasTransform: Boolean? = null,
    val resizeMode: ResizeMode? = null,
    val videoScaleMode: VideoScaleMode? = null,

    val resume: Boolean? = null,
    val anchorPlayData: VideoAnchorPlayData? = null,
    val aiFullScreenOn: Boolean? = null,
    val aiFullscreenDetectedResult: AiFullscreenDetectedResult? = null,
    val aiFullscreenScaleRatio: Float? = null,
    val needRotateForAIFullscreen: Boolean? = null,
    val playerId: Int? = null,
    val videoId: String? = null,
    val clickVideoTimeMs: Long? = null,
    val alwaysShowManipulator: Boolean? = null,
    val showManipulator: Boolean? = null,

    val continuousErrorCount: Int? = null,
    val showAutoNextVideoTips: Boolean? = null,
    val crossTabAutoNextTips: Boolean? = null,
    val autoNextVideoTipsText: String? = null,

    val hasJumpVideoTail: Boolean? = null,
    val videoError: Boolean? = null,
    val maxPos: Int? = null,
    val videoErrorType: Int? = null,
    val videoErrorCode: Int? = null,
    val videoErrorMsg: String? = null,
    val videoPollingGetTqGap: Int? = null,
    val videoSupportM3u8Qv: Boolean? = null,
    val videoPreviewSaveData: VideoPreviewSaveData? = null,
    val downloadResolutionList: List<Resolution>? = null,

    val userPause: Boolean? = null,
    val needMergeResolution: Boolean? = null,
    val correctLocalResolution: Boolean? = null,

    val colourWeakness: String? = null,
    val firstPlay: Boolean? = null,

    val reloadVideoScene: ReloadVideoScene? = null,

    val showStartDolbyVisionTipsCount: Int? = null,

    val showNotWifiTipsCount: Int? = null,

    val hasShownDolbyCompatGuideToast: Boolean? = null,
    val prepared: Boolean? = null,
    val transcodingPollingStartTimeMs: Long? = null,
    val transcodingPollingDurationMs: Long? = null,
    val transcodingPollingCount: Int? = null,

    val saveAsState: SaveAsState? = null,

    val kernelHdrRendered: Boolean? = null,
    val playerGuideShowing: Boolean? = null,
    val bFrom: Int? = null,
    val isRefreshPlayUrl: Boolean? = null,
) : Reducer<CloudPlayerItemState> {

    // Builds the next state in two steps. First it runs the subtitle usage side effect, which
    // reads only the incoming state and this patch. Then it builds one data-class copy that merges
    // the patch over the state. The state object passed in is not modified; the caller receives
    // the merged copy.
    override fun reducer(state: CloudPlayerItemState): CloudPlayerItemState {
        // Usage is tracked only when this patch leaves subtitleState unchanged. If the patch
        // carries its own subtitleState, no usage is recorded here, even if the play status
        // changes.
        if (this.subtitleState == null) {
            // Tracking also needs a current subtitle and panelState.showSubtitleEnable to be true.
            // A null curSubtitleInfo skips the whole block without error.
            state.subtitleState.curSubtitleInfo?.let { curSubtitle ->
                if (state.subtitleState.panelState.showSubtitleEnable) {
                    // 优先使用 patch 中的最新 playStatus，如果 patch 中没有则使用 state 中的当前值
                    val newPlayStatus = this.playStatus ?: state.playStatus
                    // 只在状态转换时记录（而不是每次都记录）
                    if (state.playStatus == PlayStatus.PLAYING && newPlayStatus == PlayStatus.PAUSED) {
                        // 开始暂停时间
                        if (curSubtitle.startUseTime > 0) {
                            // This runs on a PLAYING to PAUSED transition, and only when
                            // startUseTime is above zero. For example, state PLAYING, patch
                            // playStatus PAUSED and startUseTime 5000 gives
                            // recordUsage(curSubtitle, state, false). With startUseTime 0 on the
                            // same transition, nothing is recorded. If the patch has no
                            // playStatus, newPlayStatus equals the state's value, so neither
                            // branch can match. The state passed is the pre-patch state, not the
                            // merged result.
                            SubtitleUsageTracker.recordUsage(curSubtitle, state, false)
                        }
                    } else if (state.playStatus == PlayStatus.PAUSED && newPlayStatus == PlayStatus.PLAYING) {
                        // 开始播放时间
                        if (curSubtitle.startUseTime <= 0) {
                            // This is the reverse transition, PAUSED to PLAYING, with the opposite
                            // guard: it runs only when startUseTime is zero or negative, and
                            // passes true. A subtitle that already has a positive startUseTime is
                            // not recorded again when playback resumes. Other status pairs record
                            // nothing, including any transition involving a status other than
                            // PLAYING or PAUSED.
                            SubtitleUsageTracker.recordUsage(curSubtitle, state, true)
                        }
                    }
                }
            }
        }

        // Each argument is merged with the elvis operator, so PlayerItemPatch(curPosition = 1200)
        // yields a copy whose curPosition is 1200, while the other patch-backed fields keep the
        // state's values. Several patch names differ from the state names they write: curDuration
        // becomes videoDuration, pendingSmoothSwitch becomes pendingSmoothResolution,
        // lastAiOriginResolution becomes lastApplyAIOriginResolution, and fullScreenTipsShowing,
        // playerGuideShowing, cacheCompleted, prepared, crossTabAutoNextTips and firstPlay become
        // their is-prefixed counterparts. Two fields do not follow the simple fallback.
        // downloadResolutionList is copied with toMutableList, so later changes to the patch's
        // list do not reach the state. resolutionTrialState has no patch argument; it is always
        // recomputed by updateTrialForSeek from this patch and the prior state.
        return state.copy(
            playerId = playerId ?: state.playerId,
            videoId = videoId ?: state.videoId,
            clickVideoTimeMs = clickVideoTimeMs ?: state.clickVideoTimeMs,
            playFrom = playFrom ?: state.playFrom,
            bFrom = bFrom ?: state.bFrom,
            isRefreshPlayUrl = isRefreshPlayUrl ?: state.isRefreshPlayUrl,
            playInfo = playInfo ?: state.playInfo,
            kernelHdrRendered = kernelHdrRendered ?: state.kernelHdrRendered,
            currentResolution = currentResolution ?: state.currentResolution,
            videoDuration = curDuration ?: state.curDuration,
            lastApplyAIOriginResolution = lastAiOriginResolution ?: state.lastApplyAIOriginResolution,
            pendingSmoothResolution = pendingSmoothSwitch ?: state.pendingSmoothResolution,
            resolutionFrom = resolutionFrom ?: state.resolutionFrom,
            reloadVideoScene = reloadVideoScene ?: state.reloadVideoScene,
            fileModel = fileModel ?: state.fileModel,
            curPosition = curPosition ?: state.curPosition,
            beforeDragPosition = beforeDragPosition ?: state.beforeDragPosition,
            loadingStatus = loadingStatus ?: state.loadingStatus,
            bufferPercent = bufferPercent ?: state.bufferPercent,
            seeking = seeking ?: state.seeking,
            playStatus = playStatus ?: state.playStatus,
            lockStatus = lockStatus ?: state.lockStatus,
            isFullScreenTipsShowing = fullScreenTipsShowing ?: state.isFullScreenTipsShowing,
            isPlayerGuideShowing = playerGuideShowing ?: state.isPlayerGuideShowing,
            audioState = audioState ?: state.audioState,
            subtitleState = subtitleState ?: state.subtitleState,
            cacheSegInfoList = cacheSegInfoList ?: state.cacheSegInfoList,
            isCacheCompleted = cacheCompleted ?: state.isCacheCompleted,
            speedUpState = speedUpState ?: state.speedUpState,
            projection = projection ?: state.projection,
            playSpeedInfo = playSpeedInfo ?: state.playSpeedInfo,
            lightPercent = lightPercent ?: state.lightPercent,
            volumePercent = volumePercent ?: state.volumePercent,
            playerTransformInfo = playerTransformInfo ?: state.playerTransformInfo,
            hasTransform = hasTransform ?: state.hasTransform,
            resizeMode = resizeMode ?: state.resizeMode,
            videoScaleMode = videoScaleMode ?: state.videoScaleMode,
            aiFullScreenOn = aiFullScreenOn ?: state.aiFullScreenOn,
            aiFullscreenDetectedResult = aiFullscreenDetectedResult ?: state.aiFullscreenDetectedResult,
            resume = resume ?: state.resume,
            isPrepared = prepared ?: state.isPrepared,
            anchorPlayData = anchorPlayData ?: state.anchorPlayData,
            aiFullscreenScaleRatio = aiFullscreenScaleRatio ?: state.aiFullscreenScaleRatio,
            needRotateForAIFullscreen = needRotateForAIFullscreen ?: state.needRotateForAIFullscreen,
            continuousErrorCount = continuousErrorCount ?: state.continuousErrorCount,
            alwaysShowManipulator = alwaysShowManipulator ?: state.alwaysShowManipulator,
            showManipulator = showManipulator ?: state.showManipulator,
            showAutoNextVideoTips = showAutoNextVideoTips ?: state.showAutoNextVideoTips,
            isCrossTabAutoNextTips = crossTabAutoNextTips ?: state.isCrossTabAutoNextTips,
            autoNextVideoTipsText = autoNextVideoTipsText ?: state.autoNextVideoTipsText,
            hasJumpVideoTail = hasJumpVideoTail ?: state.hasJumpVideoTail,
            videoError = videoError ?: state.videoError,
            videoErrorType = videoErrorType ?: state.videoErrorType,
            videoErrorCode = videoErrorCode ?: state.videoErrorCode,
            videoErrorMsg = videoErrorMsg ?: state.videoErrorMsg,
            videoPollingGetTqGap = videoPollingGetTqGap ?: state.videoPollingGetTqGap,
            videoSupportM3u8Qv = videoSupportM3u8Qv ?: state.videoSupportM3u8Qv,
            maxPos = maxPos ?: state.maxPos,
            videoPreviewSaveData = videoPreviewSaveData ?: state.videoPreviewSaveData,
            downloadResolutionList = downloadResolutionList?.toMutableList() ?: state.downloadResolutionList,
            userPause = userPause ?: state.userPause,
            needMergeResolution = needMergeResolution ?: state.needMergeResolution,
            correctLocalResolution = correctLocalResolution ?: state.correctLocalResolution,
            colourWeakness = colourWeakness ?: state.colourWeakness,
            isFirstPlay = firstPlay ?: state.isFirstPlay,
            showStartDolbyVisionTipsCount = showStartDolbyVisionTipsCount ?: state.showStartDolbyVisionTipsCount,
            showNotWifiTipsCount = showNotWifiTipsCount ?: state.showNotWifiTipsCount,
            hasShownDolbyCompatGuideToast = hasShownDolbyCompatGuideToast ?: state.hasShownDolbyCompatGuideToast,
            transcodingPollingStartTimeMs = transcodingPollingStartTimeMs ?: state.transcodingPollingStartTimeMs,
            transcodingPollingDurationMs = transcodingPollingDurationMs ?: state.transcodingPollingDurationMs,
            transcodingPollingCount = transcodingPollingCount ?: state.transcodingPollingCount,
            saveAsState = saveAsState ?: state.saveAsState,
            resolutionTrialState = updateTrialForSeek(this, state),
            appliedPlayPosition = appliedPlayPosition ?: state.appliedPlayPosition,
            actualPlayPosition = actualPlayPosition ?: state.actualPlayPosition,
        )
    }
}

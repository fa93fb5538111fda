/*
 * Builds the next per-item player state by laying an action's supplied values over the previous
 * CloudPlayerItemState. A constructor argument left null means "keep the current value", so one
 * reducer instance can update any subset of fields, and a field can be replaced but never reset to
 * null through it. The reducer first resolves the new play status. When the action carries no
 * subtitle state, it uses that status to notify SubtitleAutoShowHelper of a play/pause switch. It
 * then resolves every other field the same way and returns a copy of the old state, leaving
 * unnamed properties as they were.
 */
package video.player.reducer

import app.clouddrive.video.AiFullscreenDetectedResult
import com.bririlin.kmp.base.kmp_base.mvi.ReducerAction
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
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
import com.bririlin.kmp.kmp_clouddrive.video.redux.subtitle.kmp_new.SubtitleAutoShowHelper
import kotlinx.coroutines.Job

/**
 * Describes a single update: a caller builds it with only the fields to change, and reducer
 * receives the current state. Most parameters match a state property by name, but curDuration,
 * cacheCompleted, prepared, firstPlay and crossTabAutoNextTips are written to videoDuration,
 * isCacheCompleted, isPrepared, isFirstPlay and isCrossTabAutoNextTips. Adding a field needs three
 * things: a parameter here, a merge line in reducer and an argument in the copy call, or the value
 * is silently dropped.
 */
class CloudPlayerItemReducer(
    private val playFrom: Int? = null,
    private val playInfo: PlayInfo? = null,
    private var currentResolution: Resolution? = null, //当前选择的分辨率
    private val curDuration: Int? = null,
    private val lastApplyAIOriginResolution: Resolution? = null,//应用AI超分前的原始分辨率
    private var pendingSmoothResolution: PendingSmoothSwitch? = null,
    private val resolutionFrom: ResolutionApplyFrom? = null,
    private val fileModel: FileModel? = null,
    private val curPosition: Int? = null,
    private val beforeDragPosition: Int? = null,
    private val loadingStatus: Boolean? = null,
    private val bufferPercent: Int? = null,
    private val seeking: Boolean? = null,
    private val playStatus: PlayStatus? = null,
    private val lockStatus: LockStatus? = null,
    private val audioState: AudioState? = null,
    private val subtitleState: SubtitleState? = null,
    private val cacheSegInfoList: List<CacheSegInfo>? = null,
    private val speedUpState: SpeedUpState? = null,
    private val cacheCompleted: Boolean? = null,
    private val projection: ProjectionInfo? = null,
    private val playSpeedInfo: PlaySpeedInfo? = null,
    private val lightPercent: Float? = null,
    private val volumePercent: Float? = null,
    private val playerTransformInfo: PlayerTransformInfo? = null,
    private val hasTransform: Boolean? = null,
    private val resizeMode: ResizeMode? = null,
    private val videoScaleMode: VideoScaleMode? = null,
    private val resume: Boolean? = null,
    private val anchorPlayData: VideoAnchorPlayData? = null,
    private val aiFullScreenOn: Boolean? = null,
    private val aiFullscreenDetectedResult: AiFullscreenDetectedResult? = null,
    private val aiFullscreenScaleRatio: Float? = null,
    private val needRotateForAIFullscreen: Boolean? = null,
    private val playerId: Int? = null,
    private val videoId: String? = null,
    private val clickVideoTimeMs: Long? = null,
    private val alwaysShowManipulator: Boolean? = null,
    private val showManipulator: Boolean? = null,
    private val continuousErrorCount: Int? = null,//当前连续播放失败次数
    private val showAutoNextVideoTips: Boolean? = null,//是否显示自动跳下一个视频的文案
    private val crossTabAutoNextTips: Boolean? = null,
    private val autoNextVideoTipsText: String? = null,
    private val hasJumpVideoTail: Boolean? = null,//是否已跳片尾
    private val videoError: Boolean? = null,
    private val maxPos: Int? = null,
    private val videoErrorType: Int? = null,
    private val videoErrorCode: Int? = null,
    private val videoErrorMsg: String? = null,
    private val videoPollingGetTqGap: Int? = null,
    private val videoSupportM3u8Qv: Boolean? = null,
    private val videoPreviewSaveData: VideoPreviewSaveData? = null,
    private val downloadResolutionList: List<Resolution>? = null,
    private val userPause: Boolean? = null,
    private val needMergeResolution: Boolean? = null,
    private val correctLocalResolution: Boolean? = null,
    private val colourWeakness: String? = null,
    private val firstPlay: Boolean? = null,
    private val reloadVideoScene: ReloadVideoScene? = null,
    private val showStartDolbyVisionTipsCount: Int? = null,
    private val showNotWifiTipsCount: Int? = null,
    private val prepared: Boolean? = null,
    private val resolutionPollingJob: Job? = null,
    private val transcodingPollingStartTimeMs: Long? = null,
    private val transcodingPollingDurationMs: Long? = null,
    private val transcodingPollingCount: Int? = null,
    private val saveAsState: SaveAsState? = null,
    private val showPlayWayTip: Boolean? = null,
    private val isRefreshPlayUrl: Boolean? = null
) : ReducerAction<CloudPlayerItemState> {
    /**
     * @param state 之前的状态
     * @return 新的状态
     */
    override fun reducer(state: CloudPlayerItemState): CloudPlayerItemState {
        // Resolved before everything else because the subtitle check below compares this new
        // status with state.playStatus, which the old state still holds. Example: a PLAYING state
        // plus an action with playStatus = PAUSED gives PAUSED here. An action without playStatus
        // keeps PLAYING, so no transition is seen.
        val playStatus = playStatus ?: state.playStatus
        // 未指定字幕状态时，播放与暂停切换需通知字幕自动展示
        if (subtitleState == null) {
            // Read from the old state, since this branch only runs when the action brings no
            // subtitle state of its own.
            val subtitleInfo = state.subtitleState.curSubtitleInfo
            // No notification happens when no subtitle is selected or when the panel's
            // showSubtitleEnable is false.
            if (subtitleInfo != null && state.subtitleState.panelState.showSubtitleEnable) {
                // Only two transitions reach the helper, each gated by startUseTime. PLAYING to
                // PAUSED needs startUseTime above zero, and PAUSED to PLAYING needs it at zero or
                // below. Any other pair, such as PAUSED to PAUSED or a status other than these
                // two, makes no call. Example: old PLAYING, new PAUSED, startUseTime 1200 takes
                // this branch; with startUseTime 0 neither branch matches.
                if (state.playStatus == PlayStatus.PLAYING && playStatus == PlayStatus.PAUSED
                    && subtitleInfo.startUseTime > 0
                ) {
                    // Called with the old state, not the merged result, and its return value is
                    // ignored. Whatever it does therefore happens as a side effect of reducing
                    // rather than through the returned state.
                    SubtitleAutoShowHelper.onPlayStatusChanged(
                        subInfo = subtitleInfo,
                        state = state,
                        isPlaying = false
                    )
                } else if (state.playStatus == PlayStatus.PAUSED && playStatus == PlayStatus.PLAYING
                    && subtitleInfo.startUseTime <= 0
                ) {
                    // Mirror of the pause case, reporting isPlaying = true for a resume whose
                    // subtitle has no positive startUseTime.
                    SubtitleAutoShowHelper.onPlayStatusChanged(
                        subInfo = subtitleInfo,
                        state = state,
                        isPlaying = true
                    )
                }
            }
        }
        //播放器相关信息
        val playFrom = playFrom ?: state.playFrom
        val playInfo = playInfo ?: state.playInfo
        val clickVideoTimeMs = clickVideoTimeMs ?: state.clickVideoTimeMs
        //分辨率相关
        val currentResolution = currentResolution ?: state.currentResolution
        // Stored in the state as videoDuration. Only null falls back to the old value, so an
        // action passing curDuration = 0 overwrites the duration with 0.
        val curDuration = curDuration ?: state.curDuration
        // Like every field here, this cannot be cleared by the reducer, because passing null keeps
        // the previous value.
        val lastApplyAIOriginResolution = lastApplyAIOriginResolution ?: state.lastApplyAIOriginResolution
        val pendingSmoothResolution = pendingSmoothResolution ?: state.pendingSmoothResolution
        val resolutionFrom = resolutionFrom ?: state.resolutionFrom
        val fileModel = fileModel ?: state.fileModel
        // Positions are taken as given and are not clamped against curDuration or maxPos here, so
        // the state stores whatever number the caller passes.
        val curPosition = curPosition ?: state.curPosition
        val beforeDragPosition = beforeDragPosition ?: state.beforeDragPosition
        val loadingStatus = loadingStatus ?: state.loadingStatus
        val bufferPercent = bufferPercent ?: state.bufferPercent
        val seeking = seeking ?: state.seeking
        val lockStatus = lockStatus ?: state.lockStatus
        //音轨
        val audioState = audioState ?: state.audioState
        // A subtitleState supplied by the action replaces the old one wholesale, and in that case
        // the play-status notification above was skipped.
        val subtitleState = subtitleState ?: state.subtitleState
        val cacheSegInfoList = cacheSegInfoList ?: state.cacheSegInfoList
        // The parameter name differs from the state property: the value is read from and written
        // back to isCacheCompleted.
        val cacheCompleted = cacheCompleted ?: state.isCacheCompleted
        val speedUpState = speedUpState ?: state.speedUpState
        val projection = projection ?: state.projection
        val playSpeedInfo = playSpeedInfo ?: state.playSpeedInfo
        val lightPercent = lightPercent ?: state.lightPercent
        val volumePercent = volumePercent ?: state.volumePercent
        val playerTransformInfo = playerTransformInfo ?: state.playerTransformInfo
        //尺寸模式
        val resizeMode = resizeMode ?: state.resizeMode
        val videoScaleMode = videoScaleMode ?: state.videoScaleMode
        val resume = resume ?: state.resume
        val prepared = prepared ?: state.isPrepared
        val hasTransform = hasTransform ?: state.hasTransform
        val anchorPlayData = anchorPlayData ?: state.anchorPlayData
        val aiFullScreenOn = aiFullScreenOn ?: state.aiFullScreenOn
        val aiFullscreenDetectedResult = aiFullscreenDetectedResult ?: state.aiFullscreenDetectedResult
        val aiFullscreenScaleRatio = aiFullscreenScaleRatio ?: state.aiFullscreenScaleRatio
        val needRotateForAIFullscreen = needRotateForAIFullscreen ?: state.needRotateForAIFullscreen
        val playerId = playerId ?: state.playerId
        val videoId = videoId ?: state.videoId
        val alwaysShowManipulator = alwaysShowManipulator ?: state.alwaysShowManipulator
        val showManipulator = showManipulator ?: state.showManipulator
        //失败重试
        val continuousErrorCount = continuousErrorCount ?: state.continuousErrorCount
        val showAutoNextVideoTips = showAutoNextVideoTips ?: state.showAutoNextVideoTips
        val crossTabAutoNextTips = crossTabAutoNextTips ?: state.isCrossTabAutoNextTips
        val autoNextVideoTipsText = autoNextVideoTipsText ?: state.autoNextVideoTipsText
        val hasJumpVideoTail = hasJumpVideoTail ?: state.hasJumpVideoTail
        val videoError = videoError ?: state.videoError
        val videoErrorType = videoErrorType ?: state.videoErrorType
        val videoErrorCode = videoErrorCode ?: state.videoErrorCode
        val videoErrorMsg = videoErrorMsg ?: state.videoErrorMsg
        val videoPollingGetTqGap = videoPollingGetTqGap ?: state.videoPollingGetTqGap
        val videoSupportM3u8Qv = videoSupportM3u8Qv ?: state.videoSupportM3u8Qv
        val maxPos = maxPos ?: state.maxPos
        val videoPreviewSaveData = videoPreviewSaveData ?: state.videoPreviewSaveData
        // A non-null list is copied into a new mutable list, so later changes to the caller's list
        // do not reach the state. When the action omits it, the state's existing list object is
        // reused as is.
        val downloadResolutionList = downloadResolutionList?.toMutableList() ?: state.downloadResolutionList
        val userPause = userPause ?: state.userPause
        val needMergeResolution = needMergeResolution ?: state.needMergeResolution
        val correctLocalResolution = correctLocalResolution ?: state.correctLocalResolution
        val colourWeakness = colourWeakness ?: state.colourWeakness
        val firstPlay = firstPlay ?: state.isFirstPlay
        val reloadVideoScene = reloadVideoScene ?: state.reloadVideoScene
        val showStartDolbyVisionTipsCount = showStartDolbyVisionTipsCount ?: state.showStartDolbyVisionTipsCount
        val showNotWifiTipsCount = showNotWifiTipsCount ?: state.showNotWifiTipsCount
        // Supplying a new Job only replaces the reference; this reducer does not cancel the
        // previous job. A null argument keeps the old job rather than clearing it.
        val resolutionPollingJob = resolutionPollingJob ?: state.resolutionPollingJob
        val transcodingPollingStartTimeMs = transcodingPollingStartTimeMs ?: state.transcodingPollingStartTimeMs
        val transcodingPollingDurationMs = transcodingPollingDurationMs ?: state.transcodingPollingDurationMs
        // The poll count, start time and duration arrive precomputed from the caller, and the
        // reducer does no timing or arithmetic on them.
        val transcodingPollingCount = transcodingPollingCount ?: state.transcodingPollingCount
        val saveAsState = saveAsState ?: state.saveAsState
        val showPlayWayTip = showPlayWayTip ?: state.showPlayWayTip
        val isRefreshPlayUrl = isRefreshPlayUrl ?: state.isRefreshPlayUrl
        // copy keeps every CloudPlayerItemState property not named below, so the returned object
        // differs only where an action supplied a value. Example:
        // CloudPlayerItemReducer(curPosition = 5000) on a PLAYING state returns the same state
        // with curPosition 5000. The subtitle helper is not called because the status did not
        // change.
        return state.copy(
            playerId = playerId,
            videoId = videoId,
            clickVideoTimeMs = clickVideoTimeMs,

            playFrom = playFrom,
            playInfo = playInfo,

            currentResolution = currentResolution,
            videoDuration = curDuration,
            lastApplyAIOriginResolution = lastApplyAIOriginResolution,
            pendingSmoothResolution = pendingSmoothResolution,
            resolutionFrom = resolutionFrom,
            reloadVideoScene = reloadVideoScene,

            fileModel = fileModel,
            curPosition = curPosition,
            beforeDragPosition = beforeDragPosition,
            loadingStatus = loadingStatus,
            bufferPercent = bufferPercent,
            seeking = seeking,
            playStatus = playStatus,
            lockStatus = lockStatus,
            audioState = audioState,
            subtitleState = subtitleState,
            cacheSegInfoList = cacheSegInfoList,
            isCacheCompleted = cacheCompleted,
            speedUpState = speedUpState,
            projection = projection,
            playSpeedInfo = playSpeedInfo,
            lightPercent = lightPercent,
            volumePercent = volumePercent,
            playerTransformInfo = playerTransformInfo,
            hasTransform = hasTransform,
            resizeMode = resizeMode,
            videoScaleMode = videoScaleMode,
            aiFullScreenOn = aiFullScreenOn,
            aiFullscreenDetectedResult = aiFullscreenDetectedResult,
            resume = resume,
            isPrepared = prepared,
            anchorPlayData = anchorPlayData,
            aiFullscreenScaleRatio = aiFullscreenScaleRatio,
            needRotateForAIFullscreen = needRotateForAIFullscreen,
            continuousErrorCount = continuousErrorCount,
            alwaysShowManipulator = alwaysShowManipulator,
            showManipulator = showManipulator,
            showAutoNextVideoTips = showAutoNextVideoTips,
            hasJumpVideoTail = hasJumpVideoTail,
            videoError = videoError,
            videoErrorType = videoErrorType,
            videoErrorCode = videoErrorCode,
            videoErrorMsg = videoErrorMsg,
            videoPollingGetTqGap = videoPollingGetTqGap,
            videoSupportM3u8Qv = videoSupportM3u8Qv,
            // 转码视频链接轮询超时逻辑
            transcodingPollingStartTimeMs = transcodingPollingStartTimeMs,
            transcodingPollingDurationMs = transcodingPollingDurationMs,
            transcodingPollingCount = transcodingPollingCount,

            maxPos = maxPos,
            videoPreviewSaveData = videoPreviewSaveData,
            downloadResolutionList = downloadResolutionList,
            userPause = userPause,
            needMergeResolution = needMergeResolution,
            correctLocalResolution = correctLocalResolution,
            colourWeakness = colourWeakness,
            isFirstPlay = firstPlay,
            showStartDolbyVisionTipsCount = showStartDolbyVisionTipsCount,
            showNotWifiTipsCount = showNotWifiTipsCount,
            resolutionPollingJob = resolutionPollingJob,
            saveAsState = saveAsState,
            showPlayWayTip = showPlayWayTip,
            isRefreshPlayUrl = isRefreshPlayUrl,
            isCrossTabAutoNextTips = crossTabAutoNextTips,
            autoNextVideoTipsText = autoNextVideoTipsText
        )
    }
}

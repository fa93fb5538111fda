package com.bririlin.kmp.kmp_clouddrive.video

import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayerTransformInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.ProjectionInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.ReloadVideoScene
import com.bririlin.kmp.kmp_clouddrive.video.model.ResizeMode
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import com.bririlin.kmp.kmp_clouddrive.video.model.ResolutionApplyFrom
import com.bririlin.kmp.kmp_clouddrive.video.model.SceneData
import com.bririlin.kmp.kmp_clouddrive.video.model.SmartQualityState
import com.bririlin.kmp.kmp_clouddrive.video.model.SpeedUpStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleState
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoPreviewSaveData
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoScaleMode
import com.bririlin.kmp.kmp_clouddrive.video.stat.VideoPollingType

import hg.JsonProvider
import panel.PlayerPanelState
import media.RealtimeSubtitleResumeState
import app.audio.trial.ResolutionTrialState

import kotlinx.coroutines.Job
import kotlinx.serialization.json.JsonObject

data class CloudPlayerItemState(
    val videoId: String?,
    private val playInfo: PlayInfo?,
    private val loadingStatus: Boolean,
    val seeking: Boolean,
    val subtitleState: SubtitleState,
    private val isCacheCompleted: Boolean,
    val speedUpState: SpeedUpState,
    val playerId: Int?,
    val volumePercent: Float,
    val videoScaleMode: VideoScaleMode,
    val videoError: Boolean,
    val showManipulator: Boolean,
    val userPause: Boolean,
    val resolutionPollingJob: Job? = null,
    val resolutionPollingTargetName: String? = null,
    val resolutionPollingType: VideoPollingType? = null,
    private val cloudSceneData: String? = null,
    val videoPollingGetTqGap: Int? = null,
    val videoSupportM3u8Qv: Boolean? = null,
    val transcodingPollingStartTimeMs: Long = -1,
    val transcodingPollingDurationMs: Long = 0,
    val transcodingPollingCount: Int = 0,

    val resolutionFrom: ResolutionApplyFrom = ResolutionApplyFrom.USER,

    val showStartDolbyVisionTipsCount: Int = 0,
    val showNotWifiTipsCount: Int = 0,

    val videoErrorType: Int = 0,
    val videoErrorCode: Int = 0,
    val videoErrorMsg: String = "",

    val preloadInfo: Map<String,String> = emptyMap(),
    val statExtra: Map<String,String> = emptyMap(),
    val reloadVideoScene: ReloadVideoScene = ReloadVideoScene.SWITCH_VIDEO,

    val videoPreviewData: JsonObject? = null,
    val videoPreviewSaveData: VideoPreviewSaveData? = null,

    val resizeMode: ResizeMode = ResizeMode.NONE,

    val playerTransformInfo: PlayerTransformInfo = PlayerTransformInfo(),

    val projection: ProjectionInfo = ProjectionInfo(),

    val showAutoNextVideoTips: Boolean = false,

    val smartQualityState: SmartQualityState = SmartQualityState(),

    val realtimeSubtitleResumeState: RealtimeSubtitleResumeState = RealtimeSubtitleResumeState(),

    val resolutionTrialState: ResolutionTrialState = ResolutionTrialState(),

    val playerPanelState: PlayerPanelState = PlayerPanelState(),

    val resume: Boolean = true,

    private val fileModel: FileModel? = null,

    val saveAsState: SaveAsState = SaveAsState(),
) {


    // Keyed by series when the scene data names one, otherwise by the parent folder.
    val resolutionSpKey :String
        get() {
            if(!cloudSceneData.isNullOrEmpty())
            {
                // Decoded again on every read, and malformed scene JSON throws here rather than
                // falling back to the folder key.
                val cloudSceneData = JsonProvider.json().decodeFromString(SceneData.serializer(), cloudSceneData)
                if(!cloudSceneData.seriesId.isNullOrEmpty())
                {
                    // For example, series "s1" gives "s1_" followed by the parent folder id.
                    return "${cloudSceneData.seriesId}_${parentFid}"
                }
            }
            return parentFid
        }
    val showDownloadSpeed: Int
        get() {
            // While loading, the load speed is shown in place of the download speed.
            return if (loadingStatus) speedUpState.loadSpeed else speedUpState.downloadSpeed
        }

    // First resolution that is neither AI-enhanced nor Dolby Vision.
    val rawResolution: Resolution?
        get() {
            // Null when there is no play info or video list, or when every entry is AI or Dolby
            // Vision.
            return playInfo?.videoList?.firstOrNull { !it.isAI && !it.isDolbyVision }
        }


    val speedUpStatus: SpeedUpStatus
        get() {
            // Order matters: a local video reports LOCAL even when cached, and a completed cache
            // outranks the VIP check.
            return when {
                isLocalVideo -> SpeedUpStatus.LOCAL
                isCacheCompleted -> SpeedUpStatus.CACHE_COMPLETED
                VideoServiceDelegate.instance.isVip -> SpeedUpStatus.SVIP_SPEED_ING
                else -> SpeedUpStatus.EXP_ING
            }
        }

    val uniqueId: String
        get() {
            val fileUniqueId: String = fileModel?.uniqueId ?: ""
            val recordId= playInfo?.recordId
            // If either part is missing, the file id alone is returned, so an empty file id yields
            // "" even when a record id exists.
            if (recordId.isNullOrEmpty() || fileUniqueId.isEmpty()) {
                return fileUniqueId
            }
            // For example, file id "abc" and record id "42" give "abc-42".
            val normalUniqueId:String = "${fileUniqueId}-${recordId}"
            return normalUniqueId
        }

    val title: String
        get() = fileModel?.fileName ?: ""

    val supportNameList: List<String>
        get() {
            // Kept in video list order so indexes line up with resolutionListName; empty when
            // there is no play info or list.
            return playInfo?.videoList?.map { it.supportsFormat } ?: emptyList()
        }

    val resolutionListName: List<String>
        get() {
            return playInfo?.videoList?.map {
                it.name
            } ?: emptyList()
        }


}

package com.bririlin.kmp.kmp_clouddrive.video

import com.bririlin.kmp.kmp_clouddrive.video.model.AudioState
import com.bririlin.kmp.kmp_clouddrive.video.model.CacheSegInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.LockStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.PlaySpeedGestureUiState
import com.bririlin.kmp.kmp_clouddrive.video.model.PlaySpeedInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayerTransformInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.ProjectionInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.ResizeMode
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleState
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoAnchorPlayData
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoPreviewSaveData
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoScaleMode
import kotlinx.serialization.json.JsonObject

/**
 * Immutable snapshot of one video item's player state. Change it with copy(), which builds a new
 * instance and copies each field reference as it is, so lists, maps and the JsonObject are shared
 * with the old snapshot.
 */
data class CloudPlayerItemState constructor(val videoId: String?, val clickVideoTimeMs: Long,
                                            val playFrom: Int, val originalSaveEntry: String?,
                                            val playInfo: PlayInfo?,
                                            var currentResolution: Resolution?,
                                            val bufferPercent: Int, val seeking: Boolean,
                                            val playStatus: PlayStatus, val lockStatus: LockStatus,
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
                                            val lightPercent: Float, val volumePercent: Float,
                                            val playerTransformInfo: PlayerTransformInfo,
                                            val hasTransform: Boolean,
                                            val resizeMode: ResizeMode,
                                            val videoScaleMode: VideoScaleMode,
                                            val aiFullScreenOn: Boolean,
                                            val aiFullscreenDetectedResult: AiFullscreenDetectedResult?,
                                            val resume: Boolean, val isPrepared: Boolean,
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
                                            val videoError: Boolean, val videoErrorType: Int,
                                            val videoErrorCode: Int,
                                            val videoErrorMsg: String,
                                            val videoPollingGetTqGap: Int?,
                                            val videoSupportM3u8Qv: Boolean?,
                                            val transcodingPollingStartTimeMs: Long,
                                            val transcodingPollingDurationMs: Long,
                                            val transcodingPollingCount: Int,
                                            val statExtra: Map<String, String>,
                                            val preloadInfo: Map<String, String>, val maxPos: Int,
                                            val videoPreviewData: JsonObject?,
                                            val videoPreviewSaveData: VideoPreviewSaveData?,
                                            val downloadResolutionList: List<Resolution>,
                                            val userPause: Boolean,
                                            val needMergeResolution: Boolean,
                                            val correctLocalResolution: Boolean,
                                            val isFirstVideo: Boolean,
                                            val colourWeakness: String,
                                            val isFirstPlay: Boolean)

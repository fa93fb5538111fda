package com.bririlin.kmp.kmp_clouddrive.video

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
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
import app.audio.trial.AudioEffectTrialState
import app.audio.trial.ResolutionTrialState
import app.clouddrive.player.PlayerOverlayState
import panel.PlayerPanelState
import media.RealtimeSubtitleResumeState

import kotlinx.coroutines.Job
import kotlinx.serialization.json.JsonObject

/**
 * All fields are private and read through getters. Each getter first offers the call to the
 * dispatch hook under its own id, and only falls back to the field when the hook does not claim
 * it.
 */
class CloudPlayerItemState(
    //播放器id
    private val playerId: Int?,

    //播放视频id
    private val videoId: String?,

    private val clickVideoTimeMs: Long,

    //当前的播放源
    private val playFrom: Int,
    //播放时用的保存入口
    private val originalSaveEntry: String?,

    //播放起始信息
    private val playInfo: PlayInfo?,
    //当前播放分辨率
    private var currentResolution: Resolution?,
    //视频时长
    private val videoDuration: Int,

    //初始的分辨率
    private var defaultResolution: Resolution,
    private val lastApplyAIOriginResolution: Resolution?,
    //即将切换的分辨率
    private var pendingSmoothResolution: PendingSmoothSwitch?,
    private val pendingSwitchSourceResolution: Resolution?,
    //当前使用的分辨率是从哪里拿的
    private val resolutionFrom: ResolutionApplyFrom,
    private val reloadVideoScene: ReloadVideoScene,

    //文件模型
    private val fileModel: FileModel?,
    //当前播放位置
    private val curPosition: Int,
    //拖动前的进度
    private val beforeDragPosition: Int,
    //loading标记
    private val loadingStatus: Boolean,
    //缓冲百分比
    private val bufferPercent: Int,
    //seek中的标记
    private val seeking: Boolean,
    //播放器播放状态
    private val playStatus: PlayStatus,
    //锁状态
    private val lockStatus: LockStatus,
    //是否正在展示全屏模式下的提示
    private val isFullScreenTipsShowing: Boolean,
    //音频信息
    private val audioState: AudioState,
    //字幕信息
    private val subtitleState: SubtitleState,


    //缓存bar上的进度条列表 信息
    private val cacheSegInfoList: List<CacheSegInfo>,
    //影片是否已完成离线缓存
    private val isCacheCompleted: Boolean,
    // 内核是否已用 HDR 渲染当前帧
    private val kernelHdrRendered: Boolean,
    //加速播放状态
    private val speedUpState: SpeedUpState,
    private val projection: ProjectionInfo,
    private val playSpeedInfo: PlaySpeedInfo,
    private val playSpeedGestureUi: PlaySpeedGestureUiState,
    //当前的亮度百分比
    private val lightPercent: Float,
    //当前的音量百分比
    private val volumePercent: Float,
    //屏幕的形变信息
    private val playerTransformInfo: PlayerTransformInfo,

    private val hasTransform: Boolean,
    private val resizeMode: ResizeMode,

    //当前的填充状态
    private val videoScaleMode: VideoScaleMode,
    // AI 全屏是否开启
    private val aiFullScreenOn: Boolean,
    //AI识别全屏识别结果
    private val aiFullscreenDetectedResult: AiFullscreenDetectedResult?,
    //是否等待切换到resume状态
    private val resume: Boolean,
    // 是否准备好
    private val isPrepared: Boolean,
    //锚点播放数据
    private val anchorPlayData: VideoAnchorPlayData?,
    //AI全屏模式下的缩放倍率
    private val aiFullscreenScaleRatio: Float,
    // AI全屏是否需要旋转
    private val needRotateForAIFullscreen: Boolean,
    //云端场景数据
    private val cloudSceneData: String?,
    //连续错误次数
    private val continuousErrorCount: Int,
    // 是否已提示过SVIP默认清晰度播放
    private val isSvipDefaultResolutionPlayHintShown: Boolean,
    //manipulator 是否需要一直展示
    private val alwaysShowManipulator: Boolean,
    //manipulator是否展示
    private val showManipulator: Boolean,
    //是否展示自动播放下一集的气泡
    private val showAutoNextVideoTips: Boolean,
    //引导是否展示
    private val onGuideShow: Boolean,
    //跳转过片尾标记
    private val hasJumpVideoTail: Boolean,
    // 播放错误标记
    private val videoError: Boolean,
    // 播放错误类型
    private val videoErrorType: Int,
    // 播放错误码
    private val videoErrorCode: Int,
    // 播放错误详情
    private val videoErrorMsg: String,
    // 转码轮询间隔
    private val videoPollingGetTqGap: Int?,
    //是否支持M3U8 QV
    private val videoSupportM3u8Qv: Boolean?,
    // 轮询转码开始时间 单位毫秒
    private val transcodingPollingStartTimeMs: Long,
    // 轮询转码时长 单位毫秒
    private val transcodingPollingDurationMs: Long,
    // 轮询转码次数
    private val transcodingPollingCount: Int,
    private val statExtra: Map<String, String>,//统计上报的字段
    private val preloadInfo: Map<String, String>,//预加载信息
    private val maxPos: Int,
    //视频预览数据
    private val videoPreviewData: JsonObject?,
    //视频预览保存数据
    private val videoPreviewSaveData: VideoPreviewSaveData?,
    //下载分辨率列表
    private val downloadResolutionList: List<Resolution>,
    //设置是否手动暂停标记
    private val userPause: Boolean,
    //是否需要合并分辨率
    private val needMergeResolution: Boolean,
    //是否需要校正本地分辨率
    private val correctLocalResolution: Boolean,
    private val isFirstVideo: Boolean,
    //色盲模式类型
    private val colourWeakness: String,
    //是否是首次播放视频
    private val isFirstPlay: Boolean,
    //显示杜比视界tips的次数
    private val showStartDolbyVisionTipsCount: Int,
    //显示非wifi tips的次数
    private val showNotWifiTipsCount: Int,
    //是否已经展示过杜比兼容模式引导
    private val hasShownDolbyCompatGuideToast: Boolean,
    //分辨率轮询任务
    private val resolutionPollingJob: Job?,
    // 当前正在轮询的目标名
    private val resolutionPollingTargetName: String?,
    // 当前轮询类型
    private val resolutionPollingType: VideoPollingType?,
    // 游客模式额外信息
    private val guestExtraInfo: GuestExtraInfo?,
    // 是否正在执行到选集的动画
    private val isAnimatingToSeries: Boolean,
    private val saveAsState: SaveAsState,
    private val pendingState: PendingState2,
    // 跨Tab自动播放下一集提示标记
    private val isCrossTabAutoNextTips: Boolean,
    // 自动播放下一集提示文案
    private val autoNextVideoTipsText: String,
    private val smartQualityState: SmartQualityState,
    private val realtimeSubtitleResumeState: RealtimeSubtitleResumeState,
    // 画质试用状态
    private val resolutionTrialState: ResolutionTrialState,
    // 播放页面板状态
    private val playerPanelState: PlayerPanelState,
    // 浮层状态
    private val itemOverlayState: PlayerOverlayState,
    // AI 高亮时刻状态
    private val aiHighlightState: AIHighlightState,
    private val actualPlayPosition: Int,//实际播放位置
    private val appliedPlayPosition: Int,//已应用的播放位置
    // 音效试用状态
    private val audioEffectTrialState: AudioEffectTrialState,
    // 播放页引导是否展示中
    private val isPlayerGuideShowing: Boolean,
) {


    // Every constructor field takes part, compared in declaration order, and the first difference
    // returns false. A field added to the constructor but not listed here is ignored by equality.
    override fun equals(other: Any?): Boolean {
        // The companion flag is read once into a local, so the support check and the dispatch use
        // the same instance even if the flag is reassigned meanwhile. Every getter below follows
        // this pattern with its own string id, and the ids are not in order or contiguous.
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "229")) {
            // When the hook claims id "229", the dispatch result replaces the whole comparison
            // below. The array order (this, other) is what the receiver gets. If the result is
            // null or not a Boolean, the cast throws. If support reports true while the flag is
            // null, the !! throws instead.
            return surgeon!!.`surgeon$dispatch`("229", arrayOf<Any?>(this, other)) as Boolean
        }
        // Same reference is equal without touching any field.
        if (this === other) return true
        // This rejects null and any other type, including subclasses of unrelated types, before
        // any field is read.
        if (other !is CloudPlayerItemState) return false

        if (playerId != other.playerId) return false
        if (videoId != other.videoId) return false
        if (clickVideoTimeMs != other.clickVideoTimeMs) return false
        if (playFrom != other.playFrom) return false
        if (originalSaveEntry != other.originalSaveEntry) return false
        if (playInfo != other.playInfo) return false
        if (currentResolution != other.currentResolution) return false
        if (videoDuration != other.videoDuration) return false
        if (defaultResolution != other.defaultResolution) return false
        if (lastApplyAIOriginResolution != other.lastApplyAIOriginResolution) return false
        if (pendingSmoothResolution != other.pendingSmoothResolution) return false
        if (pendingSwitchSourceResolution != other.pendingSwitchSourceResolution) return false
        if (resolutionFrom != other.resolutionFrom) return false
        if (reloadVideoScene != other.reloadVideoScene) return false
        if (fileModel != other.fileModel) return false
        if (curPosition != other.curPosition) return false
        if (beforeDragPosition != other.beforeDragPosition) return false
        if (loadingStatus != other.loadingStatus) return false
        if (bufferPercent != other.bufferPercent) return false
        if (seeking != other.seeking) return false
        if (playStatus != other.playStatus) return false
        if (lockStatus != other.lockStatus) return false
        if (isFullScreenTipsShowing != other.isFullScreenTipsShowing) return false
        if (audioState != other.audioState) return false
        if (subtitleState != other.subtitleState) return false
        // List equality is element-by-element and order-sensitive. The same CacheSegInfo entries
        // in a different order make the states unequal.
        if (cacheSegInfoList != other.cacheSegInfoList) return false
        if (isCacheCompleted != other.isCacheCompleted) return false
        if (kernelHdrRendered != other.kernelHdrRendered) return false
        if (speedUpState != other.speedUpState) return false
        if (projection != other.projection) return false
        if (playSpeedInfo != other.playSpeedInfo) return false
        if (playSpeedGestureUi != other.playSpeedGestureUi) return false
        // compareTo is used for the Float fields instead of !=. It treats NaN as equal to NaN and
        // 0.0f as different from -0.0f. For example, two states whose lightPercent are both NaN
        // still compare equal, but 0.0f and -0.0f do not.
        if (lightPercent.compareTo(other.lightPercent) != 0) return false
        if (volumePercent.compareTo(other.volumePercent) != 0) return false
        if (playerTransformInfo != other.playerTransformInfo) return false
        if (hasTransform != other.hasTransform) return false
        if (resizeMode != other.resizeMode) return false
        if (videoScaleMode != other.videoScaleMode) return false
        if (aiFullScreenOn != other.aiFullScreenOn) return false
        if (aiFullscreenDetectedResult != other.aiFullscreenDetectedResult) return false
        if (resume != other.resume) return false
        if (isPrepared != other.isPrepared) return false
        if (anchorPlayData != other.anchorPlayData) return false
        if (aiFullscreenScaleRatio.compareTo(other.aiFullscreenScaleRatio) != 0) return false
        if (needRotateForAIFullscreen != other.needRotateForAIFullscreen) return false
        if (cloudSceneData != other.cloudSceneData) return false
        if (continuousErrorCount != other.continuousErrorCount) return false
        if (isSvipDefaultResolutionPlayHintShown != other.isSvipDefaultResolutionPlayHintShown) return false
        if (alwaysShowManipulator != other.alwaysShowManipulator) return false
        if (showManipulator != other.showManipulator) return false
        if (showAutoNextVideoTips != other.showAutoNextVideoTips) return false
        if (onGuideShow != other.onGuideShow) return false
        if (hasJumpVideoTail != other.hasJumpVideoTail) return false
        if (videoError != other.videoError) return false
        if (videoErrorType != other.videoErrorType) return false
        if (videoErrorCode != other.videoErrorCode) return false
        if (videoErrorMsg != other.videoErrorMsg) return false
        if (videoPollingGetTqGap != other.videoPollingGetTqGap) return false
        if (videoSupportM3u8Qv != other.videoSupportM3u8Qv) return false
        if (transcodingPollingStartTimeMs != other.transcodingPollingStartTimeMs) return false
        if (transcodingPollingDurationMs != other.transcodingPollingDurationMs) return false
        if (transcodingPollingCount != other.transcodingPollingCount) return false
        // Map equality ignores entry order but requires the same keys with equal values.
        if (statExtra != other.statExtra) return false
        if (preloadInfo != other.preloadInfo) return false
        if (maxPos != other.maxPos) return false
        if (videoPreviewData != other.videoPreviewData) return false
        if (videoPreviewSaveData != other.videoPreviewSaveData) return false
        if (downloadResolutionList != other.downloadResolutionList) return false
        if (userPause != other.userPause) return false
        if (needMergeResolution != other.needMergeResolution) return false
        if (correctLocalResolution != other.correctLocalResolution) return false
        if (isFirstVideo != other.isFirstVideo) return false
        if (colourWeakness != other.colourWeakness) return false
        if (isFirstPlay != other.isFirstPlay) return false
        if (showStartDolbyVisionTipsCount != other.showStartDolbyVisionTipsCount) return false
        if (showNotWifiTipsCount != other.showNotWifiTipsCount) return false
        if (hasShownDolbyCompatGuideToast != other.hasShownDolbyCompatGuideToast) return false
        // The Job objects themselves are compared, so two states that differ only in which polling
        // Job they hold are unequal.
        if (resolutionPollingJob != other.resolutionPollingJob) return false
        if (resolutionPollingTargetName != other.resolutionPollingTargetName) return false
        if (resolutionPollingType != other.resolutionPollingType) return false
        if (guestExtraInfo != other.guestExtraInfo) return false
        if (isAnimatingToSeries != other.isAnimatingToSeries) return false
        if (saveAsState != other.saveAsState) return false
        if (pendingState != other.pendingState) return false
        if (isCrossTabAutoNextTips != other.isCrossTabAutoNextTips) return false
        if (autoNextVideoTipsText != other.autoNextVideoTipsText) return false
        if (smartQualityState != other.smartQualityState) return false
        if (realtimeSubtitleResumeState != other.realtimeSubtitleResumeState) return false
        if (resolutionTrialState != other.resolutionTrialState) return false
        if (playerPanelState != other.playerPanelState) return false
        if (itemOverlayState != other.itemOverlayState) return false
        if (aiHighlightState != other.aiHighlightState) return false
        if (actualPlayPosition != other.actualPlayPosition) return false
        if (appliedPlayPosition != other.appliedPlayPosition) return false
        if (audioEffectTrialState != other.audioEffectTrialState) return false
        if (isPlayerGuideShowing != other.isPlayerGuideShowing) return false

        return true
    }

    fun getAudioState(): AudioState {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "26")) {
            // The dispatched value must be a non-null AudioState, or the cast throws.
            return surgeon!!.`surgeon$dispatch`("26", arrayOf<Any?>(this)) as AudioState
        }
        return audioState
    }

    // The result is null when there is no Dolby audio info and the current video info is null or
    // has no audioUrl.
    fun getAudioUrl(): String? {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "105")) {
            // The cast is to String?, so a dispatched null is passed through as "no audio URL".
            return surgeon!!.`surgeon$dispatch`("105", arrayOf<Any?>(this)) as String?
        }
        // 杜比音频可用时优先使用其地址，否则取当前视频信息中的音频地址
        return if (audioState.dolbyAudio?.audioInfo != null) {
            audioState.dolbyAudio.audioInfo.url
        } else {
            getCurVideoInfo()?.audioUrl
        }
    }

    fun getAllResolutionName(): String {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "113")) {
            return surgeon!!.`surgeon$dispatch`("113", arrayOf<Any?>(this)) as String
        }
        // Names are joined with "," and no spaces, in list order. For example, ["A", "B"] gives
        // "A,B", and an empty list gives an empty string.
        return getResolutionListName().joinToString(",")
    }

    fun getAllSupportName(): String {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "121")) {
            return surgeon!!.`surgeon$dispatch`("121", arrayOf<Any?>(this)) as String
        }
        // Same joining rule as getAllResolutionName: comma-separated, no spaces, in list order,
        // and an empty string for an empty list.
        return getSupportNameList().joinToString(",")
    }

    fun getAiFullScreenOn(): Boolean {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "41")) {
            return surgeon!!.`surgeon$dispatch`("41", arrayOf<Any?>(this)) as Boolean
        }
        return aiFullScreenOn
    }

    fun getAiFullscreenDetectedResult(): AiFullscreenDetectedResult? {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "42")) {
            // The nullable cast lets the dispatch return null, matching the field's own
            // nullability.
            return surgeon!!.`surgeon$dispatch`("42", arrayOf<Any?>(this)) as AiFullscreenDetectedResult?
        }
        return aiFullscreenDetectedResult
    }

    fun getAnchorPlayData(): VideoAnchorPlayData? {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "45")) {
            // The nullable cast accepts null from the dispatch, like the field itself.
            return surgeon!!.`surgeon$dispatch`("45", arrayOf<Any?>(this)) as VideoAnchorPlayData?
        }
        return anchorPlayData
    }

    fun getAiFullscreenScaleRatio(): Float {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "46")) {
            // A dispatched value must be a Float. The cast throws on null or on another numeric
            // type such as a Double.
            return surgeon!!.`surgeon$dispatch`("46", arrayOf<Any?>(this)) as Float
        }
        return aiFullscreenScaleRatio
    }

    fun getAlwaysShowManipulator(): Boolean {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "51")) {
            return surgeon!!.`surgeon$dispatch`("51", arrayOf<Any?>(this)) as Boolean
        }
        return alwaysShowManipulator
    }

    fun getAutoNextVideoTipsText(): String {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "88")) {
            return surgeon!!.`surgeon$dispatch`("88", arrayOf<Any?>(this)) as String
        }
        return autoNextVideoTipsText
    }

    // AI 高亮时刻状态
    fun getAiHighlightState(): AIHighlightState {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "94")) {
            return surgeon!!.`surgeon$dispatch`("94", arrayOf<Any?>(this)) as AIHighlightState
        }
        return aiHighlightState
    }

    // 实际播放位置
    fun getActualPlayPosition(): Int {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "95")) {
            // The dispatched result must be an Int. Null or a Long makes the cast throw.
            return surgeon!!.`surgeon$dispatch`("95", arrayOf<Any?>(this)) as Int
        }
        return actualPlayPosition
    }

    // 播放器已应用播放位置
    fun getAppliedPlayPosition(): Int {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "96")) {
            // Same cast rule as getActualPlayPosition: only a non-null Int is accepted from the
            // dispatch.
            return surgeon!!.`surgeon$dispatch`("96", arrayOf<Any?>(this)) as Int
        }
        return appliedPlayPosition
    }

    // 音效试用资格
    fun getAudioEffectTrialState(): AudioEffectTrialState {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "97")) {
            return surgeon!!.`surgeon$dispatch`("97", arrayOf<Any?>(this)) as AudioEffectTrialState
        }
        return audioEffectTrialState
    }

    // Holds the single hook shared by all instances. Each method checks it per call, so a change
    // takes effect on the next call without rebuilding states.
    companion object {
        /**
         * The flag is marked transient, so Java serialization of the holder skips it. It starts as
         * null.
         */
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }
}

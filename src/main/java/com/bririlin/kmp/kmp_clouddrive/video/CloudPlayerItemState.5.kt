package com.bririlin.kmp.kmp_clouddrive.video

import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import com.bririlin.kmp.kmp_clouddrive.video.model.CacheSegInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.LockStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.PendingSmoothSwitch
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.PlaySpeedGestureUiState
import com.bririlin.kmp.kmp_clouddrive.video.model.PlaySpeedInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayStatus
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import com.bririlin.kmp.kmp_clouddrive.video.model.SceneData
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.guest.GuestExtraInfo
import app.ai.highlight.AIHighlightState
import app.ai.highlight.HighlightChapter
import app.ai.highlight.HighlightContentState
import jsonsupport.JsonSupport
import app.clouddrive.player.PlayerOverlayState

class CloudPlayerItemState(
    val clickVideoTimeMs: Long,
    //点击播放的入口
    val playFrom: Int,
    //原始保存入口
    val originalSaveEntry: String?,
    //播放资源信息
    val playInfo: PlayInfo?,
    //当前的清晰度
    var currentResolution: Resolution?,
    //视频的时长
    val videoDuration: Int,
    //默认的清晰度
    var defaultResolution: Resolution,
    //最后应用的智能原画参数
    val lastApplyAIOriginResolution: Resolution?,
    //等待平滑切换的清晰度
    var pendingSmoothResolution: PendingSmoothSwitch?,
    //发生切换的时候要更新的源清晰度
    val pendingSwitchSourceResolution: Resolution?,
    //当前播放的文件model
    val fileModel: FileModel?,
    //当前播放的位置
    val curPosition: Int,
    // 拖拽前进度条位置（毫秒）
    val beforeDragPosition: Int,
    //是否显示加载中
    val loadingStatus: Boolean,
    //缓冲进度百分比
    val bufferPercent: Int,
    //播放状态
    val playStatus: PlayStatus,
    //锁屏状态
    val lockStatus: LockStatus,
    //缓存分段信息的数据结构
    val cacheSegInfoList: List<CacheSegInfo>,
    //内核是否已渲染 HDR
    val kernelHdrRendered: Boolean,
    //播放速度的倍数
    val playSpeedInfo: PlaySpeedInfo,
    //播放速度手势的状态
    val playSpeedGestureUi: PlaySpeedGestureUiState,
    //亮度
    val lightPercent: Float,
    //是否有变换
    val hasTransform: Boolean,
    //AI 全屏是否需要旋转
    val needRotateForAIFullscreen: Boolean,
    //场景数据
    val cloudSceneData: String?,
    //连续播放错误次数
    val continuousErrorCount: Int,
    //是否有引导页显示
    val onGuideShow: Boolean,
    //是否已跳过片尾
    val hasJumpVideoTail: Boolean,
    //最大进度
    val maxPos: Int,
    //下载清晰度列表
    val downloadResolutionList: List<Resolution>,
    // 是否需要合并清晰度
    val needMergeResolution: Boolean,
    // 是否需要校正本地清晰度
    val correctLocalResolution: Boolean,
    // 色盲模式
    val colourWeakness: String,
    // 是否展示过杜比视界兼容引导toast
    val hasShownDolbyCompatGuideToast: Boolean,
    // 游客模式下extraInfo
    val guestExtraInfo: GuestExtraInfo?,
    // 待处理状态
    val pendingState: PendingState,
    // 单项覆盖层状态
    val itemOverlayState: PlayerOverlayState,
    // AI 高光章节状态
    val aiHighlightState: AIHighlightState,
    /** 实际播放位置；小于 0 时不生效 */
    val actualPlayPosition: Int,
    /** 已应用的播放位置 */
    val appliedPlayPosition: Int,
) {
    // 没有当前清晰度时，先回退到默认清晰度，再回退到第一个非 ai、非杜比兼容的清晰度
    val curVideoInfo: VideoInfo?
        get() {
            val current = currentResolution
            // A set current resolution wins even when its videoInfo is null; the default lookup is
            // skipped then.
            if (current != null) {
                return current.videoInfo
            }
            val defaultList: List<Resolution>? = playInfo?.videoList
            // If no entry matches the default name, the first entry that is neither "ai" nor Dolby
            // Vision compat is used. The result is null when none qualifies.
            val defaultResolution = defaultList?.firstOrNull { it.name == playInfo?.defaultResolutionName }
                ?: playInfo?.videoList?.firstOrNull { it.name != "ai" && !it.isDolbyVisionCompat }
            return defaultResolution?.videoInfo
        }
    // videoDuration is used only when above 1; 0 or 1 falls back to the current video info's
    // duration scaled by 1000 (90 gives 90000), or 0 when no video info is available.
    val curDuration: Int
        get() = videoDuration.takeIf { it > 1 } ?: (curVideoInfo?.duration?.times(
            1000
        ) ?: 0)
    val fid: String
        get() = fileModel?.fid ?: ""
    val hasDolbyVisionResolution: Boolean
        get() = playInfo?.videoList?.any { it.isDolbyVision } ?: false
    // Dolby Vision entries marked compat are excluded here, unlike hasDolbyVisionResolution.
    val hasDolbyVisionNativeRenderResolution: Boolean
        get() = playInfo?.videoList?.any { it.isDolbyVision && !it.isDolbyVisionCompat }
            ?: false

    // 优先取文件的父目录 fid，否则从场景数据中解析
    val parentFid: String
        get() {
            val sceneData = cloudSceneData
            val model = fileModel
            if (model != null) {
                val pFid = model.pFid
                // An empty pFid counts as missing, so the scene data is tried next.
                if (!pFid.isNullOrEmpty()) {
                    return pFid
                }
            }
            if (!sceneData.isNullOrEmpty()) {
                // The scene data is decoded again on every read. A string that is not valid
                // SceneData JSON makes decodeFromString throw here.
                val data = JsonSupport.defaultJson().decodeFromString(SceneData.serializer(), sceneData)
                val scenePdirFid = data.scenePdirFid
                if (!scenePdirFid.isNullOrEmpty()) {
                    return scenePdirFid
                }
            }
            // Neither source gave a directory fid.
            return ""
        }
    val playUrl: String?
        get() = curVideoInfo?.url

    /** 当前应该执行 seek 的有效位置，优先取 actualPlayPosition，否则回退 curPosition */
    fun getEffectivePlayPosition(): Int = if (actualPlayPosition >= 0) actualPlayPosition else curPosition

    /**
     * 当前播放高亮章：使用 `appliedPlayPosition.toLong()` 而非 `actualPlayPosition.toLong()`，
     * 章节区间为 [startMs, endMs)。
     */
    fun getCurrentPlayingHighlightChapter(): HighlightChapter? {
        // There is no chapter until the content state is ReadyContent.
        val readyDetail = (aiHighlightState.contentState as? HighlightContentState.ReadyContent)?.detail ?: return null
        val appliedMs = appliedPlayPosition.toLong()
        // Chapters are half-open, so a position equal to endMs falls into the next chapter. The
        // first matching chapter wins if ranges overlap.
        return readyDetail.chapters.firstOrNull { ch ->
            ch.startMs <= appliedMs && appliedMs < ch.endMs
        }
    }
}

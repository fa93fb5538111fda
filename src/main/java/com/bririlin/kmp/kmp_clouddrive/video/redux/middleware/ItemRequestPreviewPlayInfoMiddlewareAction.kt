/*
 * Fetches the preview play info for one player item and turns it into that item's player state. It
 * sends the request params to the preview service. A failed call, a null payload, a missing play
 * info or empty URL, or a resolution list that filters down to nothing each dispatch an error
 * PlayerItemPatch and stop the call. On success it builds a resolution list headed by the main
 * play info, normalizes and filters it, and maps the audio tracks. It then dispatches one patch
 * with the play info, audio state and primary resolution, and posts OnDidGetPlayInfo(false) as an
 * effect.
 */
package com.bririlin.kmp.kmp_clouddrive.video.redux.middleware

import com.bririlin.kmp.base.kmp_base.mvi.Middleware
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.api.CloudDriveShareVideoPreviewService
import com.bririlin.kmp.kmp_clouddrive.api.VideoPreviewException
import com.bririlin.kmp.kmp_clouddrive.api.data.ApiAudioInfo
import com.bririlin.kmp.kmp_clouddrive.api.data.ApiAudioItem
import com.bririlin.kmp.kmp_clouddrive.api.data.ApiPlayInfo
import com.bririlin.kmp.kmp_clouddrive.api.data.ApiResolutionItem
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import com.bririlin.kmp.kmp_clouddrive.video.PreviewRequestParams
import com.bririlin.kmp.kmp_clouddrive.video.model.Audio
import com.bririlin.kmp.kmp_clouddrive.video.model.AudioEffect
import com.bririlin.kmp.kmp_clouddrive.video.model.AudioInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.AudioState
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoConstant
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoInfo
import com.bririlin.kmp.kmp_clouddrive.video.util.ResolutionFilter
import com.bririlin.kmp.kmp_clouddrive.video.util.ResolutionUtil
import logging.AppLogger
import app.player.reducers.PlayerItemPatch

/**
 * Keeps the request parameters given at construction; every call to call sends a new request with
 * them.
 */
class ItemRequestPreviewPlayInfoMiddlewareAction(
    private val requestParams: PreviewRequestParams
) : Middleware<CloudPlayerItemState> {

    override suspend fun call(store: Store<CloudPlayerItemState>) {
        val response = CloudDriveShareVideoPreviewService.requestVideoPreview(requestParams.toMap())
        if (!response.isSuccess) {
            val error = response.exceptionOrNull()
            // Only a VideoPreviewException carries a code; any other throwable, or a failure with
            // no exception, is reported as -1.
            val errorCode = (error as? VideoPreviewException)?.errorCode ?: -1
            // Falls back to the fixed message when there is no exception or its message is null.
            val errorMsg = error?.message ?: "未知错误"
            AppLogger.error("ItemRequestPreviewPlayInfo", "requestVideoPreview failed, errorCode: $errorCode, errorMsg: $errorMsg")
            store.dispatch(
                PlayerItemPatch(
                    error = true,
                    loadState = 0,
                    errorCode = errorCode,
                    errorMsg = errorMsg
                )
            )
            // Returning here keeps the later steps from reading a result that does not exist.
            return
        }

        val result = response.getOrNull()
        if (result == null) {
            AppLogger.error("ItemRequestPreviewPlayInfo", "requestVideoPreview response is null")
            store.dispatch(PlayerItemPatch(error = true, loadState = 0, errorCode = -1, errorMsg = "预览信息为空"))
            return
        }

        val playInfo = result.playInfo
        // A play info whose url is null or empty counts as unplayable and gets the same kind of
        // error patch as a null payload.
        if (playInfo == null || playInfo.url.isNullOrEmpty()) {
            AppLogger.error("ItemRequestPreviewPlayInfo", "play_info is null or url is empty")
            store.dispatch(PlayerItemPatch(error = true, loadState = 0, errorCode = -1, errorMsg = "无可播放地址"))
            return
        }

        val hdrType = playInfo.hdrType
        val right = result.right
        val transStatus = result.transStatus
        // A missing accessable flag is treated as true for the main resolution.
        val accessable = result.accessable ?: true

        val infoVideo = VideoInfo(
            size = playInfo.size,
            width = playInfo.width,
            format = playInfo.format,
            bitRate = playInfo.bitrate,
            height = playInfo.height,
            channels = playInfo.channels,
            frameRate = playInfo.frameRate,
            audioBitRate = playInfo.codec,
            duration = playInfo.duration,
            url = playInfo.url,
            hdrType = playInfo.hdrType,
            colorSpace = playInfo.colorSpace
        )

        // The main resolution is named after the play info's hdrType and is added first, so it
        // heads videoList before any supported resolutions.
        val resolution = Resolution(
            name = hdrType,
            infoVideo = infoVideo,
            right = right,
            transStatus = transStatus,
            accessable = accessable
        )
        val videoList = mutableListOf<Resolution>()

        videoList.add(resolution)

        // 转换支持的分辨率列表
        result.supportResolutionList?.forEach { item: ApiResolutionItem ->
            val place = item.width
            // An item whose width equals the main resolution's name is skipped, so that entry
            // appears only once in the list.
            if (place == resolution.name) {
                // 跳过与主分辨率同名的项
                return@forEach
            }
            // Items without a playInfo are still added, with a null infoVideo; the normalize and
            // filter step below decides whether they stay.
            videoList.add(
                Resolution(
                    name = item.width,
                    infoVideo = item.playInfo?.let { info: ApiPlayInfo ->
                        VideoInfo(
                            size = info.size,
                            width = info.width,
                            format = info.format,
                            bitRate = info.bitrate,
                            height = info.height,
                            channels = info.channels,
                            frameRate = info.frameRate,
                            audioBitRate = info.codec,
                            duration = info.duration,
                            url = info.url,
                            hdrType = info.hdrType,
                            colorSpace = info.colorSpace
                        )
                    },
                    right = item.right,
                    codec = item.codec,
                    transStatus = item.height,
                    dolbyType = item.label,
                    accessable = item.dolbyType ?: false
                )
            )
        }

        // The list is normalized first and then filtered against the main resolution's name; the
        // filter result supplies both the final list and the primary resolution.
        val filteredResources = ResolutionFilter.filterResolutions(resolution.name, ResolutionUtil.normalizeResolutions(videoList))
        // An empty filter result means nothing is left to play, so it is reported with the same
        // message as a missing URL.
        if (filteredResources.isEmpty()) {
            store.dispatch(PlayerItemPatch(error = true, loadState = 0, errorCode = -1, errorMsg = "无可播放地址"))
            return
        }

        // 转换音轨列表
        val audioList = result.supportAudioList?.map { item: ApiAudioItem ->
            val isSelected = item.selected ?: false
            // A missing selected flag becomes false and a missing name becomes an empty label, so
            // every Audio gets non-null values for these two fields.
            Audio(
                name = item.label,
                bitrate = item.codec,
                type = item.language,
                selected = isSelected,
                audioInfo = item.audioInfo?.let { info: ApiAudioInfo ->
                    AudioInfo(audioCodec = info.codec)
                },
                dolbyType = item.dolbyType,
                label = item.name ?: ""
            )
        } ?: emptyList()

        // 构建 AudioState，使用音轨列表中杜比类型的音轨
        var audioState = AudioState(AudioEffect.INTELLIGENT_NONE)
        // Every track whose type equals DOLBY_TYPE overwrites the audio, so the last such track
        // wins; with no match the initial INTELLIGENT_NONE state is kept.
        audioList.forEach { audio: Audio ->
            if (audio.type == VideoConstant.DOLBY_TYPE) {
                audioState = audioState.copy(audio = audio)
            }
        }

        // 更新 PlayInfo
        val playInfoModel = PlayInfo(
            fid = filteredResources.primaryResolution?.name ?: "",
            resolutionList = filteredResources.resolutionList,
            meta = result.meta,
            audioList = audioList
        )

        // A single success patch clears the error fields and sets playInfo, audioState and
        // playResolution together; fid in playInfo is the primary resolution's name, or empty if
        // the filter gave none.
        store.dispatch(
            PlayerItemPatch(
                error = false,
                loadState = -1,
                errorCode = 0,
                errorMsg = "",
                playInfo = playInfoModel,
                audioState = audioState,
                playResolution = filteredResources.primaryResolution
            )
        )

        // The effect is posted only after the success patch has been dispatched; no failure branch
        // reaches it.
        store.postEffect(PlayerIntent.OnDidGetPlayInfo(false))

        // The logged size is that of the unfiltered videoList, so it can be larger than the list
        // stored in the state.
        AppLogger.info(
            "ItemRequestPreviewPlayInfo",
            "preview playInfo updated, resolution: ${resolution.name}, videoList size: ${videoList.size}"
        )
    }
}

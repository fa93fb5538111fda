package com.alrivik.feature.video.anthology

import android.text.TextUtils
import com.alrivik.feature.clouddrive.CloudDriveConfig
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.video.player.resolution.Resolution
import com.bririlin.kmp.exception.ResultException
import com.bririlin.kmp.kmp_clouddrive.video.VelteFenRequest
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayInfo
import com.bririlin.kmp.kmp_clouddrive.video.repository.CloudPlayerRepository
import com.uc.base.net.unet.quick.Http
import com.ucweb.common.util.thread.ThreadManager
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import urlutil.UrlBuilder
import video.anthology.AnthologyInfoCallback
import video.anthology.AnthologyListCallback
import video.anthology.InfoFailRunnable
import video.anthology.InfoReadyRunnable

/**
 * Loads the play info of anthology episodes from the drive: for the episode's fid it asks for the
 * play info (all resolutions, with the right asked for, e.g. "trial") and puts the streams, the
 * default resolution, the audio tracks and the server's cookie into the episode's info. The work
 * runs off the main thread; the callback is told on the main thread, a failure with the server's
 * code (22001: the file is blocked). It also lists an anthology (the video files of the drive
 * folder the anthology id names) for the bound listener. Requests still running when [release] is
 * called are not answered, and the listener is let go.
 */
class AnthologyManager private constructor() {

    @Volatile
    private var generation = 0

    @Volatile
    private var listCallback: AnthologyListCallback? = null

    /** The listener the lists loaded by [loadList] go to. */
    fun bind(callback: AnthologyListCallback?) {
        listCallback = callback
    }

    /** Lists the episodes of the anthology: the video files in its drive folder, in the folder's order. */
    fun loadList(anthologyId: String) {
        val requestGeneration = generation
        ThreadManager.post(1, Runnable {
            val list = ArrayList<VideoAnthologyInfo>()
            var success = false
            try {
                val builder = Http.get(UrlBuilder.appendParam(CloudDriveConfig.getFileListUrl(), "pdir_fid", anthologyId))
                builder.contentType("application/json")
                CloudDriveHelper.addAuthHeaders(builder, System.currentTimeMillis().toString())
                val text = CloudDriveHelper.readResponseBody(builder.execute())
                if (!TextUtils.isEmpty(text)) {
                    val json = JSONObject(text)
                    if (json.optInt("code", -1) == 0) {
                        success = true
                        val files = json.optJSONObject("data")?.optJSONArray("list")
                        for (i in 0 until (files?.length() ?: 0)) {
                            val file = files!!.optJSONObject(i) ?: continue
                            if ("video" != file.optString("obj_category")) {
                                continue
                            }
                            val item = VideoAnthologyInfo()
                            item.fid = file.optString("fid")
                            item.source = anthologyId
                            list.add(item)
                        }
                    }
                }
            } catch (e: Exception) {
                success = false
            }
            ThreadManager.runOnMainThread(Runnable {
                val callback = listCallback
                if (requestGeneration == generation && callback != null) {
                    callback.onAnthologyLoaded(success, false, true, anthologyId, list)
                }
            })
        })
    }

    fun request(info: VideoAnthologyInfo, resolution: String?, right: String?, preview: String?, callback: AnthologyInfoCallback) {
        val requestGeneration = generation
        ThreadManager.post(1, Runnable {
            val params = VelteFenRequest(
                fid = info.fid.orEmpty(),
                resolution = resolution.orEmpty(),
                right = right,
                needResolution = true,
                preview = if (preview.isNullOrEmpty()) null else preview,
            ).toParams()
            val result = runBlocking { CloudPlayerRepository.getPlayInfoData(params) }
            val playInfo = result.getOrNull()?.playInfo
            if (requestGeneration != generation) {
                return@Runnable
            }
            if (playInfo == null) {
                val code = (result.exceptionOrNull() as? ResultException)?.code ?: -1
                ThreadManager.runOnMainThread(Runnable {
                    if (requestGeneration == generation) {
                        InfoFailRunnable(callback, info, code).run()
                    }
                })
                return@Runnable
            }
            val videoInfo = toVideoInfo(playInfo, right)
            ThreadManager.runOnMainThread(Runnable {
                if (requestGeneration == generation) {
                    info.videoInfo = videoInfo
                    info.severCookie = playInfo.serverCookie
                    InfoReadyRunnable(callback, info, -1).run()
                }
            })
        })
    }

    /** Drops the answers of the requests still running and the bound listener. */
    fun release() {
        generation++
        listCallback = null
    }

    private fun toVideoInfo(playInfo: PlayInfo, right: String?): VideoAnthologyVideoInfo {
        val videoInfo = VideoAnthologyVideoInfo()
        videoInfo.defaultResolution = playInfo.defaultResolutionName
        for (item in playInfo.videoList) {
            val stream = item.videoInfo ?: continue
            val resolution = Resolution()
            resolution.setName(item.name)
            resolution.setUrl(stream.url)
            resolution.setAudioUrl(stream.audioUrl)
            resolution.setWidth(stream.width ?: 0)
            resolution.setHeight(stream.height ?: 0)
            resolution.setDuration((stream.duration ?: 0).toLong())
            resolution.setBitrate(stream.bitrate?.toLong() ?: 0L)
            resolution.setFileSize(stream.size ?: 0L)
            resolution.setTranscodeStatus(item.transStatus)
            resolution.setRightType(item.right ?: right)
            videoInfo.resolutions.add(resolution)
        }
        for (item in playInfo.audioList) {
            val audio = VideoAnthologyVideoInfo.Audio()
            audio.codec = item.type
            audio.available = !item.audioInfo?.url.isNullOrEmpty()
            audio.right = item.right
            val stream = VideoAnthologyVideoInfo.Stream()
            stream.url = item.audioInfo?.url
            audio.stream = stream
            videoInfo.audio.add(audio)
        }
        return videoInfo
    }

    companion object {
        private val instance = AnthologyManager()

        @JvmStatic
        fun getInstance(): AnthologyManager = instance
    }
}

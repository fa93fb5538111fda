/*
 * Native end of the Flutter method channel for casting: onMethodCall routes each incoming call to
 * ProjManager, castListener or an optional methodHandler, and the notify methods build ordered
 * maps and invoke Flutter methods for search, player-state and completion events. A cast call
 * parses its arguments into a CastMediaInfo and looks up its target in the devices map, which
 * FlutterProjListener fills during a refreshDevice search, so the device must have been found
 * before casting. isCasting is cleared on each cast and set by the listener once playback is seen.
 * Calls whose branch does not answer, or whose handler returns false, are answered with
 * success(null).
 */
package com.uc.mirror.flutter

import android.os.Handler
import android.os.Looper
import com.uc.mirror.BackupStatHelper
import com.uc.mirror.CastMediaInfo
import com.uc.mirror.CastStats
import com.uc.mirror.ClickThrottle
import com.uc.mirror.DolbyVisionInfo
import com.uc.mirror.EnhanceInfo
import com.uc.mirror.Log2
import com.uc.mirror.ProjManager
import com.uc.mirror.ProjectionDevice
import com.uc.mirror.ProjectionExitReason
import com.uc.mirror.ProjectionPlayerState
import com.uc.mirror.VideoCastSubtitleDownloadStatus
import com.uc.mirror.VideoCastSubtitleType
import com.uc.mirror.enhance.BackupSubCardListener
import com.uc.mirror.monitor.CastFailureType
import mock.CastFailureMock
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class ProjFlutterPlugin {
    /**
     * lateinit: must be assigned before any notify method or listener callback runs, or the read
     * throws UninitializedPropertyAccessException.
     */
    lateinit var methodChannel: AddMorePageData
    lateinit var eventChannel: AddMorePageData
    private var methodHandler: Callbacks.MethodHandler? = null
    /**
     * Every use is null-safe, so while no listener is set those host events are dropped.
     */
    var castListener: Callbacks.CastListener? = null
    /**
     * Non-null while a status listener is registered with ProjManager; the cast branch sets it
     * once and exit clears it.
     */
    private var projectionListener: ProjManager.StatusListener? = null
    /**
     * Cleared by each cast call and set by FlutterProjListener on PLAYING or on the first positive
     * position.
     */
    var isCasting: Boolean = false
    private val mockController = CastFailureMock()
    /**
     * Keyed by ProjectionDevice unique id; search callbacks write it and the cast branch iterates
     * it, and a ConcurrentHashMap allows that iteration while entries are being added without
     * throwing.
     */
    private val devices: ConcurrentHashMap<String, ProjectionDevice> =
        ConcurrentHashMap<String, ProjectionDevice>()

    // 获取正在使用的投屏服务名称
    fun putCurrentService(params: MutableMap<String, Any>?) {
        // A null map is left untouched; otherwise curr_service becomes the active service's name,
        // or an empty string when ProjManager has no service, overwriting any existing value.
        params?.let {
            val serviceName = ProjManager.getInstance().getService()?.getName() ?: ""
            params.put("curr_service", serviceName)
        }
    }

    /**
     * Unlike the other notify methods, this one posts to the main looper, so it can be called from
     * any thread and the Flutter call runs after this method returns.
     */
    fun notifyApolloTranscodePerf(map: Map<String, String>) {
        Log2.log("VideoCastsubstat", "notifyApolloTranscodePerf native")
        Handler(Looper.getMainLooper()).post(Runnable {
            methodChannel.invokeMethod("notifyApolloTranscodePerf", map)
        })
    }

    fun notifyCastComplete(reason: ProjectionExitReason, extra: Map<String, Any>?) {
        Log2.log(
            "ProjFlutterPlugin",
            "ProjFlutterPlugin notifyCastComplete " + reason + " extra:" + (extra?.keys ?: "null")
        )
        // 构建 Flutter 端需要的参数
        val params: MutableMap<String, Any> = LinkedHashMap()
        // reason goes in first as the enum ordinal; extra is copied after it, so an extra key
        // named reason would replace it, and curr_service is added last.
        params.put("reason", reason.ordinal)
        if (extra != null && !extra.isEmpty()) {
            params.putAll(extra)
        }
        putCurrentService(params)
        methodChannel.invokeMethod("cast_complete", params)
    }

    fun notifyDeviceSearch(status: Int, devs: List<ProjectionDevice>?, errorCode: Int) {
        Log2.log("ProjFlutterPlugin", "ProjFlutterPlugin notifyDeviceSearch status:" + status + " count:" + (devs?.size ?: 0))
        // status is a CastDeviceSearchStatus ordinal and errorCode is the service's search status;
        // a null list is treated like an empty one.
        val params: MutableMap<String, Any> = LinkedHashMap()
        // 搜索状态
        params.put("status", status)
        params.put("errorCode", errorCode)
        val deviceInfos = ArrayList<MutableMap<String, Any>>()
        if (devs != null) {
            for (pd in devs) {
                // Each device becomes a map of name, id and six optional string fields, where null
                // becomes an empty string so every key is always present.
                val deviceInfo: MutableMap<String, Any> = LinkedHashMap()
                deviceInfo.put("name", pd.getName())
                deviceInfo.put("id", pd.getUniqueId())
                deviceInfo.put(
                    "manufacturer", pd.getManufacturer() ?: ""
                )
                deviceInfo.put("ip", pd.getIp() ?: "")
                deviceInfo.put(
                    "version", pd.getModelVersion() ?: ""
                )
                deviceInfo.put(
                    "model", pd.getModel() ?: ""
                )
                deviceInfo.put(
                    "protocol", pd.getProtocol() ?: ""
                )
                deviceInfo.put(
                    "engine", pd.getEngine() ?: ""
                )
                deviceInfos.add(deviceInfo)
            }
        }
        params.put("deviceInfos", deviceInfos)
        // An empty list adds search_suggestions; the Start event passes null devices, so it always
        // carries the suggestion too.
        if (deviceInfos.isEmpty()) {
            params.put(
                "search_suggestions",
                "check your phone and tv are using the same wifi, and then open a tv screen mirroring app"
            )
        }
        putCurrentService(params)
        methodChannel.invokeMethod("device_search_notify", params)
    }

    fun notifyPlayerStateChange(playerState: ProjectionPlayerState) {
        Log2.log(
            "ProjFlutterPlugin", "ProjFlutterPlugin notifyPlayerStateChange " + playerState
        )
        // 构建 Flutter 端需要的参数
        val params: MutableMap<String, Any> = LinkedHashMap()
        // Only the ordinal is sent, so Flutter must use the same order as ProjectionPlayerState.
        params.put("player_state", playerState.ordinal)
        methodChannel.invokeMethod("cast_player_state", params)
    }

    internal fun onMethodCall(call: AudioBinderInterface, result: AddMorePageData.Result) {
        // processed records whether result has been answered; branches that reply set it to true,
        // and the else branch takes the methodHandler's return value, with no handler counting as
        // false.
        var processed = false
        val method: String? = call.method()
        Log2.log("ProjFlutterPlugin", "onMethodCall: " + method)
        when (method) {
            "cast" -> {
                // Each argument is read with a nullable cast and a default, so a missing key
                // becomes an empty string, zero or false, while a present value of another type
                // makes the cast throw.
                val videoTitle: String = (call.argument("title") as String?) ?: ""
                val url: String = (call.argument("url") as String?) ?: ""
                val fileId: String = (call.argument("fid") as String?) ?: ""
                val duration: Int = (call.argument("duration") as Int?) ?: 0
                val isCloudVideo: Boolean = (call.argument("is_cloud_oblenex") as Boolean?) ?: false
                val isLocalVideo: Boolean = (call.argument("is_local_video") as Boolean?) ?: false
                val position: Int = (call.argument("position") as Int?) ?: 0
                val format: String = (call.argument("format") as String?) ?: ""
                val referer: String = (call.argument("page_url") as String?) ?: ""
                val bizInfo: MutableMap<String, String> =
                    (call.argument("biz_info") as MutableMap<String, String>?) ?: HashMap()
                val from: String = (call.argument("from") as String?) ?: ""
                // enhanceInfo stays null unless enhance_info is present and holds a subtitle map
                // or an audio map.
                val enhanceMap: MutableMap<String, Any>? = call.argument("enhance_info") as MutableMap<String, Any>?

                // 从 MethodCall 中获取增强信息
                var enhanceInfo: EnhanceInfo? = null
                if (enhanceMap != null) {
                    val bizInfo: MutableMap<String, String>? = call.argument("biz_info") as MutableMap<String, String>?

                    // 使用业务参数构建字幕
                    val invalidString = -1
                    var subtitle: BackupStatHelper? = null
                    val subtitleMap: Any? = enhanceMap.get("subtitle")
                    if (subtitleMap is MutableMap<*, *>) {
                        val subtitleData: MutableMap<String, Any> =
                            subtitleMap as MutableMap<String, Any>
                        val pdFid: String = (subtitleData.get("pd_fid") as? String) ?: ""
                        val fid: String = (subtitleData.get("fid") as? String) ?: ""
                        val downloadUrl: String = (subtitleData.get("download_url") as? String) ?: ""
                        val filePath: String = (subtitleData.get("file_path") as? String) ?: ""
                        val index: Int = (subtitleData.get("index") as? Int) ?: invalidString
                        val errorInfo: String = (subtitleData.get("error_info") as? String) ?: ""
                        val statusNum: Int = (subtitleData.get("type") as? Int) ?: invalidString
                        // The ordinal is checked against Invalid's position, so Invalid must come
                        // after all real types; for example a missing type (-1), or any value at
                        // or above Invalid.ordinal, becomes Invalid.
                        val strType: VideoCastSubtitleType? =
                            if (statusNum >= 0 && statusNum < VideoCastSubtitleType.Invalid.ordinal)
                                VideoCastSubtitleType.values()[statusNum]
                            else VideoCastSubtitleType.Invalid
                        val language: String = (subtitleData.get("language") as? String) ?: ""
                        val title: String = (subtitleData.get("title") as? String) ?: ""
                        // size must arrive as a Long; an Int value fails the safe cast and becomes
                        // -1.
                        val length: Long = (subtitleData.get("size") as? Long) ?: -1.toLong()
                        val statusTypeNum: Int =
                            (subtitleData.get("download_status") as? Int) ?: invalidString
                        // download_status goes through the same range check against its own
                        // Invalid entry.
                        val downloadStatus: VideoCastSubtitleDownloadStatus? =
                            if (statusTypeNum >= 0 && statusTypeNum < VideoCastSubtitleDownloadStatus.Invalid.ordinal)
                                VideoCastSubtitleDownloadStatus.values()[statusTypeNum]
                            else VideoCastSubtitleDownloadStatus.Invalid
                        subtitle = BackupStatHelper(
                            pdFid,
                            fid,
                            downloadUrl,
                            filePath,
                            index,
                            length,
                            errorInfo,
                            strType,
                            language,
                            title,
                            downloadStatus
                        )
                    }

                    // 使用业务参数构建音轨
                    var audio: ClickThrottle? = null
                    val audioMap: Any? = enhanceMap.get("audio")
                    if (audioMap is MutableMap<*, *>) {
                        val audioData: MutableMap<String, Any> =
                            audioMap as MutableMap<String, Any>
                        // The audio title is passed as the language argument; a missing index
                        // becomes -1.
                        val index: Int = (audioData.get("index") as? Int) ?: -1
                        val language: String = (audioData.get("title") as? String) ?: ""
                        audio = ClickThrottle(language, index)
                    }

                    // The remaining enhance fields are read only when a subtitle or an audio track
                    // was built; otherwise enhance_info yields no EnhanceInfo at all.
                    if (subtitle != null || audio != null) {
                        val cacheKey: String = (enhanceMap.get("cache_key") as? String) ?: ""
                        val useEnhance: Boolean = (enhanceMap.get("use_enhance") as Boolean?) ?: false
                        val serverCookie: String = (enhanceMap.get("serverCookie") as? String) ?: ""
                        val timestamp: Int = (enhanceMap.get("timestamp") as? Int) ?: invalidString
                        // inline reuses the top-level is_local_video argument.
                        val inline: Boolean =
                            (call.argument("is_local_video") as Boolean?) ?: false
                        // 解析 DolbyVisionInfo
                        var dolbyVision: DolbyVisionInfo? = null
                        // The nested profile/level map is optional; a non-map value is dropped by
                        // the safe cast, and missing fields default to -1.
                        val dolbyMap: MutableMap<String, Any>? =
                            enhanceMap.get("dolby_vision") as? MutableMap<String, Any>
                        if (dolbyMap != null) {
                            val profile: Int = (dolbyMap.get("profile") as? Int) ?: invalidString
                            val level: Int = (dolbyMap.get("level") as? Int) ?: invalidString
                            dolbyVision = DolbyVisionInfo(profile, level)
                        }
                        val format: String = (call.argument("format") as String?) ?: ""
                        enhanceInfo = EnhanceInfo(
                            useEnhance,
                            subtitle,
                            audio,
                            cacheKey,
                            serverCookie,
                            timestamp,
                            inline,
                            dolbyVision,
                            format
                        )
                    }
                }

                val castMediaCacheKey: String = (call.argument("cacheKey") as String?) ?: ""
                val playbackURLForApollo: String = (call.argument("url_for_apollo") as String?) ?: ""
                val codec: String = (call.argument("codec") as String?) ?: ""
                val bitrate: Double = (call.argument("bitrate") as Double?) ?: 0.0
                val frameRate: Double = (call.argument("fps") as Double?) ?: 0.0
                val height: Int = (call.argument("height") as Int?) ?: 0
                val width: Int = (call.argument("width") as Int?) ?: 0
                val resolution: String = (call.argument("resolution") as String?) ?: ""
                val supportsFormat: String = (call.argument("supports_format") as String?) ?: ""
                val hlsType: String = (call.argument("hls_type") as String?) ?: ""
                val transStatus: String = (call.argument("trans_status") as String?) ?: ""

                // Arguments are positional and must follow the constructor order; the leading 0
                // and the empty string are fixed values, not taken from the call.
                val info = CastMediaInfo(
                    0,
                    videoTitle,
                    url,
                    fileId,
                    duration,
                    isCloudVideo,
                    isLocalVideo,
                    position,
                    "",
                    format,
                    referer,
                    bizInfo,
                    from,
                    enhanceInfo,
                    castMediaCacheKey,
                    playbackURLForApollo,
                    codec,
                    bitrate,
                    frameRate,
                    height,
                    width,
                    resolution,
                    supportsFormat,
                    hlsType,
                    transStatus
                )
                // The device_id argument is stored via setMediaId and compared with the device map
                // keys, so it must equal an id sent in device_search_notify.
                info.setMediaId((call.argument("device_id") as String?) ?: "")
                // A fresh random UUID is assigned to playbackURL on every cast call.
                info.playbackURL = UUID.randomUUID().toString()
                //当前文件 urlString 格式以file://开头，表示从文件投屏，isLocal 设置为 true
                if (info.getUrlString().startsWith("file://") && !info.isLocal()) {
                    info.setLocal(true)
                }

                Log2.log("ProjFlutterPlugin", "cast: " + info)
                // Cleared before casting so the listener's position check can send PLAYING again
                // for this cast.
                isCasting = false
                // The status listener is registered only once and kept until exit removes it, so
                // repeated casts add no duplicates.
                if (projectionListener == null) {
                    projectionListener = FlutterCastStatusListener(this)
                    ProjManager.getInstance().addStatusListener(projectionListener)
                }
                var targetDevice: ProjectionDevice? = null
                // Scans all entries; since ids are map keys, at most one can match.
                for (entry in devices) {
                    if (entry.key == info.getMediaId()) {
                        targetDevice = entry.value
                    }
                }


                // With no match, the failure is reported to CastStats with the no-device code and
                // ProjManager is not called; the call still receives success(null) below.
                if (targetDevice == null) {
                    Log2.log("ProjFlutterPlugin", "targetDevice null deviceId: " + info.getMediaId())
                    CastStats.report(
                        info,
                        null,
                        false,
                        CastFailureType.VideoCastError_NoDevice.getErrorCode(),
                        "quark"
                    )
                } else {
                    BackupSubCardListener.getInstance().stop()
                    ProjManager.getInstance().castVideo(info, targetDevice)
                }
            }
            "pause" -> {
                Log2.log("ProjFlutterPlugin", "pause")
                ProjManager.getInstance().pause()
            }
            "seekTo" -> {
                var position: Int? = call.argument("position") as Int?
                if (position == null) position = 0

                Log2.log("ProjFlutterPlugin", "seekTo: " + position)
                ProjManager.getInstance().seekTo(position)
            }
            "resume" -> {
                Log2.log("ProjFlutterPlugin", "resume")
                ProjManager.getInstance().play()
            }
            "addVolume" -> {
                Log2.log("ProjFlutterPlugin", "addVol")
                ProjManager.getInstance().volumeUp()
            }
            "subVolume" -> {
                Log2.log("ProjFlutterPlugin", "subVol")
                ProjManager.getInstance().volumeDown()
            }
            "stop" -> {
                Log2.log("ProjFlutterPlugin", "stop")
                ProjManager.getInstance().stop()
                BackupSubCardListener.getInstance().stop()
            }
            "refreshDevice" -> {
                Log2.log("ProjFlutterPlugin", "ProjFlutterPlugin refresh device")
                // Registers a FlutterProjListener bound to this plugin, then starts a search whose
                // callbacks fill devices and send device_search_notify.
                ProjManager.getInstance().registerDeviceListener(FlutterProjListener(this))
                ProjManager.getInstance().search()
                // Answered at once; devices arrive later through device_search_notify.
                result.success(null)
                processed = true
            }
            "exit" -> {
                val from: String = (call.argument("from") as String?) ?: ""
                // Removing the listener lets the next cast register a new one; from is then
                // forwarded to castListener.
                if (projectionListener != null) {
                    ProjManager.getInstance().removeStatusListener(projectionListener)
                    projectionListener = null
                }
                val params: MutableMap<String, String> =
                    LinkedHashMap()
                params.put("from", from)
                castListener?.onExit(params)
            }
            "intoBackground" -> {
                Log2.log("ProjFlutterPlugin", "intoBackground")
                castListener?.onIntoBackground()
            }
            "onSwitchToCastingPage" -> {
                castListener?.onSwitchToCastingPage()
            }
            "onCastPlayComplete" -> {
                val isInterrupt: Boolean = (call.argument("interrupt") as Boolean?) ?: false
                BackupSubCardListener.getInstance().stop()
                val params: MutableMap<String, String> =
                    LinkedHashMap()
                // interrupt is sent as "1" or "0"; a missing value counts as not interrupted.
                params.put("is_interrupt", if (isInterrupt) "1" else "0")
                castListener?.onCastPlayComplete(params)
            }

            // Debug mock：仅 debug 构建有效
            "triggerCastFailureMock" -> {
                val trigger: String = (call.argument("trigger") as String?) ?: ""
                Log2.log("ProjFailureMock", "fail: mock is disabled in release build")
                // This branch always answers with success false and marks the call processed.
                result.success(
                    mapOf(
                        "success" to false,
                        "message" to "mock is disabled in release build"
                    )
                )
                processed = true
            }

            else -> processed = methodHandler?.handleMethodCall(call, result) ?: false
        }
        // Fallback reply for calls no branch answered, so the Flutter call completes with null.
        if (!processed) {
            result.success(null)
        }
    }

    /**
     * Passing null removes the handler, after which unknown methods are answered with null.
     */
    fun setMethodHandler(callbacks: Callbacks.MethodHandler?) {
        methodHandler = callbacks
    }

    class Callbacks {
        /**
         * Implemented by the host; onMethodCall calls it for exit, intoBackground,
         * onSwitchToCastingPage and onCastPlayComplete, and FlutterProjListener calls
         * onCastingChanged when availability changes.
         */
        interface CastListener {
            fun onCastingChanged(casting: Boolean)
            fun onExit(data: MutableMap<String, String>)

            fun onIntoBackground()

            fun onSwitchToCastingPage()

            fun onCastPlayComplete(params: MutableMap<String, String>)
        }

        interface MethodHandler {
            /**
             * Must return true only when it has answered result itself; returning false makes
             * onMethodCall answer success(null).
             */
            fun handleMethodCall(call: AudioBinderInterface?, result: AddMorePageData.Result?): Boolean
        }
    }

    /**
     * Sent as ordinals (Start 0, DeviceFound 1, Complete 2), so the entry order is part of the
     * message format.
     */
    enum class CastDeviceSearchStatus {
        Start,
        DeviceFound,
        Complete,
    }

    companion object {
        var instance: ProjFlutterPlugin? = null

        /**
         * Gives FlutterProjListener the live private map rather than a copy, so its writes are
         * seen by the cast branch.
         */
        fun getDevices(plugin: ProjFlutterPlugin): ConcurrentHashMap<String, ProjectionDevice> {
            return plugin.devices
        }
    }
}

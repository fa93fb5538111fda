/*
 * Starts asynchronous Apollo media probes for video resources and reports each attempt. probeVideo
 * finds or creates the PlayResourceInfo held by PlayResourceReporter for a video URL, refreshes
 * its per-call fields and passes it to probeVideoUrl. probeVideoUrl decides whether a new probe is
 * due, marks the info as in progress, configures and starts an ApolloProbe, then calls
 * reportWebDetect. When a probe cannot be set up, the reason is stored as the probe source and
 * reported the same way. The config supplies the report flags, the detect parameters and the
 * minimum re-probe interval, and defaults apply while it is null.
 */
package com.alrivik.feature.clouddrive.videoprobe

import android.text.TextUtils
import android.util.Log
import apollostat.ApolloProbeInfoListener
import apollo.stat.ApolloStatListener
import appcontext.AppContextHolder
import com.MelvaLor.Apollo.ApolloSDK
import com.MelvaLor.Apollo.probe.ProbeInfo
import com.uc.apollo.media.probe.ApolloProbe
import com.alrivik.feature.clouddrive.reporter.PlayResourceDefines
import com.alrivik.feature.clouddrive.reporter.PlayResourceReporter
import com.ucweb.common.util.thread.ThreadManager
import cms.CmsConfig

class VideoProbeNetworkManager {
    internal var config: VideoProbeNetworkConfig? = null
    /**
     * True only when a config is present and its enableOfflineFullReport is exactly "1". A null
     * config or any other value gives false.
     */
    fun isOfflineFullReportEnabled(): Boolean {
        return config != null && "1" == config!!.enableOfflineFullReport
    }

    val isCollectAllHeaderField: Boolean
        get() = config != null && "1" == config!!.enableCollectAllHeaderField
    /**
     * While no config is set, this falls back to the built-in parameter string below.
     */
    val playDetectParam: String
        get() = if (config != null) {
            config!!.playDetectParam
        } else "played_duration_ms&down_net_bytes&media_duration_ms&online_playable_state=interval_ms:10000&video_res&ts_res_list&ts_host_list&ts_sample_list=pos:0|50|100&ts_error_list&ts_count&down_net_bytes&server_ip&last_down_time_ms"

    fun probeVideoUrl(info: PlayResourceDefines.PlayResourceInfo) {
        // State 1 is set before a probe starts. Returning while it is 1 stops a second call from
        // starting another probe on the same info.
        if (info.getProbeState() == 1) {
            return
        }
        if (info.hasProbed()) {
            // With the server check on, the time interval is not consulted. An existing, unexpired
            // server ProbeInfo ends the call, while a missing or expired one lets a new probe run.
            if (info.isCheckServerProbe()) {
                val videoUrl = info.getVideoUrl()
                val serverProbeInfo = probeApolloServerInfo(videoUrl)
                if (serverProbeInfo == null || serverProbeInfo.isExpired) {
                } else {
                    return
                }
            } else if (info.getTimeSinceLastProbe() < 1000 * (if (config != null) config!!.minInterval else 60)) {
                return
            }
            // A resource that is being re-probed and was marked "save_after" is switched to
            // "expire_after" first.
            if ("save_after" == info.getExpireState()) {
                info.setExpireState("expire_after")
            }
        }
        info.setProbeState(1)
        val detectCore = "apollo"
        if (!detectCore.contains("apollo")) {
            info.setProbeSource("native")
        } else {
            // Each failed precondition leaves its own probe source and falls through to the log
            // and report at the end of the method.
            val apolloVersion = ApolloSDK.getVersion()
            if (apolloVersion == null || apolloVersion.isBlank()) {
                info.setProbeSource("apollo_no_ready")
            } else if (!ApolloProbe.isSupport(AppContextHolder.getAppContext())) {
                info.setProbeSource("apollo_no_support")
            } else {
                val apolloProbe: ApolloProbe?
                val enableAppContext = CmsConfig.getBooleanConfig("cms_apollo_probe_start_media_service_enable", true)
                if (enableAppContext) {
                    apolloProbe = ApolloProbe.create(AppContextHolder.getAppContext(), true)
                } else {
                    apolloProbe = ApolloProbe.create(AppContextHolder.getAppContext())
                }
                if (apolloProbe == null) {
                    info.setProbeSource("apollo_init_fail")
                } else {
                    info.setApolloTimeMs(ApolloSDK.getApolloTimeMs())
                    info.setProbeSource("apollo")
                    val url = info.getVideoUrl()
                    val headers = info.getHeaders()
                    // The headers are copied into a new HashMap before being handed to the probe.
                    // Null headers stay null.
                    apolloProbe.setDataSource(url, headers?.let { HashMap(it) })
                    val probeParameters = CmsConfig.getStringConfig("cms_webvideo_detect_apollo_probe_params", "pos_percentage=0,25,50,75")
                    apolloProbe.setOption("rw.instance.probe_parameters", probeParameters)
                    apolloProbe.setOption("rw.instance.probe_noly_fast_byte_check", "1")
                    apolloProbe.setTitleAndPageUri("", info.getPageUrl())
                    // Probe results arrive later through this listener, which is bound to this
                    // info. The report below is sent right after the probe is started, not after
                    // the results come back.
                    apolloProbe.setOnInfoListener(ApolloProbeInfoListener(info))
                    apolloProbe.setOnStatisticsListener(ApolloStatListener())
                    apolloProbe.probeAsync()
                    VideoProbeReporter.reportWebDetect(info)
                    return
                }
            }
        }
        // Reached only when no probe could be started, with the reason already stored as the probe
        // source.
        Log.e(TAG, "probeVideoUrl not support = " + info.getVideoUrl())
        VideoProbeReporter.reportWebDetect(info)
    }

    fun probeVideo(
        videoUrl: String?,
        title: String?,
        pageUrl: String?,
        scene: String?,
        checkServerProbe: Boolean,
        expireState: String?,
        headers: Map<String, String>?
    ) {
        // A null or empty URL is ignored, so no record is created or changed.
        if (TextUtils.isEmpty(videoUrl)) {
            return
        }
        // Records are looked up by video URL. A reused info keeps its original title and page URL,
        // and only the scene, expire state, server-check flag and non-null headers are
        // overwritten.
        val record = PlayResourceReporter.getInstance().getRecord(videoUrl)
        var info = record.getPlayResourceInfo()
        if (info == null) {
            info = PlayResourceDefines.PlayResourceInfo()
            info.setType(1)
            info.setVideoUrl(videoUrl)
            info.setTitle(title)
            info.setPageUrl(pageUrl)
            record.setPlayResourceInfo(info)
        }
        if (headers != null) {
            info.setHeaders(headers)
        }
        info.setScene(scene)
        info.setExpireState(expireState)
        info.setCheckServerProbe(checkServerProbe)
        probeVideoUrl(info)
    }

    /**
     * Uses a short-lived probe that waits up to the CMS timeout (default 100) for the server's
     * probe info and then releases it. Returns null if the probe cannot be created.
     */
    private fun probeApolloServerInfo(videoUrl: String): ProbeInfo? {
        val apolloProbe: ApolloProbe = ApolloProbe.create(AppContextHolder.getAppContext()) ?: return null
        apolloProbe.setDataSource(videoUrl, null)
        val timeout = CmsConfig.getIntConfig("cloud_alvania_apollo_get_probe_info_timeout", 100)
        val probeInfo = apolloProbe.getServerProbeInfo(timeout)
        apolloProbe.release()
        return probeInfo
    }

    /**
     * The holder is initialized on first access. At that point it posts a ConfigLoadTask to a
     * background thread, so callers that arrive before the task finishes see a null config and get
     * the defaults.
     */
    object InstanceHolder {
        @JvmStatic
        val instance = VideoProbeNetworkManager()

        init {
            ThreadManager.runOnBackground(ConfigLoadTask(instance))
        }
    }

    companion object {
        private const val TAG = "VideoProbeNetwork"

        @JvmStatic
        val instance: VideoProbeNetworkManager
            get() = InstanceHolder.instance
    }
}

/*
 * Tracks one cast seek at a time and reports when it starts and how it ends. statCastSeekStart
 * opens a seek only while projecting and records the start time and target playtime, first closing
 * any seek still pending as cancel or timeout. checkSeekCallback then compares later playtimes
 * with the target and ends the seek as success, fail or timeout, and
 * statCastSeekTimeoutOrCancelWhenPlayFinishIfNeed ends a pending seek when playback finishes. Each
 * report builds a string map from the transaction params and its device, and reportSeekStat sends
 * that map only while statListener is non-null, adding a trace span for seek end. All state lives
 * in this singleton, so every caller shares the one pending seek.
 */
package com.uc.mirror

import android.text.TextUtils
import com.efs.tracing.SpanStatus
import com.efs.tracing.l_2
import com.efs.tracing.v_2
import com.uc.sdk.ulog.ULog
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.video.proj.ProjLog
import com.alrivik.feature.video.stat.VideoProjFailureTracer
import com.alrivik.feature.video.stat.VideoStatKeys
import java.io.Serializable
import java.util.HashMap
import java.util.LinkedHashMap
import kotlin.math.abs

object CastSeekStatHelper {

    /**
     * Only whether this is null matters: reportSeekStat sends nothing while it is null, and
     * nothing in this object assigns it.
     */
    var statListener: SeekStatListener? = null

    /**
     * True when no seek is pending; statCastSeekStart clears it, and statCastSeekEnd and reset set
     * it back.
     */
    private var enabled = true

    /**
     * Wall-clock millis of the latest seek start; it stays 0 until the first start.
     */
    private var seekStartTime: Long = 0

    /**
     * Playtime callbacks since the seek start that missed the target by more than 7000; a count
     * above 4 ends the seek as FAIL.
     */
    private var seekHitFailCount = 0

    /**
     * Target playtime of the pending seek, compared in checkSeekCallback.
     */
    private var seekPlaytime = 0


    /**
     * Copies only String-valued params into dest and adds proj_etss, the millis since a Long
     * proj_start_time param. A missing or non-Long start time skips proj_etss, and dest stays
     * untouched if nothing qualifies.
     */
    private fun fillSeekParams(
            src: Map<String, Serializable?>, dest: MutableMap<String, String>, eventName: String) {
        val tmp: MutableMap<String, Serializable?> = HashMap()
        val destTemp: MutableMap<String, String> = HashMap()
        try {
            tmp.putAll(src)
            val startTime = tmp["proj_start_time"] as Long?
            if (startTime != null) {
                destTemp["proj_etss"] = (System.currentTimeMillis() - startTime).toString()
            }
        } catch (ignore: Exception) {
        }
        try {
            val it: MutableIterator<Map.Entry<String, Serializable?>> = tmp.entries.iterator()
            while (it.hasNext()) {
                val (key, value) = it.next()
                if (value is String) {
                    destTemp[key] = "" + value
                }
            }
        } catch (ignore: Exception) {
        }
        if (!destTemp.isEmpty()) {
            dest.putAll(destTemp)
        }
    }

    /**
     * Uses empty strings when the device or a field is null; device_protocol is the one key left
     * out when the protocol is null or empty. This runs after fillSeekParams, so these keys
     * overwrite params of the same name.
     */
    private fun putDeviceInfo(device: ProjectionDevice?, dest: MutableMap<String, String>) {
        dest["device"] = device?.name ?: ""
        dest["device_model"] = device?.model ?: ""
        dest["device_ver"] = device?.modelVersion ?: ""
        dest["device_uuid"] = device?.deviceUuid ?: ""
        dest["device_ip"] = device?.ip ?: ""
        dest["device_manu"] = device?.manufacturer ?: ""
        dest["device_desc"] = device?.devDesUrl ?: ""
        if (device != null && !TextUtils.isEmpty(device.protocol)) {
            dest["device_protocol"] = device.protocol!!
        }
        dest["engine"] = device?.engine ?: ""
    }

    private fun reportSeekStat(eventName: String, map: Map<String, String>) {
        for ((key, value) in map.entries) {
        }

        // Unless statListener is set, nothing is reported, not even the trace span; other event
        // names match no branch and send nothing.
        if (statListener != null) {
            when (eventName) {
                "proj_seek_start" -> {
                    try {
                        ProjLog.d("VideoProjManager", "stat seek start")
                        StatAgent.onCustomEvent(19999, VideoStatKeys.C1, map)
                    } catch (ignored: Exception) {
                    }
                }
                "proj_seek_end" -> {
                    try {
                        ProjLog.d("VideoProjManager", "stat seek end")
                        StatAgent.onCustomEvent(19999, VideoStatKeys.D1, map)
                    } catch (ignored: Exception) {
                    }
                    // Report the seek result as a "cast_seek_result" trace span
                    val failureTracer = VideoProjFailureTracer.lazyInstance().value
                    ULog.i("VideoProjFailureTracer", "reportVideoProjResult ")
                    // An empty map skips the span, but statCastSeekEnd always adds cost_time and
                    // result, so the map is never empty when it comes from there.
                    if (map.isNotEmpty()) {
                        try {
                            val traceId = v_2.a()
                            val spanBuilder = l_2("cast_seek_result", failureTracer.getTracer())
                            spanBuilder.j(traceId)
                            spanBuilder.g(traceId)
                            val span = spanBuilder.k()
                            span.i("_scene", "video_cast")
                            span.i("_module", "native")
                            span.k("_type_flag", "flutrace")
                            // Values are looked up by key and are null when neither the String
                            // params nor the device supplied that key; for example, codec,
                            // video_format and hls_type can come only from params.
                            span.i("dim_0", map["b_type"])
                            span.i("dim_1", map["result"])
                            span.i("dim_2", map["resolution"])
                            span.i("dim_3", map["video_format"])
                            span.i("dim_4", map["codec"])
                            span.i("dim_5", map["engine"])
                            span.i("dim_6", map["proj_apollo"])
                            span.i("dim_7", map["is_local"])
                            span.i("dim_8", map["device_manu"])
                            span.i("dim_9", map["hls_type"])
                            // fps, size and cost_time are parsed from strings; a non-numeric value
                            // throws into the catch below, so the rest of this span is skipped.
                            val fps = map["fps"]
                            span.i("indavg_0", if (fps != null) fps.toFloat() else 0.0)
                            span.i("indavg_1", map["bitrate"])
                            val sizeText = map["size"]
                            val size = if (sizeText != null) sizeText.toLong() else 0L
                            // size is in bytes and reported in MiB, e.g. 3145728 gives 3.0.
                            span.i("indavg_2", if (size > 0) size / 1048576.0 else 0.0)
                            val costTime = map["cost_time"]
                            span.i("indavg_3", if (costTime != null) costTime.toLong() else 0L)
                            val originUrlForApollo = map["pj_origin_url_for_apollo"]
                            span.i("pj_origin_url", map["video_url"])
                            span.i("pj_origin_url_for_apollo", originUrlForApollo)
                            // This is 1 when a non-empty pj_origin_url_for_apollo param was
                            // supplied, and 0 when it is missing or empty.
                            span.i("cast_url_type", if (originUrlForApollo != null && originUrlForApollo.length > 0) "1" else "0")
                            span.i("pj_v_fid", map["fid"])
                            span.i("pj_v_title", map["title"])
                            span.i("is_load_subtitle", map["is_load_subtitle"])
                            span.i("is_load_audio", map["is_load_audio"])
                            span.i("ucid", AccountManager.getInstance().uid)
                            span.i("obj_key", map["obj_key"])
                            span.l(SpanStatus.SpanStatusCode.ok, "")
                            span.b()
                        } catch (ignored: Exception) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Ignored unless projecting. A seek that is still pending is closed first, so a start always
     * leaves exactly one open seek.
     */
    fun statCastSeekStart(
            playtime: Int,
            req: ProjectionTransaction,
            mStatus: ProjManager.ProjStatus) {
        if (mStatus != ProjManager.ProjStatus.Projecting) {
            Log2.logger.log("VideoCastSeekStatHelper", "projection has not begin yet, skip statCastSeekStart")
            return
        }
        if (!enabled) {
            // Example: a previous start 12 s ago gives CANCEL and one 31 s ago gives TIMEOUT.
            // Exactly 30 s counts as CANCEL here, but as TIMEOUT in the play-finish check, which
            // uses >=.
            if (System.currentTimeMillis() - seekStartTime > 30 * 1000) {
                statCastSeekEnd(VideoCastSeekResult.SEEK_RESULT_TIMEOUT, req)
            } else {
                statCastSeekEnd(VideoCastSeekResult.SEEK_RESULT_CANCEL, req)
            }
        }
        // The close above reads the old seekStartTime, so the new values are stored only after it.
        enabled = false
        seekHitFailCount = 0
        seekStartTime = System.currentTimeMillis()
        seekPlaytime = playtime
        Log2.logger.log("VideoCastSeekStatHelper", "  statCastSeekStart seekPlaytime: $seekPlaytime")

        // LinkedHashMap keeps insertion order: params first, then device keys.
        val statParams: MutableMap<String, String> = LinkedHashMap()
        fillSeekParams(req.params, statParams, "proj_seek_start")
        putDeviceInfo(req.device, statParams)
        reportSeekStat("proj_seek_start", statParams)
    }

    /**
     * Closes the current seek and reports its duration and result code. It does not check enabled,
     * so a repeated call reports again with a larger cost_time.
     */
    fun statCastSeekEnd(
            result: VideoCastSeekResult, req: ProjectionTransaction) {
        enabled = true
        val statParams: MutableMap<String, String> = LinkedHashMap()
        fillSeekParams(req.params, statParams, "proj_seek_end")
        putDeviceInfo(req.device, statParams)
        // Measured from the last seekStartTime; if no seek has ever started, that is 0 and
        // cost_time becomes the current epoch millis.
        val costTime = System.currentTimeMillis() - seekStartTime
        // These keys are set after the params, so they override any params with the same names.
        statParams["cost_time"] = costTime.toString()
        statParams["result"] = result.code.toString()
        reportSeekStat("proj_seek_end", statParams)
        // Recorded through CastStats with the same cost and result even when statListener is null.
        CastStats.recordEvent(req, "cast_seek_end", 0, mapOf("cost_time" to costTime.toString(), "result" to result.code.toString()))
        Log2.logger.log("VideoCastSeekStatHelper", "  statCastSeekEnd costTime: " + statParams["cost_time"] + ", result: " + statParams["result"])
    }

    /**
     * Called when playback finishes. It ends a pending seek as TIMEOUT at 30 s or more since the
     * start, else as CANCEL, and does nothing when no seek is pending.
     */
    fun statCastSeekTimeoutOrCancelWhenPlayFinishIfNeed(req: ProjectionTransaction) {
        if (!enabled) {
            val currentTime = System.currentTimeMillis()
            Log2.logger.log("VideoCastSeekStatHelper", "  statCastSeekTimeoutOrCancelWhenPlayFinishIfNeed")
            if (currentTime - seekStartTime >= 30 * 1000) {
                statCastSeekEnd(VideoCastSeekResult.SEEK_RESULT_TIMEOUT, req)
            } else {
                statCastSeekEnd(VideoCastSeekResult.SEEK_RESULT_CANCEL, req)
            }
        }
    }

    /**
     * With a seek pending, the checks run in order: more than 4 misses ends it as FAIL, more than
     * 30 s since the start ends it as TIMEOUT, and only while projecting does the playtime decide
     * between success and another miss.
     */
    fun checkSeekCallback(playtime: Long, req: ProjectionTransaction, mStatus: ProjManager.ProjStatus) {
        if (!enabled) {
            val currentTime = System.currentTimeMillis()
            if (seekHitFailCount > 4) {
                Log2.logger.log("VideoCastSeekStatHelper", "  is seek fail, seekHitFailCount: $seekHitFailCount")
                statCastSeekEnd(VideoCastSeekResult.SEEK_RESULT_FAIL, req)
            } else if (currentTime - seekStartTime > 30 * 1000) {
                Log2.logger.log("VideoCastSeekStatHelper", " is seek timeout, delay for ${30 * 1000} seconds")
                statCastSeekEnd(VideoCastSeekResult.SEEK_RESULT_TIMEOUT, req)
            } else {
                if (mStatus == ProjManager.ProjStatus.Projecting) {
                    // Example: a target of 60000 and a report of 65000 differ by 5000, which is a
                    // success; 70000 differs by 10000, which is a miss. Both values must use the
                    // same unit for the 7000 window to hold.
                    if (abs(playtime - seekPlaytime) <= 7000) {
                        Log2.logger.log("VideoCastSeekStatHelper", "  _isSeekCallback")
                        statCastSeekEnd(VideoCastSeekResult.SEEK_RESULT_SUCCESS, req)
                    } else {
                        // The fifth miss does not end the seek yet; the next call reports FAIL
                        // because the count check runs first.
                        seekHitFailCount++
                        Log2.logger.log("VideoCastSeekStatHelper", "  is not seek callback, seekHitFailCount: $seekHitFailCount, diff: ${playtime - seekPlaytime}")
                    }
                }
            }
        }
    }

    /**
     * Drops a pending seek without reporting it; seekStartTime and seekPlaytime keep their old
     * values.
     */
    fun reset() {
        enabled = true
        seekHitFailCount = 0
    }

    /**
     * Declares no methods; only whether statListener holds an instance is used.
     */
    interface SeekStatListener {

    }
}

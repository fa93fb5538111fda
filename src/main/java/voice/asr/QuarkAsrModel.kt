/*
 * Adapts the singleton QkAsrManager to AsrEngine for push-to-talk and voice-activity-detected
 * speech recognition. startP2TMode records a session tag, registers callbacks on first use, builds
 * an option map from the caller's params plus config values, and starts one of the two modes.
 * Engine events arrive through asrCallback into onAsrEvent. That method ignores other tags, keeps
 * per-session state in the private flags, and forwards text, volume, end and error signals to the
 * NuiEventListener. Two delayed ThreadManager tasks stop recognition after a fixed overall limit
 * or, in VAD mode, when no text has arrived within the start-silence window; session end and
 * errors remove both.
 */
package voice.asr

import android.text.TextUtils
import app.speech.VoiceSearchTiming
import com.alrivik.feature.common.EvoVoiceSearchConfigHelper.AsrModelType
import com.alrivik.feature.qkasr.AsrEventCallback
import com.alrivik.feature.qkasr.QkASRConstants.ASREvent
import com.alrivik.feature.qkasr.QkASRConstants.SendAudioType
import com.alrivik.feature.qkasr.QkAsrManager
import com.alrivik.feature.voice.NuiEventListener
import com.ucweb.common.util.thread.ThreadManager
import logging.AsrLog
import org.json.JSONObject
import cms.CmsConfig

open class QuarkAsrModel(
    private val nuiListener: NuiEventListener?,
    private val asrModelType: AsrModelType
) : AsrEngine {

    /**
     * Tag of the current session; onAsrEvent drops events whose tag differs, and a null tag
     * matches only a null event tag.
     */
    private var tag: String? = null
    private var initialized = false
    /**
     * True from a start event until an end or error event; both timeout tasks act only while it is
     * set.
     */
    private var recognizing = false
    /**
     * Set only by the end-silence timeout and cleared on the next start event; it turns the
     * following end event into a failure report.
     */
    private var endSilentTimedOut = false
    /**
     * Latest full transcript from update events, reset to empty on each start event.
     */
    private var lastResult: String = ""
    /**
     * Set by cancel() so that the end event skips listener callbacks; cleared on the next start
     * event.
     */
    private var cancelled = false

    /**
     * Routes engine events into onAsrEvent; ensureInitialized registers it with QkAsrManager.
     */
    private val asrCallback = AsrEventCallback { tag, event, error, param -> onAsrEvent(tag, event, error, param) }

    /**
     * Posted 55 seconds after each start event. Marking the timeout before stop() makes the
     * resulting end event report onSessionEnd(false, …) and partial code 3 instead of a normal
     * result.
     */
    private val endSilentTimeoutTask = Runnable {
        AsrLog.i(TAG, "mEndSilentTimeoutRunnable: mIsRecognizing = $recognizing")
        if (recognizing) {
            endSilentTimedOut = true
            stop()
        }
    }

    /**
     * Posted only for VAD sessions; it stops recognition if the window passes with lastResult
     * still empty, for example with the default 6000 ms and no update event by then.
     */
    private val startSilentTimeoutTask = Runnable {
        AsrLog.i(TAG, "mStartSilentTimeoutRunnable: mIsRecognizing = $recognizing, mLastResult = $lastResult")
        if (recognizing && TextUtils.isEmpty(lastResult)) {
            stop()
        }
    }

    /**
     * The tag is stored before recognition starts, so events for this session pass the filter in
     * onAsrEvent.
     */
    override fun startP2TMode(tag: String?, params: Map<String, String>?) {
        AsrLog.i(TAG, "startP2TMode: tag = $tag, options = $params")
        this.tag = tag
        ensureInitialized()
        val asrOptions: MutableMap<String?, String?>
        if (params == null) {
            AsrLog.w(TAG, "generateParams: options == null, return")
            asrOptions = HashMap<String?, String?>()
        } else {
            // The caller's map is copied into a new HashMap, so the keys added below leave it
            // unchanged; null params give an empty map.
            asrOptions = HashMap<String?, String?>(params)
            if (params.containsKey("max_start_silence")) {
                asrOptions["max_start_silence"] = params["max_start_silence"]
            }
            if (params.containsKey("max_end_silence")) {
                asrOptions["max_end_silence"] = params["max_end_silence"]
            }
        }
        val doNotUseUnetWsKey: String = "do_not_use_unet_ws"
        // Always added, from config with a default of "0".
        asrOptions[doNotUseUnetWsKey] = CmsConfig.getString(
            "cms_close_evo_voice_unet_ws", "0"
        )
        // "1" under the vad key selects VAD mode; anything else, including null params or a
        // missing key, takes the P2T branch.
        if (params != null && "1" == params["vad"]) {
            AsrLog.i(TAG, "startVAD, asrOptions = $asrOptions")
            // The cast changes only the static type arguments; the same map object is passed.
            QkAsrManager.getInstance().startVad(tag, "kkframenew_quark_asr", SendAudioType.PART,
                asrOptions as MutableMap<String?, Any?>?
            )
        } else {
            val p2tTimeout: String = CmsConfig.getString("cms_p2t_max_waiting_time", "4000")
            asrOptions["p2t_max_response"] = p2tTimeout
            AsrLog.i(TAG, "startP2T, asrOptions = $asrOptions")
            // The config value true, which is the default, sends audio as PART; false sends TOTAL.
            val type = if (CmsConfig.getBoolean("cms_asr_manaual_stream_stop", true))
                SendAudioType.PART
            else
                SendAudioType.TOTAL
            QkAsrManager.getInstance().startP2T(tag, "kkframenew_quark_asr",
                type, asrOptions as MutableMap<String?, Any?>?
            )
        }
    }

    override fun stop(): Boolean {
        AsrLog.i(TAG, "stop")
        ensureInitialized()
        return QkAsrManager.getInstance().stopRecognition()
    }

    /**
     * Unlike stop(), this marks the session cancelled first, so its end event reaches no listener;
     * both return whatever stopRecognition reports.
     */
    override fun cancel(): Boolean {
        AsrLog.i(TAG, "cancel")
        ensureInitialized()
        cancelled = true
        return QkAsrManager.getInstance().stopRecognition()
    }

    /**
     * Each supportsMode method is true only for its own number: 1, 2 or 3 respectively.
     */
    override fun supportsMode1(mode: Int): Boolean {
        return mode == 1
    }

    override fun supportsMode2(mode: Int): Boolean {
        return mode == 2
    }

    override fun supportsMode3(mode: Int): Boolean {
        return mode == 3
    }

    /**
     * Initializes on demand, so the answer is always true.
     */
    override fun hasInit(): Boolean {
        ensureInitialized()
        return true
    }

    private fun onAsrEvent(tag: String?, event: ASREvent?, error: JSONObject?, param: HashMap<String?, Any?>?) {
        AsrLog.i(TAG, "onASREvent: tag = $tag, event = $event, jsonObject = $error, param = $param")
        if (!TextUtils.equals(tag, this.tag)) {
            return
        }
        val listener = this.nuiListener
        when (event) {
            // A new session resets all per-session flags. The old end-silence task is removed
            // before reposting, so a repeated start restarts the 55-second window instead of
            // adding a second task.
            ASREvent.EVENT_P2T_START, ASREvent.EVENT_VAD_START -> {
                AsrLog.i(TAG, "handleRecognitionStart")
                recognizing = true
                endSilentTimedOut = false
                lastResult = ""
                cancelled = false

                AsrLog.i(TAG, "postEndSilentTimeoutRunnable")
                ThreadManager.removeRunnable(endSilentTimeoutTask)
                ThreadManager.postDelayed(
                    2, endSilentTimeoutTask, 55000L
                )
                if (event == ASREvent.EVENT_VAD_START) {
                    AsrLog.i(TAG, "postStartSilentTimeoutRunnable")
                    ThreadManager.removeRunnable(startSilentTimeoutTask)
                    ThreadManager.postDelayed(
                        2, startSilentTimeoutTask,
                        CmsConfig.getInt("search_asr_max_start_silence", 6000).toLong()
                    )
                }
            }

            ASREvent.EVENT_P2T_END, ASREvent.EVENT_VAD_END -> {
                AsrLog.i(TAG, "handleRecognitionEnd: mIsCancel = $cancelled")
                val roundId = extractRoundId(param)
                val businessTag = extractTag(param)

                // With a listener and no cancel, a timed-out session reports failure with the last
                // text plus partial code 3. Otherwise it reports success with the last text, after
                // the timing is marked.
                if (listener != null && !cancelled) {
                    AsrLog.i(TAG, "handleRecognitionEnd: onNuiResult , lastResult = $lastResult")
                    if (endSilentTimedOut) {
                        listener.onSessionEnd(false, lastResult, -1, businessTag, roundId)
                        listener.onResultPartial(
                            businessTag, 3, roundId
                        )
                    } else {
                        if (event == ASREvent.EVENT_P2T_END) {
                            ThreadManager.execute(AssetBatchRunnable())
                        }
                        // Prefers the engine's timestamp from param, which must be a Long when
                        // present for this cast to succeed; otherwise the local clock is used.
                        val chainTs = if (param != null && param["currentTimeMillis"] != null) {
                            param["currentTimeMillis"] as Long
                        } else {
                            System.currentTimeMillis()
                        }
                        VoiceSearchTiming.markAsrResult(chainTs)
                        listener.onSessionEnd(true, lastResult, -1, businessTag, roundId)
                    }
                }

                // Runs whether or not a result was reported, so a cancelled session also clears
                // the flag and both timeout tasks.
                AsrLog.i(TAG, "setIsNotRecognizingAndRemoveTimeoutRunnable")
                recognizing = false
                ThreadManager.removeRunnable(endSilentTimeoutTask)
                ThreadManager.removeRunnable(startSilentTimeoutTask)
            }

            ASREvent.EVENT_P2T_UPDATE, ASREvent.EVENT_VAD_UPDATE -> {
                if (param == null) {
                    AsrLog.w(TAG, "handleTextUpdate: param == null, return")
                    return
                }
                AsrLog.i(TAG, "handleTextUpdate: start")
                // Only a String totalText counts. It replaces lastResult, which also keeps the
                // start-silence task from stopping the session, and is sent as a non-final
                // onSessionEnd(false, …).
                if (param["totalText"] is String) {
                    val businessTag = extractTag(param)
                    val roundId = extractRoundId(param)
                    val nluResult = if (param["totalText"] is String) param["totalText"] as String? else ""
                    lastResult = nluResult ?: ""
                    AsrLog.i(TAG, "handleTextUpdate: mLastResult = $lastResult, totalText = $nluResult")
                    if (listener != null) {
                        listener.onSessionEnd(false, lastResult, -1, businessTag, roundId)
                    }
                }
            }

            ASREvent.EVENT_RMS_DB_UPDATE -> {
                if (param == null) {
                    AsrLog.w(TAG, "handleRMSDBUpdate: param == null, return")
                    return
                }
                AsrLog.w(TAG, "handleRMSDBUpdate: start")
                // Only Float levels are forwarded; values of any other type are dropped without
                // notice.
                if (param["rmsDb"] is Float) {
                    val rmsDb = param["rmsDb"] as Float
                    AsrLog.i(TAG, "handleRMSDBUpdate: rmsDb = $rmsDb")
                    listener?.onVolumeChanged(rmsDb)
                }
            }

            ASREvent.EVENT_MIC_ERROR, ASREvent.EVENT_CONNECTION_ERROR -> {
                AsrLog.i(TAG, "handleError: event = $event, param = $param")
                // Mic errors map to partial code 1 and connection errors to 2, sharing the
                // callback with the timeout's code 3. The error is reported even after cancel().
                val partialEvent = when (event) {
                    ASREvent.EVENT_MIC_ERROR -> 1
                    ASREvent.EVENT_CONNECTION_ERROR -> 2
                    else -> 999999999
                }
                listener?.onResultPartial(extractTag(param), partialEvent, extractRoundId(param))
                AsrLog.i(TAG, "setIsNotRecognizingAndRemoveTimeoutRunnable")
                recognizing = false
                ThreadManager.removeRunnable(endSilentTimeoutTask)
                ThreadManager.removeRunnable(startSilentTimeoutTask)
            }

            else -> {}
        }
    }

    private fun extractTag(param: HashMap<String?, Any?>?): String? {
        // Yields null unless the value is a String, so a missing or differently typed tag reaches
        // the listener as null.
        return if (param != null && param["tag"] is String) param["tag"].toString() else null
    }

    private fun extractRoundId(param: HashMap<String?, Any?>?): String? {
        return if (param != null && param["roundId"] is String) param["roundId"].toString() else null
    }

    /**
     * Called from startP2TMode, stop, cancel and hasInit; the flag makes the two registrations
     * happen only once per instance.
     */
    private fun ensureInitialized() {
        AsrLog.i(TAG, "initIfNeed")
        if (!initialized) {
            AsrLog.i(TAG, "initialize")
            QkAsrManager.getInstance().addEventCallback(BackupActionIconClickListener(this))
            QkAsrManager.getInstance().setAsrEventCallback(asrCallback)
            initialized = true
        }
    }

    companion object {
        private const val TAG: String = "QuarkASRModel"
    }
}

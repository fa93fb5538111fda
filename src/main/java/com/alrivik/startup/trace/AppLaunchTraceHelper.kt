/*
 * Collects the app launch trace for one startup: a lazily created sampled tracer, a launch-wide
 * trace id, and two shared maps. The dimensions map is written onto the tracer, and actionInfo
 * records how the app was opened. The intent and activation hooks fill actionInfo, and reportTrace
 * copies boot and action details into dimensions before reporting the root span. The methods
 * depend on order: reportTrace reports the root span only after onDeferredTasksStart set a start
 * time, and dimensions reach the tracer only when flushDimensions runs after createTracer has
 * built it. Smaller helpers report child spans and the main activity start under the same trace
 * id.
 */
package com.alrivik.startup.trace

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import androidx.annotation.Keep
import appstatus.AppStatusHelper
import cms.CmsConfig
import com.alibaba.fastjson.JSON
import com.efs.tracing.p_2
import com.uc.channelsdk.activation.export.UCLink
import com.uc.sdk.cms.CMSService
import com.uc.sdk.ulog.ULog
import com.alrivik.business.stat.StatUtils
import com.alrivik.business.stat.UtBootStatHelper
import com.alrivik.feature.trace.StartupTraceUtils
import com.alrivik.feature.trace.TraceFactory
import com.alrivik.startup.StartUpBenchmark
import com.alrivik.startup.StartupCallback
import com.ucweb.common.util.thread.ThreadManager
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import startup.config.StartUpConfig

object AppLaunchTraceHelper {
    /**
     * Set from outside by setTraceEnabled; beginLaunch reads it to decide whether to reset state
     * for a new launch, and clears it when it does.
     */
    private var traceEnabled: Boolean = false
    /**
     * Values collected here are copied onto the tracer each time flushDimensions runs.
     */
    private val dimensions: MutableMap<String, Any> = ConcurrentHashMap()
    /**
     * Null until createTracer runs; while it is null, flushDimensions does nothing.
     */
    private var tracer: p_2? = null
    /**
     * Generated on the first getTraceId call and kept until beginLaunch resets the launch state.
     */
    private var traceId: String? = null
    private val actionInfo: MutableMap<String, Any> = ConcurrentHashMap()
    /**
     * 0 means no root span is due; reportTrace resets it to 0 after reporting.
     */
    private var startTimeMillis: Long = 0
    /**
     * Starts true so the first beginLaunch opens the root trace; it becomes true again only when
     * beginLaunch resets the state.
     */
    private var rootStartPending = true
    private var listenerRegistered = false
    /**
     * Set by markMainActivityStart and consumed by reportMainActivityStart, so each mark yields at
     * most one start span.
     */
    private var mainActivityPending = false

    @JvmStatic
    fun beginLaunch() {
        // With tracing enabled, the previous launch's state is dropped: both maps are emptied, the
        // trace id is discarded so a new one is generated, dim_1 becomes 1 and the root trace is
        // opened again; otherwise only dim_1 is set to 0.
        if (traceEnabled) {
            traceEnabled = false
            rootStartPending = true
            dimensions.clear()
            dimensions["dim_1"] = 1
            actionInfo.clear()
            traceId = null
        } else {
            dimensions["dim_1"] = 0
        }
        flushDimensions()

        if (rootStartPending) {
            StartupTraceUtils.startRoot(
                TYPE_AppRootTrace, null, getTraceId(), "", "app_startup", false
            )
            rootStartPending = false
        }
        // The parent id matches the one the root was started with, since the id only changes when
        // beginLaunch resets the state.
        actionInfo["parent_trace_name"] = TYPE_AppLaunch
        actionInfo["parent_trace_id"] = getTraceId()
    }

    /**
     * An exception from the tracer is caught and dropped, so a failing write leaves the caller
     * unaffected.
     */
    private fun flushDimensions() {
        try {
            tracer?.let { t ->
                dimensions.forEach { (k, v) -> t.d(k, v) }
            }
        } catch (e: Exception) {
            // ignore
        }
    }

    @JvmStatic
    fun onDeferredTasksStart() {
        startTimeMillis = System.currentTimeMillis()
    }

    @JvmStatic
    fun reportTrace() {
        // The end listener for app_startup is registered only on the first call.
        if (!listenerRegistered) {
            StartupTraceUtils.registerListener(
                "app_startup",
                LaunchTraceEndLogger()
            )
            listenerRegistered = true
        }
        // The root span is reported once per onDeferredTasksStart, because the time is reset to 0
        // afterwards. If an exception is thrown first, the time stays set and the next call
        // reports again.
        if (startTimeMillis > 0) {
            try {
                // tags stays empty and is passed to reportSpan as is.
                val tags: MutableMap<String, Any> = HashMap()
                val bootFromDesc: String? =
                    UtBootStatHelper.getInstance().getBootFromDesc()
                // A null boot description or scene leaves any earlier dim_3 or dim_4 value in
                // place.
                if (bootFromDesc != null) dimensions["dim_3"] = bootFromDesc
                val bootScene: UtBootStatHelper.BootScene? =
                    UtBootStatHelper.getInstance().getScene()
                if (bootScene != null) dimensions["dim_4"] = bootScene
                // getActionInfo fills in normal when no action was recorded, so dimensions always
                // gets an action here.
                val action = getActionInfo()["action"]
                if (action != null) dimensions["action"] = action
                val actionData = getActionInfo()["action_data"]
                if (actionData != null) dimensions["action_data"] = actionData
                val actionEntry = getActionInfo()["action_entry"]
                if (actionEntry != null) dimensions["action_entry"] = actionEntry
                val intentType = StartupCallback.getIntentType()
                dimensions["dim_5"] = intentType
                val startScene = StartUpConfig.getInstance().getStartUpScene()
                dimensions["dim_6"] = startScene
                flushDimensions()
                StartupTraceUtils.reportSpan(
                    "app_startup_root",
                    getTraceId(),
                    TYPE_AppLaunch,
                    null,
                    true,
                    null,
                    startTimeMillis,
                    tags
                )
                dimensions.toString()
                getActionInfo().toString()
                startTimeMillis = 0
            } catch (e: Exception) {
                Log.e(LOG_TAG, "taskEndRoot: ", e)
            }
        }

        // The id is read before endRoot is handed to another thread, so a later reset cannot
        // change which root is ended; the root is ended on every call, whether or not a span was
        // reported above.
        val captured = getTraceId()
        val seq = StartupTraceUtils.traceSequence
        ThreadManager.execute {
            StartupTraceUtils.endRoot(
                captured,
                null,
                "app_startup_root",
                ""
            )
        }
    }

    @JvmStatic
    fun buildThreadGroupTags(): Map<String, Any> {
        val tags = HashMap<String, Any>()
        // The current thread's name becomes the _group tag, so spans built with these tags are
        // grouped by the thread that reported them.
        tags["_group"] = Thread.currentThread().name
        return tags
    }

    @JvmStatic
    fun setTraceEnabled(enabled: Boolean) {
        traceEnabled = enabled
    }

    @JvmStatic
    fun getTraceId(): String {
        if (traceId == null) {
            traceId = UUID.randomUUID().toString()
        }
        return traceId!!
    }

    @JvmStatic
    @JvmOverloads
    fun reportTrace(name: String?, success: Boolean? = true, extra: String? = null) {
        reportTraceFull(name, success, extra)
    }

    @JvmStatic
    @JvmOverloads
    fun reportTraceFull(
        name: String?,
        success: Boolean? = true,
        extra: String? = null,
        tags: Map<String?, Any?>? = null
    ) {
        // Child spans pass 0 as the start time, unlike the root span, which passes
        // startTimeMillis; a null success is reported as true.
        StartupTraceUtils.reportSpan(
            name,
            getTraceId(),
            TYPE_AppLaunch,
            null,
            success ?: true,
            extra,
            0,
            tags
        )
    }

    @JvmStatic
    fun reportMainActivityStart() {
        // Nothing is reported unless markMainActivityStart has run since the last report.
        if (!mainActivityPending) return
        mainActivityPending = false
        reportTraceFull(TRACE_MainActivityStart, true, null)
    }

    @JvmStatic
    fun markMainActivityStart() {
        mainActivityPending = true
        // Marking reports a root-level trace right away, tagged with the current thread's name;
        // the matching child span follows on reportMainActivityStart.
        reportRootTrace(TRACE_MainActivityStart, buildThreadGroupTags())
    }

    @JvmStatic
    fun reportRootTrace(name: String?, tags: Map<String, Any>?) {
        StartupTraceUtils.reportRoot(
            name,
            name,
            TYPE_AppRootTrace,
            getTraceId(),
            "",
            TYPE_AppLaunch,
            0,
            false,
            tags
        )
    }

    @JvmStatic
    fun parseIntent(intent: Intent?) {
        try {
            // An intent without an action records nothing, which leaves the action to default to
            // normal.
            if (intent == null || intent.action == null) return
            val action = intent.action ?: return
            actionInfo["action"] = action
            var data: Uri? = intent.data
            // For ACTION_SEND with no data Uri, the shared stream extra is used instead; the
            // action is matched case-insensitively.
            if (data == null && Intent.ACTION_SEND.equals(action, ignoreCase = true)) {
                data = intent.getParcelableExtra(Intent.EXTRA_STREAM)
            }
            if (data != null) {
                actionInfo["action_data"] = data.toString()
            }
            // An entry alias is read from the META DATA bundle extra when that bundle is present.
            val businessArgs = intent.getBundleExtra("META DATA")
            if (businessArgs != null) {
                val actionEntry = businessArgs.getString("alias")
                if (actionEntry != null) {
                    actionInfo["action_entry"] = actionEntry
                }
            }
        } catch (e: Exception) {
            Log.e(LOG_TAG, "parseIntent: ", e)
        }
    }

    @JvmStatic
    fun onBwActivate(ucLink: UCLink?) {
        // Overwrites any earlier action; the origin Uri, when present, replaces action_entry, and
        // an earlier action_data is left as it was.
        val action = "bw_activate"
        try {
            val actionInfoMap: MutableMap<String, Any> = actionInfo
            actionInfoMap["action"] = action
            if (ucLink != null) {
                if (ucLink.getOriginUri() != null) {
                    val actionEntry = ucLink.getOriginUri().toString()
                    actionInfoMap["action_entry"] = actionEntry
                }
            }
        } catch (e: Exception) {
            //ignore
        }
    }

    @JvmStatic
    fun getActionInfo(): MutableMap<String, Any> {
        // This getter changes the map: it stores normal as the default action.
        if (actionInfo["action"] == null) {
            actionInfo["action"] = "normal"
        }
        return actionInfo
    }

    @JvmStatic
    fun setUTokenAction(actionEntry: String?) {
        try {
            val actionInfoMap: MutableMap<String, Any> = actionInfo
            // Overwrites any earlier action; action_entry is replaced only when a non-null entry
            // is given.
            actionInfoMap["action"] = "u_token"
            if (actionEntry != null) {
                actionInfoMap["action_entry"] = actionEntry
            }
        } catch (e: Exception) {
            //ignore
        }
    }

    @JvmStatic
    fun createTracer(type: String?, processState: String?): p_2? {
        // The tracer is built once; later calls return it whatever type and processState are
        // passed.
        if (tracer == null) {
            var traceConfig = TraceConfig()
            val cmsConfig = CMSService.getInstance()
                .getParamConfig("cms_app_startup_trace_sample_rate_v1", null)
            // A CMS JSON config replaces the defaults of 1 and 0.01; if parsing fails, the
            // defaults are kept.
            if (!TextUtils.isEmpty(cmsConfig)) {
                try {
                    traceConfig = JSON.parseObject(cmsConfig, TraceConfig::class.java)
                } catch (e: Exception) {
                    ULog.i(LOG_TAG, "parse traceConfig error")
                }
            }
            val whiteListSrt =
                CmsConfig.getString("cms_app_startup_trace_white_list", "")
            // White-listing is a substring match of the device id against the CMS string.
            val isWhite = (!TextUtils.isEmpty(whiteListSrt) &&
                    whiteListSrt!!.contains(StatUtils.getUuid()))

            ULog.i(LOG_TAG, "parse traceConfig: $traceConfig")

            // Traced: a cold start uses the NU rate and raises it to 1.0 once elapsed startup time
            // reaches a positive threshold, e.g. threshold 3000 with 3500 ms elapsed gives 1.0.
            // Otherwise an active promotion forces 0.0, a white-listed device or a reached
            // positive normal threshold gives 1.0, and the non-NU rate applies in the remaining
            // cases.
            var sampleRate: Double = traceConfig.noneNUSampleRate.toDouble()
            if (AppStatusHelper.isColdStart()) {
                sampleRate = traceConfig.nuSampleRate.toDouble()
                val forceFirstTrace = CmsConfig.getLong("cms_force_first_trace_threshold", 0)
                if (forceFirstTrace > 0) {
                    val benchMarkTime: Long = StartUpBenchmark.getNowMillis() - StartUpBenchmark.getStartMillis()
                    if (benchMarkTime >= forceFirstTrace) {
                        sampleRate = 1.0
                    }
                }
            } else {
                val hasActivePromotion = ActivePromotionTrace.isBwActive()
                if (hasActivePromotion) {
                    sampleRate = 0.0
                } else {
                    val forceNormalTrace = CmsConfig.getLong("cms_force_normal_trace_threshold", 0)
                    if (isWhite || forceNormalTrace > 0 &&
                        StartUpBenchmark.getNowMillis() - StartUpBenchmark.getStartMillis() >= forceNormalTrace
                    ) {
                        sampleRate = 1.0
                    }
                }
            }
            // A null type throws at the !! here, and the tracer stays null.
            tracer = TraceFactory.create(
                type!!,
                sampleRate,
                ""
            )
            // Dimensions set before the tracer existed are written to it now.
            flushDimensions()
        }
        return tracer
    }

    private const val TYPE_AppLaunch = "app_startup"
    private const val TYPE_AppRootTrace = "app_startup_root"
    private const val LOG_TAG = "LaunchTracer"

    private const val TRACE_MainActivityStart = "main_activity_start"

    /**
     * Kept so that fastjson can fill it by reflection from the CMS JSON.
     */
    @Keep
    private class TraceConfig {
        /**
         * 发生NU时的上报率
         */
        var nuSampleRate: Float = 1f

        /**
         * 没有发生NU时的上报率
         */
        var noneNUSampleRate: Float = 0.01f

        override fun toString(): String {
            return "TraceConfig{" +
                    "nuSampleRate=" + nuSampleRate +
                    ", noneNUSampleRate=" + noneNUSampleRate +
                    '}'
        }
    }
}

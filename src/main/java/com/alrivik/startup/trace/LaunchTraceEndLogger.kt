package com.alrivik.startup.trace

import com.alrivik.feature.trace.StartupTraceUtils
import com.uc.sdk.ulog.ULog

/**
 * Hears the end of the app's start-up trace ("app_startup"), which AppLaunchTraceHelper registers
 * once per process, and writes the ended trace to the log, so a launch in the log can be matched
 * with its trace id.
 */
class LaunchTraceEndLogger : StartupTraceUtils.TraceListener {

    override fun onTraceEnd(traceName: String?, traceId: String?, rootName: String?) {
        ULog.i(LOG_TAG, "trace end: name=$traceName, id=$traceId, root=$rootName")
    }

    private companion object {
        const val LOG_TAG = "LaunchTracer"
    }
}

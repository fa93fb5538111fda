/*
 * Measures chat page startup. markStart stores a wall-clock start time. reportFirstRendered logs
 * the cost, marks the benchmark and traces the interval from that start, then replays deferred
 * startup activity callbacks once.
 */
package com.alrivik.startup.impl

import android.app.Activity
import android.content.Context
import android.util.Log
import app.model.ChatStartupListener
import com.alrivik.AppFlags
import com.alrivik.feature.aichat.ChatController
import com.alrivik.startup.StartUpBenchmark
import com.alrivik.startup.StartupCallback
import com.alrivik.startup.trace.ActivePromotionTrace

class ChatStartupStat : ChatStartupListener {

    /**
     * Stays zero until markStart runs, so a report made before it traces from zero.
     */
    private var startTime: Long = 0

    override fun markStart() {
        startTime = System.currentTimeMillis()
    }

    override fun reportFirstRendered(context: Context) {
        // The logged cost is measured from ChatController's start time, not from startTime.
        Log.e(
            "ChatStartupStatImpl",
            "onChatPageFirstRendered costTime =${System.currentTimeMillis() - ChatController.getStartTime()}"
        )
        StartUpBenchmark.markChatFirstRendered()
        ActivePromotionTrace.onNativeT2("chat", startTime, System.currentTimeMillis(), null)
        // The flag is cleared before the replay, so later first-render reports skip the created
        // and resumed callbacks; context must be an Activity here.
        if (AppFlags.pendingStartupCallbacks) {
            AppFlags.pendingStartupCallbacks = false
            val msp = context as Activity
            StartupCallback.onStartupActivityCreated(msp)
            StartupCallback.onStartupActivityResumed(msp)
        }
    }
}

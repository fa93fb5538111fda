package com.alrivik.feature.readingcenter

import com.efs.tracing.TimeLine
import com.alrivik.startup.trace.ActivePromotionTrace
import timeline.KeyPoint
import timeline.EventRecorder

object ReadingCenterTrace {
    @JvmStatic
    fun report(event: String) {
        val eventName = "" + event
        // Each event is reported only once
        if (EventRecorder.hasEvent(eventName)) {
            return
        }
        EventRecorder.addEvent(eventName)
        val newTracer = ActivePromotionTrace.newTracer(eventName)
        val build: TimeLine = newTracer.build()
        val lastOrNull: KeyPoint? = EventRecorder.getSortedEvents().lastOrNull()
        if (lastOrNull != null && lastOrNull.name == eventName) {
            build.put("total_cost", lastOrNull.deltaStart)
            build.put("timestamp", lastOrNull.ts)
        }
        build.end()
    }
}

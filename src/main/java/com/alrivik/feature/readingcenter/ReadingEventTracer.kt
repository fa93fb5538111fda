package com.alrivik.feature.readingcenter

import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.alrivik.startup.trace.TraceUtil
import eventtrace.EventTraceRecorder
import kotlin.collections.lastOrNull

object ReadingEventTracer {

    // Hot-patch hook, looked up by name
    @Transient
    private var `$surgeonFlag`: ISurgeon? = null

    fun trackEvent(eventName: String) {
        val ev = eventName.toString()
        val surgeonFlag = `$surgeonFlag`
        if (InstrumentAPI.support(surgeonFlag, "3")) {
            surgeonFlag!!.`surgeon$dispatch`("3", arrayOf<Any?>(this, eventName))
            return
        }

        if (EventTraceRecorder.trackEventStarted(ev)) {
            return
        }

        EventTraceRecorder.record(ev)

        val reportSurgeonFlag = `$surgeonFlag`
        val support: Boolean = InstrumentAPI.support(reportSurgeonFlag, "4")
        if (support) {
            reportSurgeonFlag!!.`surgeon$dispatch`("4", arrayOf<Any?>(this, ev))
        } else {
            val span = TraceUtil.newSpanBuilder(ev).k()
            EventTraceRecorder.records().lastOrNull()?.let {
                if (it.name == ev) {
                    span.i("total_cost", it.totalCost)
                    span.i("timestamp", it.timestamp)
                }
            }
            span.b()
        }
    }
}

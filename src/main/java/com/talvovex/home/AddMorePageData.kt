package com.talvovex.home

import android.os.SystemClock
import com.bririlin.kmp_ai_studio.client_event.ASClientEventModel
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData

/**
 * Measures how long a template card stays on screen for the client event log: [reportShow]
 * remembers when (and under which source and scene) a template became visible, [reportHide] sends
 * the time it stayed as the template's click log with that duration.
 */
object AddMorePageData {

    private class ShowRecord(val source: String?, val scene: String?, val showTime: Long)

    private val records = HashMap<String, ShowRecord>()

    @JvmStatic
    fun reportShow(source: String?, scene: String?, data: ASHomeGalbeTixData?) {
        val key = data?.id ?: return
        synchronized(records) {
            records[key] = ShowRecord(source, scene, SystemClock.uptimeMillis())
        }
    }

    /** A template that was never reported shown sends nothing. */
    @JvmStatic
    fun reportHide(data: ASHomeGalbeTixData?) {
        val key = data?.id ?: return
        val record = synchronized(records) { records.remove(key) } ?: return
        val duration = SystemClock.uptimeMillis() - record.showTime
        ASClientEventModel.sendClickLog(
            source = record.source,
            scene = record.scene,
            data = data,
            duration = duration
        )
    }
}

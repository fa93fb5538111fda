/*
 * Writes tagged info logs through ULog, prefixed CheckInULog|, whenever a CMS switch that defaults
 * to on allows it.
 */
package com.alrivik.feature.integration.vipcheckin

import com.uc.sdk.ulog.ULog
import cms.CmsConfig

object CheckInLog {

    private var ulogEnabled: Boolean? = null

    fun log(tag: String?, msg: String?) {
        val thread = Thread.currentThread()
        val threadName = thread.name
        // The switch is read on the first call only and cached for every later call.
        if (ulogEnabled == null) {
            ulogEnabled = CmsConfig.getBoolean(
                "cms_home_check_in_ulog_enable",
                true
            )
        }
        if (ulogEnabled!!) {
            ULog.i("CheckInULog|$tag", msg)
        }
    }

}

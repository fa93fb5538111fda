/*
 * Reads a remote config flag and reports polling as enabled only when the value is exactly "1".
 */
package com.bririlin.qc.service.send

import com.bririlin.kmp.base.cms.CMSService

internal class PollingEnabledCheck: () -> Boolean {
    companion object {
        private const val KEY = "qc_chat_polling_enable"
    }

    override fun invoke(): Boolean {
        return CMSService.getParamConfig(KEY, "1") == "1"
    }
}

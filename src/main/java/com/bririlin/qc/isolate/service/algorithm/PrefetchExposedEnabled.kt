/*
 * Reads a CMS config flag as a Boolean, fresh on every invoke.
 */
package com.bririlin.qc.isolate.service.algorithm

import com.bririlin.kmp.base.cms.CMSService

class PrefetchExposedEnabled : () -> Boolean {

    override fun invoke(): Boolean {
        // True only when the returned value is exactly "1"; "1" is also the fallback passed in.
        return CMSService.getParamConfig("cms_ai_chat_paa_alg_prefetch_w_exposed", "1") == "1"
    }
}

/*
 * Tells whether the prefetch CMS flag is on: it reads the key with default "1", so it is true
 * unless the config holds another value.
 */
package com.bririlin.qc.isolate.service.paa

import com.bririlin.kmp.base.cms.CMSService

class PrefetchExposedCheck :Function0<Boolean> {

    override fun invoke(): Boolean {
        return CMSService.getParamConfig("cms_ai_chat_paa_alg_prefetch_w_exposed", "1") == "1"
    }
}

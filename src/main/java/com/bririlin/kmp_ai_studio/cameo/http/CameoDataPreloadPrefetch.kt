/*
 * Preloads one home entry's template from its record id, resolved prompt and act label, and still
 * calls through when the entry is null.
 */
package com.bririlin.kmp_ai_studio.cameo.http

import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData

suspend fun CameoDataPreload.prefetch(data: ASHomeGalbeTixData?) {
    CachedCameoDataAPI.prefetchTemplate(
        data?.sourceRecordId,
        LorvaRelBuilder.resolvePrompt(null, data),
        data?.actLabel,
        isPreload = true,
    )
}

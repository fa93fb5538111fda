/*
 * Passes a template to the callback; unlike notifyLoadedTemplate, null is not accepted.
 */
package com.bririlin.kmp_ai_studio.cameo.cache

import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData

internal suspend fun notifyTemplate(
    callback: (ASHomeGalbeTixData?) -> Unit,
    template: ASHomeGalbeTixData
) {
    callback(template)
}

/*
 * Passes the template, which may be null, directly to the callback.
 */
package com.bririlin.kmp_ai_studio.cameo.cache

import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData

internal suspend fun notifyLoadedTemplate(
    callback: (ASHomeGalbeTixData?) -> Unit,
    template: ASHomeGalbeTixData?
) {
    callback(template)
}

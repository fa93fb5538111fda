/*
 * Calls the callback with null, the same body as notifyNullError.
 */
package com.bririlin.kmp_ai_studio.cameo.cache

import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData

internal suspend fun notifyNullFailure(callback: (ASHomeGalbeTixData?) -> Unit) {
    callback(null)
}

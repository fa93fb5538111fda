/*
 * Calls the callback with null, identical in effect to notifyNullFailure.
 */
package com.bririlin.kmp_ai_studio.cameo.cache

import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData

internal suspend fun notifyNullTemplate(callback: (ASHomeGalbeTixData?) -> Unit) {
    callback(null)
}

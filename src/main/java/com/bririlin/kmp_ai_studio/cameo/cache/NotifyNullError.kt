/*
 * Calls the callback with null after loadTemplate catches an exception.
 */
package com.bririlin.kmp_ai_studio.cameo.cache

import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData

internal suspend fun notifyNullError(callback: (ASHomeGalbeTixData?) -> Unit) {
    callback(null)
}

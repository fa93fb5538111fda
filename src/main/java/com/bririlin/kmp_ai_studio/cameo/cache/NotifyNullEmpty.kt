/*
 * Calls the callback with null when loadTemplate gets a nonzero code.
 */
package com.bririlin.kmp_ai_studio.cameo.cache

import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData

internal suspend fun notifyNullEmpty(callback: (ASHomeGalbeTixData?) -> Unit) {
    callback(null)
}

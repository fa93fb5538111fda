/*
 * Forwards the given prompt ids unchanged to CameoDataAPI.exposurePrompt and suspends until it
 * returns.
 */
package com.bririlin.kmp_ai_studio.cameo.creation.impl

import com.bririlin.kmp_ai_studio.cameo.http.CameoDataAPI

suspend fun exposePrompts(ids: List<String>) {
    CameoDataAPI.exposurePrompt(ids)
}

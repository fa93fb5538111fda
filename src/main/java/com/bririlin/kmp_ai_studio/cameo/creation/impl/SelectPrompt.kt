/*
 * Reports a chosen prompt through CameoDataAPI.usagePrompt, passing null first and the prompt's id
 * second.
 */
package com.bririlin.kmp_ai_studio.cameo.creation.impl

import com.bririlin.kmp_ai_studio.cameo.http.CameoDataAPI
import com.bririlin.kmp_ai_studio.cameo.http.usagePrompt
import cameo.LorvaRel

suspend fun selectPrompt(finalPrompt: LorvaRel) {
    CameoDataAPI.usagePrompt(null, finalPrompt.id)
}

package com.bririlin.kmp_ai_studio.cameo.creation.impl

import com.bririlin.kmp_ai_studio.cameo.http.CameoDataAPI
import kotlinx.coroutines.CoroutineScope
import cameo.LorvaRel

/**
 * 洗牌提示词请求
 */
internal fun shufflePromptRequest(prompt: LorvaRel): suspend CoroutineScope.() -> Unit = {
    CameoDataAPI.fetchPromptDetail(prompt.content)
}

package com.bririlin.kmp_ai_studio.cameo.creation.impl

import kotlinx.coroutines.CoroutineScope

/**
 * CameoInputVM 的收集任务
 */
internal fun cameoInputVMCollect(): suspend CoroutineScope.() -> Unit = {
    throw NullPointerException()
}

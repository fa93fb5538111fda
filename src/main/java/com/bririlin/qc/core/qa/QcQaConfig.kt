package com.bririlin.qc.core.qa

import com.bririlin.qc.api.QcQAUnit
import app.chat.model.NewQuestion

/**
 * 配置
 */
data class QcQAConfig(
    val syncPayload: Boolean = false,
    val payload: QcQAUnit? = null,
    val questionRequest: NewQuestion? = null,
)

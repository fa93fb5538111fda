/*
 * Carries a prepare step's outcome: success, whether the bean changed, the bean, and any error
 * code and message.
 */
package com.bririlin.qc.service.send

import app.chat.element.QcQaBean

data class QcPrepareResult(
  val success: Boolean = false,
  val updateBean: Boolean = false,
  val bean: QcQaBean? = null,
  val errorCode: Int = 0,
  val errorMsg: String? = null,
)

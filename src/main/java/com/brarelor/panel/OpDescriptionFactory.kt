/*
 * Wraps a draft in a history command, attaching the last operation when present and the security
 * flag as "1" or "0".
 */
package com.brarelor.panel

import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftData
import app.history.HistoryCommand

fun DraftData.create(
  lastOperation: String?,
  needCheckSecurity: Boolean,
): HistoryCommand {
  val extras =
    buildMap {
        lastOperation?.let { put("lastOperation", it) }
        put("needCheckSecurity", if (!needCheckSecurity) "0" else "1")
      }
      .takeIf { it.isNotEmpty() }
  return HistoryCommand(this, extras)
}

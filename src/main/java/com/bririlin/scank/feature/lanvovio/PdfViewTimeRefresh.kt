/*
 * Waits 500 ms, then sends a view-time update for the state's PDF document; returns null and sends
 * nothing when the item or its docId is missing.
 */
package com.bririlin.scank.feature.lanvovio

import com.bririlin.scank.feature.asset.handler.QueryAssetDetailApi
import kotlinx.coroutines.delay

class PdfViewTimeRefresh(private val state: LanvoVioState) {
  suspend fun refresh(): Unit? {
    delay(500)
    return state.pdfDocItem?.docId?.let { QueryAssetDetailApi.updateViewTime(it, true) }
  }
}

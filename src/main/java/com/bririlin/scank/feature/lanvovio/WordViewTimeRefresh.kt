/*
 * Waits two seconds, then sends a view-time update for the state's Word document; returns null and
 * sends nothing when the item or its docId is missing.
 */
package com.bririlin.scank.feature.lanvovio

import com.bririlin.scank.feature.asset.handler.QueryAssetDetailApi
import kotlinx.coroutines.delay

class WordViewTimeRefresh(private val state: LanvoVioState) {
  suspend fun refresh(): Unit? {
    delay(2 * 1000)
    return state.wordDocItem?.docId?.let { QueryAssetDetailApi.updateViewTime(it , true) }
  }
}

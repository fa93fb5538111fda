/*
 * Styles one tab from the store's selected index. A hand-written Flow maps each state emission to
 * tabIndex, and the collector restyles the given label and indicator. Each call handles a single
 * tab, comparing the selection only with its own index.
 */
package com.alrivik.feature.cameraasset.detail

import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import com.bririlin.kmp.base.kmp_base.FlowCollectHelper
import kotlinx.coroutines.flow.Flow

internal suspend fun AssetDetailEditWindow.bindTabStyle(index: Int, tvTab: TextView, indicator: View) {
    val upstream = store.state
    FlowCollectHelper.collect(
        // Maps each state to its selected tab index.
        object : Flow<Int> {
            override suspend fun collect(collector: kotlinx.coroutines.flow.FlowCollector<Int>) {
                upstream.collect { state -> collector.emit(state.tabIndex) }
            }
        },
        object : kotlinx.coroutines.flow.FlowCollector<Int> {
            override suspend fun emit(value: Int) {
                if (value == index) {
                    tvTab.setTextColor(Color.parseColor("#0D53FF"))
                } else {
                    tvTab.setTextColor(Color.parseColor("#666666"))
                }
                tvTab.typeface = if (value == index) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
                // INVISIBLE rather than GONE keeps the indicator's space, so the layout does not
                // shift when the selection moves.
                indicator.visibility = if (value == index) View.VISIBLE else View.INVISIBLE
            }
        }
    )
}

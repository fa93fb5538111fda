/*
 * Keeps the bottom bar's subtitle text in step with the item store's subtitle while the lifecycle
 * is resumed. A null subtitleText view skips the update, and an empty subtitle shows the default
 * title resource.
 */
package com.alrivik.feature.player.ui.fullscreen

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.browser.R
import com.bririlin.kmp.base.kmp_base.collectFlow
import com.alrivik.ui.resource.ResourceUtil
import kotlinx.coroutines.flow.map

internal suspend fun FullScreenManipulator.initData6() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        // Nothing removes repeated values here, so the same subtitle may be written to the view
        // more than once.
        collectFlow(itemStore.stateFlow().map { it.subtitle }) { subtitle: String? ->
            bottomBarView.subtitleText?.run {
                // An empty or missing subtitle falls back to the default title
                if (!subtitle.isNullOrEmpty()) {
                    text = subtitle
                } else {
                    text = ResourceUtil.getString(R.string.video_subtitle_title)
                }
            }
        }
    }
}

/*
 * Abstract base for bottom-left overlay elements that holds the page and item stores and passes
 * the context and lifecycle to BaseItemLifeCycleView.
 */
package com.alrivik.feature.player.ui.bottomoverlay.element

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import androidx.lifecycle.Lifecycle
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.alrivik.feature.player.base.BaseItemLifeCycleView

@SuppressLint("ViewConstructor")
abstract class BottomLeftOverlayElementView(
    context: Context,
    val pageStore: Store<CloudPlayerPageState>,
    val itemStore: Store<CloudPlayerItemState>,
    lifecycle: Lifecycle
) : BaseItemLifeCycleView(context, lifecycle) {
    init {
        // Every element starts hidden and stays so until other code changes its visibility.
        visibility = View.GONE
    }
}

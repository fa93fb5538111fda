/*
 * Shows a fixed sample line in the subtitle style being edited, visible only while the item's
 * settingMode is on. Two coroutines in the view's scope collect the item state: one re-applies the
 * style through applySetting, and the other shows or hides the sample. The main subtitle layer is
 * hidden whenever settingMode is on, so while the panel is open only the sample is seen.
 */
package com.alrivik.feature.player.subtitle.view

import android.annotation.SuppressLint
import android.content.Context
import androidx.lifecycle.Lifecycle
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.alrivik.feature.player.base.BaseItemLifeCycleView
import com.alrivik.feature.player.playerViewScope
import com.alrivik.feature.video.player.view.subtitle.SubtitleViewController
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * The sample subtitle shown while the subtitle style panel is open (the item's settingMode), in
 * the style being edited, so each change is seen at once.
 */
@SuppressLint("ViewConstructor")
class VideoSubtitleExampleContainerView(
    context: Context,
    val pageStore: Store<CloudPlayerPageState>,
    val itemStore: Store<CloudPlayerItemState>,
    lifeCycle: Lifecycle
) : BaseItemLifeCycleView(context, lifeCycle) {

    private val subtitleView = SubtitleViewController(context)

    init {
        subtitleView.attachTo(this)
        // The view starts hidden, so nothing shows before the first settingMode value arrives.
        subtitleView.hide()
        subtitleView.renderText("我是示例字幕样式")
        playerViewScope(this).launch {
            // distinctUntilChanged compares the mapped settings with equals, so the style is
            // applied again only when a field of it changes.
            itemStore.stateFlow.map { it.subtitleState.settingPanelState.copy() }.distinctUntilChanged().collect {
                subtitleView.applySetting(it)
            }
        }
        playerViewScope(this).launch {
            // Visibility follows settingMode alone; whether subtitles are enabled does not matter
            // for the sample.
            itemStore.stateFlow.map { it.subtitleState.settingMode }.distinctUntilChanged().collect { show ->
                if (show) subtitleView.show() else subtitleView.hide()
            }
        }
    }
}

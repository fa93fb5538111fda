package com.alrivik.feature.player.subtitle.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import androidx.lifecycle.Lifecycle
import com.MelvaLor.Apollo.subtitle.Subtitle
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleSettingInfo
import com.alrivik.feature.player.base.BaseItemLifeCycleView
import com.alrivik.feature.player.playerViewScope
import com.alrivik.feature.video.player.view.subtitle.SubtitleViewController
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * The player item's subtitle layer: renders the subtitle the engine hands over in the item's
 * subtitle style (size, colour, background, distance from the bottom) and follows style changes.
 * It stays hidden while the style panel shows its sample (settingMode) or subtitles are off.
 */
@SuppressLint("ViewConstructor")
class VideoSubtitleContainerView(
    context: Context,
    val pageStore: Store<CloudPlayerPageState>,
    val itemStore: Store<CloudPlayerItemState>,
    lifeCycle: Lifecycle
) : BaseItemLifeCycleView(context, lifeCycle) {

    private val subtitleView = SubtitleViewController(context)

    init {
        subtitleView.attachTo(this)
        playerViewScope(this).launch {
            itemStore.stateFlow.map { it.subtitleState.settingPanelState.copy() }.distinctUntilChanged().collect {
                subtitleView.applySetting(it)
            }
        }
        playerViewScope(this).launch {
            itemStore.stateFlow.map {
                !it.subtitleState.settingMode && it.subtitleState.settingPanelState.enabled
            }.distinctUntilChanged().collect { visible ->
                if (visible) subtitleView.show() else subtitleView.hide()
            }
        }
    }

    fun setSubtitle(subtitle: Subtitle) {
        subtitleView.renderText(subtitle.text ?: "")
    }
}

/** Applies the item's subtitle style; the background shows at textAlpha only when switched on. */
internal fun SubtitleViewController.applySetting(setting: SubtitleSettingInfo) {
    setTextSize(setting.textSize.toFloat())
    setBottomPaddingFraction(setting.textPosition)
    val color = try {
        Color.parseColor(setting.textColor)
    } catch (e: IllegalArgumentException) {
        Color.WHITE
    }
    setStyle(if (setting.showBackground) setting.textAlpha else 0f, color)
}

/*
 * Declares the abstract contract for the full-screen title bar: title text and its visibility,
 * layout for orientation and full-screen changes, the AI entry button, bar tips and the
 * backup-series guide. Only showBackupSeriesGuide has a default, which reports that no guide was
 * shown.
 */
package com.alrivik.feature.player.ui.fullscreen

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.alrivik.feature.video.cloudcms.bartips.TipsData

abstract class FullTitleControls(context: Context) : FrameLayout(context) {
    abstract fun setTitleVisibility(show: Boolean, autoHideBackTitle: Boolean, animate: Boolean)

    abstract fun setTitle(title: CharSequence?)

    /**
     * animate is nullable and defaults to false, so implementations must treat null as its own
     * case.
     */
    abstract fun updateLayout(isFullScreen: Boolean, portrait: Boolean, animate: Boolean? = false)

    abstract fun getAIEntryBtn(): ImageView?

    abstract fun isAiEntryShowing(): Boolean

    /** Shows the backup-series guide next to the more button; false when it cannot show now. */
    open fun showBackupSeriesGuide(): Boolean = false

    /**
     * Hiding is instant unless the caller passes false.
     */
    abstract fun hideBackupSeriesGuide(noAnimate: Boolean = true)

    abstract fun hideAiEntry()

    abstract fun getRootContainer(): View?

    abstract fun showBarTips(tipsData: TipsData?)

    abstract fun showTips(tipsData: TipsData?, show: Boolean)

    abstract fun hideTitle()

    abstract fun showTitle()

    abstract fun setSVipPlusMask(enable: Boolean)

    abstract fun setLegacyEntryVisibility(visible: Boolean)
}

package com.alrivik.chat_native.switchmodel

import android.content.Context
import android.widget.ImageView
import com.bririlin.browser.R
import com.alrivik.ui.prodialog.ThemeAware
import com.alrivik.ui.resource.ResourceUtil

/**
 * The logo shown in the centre of the chat title bar when the bar has no title. It fades and
 * grows in once when the bar is built, and reloads its drawable on a theme change so the themed
 * variant is used.
 */
class QCMainTitleBarLogo(context: Context) : ImageView(context), ThemeAware {

    init {
        scaleType = ScaleType.FIT_CENTER
        adjustViewBounds = true
        setImageDrawable(ResourceUtil.getDrawable(R.drawable.qk_home_logo))
    }

    /** Plays the entry animation: from transparent and slightly smaller to fully shown. */
    fun playIntro() {
        animate().cancel()
        alpha = 0f
        scaleX = INTRO_START_SCALE
        scaleY = INTRO_START_SCALE
        animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(INTRO_DURATION_MS).start()
    }

    override fun onThemeChanged() {
        setImageDrawable(ResourceUtil.getDrawable(R.drawable.qk_home_logo))
    }

    private companion object {
        const val INTRO_DURATION_MS = 300L
        const val INTRO_START_SCALE = 0.8f
    }
}

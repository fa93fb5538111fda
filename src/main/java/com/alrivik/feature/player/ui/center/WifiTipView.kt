/*
 * Shows a rounded tip panel inflated from a layout, with a message and two buttons. It is coloured
 * dark when theme equals DEFAULT_THEME and light for any other value. The view is its own
 * LifecycleOwner. The registry is moved to resumed at the end of construction, and a
 * PlaybackIntentHandler is bound to it. The two buttons send TipEvents through that handler.
 * destroyLifecycle must be called to move the registry down to destroyed when the panel is no
 * longer used.
 */
package com.alrivik.feature.player.ui.center

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

import cloudplayer.state.CloudPlayerItemStore
import cloudplayer.state.PageStore
import com.bririlin.browser.R
import com.bririlin.kmp.base.lifecycle.LifecycleAgent
import com.bririlin.kmp.kmp_clouddrive.video.controller.PlaybackIntentHandler
import com.alrivik.feature.video.player.ViewId

import intents.TipEvents

import dimen.DimenUtils

class WifiTipView(
    context: Context,
    itemStore: CloudPlayerItemStore,
    pageStore: PageStore,
    theme: Int = DEFAULT_THEME
) :
    FrameLayout(context), LifecycleOwner {
    private val controller: PlaybackIntentHandler

    /**
     * Property initializers run before the init block, and the registry is first read there when
     * the controller is built. So the registry exists before any events are sent to it.
     */
    private val lifecycleRegistryHolder: Lazy<LifecycleRegistry> = lazy {
        LifecycleRegistry(this)
    }

    private val lifecycleRegistry: LifecycleRegistry by lifecycleRegistryHolder

    private val contentText: TextView
    private val waitText: TextView
    private val confirmText: TextView

    init {
        controller = PlaybackIntentHandler(LifecycleAgent(lifecycleRegistry), itemStore, pageStore)
        inflate(context, R.layout.cloud_oblenex_wifi_tip_panel, this)
        // Makes the panel consume touches, so taps on its empty area do not reach views beneath
        // it.
        this.isClickable = true
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        drawable.setColor(if (theme == DEFAULT_THEME) 0xFF222222.toInt() else 0xFFFFFFFF.toInt())
        drawable.cornerRadius = DimenUtils.dp(12.toFloat()).toFloat()
        setBackground(drawable)

        contentText = findViewById(R.id.tv_cloud_wifi_tip_text)
        confirmText = findViewById(R.id.tv_cloud_wifi_tip_confirm)
        // Replacing the XML ids breaks constraints that pointed at the old ids. So the two links
        // between the buttons are set again below, using the new ids.
        confirmText.id = ViewId.WIFI_TIP_CONFIRM_BTN.id
        waitText = findViewById(R.id.tv_cloud_wifi_tip_wait)
        waitText.id = ViewId.WIFI_TIP_WAIT_BTN.id
        // Constrain the two buttons against each other's ids
        val lp1: ConstraintLayout.LayoutParams? =
            confirmText.layoutParams as? ConstraintLayout.LayoutParams
        if (lp1 != null) {
            lp1.endToStart = waitText.id
            confirmText.layoutParams = lp1
        }
        val lp2: ConstraintLayout.LayoutParams? =
            waitText.layoutParams as? ConstraintLayout.LayoutParams
        if (lp2 != null) {
            lp2.startToEnd = confirmText.id
            waitText.layoutParams = lp2
        }
        val textColor = if (theme == DEFAULT_THEME) 0xFFFFFFFF.toInt() else 0xFF222222.toInt()
        val waitColor = if (theme == DEFAULT_THEME) 0xFF336DFF.toInt() else 0xFF0D53FF.toInt()
        val confirmColor = if (theme == DEFAULT_THEME) 0xFF999999.toInt() else 0xFF222222.toInt()
        contentText.setTextColor(textColor)
        waitText.setTextColor(waitColor)
        confirmText.setTextColor(confirmColor)

        confirmText.setOnClickListener { onConfirmClicked(it) }
        waitText.setOnClickListener { onWaitClicked(it) }

        // Steps are sent in order up to resumed, so the handler created above sees an active
        // lifecycle as soon as the view is built.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
    }

    fun destroyLifecycle() {
        // Mirrors the init sequence in reverse, taking the registry from resumed down to
        // destroyed.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    }

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    /**
     * Both buttons only send an event; hiding or confirming is left to the handler and the stores
     * it was given.
     */
    private fun onWaitClicked(view: View) {
        controller.handleIntent(TipEvents.HideWifiTip)
    }

    private fun onConfirmClicked(view: View) {
        controller.handleIntent(TipEvents.ConfirmHideWifi)
    }

    companion object {
        const val DEFAULT_THEME = 1
    }
}

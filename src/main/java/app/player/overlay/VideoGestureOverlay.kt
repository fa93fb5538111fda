/*
 * Gesture feedback layer over the video. One ConstraintLayout holds a centered buffering
 * indicator, brightness and volume level bars, a fast-seek progress hint, a speed-seek hint and a
 * speed menu, and every one except the buffering indicator starts GONE. As an OverlayHost, outside
 * gesture code drives it through setters that show or hide a panel with
 * showComponent/hideComponent and push levels, times or speeds into it. It is also the speed
 * menu's GestureListener: picking a speed closes the menu and forwards the speed to the listener
 * set with setGestureListener, and every change to the menu's visibility is reported to the
 * PanelVisibilityListener. A touch-down on the container closes the menu. Most methods first check
 * InstrumentAPI for their key and, when it is supported, dispatch to the companion's
 * `$surgeonFlag` handler instead of running their own body.
 */
package app.player.overlay

import ability.AbilityManager
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.bririlin.scank.player.abilities.gestureinteraction.gesturecomponent.VolumeLightComponent
import com.alrivik.ui.resource.ResourceUtil
import hint.FastProgressComponent
import hint.SpeedSeekComponent
import layer.LayerManager
import layer.OverlayHost
import player.overlay.BufferingIndicator
import player.overlay.GestureListener
import player.overlay.SpeedMenu

@SuppressLint("ClickableViewAccessibility")
class VideoGestureOverlay(
    context: Context,
    layerManager: LayerManager,
    abilityManager: AbilityManager
) : BaseLayer(context, layerManager, abilityManager), OverlayHost, GestureListener {
    private val container: ConstraintLayout = ConstraintLayout(context)
    /**
     * The brightness and volume bars are both VolumeLightComponent subclasses; they differ only in
     * the icons they get and in which setter feeds them.
     */
    private val lightComponent: BrightnessComponent = BrightnessComponent(context)
    private val volumeComponent: VolumeComponent = VolumeComponent(context)
    private val fastProgressComponent: FastProgressComponent = FastProgressComponent(context)
    private val speedSeekComponent: SpeedSeekComponent = SpeedSeekComponent(context)
    private val speedMenuComponent: SpeedMenu = SpeedMenu(context, abilityManager)
    /**
     * Null means speed-menu visibility changes go unreported.
     */
    private var visibilityListener: OverlayHost.PanelVisibilityListener? = null
    /**
     * Receives speeds picked in the speed menu; while it is null, a picked speed only closes the
     * menu.
     */
    private var gestureListener: GestureListener? = null
    /**
     * The six icons are loaded once in init and then handed to the two bars; the fields are not
     * read anywhere else.
     */
    private var lightIcon: Drawable? = null
    private var lightLowIcon: Drawable? = null
    private var lightMinIcon: Drawable? = null
    private var volumeIcon: Drawable? = null
    private var volumeLowIcon: Drawable? = null
    private var volumeMinIcon: Drawable? = null

    /**
     * The icons must be loaded in this first block, before the second block passes them to
     * setIconDrawables; if key "2" is dispatched, they stay null unless the handler fills them in.
     */
    init {
        if (InstrumentAPI.support(`$surgeonFlag`, "2")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("2", arrayOf<Any?>(this))
        } else {
            // Each bar gets three icon variants, passed to setIconDrawables in the order normal,
            // low, min.
            lightIcon = ResourceUtil.getDrawable("video_light.svg")
            lightLowIcon = ResourceUtil.getDrawable("video_light_low.svg")
            lightMinIcon = ResourceUtil.getDrawable("video_light_min.svg")
            volumeIcon = ResourceUtil.getDrawable("video_volume.svg")
            volumeLowIcon = ResourceUtil.getDrawable("video_volume_low.svg")
            volumeMinIcon = ResourceUtil.getDrawable("video_volume_min.svg")
        }
        if (InstrumentAPI.support(`$surgeonFlag`, "3")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("3", arrayOf<Any?>(this))
        } else {
            // The buffering indicator is built locally and not kept in a field; all four parent
            // constraints center it as a 55dp square, and it is the one component not set to GONE
            // here.
            val bufferingIndicator: BufferingIndicator =
                BufferingIndicator(getLayerContext(), this.getAbilityManager())
            val layoutParams = ConstraintLayout.LayoutParams(
                dpToPx(55.toFloat()).toInt(),
                dpToPx(55.toFloat()).toInt()
            )
            layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            addComponent(bufferingIndicator, layoutParams)
            // The brightness bar is 44x205dp and centered in the parent; it stays hidden until
            // setBrightnessVisible(true).
            lightComponent.asView().setVisibility(View.GONE)
            lightComponent.setIconDrawables(lightIcon, lightLowIcon, lightMinIcon)
            val lightParams = ConstraintLayout.LayoutParams(
                dpToPx(44.toFloat()).toInt(),
                dpToPx(205.toFloat()).toInt()
            )
            lightParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            lightParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            lightParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            lightParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            addComponent(lightComponent, lightParams)
            // The volume bar has the same size and centering as the brightness bar, so both share
            // one spot; it shows only after setVolumeVisible(true).
            volumeComponent.asView().setVisibility(View.GONE)
            volumeComponent.setIconDrawables(volumeIcon, volumeLowIcon, volumeMinIcon)
            val volumeParams = ConstraintLayout.LayoutParams(
                dpToPx(44.toFloat()).toInt(),
                dpToPx(205.toFloat()).toInt()
            )
            volumeParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            volumeParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            volumeParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            volumeParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            addComponent(volumeComponent, volumeParams)
            // The fast-seek hint sits at top center, 50dp below the top edge.
            fastProgressComponent.asView().setVisibility(View.GONE)
            val fastParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            fastParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            fastParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            fastParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            fastParams.topMargin = dpToPx(50.toFloat()).toInt()
            addComponent(fastProgressComponent, fastParams)
            // The speed-seek hint uses the same top-center, 50dp position as the fast-seek hint.
            speedSeekComponent.asView().setVisibility(View.GONE)
            val seekParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            seekParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            seekParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            seekParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            seekParams.topMargin = dpToPx(50.toFloat()).toInt()
            addComponent(speedSeekComponent, seekParams)
            speedMenuComponent.asView().setVisibility(View.GONE)
            // With this overlay registered as the menu's listener, a pick arrives in
            // onSpeedChanged below.
            speedMenuComponent.setSpeedListener(this)
            val speedMenuParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            )
            // The speed menu is anchored bottom-end, 90dp up from the bottom and with a 95dp right
            // margin.
            speedMenuParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            speedMenuParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            speedMenuParams.bottomMargin = dpToPx(90.toFloat()).toInt()
            speedMenuParams.rightMargin = dpToPx(95.toFloat()).toInt()
            addComponent(speedMenuComponent, speedMenuParams)
        }
        // This listener is installed outside both dispatch branches, so touches are still routed
        // to onTouch even when one of the blocks above is taken over.
        getContainer().setOnTouchListener { v: View?, ev: MotionEvent? ->
            onTouch(
                this, v, ev!!
            )
        }
    }

    val isSpeedPanelVisible: Boolean
        get() {
            if (InstrumentAPI.support(`$surgeonFlag`, "18")) {
                return `$surgeonFlag`!!.`surgeon$dispatch`("18", arrayOf<Any?>(this)) as Boolean
            }
            // Only VISIBLE counts as open; INVISIBLE and GONE both read as false.
            return speedMenuComponent.asView().visibility == View.VISIBLE
        }

    protected override fun getContainer(): ViewGroup {
        if (InstrumentAPI.support(`$surgeonFlag`, "1")) {
            // The handler's result is cast to ViewGroup.
            return `$surgeonFlag`!!.`surgeon$dispatch`("1", arrayOf<Any?>(this)) as ViewGroup
        }
        return container
    }

    override fun onSpeedChanged(speed: Float) {
        if (InstrumentAPI.support(`$surgeonFlag`, "21")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("21", arrayOf<Any?>(this, speed))
            return
        }
        // The menu is closed before the speed is forwarded, so the visibility listener hears false
        // first. For example, picking 1.5 calls onSpeedPanelVisibilityChanged(false) and then
        // gestureListener.onSpeedChanged(1.5f).
        this.setSpeedPanelVisible(false)
        if (gestureListener != null) {
            gestureListener!!.onSpeedChanged(speed)
        }
    }

    override fun setBrightness(level: Int) {
        if (InstrumentAPI.support(`$surgeonFlag`, "13")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("13", arrayOf<Any?>(this, level))
            return
        }
        // The brightness level goes in through the setVolumePercent setter that both bars inherit
        // from VolumeLightComponent; any clamping of the level happens there.
        lightComponent.setVolumePercent(level)
    }

    override fun hide() {
        if (InstrumentAPI.support(`$surgeonFlag`, "11")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("11", arrayOf<Any?>(this))
        }
    }

    override fun setSpeedPanelVisible(visibility: Boolean) {
        if (InstrumentAPI.support(`$surgeonFlag`, "19")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("19", arrayOf<Any?>(this, visibility))
            return
        }
        // The visibility listener is told on every call, even when the menu's state does not
        // change; each touch-down, for instance, reports false again.
        if (visibility) {
            showComponent(speedMenuComponent)
        } else {
            hideComponent(speedMenuComponent)
        }
        if (visibilityListener != null) {
            visibilityListener!!.onSpeedPanelVisibilityChanged(visibility)
        }
    }

    override fun setProgressVisible(visibility: Boolean, time: Long) {
        if (InstrumentAPI.support(`$surgeonFlag`, "15")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("15", arrayOf<Any?>(this, visibility, time))
            return
        }
        // This updates the hint's content only and never shows or hides the component.
        fastProgressComponent.updateProgress(visibility, time)
    }

    override fun setProgressPanelVisible(visibility: Boolean, time: Long) {
        if (InstrumentAPI.support(`$surgeonFlag`, "14")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("14", arrayOf<Any?>(this, visibility, time))
            return
        }
        // On show, the panel is made visible and then updated with the given time; on hide,
        // updateProgress is not called.
        if (visibility) {
            showComponent(fastProgressComponent)
            fastProgressComponent.updateProgress(true, time)
        } else {
            hideComponent(fastProgressComponent)
        }
    }

    override fun lock() {
        if (InstrumentAPI.support(`$surgeonFlag`, "6")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("6", arrayOf<Any?>(this))
        }
    }

    override fun setVisibilityListener(listener: OverlayHost.PanelVisibilityListener?) {
        if (InstrumentAPI.support(`$surgeonFlag`, "20")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("20", arrayOf<Any?>(this, listener))
            return
        }
        // Passing null clears the listener.
        this.visibilityListener = listener
    }

    override fun setSpeed(speed: Float, visibility: Boolean) {
        if (InstrumentAPI.support(`$surgeonFlag`, "16")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("16", arrayOf<Any?>(this, speed, visibility))
            return
        }
        // The content is updated before visibility is toggled, so the hint shows the new speed as
        // soon as it appears; updateSpeed takes its arguments in the reverse order, visibility
        // first.
        speedSeekComponent.updateSpeed(visibility, speed)
        if (visibility) {
            showComponent(speedSeekComponent)
        } else {
            hideComponent(speedSeekComponent)
        }
    }

    override fun show() {
        if (InstrumentAPI.support(`$surgeonFlag`, "10")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("10", arrayOf<Any?>(this))
        } else if (InstrumentAPI.support(`$surgeonFlag`, "7")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("7", arrayOf<Any?>(this)) as Boolean
        }
    }

    override fun setVolumeVisible(visibility: Boolean) {
        if (InstrumentAPI.support(`$surgeonFlag`, "4")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("4", arrayOf<Any?>(this, visibility))
            return
        }
        // Shows or hides only the volume bar; its level comes separately through setVolume.
        if (visibility) {
            showComponent(volumeComponent)
        } else {
            hideComponent(volumeComponent)
        }
    }

    override fun unlock() {
        if (InstrumentAPI.support(`$surgeonFlag`, "9")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("9", arrayOf<Any?>(this))
        } else {
            // When not dispatched, unlocking falls back to BaseLayer's behaviour.
            super.unlock()
        }
    }

    override fun setBrightnessVisible(visibility: Boolean) {
        if (InstrumentAPI.support(`$surgeonFlag`, "5")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("5", arrayOf<Any?>(this, visibility))
            return
        }
        // Shows or hides only the brightness bar; its level comes separately through
        // setBrightness.
        if (visibility) {
            showComponent(lightComponent)
        } else {
            hideComponent(lightComponent)
        }
    }

    override fun setGestureListener(listener: GestureListener) {
        if (InstrumentAPI.support(`$surgeonFlag`, "17")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("17", arrayOf<Any?>(this, listener))
            return
        }
        // Replaces any earlier listener; only onSpeedChanged forwards to it.
        this.gestureListener = listener
    }

    override fun setVolume(level: Int) {
        if (InstrumentAPI.support(`$surgeonFlag`, "12")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("12", arrayOf<Any?>(this, level))
            return
        }
        // Same path as setBrightness, but it feeds the volume bar.
        volumeComponent.setVolumePercent(level)
    }

    /**
     * Adds no behaviour to VolumeLightComponent beyond its own handler slot; keeping two types
     * separates brightness and volume.
     */
    class BrightnessComponent(context: Context) :
        VolumeLightComponent(context) {
        companion object {
            @Transient
            private var `$surgeonFlag`: ISurgeon? = null
        }
    }

    class VolumeComponent(context: Context) : VolumeLightComponent(context) {
        companion object {
            @Transient
            private var `$surgeonFlag`: ISurgeon? = null
        }
    }

    companion object {
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null

        /**
         * Static entry point for the container's touch listener, which passes in the overlay
         * explicitly.
         */
        @JvmStatic
        fun onTouch(videoGestureOverlay: VideoGestureOverlay, v: View?, ev: MotionEvent): Boolean {
            if (InstrumentAPI.support(`$surgeonFlag`, "22")) {
                return `$surgeonFlag`!!.`surgeon$dispatch`(
                    "22", arrayOf<Any?>(
                        videoGestureOverlay,
                        v,
                        ev
                    )
                ) as Boolean
            }
            var result = false
            // Only ACTION_DOWN acts, closing the speed menu and notifying the visibility listener;
            // every other action passes through untouched.
            if (ev.action == MotionEvent.ACTION_DOWN) {
                videoGestureOverlay.setSpeedPanelVisible(false)
            }
            // Returning false leaves the event unconsumed, so the view's own touch handling still
            // runs after this listener.
            return result
        }
    }
}

/*
 * Shows a loading overlay on the parent view and removes it in response to editor store events.
 * The init block subscribes three groups of keys. Readiness keys start the overlay: directly when
 * logged in, otherwise once a login callback reports true. Release keys remove the overlay, and
 * the refresh key rebuilds it. Creation and removal are posted to a main-looper handler, and
 * initRenderer releases any existing overlay before making a new one, so repeated ready or refresh
 * events replace the overlay rather than stack it.
 */
package com.brarelor.panel.edit.viewmodel

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import com.brarelor.utils.LoginHelper
import com.bririlin.kmp_ai_studio.image_editor.context.ActionListener
import com.bririlin.kmp_ai_studio.image_editor.context.ContextKeys
import com.bririlin.kmp_ai_studio.image_editor.context.EditorContext
import ui.lottie.LoadingOverlay

/**
 * 编辑画布逻辑
 */
class CanvasViewModel(private val context: Context, editorContext: EditorContext, private val parentView: FrameLayout) {

    /**
     * The current overlay. It is null before the first init and after each release.
     */
    private var renderer: LoadingOverlay? = null

    /**
     * Bound to the main looper, so every posted init or release runs on the UI thread, whichever
     * thread the store calls back on.
     */
    private val handler = Handler(Looper.getMainLooper())

    init {
        editorContext.store.registerAll(ActionListener { key, value ->
            onResourcesReady(key, value)
        }, listOf(ContextKeys.readyKey1,
            ContextKeys.readyKey2,
            ContextKeys.readyKey3,
            ContextKeys.readyKey4,
            ContextKeys.readyKey5)
        )

        editorContext.store.registerAll(ActionListener { key, value ->
            onReleaseRequested(key, value)
        }, listOf(ContextKeys.releaseKey1,
            ContextKeys.releaseKey2,
            ContextKeys.releaseKey3,
            ContextKeys.releaseKey4,
            ContextKeys.releaseKey5,
            ContextKeys.releaseKey6,
            ContextKeys.releaseKey7,
            ContextKeys.releaseKey8,
            ContextKeys.releaseKey9,
            ContextKeys.releaseKey10,
            ContextKeys.releaseKey11,
            ContextKeys.releaseKey12,
            ContextKeys.releaseKey13,
            ContextKeys.releaseKey14,
            ContextKeys.releaseKey15,
            ContextKeys.releaseKey16)
        )

        editorContext.store.registerAll(ActionListener { key, value ->
            onRefresh(key, value)
        }, listOf(ContextKeys.refreshKey))
    }

    /**
     * Does nothing when no overlay exists. Clearing the field makes a second call harmless.
     */
    fun releaseRenderer() {
        renderer?.let {
            it.removeOverlay()
            renderer = null
        }
    }

    fun onReleaseRequested(key: String, value: Any?) {
        // Posting keeps releases in queue order with posted inits: if an init is queued first and
        // a release second, the panel ends with no overlay.
        handler.post {
            releaseRenderer()
        }
    }

    /**
     * Called from the login listener. A false value schedules nothing.
     */
    fun onReadyChanged(isNetworkReady: Boolean) {
        if (isNetworkReady) {
            scheduleRendererInit()
        }
    }

    fun onResourcesReady(key: String, value: Any?) {
        if (LoginHelper.isLoggedIn()) {
            scheduleRendererInit()
        } else {
            // Not logged in yet, so the overlay starts only when this callback later receives
            // true.
            LoginHelper.addLoginListener { this.onReadyChanged(it) }
        }
    }

    fun onRefresh(key: String, value: Any?) {
        scheduleRendererInit()
    }

    fun initRenderer() {
        // Removes any overlay still attached before adding the new one to parentView.
        releaseRenderer()
        val renderer = LoadingOverlay(context, 1080, 1080, parentView)

        renderer.show()
        this.renderer = renderer
    }

    private fun scheduleRendererInit() {
        handler.post { this.initRenderer() }
    }
}

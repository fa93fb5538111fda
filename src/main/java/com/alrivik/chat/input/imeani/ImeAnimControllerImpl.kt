package com.alrivik.chat.input.imeani

import android.view.View
import androidx.core.view.ViewCompat
import app.ui.insets.InsetsAnimationCallback

/**
 * The keyboard animation of a chat window: [bindInput] takes the [ImeAnimationCallback] of the
 * window's [view], [startAnimation] hooks it to the view (insets, insets animations and layout) and
 * the listeners added through [getHandler] hear each step of the keyboard showing or hiding.
 * Listeners added before the callback is bound are handed to it when it comes.
 */
class ImeAnimControllerImpl(private val view: View) : ImeAnimController {

    private var callback: ImeAnimationCallback? = null
    private val listeners = mutableListOf<InsetsAnimationCallback>()
    private var attached = false

    /** Where the keyboard stands before any callback is bound: hidden, at the bottom. */
    private val idleSource = object : ImeAnimationSource {
        override var currentBottom: Int = 0
        override var fromBottom: Int = 0
        override var toBottom: Int = 0
    }

    private val handler = object : ImeAnimationHandler {
        override fun addListener(callback: InsetsAnimationCallback) {
            if (listeners.contains(callback)) return
            listeners.add(callback)
            this@ImeAnimControllerImpl.callback?.getListeners()?.add(callback)
        }

        override fun getState(): ImeAnimationSource = callback ?: idleSource

        override fun attach() {
            val current = callback ?: return
            if (attached) return
            attached = true
            ViewCompat.setWindowInsetsAnimationCallback(view, current)
            ViewCompat.setOnApplyWindowInsetsListener(view, current)
            view.viewTreeObserver.addOnGlobalLayoutListener(current)
        }

        override fun destroy() {
            val current = callback ?: return
            if (!attached) return
            attached = false
            ViewCompat.setWindowInsetsAnimationCallback(view, null)
            ViewCompat.setOnApplyWindowInsetsListener(view, null)
            view.viewTreeObserver.removeOnGlobalLayoutListener(current)
            current.reset()
        }
    }

    override fun getHandler(): ImeAnimationHandler = handler

    override fun bindInput(callback: ImeAnimationCallback) {
        if (this.callback === callback) return
        handler.destroy()
        this.callback = callback
        callback.getListeners().addAll(listeners.filter { !callback.getListeners().contains(it) })
    }

    override fun startAnimation() {
        handler.attach()
    }

    override fun destroy() {
        handler.destroy()
        callback?.getListeners()?.removeAll(listeners)
        listeners.clear()
    }

    override fun getState(): ImeAnimationState {
        val source = handler.getState()
        return if (source.toBottom > 0) {
            if (source.currentBottom == source.toBottom) ImeAnimationState.SHOWN else ImeAnimationState.SHOWING
        } else {
            if (source.currentBottom == 0) ImeAnimationState.HIDDEN else ImeAnimationState.HIDING
        }
    }

    /** Stops the running animation where it is: it now starts and ends at the current distance. */
    override fun cancel() {
        val source = handler.getState()
        source.fromBottom = source.currentBottom
        source.toBottom = source.currentBottom
    }
}

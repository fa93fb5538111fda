/*
 * Hooks one ImeAnimationCallback, built for the activity behind the given context, to a view and
 * forwards its keyboard steps to a set of observers. The observers list is the source of truth:
 * after each change, syncListeners copies it into the callback's own listener list, or leaves that
 * list empty while disabled. A flag pairs start with stop, and stop also resets the callback.
 * Construction fails unless the context unwraps to an activity.
 */
package com.alrivik.chat.input.imeani

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsAnimationCompat
import app.ui.insets.InsetsAnimationCallback
import com.alrivik.chat.trace.TraceLogger3

/**
 * Follows the input method of a page: [start] hooks an [ImeAnimationCallback] to [view] (insets,
 * insets animations and layout), and the observers added hear each step of the keyboard showing or
 * hiding. While disabled, the observers hear nothing.
 */
class ImeAnimationHelper @JvmOverloads constructor(
    private val environment: ImeEnvironment,
    context: Context,
    private val view: View,
    traceLogger: TraceLogger3? = null,
    fitNavigationBar: Boolean = false,
) {
    /**
     * Built in the constructor, so findActivity throws IllegalArgumentException here when the
     * context has no activity behind it.
     */
    private val callback = ImeAnimationCallback(findActivity(context), environment, view, traceLogger)
    private val observers = mutableListOf<InsetsAnimationCallback>()
    private var enabled = true
    private var started = false

    init {
        callback.setFitNavigationBar(fitNavigationBar)
    }

    /** Starts following the keyboard; a second call does nothing. */
    fun start() {
        if (started) return
        started = true
        ViewCompat.setWindowInsetsAnimationCallback(view, callback)
        ViewCompat.setOnApplyWindowInsetsListener(view, callback)
        view.viewTreeObserver.addOnGlobalLayoutListener(callback)
        // Refills the callback's listeners from observers, so observers added before start are in
        // place.
        syncListeners()
    }

    /** Stops following the keyboard and forgets its state. */
    fun stop() {
        if (!started) return
        started = false
        ViewCompat.setWindowInsetsAnimationCallback(view, null)
        ViewCompat.setOnApplyWindowInsetsListener(view, null)
        view.viewTreeObserver.removeOnGlobalLayoutListener(callback)
        // The observers list is kept, so a later start resumes with the same observers.
        callback.reset()
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
        syncListeners()
    }

    fun addObserver(observer: InsetsAnimationCallback) {
        if (!observers.contains(observer)) {
            observers.add(observer)
            syncListeners()
        }
    }

    fun removeObserver(observer: InsetsAnimationCallback) {
        observers.remove(observer)
        syncListeners()
    }

    /** Hears the keyboard shown or hidden, with its height above the bottom in pixels. */
    fun setCallback(onVisibility: (show: Boolean, imeHeight: Int) -> Unit) {
        // Each call wraps the lambda in a new VisibilityObserver that the caller never receives,
        // so repeated calls add observers and removeObserver has no handle on them.
        addObserver(VisibilityObserver(onVisibility))
    }

    private fun syncListeners() {
        val listeners = callback.getListeners()
        // Clearing before refilling drops removed observers and, while disabled, leaves the
        // callback with no listeners while observers keeps them for re-enabling.
        listeners.clear()
        if (enabled) listeners.addAll(observers)
    }

    /**
     * Forwards only the visibility step, with its offset, to the lambda; every other step is
     * ignored.
     */
    private class VisibilityObserver(private val onVisibility: (Boolean, Int) -> Unit) : InsetsAnimationCallback {
        override fun onPrepare() {}
        override fun onAttachView(view: View) {}
        override fun onInsetsEnd(start: Boolean, offset: Int) {}
        override fun onInsetsVisibility(visible: Boolean, offset: Int) = onVisibility(visible, offset)
        override fun onInsetsStart(start: Boolean, offset: Int, animationCompat: WindowInsetsAnimationCompat) {}
        override fun onInsetsProgress(
            start: Boolean,
            offset: Int,
            action: Int,
            progress: Float,
            animationCompat: WindowInsetsAnimationCompat,
        ) {}
    }

    private companion object {
        fun findActivity(context: Context): Activity {
            var current: Context? = context
            // Unwraps baseContext until an Activity turns up; a context that is not a
            // ContextWrapper ends the loop and leads to the throw.
            while (current is ContextWrapper) {
                if (current is Activity) return current
                current = current.baseContext
            }
            throw IllegalArgumentException("ImeAnimationHelper needs a context of an activity")
        }
    }
}

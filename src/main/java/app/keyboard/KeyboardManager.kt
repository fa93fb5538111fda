/*
 * Holds the app-wide keyboard state and notifies registered listeners when it changes. State 0
 * means hidden and 2 means shown, and 1 is set in between by KeyboardVisibilityListener. That
 * listener also stores measured heights in the shared height map and posts delayed tasks on the
 * shared main handler. init must run while the context holder holds an Activity, or no layout
 * listener is attached.
 */
package app.keyboard

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import appcontext.AppContextHolder

object KeyboardManager {

    private var state = 0
    /**
     * Shared with KeyboardVisibilityListener, which posts delayed tasks here and clears all
     * pending ones on each height change.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private val listeners = ArrayList<IntCallback>()
    private val heightMap = LinkedHashMap<String, Int>()

    fun getState(): Int = state

    fun getHeightMap(): MutableMap<String, Int> = heightMap

    internal fun getMainHandler(): Handler = mainHandler

    fun setStateInternal(newState: Int) {
        // Setting the same state again notifies nobody.
        if (state == newState) {
            return
        }
        state = newState
        // Iterates over a copy so a listener may add or remove listeners during the callback.
        listeners.toList().forEach { listener ->
            listener.onResult(newState)
        }
    }

    fun addListener(listener: IntCallback) {
        // A listener that is already registered is not added again.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: IntCallback) {
        listeners.remove(listener)
    }

    fun init() {
        try {
            // A non-Activity context silently skips registration, and any exception is logged
            // instead of thrown.
            if (AppContextHolder.getContext() is Activity) {
                val window = (AppContextHolder.getContext() as Activity).window
                if (window != null) {
                    val decor = window.decorView
                    val listener = KeyboardVisibilityListener(decor)
                    decor.viewTreeObserver.addOnGlobalLayoutListener(listener)
                }
            }
        } catch (e: Exception) {
            Log.e("KeyboardManager", "init error: ", e)
        }
    }

    // Marks the keyboard as shown and notifies the listeners.
    fun showKeyboard() {
        setStateInternal(2)
    }

    fun isShown(): Boolean = state == 2

    fun isHidden(): Boolean = state == 0
}

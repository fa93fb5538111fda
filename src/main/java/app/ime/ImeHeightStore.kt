/*
 * Remembers the last height the IME had while visible. It keeps the height in memory and in a
 * key-value store so it outlasts the process, and the start, end and finish events all feed the
 * same save step.
 */
package app.ime

import android.view.View
import androidx.core.view.WindowInsetsAnimationCompat
import fv2.KeyValueStore
import appcontext.AppContextHolder

/**
 * 记录ime弹出高度的动画监听器
 */
object ImeHeightStore : ImeAnimationCallback {

    /**
     * Stays 0 when no context is available at first use or nothing has been stored yet.
     */
    private var imeHeight: Int = 0

    init {
        val context = AppContextHolder.getContext()
        if (context != null) {
            imeHeight = KeyValueStore.getInt(
                context,
                "sp_ime_state_manager", "key_ime_height", 0
            )
        }
    }

    /**
     * Persist the ime height while the ime is visible and the height has changed
     */
    private fun saveImeHeight(visible: Boolean, height: Int) {
        // Hide events are ignored, so hiding with height 0 after showing at 800 keeps 800. An
        // unchanged height skips the write.
        if (visible && imeHeight != height) {
            imeHeight = height
            // The in-memory height is updated before this check, so without a context it changes
            // but is not persisted.
            val context = AppContextHolder.getContext() ?: return
            KeyValueStore.putInt(
                context,
                "sp_ime_state_manager", "key_ime_height", height
            )
        }
    }

    override fun onAttachView(view: View) {
    }

    override fun onPrepare() {
    }

    override fun onEnd(visible: Boolean, height: Int) {
        saveImeHeight(visible, height)
    }

    override fun onStart(visible: Boolean, height: Int, animation: WindowInsetsAnimationCompat) {
        saveImeHeight(visible, height)
    }

    override fun onProgress(
        visible: Boolean,
        height: Int,
        flags: Int,
        fraction: Float,
        animation: WindowInsetsAnimationCompat
    ) {
    }

    override fun onFinish(visible: Boolean, height: Int) {
        saveImeHeight(visible, height)
    }

}

/*
 * Keeps one cached IME height in memory, seeded from KeyValueStore when the object is first used.
 */
package app.ui.insets

import android.view.View
import androidx.core.view.WindowInsetsAnimationCompat
import appcontext.AppContextHolder
import fv2.KeyValueStore

/**
 * Observes the insets changes and persists the latest height reported while the IME is visible.
 */
object ImeHeightStore : InsetsAnimationCallback {

    /**
     * Stays 0 when no context is available at init or nothing has been stored yet.
     */
    private var imeHeight = 0

    init {
        AppContextHolder.context?.let {
            imeHeight = KeyValueStore.getInt(it, SP_NAME, KEY_IME_HEIGHT, 0)
        }
    }

    override fun onAttachView(view: View) {
    }

    override fun onPrepare() {
    }

    override fun onInsetsStart(
        visible: Boolean, height: Int, animation: WindowInsetsAnimationCompat
    ) {
        // Start, visibility and end all record the height; progress frames are ignored, so
        // intermediate heights are never stored.
        saveImeHeight(visible, height)
    }

    override fun onInsetsVisibility(visible: Boolean, height: Int) {
        saveImeHeight(visible, height)
    }

    override fun onInsetsProgress(
        visible: Boolean,
        height: Int,
        extra: Int,
        fraction: Float,
        animation: WindowInsetsAnimationCompat
    ) = Unit


    override fun onInsetsEnd(visible: Boolean, height: Int) {
        saveImeHeight(visible, height)
    }

    /**
     * Hidden reports are ignored, so a closing keyboard never overwrites the last visible height
     * with its smaller value. An unchanged height skips the write, and with no context the new
     * value is kept in memory only.
     */
    private fun saveImeHeight(visible: Boolean, height: Int) {
        if (!visible) {
            return
        }
        if (imeHeight == height) {
            return
        }
        imeHeight = height
        AppContextHolder.context?.let {
            KeyValueStore.putInt(it, SP_NAME, KEY_IME_HEIGHT, height)
        }
    }

    private const val SP_NAME = "sp_ime_state_manager"
    private const val KEY_IME_HEIGHT = "key_ime_height"
}

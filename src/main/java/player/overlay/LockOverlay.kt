/*
 * Provides a 40dp lock button that flips the layer manager's lock state, swaps the icon to match
 * and shows a toast for the new state.
 */
package player.overlay

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import layer.LayerManager

class LockOverlay(context: Context, private val layerManager: LayerManager) : BaseOverlay(context) {
    private val lockedDrawable = ResourceUtil.getDrawable("video_locked.svg")
    private val unlockedDrawable = ResourceUtil.getDrawable("video_unlock.svg")

    /**
     * The icon starts with the unlocked image and is added to the container as soon as it is
     * built, with 5dp padding inside the 40dp square.
     */
    private val lockIcon = ImageView(context).also {
        it.setImageDrawable(unlockedDrawable)
        val padding = toPx(5F).toInt()
        it.setPadding(padding, padding, padding, padding)
        it.setOnClickListener { v ->
            toggleLock(v)
        }
        getContainer().addView(it, FrameLayout.LayoutParams(toPx(40F).toInt(), toPx(40f).toInt()))
    }

    private fun toggleLock(v: View) {
        // The layer manager's state, not the icon, decides the direction: if it is locked, this
        // tap unlocks.
        val isLocked = layerManager.isLocked()

        if (isLocked) {
            layerManager.unlock()
            lockIcon.setImageDrawable(unlockedDrawable)
            val text = ResourceUtil.getString(R.string.sk_video_player_unlock_layer_toast_text)
            showToast2(text)
        } else {
            layerManager.lock()
            lockIcon.setImageDrawable(lockedDrawable)
            val text = ResourceUtil.getString(R.string.sk_video_player_lock_layer_toast_text)
            showToast2(text)
        }
    }
}

/*
 * Finishes showing the album picker: it pins the root layout at offset 0, runs the controller's
 * endCallback and the mirror manager's end hook, then the caller's callback.
 */
package lorsator

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class AlbumShowListener(
    private val controller: LorsaTorController,
    private val onEnd: () -> Unit
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        controller.rootLayout.translationY = 0f
        controller.endCallback?.invoke()
        controller.searchBarMirrorManager.onLorsaTorEnd()
        onEnd()
    }
}

/*
 * Finishes hiding the album picker when its animation ends or is cancelled: it resets the picker's
 * albums, signals the search bar mirror manager, then runs the caller's callback.
 */
package lorsator

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.alrivik.filepicker.AlbumPickerPresenter

class AlbumHideListener(
    private val picker: AlbumPickerPresenter,
    private val controller: LorsaTorController,
    private val onEnd: () -> Unit
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        picker.resetAlbums()
        controller.searchBarMirrorManager.onLorsaTorEnd()
        onEnd()
    }
}

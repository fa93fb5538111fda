package webservice

import android.view.View
import com.bririlin.kmp.kmp_clouddrive.video.PlayerIntent
import com.bririlin.kmp.kmp_clouddrive.video.ShowPayDialogScene
import com.alrivik.feature.player.floatmore.VideoPlaySpeedView

/**
 * Click of the VIP header in the play speed panel: the pay dialog for the play speed opens on the
 * panel's playing item, as a locked speed slider offers it. Outside a speed panel, or without a
 * playing item, nothing happens.
 */
class QcWebServiceLazyImpl : View.OnClickListener {
    override fun onClick(v: View) {
        var parent = v.parent
        while (parent != null && parent !is VideoPlaySpeedView) {
            parent = parent.parent
        }
        val panel = parent as? VideoPlaySpeedView ?: return
        panel.storeManager.getItemStoresFlow().value
            ?.postEffect(PlayerIntent.OnShowPayDialog(ShowPayDialogScene.KKVIDEO_PLAY_SPEED))
    }
}

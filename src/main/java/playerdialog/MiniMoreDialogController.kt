/*
 * Shows the mini player's "more" panel at the bottom of a dialog and tells the page store while it
 * is open. show builds a new dialog and view, fills the view with the current playback speed,
 * shows the dialog, then dispatches an overlay-shown action. The dismiss listener dispatches the
 * hidden action and tears down the view, which lets show run again. dismissDialog only triggers
 * that listener path.
 */
package playerdialog

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.overlay.PlayerOverlaySource
import com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller.SlideVideoPageView
import com.alrivik.feature.player.floatmore.MiniVideoMoreView
import com.alrivik.feature.player.ui.layers.ShowFrom
import com.alrivik.ui.prodialog.BaseProDialog
import com.alrivik.ui.resource.ResourceUtil
import app.player.reducers.PlayerOverlayReducer

class MiniMoreDialogController(
    private val context: Context,
    private val storeManager: SlideVideoPageView
) {
    /**
     * Set together with the view in show and cleared only by the dismiss listener.
     */
    private var miniMoreDialog: BaseProDialog? = null

    private var miniVideoMoreView: MiniVideoMoreView? = null

    private var playerStore: Store<CloudPlayerPageState>? = null

    fun dismissDialog() {
        miniMoreDialog?.dismiss()
    }

    fun show(
        itemStore: Store<CloudPlayerItemState>,
        isStillSurfaceVideo: Boolean
    ) {
        // A non-null view means a panel is already open, so a second call does nothing until
        // dismissal clears it.
        if (miniVideoMoreView != null) {
            return
        }
        dismissDialog()
        miniVideoMoreView = MiniVideoMoreView(context, storeManager).apply {
            setShowFrom(ShowFrom.Bottom)
            miniMoreDialog = BaseProDialog(context)
            val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            layoutParams.gravity = Gravity.BOTTOM
            miniMoreDialog?.setDialogBgColor(ResourceUtil.getColor("default_panel_white"))
            miniMoreDialog?.noButton?.applyNeutralStyle()
            miniMoreDialog?.addNewRow()?.addView(this, layoutParams)
            miniMoreDialog?.addNoButton("取消")
            // The null check on the dialog field makes teardown run at most once per panel. It
            // clears the field before calling the view's hidden and dismissed hooks.
            miniMoreDialog?.setOnDismissListener {
                playerStore?.dispatch(PlayerOverlayReducer(PlayerOverlaySource.MiniMoreDialog, false))
                playerStore = null
                if (miniMoreDialog != null) {
                    miniMoreDialog = null
                    miniVideoMoreView?.onPanelHidden()
                    miniVideoMoreView?.onPanelDismissed()
                    miniVideoMoreView = null
                }
            }
            // Uses the speed currently held in the item store's state, so the panel matches
            // playback when it opens.
            refresh(
                itemStore.stateFlow.value.playSpeedInfo.playSpeed,
                isStillSurfaceVideo
            )
            onPanelShown()
            miniMoreDialog?.show()
            // The store is kept so that the dismiss listener can send the closing action to the
            // same store.
            playerStore = storeManager.getPageStore()
            playerStore?.dispatch(PlayerOverlayReducer(PlayerOverlaySource.MiniMoreDialog, true))
        }
    }
}

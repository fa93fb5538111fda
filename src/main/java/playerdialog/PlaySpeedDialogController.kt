/*
 * Shows a bottom panel for choosing playback speed inside a themed dialog and tells the page store
 * while the panel is open. show builds a dialog only when none is stored. It places the speed view
 * and a styled cancel button in the dialog. It registers a callback that changes the layout in
 * custom mode and a dismiss listener. It then shows the dialog, dispatches an overlay-shown action
 * and calls the view's shown hook. The dismiss listener clears the view and dialog fields, so the
 * next show builds everything again.
 */
package playerdialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.bririlin.kmp.base.kmp_base.mvi.Store
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerItemState
import com.bririlin.kmp.kmp_clouddrive.video.CloudPlayerPageState
import com.bririlin.kmp.kmp_clouddrive.video.overlay.PlayerOverlaySource
import com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller.SlideVideoPageView
import com.alrivik.feature.clouddrive.member.MemberModel
import com.alrivik.feature.player.floatmore.VideoPlaySpeedView
import com.alrivik.feature.player.ui.layers.ShowFrom
import com.alrivik.feature.player.ui.layers.ThemeBackgrounds
import com.alrivik.feature.video.player.view.playspeed.PlaySpeedUtils
import com.alrivik.ui.prodialog.BaseProDialog
import com.alrivik.ui.resource.ResourceUtil
import dimens.DimenUtils
import functional.Callback2
import app.player.reducers.PlayerOverlayReducer

class PlaySpeedDialogController(
    private val context: Context,
    private val storeManager: SlideVideoPageView
) {
    // 播放倍速
    private var dialog: BaseProDialog? = null

    /**
     * Non-null from show until dismissal; it doubles as the guard against opening a second panel.
     */
    private var playSpeedView: VideoPlaySpeedView? = null

    private var playerStore: Store<CloudPlayerPageState>? = null

    fun dismissDialog() {
        dialog?.dismiss()
    }

    /**
     * Returns at once while a panel is open; a new one can open only after the dismiss listener
     * clears playSpeedView.
     */
    fun show(itemStore: Store<CloudPlayerItemState>) {
        if (playSpeedView != null) {
            return
        }
        playSpeedView = VideoPlaySpeedView(context, storeManager).apply {
            setShowFrom(ShowFrom.Bottom) // 面板展示在底部
            onThemeChanged()
            // Here the local dialog shadows the field. The field is assigned inside also, so the
            // dismiss listener and later calls see the same dialog.
            val dialog = this@PlaySpeedDialogController.dialog ?: PlaySpeedDialog(context).also {
                val layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                layoutParams.gravity = Gravity.BOTTOM
                this@PlaySpeedDialogController.dialog = it
                it.addNewRow().addView(this, layoutParams)
                it.addNoButton("取消")
                val cancleButton = it.noButton
                val buttonLayoutParams = cancleButton.layoutParams
                // The 20dp side margins are applied only when the button uses LinearLayout
                // parameters; other parameter types keep their margins.
                if (buttonLayoutParams is LinearLayout.LayoutParams) {
                    buttonLayoutParams.leftMargin = DimenUtils.dp(20f)
                    buttonLayoutParams.rightMargin = DimenUtils.dp(20f)
                    cancleButton.layoutParams = buttonLayoutParams
                }
                // In custom mode the cancel button's parent row is hidden and the panel height is
                // fixed at 240dp. Leaving custom mode shows the row again and sets the height back
                // to wrap content. The resize reads the playSpeedView field, so it does nothing
                // after teardown.
                this.onCustomModeChanged = Callback2 { isCustomMode ->
                    (cancleButton.parent as? View)?.visibility = if (isCustomMode) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                    playSpeedView?.let {
                        it.layoutParams = it.layoutParams.apply {
                            height = if (isCustomMode) {
                                DimenUtils.dp(240f)
                            } else {
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            }
                        }
                    }
                }
                // Sends the hidden action to the stored store first. It then tears down the view
                // and clears both fields, but only if the dialog field is still set.
                it.setOnDismissListener {
                    playerStore?.dispatch(PlayerOverlayReducer(PlayerOverlaySource.PlaySpeedDialog, false))
                    playerStore = null
                    if (this@PlaySpeedDialogController.dialog != null) {
                        playSpeedView?.onPanelHidden()
                        playSpeedView?.onPanelDismissed()
                        playSpeedView = null
                        this@PlaySpeedDialogController.dialog = null
                    }
                }
                it.getNoButton().applyNeutralStyle()
                val nbackground: Int = ResourceUtil.getColor("video_play_speed_panel_button_bg_color")
                // Passing the same color twice gives the cancel button one background for both of
                // its color states.
                it.noButton.setBackgroundColors(nbackground, nbackground)
            }
            // The view receives the current speed, whether payment is enabled and whether the user
            // is a member.
            showWithSpeed(
                itemStore.stateFlow.value.playSpeedInfo.playSpeed,
                PlaySpeedUtils.isPaymentEnabled(),
                MemberModel.getInstance().isMember()
            )

            // The store is read and notified only after the dialog is visible, and the view's
            // shown hook runs last.
            dialog.show()
            playerStore = storeManager.getPageStore()
            playerStore?.dispatch(PlayerOverlayReducer(PlayerOverlaySource.PlaySpeedDialog, true))
            onPanelShown()
        }
    }

    /**
     * On each theme change it runs the base handling and then puts the bottom-panel background for
     * the current theme on the dialog root.
     */
    private class PlaySpeedDialog(context: Context) : BaseProDialog(context) {

        override fun onThemeChange() {
            super.onThemeChange()
            mRoot.setBackground(
                ThemeBackgrounds.createBackground(
                    ResourceUtil.getThemeType(),
                    ShowFrom.Bottom
                )
            )
        }
    }
}

/*
 * Shows a post in a bottom-sheet dialog and logs an exposure event for it. show builds a
 * ZenroTecDialogView from the state view, footer loader and post, then wraps it in a
 * PlatformDialog. It then stores a dismiss action that getDismissAction hands out. One shared
 * listener clears that action and runs onDismissCallback whenever a dialog closes.
 */
package zenrotec

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.view.ViewGroup
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.post.nordelia.widget.ZenroTecDialogView
import com.norveza.platform.community.quark.post.widget.FooterCreator
import com.norveza.platform.skin.SkinHelper
import com.norveza.platform.widgets.dialog.PlatformDialog
import locator.ServiceLocator
import stateview.StateView
import app.service.api.EventService

object ZenroTecDialogHelper {

    /**
     * Holds the dismiss for the most recent dialog only: each show replaces it, it stays null
     * until show completes, and it is cleared when a dialog is dismissed.
     */
    private var dismissAction: (() -> Unit)? = null

    fun getDismissAction() = dismissAction


    /**
     * Read by DismissListener at dismiss time, so setting it after show still takes effect.
     */
    var onDismissCallback: (() -> Unit)? = null

    fun show(
        context: Context,
        stateView: StateView?,
        footerCreator: FooterCreator?,
        info: PostInfo?
    ) {
        // 状态view、底部加载view和帖子数据缺一不可
        stateView ?: return
        footerCreator ?: return
        info ?: return

        val view = ZenroTecDialogView(context)
        view.setStateView(stateView)
        view.setData(info)
        view.setFooterLoadingView(footerCreator)

        view.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        val dialog = PlatformDialog.Builder(SkinHelper.getSkinContext(context)).apply {
            setMessageTopMargin(0)
            setTopMargin(0)
            setBottomMargin(0)
            setHasCloseButton(true)
            // An alpha of 0x80 gives a half-transparent black backdrop behind the sheet.
            setBackgroundColor(Color.argb(0x80, 0x00, 0x00, 0x00))
            setBottomSheetStyle(true, true)
            setCustomView(view)
            setTitleColor(Color.TRANSPARENT)
        }.createHolderAndShow()

        val postId = info.postId
        ServiceLocator.get(EventService::class.java).trackExposure(
            "page_post",
            "page_post",
            "page_post_booklist_wnd_expose",
            hashMapOf(
                "post_id" to postId
            )
        )

        dialog.dismissListener = DismissListener

        // Stored only after the dialog is shown and the event is logged; the early returns above
        // leave any action from an earlier show in place.
        dismissAction = {
            dialog?.dismiss()
        }
    }

    private object DismissListener: DialogInterface.OnDismissListener {
        override fun onDismiss(dialogInterface: DialogInterface?) {
            // Cleared before the callback runs, so getDismissAction already returns null inside
            // onDismissCallback.
            dismissAction = null
            onDismissCallback?.invoke()
        }
    }
}

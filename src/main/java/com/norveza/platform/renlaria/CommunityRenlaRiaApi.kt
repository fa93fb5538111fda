/*
 * Builds and shows a full-width dialog around a CommunityRenlaRiaPage that is set up from
 * RenlaRiaOpenParams and an optional cover snapshot. createDialog binds the params, shows the
 * dialog, tracks an exposure event when a page name is given, and wraps the caller's UiCallback so
 * that page events are forwarded. A local exitReported flag is shared by the dismiss listener and
 * the wrapped onExit. Because of it, an exit started by the page is not reported a second time
 * through the dismissal it triggers.
 */
package com.norveza.platform.renlaria

import android.content.Context
import android.content.DialogInterface
import android.view.ViewGroup
import androidx.annotation.Keep
import com.bririlin.browser.R
import com.norveza.platform.renlaria.data.CoverTempBook
import com.norveza.platform.widgets.dialog.DialogElementHolder
import com.norveza.platform.widgets.dialog.PlatformDialog
import app.cover.RenlaRiaData
import app.cover.CoverTemplate
import locator.ServiceLocator
import app.service.api.EventService
import file.upload.FileUploadResult
import java.util.HashMap

class CommunityRenlaRiaApi {

    /**
     * A plain mutable holder that is filled in by the caller; createDialog needs context and
     * dataResourceName to be non-null.
     */
    @Keep
    class RenlaRiaOpenParams {
        var context: Context? = null
        var isEditMode: Boolean = false
        var isEditChanged: Boolean = false
        var title: String? = null
        var userName: String? = null
        var tags: List<String>? = null
        var bookNames: List<String>? = null
        var desc: String? = null

        var dataResourceName: String? = null

        /**
         * When non-empty, this is used as the page and event name and as the prefix of the
         * exposure event, for example "shelf" gives "shelf_cover_expose".
         */
        var page: String? = null

        var books: List<CoverTempBook>? = null

        var cardBottomView: ViewGroup? = null
    }

    companion object {
        fun createDialog(
            builder: RenlaRiaOpenParams,
            coverSnapShot: RenlaRiaData?,
            uiCallback: CommunityRenlaRiaPage.UiCallback
        ): DialogElementHolder? {
            // With either value missing, no dialog is shown, null is returned and no callback ever
            // fires.
            if (builder.context == null || builder.dataResourceName == null) {
                return null
            }

            //Khởi tạo dialog hiển thị giao diện
            val page = CommunityRenlaRiaPage(builder.context!!)
            // The params and snapshot are bound before the page is placed in the dialog.
            page.bindParams(builder, coverSnapShot)

            val platformDialogBuilder =
                PlatformDialog.Builder(builder.context!!)
            platformDialogBuilder.setCustomView(page)
            // The zeroed margins and background colour 0, which is transparent, let the page fill
            // the dialog with its own background.
            platformDialogBuilder.setMessageTopMargin(0)
            platformDialogBuilder.setTopMargin(0)
            platformDialogBuilder.setBottomMargin(0)
            platformDialogBuilder.setBackgroundColor(0)
            platformDialogBuilder.setButtonColors(
                R.style.dialog_window_anim_left,
                R.anim.anim_dialog_push_left_in,
                R.anim.anim_dialog_push_left_out
            )
            platformDialogBuilder.setFullWidth(true)

            // The dialog is already showing before the exposure is tracked and before the page's
            // callback is replaced.
            val holder = platformDialogBuilder.createHolderAndShow()

            val page2 = builder.page
            if (!page2.isNullOrEmpty()) {
                // The exposure carries no extra parameters.
                val paramsExit = HashMap<String, String>()
                ServiceLocator.get(
                    EventService::class.java
                ).trackExposure(page2, page2, "${page2}_cover_expose", paramsExit)
            }

            // Both the dismiss listener and the wrapper below read or set this flag.
            var exitReported = false
            // A dismissal that did not come from the page, such as back or an outside touch, still
            // reports exit with the page's current snapshot.
            holder.dismissListener = DialogInterface.OnDismissListener { _ ->
                if (!exitReported) uiCallback.onExit(page.getCoverSnapShot())
            }

            // Every method except onExit forwards its arguments unchanged to the caller's
            // callback.
            page.uiCallback = object : CommunityRenlaRiaPage.UiCallback {
                override fun onRenderFailed() {
                    uiCallback.onRenderFailed()
                }

                override fun onSubmitStart() {
                    uiCallback.onSubmitStart()
                }

                override fun onCoverMissing() {
                    uiCallback.onCoverMissing()
                }

                override fun onTemplateResult(
                    coverTemplate: CoverTemplate?,
                    result: FileUploadResult
                ) {
                    uiCallback.onTemplateResult(coverTemplate, result)
                }

                // The renlaRiaData argument is not used. The outer callback always gets
                // page.getCoverSnapShot().
                override fun onExit(renlaRiaData: RenlaRiaData?) {
                    // Set before dismiss so that the dismiss listener, run by that dismissal,
                    // skips its own report.
                    exitReported = true
                    holder.dismiss()
                    uiCallback.onExit(page.getCoverSnapShot())
                }
            }
            return holder
        }
    }
}

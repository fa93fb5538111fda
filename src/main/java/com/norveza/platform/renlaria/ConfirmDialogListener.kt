/*
 * Handles the confirm button of the cover template dialog: it dismisses the dialog, renders the
 * chosen template through the page with the shared counter, and reports a try-window click event
 * when a report page name exists. It then refreshes the bottom preview list.
 */
package com.norveza.platform.renlaria

import android.content.DialogInterface
import locator.ServiceLocator
import app.cover.CoverTemplate
import app.service.api.EventService
import java.util.HashMap
import java.util.concurrent.atomic.AtomicInteger

class ConfirmDialogListener(
    private val page: CommunityRenlaRiaPage,
    private val coverData: CoverTemplate,
    private val counter: AtomicInteger
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()

        page.renderTemplate(coverData, counter)

        val reportPage = page.renlaRiaOpenParams?.page
        val tplName = coverData.name
        if (!reportPage.isNullOrEmpty()) {
            val params = HashMap<String, String>()
            if (!tplName.isNullOrEmpty()) {
                params["template_name"] = tplName
            }
            ServiceLocator.get(EventService::class.java).trackClick(
                reportPage,
                reportPage,
                "${reportPage}_cover_system_img_try_wnd_clk",
                params
            )
        }

        // Runs after renderTemplate, so the preview list redraws with the page state that call
        // left behind.
        page.bottomCoverPreviewList?.adapter?.notifyDataSetChanged()
    }
}

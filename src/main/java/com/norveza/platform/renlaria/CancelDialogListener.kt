/*
 * Handles the cancel button of the cover template dialog: it dismisses the dialog and, when the
 * page was opened with a non-empty report page name, sends a click event named after that page,
 * adding the template name when one exists.
 */
package com.norveza.platform.renlaria

import android.content.DialogInterface
import locator.ServiceLocator
import app.cover.CoverTemplate
import app.service.api.EventService
import java.util.HashMap
import java.util.concurrent.atomic.AtomicInteger

class CancelDialogListener(
    private val page: CommunityRenlaRiaPage,
    private val coverData: CoverTemplate,
    counter: AtomicInteger
) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()

        val reportPage = page.renlaRiaOpenParams?.page
        val tplName = coverData.name
        // No event is sent when the report page is null or empty, because it is also the event
        // name prefix.
        if (!reportPage.isNullOrEmpty()) {
            val params = HashMap<String, String>()
            if (!tplName.isNullOrEmpty()) {
                params["template_name"] = tplName
            }
            ServiceLocator.get(EventService::class.java).trackClick(
                reportPage,
                reportPage,
                "${reportPage}_cover_system_img_cancel_clk",
                params
            )
        }
    }
}

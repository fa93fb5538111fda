/*
 * Sends a file to the Android print framework. It wraps the file in SystemPrintDocumentAdapter,
 * gives the job a timestamped name and requests monochrome A4 as the print attributes.
 */
package com.alrivik.feature.study.edit.export

import android.content.Context
import android.print.PrintAttributes
import android.print.PrintManager
import com.alrivik.feature.study.print.service.SystemPrintDocumentAdapter
import com.ucweb.common.util.SystemUtil
import appcontext.AppContextHolder
import kotlin.jvm.JvmStatic

object SystemPrinter {

    @JvmStatic
    fun printFile(filePath: String, fileName: String) {
        val printDocumentAdapter = SystemPrintDocumentAdapter(
            filePath, fileName,
            null
        )
        // The name is made unique per call with the current millis, and a prefix is added on vivo
        // or MIUI devices, for example "VIVO:printJob_<millis>".
        var printJobName = "printJob_" + System.currentTimeMillis()
        if (SystemUtil.isVivo()) {
            printJobName = "VIVO:$printJobName"
        } else if (SystemUtil.isMiui()) {
            printJobName = "MIUI:$printJobName"
        }
        val printAttrs = PrintAttributes.Builder().apply {
            setColorMode(PrintAttributes.COLOR_MODE_MONOCHROME)
            setMediaSize(PrintAttributes.MediaSize.ISO_A4)
        }.build()
        // The print service is taken from the context held by AppContextHolder, not from a
        // caller-supplied context.
        val printManager = AppContextHolder.getContext().getSystemService(Context.PRINT_SERVICE) as PrintManager
        printManager.print(printJobName, printDocumentAdapter, printAttrs)
    }
}

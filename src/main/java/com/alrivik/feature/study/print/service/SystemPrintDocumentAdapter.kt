/*
 * Sends a finished PDF file to the system print service. The service calls layout, then write,
 * then finish: onLayout declares one document with an unknown page count, onWrite copies the whole
 * file to the printer's descriptor, and onFinish reports to the optional callback whether that
 * copy completed.
 */
package com.alrivik.feature.study.print.service

import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.print.PageRange
import android.print.PrintAttributes
import android.print.PrintDocumentAdapter
import android.print.PrintDocumentInfo
import android.webkit.ValueCallback
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

/**
 * Hands the PDF file at filePath to the system print service as one document named fileName.
 * The callback, when given, learns at finish whether the file was written to the printer.
 */
class SystemPrintDocumentAdapter(
    private val filePath: String,
    private val fileName: String,
    private val callback: ValueCallback<Boolean>?
) : PrintDocumentAdapter() {

    /**
     * Set only after a full copy that was not cancelled; a failure or cancel leaves it false for
     * onFinish.
     */
    private var written = false

    override fun onLayout(
        oldAttributes: PrintAttributes?,
        newAttributes: PrintAttributes?,
        cancellationSignal: CancellationSignal?,
        callback: LayoutResultCallback,
        extras: Bundle?
    ) {
        if (cancellationSignal?.isCanceled == true) {
            callback.onLayoutCancelled()
            return
        }
        val info = PrintDocumentInfo.Builder(fileName)
            .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
            .setPageCount(PrintDocumentInfo.PAGE_COUNT_UNKNOWN)
            .build()
        // The first layout compares null with the given attributes and so counts as changed; later
        // layouts count as changed only when the attributes differ.
        callback.onLayoutFinished(info, oldAttributes != newAttributes)
    }

    override fun onWrite(
        pages: Array<out PageRange>?,
        destination: ParcelFileDescriptor,
        cancellationSignal: CancellationSignal?,
        callback: WriteResultCallback
    ) {
        try {
            // The requested pages are ignored: the whole file is always copied and ALL_PAGES
            // reported, and a missing file ends in onWriteFailed.
            FileInputStream(File(filePath)).use { input ->
                FileOutputStream(destination.fileDescriptor).use { output ->
                    input.copyTo(output)
                }
            }
            if (cancellationSignal?.isCanceled == true) {
                callback.onWriteCancelled()
                return
            }
            written = true
            callback.onWriteFinished(arrayOf(PageRange.ALL_PAGES))
        } catch (e: Exception) {
            callback.onWriteFailed(e.message)
        }
    }

    override fun onFinish() {
        callback?.onReceiveValue(written)
    }
}

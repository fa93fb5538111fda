/*
 * A plain dialog with a padded spinner that neither the back key nor a tap outside can close, so
 * its caller has to dismiss it.
 */
package com.alrivik.chat_native.export

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ProgressBar

/** A modal spinner shown while a long chat operation (an export, a clean-up) runs. */
class ProgressDialog(context: Context) : Dialog(context) {

    init {
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 24 dp in pixels, truncated: at density 2.75 this gives 66.
        val padding = (24 * context.resources.displayMetrics.density).toInt()
        setContentView(FrameLayout(context).apply {
            setPadding(padding, padding, padding, padding)
            addView(ProgressBar(context))
        })
        // Clears the window's own background so only the spinner shows.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
    }
}

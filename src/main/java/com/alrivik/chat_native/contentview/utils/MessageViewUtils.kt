package com.alrivik.chat_native.contentview.utils

import android.app.AlertDialog
import android.content.Context

/** Debug tools of the chat messages. */
object MessageViewUtils {

    /** Shows what [viewModel] holds, for a developer looking at one message. */
    @JvmStatic
    fun showDebugDialog(context: Context, viewModel: Any) {
        AlertDialog.Builder(context)
            .setTitle(viewModel.javaClass.simpleName)
            .setMessage(viewModel.toString())
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
}

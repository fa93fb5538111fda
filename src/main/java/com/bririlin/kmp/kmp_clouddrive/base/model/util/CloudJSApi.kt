package com.bririlin.kmp.kmp_clouddrive.base.model.util

import android.app.AlertDialog
import android.graphics.Typeface
import appcontext.ActivityContextHolder
import com.alrivik.feature.webwindow.injection.jssdk.handler.JSApiBizHandler
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The host abilities the cloud-drive code reaches as the web pages do through their JS API:
 * opening a page by URL, and asking the user in a dialog at the bottom of the screen.
 */
object CloudJSApi {

    /** Button style: plain text. */
    const val BUTTON_STYLE_NORMAL = 0

    /** Button style: emphasised (bold). */
    const val BUTTON_STYLE_EMPHASIS = 1

    /** Opens [url] in a new page of the app, as the JS API biz.openPageUrl does. */
    suspend fun openPageUrl(url: String) {
        if (url.isBlank()) return
        withContext(Dispatchers.Main) {
            JSApiBizHandler.openPageUrl(null, JSONObject().put("url", url))
        }
    }

    /**
     * Asks the user with [title] and [content] and two buttons; true when the user chose
     * [confirmText], false for [cancelText], for dismissing the dialog, or when no page is in
     * front to show it. The styles are [BUTTON_STYLE_NORMAL] or [BUTTON_STYLE_EMPHASIS].
     */
    suspend fun showBottomDialog(
        title: String,
        content: String,
        confirmText: String,
        cancelText: String,
        confirmStyle: Int,
        cancelStyle: Int,
    ): Boolean = withContext(Dispatchers.Main) {
        val activity = ActivityContextHolder.instance().topActivity
        if (activity == null || activity.isFinishing) return@withContext false
        suspendCancellableCoroutine { cont ->
            var answered = false
            fun answer(value: Boolean) {
                if (answered) return
                answered = true
                if (cont.isActive) cont.resume(value)
            }
            val dialog = AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(confirmText) { _, _ -> answer(true) }
                .setNegativeButton(cancelText) { _, _ -> answer(false) }
                .setOnDismissListener { answer(false) }
                .create()
            dialog.window?.setGravity(android.view.Gravity.BOTTOM)
            dialog.setOnShowListener {
                applyStyle(dialog.getButton(AlertDialog.BUTTON_POSITIVE), confirmStyle)
                applyStyle(dialog.getButton(AlertDialog.BUTTON_NEGATIVE), cancelStyle)
            }
            cont.invokeOnCancellation { dialog.dismiss() }
            dialog.show()
        }
    }

    private fun applyStyle(button: android.widget.Button?, style: Int) {
        button ?: return
        button.typeface = if (style == BUTTON_STYLE_EMPHASIS) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }
}

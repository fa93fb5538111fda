/*
 * Opens and closes preview windows in response to messages, tracking the open ones in an
 * insertion-ordered set that theme, lifecycle and exit events are passed on to. Opening turns the
 * message bundle into a checked request, builds a window wired with close and release callbacks,
 * initializes its page, then asks the message center to push it as a new foreground window stack.
 * Closing removes the window's stack, releases it and stops tracking it. Invalid requests end in a
 * failure report and a toast instead of a window.
 */
package com.bririlin.clouddrive.previewmd.controller

import android.content.Intent
import android.net.Uri
import android.os.Message
import android.widget.Toast
import com.bririlin.browser.R
import com.bririlin.clouddrive.previewmd.PreViewMdWindow
import com.bririlin.clouddrive.previewmd.data.MdPreviewRequest
import com.alrivik.ui.base.controller.AbstractController
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.msg.NotificationDef
import messages.CardMessages
import docpreview.FileTypeChecker
import java.io.File
import messaging.MessageCenter
import permission.BindProgressDialog
import stats.OpenStats

class PreViewMdController : AbstractController() {

    /**
     * Insertion order lets a close without a target fall back to the most recently opened window,
     * and the set ignores duplicate adds.
     */
    private val windows = linkedSetOf<PreViewMdWindow>()

    override fun onMessage(what: Int, msg: Message) {
        when (what) {
            CardMessages.OPEN_MD_PREVIEW -> createWindow(msg)
            // Targets the window in msg.obj, or the last opened one when obj is not a window; with
            // no windows open nothing happens.
            CardMessages.CLOSE_MD_PREVIEW -> (msg.obj as? PreViewMdWindow ?: windows.lastOrNull())?.let(::closeWindow)
        }
    }

    override fun onNotification(what: Int, msg: Message) {
        when (what) {
            // Iterates a snapshot so changes to the set made during the callbacks do not disturb
            // the loop.
            NotificationDef.N_THEME_CHANGE -> windows.toList().forEach { it.refreshTheme() }
            NotificationDef.N_ACTIVITY_BACK_EXIT -> releaseWindows()
            // Only a foreground-true notification re-shows anything, and only when the current
            // window is a preview window.
            NotificationDef.N_FOREGROUND_CHANGE -> if (msg.obj == true) {
                (windowManager.getCurrentWindow() as? PreViewMdWindow)?.onShown()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results for this request code are also forwarded to BindProgressDialog; other codes
        // reach only the base handler.
        if (requestCode == 4132) {
            BindProgressDialog.handleActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroy() {
        releaseWindows()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        (windowManager.getCurrentWindow() as? PreViewMdWindow)?.onShown()
    }

    override fun onPause() {
        // Every tracked window is hidden, while resume re-shows only the current window.
        windows.forEach { it.onHidden() }
        super.onPause()
    }

    private fun createWindow(message: Message) {
        val values = message.data
        val localPath = values.getString("localPath").orEmpty().let {
            if (it.startsWith("file://")) Uri.parse(it).path.orEmpty() else it
        }
        val fileName = values.getString("fileName").orEmpty()
            .ifBlank { File(localPath).name }
        val request = run {
            // A non-blank sourceUri wins; otherwise a file URI is built from localPath; with
            // neither the request is null.
            val source = values.getString("sourceUri")?.takeIf { it.isNotBlank() }
                ?.let(Uri::parse) ?: localPath.takeIf { it.isNotBlank() }?.let { Uri.fromFile(File(it)) }
                ?: return@run null
            val acceptedScheme = source.scheme == "file" || source.scheme == "content"
            // Rejects a scheme other than file or content, a name that does not classify as 2, or
            // a non-empty relative localPath such as "docs/a.md".
            if (!acceptedScheme || FileTypeChecker.classify(fileName) != 2 ||
                (localPath.isNotEmpty() && !File(localPath).isAbsolute)
            ) {
                return@run null
            }
            MdPreviewRequest(source, localPath, fileName, values.getBoolean("thirdOpen"))
        }
        if (request == null) {
            // Reports the raw bundle name, not the fallback derived from the path.
            OpenStats.reportOpenFailed(message.data.getString("fileName").orEmpty(), "invalid_request")
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.cd_md_open_failed), Toast.LENGTH_LONG)
            return
        }

        val window = PreViewMdWindow(
            context = context,
            windowManager = windowManager,
            activity = activity,
            request = request,
            onClose = ::closeWindow,
            onReleaseRequested = { windows.remove(it) },
        )
        windows.add(window)
        // The page is initialized before the window is handed to the message center.
        window.initPage()
        MessageCenter.getInstance().sendMessage(Message.obtain().also {
            it.what = MessageDef.CREATE_NEW_WINDOW_STACK
            it.obj = window
            it.data.putBoolean("IS_FOREGROUND", true)
            it.data.putBoolean("NEED_RESTRICT_BY_COUNT", true)
        })
    }

    private fun closeWindow(window: PreViewMdWindow) {
        val index = windowManager.indexOfWindowStack(window)
        // A negative index means the window is not in any stack; release and untracking still
        // happen.
        if (index >= 0) windowStackManager.removeStack(index)
        window.release()
        windows.remove(window)
    }

    private fun releaseWindows() {
        windows.toList().forEach(PreViewMdWindow::release)
        windows.clear()
    }
}

/*
 * Decides what to do with clipboard text and reports through a callback whether the text was taken
 * up (true) or left alone (false). checkClipboard tries each case in turn: magnet or thunder links
 * open a copy dialog, batch URL lists are consumed, a share URL is handed to a background task,
 * and a share link goes to handleShareLink. handleShareLink queries share info for album or file
 * links when the user is logged in. The two dialog fields belong to the shared instance, and the
 * companion show methods dismiss and replace them and send stats.
 */
package com.alrivik.feature.clouddrive.clipboard

import android.net.Uri
import android.text.TextUtils
import android.util.Patterns
import android.webkit.ValueCallback
import appcontext.AppContextHolder
import clipboarddialog.ClipboardCopyDialog
import clipboarddialog.ClipboardShareDialog
import clipboardtask.ClipboardTaskRunnable
import clipboardtask.ShareLinkCallback
import clipboardtask.ShareUrlCallback
import app.clipboard.ClipboardHelper as ClipboardTextCleaner
import cms.CmsConfig
import com.bririlin.kmp.kmp_clouddrive.share_album.CloudShareAlbumManager
import com.bririlin.kmp.kmp_clouddrive.share_album.CloudShareAlbumTrace
import com.alrivik.business.stat.StatAgent2
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.clouddrive.CloudDriveStats
import com.alrivik.feature.clouddrive.clipboard.batch.QuarkBatchUrlManager
import com.alrivik.feature.clouddrive.tornevo.TorneVoHelper
import com.alrivik.feature.clouddrive.newshare.CloudShareLoginResultHandler
import com.alrivik.feature.clouddrive.newshare.LoginStateAdapter
import com.ucweb.common.util.msg.NotificationDef
import com.ucweb.common.util.thread.ThreadManager
import messaging.EventCenter
import popup.PopupManager
import sharelink.ShareLinkRegistry
import spm.ParamBuilder
import util.StringUtils2
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * Used through the lazily created companion instance; copyDialog and shareDialog are private, so
 * only this class and its companion methods change them.
 */
class CloudDriveClipboardHandler {
    private var copyDialog: ClipboardCopyDialog? = null
    private var shareDialog: ClipboardShareDialog? = null
    var lastClipboardText: String? = null
    /**
     * Walks the WEB_URL matches from left to right and returns the first one the registry accepts
     * as a share link, or an empty string if none does. For example, in text holding an ordinary
     * URL followed by a share URL, the second match is returned.
     */
    private fun extractWebUrl(content: String): String {
        var url = ""
        val matcher: Matcher = Patterns.WEB_URL.matcher(content)
        while (matcher.find()) {
            val temp: String = matcher.group()
            if (!TextUtils.isEmpty(temp) && ShareLinkRegistry.getInstance().containsShareLink(temp)) {
                url = temp
                break
            }
        }
        return url
    }

    /**
     * Check if the clipboard is a share code or a text containing share code.
     *
     * @param clipboardText The text from clipboard.
     */
    fun checkClipboard(clipboardText: String, callback: ValueCallback<Boolean>) {
        // This timestamp is passed only to the batch URL parser.
        val start: Long = System.currentTimeMillis()
        if (TextUtils.isEmpty(clipboardText)) {
            callback.onReceiveValue(false)
            return
        }

        var shareUrl = ""
        // 磁力链接或迅雷链接
        if (!TextUtils.isEmpty(clipboardText) && (Pattern.matches("magnet:\\?xt=urn:btih:[0-9a-zA-Z]{40,}.*", clipboardText)
                    || Pattern.matches("thunder:\\/\\/.+", clipboardText))
        ) {
            // The text is captured in a local value so the posted lambda shows exactly this text.
            val copyContent = clipboardText
            // The dialog appears later on the posted thread, but the callback below already
            // reports true.
            ThreadManager.post(
                2
            ) { showCopyPasteDialog(this, copyContent) }
            // 清空剪切板
            ClipboardTextCleaner.getInstance().setText("")
            callback.onReceiveValue(true)
            return
        } else {
            // Two or more batch URLs consume the text and clear the clipboard here without further
            // handling. A null result or a single entry falls through to the single-link checks.
            val list = QuarkBatchUrlManager.parseBatchUrls(clipboardText, true, start)
            if (list != null && list.size > 1) {
                ClipboardTextCleaner.getInstance().setText("")
                callback.onReceiveValue(true)
                return
            }
            val shareLinkRegistry = ShareLinkRegistry.getInstance()
            // shareUrl stays empty unless the text contains a share link, a recognised URL can be
            // extracted from it, and parseShareUrl returns something for that URL.
            if (shareLinkRegistry.containsShareLink(clipboardText)) {
                val contentText = extractWebUrl(clipboardText)
                if (!TextUtils.isEmpty(contentText)) {
                    shareUrl = shareLinkRegistry.parseShareUrl(contentText)
                }
            }
        }

        // A parsed share URL takes precedence, so parseShareCode below runs only when this path
        // produced nothing.
        if (StringUtils2.isNotEmpty(shareUrl)) {
            val runnable: ShareUrlCallback = ShareUrlCallback(this, shareUrl)
            // The flag defaults to true, which runs the task on ThreadManager.execute; false posts
            // it with ThreadManager.post(ThreadManager.THREAD_UI, ...) instead.
            val isNewApi = CmsConfig.getBoolean("cms_cloud_ixvetec_url_config", true)
            if (!isNewApi) {
                ThreadManager.post(ThreadManager.THREAD_UI, ClipboardTaskRunnable(runnable))
            } else {
                ThreadManager.execute { ClipboardTaskRunnable(runnable).run() }
            }
            // The result is reported before the task has run, so true means the text was accepted,
            // not that handling succeeded.
            callback.onReceiveValue(true)
            return
        }

        // This is a second attempt on the same text, using parseShareLink instead of
        // parseShareUrl.
        val shareLink: String = parseShareCode(clipboardText)
        if (StringUtils2.isNotEmpty(shareLink)) {
            handleShareLink(shareLink)
            callback.onReceiveValue(true)
        } else {
            callback.onReceiveValue(false)
        }
    }

    /**
     * Does nothing when logged out. The last path segment is used as the share id and the "pwd"
     * query parameter as the password, so ".../abc?pwd=123" gives pwdId "abc" and pwd "123".
     */
    fun handleShareLink(clipboardText: String?) {
        if (!AccountManager.getInstance().isLoggedIn()) {
            return
        }
        val uri = Uri.parse(clipboardText)
        val pwdId: String? = uri.lastPathSegment
        val keys = uri.queryParameterNames
        // Stays an empty string when there is no pwd parameter, but getQueryParameter can set it
        // to null.
        var pwd: String? = ""
        if (keys != null && !keys.isEmpty()) {
            for (key in keys) {
                if ("pwd" == key) {
                    pwd = uri.getQueryParameter(key)
                    break
                }
            }
        }
        // For album links the password goes to the result handler rather than to the query. The
        // clipboard is cleared even when pwdId is empty.
        if (ShareLinkRegistry.getInstance().isAlbumShareLink(clipboardText)) {
            if (StringUtils2.isNotEmpty(pwdId)) {
                CloudShareAlbumManager.queryShareInfo(
                    pwdId!!,
                    null,
                    null,
                    CloudShareLoginResultHandler(true, pwd)
                )
            }
            ClipboardTextCleaner.getInstance().setText("")
        } else {
            // For file links the password goes into the query, and the result is routed through
            // LoginStateAdapter to ShareLinkCallback. The clipboard is not cleared on this path,
            // and links of neither kind are ignored.
            if (ShareLinkRegistry.getInstance().isFileShareLink(clipboardText)) {
                if (StringUtils2.isNotEmpty(pwdId)) {
                    val shareLinkCallback = ShareLinkCallback(this, clipboardText, pwdId)
                    CloudShareAlbumManager.queryShareInfo(
                        pwdId!!,
                        pwd,
                        null,
                        LoginStateAdapter(shareLinkCallback)
                    )
                }
            }
        }
    }

    /**
     * Returns an empty string unless the registry sees a share link and extractWebUrl finds a
     * matching URL; otherwise returns whatever parseShareLink gives.
     */
    fun parseShareCode(clipboardText: String): String {
        val shareLinkRegistry = ShareLinkRegistry.getInstance()
        if (shareLinkRegistry.containsShareLink(clipboardText)) {
            val contentText = extractWebUrl(clipboardText)
            if (TextUtils.isEmpty(contentText)) {
                return ""
            }
            return shareLinkRegistry.parseShareLink(contentText)
        }
        return ""
    }

    /**
     * Builds the one shared handler, with lastClipboardText starting as an empty string.
     */
    private class SingletonHolder {
        companion object {
            val instance =
                CloudDriveClipboardHandler().also { it -> it.lastClipboardText = "" }
        }
    }

    /**
     * True while either the copy dialog or the share dialog is visible.
     */
    fun isDialogShowing(): Boolean {
        return (copyDialog?.isShowing == true) || (shareDialog?.isShowing == true)
    }

    /**
     * The reference is cleared only after dismissing a visible dialog; a dialog that is no longer
     * showing keeps its reference.
     */
    fun dismissCopyDialog() {
        if (copyDialog?.isShowing == true) {
            copyDialog?.dismiss()
            copyDialog = null
        }
    }

    fun dismissShareDialog() {
        if (shareDialog?.isShowing == true) {
            shareDialog?.dismiss()
            shareDialog = null
        }
    }

    companion object {
        /**
         * The lazy delegate creates the holder's instance on first access.
         */
        @JvmStatic
        val instance: CloudDriveClipboardHandler by lazy { SingletonHolder.instance }

        @JvmStatic
        fun showCopyPasteDialog(handler: CloudDriveClipboardHandler, content: String) {
            if (handler.copyDialog?.isShowing == true) {
                handler.copyDialog?.dismiss()
            }
            EventCenter.getInstance().notifyEvent(NotificationDef.N_ON_CLOUD_DRIVE_CLIPBOARD_SHOW)
            handler.copyDialog =
                ClipboardCopyDialog(AppContextHolder.getContext(), content).also { it.show() }
            StatAgent2.getInstance().apply {
                val pageName = getPageName("Page_external_web")
                val pageSpm = getSpm("a2s0k.9132271")
                if (!TextUtils.isEmpty(pageSpm) && !TextUtils.isEmpty(pageName)) {
                    CloudDriveStats.reportPageUpdate(pageName, ParamBuilder.build(pageSpm),
                        "copy_paste", "show", "copy_paste_show", "unknown", hashMapOf("title" to content))
                }
            }
        }

        @JvmStatic
        fun showSingleLinkDialog(handler: CloudDriveClipboardHandler, shareLink: String) {
            val shareId = Uri.parse(shareLink).lastPathSegment
            if (handler.shareDialog?.isShowing == true) {
                handler.shareDialog?.dismiss()
            }
            TorneVoHelper.closeAll()
            handler.dismissCopyDialog()
            PopupManager.getInstance().dismiss()
            EventCenter.getInstance().sendMessage(NotificationDef.N_ON_SHARE_SINGLE_LINK_CLIPBOARD_SHOW, 0,
                    0, null, false)
            handler.shareDialog =
                ClipboardShareDialog(AppContextHolder.getContext(), shareLink, false).also { it.show() }
            StatAgent2.getInstance().apply {
                val pageName = getPageName("Page_external_web")
                val pageSpm = getSpm("a2s0k.9132271")
                if (!TextUtils.isEmpty(pageSpm) && !TextUtils.isEmpty(pageName)) {
                    CloudDriveStats.reportPageUpdate(pageName, ParamBuilder.build(pageSpm),
                        "0", "0", "panlinkpop_display", "unknown", hashMapOf("title" to shareLink, "pwdid" to shareId))
                }
            }
        }

        @JvmStatic
        fun showAlbumShareDialog(handler: CloudDriveClipboardHandler, content: String, albumShareId: String) {
            if (handler.shareDialog?.isShowing == true) {
                handler.shareDialog?.dismiss()
            }
            TorneVoHelper.closeAll()
            handler.dismissCopyDialog()
            PopupManager.getInstance().dismiss()
            EventCenter.getInstance().sendMessage(NotificationDef.N_ON_SHARE_SINGLE_LINK_CLIPBOARD_SHOW, 0,
                0, null, false)
            handler.shareDialog =
                ClipboardShareDialog(AppContextHolder.getContext(), content, true).also {
                    it.show()
                }
            CloudShareAlbumTrace.getInstance().reportShareEnter(albumShareId, "", "", "moment", true)
        }
    }
}

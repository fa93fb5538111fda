/*
 * Inspects clipboard text and routes it to a dialog or a share lookup, returning true through the
 * callback whenever the text was taken up. checkClipboard tries the cases in order: empty text,
 * then a whole-text magnet or thunder link, then several batch share infos, then a parsed share
 * URL sent to an async task, then a direct share link passed to handleShareLink. The singleton
 * keeps at most one clipboard dialog and one share dialog. The companion show methods dismiss a
 * still-showing dialog before replacing it, and the album and single-link dialogs share the same
 * slot.
 */
package com.alrivik.feature.clouddrive.clipboard

import android.net.Uri
import android.text.TextUtils
import android.util.Patterns
import android.webkit.ValueCallback
import com.bririlin.kmp.kmp_clouddrive.share_album.CloudShareAlbumManager
import com.bririlin.kmp.kmp_clouddrive.share_album.CloudShareAlbumTrace
import com.alrivik.business.stat.PageStatManager
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.clouddrive.CloudDriveStats
import com.alrivik.feature.clouddrive.clipboard.batch.QuarkBatchUrlManager
import com.alrivik.feature.clouddrive.newshare.ChainedResultCallback
import com.alrivik.feature.clouddrive.newshare.ShareResultHandler
import com.ucweb.common.util.msg.NotificationDef
import com.ucweb.common.util.thread.ThreadManager
import appcontext.AppContextHolder
import sharelink.ShareLinkParser
import sharecallback.AlbumShareCallback
import sharecallback.ShareLinkCallback
import sharecallback.ShareLinkTask
import util.StringUtils2
import clipboarddialog.CloudClipboardDialog
import clipboarddialog.ShareLinkDialog
import app.clipboard.ClipboardHelper
import cms.CmsConfig
import app.camera.contract.StrUtil
import messaging.NotificationCenter
import java.util.HashMap
import java.util.regex.Pattern

class CloudDriverClipboardManager() {
    var clipboardText = ""
    private var clipboardDialog: CloudClipboardDialog? = null
    private var shareDialog: ShareLinkDialog? = null

    /**
     * The holder object is initialized on the first getInstance call, so the instance is built
     * lazily and only once.
     */
    private object InstanceHolder {
        val instance = CloudDriverClipboardManager().apply {
            clipboardText = ""
        }
    }

    companion object {
        fun getInstance(): CloudDriverClipboardManager {
            return InstanceHolder.instance
        }

        /**
         * checkClipboard posts this through ThreadManager.post(2, ...), so the dialog appears
         * after the callback has already received true.
         */
        fun showCloudDriveDialog(self: CloudDriverClipboardManager, clipboard: String) {
            self.clipboardDialog?.let {
                if (it.isShowing) {
                    it.dismiss()
                }
            }
            NotificationCenter.getInstance()
                .post(NotificationDef.N_ON_CLOUD_DRIVE_CLIPBOARD_SHOW)
            self.clipboardDialog = CloudClipboardDialog(AppContextHolder.getContext(), clipboard)
            self.clipboardDialog?.show()
            val pageName =
                PageStatManager.getInstance().getPageName2("Page_external_web")
            var order = PageStatManager.getInstance().getSpm("a2s0k.9132271")
            // The stat is reported only when both the spm order and the page name are non-empty;
            // otherwise the dialog still shows, but nothing is recorded.
            if (!TextUtils.isEmpty(order) && !TextUtils.isEmpty(pageName)) {
                order = StrUtil.secondChar(order)
                val statMap: HashMap<String, String> = hashMapOf()
                statMap["title"] = clipboard
                CloudDriveStats.reportStat(
                    pageName,
                    order,
                    "copy_paste",
                    "show",
                    "copy_paste_show",
                    "unknown",
                    statMap
                )
            }
        }

        fun showShareLinkDialog(
            self: CloudDriverClipboardManager,
            clipboardText: String
        ) {
            self.shareDialog?.let {
                if (it.isShowing) {
                    it.dismiss()
                }
            }
            NotificationCenter.getInstance()
                .post(NotificationDef.N_ON_SHARE_SINGLE_LINK_CLIPBOARD_SHOW)
            self.shareDialog = ShareLinkDialog(AppContextHolder.getContext(), clipboardText, false)
            self.shareDialog?.show()

            // trace
            val pwdId = Uri.parse(clipboardText).lastPathSegment
            val pageName = PageStatManager.getInstance().getPageName2("Page_external_web")
            val order =
                PageStatManager.getInstance().getSpm("a2s0k.9132271")
            if (!TextUtils.isEmpty(order) && !TextUtils.isEmpty(pageName)) {
                val statMap: HashMap<String, String?> = hashMapOf()
                statMap["title"] = clipboardText
                statMap["pwdid"] = pwdId
                CloudDriveStats.reportStat(
                    pageName,
                    StrUtil.secondChar(order),
                    "0",
                    "0",
                    "panlinkpop_display",
                    "unknown",
                    statMap
                )
            }
        }

        /**
         * This is the album variant: it passes true to ShareLinkDialog and traces through
         * CloudShareAlbumTrace instead of CloudDriveStats.
         */
        fun showAlbumShareDialog(
            self: CloudDriverClipboardManager,
            clipboardText: String,
            pwdId: String
        ) {
            self.shareDialog?.let {
                if (it.isShowing) {
                    it.dismiss()
                }
            }
            NotificationCenter.getInstance()
                .post(NotificationDef.N_ON_SHARE_SINGLE_LINK_CLIPBOARD_SHOW)
            self.shareDialog = ShareLinkDialog(AppContextHolder.getContext(), clipboardText, true)
            self.shareDialog?.show()
            CloudShareAlbumTrace.getInstance().tracePopupShow(pwdId, "", "", "moment", true)
        }
    }

    fun isDialogShowing(): Boolean {
        // A null dialog counts as not showing.
        return clipboardDialog?.isShowing == true || shareDialog?.isShowing == true
    }

    fun dismissClipboardDialog() {
        clipboardDialog?.let {
            if (it.isShowing) {
                it.dismiss()
                // The reference is cleared only when the dialog was showing; a dialog that is not
                // showing stays referenced.
                clipboardDialog = null
            }
        }
    }

    fun dismissShareDialog() {
        shareDialog?.let {
            if (it.isShowing) {
                it.dismiss()
                shareDialog = null
            }
        }
    }

    /**
     * Walks every web-URL match in order and returns the first one the parser accepts as a share
     * URL, or "" if none is accepted. For example, "see a.com then <share url>" skips a.com and
     * returns the share URL.
     */
    private fun findFirstUrl(text: String): String {
        val mc = Patterns.WEB_URL.matcher(text)
        while (mc.find()) {
            val value = mc.group()
            if (!TextUtils.isEmpty(value) && ShareLinkParser.getInstance().isShareUrl(value)) {
                return value
            }
        }
        return ""
    }

    fun checkClipboard(clipboard: String, callback: ValueCallback<Boolean>) {
        val start = System.currentTimeMillis()
        if (TextUtils.isEmpty(clipboard)) {
            callback.onReceiveValue(false)
            return
        }
        // Pattern.matches requires the whole text to match, so a magnet link preceded by other
        // words is not caught here. The magnet hash needs at least 40 alphanumeric characters, and
        // anything may follow it.
        if (Pattern.matches("magnet:\\?xt=urn:btih:[0-9a-zA-Z]{40,}.*", clipboard)
            || Pattern.matches("thunder:\\/\\/.+", clipboard)
        ) {
            ThreadManager.post(2) {
                showCloudDriveDialog(this, clipboard)
            }
            ClipboardHelper.getInstance().setText("")
            callback.onReceiveValue(true)
            return
        }
        val infos = QuarkBatchUrlManager.extractShareInfos(clipboard, true, start)
        // Only more than one extracted info counts here; null is treated as 0, and a single info
        // falls through to the single-link checks.
        if (infos?.size ?: 0 > 1) {
            ClipboardHelper.getInstance().setText("")
            callback.onReceiveValue(true)
            return
        }

        // Stays "" unless the whole text passes isShareUrl, a share URL match is found in it, and
        // parseUrl yields a value.
        var shareUrl: String? = ""
        if (ShareLinkParser.getInstance().isShareUrl(clipboard)) {
            findFirstUrl(clipboard).let {
                if (TextUtils.isEmpty(it)) {
                    return@let
                }
                shareUrl = ShareLinkParser.getInstance().parseUrl(it)
            }
        }

        if (StringUtils2.isNotEmpty(shareUrl)) {
            val shareCallback = AlbumShareCallback(this, shareUrl!!)
            // The flag defaults to true, which runs ShareUrlCheckTask; when the flag is false,
            // ShareLinkTask is posted instead.
            if (!CmsConfig.getBoolean("cms_cloud_ixvetec_url_config", true)) {
                ThreadManager.post(2, ShareLinkTask(shareCallback))
            } else {
                ThreadManager.execute(ShareUrlCheckTask(this, shareUrl!!, shareCallback))
            }
            callback.onReceiveValue(true)
            return
        }
        // This fallback goes through extractShareUrl rather than parseUrl.
        val directShareUrl = resolveShareLink(clipboard)
        if (StringUtils2.isNotEmpty(directShareUrl)) {
            handleShareLink(directShareUrl)
            callback.onReceiveValue(true)
            return
        }
        callback.onReceiveValue(false)
    }

    /**
     * Does nothing for a logged-out user. For example, ".../s/abc?pwd=1234" yields pwdId "abc" and
     * password "1234", and the password is "" when there is no pwd parameter.
     */
    fun handleShareLink(shareUrl: String) {
        if (!AccountManager.getInstance().isLoggedIn) return
        val uri = Uri.parse(shareUrl)
        val pwdId = uri.lastPathSegment
        val password: String = if (uri.queryParameterNames?.isNotEmpty() == true) {
            var pwd: String = ""
            uri.queryParameterNames?.forEach { parameterName ->
                if ("pwd" == parameterName) {
                    pwd = uri.getQueryParameter(parameterName) ?: ""
                    return@forEach
                }
            }
            pwd
        } else {
            ""
        }
        val shareManager: CloudShareAlbumManager = CloudShareAlbumManager
        val isAlbumShareUrl: Boolean = ShareLinkParser.getInstance().isAlbumShareUrl(shareUrl)
        // Album links clear the clipboard even when pwdId is empty. Other links are queried only
        // when they are direct URLs with a pwdId, and the clipboard is left untouched in that
        // case.
        if (isAlbumShareUrl) {
            if (StringUtils2.isNotEmpty(pwdId)) {
                shareManager.queryShareInfo(pwdId!!, null, null, ShareResultHandler(true, password))
            }
            ClipboardHelper.getInstance().setText("")
        } else {
            if (ShareLinkParser.getInstance().isDirectUrl(shareUrl) && StringUtils2.isNotEmpty(pwdId)) {
                shareManager.queryShareInfo(pwdId!!, password, null, ChainedResultCallback(ShareLinkCallback(this, shareUrl, pwdId)))
            }
        }
    }

    /**
     * Returns "" unless the whole text passes isShareUrl and a share URL is found inside it.
     */
    fun resolveShareLink(text: String): String {
        return if (ShareLinkParser.getInstance().isShareUrl(text)) {
            val url = findFirstUrl(text)
            return if (!TextUtils.isEmpty(url)) {
                ShareLinkParser.getInstance().extractShareUrl(url)
            } else ""
        } else {
            ""
        }
    }
}

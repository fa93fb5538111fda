/*
 * Owns the relay full-screen window and at most one relay banner, driven by message-center
 * messages and notifications. MSG_OPEN_RELAY_WINDOW replaces any open window, and
 * MSG_CLOSE_RELAY_WINDOW_COMPLETE clears the reference. MSG_SHOW_RELAY_BANNER replaces any banner
 * and attaches a listener that dispatches its action by taskType. dismissRelayBanner removes the
 * banner and resets RelayTaskManager. Account login and logout register or unregister the task
 * channel, and logout also removes the banner.
 */
package com.alrivik.feature.relay

import android.os.Message
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import com.bririlin.browser.R
import com.uc.quark.DownloadRequest
import com.uc.quark.QuarkDownloader
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.relay.req.RelayBannerData
import com.alrivik.feature.webwindow.WebWindowParams
import com.alrivik.ui.base.controller.AbstractController
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowCallBacks
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.msg.NotificationDef
import com.ui.edittext.ContextMenuItem
import app.clipboard.ClipboardHelper as ClipboardTextCleaner
import messaging.MessageCenter

class RelayController : AbstractController(), WindowCallBacks {
    private var relayWindow: RelayWindow? = null
    private var relayBannerView: MultiPlatformRelayBannerView? = null
    override fun popBackgroundWindow(window: AbsWindow?) {}
    override fun onWindowStateChange(target: AbsWindow?, stateFlag: Byte) {}
    /**
     * Window exit asks the window to confirm closing rather than closing it directly.
     */
    override fun onWindowExitEvent(withAnimation: Boolean) {
        if (relayWindow != null) {
            relayWindow!!.confirmClose()
        }
    }

    override fun onGetViewBehind(view: View?): View {
        val currentWindow = windowManager.currentWindow
        return windowManager.getWindowBehind(currentWindow)
    }

    /**
     * Back is handled on key-up only, by asking the relay window to confirm closing; all other
     * keys are passed on.
     */
    override fun onWindowKeyEvent(target: AbsWindow?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event != null) {
            if (event.action == KeyEvent.ACTION_UP) {
                relayWindow?.confirmClose()
                return true
            }
        }
        return false
    }

    override fun onContextMenuItemClick(
        item: ContextMenuItem?,
        userData: Any?
    ) {
    }

    override fun onContextMenuShow() {}
    override fun onContextMenuHide() {}
    override fun onMessage(
        what: Int,
        msg: Message?
    ) {
        if (what == MessageDef.MSG_OPEN_RELAY_WINDOW) {
            if (msg?.obj is RelayData) {
                val data = msg.obj as RelayData
                // Sends MSG_ON_VIDEO_CONTAINER_KEYBACK before the new window is pushed.
                MessageCenter.getInstance().sendMessageWithResult(
                    MessageDef.MSG_ON_VIDEO_CONTAINER_KEYBACK,
                    -1,
                    0,
                    booleanArrayOf(false)
                )
                // Any window already open is force-closed so only one relay window exists at a
                // time.
                if (relayWindow != null) {
                    relayWindow!!.forceClose()
                }
                relayWindow = RelayWindow(context, windowManager, data)
                relayWindow?.setWindowCallBacks(this)
                windowManager.pushWindow(relayWindow, data.fullWindow)
            }
        } else if (what == MessageDef.MSG_SHOW_RELAY_BANNER) {
            // A new banner replaces the old one at once, without its fade or onDismissed.
            // RelayTaskManager is not told of the replacement.
            if (relayBannerView != null) {
                windowManager.removeView(relayBannerView)
                relayBannerView = null
            }
            val obj = msg?.obj
            if (obj is RelayBannerData) {
                // Start time shared by every stat this banner's listener reports.
                val startTime = System.currentTimeMillis()
                relayBannerView = MultiPlatformRelayBannerView(context, obj)
                relayBannerView!!.setData(obj)
                windowManager.addView(relayBannerView)
                // The listener is set right after addView; the banner's binding and timers run
                // only from the posted task, after this call returns.
                relayBannerView!!.listener = object : RelayBannerListener {
                    override fun onDismissed(data: RelayBannerData?) {
                        dismissRelayBanner()
                    }

                    // Removes the banner at once; the later onDismissed from the banner's fade
                    // then finds nothing to remove.
                    override fun onClose(data: RelayBannerData?) {
                        dismissRelayBanner()
                        RelayStatReporter.reportReceiveClick("close", startTime, data)
                    }

                    // The banner has already started fading before this runs; taskType 1 copies
                    // the text, 2 opens the URL, 3 starts downloads, and any other type only
                    // reports nothing.
                    override fun onAction(data: RelayBannerData?) {
                        if (data != null && data.taskType == 1) {
                            ClipboardTextCleaner.getInstance().copyText(data.content)
                            ToastManager.getInstance().showToast(
                                com.alrivik.ui.resource.ResourceUtil.getString(
                                    R.string.share_copy_sucess
                                ), 1
                            )
                            RelayStatReporter.reportReceiveClick("copy_text", startTime, data)
                        } else if (data != null && data.taskType == 2) {
                            MessageCenter.getInstance().sendMessageWithResult(
                                MessageDef.MSG_ON_VIDEO_CONTAINER_KEYBACK,
                                -1,
                                0,
                                booleanArrayOf(false)
                            )
                            // Opens the content as a URL in a web window, flagged as coming from
                            // relay.
                            val webWindowParams = WebWindowParams()
                            webWindowParams.url = data.content
                            webWindowParams.fromRelay = true
                            MessageCenter.getInstance().sendMessageWithArgs(
                                MessageDef.LOAD_URL,
                                0,
                                0,
                                webWindowParams
                            )
                            RelayStatReporter.reportReceiveClick("open_url", startTime, data)
                        } else if (data != null && data.taskType == 3) {
                            val fileInfos = data.fileInfos
                            fileInfos?.let {
                                // Files missing a URL or name are skipped, yet the clickable toast
                                // still appears whenever the list is non-null, even if no download
                                // started.
                                for (fileInfo in it) {
                                    if (fileInfo.url != null && fileInfo.name != null) {
                                        downloadFile(fileInfo.name, fileInfo.url)
                                    }
                                }
                                ToastManager.getInstance().showClickableToast(
                                    "已添加至下载列表",
                                    "查看",
                                    3000,
                                    OpenDownloadsClickListener()
                                )
                            }
                            // The download stat is reported even when fileInfos is null.
                            RelayStatReporter.reportReceiveClick("download", startTime, data)
                        }
                    }
                }
                RelayStatReporter.reportReceiveShow(obj)
            }
        } else if (what == MessageDef.MSG_DISMISS_RELAY_BANNER) {
            dismissRelayBanner()
        } else if (what == MessageDef.MSG_CLOSE_RELAY_WINDOW_COMPLETE) {
            // Cleared here, after the window reports its close is complete, so a later open
            // message does not force-close a finished window.
            relayWindow = null
        }
    }

    /**
     * Idempotent. RelayTaskManager hears of a dismissal only when a banner was actually removed.
     */
    private fun dismissRelayBanner() {
        if (relayBannerView != null) {
            windowManager.removeView(relayBannerView)
            relayBannerView = null
            RelayTaskManager.reset()
        }
    }

    /**
     * Starts one download with relay extras, the URL reused as referer and an account-derived
     * "uus" header, then asks the download list to reload. An empty name or URL returns without
     * doing anything.
     */
    private fun downloadFile(
        name: String?,
        url: String?
    ) {
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(url)) return
        val extra = HashMap<String, String>()
        val headerFields = HashMap<String, String>()
        headerFields["uus"] =
            AccountManager.getInstance().createUcidWithTime(System.currentTimeMillis().toString())
        extra["biz_type"] = "relay"
        extra["entry"] = "quark_client_relay"
        val builder = DownloadRequest.DownloadRequestBuilder()
        builder.setUrl(url)
        builder.setDisplayName(name)
        builder.setReferer(url)
        builder.setExtras(extra)
        builder.setHeaders(headerFields)
        val request = builder.build()
        QuarkDownloader.getInstance().createTask(request).start()
        MessageCenter.getInstance().sendMessage(MessageDef.RELOAD_DOWNLOAD_TASK)
    }

    override fun onNotification(
        what: Int,
        msg: Message?
    ) {
        // Theme changes are passed to whichever of the window and banner currently exist.
        if (what == NotificationDef.N_THEME_CHANGE) {
            if (relayWindow != null) {
                relayWindow!!.onThemeChanged()
            }
            if (relayBannerView != null) {
                relayBannerView!!.onThemeChanged()
            }
        } else if (what == NotificationDef.ACCOUNT_LOGIN_SUCCESS) {
            RelayTaskManager.registerTaskRmbChannel()
        } else if (what == NotificationDef.ACCOUNT_LOGOUT_SUCCESS) {
            // On logout the channel is unregistered and any visible banner is removed, which also
            // resets RelayTaskManager.
            RelayTaskManager.unregisterTaskRmbChannel()
            dismissRelayBanner()
        }
    }
}

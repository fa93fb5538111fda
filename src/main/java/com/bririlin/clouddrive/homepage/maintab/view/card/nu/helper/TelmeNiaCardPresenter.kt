/*
 * Controls the NU guide card on the home tab: it decides when to close the card, records a
 * first-show time and handles taps on the card's items. dismissForTag checks a stored close flag,
 * then backup status, then the TelmeNiaUtils time gate and an async user-info lookup. Each of
 * these checks ends in applyCardState. Item taps open a page, post an upload message or start
 * album backup, and the backup result returns through onOpenBackupResult. The card view may be
 * null, and then every close is skipped.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.nu.helper

import android.widget.Toast
import app.clouddrive.backup.BackupUtils
import app.flutter.cover.QueryParamParser
import com.bririlin.clouddrive.homepage.maintab.view.card.backup.CDBackupTaskHelper
import com.bririlin.clouddrive.homepage.maintab.view.card.nu.MainHomeTelmeNiaShellCardView
import com.bririlin.clouddrive.homepage.maintab.view.card.nu.model.TelmeNiaCardItem
import com.bririlin.clouddrive.homepage.model.UserInfoProxy
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.webwindow.injection.jssdk.handler.JSApiBizHandler
import com.alrivik.ui.toast.ToastManager
import fv2.KeyValueStore
import message.MessageCenter
import messages.CardMessages
import logging.Logger2
import org.json.JSONObject

class TelmeNiaCardPresenter(private val cardView: MainHomeTelmeNiaShellCardView?) {

    fun hideCardIfBackupDone() {
        // Closes with -1 only when the backup task reports runnable. Otherwise the card is left as
        // it is.
        if (BackupUtils.isTaskRunnable()) {
            cardView?.closeCard(-1)
        }
    }

    fun dismissForTag(tag: String?) {
        // A null or empty tag returns without touching the card or the store.
        val t = tag ?: return
        if (t.isEmpty()) return

        // Path 1: previously dismissed
        if (KeyValueStore.getBoolean(MainHomeTelmeNiaShellCardView.KEY_CLOSE_TAG + t, false)) {
            applyCardState(false, null)
            return
        }

        // Path 2: backup already started
        if (BackupUtils.isTaskRunnable()) {
            applyCardState(false, null)
            return
        }

        // Path 3: time-based show/auto-close logic
        val cardType = TelmeNiaUtils.resolveCardType()
        // SHOW and DOWN both go on to the user-info lookup. Only DISMISS closes the card at once.
        if (cardType != TelmeNiaUtils.HomeNuCardType.DISMISS) {
            // The decision arrives in this callback, after dismissForTag has already returned.
            UserInfoProxy.getInstance().fetchUserInfo { userInfo ->
                val paidStatus = userInfo?.getMember()?.getNewUserFlag()
                // Only the exact string "1" keeps the card. A null user, member or flag closes it.
                if ("1" == paidStatus) {
                    applyCardState(true, System.currentTimeMillis())
                } else {
                    applyCardState(false, null)
                }
            }
            return
        }

        applyCardState(false, null)
    }

    /**
     * Applies the "should show / dismiss" state for the card.
     */
    private fun applyCardState(shouldShow: Boolean, timestampForSaving: Long?) {
        try {
            // Showing does not touch the view. It stores the timestamp under the same per-uid key
            // the gates read, and only if none is stored yet, so an existing first-show time is
            // kept.
            if (shouldShow) {
                val key = "nu_card_show_key${UserInfoProxy.getInstance().uid}"
                if (KeyValueStore.getLong(key, 0L) == 0L && timestampForSaving != null) {
                    KeyValueStore.putLong(key, timestampForSaving)
                }
            } else {
                cardView?.closeCard(1)
            }
        } catch (e: Exception) {
            // Store or view failures are logged and swallowed, so no exception reaches the caller.
            Logger2.e(e.toString())
        }
    }

    fun onCardItemClick(item: TelmeNiaCardItem, showBubbleDialog: Boolean) {
        // Any action other than default, upload or backup is ignored.
        when (item.action) {
            "default" -> {
                val urlString = item.url
                // A null, empty or whitespace-only url opens nothing.
                if (urlString != null && urlString.isNotEmpty() && urlString.isNotBlank()) {
                    val urlParams = QueryParamParser.parseQueryParams(urlString)
                    val login = urlParams["login"]
                    // Only a parsed Boolean true requires login. A missing value, false or a
                    // non-Boolean value opens the page directly.
                    if (login is Boolean && login && !UserInfoProxy.getInstance().isLogin) {
                        UserInfoProxy.getInstance().showLoginWindow()
                        return
                    }
                    try {
                        val jsObj = JSONObject().apply {
                            put("url", urlString)
                            put("window_type", "biz")
                        }
                        JSApiBizHandler.openPage(jsObj)
                    } catch (t: Throwable) {
                        ULog.e("CloudDriveRouter", "openPageUrl error: ${t.message}")
                    }
                }
            }
            "upload" -> {
                MessageCenter.getInstance().sendMessage(CardMessages.MSG_UPLOAD, 0, 0, "bottom_upload")
            }
            "backup" -> {
                if (UserInfoProxy.getInstance().isLogin) {
                    // An already-running backup counts as done: a toast shows and the card closes
                    // with -1.
                    if (BackupUtils.isTaskRunnable()) {
                        ToastManager.getInstance().showCommonToast("备份已开启", Toast.LENGTH_SHORT)
                        cardView?.closeCard(-1)
                    } else {
                        val onResult: (Boolean) -> Unit = { success -> onOpenBackupResult(success) }
                        try {
                            // The result arrives through the callback. A synchronous exception is
                            // reported as failure, so the failure toast still shows.
                            CDBackupTaskHelper.openAlbumBackup("home_device_card_nu") { success ->
                                onResult(success)
                            }
                        } catch (e: Exception) {
                            onResult(false)
                        }
                    }
                } else {
                    UserInfoProxy.getInstance().showLoginWindow()
                }
            }
        }
    }

    /**
     * Handles the result after opening album backup.
     */
    fun onOpenBackupResult(success: Boolean) {
        if (success) {
            cardView?.closeCard(-1)
        } else {
            ToastManager.getInstance().showCommonToast("开启备份失败", Toast.LENGTH_SHORT)
        }
    }
}

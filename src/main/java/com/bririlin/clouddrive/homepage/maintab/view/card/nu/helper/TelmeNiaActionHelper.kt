/*
 * Decides whether the home page new-user card stays visible and handles taps on its items.
 * closeCard runs a chain of checks: a stored close flag for the given type, auto backup already
 * on, or a DISMISS card type. Each of these closes the card with type 1 through applyMemberState.
 * Otherwise it fetches user info asynchronously, and onMemberInfoLoaded either records a
 * first-show time for new-user members or closes the card. onCardItemClick routes by the item's
 * action to the upload panel, album backup or a web page, prompting login where needed. Successful
 * or already-enabled backup closes the card with type -1.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.nu.helper

import com.bririlin.clouddrive.homepage.maintab.view.card.backup.CDBackupTaskHelper
import com.bririlin.clouddrive.homepage.maintab.view.card.nu.MainHomeTelmeNiaShellCardView
import com.bririlin.clouddrive.homepage.maintab.view.card.nu.model.TelmeNiaCardItem
import com.bririlin.clouddrive.homepage.model.UserInfo
import com.bririlin.clouddrive.homepage.model.UserInfoProxy
import com.alrivik.feature.webwindow.injection.jssdk.handler.JSApiBizHandler
import com.alrivik.ui.toast.ToastManager
import com.uc.sdk.ulog.ULog
import logging.Logger2
import messageids.CloudDriveMsgIds
import fv2.KeyValueStore
import org.json.JSONObject
import cloud.alvania.backup.BackupManager
import flutter.capture.QueryParamParser
import messaging.MessageBus

class TelmeNiaActionHelper(
    private val cardView: MainHomeTelmeNiaShellCardView?
) {
    /**
     * For members, writes under the same per-token key that TelmeNiaUtils reads as the first-show
     * time, and only when nothing is stored yet. Non-members close the card with type 1.
     * Exceptions are logged, not thrown.
     */
    private fun applyMemberState(isMember: Boolean, uid: Long?) {
        try {
            if (isMember) {
                val key = "nu_card_show_key" + UserInfoProxy.getInstance().token
                val tmp = KeyValueStore.getLong(key, 0L)
                if (tmp == 0L) {
                    // The stored value is whatever the caller passes; onMemberInfoLoaded passes
                    // the current time in milliseconds.
                    if (uid != null) {
                        KeyValueStore.putLong(key, uid)
                    }
                }
            } else {
                cardView?.closeCard(1)
            }
        } catch (e: Exception) {
            Logger2.e(e.toString())
        }
    }

    /**
     * Closes with type -1 only when auto backup is on; otherwise the card is left as is.
     */
    fun hideIfBackedUp() {
        if (BackupManager.isAutoBackupEnabled()) {
            cardView?.closeCard(-1)
        }
    }

    /**
     * A null or empty type returns without closing or fetching anything.
     */
    fun closeCard(type: String?) {
        val typeStr = type ?: ""
        if (typeStr.isEmpty()) return
        // The flag key is KEY_CLOSE_TAG followed by the type; for type "x" it is KEY_CLOSE_TAG +
        // "x". A stored true closes the card.
        if (KeyValueStore.getBoolean(MainHomeTelmeNiaShellCardView.KEY_CLOSE_TAG + typeStr, false)) {
            applyMemberState(false, null)
            return
        }
        if (BackupManager.isAutoBackupEnabled()) {
            applyMemberState(false, null)
            return
        }
        if (TelmeNiaUtils.resolveCardType() != TelmeNiaUtils.HomeNuCardType.DISMISS) {
            // The fetch is asynchronous, so the keep-or-close decision happens later in the
            // callback.
            UserInfoProxy.getInstance().fetchUserInfo { info ->
                onMemberInfoLoaded(info)
            }
        } else {
            applyMemberState(false, null)
        }
    }

    fun onCardItemClick(item: TelmeNiaCardItem, isPositive: Boolean) {
        // Any action other than these three does nothing.
        when (item.action) {
            "upload" -> {
                MessageBus.getInstance()
                    .sendMessage(CloudDriveMsgIds.MSG_OPEN_UPLOAD_PANEL, 0, 0, "bottom_upload")
            }
            "backup" -> {
                if (UserInfoProxy.getInstance().isLoggedIn()) {
                    if (!BackupManager.isAutoBackupEnabled()) {
                        // The same callback handles both the helper's result and a thrown
                        // exception, so a failure always leads to the failure toast.
                        val onCallback: (Boolean) -> Unit = { enabled -> onEnableBackupResult(enabled) }
                        try {
                            CDBackupTaskHelper.openAlbumBackup(
                                "home_device_card_nu",
                                onCallback
                            )
                        } catch (e: Exception) {
                            onCallback(false)
                        }
                    } else {
                        // The toast says backup is already enabled before the card closes with
                        // type -1.
                        ToastManager.getInstance().showCommonToast("备份已开启", 0)
                        cardView?.closeCard(-1)
                    }
                } else {
                    UserInfoProxy.getInstance().showLoginWindow()
                }
            }
            "default" -> {
                val actionUrl = item.url
                if (!actionUrl.isNullOrEmpty()) {
                    // isNullOrEmpty lets a whitespace-only URL through, so isBlank stops values
                    // like "  ".
                    if (actionUrl.isBlank()) return
                    // 链接要求登录且当前未登录时，先拉起登录
                    val params = QueryParamParser.parseQueryParams(item.url)
                    // Only a parsed value that is a Boolean true triggers the prompt; any other
                    // type, such as a String, skips it.
                    if (params["login"] is Boolean && params["login"] == true
                        && !UserInfoProxy.getInstance().isLoggedIn()
                    ) {
                        UserInfoProxy.getInstance().showLoginWindow()
                        return
                    }
                    // Errors while building the JSON or opening the page are logged and not
                    // rethrown.
                    try {
                        val json = JSONObject()
                        json.put("url", actionUrl)
                        json.put("window_type", "biz")
                        JSApiBizHandler.openPage(json)
                    } catch (e: Throwable) {
                        ULog.e("CloudDriveRouter", "openPageUrl error: " + e.message)
                    }
                }

            }
        }
    }

    private fun onEnableBackupResult(enabled: Boolean) {
        if (enabled) {
            cardView?.closeCard(-1)
        } else {
            ToastManager.getInstance().showCommonToast("开启备份失败", 0)
        }
    }

    //处理获取用户信息后的会员状态回调
    private fun onMemberInfoLoaded(info: UserInfo?) {
        // Only a new-user flag of exactly "1" counts. Null info, a null member or any other flag
        // closes the card.
        if (info?.getMember()?.getNewUserFlag() == "1") {
            applyMemberState(true, System.currentTimeMillis())
        } else {
            applyMemberState(false, null)
        }
    }
}

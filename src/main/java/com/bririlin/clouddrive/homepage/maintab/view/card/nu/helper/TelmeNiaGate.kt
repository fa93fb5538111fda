/*
 * Read-only gate for the NU card that maps the stored first-show time to SHOW, DOWN or DISMISS. It
 * also reports whether a per-uid close flag hides the card, and it builds log text for the CMS
 * state and pid-tagged gate messages.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.nu.helper

import fv2.KeyValueStore
import com.bririlin.clouddrive.homepage.maintab.view.card.icongrid.CDHomeGridIconCMSModel
import com.bririlin.clouddrive.homepage.maintab.view.card.nu.MainHomeTelmeNiaShellCardView
import com.bririlin.clouddrive.homepage.model.UserInfoProxy
import logging.LogLevel2
import logging.Logger2
import kotlin.jvm.JvmStatic

/**
 * NU 引导卡片的展示判定。
 */
object TelmeNiaGate {

    // 展示类型判断（72h 闸门）
    fun resolveCardType(now: Long = System.currentTimeMillis()): TelmeNiaUtils.HomeNuCardType {
        val info = UserInfoProxy.getInstance()
        // Logged-out users always get SHOW, while a logged-in user with an empty uid gets DISMISS.
        if (!info.isLogin) return TelmeNiaUtils.HomeNuCardType.SHOW

        val uid = info.uid.orEmpty()
        if (uid.isEmpty()) {
            return TelmeNiaUtils.HomeNuCardType.DISMISS
        }
        // This is read-only: unlike TelmeNiaUtils, it never records a first-show time.
        val cardAt = KeyValueStore.getLong("nu_card_show_key$uid", 0L)
        if (cardAt <= 0L) {
            return TelmeNiaUtils.HomeNuCardType.SHOW
        }
        // A stored time in the future clamps to zero and counts as SHOW. Example: a time stored 80
        // hours ago gives 288,000,000 ms. That is past 259,200,000 (72 h) but under 604,800,000
        // (168 h), so the result is DOWN.
        val delta = (now - cardAt).coerceAtLeast(0L)
        return if (delta < 72 * 60 * 60 * 1000L) {
            TelmeNiaUtils.HomeNuCardType.SHOW
        } else if (delta < 168 * 60 * 60 * 1000L) {
            TelmeNiaUtils.HomeNuCardType.DOWN
        } else {
            TelmeNiaUtils.HomeNuCardType.DISMISS
        }
    }

    /**
     * 是否应隐藏卡片：已登录时，uid 为空或已记录关闭标记即隐藏。
     */
    fun shouldHideCard(): Boolean {
        val info = UserInfoProxy.getInstance()
        // A logged-out user never hides the card. A logged-in user with an empty uid always hides
        // it.
        if (!info.isLogin) return false
        val uid = info.uid.orEmpty()
        if (uid.isEmpty()) return true
        return KeyValueStore.getBoolean(
            MainHomeTelmeNiaShellCardView.KEY_CLOSE_TAG + uid, false
        )
    }

    /**
     * CMS 三态的描述文本。
     */
    @JvmStatic
    fun getCmsStatusLabel(): String {
        val s = CDHomeGridIconCMSModel.getJgState()
        // The result is the raw state, an equals sign and a label, such as 2=READY(...). Unlisted
        // values get the unknown label.
        return "$s=" + when (s) {
            0 -> "LOCAL(金刚位CMS回调还没到/未下发，此时走V1)"
            1 -> "PREPARING(CMS已下发，新icon还没生效，样式已V2但不展示)"
            2 -> "READY(金刚位已消费成功，允许展示V2)"
            else -> "未知"
        }
    }

    /**
     * 打印带进程 pid 的 TelmeNiaGate 日志。
     */
    @JvmStatic
    fun logGate(message: String) {
        Logger2.log(
            LogLevel2.INFO, "TelmeNiaGate",
            "[pid=${android.os.Process.myPid()}] $message", null
        )
    }
}

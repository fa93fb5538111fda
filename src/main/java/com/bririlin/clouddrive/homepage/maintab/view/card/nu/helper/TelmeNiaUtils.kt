/*
 * Time gate for the NU card that, unlike TelmeNiaGate, records the first-show time on the first
 * check by a logged-in user. It judges the time passed in whole hours.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.nu.helper

import fv2.KeyValueStore
import com.bririlin.clouddrive.homepage.model.UserInfoProxy
import java.util.Date

object TelmeNiaUtils {

    enum class HomeNuCardType {
        SHOW, DOWN, DISMISS
    }

    /** 判断卡片展示类型 */
    fun resolveCardType(): HomeNuCardType {
        if (!UserInfoProxy.getInstance().isLogin) return HomeNuCardType.SHOW

        val showCardTimestamp = KeyValueStore.getLong(
            "nu_card_show_key${UserInfoProxy.getInstance().uid}", 0L
        )

        if (showCardTimestamp <= 0) {
            KeyValueStore.putLong(
                "nu_card_show_key${UserInfoProxy.getInstance().uid}",
                System.currentTimeMillis()
            )
            return HomeNuCardType.SHOW
        }

        val deltaTime = Date().time - Date(showCardTimestamp).time
        // Integer division truncates, so 71.9 hours gives 71 and still SHOW. A future timestamp
        // gives a negative count, which is also SHOW.
        val deltaT = deltaTime / (60 * 60 * 1000L)
        return when {
            deltaT < 72 -> HomeNuCardType.SHOW
            deltaT < 7 * 24 -> HomeNuCardType.DOWN
            else -> HomeNuCardType.DISMISS
        }
    }
}

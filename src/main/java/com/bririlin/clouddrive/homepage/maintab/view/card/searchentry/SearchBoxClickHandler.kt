/*
 * Handles a tap on the home search box: a logged-out user only gets the login window, while a
 * logged-in user triggers a click stat with base and account params and then the search page opens
 * with source home.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.searchentry

import android.util.Log
import android.view.View
import com.bririlin.clouddrive.flutter.CloudAppPlugin
import com.bririlin.clouddrive.homepage.model.UserInfoProxy
import com.alrivik.feature.clouddrive.CloudDriveStats
import functional.Callback2

/**
 * 首页搜索框点击：未登录时拉起登录，已登录时上报点击并打开搜索页
 */
class SearchBoxClickHandler: Callback2<View, Unit> {
    override fun invoke(v: View) {
        // Returning right after the login window means no stat is reported and the search page is
        // not opened for logged-out users.
        if (!UserInfoProxy.getInstance().isLogin()) {
            UserInfoProxy.getInstance().showLoginWindow()
            return
        }
        Log.e("initAlbumCard", "initAlbumCard: interrupt")

        val a2s0k = "a2s0k.homepage.search_box.click"

        // Splitting on dots gives [a2s0k, homepage, search_box, click], so indexes 1 to 3 pass
        // homepage, search_box and click to the stat call.
        val resultArr = a2s0k.split("[.]".toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray()
        val param = CloudDriveStats.createBaseParams().apply {
            this.putAll(CloudDriveStats.createAccountParams())
            this.put("preword", "")
        }

        CloudDriveStats.reportPageStat(
            "page_clouddrive_home",
            resultArr[1],
            resultArr[2],
            resultArr[3],
            "search_box_click",
            null,
            param
        )

        CloudAppPlugin.openSearchPage(routeParams = mapOf(
            "source" to "home"))
    }
}

/*
 * Reads the player cloud clock-in toast configuration from the CMS service and builds two
 * immutable configs from it: an end toast with a banner, and a re-sign-in prompt. Each public
 * getter calls fetchToastConfig again, so nothing is cached between calls. A getter returns null
 * when the fetch fails, its section is absent or a required text is empty. Numeric strings go
 * through the parse helpers, which fall back to a default outside the allowed range.
 */
package com.alrivik.feature.clouddrive.signin.videosignin

import android.util.Log
import androidx.annotation.Keep
import com.uc.sdk.cms.CMSService

object CloudVideoSignInCms {

    /**
     * 拉取 CMS 配置 `bizDataList` 的首项（业务配置对象）；出错时返回 null。
     */
    private fun fetchToastConfig(): CloudClockinToastConfigData? {
        // A first list item of another type makes the cast throw, and that exception is caught
        // here and becomes null.
        try {
            val cmsData = CMSService.getInstance()
                .getDataConfig("cms_player_cloud_clockin_toast", CloudClockinToastConfigData::class.java)
                ?: return null
            return cmsData.bizDataList?.firstOrNull() as CloudClockinToastConfigData?
        } catch (e: Exception) {
            Log.e("CloudVideoSignInCms", "getConfig error", e)
            return null
        }
    }

    /**
     * CMS `toast_info` 的解析结果。
     * [toastShowSecond]：Toast 展示秒数，1～60，缺省/非法为 5。
     * [bannerShowDay]：banner 展示天数，1～90，缺省/非法为 1。
     */
    @Keep
    data class EndToastConfig(
        val toastTitle: String,
        val toastBtn: String,
        val toastShowSecond: Int,
        val bannerTitle: String,
        val bannerBtn: String,
        val bannerShowDay: Int
    )

    fun getEndToastConfig(): EndToastConfig? {
        val root = fetchToastConfig() ?: return null
        val info = root.toastInfo ?: return null
        val title = info.toastTitle.orEmpty()
        /**
         * An empty title drops the whole config, banner fields included.
         */
        if (title.isEmpty()) return null
        return EndToastConfig(
            toastTitle = title,
            toastBtn = info.toastBtn.orEmpty(),
            toastShowSecond = parseToastShowSec(info.toastShowSec),
            bannerTitle = info.bannerTitle.orEmpty(),
            bannerBtn = info.bannerBtn.orEmpty(),
            bannerShowDay = parseBannerShowDay(info.bannerShowDay)
        )
    }

    fun parseBannerShowDay(raw: String?): Int {
        // " 7 " gives 7, while "0", "91", "abc" or null all give 1.
        val t = raw?.trim()?.toIntOrNull() ?: return 1
        return if (t in 1..90) t else 1
    }

    private fun parseToastShowSec(raw: String?): Int {
        // "120" is out of range and gives 5, and "30" gives 30.
        val t = raw?.trim()?.toIntOrNull() ?: return 5
        return if (t in 1..60) t else 5
    }

    /**
     * CMS `re_signin` 的解析结果；标题或跳转链接为空时不生成。
     * [showSecond]：1～60 秒，缺省/非法为 5。
     */
    @Keep
    data class ReSigninConfig(
        val title: String,
        val btn: String,
        val showSecond: Int,
        val link: String
    )

    fun getReSigninConfig(): ReSigninConfig? {
        val root = fetchToastConfig() ?: return null
        val r = root.reSignin ?: return null
        val title = r.reSigninTitle.orEmpty()
        val link = r.reSigninLink.orEmpty()
        /**
         * Both title and link are required, but the button text may be empty.
         */
        if (title.isEmpty() || link.isEmpty()) return null
        return ReSigninConfig(
            title = title,
            btn = r.reSigninBtn.orEmpty(),
            showSecond = parseToastShowSec(r.reSigninShowSec),
            link = link
        )
    }
}

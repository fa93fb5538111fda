/*
 * Opens an app's store detail page, picking the store from Build.MANUFACTURER. detectManufacturer
 * maps the device brand to a Manufacturer. jumpToAppMarket then tries that brand's store packages
 * in order, each with an explicit setPackage, and falls back to an intent with no package. Xiaomi
 * devices go through XiaomiCommentHelper first and use the plain intent only when its callback
 * reports failure.
 */
package com.alrivik.feature.appmarket

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import com.alrivik.feature.appcomment.helper.XiaomiCommentHelper
import java.util.Locale

/**
 * 应用市场工具类
 * 支持国内主流安卓厂商市场，优先跳转到厂商市场，失败则不指定市场包名再跳转
 */
object AppMarketUtils {
    private fun buildMarketUri(appPackageName: String) = when (detectManufacturer()) {
        Manufacturer.HUAWEI -> "appmarket://details?id=$appPackageName"
        Manufacturer.XIAOMI -> "mimarket://details?id=$appPackageName"
        else -> "market://details?id=$appPackageName"
    }

    /**
     * Any exception, such as ActivityNotFoundException when the named store is not installed,
     * gives false so the caller can try the next candidate.
     */
    private fun startMarketIntent(context: Activity, uriStr: String, marketPackage: String?): Boolean {
        return try {
            val uri = Uri.parse(uriStr)
            val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                marketPackage?.let { setPackage(it) }
            }
            context.startActivity(intent)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * 枚举厂商类型。
     */
    enum class Manufacturer {
        HUAWEI,
        HONOR,
        XIAOMI,
        OPPO,
        VIVO,
        SAMSUNG,
        GOOGLE,
        OTHER
    }

    /**
     * 识别当前设备厂商类型。
     */
    fun detectManufacturer(): Manufacturer {
        // Matching is exact on the lowercased value: "Redmi" becomes XIAOMI, "OnePlus" becomes
        // OPPO, and an unlisted name gives OTHER.
        val manufacturer = Build.MANUFACTURER.lowercase(Locale.ROOT)
        return when (manufacturer) {
            "huawei" -> Manufacturer.HUAWEI
            "honor" -> Manufacturer.HONOR
            "xiaomi", "redmi" -> Manufacturer.XIAOMI
            "oppo", "realme", "oneplus" -> Manufacturer.OPPO
            "vivo" -> Manufacturer.VIVO
            "samsung" -> Manufacturer.SAMSUNG
            "google" -> Manufacturer.GOOGLE
            else -> Manufacturer.OTHER
        }
    }

    /**
     * 跳转到对应厂商的系统市场页面，未知品牌不指定市场包名跳转。
     */
    fun jumpToAppMarket(activity: Activity, appPackageName: String, useAppInstalled: Boolean): Boolean {
        val type = detectManufacturer()
        // List order sets the order of attempts; the first store that starts wins, and OTHER's
        // empty list goes straight to the plain intent.
        val marketPackages = when (type) {
            Manufacturer.HUAWEI -> listOf("com.huawei.appmarket")
            Manufacturer.HONOR -> listOf("com.hihonor.appmarket")
            Manufacturer.XIAOMI -> listOf("com.xiaomi.market")
            Manufacturer.OPPO -> listOf("com.oppo.market", "com.heytap.market")
            Manufacturer.VIVO -> listOf("com.bbk.appstore")
            Manufacturer.SAMSUNG -> listOf("com.samsung.galaxyappstore", "com.sec.android.app.samsungapps")
            Manufacturer.GOOGLE -> listOf("com.android.vending")
            Manufacturer.OTHER -> emptyList()
        }
        // 小米评分
        if (type == Manufacturer.XIAOMI) {
            // This branch returns true right after calling the helper, whatever the outcome; the
            // fallback intent runs only if the callback reports false, and its own result is not
            // used.
            XiaomiCommentHelper.gotoMarketComment(
                { result ->
                    if (!result) {
                        startMarketIntent(activity, buildMarketUri(appPackageName), null)
                    }
                },
                if (appPackageName.contains("tongyi")) XiaomiCommentHelper.TargetApp.QWEN else XiaomiCommentHelper.TargetApp.QUARK
            )
            return true
        }
        if (marketPackages.isNotEmpty()) {
            for (pkg in marketPackages) {
                if (startMarketIntent(activity, buildMarketUri(appPackageName), pkg)) {
                    return true
                }
            }
        }
        // With no package set, any installed app that handles the URI can open it.
        return startMarketIntent(activity, buildMarketUri(appPackageName), null)
    }
}

/*
 * Opens the Amap app or Amap web pages from map cards. openPoiDetail and openAmapUri first call
 * ensureAmapInstalled, which asks the package manager whether Amap is present; if it is not, it
 * shows a two-button dialog whose clicks go to onAmapDialogAction, where the confirm button opens
 * the market page. openRoutePlan builds an amapuri route link and starts it directly. The web
 * variants start from a CMS-configured base URL with a built-in default, append query parameters
 * and pass the result to the office manager's web page opener. updateAmapEntry asks the
 * MapCardService, when one is registered, to reload the map card.
 */
package com.alrivik.chat_native.contentview.markdown.card.map

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import app.bridge2.AiOfficeManagerProvider
import app.util.AppContext
import com.amap.api.maps.model.PoiPara
import com.amap.api.maps.model.RoutePara
import com.bririlin.browser.R
import com.bririlin.kmp.base.cms.CMSServiceUtil
import com.alrivik.ui.prodialog.ProDialog2
import com.alrivik.ui.prodialog.DialogCommandTarget
import com.alrivik.ui.prodialog.ProDialog3
import locator.ServiceLocator
import mapcard.MapCardService

object AmapNavLauncher {
    /**
     * One package name serves the install check, the setPackage target of every native intent and
     * the market link.
     */
    const val AMAP_PKG = "com.autonavi.minimap"

    /**
     * Click handler for the not-installed dialog. Only ID_BUTTON_YES does anything; it opens the
     * market details page for AMAP_PKG. The result is false for every button type, including yes.
     */
    fun onAmapDialogAction(
        context: Context,
        dialog: DialogCommandTarget,
        dialogType: Int,
        data: Any?
    ): Boolean {
        when (dialogType) {
            ProDialog3.ID_BUTTON_YES -> {
                // Send the user to the app market page of Amap
                try {
                    val intent = Intent().apply {
                        action = Intent.ACTION_VIEW
                        addCategory(Intent.CATEGORY_DEFAULT)
                        setData(
                            Uri.parse("market://details?id=$AMAP_PKG")
                        )
                    }
                    context.startActivity(intent)
                } catch (ignore: Throwable) {
                }
            }
        }
        return false
    }

    /**
     * The dialog is shown only as a side effect of a false result, so callers return early on
     * false and must pass a context that can host a dialog.
     */
    fun ensureAmapInstalled(
        context: Context,
    ): Boolean {
        return isAmapInstalled().also {
            if (!it) {
                val dialog = ProDialog2(context, false, false).apply {
                    setMessage(context.getString(R.string.ai_chat_amap_not_installed))
                    setButtonTexts(
                        context.getString(R.string.ai_chat_amap_download),
                        context.getString(R.string.ai_chat_amap_cancel)
                    )
                    setOnClickListener { dialog, dialogType, data ->
                        onAmapDialogAction(context, dialog, dialogType, data)
                    }
                }
                dialog.show()
            }
        }
    }

    fun isAmapInstalled() = isPackageInstalled(AMAP_PKG)

    /**
     * Any package name works here; NameNotFoundException becomes false, while other exceptions
     * reach the caller.
     */
    fun isPackageInstalled(packageName: String): Boolean {
        val packageManager = AppContext.getPackageManager()
        return try {
            packageManager.getPackageInfo(packageName, 1) != null
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Only the keyword is URI-encoded, so "West Lake" becomes poiname=West%20Lake; latitude,
     * longitude and id are inserted as they are, and an id containing & or = would change the
     * query.
     */
    fun openPoiDetail(para: PoiPara, id: String, context: Context) {
        if (!ensureAmapInstalled(context)) return
        val pakName = AMAP_PKG

        val data = Uri.parse(
            "amapuri://poi/detail?poiname=${Uri.encode(para.getKeywords())}&lat=${para.getCenter().latitude}" +
                "&lon=${para.getCenter().longitude}&poiid=$id"
        )

        val intent = Intent().apply {
            action = Intent.ACTION_VIEW
            addCategory(Intent.CATEGORY_DEFAULT)
            setPackage(pakName)
            setData(data)
        }
        // This start is not wrapped in a try, so a failure reaches the caller.
        context.startActivity(intent)
    }

    /**
     * Unlike openPoiDetail and openAmapUri, this does not call ensureAmapInstalled; if the start
     * fails, the exception is caught and nothing visible happens.
     */
    fun openRoutePlan(type: TrafficType, para: RoutePara, context: Context) {
        val intent = Intent().apply {
            action = Intent.ACTION_VIEW
            addCategory(Intent.CATEGORY_DEFAULT)
            setPackage(AMAP_PKG)

            // appendQueryParameter encodes each value, so station or place names with spaces or &
            // reach Amap intact.
            val uriBuilder = Uri.parse("amapuri://route/plan/").buildUpon()
            uriBuilder.appendQueryParameter("slat", para.startPoint.latitude.toString())
                .appendQueryParameter("slon", para.startPoint.longitude.toString())
                .appendQueryParameter("sname", para.startName)
                .appendQueryParameter("dlat", para.endPoint.latitude.toString())
                .appendQueryParameter("dlon", para.endPoint.longitude.toString())
                .appendQueryParameter("dname", para.endName)
                .appendQueryParameter("dev", "0")

            // This when has no else branch, so a new TrafficType constant needs a mapping here
            // before the code compiles.
            val querValue = when (type) {
                TrafficType.DRIVER -> "0"
                TrafficType.BUS -> "1"
                TrafficType.WALKING -> "2"
                TrafficType.CYCLING -> "3"
            }

            uriBuilder.appendQueryParameter("t", querValue)

            setData(uriBuilder.build())
        }

        try {
            context.startActivity(intent)
        } catch (ignore: Exception) {
        }
    }

    /**
     * The caller supplies the whole link; Uri.parse does not validate it, and a link Amap cannot
     * handle fails at startActivity.
     */
    fun openAmapUri(context: Context, uriString: String) {
        if (!ensureAmapInstalled(context)) return
        val pakName = AMAP_PKG
        val intent = Intent().apply {
            action = Intent.ACTION_VIEW
            addCategory(Intent.CATEGORY_DEFAULT)
            setPackage(pakName)
            setData(Uri.parse(uriString))
        }
        context.startActivity(intent)
    }

    /**
     * The CMS value "amap_poi_web_url" replaces the default base, and poiid, src and callnative
     * are added after the query the base already carries.
     */
    fun openPoiWeb(poiid: String) {
        val uri = Uri.parse(
            CMSServiceUtil.getParam(
                "amap_poi_web_url",
                "https://uri.amap.com/poidetail?uc_biz_str=OPT%3ATITLE_BAR_ENABLE%401%7COPT%3ABACK_BTN_STYLE%403"
            )
        ).buildUpon()
            .appendQueryParameter("poiid", poiid)
            .appendQueryParameter("src", "mypage")
            .appendQueryParameter("callnative", "0")
            .build()
        AiOfficeManagerProvider.instance.getManager().openWebPageUrl(uri.toString(), extras = null)
    }

    /**
     * When isAutoPlan is true, no from parameter is sent and only the destination is given. Points
     * are written longitude first: a start at latitude 30.25, longitude 120.16 named Home gives
     * from=120.16,30.25,Home before encoding.
     */
    fun openNavigationWeb(trafficType: TrafficType, para: RoutePara, isAutoPlan: Boolean) {
        var uri = Uri.parse(
            CMSServiceUtil.getParam(
                "amap_navigation_web_url",
                "https://uri.amap.com/navigation?uc_biz_str=OPT%3ATITLE_BAR_ENABLE%401%7COPT%3ABACK_BTN_STYLE%403"
            )
        ).buildUpon()
        if (!isAutoPlan) {
            uri.appendQueryParameter(
                "from",
                "${para.startPoint.longitude},${para.startPoint.latitude},${para.startName}"
            )
        }
        uri.appendQueryParameter(
            "to",
            "${para.endPoint.longitude},${para.endPoint.latitude},${para.endName}"
        )

        // Unlike openRoutePlan, this when has an else branch, so CYCLING and any other value map
        // to "ride".
        val querValue = when (trafficType) {
            TrafficType.DRIVER -> "car"
            TrafficType.BUS -> "bus"
            TrafficType.WALKING -> "walk"
            else -> "ride"
        }

        uri.appendQueryParameter("mode", querValue)
        val target = uri.build()
        AiOfficeManagerProvider.instance.getManager().openWebPageUrl(target.toString(), extras = null)
    }

    /**
     * Does nothing when no MapCardService is registered; otherwise it reloads with a null
     * argument.
     */
    fun updateAmapEntry() {
        ServiceLocator.get(MapCardService::class.java)?.let {
            it.loadMapCard(null)
        }
    }
}

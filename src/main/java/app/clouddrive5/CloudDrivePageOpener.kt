/*
 * Opens the page for one homepage route by exact string comparison of its routePath, tried in a
 * fixed order. The album path and the bookshelf selector path each have their own opener. Three
 * listed URLs open as web pages, the secret-files path has its own call, and any other path opens
 * as a Flutter page. Each branch returns right after starting its page, so at most one opener runs
 * for each call.
 */
package app.clouddrive5

import android.text.TextUtils
import com.bririlin.clouddrive.flutter.CloudAppPlugin
import app.clouddrive3.CloudDriveNavigator
import com.alibaba.fastjson.JSON
import com.bririlin.clouddrive.homepage.model.UserInfoProxy
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.clouddrive.member.MemberIdentityModel
import com.alrivik.feature.clouddrive.member.MemberModel
import com.alrivik.feature.webwindow.injection.jssdk.handler.JSApiBizHandler
import app.request.DeeplinkRouter
import org.json.JSONObject

/**
 * Opens the page behind a cloud drive homepage route.
 */
class CloudDrivePageOpener(@JvmField val route: MainPageAdapter.RouteConfig) : () -> Unit {

    /**
     * Reads routePath once. Adding a case with its own return before the final web-page block
     * keeps that path out of the generic handling.
     */
    override fun invoke() {
        val routePath = this.route.routePath
        val isAlbum = routePath == "/clouddrive/image_album_path"
        if (isAlbum) {
            // The album opens as a Flutter page with fixed parameters that select the image file
            // type and mark the entry point as the cloud drive icon.
            CloudDriveNavigator.openFlutterPage(routePath, mapOf(
                "title" to "相册",
                "filePageType" to "image",
                "from" to "clouddrive_icon",
                "newVersion" to "1"
            ))
            return
        }
        if (routePath == "/clouddrive/export_bookshelf_selector_page") {
            val proxy = UserInfoProxy.getInstance()
            // Stays 0 unless a positive identity type is read; at 0, skin_type is left out of the
            // deeplink.
            var i = 0
            try {
                val memberModel: MemberModel? = proxy.getLoggedInUserInfo()
                if (memberModel != null) {
                    val memberJson = memberModel.getIdentityListJson()
                    if (!TextUtils.isEmpty(memberJson)) {
                        val list = JSON.parseArray(memberJson, MemberIdentityModel::class.java)
                        // Only the first identity in the list is used; an empty list or a null
                        // first entry leaves the type at 0.
                        if (list != null && !list.isEmpty() && list[0] != null) {
                            i = list[0].getUserIdentityType()
                        }
                    }
                }
            } catch (e: Throwable) {
                // Any failure while reading or parsing the identity JSON falls back to 0, so the
                // bookshelf still opens, just without skin_type.
                i = 0
            }
            val paramsMap = mutableMapOf("type" to "cloud_alvania_shelf")
            if (i > 0) {
                paramsMap["skin_type"] = i.toString()
            }
            // The login check comes after the identity lookup. A logged-out user gets the login
            // window instead of the bookshelf, and the built params are dropped.
            if (!UserInfoProxy.getInstance().isLoggedIn()) {
                UserInfoProxy.getInstance().showLoginWindow()
                return
            }
            (DeeplinkRouter.getInstance() as DeeplinkRouter).handle((DeeplinkRouter.getInstance() as DeeplinkRouter).buildUrl("native", "novel", "bookshelf", paramsMap, false, null))
            return
        }
        // These routes are web pages and open in a biz window; the rest are native pages
        if (routePath != "https://www.cloudapp.example?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/tools&qk_params=%7B%22index%22%3A%20%221%22%2C%20%22flutter_view_mode%22%3A%7B%22immerse%22%3A%20true%7D%7D"
            && routePath != "http://www.cloudapp.example?qk_tech=flutter&qk_biz=cloud_disk&qk_module=%2Fclouddrive%2Faudio_files&qk_params=%7B%22params%22%3A%7B%22title%22%3A%22%E9%9F%B3%E9%A2%91%22%2C%22filePageType%22%3A%22audio%22%2C%22isNewVersion%22%3Atrue%2C%22source%22%3A%22home%22%7D%2C%22flutter_view_mode%22%3A%7B%22immerse%22%3Atrue%7D%7D"
            && routePath != "https://www.cloudapp.example/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/group/main&qk_params=%7B%22statParams%22%3A%7B%22pageentry%22%3A%22home_tool%22%7D%2C%22flutter_view_mode%22%3A%7B%22immerse%22%3Atrue%7D%7D") {
            if (routePath == "/clouddrive/secret_files") {
                CloudAppPlugin.openSecretPage()
                return
            } else {
                // The route's own isNeedLogin flag is passed through to the opener, and no page
                // parameters are sent.
                CloudDriveNavigator.openFlutterPage(routePath, emptyMap(), needLogin = this.route.isNeedLogin)
                return
            }
        }
        val routePathUrl = this.route.routePath
        try {
            val pageJson = JSONObject()
            // The JS API handler gets a JSON object holding the URL and a "biz" window type.
            pageJson.put("url", routePathUrl)
            pageJson.put("window_type", "biz")
            JSApiBizHandler.openPage(pageJson)
        } catch (error: Throwable) {
            // A failure to open is only logged, never rethrown, so the tap does nothing visible.
            ULog.e("CloudDriveRouter", "openPageUrl error: " + error.message)
        }
    }
}

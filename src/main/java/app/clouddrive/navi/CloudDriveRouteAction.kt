/*
 * Turns a tapped grid item's route config into navigation, choosing a branch by exact string match
 * on routePath. The album path opens a Flutter page with fixed image parameters. The bookshelf
 * export path reads the member's first identity type as a skin type, then either asks for login or
 * builds a native deep link. Three fixed web URLs open in a biz web window through the JS API
 * handler. The secret files and "/meltabex/home" paths call their own entry points, and every
 * other path opens as a parameterless Flutter page. A path differing by a slash or by encoding
 * falls to that last branch.
 */
package app.clouddrive.navi

import android.text.TextUtils
import app.clouddrive2.CloudDriveRouter
import app.clouddrive2.StudyCallback
import app.deeplink.DeeplinkRouter
import com.alibaba.fastjson.JSON
import com.bririlin.clouddrive.flutter.CloudAppPlugin
import com.bririlin.clouddrive.homepage.model.UserInfoProxy
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.clouddrive.member.MemberIdentityModel
import com.alrivik.feature.webwindow.injection.jssdk.handler.JSApiBizHandler
import org.json.JSONObject
import skimpl.StartupBridge
import startup.StartupManager

class CloudDriveRouteAction(val item: IconGridAdapter.RouteConfig) : () -> Unit {
    override fun invoke() {
        if (item.routePath == "/clouddrive/image_album_path") {
            CloudDriveRouter.openFlutterPage(
                item.routePath,
                mapOf(
                    "title" to "相册",
                    "filePageType" to "image",
                    "from" to "clouddrive_icon",
                    "newVersion" to "1"
                )
            )
        } else if (item.routePath == "/clouddrive/export_bookshelf_selector_page") {
            // Stays 0 when there is no member, no identity JSON, an empty or null list, a null
            // first element or any failure while parsing.
            var skinType = 0
            // Any Throwable from reading the member or parsing the JSON is swallowed, so the route
            // still goes ahead with the default skin type.
            try {
                val member = UserInfoProxy.getInstance().loggedInMember
                if (member != null) {
                    val identityJson = member.identityJson
                    if (!TextUtils.isEmpty(identityJson)) {
                        val identities = JSON.parseArray(
                            identityJson,
                            MemberIdentityModel::class.java
                        )
                        // Only the first identity is used; for example, a first element with
                        // userIdentityType 3 later yields skin_type "3".
                        if (identities != null && !identities.isEmpty() && identities[0] != null) {
                            skinType = identities[0].userIdentityType
                        }
                    }
                }
            } catch (e: Throwable) {
            }
            // type is always sent; skin_type is added only when a positive identity type was
            // found.
            val extParams = mutableMapOf<String, String>()
            extParams["type"] = "cloud_alvania_shelf"
            if (skinType > 0) {
                extParams["skin_type"] = skinType.toString()
            }
            // This branch needs login whatever the item's isNeedLogin flag says; when logged out
            // it only shows the login window and does not navigate.
            if (!UserInfoProxy.getInstance().isLogin) {
                UserInfoProxy.getInstance().showLoginWindow()
            } else {
                // Builds a native novel bookshelf deep link carrying type and the optional
                // skin_type, then passes it to canHandle on the same router instance.
                val uri = (DeeplinkRouter.instance as DeeplinkRouter).buildUri("native", "novel", "bookshelf", extParams, false, null)
                (DeeplinkRouter.instance as DeeplinkRouter).canHandle(uri)
            }
        } else if (item.routePath == "https://www.portal.example?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/tools&qk_params=%7B%22index%22%3A%20%221%22%2C%20%22flutter_view_mode%22%3A%7B%22immerse%22%3A%20true%7D%7D" ||
            item.routePath == "http://www.portal.example?qk_tech=flutter&qk_biz=cloud_disk&qk_module=%2Fclouddrive%2Faudio_files&qk_params=%7B%22params%22%3A%7B%22title%22%3A%22%E9%9F%B3%E9%A2%91%22%2C%22filePageType%22%3A%22audio%22%2C%22isNewVersion%22%3Atrue%2C%22source%22%3A%22home%22%7D%2C%22flutter_view_mode%22%3A%7B%22immerse%22%3Atrue%7D%7D" ||
            item.routePath == "https://www.portal.example/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/group/main&qk_params=%7B%22statParams%22%3A%7B%22pageentry%22%3A%22home_tool%22%7D%2C%22flutter_view_mode%22%3A%7B%22immerse%22%3Atrue%7D%7D") {
            val url = item.routePath
            // The URL goes through unchanged with window_type "biz"; any failure is logged under
            // the CloudDriveRouter tag instead of being thrown.
            try {
                val jsonObject = JSONObject()
                jsonObject.put("url", url)
                jsonObject.put("window_type", "biz")
                JSApiBizHandler.openPage(jsonObject)
            } catch (e: Throwable) {
                ULog.e("CloudDriveRouter", "openPageUrl error: " + e.message)
            }
        } else {
            // Default route action
            if (item.routePath == "/clouddrive/secret_files") {
                CloudAppPlugin.openSecretPage()
            } else if (item.routePath == "/meltabex/home") {
                // Skipped when getConfig() or its startup is null; otherwise startup is cast to
                // StartupBridge and called with a new StudyCallback.
                StartupManager.getConfig()?.startup?.let { (it as StartupBridge).mediaImageVideoAudio(null, null, StudyCallback()) }
            } else {
                // Fallback for every other path: opens it as a Flutter page with no parameters and
                // forwards the item's isNeedLogin flag as needLogin.
                CloudDriveRouter.openFlutterPage(item.routePath, emptyMap(), needLogin = item.isNeedLogin)
            }
        }
    }
}

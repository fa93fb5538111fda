/*
 * Turns cloud-drive deep links into Flutter page URLs or into login, account-check and permission
 * side effects. interceptDeepLink parses the link into JSON and reads the action from its nested
 * params object, or from the root when there is none. Share actions go to interceptShareAction and
 * widget actions go to interceptWidgetAction; other links get a module path from pageType, tab or
 * module. Most URLs come from buildH5Url, which puts the module path and the URL-encoded JSON into
 * a fixed query string, while some share actions add qk_params to the cloud drive home URL.
 * Account checks on a background thread and permission requests return null and hand the JSON to a
 * callback object instead.
 */
package com.alrivik.feature.flutter

import android.net.Uri
import android.text.TextUtils
import com.uc.sdk.ulog.ULog
import com.alrivik.business.stat.ut.AccountDefine
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.account.CheckSameAccountTask
import com.alrivik.feature.clouddrive.CloudDriveConfig
import com.alrivik.feature.personal.mianpage.AccountPageConfig
import com.alrivik.services.permission.PermissionRequest2
import com.alrivik.services.permission.PermissionsUtil
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.network.URLUtil
import com.ucweb.common.util.permission.scene.StorageScene
import com.ucweb.common.util.thread.ThreadManager
import messagehub.MessageCenter
import org.json.JSONObject
import kotlin.jvm.internal.Ref
import java.net.URLEncoder

class CloudAppInterceptors {

    companion object CloudAppInterceptor {
        /**
         * Puts url unencoded into qk_module and data, URL-encoded as UTF-8, into qk_params; for
         * example module /clouddrive/files with data {} yields
         * ...qk_module=/clouddrive/files&qk_params=%7B%7D.
         */
        private fun buildH5Url(url: String, data: String): String {
            val url = String.format(
                "https://www.cloud-app.example/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=%s&qk_params=%s",
                url, URLEncoder.encode(data, "UTF-8")
            )
            return url
        }


        /**
         * 登录拦截
         */
        private fun showLoginWindow() {
            // Does nothing when a user is already logged in, so callers may call it without
            // checking first.
            if (AccountManager.getInstance().isLogin) {
                return
            }
            val config = AccountPageConfig()
            config.setReserved(false)
            val accountDefine = AccountDefine<AccountDefine.Style, AccountDefine.CallMethod, AccountDefine.LoginSource, AccountDefine.BindSource>(
                AccountDefine.Style.DEFAULT,
                AccountDefine.CallMethod.MSG,
                AccountDefine.LoginSource.CLOUDDRIVE_HOMEPAGE,
                AccountDefine.BindSource.CLOUDDRIVE_HOMEPAGE
            )
            config.accountDefine = accountDefine
            config.subTitle = "2"
            // Opens the login window by message, with the cloud drive home page as both login and
            // bind source.
            MessageCenter.getInstance()
                .sendMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, config)
        }

        /**
         * 分享相关拦截
         */
        private fun interceptShareAction(action: String?, data: JSONObject): String? {
            // Unknown actions fall through to the final null; only the three plain share actions
            // and a logged-out share_open_group produce a URL.
            when (action) {
                "share", "share_space_notenough", "share_save_num_limit" -> {
                    try {
                        // A missing params or query object ends the action with null; the query
                        // object is edited in place and becomes the qk_params value.
                        var params = data.optJSONObject("params") ?: return null
                        var query = params.optJSONObject("query") ?: return null
                        // The two limit variants differ from plain share only by a boolean flag
                        // added to the query.
                        if (action == "share_space_notenough") {
                            query.put("space_not_enough", true)
                        } else if (action == "share_save_num_limit") {
                            query.put("share_save_num_limit", true)
                        }
                        // statParams and flutter_view_mode are copied from the root JSON, not from
                        // params, into the query.
                        val statParams = data.optJSONObject("statParams")
                        if (statParams != null) {
                            query.put("statParams", statParams)
                        }
                        val flutter_view_mode = data.optJSONObject("flutter_view_mode")
                        if (flutter_view_mode != null) {
                            query.put("flutter_view_mode", flutter_view_mode)
                        }
                        return URLUtil.addQueryParam(CloudDriveConfig.HOME_URL,"qk_params",query.toString(),true)
                    } catch (e: Exception) {
                        ULog.e("CloudAppInterceptor", "interceptCloudMainShareDetail $action -- error: ${e.message}")
                        return null
                    }
                }

                "share_view_resource" -> {
                    var params = data.optJSONObject("params") ?: return null
                    var query = params.optJSONObject("query") ?: return null
                    // When logged in, the query's user_token is checked against the current
                    // account on a background thread and AccountCheckCallback receives the query;
                    // otherwise the login window opens. Both paths return null.
                    if (AccountManager.getInstance().isLogin) {
                        val token = query.optString("user_token")
                        val callback = AccountCheckCallback(query)
                        val manager = AccountManager.getInstance()
                        ThreadManager.execute(CheckSameAccountTask(manager, token, callback))
                    } else {
                        showLoginWindow()
                    }
                    return null
                }

                "share_open_group" -> {
                    var params = data.optJSONObject("params") ?: return null
                    var query = params.optJSONObject("query") ?: return null
                    var isLogin = AccountManager.getInstance().isLogin
                    val statParams = data.optJSONObject("statParams")
                    if (statParams != null) {
                        query.put("statParams", statParams)
                    }
                    // Always forces immersive view mode, replacing any flutter_view_mode already
                    // in the query.
                    var flutter_view_mode = JSONObject()
                    flutter_view_mode.put("immerse", true)
                    query.put("flutter_view_mode", flutter_view_mode)

                    // A logged-out user gets the home URL with the save-limit flag instead of a
                    // login prompt.
                    if (!isLogin) {
                        query.put("share_save_num_limit", true)
                        val homeUrl =
                            URLUtil.addQueryParam(CloudDriveConfig.HOME_URL,"qk_params",query.toString(),true)
                        return homeUrl
                    }
                    // Logged-in users go through the same account check as share_view_resource,
                    // with ShareOpenCallback receiving the query, and get null here.
                    val token = query.optString("user_token")
                    val callback = ShareOpenCallback(query)
                    val manager = AccountManager.getInstance()
                    ThreadManager.execute(CheckSameAccountTask(manager, token, callback))
                    return null
                }

                "shareAlbum" -> {
                    // Falls back to the root JSON when there is no params object, and reads the
                    // token from the token key rather than user_token.
                    var params = data.optJSONObject("params") ?: data
                    if (AccountManager.getInstance().isLogin) {
                        val token = params.optString("token")
                        // The params object is passed inside a Ref.ObjectRef holder, together with
                        // the root JSON.
                        val callback = ShareAlbumCallback(Ref.ObjectRef<JSONObject?>().also { it.element = params }, data)
                        val manager = AccountManager.getInstance()
                        ThreadManager.execute(CheckSameAccountTask(manager, token, callback))
                    } else {
                        showLoginWindow()
                    }
                }
            }
            return null
        }
        
        /**
         * 组件相关拦截
         */
        private fun interceptWidgetAction(action: String?, data: JSONObject): String? {
            // Four actions map to fixed module paths with the whole root JSON as data; the upload
            // selector returns null after starting either the login window or a permission
            // request.
            when (action) {
                "widgets_to_memories_detail_page" -> return buildH5Url(
                    "/clouddrive/memories_detail_page", data.toString()
                )

                "widgets_to_memories_list_page" -> return buildH5Url(
                    "/clouddrive/memories_list", data.toString()
                )

                "widgets_to_backup_home" -> return buildH5Url(
                    "/clouddrive/backup_home", data.toString()
                )

                "widgets_to_upload_selector" -> {
                    // 相册权限拦截
                    if (!AccountManager.getInstance().isLogin) {
                        showLoginWindow()
                    } else {
                        // ImageSelectorCallback receives the root JSON and handles the permission
                        // result; the request shows a dialog and is tagged CloudDrive_widget under
                        // the cloud drive storage scene.
                        var imageCallback =
                            ImageSelectorCallback(data)
                        val builder = PermissionRequest2.PermissionRequestBuilder()
                        builder.setShowDialog(true)
                        builder.setTag("CloudDrive_widget")
                        PermissionsUtil.requestPermission(
                            imageCallback,
                            PermissionRequest2(builder),
                            StorageScene.CLOUD_DRIVE
                        )
                    }
                }

                "widgets_to_privacy_setting" -> return buildH5Url(
                    "/clouddrive/privacy_setting",
                    data.toString()
                )
            }
            return null
        }

        /**
         * Returns the URL to open, or null when the link matches nothing, when an action is
         * handled asynchronously, or when any step throws; exceptions are logged.
         */
        fun interceptDeepLink(deepLink: String): String? {
            try {
                var result: String

                val parsedUri = Uri.parse(deepLink)
                var data = FlutterBizInterceptor.getParamsJson(parsedUri)

                // 首先判断是否有flutter_bundle_url
                val flutterBundleUrl = data.optString("flutter_bundle_url")
                // A non-empty flutter_bundle_url wins over every other key and sends the whole
                // JSON to the load page.
                if (flutterBundleUrl.isNotEmpty()) {
                    return buildH5Url("/clouddrive/aion_load_page", data.toString())
                }

                // Keys are read from the nested params object when present, else from the root;
                // removals below change data as well, so removed keys never reach the encoded
                // data.
                var params = data.optJSONObject("params") ?: data


                // 检查分享相关action
                val action = params.optString("action")
                // Each name here must also have a branch in interceptShareAction; adding an action
                // means updating both places.
                if (!TextUtils.isEmpty(action) && (
                    action == "share" ||
                    action == "share_space_notenough" ||
                    action == "share_save_num_limit" ||
                    action == "share_view_resource" ||
                    action == "share_open_group" ||
                    action == "shareAlbum"

                )) {
                    return interceptShareAction(action, data)
                }
                // 检查组件相关action
                if (!TextUtils.isEmpty(action) && (
                    action == "widgets_to_memories_detail_page" ||
                    action == "widgets_to_memories_list_page" ||
                    action == "widgets_to_backup_home" ||
                    action == "widgets_to_upload_selector" ||
                    action == "widgets_to_privacy_setting"
                )) {
                    return interceptWidgetAction(action, data)
                }

                // 处理pageType
                var pageType = params.optString("pageType")
                // result stays empty unless pageType, tab or module sets it, and later steps
                // overwrite earlier ones, so module has the highest priority.
                result = ""
                if (!TextUtils.isEmpty(pageType)) {
                    // tab is removed here too, so when pageType is present the tab step below
                    // finds no tab; an unknown pageType still strips both keys and leaves result
                    // empty.
                    params.remove("pageType")
                    params.remove("tab")
                    if (pageType == "single_transport") {
                        result = "/clouddrive/transport"
                    } else if (pageType == "single_files") {
                        result = "/clouddrive/files"
                    }
                }

                // 处理tab
                var tab = params.optString("tab")
                if (!TextUtils.isEmpty(tab)) {
                    params.remove("tab")
                    // For example tab transfer gives /clouddrive/transport; any other tab value is
                    // removed but leaves result unchanged.
                    when (tab) {
                        "transfer" -> result = "/clouddrive/transport"
                        "file" -> result = "/clouddrive/files"
                    }
                }
 
                // 处理module
                var module = params.optString("module")
                if (!TextUtils.isEmpty(module)) {
                    params.remove("module")
                    // module is used verbatim as the path; with params {tab: file, module: /x} the
                    // result is /x.
                    result = module
                }
                // Links with no recognized routing key return null rather than a URL.
                if (TextUtils.isEmpty(result)) return null
                var url = buildH5Url(result, data.toString())
                return url

            } catch (e: Exception) {
                ULog.e("CloudAppInterceptor", "interceptCloudMain error ${e.message}")
            }
            return null
        }
    }

}

/*
 * Turns cloud-drive deep links into Flutter page URLs, or into actions that open a page later.
 * intercept parses the link's JSON params and routes them in a fixed order: a Flutter bundle URL,
 * then share actions, widget actions, series video playback, and finally page selection by
 * pageType, tab and module. handleShareAction and handleWidgetAction either build a URL through
 * buildUrl or URLUtil, or start a login prompt, a permission request or a background same-account
 * check whose callback opens the page; in those cases they return null. A null result means the
 * link produced no page URL.
 */
package com.alrivik.feature.flutter

import android.net.Uri
import android.text.TextUtils
import com.bririlin.kmp.kmp_clouddrive.video.PushVideoPlayHelper
import com.uc.sdk.ulog.ULog
import com.alrivik.business.stat.ut.AccountDefine
import com.alrivik.feature.account.SameAccountCheckTask
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.clouddrive.CloudDriveConfig
import com.alrivik.feature.clouddrive.CloudDriveHelper
import com.alrivik.feature.personal.mianpage.LoginDialogParams
import com.alrivik.services.permission.PermissionRequest
import com.alrivik.services.permission.PermissionsUtil
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.network.URLUtil
import com.ucweb.common.util.permission.scene.StorageScene
import com.ucweb.common.util.thread.ThreadManager
import kotlin.jvm.internal.Ref
import java.net.URLEncoder
import org.json.JSONObject
import messaging.MessageCenter

class CloudAppInterceptor {
    companion object DeepLinkRouter {
        /**
         * Wraps a route and its JSON text into the Flutter cloud-disk URL. Only params is
         * URL-encoded, so path is inserted as given. For example, path /clouddrive/files and
         * params {"a":1} give qk_module=/clouddrive/files&qk_params=%7B%22a%22%3A1%7D.
         */
        private fun buildUrl(path: String, params: String): String {
            return "https://www.cloudapp.example/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=$path&qk_params=" +
                    URLEncoder.encode(params, "UTF-8")
        }

        // 拦截分享/分享相关的action
        private fun handleShareAction(action: String, element: JSONObject): String? {
            // element is the whole deep-link params object. Each branch reads its page data from
            // element's nested params object and its statParams from element's top level. Any
            // action not matched below falls through to null.
            when (action) {
                "share", "share_space_notenough", "share_save_num_limit" -> {
                    try {
                        // A missing params or query object gives null before any URL is built.
                        val params = element.optJSONObject("params") ?: return null
                        // 分享详情页
                        val query = params.optJSONObject("query") ?: return null
                        // The two limit actions reuse the share detail page and flag the case in
                        // query; for example, share_space_notenough adds space_not_enough=true.
                        if ("share_space_notenough" == action) {
                            // 存储空间不足
                            query.put("space_not_enough", true)
                        } else if ("share_save_num_limit" == action) {
                            // 存储次数不足
                            query.put("share_save_num_limit", true)
                        }
                        // statParams and flutter_view_mode sit beside params in element, so they
                        // are copied into query to reach the page.
                        val statisticsJsonObject = element.optJSONObject("statParams")
                        if (statisticsJsonObject != null) {
                            query.put("statParams", statisticsJsonObject)
                        }
                        val jsonObject = element.optJSONObject("flutter_view_mode")
                        if (jsonObject != null) {
                            query.put("flutter_view_mode", jsonObject)
                        }
                        // The whole query JSON becomes the qk_params value of the share detail
                        // URL.
                        return URLUtil.addQueryParam(
                            CloudDriveConfig.SHARE_DETAIL_URL, "qk_params", query.toString(),
                            true
                        )
                    } catch (tr: Exception) {
                        // Any failure in this branch, including a JSONException from put, is
                        // logged and yields null.
                        ULog.e(
                            "CloudAppInterceptor",
                            "interceptCloudMainShareDetail $action -- error: " + tr.message
                        )
                    }
                    return null
                }

                "share_open_group" -> {
                    val params = element.optJSONObject("params") ?: return null
                    val query = params.optJSONObject("query") ?: return null
                    val isLogined = AccountManager.getInstance().isLoggedIn()
                    val statisticsJsonObject = element.optJSONObject("statParams")
                    if (statisticsJsonObject != null) {
                        query.put("statParams", statisticsJsonObject)
                    }
                    // Immersive view mode is set unconditionally and replaces any
                    // flutter_view_mode already in query.
                    val jsonObject = JSONObject()
                    jsonObject.put("immerse", true)
                    query.put("flutter_view_mode", jsonObject)
                    // A logged-out user gets the detail page at once with share_save_num_limit
                    // set, and no account check runs.
                    if (!isLogined) {
                        query.put("share_save_num_limit", true)
                        return URLUtil.addQueryParam(
                            CloudDriveConfig.SHARE_DETAIL_URL, "qk_params", query.toString(),
                            true
                        )
                    }
                    // optString yields an empty string when user_token is absent. The check task
                    // runs through ThreadManager, opening the page is left to ShareLimitCallback,
                    // and null is returned now.
                    val userToken = query.optString("user_token")
                    ThreadManager.execute(
                        SameAccountCheckTask(
                            AccountManager.getInstance(), userToken,
                            BannerChangeListener(ShareLimitCallback(query))
                        )
                    )
                    return null
                }

                "share_view_resource" -> {
                    val params = element.optJSONObject("params") ?: return null
                    val query = params.optJSONObject("query") ?: return null
                    // Only a logged-in user gets the background check with FlutterAppOpenCallback;
                    // otherwise the login prompt is shown. Both paths return null.
                    if (AccountManager.getInstance().isLoggedIn()) {
                        val userToken = query.optString("user_token")
                        ThreadManager.execute(
                            SameAccountCheckTask(
                                AccountManager.getInstance(), userToken,
                                BannerChangeListener(FlutterAppOpenCallback(query))
                            )
                        )
                    } else {
                        showLoginIfNeeded()
                    }
                    return null
                }

                "shareAlbum" -> {
                    // The album data is held in a Ref so the same holder reaches
                    // ShareAlbumCallback. When element has no params object, element itself is
                    // used, so the album fields may be either nested or top-level.
                    val albumParamsRef = Ref.ObjectRef<JSONObject?>()
                    albumParamsRef.element = element.optJSONObject("params")
                    if (albumParamsRef.element == null) {
                        albumParamsRef.element = element
                    }
                    // The token for the check is read here, while the album id is read later by
                    // the callback. This case then falls through to the null at the end.
                    if (AccountManager.getInstance().isLoggedIn()) {
                        ThreadManager.execute(
                            SameAccountCheckTask(
                                AccountManager.getInstance(), albumParamsRef.element!!.optString("token"),
                                BannerChangeListener(
                                    ShareAlbumCallback(
                                        albumParamsRef,
                                        element
                                    )
                                )
                            )
                        )
                    } else {
                        showLoginIfNeeded()
                    }
                }
            }
            return null
        }

        // 拦截端内桌面组件拉起的动作
        private fun handleWidgetAction(action: String, params: JSONObject): String? {
            // Widget actions reach here only from intercept, which passes the whole params object,
            // so the page receives every deep-link field, not only the nested params.
            when (action) {
                "widgets_to_memories_detail_page" -> {
                    return buildUrl("/clouddrive/memories_detail_page", params.toString())
                }

                "widgets_to_memories_list_page" -> {
                    return buildUrl("/clouddrive/memories_list", params.toString())
                }

                "widgets_to_backup_home" -> {
                    return buildUrl("/clouddrive/backup_home", params.toString())
                }

                "widgets_to_privacy_setting" -> {
                    return buildUrl("/clouddrive/privacy_setting", params.toString())
                }

                "widgets_to_upload_selector" -> {
                    // The upload selector needs both login and storage permission. Without login,
                    // the prompt is shown and nothing opens.
                    if (!AccountManager.getInstance().isLoggedIn()) {
                        showLoginIfNeeded()
                        return null
                    }
                    // ImageSelectorCallback opens the selector only after the permission result
                    // arrives, so this branch returns null instead of a URL.
                    val callback = ImageSelectorCallback(params)
                    val builder = PermissionRequest.PermissionRequestBuilder()
                    builder.setGuideToSettings(true)
                    builder.setSource("CloudDrive_widget")
                    val request = PermissionRequest(builder)
                    PermissionsUtil.requestPermissions(callback, request, StorageScene.CLOUD_DRIVE)
                    return null
                }

                else -> {
                    return null
                }
            }
        }

        /**
         * This guard keeps a prompt from being raised for a logged-in user, although its callers
         * in this class check login first.
         */
        private fun showLoginIfNeeded() {
            if (AccountManager.getInstance().isLoggedIn()) {
                return
            }
            val params = LoginDialogParams()
            params.setNeedAnimation(false)
            params.setAccountDefine(
                AccountDefine<AccountDefine.Style, AccountDefine.CallMethod, AccountDefine.LoginSource, AccountDefine.BindSource>(
                    AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG,
                    AccountDefine.EntryInfo.CLOUD_DRIVE, AccountDefine.SourceInfo.CLOUD_DRIVE
                )
            )
            params.setFromType("2")
            // The login window is requested by message rather than opened directly, with the
            // cloud-drive entry and source values attached.
            MessageCenter.getInstance().sendMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, params)
        }

        /**
         * 拦截deeplink
         */
        fun intercept(deepLink: String): String? {
            // Any exception while parsing or routing is logged, and the link is treated as
            // unhandled (null).
            try {
                var targetPage: String? = null
                val uri = Uri.parse(deepLink)
                val params = FlutterBizInterceptor.getParamsJson(uri)
                val aionLoadPage = params.optString("flutter_bundle_url")
                // A Flutter bundle URL takes priority over every action and page rule, and all
                // params go to the aion load page.
                if (aionLoadPage.isNotEmpty()) {
                    val aionUrl =
                        buildUrl("/clouddrive/aion_load_page", params.toString())
                    return aionUrl
                }
                // Fields are read from a nested params object when one exists, otherwise from the
                // top level.
                var paramsJsonObject = params.optJSONObject("params")
                if (paramsJsonObject == null) {
                    paramsJsonObject = params
                }
                val action = paramsJsonObject.optString("action")
                // The share and widget handlers get the top-level params, not paramsJsonObject,
                // and read the nested data themselves.
                if (!TextUtils.isEmpty(action)
                    && ("share" == action || "share_space_notenough" == action
                            || "share_save_num_limit" == action || "share_view_resource" == action
                            || "share_open_group" == action || "shareAlbum" == action)
                ) {
                    return handleShareAction(action, params)
                }
                if (!TextUtils.isEmpty(action)
                    && ("widgets_to_memories_detail_page" == action || "widgets_to_memories_list_page" == action || "widgets_to_backup_home" == action || "widgets_to_upload_selector" == action || "widgets_to_privacy_setting" == action)
                ) {
                    return handleWidgetAction(action, params)
                }
                // Playback is handed to PushVideoPlayHelper. The drive home URL is returned only
                // when the cloud-drive window is not already showing; otherwise the result is
                // null.
                if ("video_play_series" == paramsJsonObject.optString("action")) {
                    PushVideoPlayHelper.handleFromJson(paramsJsonObject.toString())
                    return if (CloudDriveHelper.isCloudDriveWindowShowing()) {
                        null
                    } else {
                        CloudDriveConfig.CLOUD_DRIVE_HOME_URL
                    }
                }

                //解析页面
                val pageType = paramsJsonObject.optString("pageType")
                // pageType is removed together with tab, so a link that has pageType never reaches
                // the tab rule. For example, pageType=single_files with tab=transfer opens
                // /clouddrive/files. Any other pageType value only strips the two keys.
                if (!TextUtils.isEmpty(pageType)) {
                    paramsJsonObject.remove("pageType")
                    paramsJsonObject.remove("tab")
                    if ("single_transport" == pageType) {
                        targetPage = "/clouddrive/transport"
                    } else if ("single_files" == pageType) {
                        targetPage = "/clouddrive/files"
                    }
                }
                // tab maps transfer and file to the same routes that pageType uses.
                var tab = paramsJsonObject.optString("tab")
                if (!TextUtils.isEmpty(tab)) {
                    paramsJsonObject.remove("tab")
                    if ("transfer" == tab) {
                        targetPage = "/clouddrive/transport"
                    } else if ("file" == tab) {
                        targetPage = "/clouddrive/files"
                    }
                }
                // module is used as the route exactly as given and overrides any route chosen
                // above; for example, module=/clouddrive/backup_home wins over tab=file.
                tab = paramsJsonObject.optString("module")
                if (!TextUtils.isEmpty(tab)) {
                    paramsJsonObject.remove("module")
                    targetPage = tab
                }
                if (TextUtils.isEmpty(targetPage)) {
                    return null
                }
                // The removals above change paramsJsonObject, which is either params or an object
                // inside it, so the routing keys that were read are absent from this text.
                val query = params.toString()
                return buildUrl(targetPage!!, query)
            } catch (tr: Exception) {
                ULog.e("CloudAppInterceptor", "interceptCloudMain error " + tr.message)
            }
            return null
        }
    }
}

/*
 * Routes in-app links, which are built on a base URL from a string resource with qk_tech, qk_biz
 * and qk_module query parameters, to registered RequestMatcher handlers. One lazily created
 * instance fills its HandlerRegistry in the init block, so all registrations run once, on the
 * first getInstance call. Incoming strings are turned into AdRequestParams by
 * QkLinkHelper.parseRequest. dispatchRequest then looks up a handler and returns its matches
 * result. buildUrl and buildNativeUrl write links in the query format that parseRequest reads.
 * rebuildUrl parses a link, merges values into its qk_params JSON and builds the link again.
 */
package app.request

import android.net.Uri
import android.text.TextUtils
import android.util.Log
import com.bririlin.browser.R
import com.alrivik.feature.aichat.AiChatRouteRegistrar
import com.alrivik.feature.deeplink.handler.AccountHistoryHandler
import com.alrivik.feature.deeplink.handler.AccountLoginHandler
import com.alrivik.feature.deeplink.handler.AndroidSettingDeeplinkHandler
import com.alrivik.feature.deeplink.handler.ArWindowHandler
import com.alrivik.feature.deeplink.handler.BrowserBackToHomeHandler
import com.alrivik.feature.deeplink.handler.BrowserNextPageHandler
import com.alrivik.feature.deeplink.handler.BrowserPrePageHandler
import com.alrivik.feature.deeplink.handler.BrowserRefreshHandler
import com.alrivik.feature.deeplink.handler.BrowserWebsiteHandler
import com.alrivik.feature.deeplink.handler.CameraAlbumPicPickHandler
import com.alrivik.feature.deeplink.handler.CameraDeeplinkHandler
import com.alrivik.feature.deeplink.handler.CloudDriveDeeplinkHandler
import com.alrivik.feature.deeplink.handler.CloudDriveShelfHandler
import com.alrivik.feature.deeplink.handler.DebugInfoPageHandler
import com.alrivik.feature.deeplink.handler.DocumentOpenHandler
import com.alrivik.feature.deeplink.handler.FeedbackLinkHandler
import com.alrivik.feature.deeplink.handler.FlutterChatFileHandler
import com.alrivik.feature.deeplink.handler.FlutterHandler
import com.alrivik.feature.deeplink.handler.FollowPageHandler
import com.alrivik.feature.deeplink.handler.JsApiHandler
import com.alrivik.feature.deeplink.handler.LoadSiteUrlHandler
import com.alrivik.feature.deeplink.handler.LogoutConfirmHandler
import com.alrivik.feature.deeplink.handler.M3u8ToolsHandler
import com.alrivik.feature.deeplink.handler.MainSettingHandler
import com.alrivik.feature.deeplink.handler.NaviWebHandler
import com.alrivik.feature.deeplink.handler.NickNameHandler
import com.alrivik.feature.deeplink.handler.NightModeHandler
import com.alrivik.feature.deeplink.handler.QuavaNexShelfHandler
import com.alrivik.feature.deeplink.handler.DalmeRiaHandler
import com.alrivik.feature.deeplink.handler.OpenFlutterPageHandler
import com.alrivik.feature.deeplink.handler.OtherPhoneLoginHandler
import com.alrivik.feature.deeplink.handler.PersonalSettingHandler
import com.alrivik.feature.deeplink.handler.PrivacySettingHandler
import com.alrivik.feature.deeplink.handler.QrCodeHandler
import com.alrivik.feature.deeplink.handler.ScanHandler
import com.alrivik.feature.deeplink.handler.ThirdPartyLoginHandler
import com.alrivik.feature.deeplink.handler.UserImProfileHandler
import com.alrivik.feature.deeplink.handler.VideoSettingHandler
import com.alrivik.ui.resource.ResourceUtil
import logging.Logger2
import host.HostServicesRegistry
import util.StringUtils2
import jsonutil.JsonMapParser
import org.json.JSONObject
import java.util.Locale

/**
 * 中枢deeplink注册
 */
class DeeplinkRouter private constructor() : HandlerRegistrar {

    companion object {
        @JvmStatic
        fun getInstance(): DeeplinkRouter {
            return InstanceHolder.instance
        }
    }

    /**
     * Holds every tech/biz/module mapping and is filled only through register, from the init block
     * and from registrars that are given this router.
     */
    private val registry = HandlerRegistry()

    /**
     * The holder object is initialized on first access to instance, so construction and the
     * init-block registrations happen once under JVM class-initialization locking.
     */
    private object InstanceHolder {
        val instance: DeeplinkRouter = DeeplinkRouter()
    }

    /**
     * 用于注册三元组 tech+biz+module、二元组 tech+biz 或单独的 tech
     */
    override fun register(tech: String?, biz: String?, module: String?, matcher: RequestMatcher) {
        // Empty means null or zero length. The key shape depends on which parts are present: all
        // three give a triple; tech and biz without module give a pair; tech alone, with biz empty
        // and module ignored, gives a single. For example ("flutter", "cloud_disk", null) becomes
        // a pair and ("flutter", null, null) becomes a single.
        val isTechNull = StringUtils2.isEmpty(tech)
        val isBizNull = StringUtils2.isEmpty(biz)
        val isModuleNull = StringUtils2.isEmpty(module)
        // An empty tech trips the assertion, and if execution continues nothing is registered,
        // because every branch below requires tech.
        Logger2.assertTrue(!isTechNull)
        if (isTechNull || isBizNull || isModuleNull) {
            if (!isTechNull && !isBizNull) {
                registry.registerPair(tech, biz, matcher)
            } else if (!isTechNull) {
                registry.registerSingle(tech, matcher)
            }
        } else {
            registry.registerTriple(tech, biz, module, matcher)
        }
    }

    /**
     * Only looks the handler up. Unlike dispatchRequest, it neither rejects params with an empty
     * pageUrl or title nor calls the handler.
     */
    fun hasHandler(params: AdRequestParams?): Boolean {
        val handler = registry.findHandler(params)
        return handler != null
    }

    /**
     * 解析paramsMap，extra中的参数，并用extraParams中的参数进行覆盖，然后重新生成url
     */
    fun rebuildUrl(deeplink: String?, extraParams: Map<String?, String?>?): String {
        if (TextUtils.isEmpty(deeplink)) {
            return ""
        }
        // Any failure ends in the catch and yields an empty string. This includes a link that
        // parseRequest rejects, whose null result fails the non-null assertion, invalid qk_params
        // JSON, and a null key in extraParams.
        return try {
            val adRequestParams = QkLinkHelper.parseRequest(deeplink)
            var extraStr = adRequestParams!!.extra
            if (TextUtils.isEmpty(extraStr)) {
                extraStr = "{}"
            }
            // Existing qk_params entries are kept unless extraParams has the same key, which
            // overwrites them; with org.json a null value removes the key. Example: qk_params
            // {"a":"1"} with extraParams {a=2, b=3} becomes {"a":"2","b":"3"}.
            val objects = JSONObject(extraStr)
            if (extraParams != null && !extraParams.isEmpty()) {
                for (entry in extraParams.entries) {
                    objects.put(entry.key, entry.value)
                }
            }
            adRequestParams.extra = objects.toString()
            // The parsed channel, pageUrl and title hold the qk_tech, qk_biz and qk_module values,
            // so they are written back under the same query names. Non-qk query parameters
            // collected by parseRequest are appended again as plain parameters.
            return (InstanceHolder.instance as DeeplinkRouter).buildUrl(
                adRequestParams.channel, adRequestParams.pageUrl,
                adRequestParams.title, JsonMapParser.toMap(objects),
                adRequestParams.isEnabled, adRequestParams.params
            )
        } catch (throwable: Throwable) {
            ""
        }
    }

    fun handle(deeplink: String?): Boolean {
        // Returns false for a null string or one lacking qk_biz and qk_module, without consulting
        // the registry.
        val params = QkLinkHelper.parseRequest(deeplink) ?: return false
        return dispatchRequest(params)
    }

    fun dispatchRequest(params: AdRequestParams?): Boolean {
        var matched = false
        // Params without a biz (pageUrl) or a module (title) return false before lookup. Links
        // meant for pair or single registrations therefore still have to carry both values to be
        // dispatched here.
        if (isAdRequestParamsEmpty(params)) {
            return false
        }
        val handler = registry.findHandler(params)
        if (handler != null) {
            // The result is the value the handler's matches reports, so a registered handler can
            // still make this return false.
            matched = handler.matches(params)
        }
        return matched
    }

    /**
     * 判断adRequestParams是否为空
     * pageUrl 和 title 不能为空，其他可以为空
     */
    private fun isAdRequestParamsEmpty(adRequestParams: AdRequestParams?): Boolean {
        return adRequestParams == null || TextUtils.isEmpty(adRequestParams.pageUrl)
                || TextUtils.isEmpty(adRequestParams.title)
    }

    /**
     * Case-insensitive substring test, so both names may appear anywhere in the string and need
     * not be query keys; same check as QkLinkHelper.isQkUrl.
     */
    fun isQkUrl(url: String?): Boolean {
        return (!TextUtils.isEmpty(url)
                && url!!.lowercase(Locale.getDefault()).contains("qk_biz") && url.lowercase(Locale.getDefault())
            .contains("qk_module"))
    }

    fun buildUrl(
        tech: String?, biz: String?, module: String?,
        params: Map<String?, Any?>?, enableToast: Boolean,
        extraParams: Map<String?, String?>?
    ): String {
        // Parameters are appended in the order tech, biz, module after the resource base URL, and
        // Uri.Builder percent-encodes each value.
        val builder = Uri.parse(ResourceUtil.getString(R.string.quark_url)).buildUpon()
            .appendQueryParameter("qk_tech", tech)
            .appendQueryParameter("qk_biz", biz)
            .appendQueryParameter("qk_module", module)
        // 当且仅当有参数add 参数
        if (params != null && !params.isEmpty()) {
            // The whole map is serialized as one JSON object under qk_params, which parseRequest
            // later stores as extra.
            builder.appendQueryParameter("qk_params", JSONObject(params).toString())
        }
        if (enableToast) {
            // Only "1" is written, and parseRequest treats only "1" as enabled; a false flag
            // leaves the parameter out entirely.
            builder.appendQueryParameter("enable_toast", "1")
        }
        // 其余参数直接追加为查询参数
        if (extraParams != null && extraParams.size > 0) {
            for (entry in extraParams.entries) {
                // These come after the qk_ parameters; a key equal to one already added appends a
                // second copy rather than replacing it.
                builder.appendQueryParameter(entry.key, entry.value)
            }
        }
        return builder.build().toString()
    }

    fun buildNativeUrl(biz: String?, module: String?, params: Map<String?, Any?>?): String {
        // Shorthand that fixes tech to "native", with no toast flag and no extra query parameters.
        return buildUrl("native", biz, module, params, false, null)
    }

    // 配置deeplink的三元组、二元组对应的handler处理逻辑
    init {
        // Each call creates its own handler instance. Several modules share a handler class, such
        // as the five clean_util pages and the two native_camera modules.
        register("native", "setting", "feedback", FeedbackLinkHandler()) // 设置 - 系统设置 - 意见反馈
        register("native", "setting", "night_mode", NightModeHandler()) // 设置 - 系统设置 - 护眼模式
        register(
            "native",
            "setting",
            "privacy",
            PrivacySettingHandler()
        ) // 设置 - 系统设置 - 隐私保护
        register(
            "native",
            "setting",
            "setting",
            MainSettingHandler()
        ) // 设置 - 系统设置 - 主设置页面
        register(
            "native",
            "setting",
            "video_setting",
            VideoSettingHandler()
        ) // 设置 - 系统设置 - 视频设置
        register(
            "native",
            "setting",
            "user_profile",
            PersonalSettingHandler()
        ) // 设置 - 主页设置页 - 拉起账号设置页面
        register(
            "native",
            "setting",
            "edit_nickname",
            NickNameHandler()
        ) // 设置 - 主页设置页 - 拉起编辑昵称页面
        register(
            "native",
            "setting",
            "android_setting",
            AndroidSettingDeeplinkHandler()
        ) // 打开Android系统设置页面
        register(
            "native",
            "browser",
            "website",
            BrowserWebsiteHandler()
        ) // 新开窗口加载 url
        register(
            "native",
            "browser",
            "openpage",
            LoadSiteUrlHandler()
        ) // 当前窗口加载 url
        register(
            "native",
            "browser",
            "open_pageurl",
            JsApiHandler()
        )
        register(
            "native",
            "navi",
            "web",
            NaviWebHandler()
        ) // 分类导航
        register(
            "native",
            "browser",
            "prev_page",
            BrowserPrePageHandler()
        ) // 上一页
        register(
            "native",
            "browser",
            "next_page",
            BrowserNextPageHandler()
        ) // 下一页
        register(
            "native",
            "browser",
            "back_to_home",
            BrowserBackToHomeHandler()
        ) // 回到首页
        register(
            "native",
            "browser",
            "refresh",
            BrowserRefreshHandler()
        ) // 刷新
        register("native", "camera", "qrcode", ScanHandler())
        register(
            "native",
            "quark_choice",
            "accountlist",
            FollowPageHandler()
        ) // deeplink 跳转账号关注页面
        register(
            "native",
            "setting",
            "user_improfile",
            UserImProfileHandler()
        ) // 设置 - 我的im头像设置
        register(
            "native",
            "dev",
            "debug_info_page",
            DebugInfoPageHandler()
        ) // deeplink 跳转debug info page
        register(
            "native",
            "browser",
            "login",
            ThirdPartyLoginHandler()
        ) // 三方登陆
        register(
            "native",
            "account",
            "bind_phone",
            AccountLoginHandler()
        ) // 账号绑定手机号登陆
        register(
            "native",
            "account",
            "login_by_phone",
            OtherPhoneLoginHandler()
        ) // 其他手机号登陆
        register(
            "native",
            "account",
            "logout",
            LogoutConfirmHandler()
        ) // 退出登录
        // Tech-only registration stored as a single. The next call, with biz cloud_disk, is stored
        // as a separate pair under the same tech.
        register(
            "flutter",
            null,
            null,
            FlutterHandler()
        ) // 跳转flutter页面
        register(
            "flutter",
            "cloud_disk",
            null,
            CloudDriveDeeplinkHandler()
        )
        register(
            "native",
            "clean_util",
            "quark_info_page",
            OpenFlutterPageHandler()
        ) // 跳转到整理规划二级页面
        register(
            "native",
            "clean_util",
            "video_page",
            OpenFlutterPageHandler()
        ) // 跳转到整理规划二级页面
        register(
            "native",
            "clean_util",
            "main_page",
            OpenFlutterPageHandler()
        ) // 跳转到整理规划页面
        register(
            "native",
            "clean_util",
            "clean_download_medis_files_page",
            OpenFlutterPageHandler()
        ) // 跳转到下载目录管理视频文件二级页面
        register(
            "native",
            "clean_util",
            "clean_download_files_page",
            OpenFlutterPageHandler()
        ) // 跳转到下载目录管理所有文件二级页面
        // 跳转到账号二维码页
        register("native", "nearby", "qr", QrCodeHandler())

        register("native", "cloud_disk", "office", DocumentOpenHandler())

        // 打开账号历史记录页面
        register("native", "account_history", "homepage", AccountHistoryHandler())
        // 用于打开阅读器
        register("native", "novel", null, DalmeRiaHandler())
        // 用于打开书架
        register("native", "novel", "bookshelf", CloudDriveShelfHandler())
        // 用于打开云盘书架
        register("native", "novel", "clouddrive_bookshelf", QuavaNexShelfHandler())
        HostServicesRegistry.getInstance().deeplinkRegister
        register("native", "brivanix", "open", ArWindowHandler())
        // 相机
        register("native", "native_camera", "open", CameraDeeplinkHandler())
        register("native", "native_camera", "open_subset", CameraDeeplinkHandler())
        register("native", "camera_album", "pic_pick", CameraAlbumPicPickHandler())
        // m3u8转mp4 (下载页的转为MP4)
        register("native", "m3u8tomp4", "home", M3u8ToolsHandler())
        // AI
        AiChatRouteRegistrar.registerRoutes(this)
        register("native", "quark_ai", "file_pick", FlutterChatFileHandler())

        // Loaded by class name through reflection. A missing class, a failed no-argument
        // instantiation or a type that is not a RequestMatcher is logged, and the ai_studio pair
        // is then not registered.
        try {
            //一定要实现一个无参的构造函数，否则下面调用会 crash
            val instance = Class.forName("com.talvovex.deeplink.AiStudioDeeplinkHandler").newInstance() as RequestMatcher
            register("native", "ai_studio", null, instance)
        } catch (e: Exception) {
            Log.e("HandlerRegister", "load AIStudioDeeplinkHandler fail.")
        }
    }
}

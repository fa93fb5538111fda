/*
 * Routes deep links to handlers keyed by their qk_tech, qk_biz and qk_module values, and builds
 * deep link urls in the same query format. One instance lives in a lazily created holder, and
 * creating it runs the init block. That block fills handlerMap through dispatch, passes the router
 * to AiChatDeepLinkRegistry and optionally loads one handler by reflection. At run time canHandle
 * parses a url with DeeplinkParser and hands the DeepLink to handleRequest, which asks handlerMap
 * for a match and calls it. buildUri writes the names DeeplinkParser reads, and resolveUrl
 * combines the two to rewrite an existing link's params.
 */
package app.deeplink

import aistudy.AiStudyCameraSearchHandler
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import com.bririlin.browser.R
import com.alrivik.feature.aichat.AiChatDeepLinkRegistry
import com.alrivik.feature.answer.AnswerDeeplinkHandler
import com.alrivik.feature.answer.AnswerShareHandler
import com.alrivik.feature.answer.AnswerWebLoadHandler
import com.alrivik.feature.deeplink.handler.AccountHistoryDeepLinkHandler
import com.alrivik.feature.deeplink.handler.AndroidSettingHandler
import com.alrivik.feature.deeplink.handler.AiEraserHandler
import com.alrivik.feature.deeplink.handler.AssetFolderDeepLinkHandler
import com.alrivik.feature.deeplink.handler.AssetRiverDeepHandler
import com.alrivik.feature.deeplink.handler.BrowserBackToHomeHandler
import com.alrivik.feature.deeplink.handler.BrowserNextPageHandler
import com.alrivik.feature.deeplink.handler.BrowserPrePageHandler
import com.alrivik.feature.deeplink.handler.BrowserRefreshHandler
import com.alrivik.feature.deeplink.handler.BrowserWebsiteHandler
import com.alrivik.feature.deeplink.handler.CameraAlbumPicPickHandler
import com.alrivik.feature.deeplink.handler.CameraEntryHandler
import com.alrivik.feature.deeplink.handler.CloudDriveDeeplinkHandler
import com.alrivik.feature.deeplink.handler.CloudShortcutHandler
import com.alrivik.feature.deeplink.handler.DebugInfoHandler
import com.alrivik.feature.deeplink.handler.DocConversionDeepLinkHandler
import com.alrivik.feature.deeplink.handler.FileConvertDeepLinkHandler
import com.alrivik.feature.deeplink.handler.FixFolderDeepLinkHandler
import com.alrivik.feature.deeplink.handler.FlutterDeepLinkHandler
import com.alrivik.feature.deeplink.handler.FlutterOpenHandler
import com.alrivik.feature.deeplink.handler.FollowPageDeepLinkHandler
import com.alrivik.feature.deeplink.handler.HeartRateDeepLinkHandler
import com.alrivik.feature.deeplink.handler.ImProfileDeepLinkHandler
import com.alrivik.feature.deeplink.handler.JsApiBizDeepLinkHandler
import com.alrivik.feature.deeplink.handler.OtherPhoneLoginHandler
import com.alrivik.feature.deeplink.handler.LoginTypeHandler
import com.alrivik.feature.deeplink.handler.LoginWindowHandler
import com.alrivik.feature.deeplink.handler.LogoutConfirmHandler
import com.alrivik.feature.deeplink.handler.MainSettingDeepLinkHandler
import com.alrivik.feature.deeplink.handler.MutualTransportHandler
import com.alrivik.feature.deeplink.handler.NaviWebHandler
import com.alrivik.feature.deeplink.handler.CameraDeeplinkHandler
import com.alrivik.feature.deeplink.handler.NickNameDeepLinkHandler
import com.alrivik.feature.deeplink.handler.NightModeDeepLinkHandler
import com.alrivik.feature.deeplink.handler.CloudDriveShelfHandler
import com.alrivik.feature.deeplink.handler.DalmeRiaHandler
import com.alrivik.feature.deeplink.handler.OnlineFeedbackDeepLinkHandler
import com.alrivik.feature.deeplink.handler.OpenArWindowHandler
import com.alrivik.feature.deeplink.handler.OpenCloudDriveBookHandler
import com.alrivik.feature.deeplink.handler.OpenImageCacheHandler
import com.alrivik.feature.deeplink.handler.OpenPdfReaderHandler
import com.alrivik.feature.deeplink.handler.OpenPersonalSettingHandler
import com.alrivik.feature.deeplink.handler.OpenVideoSettingHandler
import com.alrivik.feature.deeplink.handler.P3dOpenHandler
import com.alrivik.feature.deeplink.handler.PicEditImagePickerDeepLinkHandler
import com.alrivik.feature.deeplink.handler.PrivacySettingDeepLinkHandler
import com.alrivik.feature.deeplink.handler.QrCodeResultHandler
import com.alrivik.feature.deeplink.handler.SiteLoadHandler
import com.alrivik.feature.deeplink.handler.VipPurchaseHandler
import com.alrivik.feature.deeplink.handler.ChatFileDeepLinkHandler
import com.alrivik.feature.study.compass.ABStyleQueryCallback
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.brivanix.operation.BrivaNixCameraBubbleHandler
import jsonutil.JsonUtils
import logging.Logger2
import media.MediaMetadataParser
import org.json.JSONObject
import hostapi.DeeplinkRegister
import host.HostServicesRegistry

/**
 * deeplink 跳转入口
 */
class DeeplinkRouter private constructor() : CloudDriveServiceHolder {
    /**
     * Declared above the init block, so Kotlin initializes it before the dispatch calls there use
     * it. dispatch is public, so entries can also be added after construction.
     */
    private val handlerMap: HandlerMap = HandlerMap()

    /**
     * 添加一个 deep link 处理者
     *
     * @param tech    输入参数，deep link 中的 qk_tech 字段，不能为空
     * @param biz     输入参数，deep link 中的 qk_biz 字段，可以为空
     * @param module  输入参数，deep link 中的 qk_module 字段，可以为空
     * @param handler 输入参数，非空的 deep link 处理者
     */
    override fun dispatch(
        tech: String?,
        biz: String?,
        module: String?,
        handler: DeepLinkHandler
    ) {
        val e1 = MediaMetadataParser.isEmpty(tech)
        val e2 = MediaMetadataParser.isEmpty(biz)
        val e3 = MediaMetadataParser.isEmpty(module)
        //tech is not null
        Logger2.assertTrue(!e1)
        // The most specific key available is used: all three present gives a three-part key, tech
        // and biz a two-part key, and tech alone a one-part key. A module given without a biz is
        // dropped, so ("native", null, "open") registers on "native" alone. With an empty tech, no
        // branch runs and nothing is registered.
        if (!e1 && !e2 && !e3) {
            //register with tech biz module
            handlerMap.register(tech, biz, module, handler)
        } else if (!e1 && !e2) {
            //register with tech and biz
            handlerMap.register(tech, biz, handler)
        } else if (!e1) {
            //register with tech
            handlerMap.register(tech, handler)
        }
    }

    /**
     * 其它模块是否拥有与 deeplink 对应额 handler
     *
     * @param link 输入参数，deeplink
     * @return true 表示拥有 deeplink 对应的 handler，否则表示没有
     */
    fun hasHandler(link: DeepLink): Boolean {
        // Unlike handleRequest, this does not require biz and module, so a link with only qk_tech
        // can still report a handler.
        return handlerMap.find(link) != null
    }

    /**
     * Merges extra params into a link's qk_params JSON and rebuilds the link with buildUri. A
     * passed key replaces an existing one: qk_params {"a":"1"} with params {a=2, b=3} gives
     * {"a":"2","b":"3"}. An empty url, a url that is not a deep link (the !! below throws) or any
     * other failure returns "".
     */
    fun resolveUrl(url: String?, params: Map<String, String>?): String {
        try {
            if (!TextUtils.isEmpty(url)) {
                // Goes through the shared instance rather than this, with a cast because instance
                // is typed as CloudDriveServiceHolder.
                val deepLink = (instance as DeeplinkRouter).parse(url)
                var p = deepLink!!.params
                if (TextUtils.isEmpty(p)) {
                    p = ""
                }
                val json = JSONObject(p)
                if (params != null && !params.isEmpty()) {
                    for ((key, value) in params) {
                        json.put(key, value)
                    }
                }
                deepLink.params = json.toString()
                // The parsed link's tech, biz, module, toast flag and extras are passed on
                // unchanged, so only the params differ from the input.
                return (instance as DeeplinkRouter).buildUri(
                    deepLink.tech,
                    deepLink.biz,
                    deepLink.module,
                    JsonUtils.toMap(json),
                    deepLink.getEnableToast(),
                    deepLink.extras
                )
            }
        } catch (_: Throwable) {
        }
        return ""
    }

    /**
     * 输入 deeplink
     * 其它模块是否拥有与 deeplink 对应额 handler
     * 如果拥有，则由其它模块处理
     *
     * @param url 输入参数，deeplink
     * @return true 表示拥有 deeplink 对应的 handler，否则表示没有
     */
    fun canHandle(url: String?): Boolean {
        // This runs the matched handler rather than only looking it up, so true means the link was
        // already handled. A url that does not parse returns false without touching handlerMap.
        val link = parse(url) ?: return false
        return handleRequest(link)
    }

    /**
     * @param request
     * @return true 表示命令被拦截并处理了，false表示没有处理
     */
    fun handleRequest(request: DeepLink?): Boolean {
        var handled = false
        // Both biz and module must be non-empty before any lookup. A DeepLink with
        // qk_tech=flutter, qk_biz=cloud_disk and an empty qk_module returns false, even though a
        // handler is registered on that tech and biz. A found handler's own result is returned,
        // and no handler counts as not handled.
        if (request != null && !TextUtils.isEmpty(request.biz)
            && !TextUtils.isEmpty(request.module)
        ) {
            val handler = handlerMap.find(request)
            handled = handler?.handle(request) ?: false
        }
        return handled
    }

    /**
     * Starts from the base url in the quark_url string resource and appends qk_tech, qk_biz and
     * qk_module. qk_params is added as one JSON object only when params is non-empty, and
     * enable_toast=1 only when enableToast is true. Each extra follows as its own parameter, and
     * Uri.Builder encodes every value. Example: ("native", "setting", "feedback", {from=x}, true,
     * null) gives the base plus
     * qk_tech=native&qk_biz=setting&qk_module=feedback&qk_params=<encoded
     * {"from":"x"}>&enable_toast=1.
     */
    fun buildUri(
        tech: String?,
        biz: String?,
        module: String?,
        params: Map<String, Any?>?,
        enableToast: Boolean,
        extras: Map<String, String>?
    ): String {
        val uriBuilder = Uri.parse(ResourceUtil.getString(R.string.quark_url)).buildUpon()
            .appendQueryParameter("qk_tech", tech)
            .appendQueryParameter("qk_biz", biz)
            .appendQueryParameter("qk_module", module)
        if (params != null && !params.isEmpty()) {
            val paramPairs = JSONObject(params).toString()
            uriBuilder.appendQueryParameter("qk_params", paramPairs)
        }
        if (enableToast) {
            uriBuilder.appendQueryParameter("enable_toast", "1")
        }
        // Extras are plain query parameters, so DeeplinkParser.parse files them as generic params
        // unless a key equals one of the names it matches.
        if (extras != null && extras.size > 0) {
            for ((key, value) in extras) {
                uriBuilder.appendQueryParameter(key, value)
            }
        }
        return uriBuilder.build().toString()
    }

    /**
     * Shorthand for tech "native" with the toast flag off and no extras.
     */
    fun buildNativeUri(
        biz: String?,
        module: String?,
        params: Map<String, Any?>?
    ): String {
        return buildUri("native", biz, module, params, false, null)
    }

    /**
     * Both wrappers delegate to DeeplinkParser, so routing and building share its definition of a
     * deep link.
     */
    private fun parse(url: String?): DeepLink? {
        return DeeplinkParser.parse(url)
    }

    fun isDeeplink(url: String?): Boolean {
        return DeeplinkParser.isDeeplink(url)
    }

    /**
     * The holder object is initialized on first access, once and thread-safely, so the first read
     * of instance constructs the router and runs every registration in init.
     */
    private object RouterHolder {
        val INSTANCE = DeeplinkRouter()
    }

    /**
     * Runs once, when RouterHolder creates the instance. Each dispatch below constructs a fresh
     * handler object, even where a handler class repeats.
     */
    init {
        dispatch(
            "native",
            "launcher_shortcut",
            "open",
            CloudShortcutHandler()
        )
        dispatch(
            "native",
            "setting",
            "feedback",
            OnlineFeedbackDeepLinkHandler()
        )
        dispatch(
            "native",
            "setting",
            "night_mode",
            NightModeDeepLinkHandler()
        )
        dispatch(
            "native",
            "setting",
            "privacy",
            PrivacySettingDeepLinkHandler()
        )
        dispatch(
            "native",
            "setting",
            "setting",
            MainSettingDeepLinkHandler()
        )
        dispatch(
            "native",
            "setting",
            "video_setting",
            OpenVideoSettingHandler()
        )
        dispatch(
            "native",
            "setting",
            "user_profile",
            OpenPersonalSettingHandler()
        )
        dispatch(
            "native",
            "setting",
            "edit_nickname",
            NickNameDeepLinkHandler()
        )
        dispatch(
            "native",
            "setting",
            "android_setting",
            AndroidSettingHandler()
        )
        dispatch(
            "native",
            "browser",
            "website",
            BrowserWebsiteHandler()
        )
        dispatch(
            "native",
            "browser",
            "openpage",
            SiteLoadHandler()
        )
        dispatch(
            "native",
            "browser",
            "open_pageurl",
            JsApiBizDeepLinkHandler()
        )
        dispatch(
            "native",
            "navi",
            "web",
            NaviWebHandler()
        )
        dispatch(
            "native",
            "browser",
            "prev_page",
            BrowserPrePageHandler()
        )
        dispatch(
            "native",
            "browser",
            "next_page",
            BrowserNextPageHandler()
        )
        dispatch(
            "native",
            "browser",
            "back_to_home",
            BrowserBackToHomeHandler()
        )
        dispatch(
            "native",
            "browser",
            "refresh",
            BrowserRefreshHandler()
        )
        dispatch(
            "native",
            "camera",
            "qrcode",
            QrCodeResultHandler()
        )
        dispatch(
            "native",
            "quark_choice",
            "accountlist",
            FollowPageDeepLinkHandler()
        )
        dispatch(
            "native",
            "setting",
            "user_improfile",
            ImProfileDeepLinkHandler()
        )
        dispatch(
            "native",
            "dev",
            "debug_info_page",
            DebugInfoHandler()
        )
        dispatch(
            "native",
            "browser",
            "login",
            LoginTypeHandler()
        )
        dispatch(
            "native",
            "account",
            "bind_phone",
            LoginWindowHandler()
        )
        dispatch(
            "native",
            "account",
            "login_by_phone",
            OtherPhoneLoginHandler()
        )
        dispatch(
            "native",
            "account",
            "logout",
            LogoutConfirmHandler()
        )
        // Both biz and module are null, so this sits on a one-part key for "flutter" alone.
        dispatch(
            "flutter",
            null,
            null,
            FlutterDeepLinkHandler()
        )
        // A two-part key on flutter and cloud_disk, since module is null.
        dispatch(
            "flutter",
            "cloud_disk",
            null,
            CloudDriveDeeplinkHandler()
        )
        // Each of the five clean_util modules gets its own FlutterOpenHandler instance.
        dispatch(
            "native",
            "clean_util",
            "quark_info_page",
            FlutterOpenHandler()
        )
        dispatch(
            "native",
            "clean_util",
            "video_page",
            FlutterOpenHandler()
        )
        dispatch(
            "native",
            "clean_util",
            "main_page",
            FlutterOpenHandler()
        )
        dispatch(
            "native",
            "clean_util",
            "clean_download_medis_files_page",
            FlutterOpenHandler()
        )
        dispatch(
            "native",
            "clean_util",
            "clean_download_files_page",
            FlutterOpenHandler()
        )
        dispatch(
            "native",
            "nearby",
            "qr",
            MutualTransportHandler()
        )
        dispatch(
            "native",
            "camera_album",
            "album",
            PicEditImagePickerDeepLinkHandler()
        ) //qk_module=album
        dispatch(
            "native",
            "camera_bubble",
            "show",
            BrivaNixCameraBubbleHandler()
        )
        dispatch(
            "native",
            "cloud_disk",
            "office",
            OpenPdfReaderHandler()
        )
        dispatch(
            "native",
            "account_history",
            "homepage",
            AccountHistoryDeepLinkHandler()
        )
        // Registered on native and novel only, because module is null. The bookshelf and
        // clouddrive_bookshelf modules below get three-part keys under the same biz.
        dispatch(
            "native",
            "novel",
            null,
            DalmeRiaHandler()
        )
        dispatch(
            "native",
            "novel",
            "bookshelf",
            CloudDriveShelfHandler()
        )
        dispatch(
            "native",
            "novel",
            "clouddrive_bookshelf",
            OpenCloudDriveBookHandler()
        )
        HostServicesRegistry.getInstance().deeplinkRegister as DeeplinkRegister
        dispatch(
            "native",
            "answer",
            "open_answer",
            AnswerDeeplinkHandler()
        )
        dispatch(
            "native",
            "answer",
            "open_answer_web",
            AnswerWebLoadHandler()
        )
        dispatch(
            "native",
            "answer",
            "answer_share",
            AnswerShareHandler()
        )
        dispatch(
            "native",
            "pdf",
            "pdf_select",
            CameraEntryHandler()
        )
        dispatch(
            "native",
            "camera",
            "open_heart_rate_window",
            HeartRateDeepLinkHandler()
        )
        dispatch(
            "native",
            "brivanix",
            "open",
            OpenArWindowHandler()
        )
        dispatch(
            "native",
            "camera",
            "eraser",
            AiEraserHandler()
        )
        dispatch(
            "native",
            "native_camera",
            "open",
            CameraDeeplinkHandler()
        )
        // The two native_camera modules map to separate CameraDeeplinkHandler instances.
        dispatch(
            "native",
            "native_camera",
            "open_subset",
            CameraDeeplinkHandler()
        )
        dispatch(
            "native",
            "native_camera",
            "image_convert",
            OpenImageCacheHandler()
        )
        // pic_pick and wx_import both go to CameraAlbumPicPickHandler, each with a separate
        // instance.
        dispatch(
            "native",
            "camera_album",
            "pic_pick",
            CameraAlbumPicPickHandler()
        )
        dispatch(
            "native",
            "camera_album",
            "wx_import",
            CameraAlbumPicPickHandler()
        )
        dispatch(
            "native",
            "p3d",
            "open",
            P3dOpenHandler()
        )
        dispatch(
            "native",
            "web_camera",
            "open_camera",
            ABStyleQueryCallback()
        )
        dispatch(
            "native",
            "web_camera",
            "open_camera",
            ABStyleQueryCallback()
        )
        dispatch(
            "native",
            "camera",
            "asset_folder",
            AssetFolderDeepLinkHandler()
        )
        dispatch(
            "native",
            "camera",
            "extract_line_draft",
            FixFolderDeepLinkHandler()
        )
        dispatch(
            "native",
            "camera",
            "ai_study_camera_search",
            AiStudyCameraSearchHandler()
        )
        dispatch(
            "native",
            "camera",
            "doc_conversion",
            DocConversionDeepLinkHandler()
        )
        dispatch(
            "native",
            "camera",
            "asset_river",
            AssetRiverDeepHandler()
        )
        dispatch(
            "native",
            "camera",
            "member_center",
            VipPurchaseHandler()
        )
        dispatch(
            "native",
            "format_conversion",
            "open",
            FileConvertDeepLinkHandler()
        )

        // Passes the router itself while init is still running; every dispatch above has already
        // run by this point.
        AiChatDeepLinkRegistry.register(this)
        dispatch(
            "native",
            "quark_ai",
            "file_pick",
            ChatFileDeepLinkHandler()
        )

        // Loads an optional handler by class name. If the class is absent, cannot be instantiated
        // or is not a DeepLinkHandler, the exception is logged and construction goes on with no
        // native/ai_studio entry. It registers on a two-part key, since module is null.
        run {
            try {
                Class.forName("com.talvovex.deeplink.AiStudioDeeplinkHandler").newInstance().also {
                    dispatch("native", "ai_studio", null, it as DeepLinkHandler)
                }
            } catch (e: Exception) {
                Log.e("HandlerRegister", "load AIStudioDeeplinkHandler fail.")
            }
        }
    }

    companion object {
        @JvmStatic
        val instance: CloudDriveServiceHolder
            get() {
                return RouterHolder.INSTANCE
            }
    }
}

/*
 * Implements HostBridge so the chat module can reach the host app. Many methods read a config or
 * singleton, or build a parameter object and post it on MessageBus under a MessageDef code.
 * Several results come back asynchronously. File and image pickers report through a
 * ValueCallback<CameraCaptureResult> after a JSApiResult is parsed, the related-docs dialog
 * answers through a JsApiCallback, and opened web pages report their jsCallBackId through a
 * Function1. getLocale, getAppName and isValid branch on the ClientBuilder value held in the
 * shared ServiceHolder config. The class has no fields; queryVipStatus relies on the shared
 * InitUpgradeTask.sHasInit flag to decide whether it must initialise the upgrade SDK.
 */
package com.alrivik.feature.aichat

import app.auth.AccountService
import android.app.Activity
import android.content.Context
import android.graphics.RectF
import android.os.Bundle
import android.text.TextUtils
import android.webkit.ValueCallback
import appconfig.AppConfig
import appcontext.AppContextHolder
import appstate.EventBusHolder
import appstate.JsonSerializer
import appstate.PayloadBuilder
import chatcms.ChatCmsConfig
import app.chat.model.ClientBuilder
import app.chat.model.ServiceHolder
import chat.bridge.ChatFileItem
import app.bridge2.HostBridge
import app.function.Function1
import app.clipboard.ClipboardHelper
import com.bririlin.browser.R
import com.uc.base.jssdk.JSApiParams
import com.uc.base.jssdk.JSApiResult
import com.uc.base.jssdk.JsSdkBridge
import com.uc.sdk.ulog.ULog
import com.alrivik.FeatureFlags
import com.alrivik.MainActivity
import com.alrivik.base.system.DeviceInfo3
import com.alrivik.business.stat.StatUtils
import com.alrivik.chat.config.BizType
import com.alrivik.chat.qk_export.FileSourceType
import com.alrivik.chat.upload.CameraCaptureResult
import com.alrivik.chat_native.contentview.chat_meta.text_plain.RelatedDoc
import com.alrivik.chat_native.contentview.utils.ChatFileUtil
import com.alrivik.chat_native.contentview.utils.ChatOpenUrlParamsCmsModel
import com.alrivik.chat_native.contentview.utils.ImageUrlHelper
import com.alrivik.chat_native.contentview.utils.StringUtils2
import com.alrivik.chat_native.contentview.utils.VideoItem
import com.alrivik.chat_native.dialog.DisplayScene
import com.alrivik.config.ReleaseConfig
import com.alrivik.config.RuntimeSettings
import com.alrivik.config.SoftInfo
import com.alrivik.feature.navigationbar.NavigationBarManager
import com.alrivik.feature.bradavan.Anim
import com.alrivik.feature.bradavan.Func
import com.alrivik.feature.bradavan.BradaVanContext
import com.alrivik.feature.bradavan.model.EntryPicInfo
import com.alrivik.feature.bradavan.model.PicInfo
import com.alrivik.feature.qrcode.QrCodeUtil
import com.alrivik.feature.statusbar.StatusBarManager
import com.alrivik.feature.webwindow.WebWindowParams
import com.alrivik.feature.webwindow.injection.jssdk.handler.JSApiBizHandler
import com.alrivik.feature.webwindow.webview.WebViewConfig
import com.alrivik.feature.webwindow.webview.WebViewWrapper
import com.alrivik.main.OrientationHelper2
import com.alrivik.startup.task.InitUpgradeTask
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.alrivik.util.UrlUtil
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.network.URLUtil
import com.ucweb.common.util.permission.scene.StorageScene
import com.ucweb.upgrade.init.Upgrade
import app.bridge.EmptyBridgeListener
import app.bridge.BrivaNixCacheBridge
import host.HostServicesRegistry
import java.io.File
import jsapi.JsApiCallback
import jsonutil.JsonMapParser
import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import messaging.MessageBus
import message.MessageBundle
import org.json.JSONException
import org.json.JSONObject
import paramshandler.ParamsHandler
import locator.ServiceLocator
import app.statusbar.StatusBarController
import supernatant.SupernatantInfo
import util.ScreenUtil
import upgrade.UpgradeConfigProvider
import upgrade.UpgradeListener
import app.chat.report.CardReporter
import urlparams.ReaderUrlParams
import playback.CacheStatus
import playback.CacheStatusExtra

class ChatAppHostImpl : HostBridge {

    init {
        val t = Throwable();
        t.stackTraceToString();
    }

    /**
     * Called when the chat activity attaches; it locks the activity to sensor-driven landscape,
     * and finishActivity undoes that.
     */
    override fun attachActivity(activity: Activity) {
        OrientationHelper2.lockSensorLandscape(activity);
    }

    /**
     * Restores host chrome on exit: the navigation bar is always refreshed, and the fullscreen,
     * orientation and status-bar steps run only when the activity is not in portrait. Any
     * exception is swallowed so finishing never fails here.
     */
    override fun finishActivity(activity: Activity) {
        try {
            NavigationBarManager.getInstance().updateNavigationBar(activity);
            if (!DeviceInfo3.isScreenPortrait(activity)) {
                ScreenUtil.setFullScreen(activity, false);
                OrientationHelper2.setOrientation(activity, 1);
                val statusBarController = StatusBarController(activity);
                // A fresh StatusBarController for this activity is handed to the shared status-bar
                // controller so it reapplies the host style.
                StatusBarManager.getInstance().getController().applyStyle(statusBarController);
            }
        } catch (e: Throwable) {
        }
    }

    override fun getHomeActivity(): Class<out Activity> {
        return MainActivity::class.java;
    }

    override fun getUtdid(): String {
        return StatUtils.getUuid();
    }

    /**
     * Looks up AccountService through ServiceLocator and returns its userId, or an empty string
     * when no service is registered.
     */
    override fun getUserId(): String {
        val userService = AccountService::class.java;
        val userInfo = ServiceLocator.get(userService);
        if (userInfo != null) {
            userInfo.getUserId()
        }
        return userInfo?.userId ?: "";
    }

    /**
     * Returns the AppConfig value under "chat_native_direct_upload_env_index", or null when that
     * key is unset.
     */
    override fun getCurrentUrl(): String? {
        return AppConfig.getInstance().getString("chat_native_direct_upload_env_index", null);
    }

    override fun getVersion(): String {
        return SoftInfo.getVersionName();
    }

    override fun getSubVersion(): String {
        return SoftInfo.getSubVersion();
    }

    override fun getBid(): String {
        return SoftInfo.getBid();
    }

    /**
     * Returns the non-encrypted form from StatUtils.getEncryptUtdid, selected by passing false.
     */
    override fun getPageTag(): String {
        return StatUtils.getEncryptUtdid(false);
    }

    override fun isNetworkAvailable(): Boolean {
        return memberpay.NetworkUtils.isNetworkConnected();
    }

    /**
     * Decodes a QR code from the image at localPath. The decoded text, or null, is logged and then
     * forwarded unchanged to the caller's callback.
     */
    override fun evaluateScript(localPath: String, callback: ValueCallback<String>) {
        val qrCode = HostServicesRegistry.getInstance().getQRCode();
        val qrcodeCallback = object : ValueCallback<String> {
            override fun onReceiveValue(value: String?) {
                ULog.i("handleQrcode", "handleQrcode: $value");
                callback.onReceiveValue(value);
            }
        };
        qrCode as EmptyBridgeListener;
        QrCodeUtil.decodeImage(localPath, qrcodeCallback, false);
    }

    /**
     * Wraps the url in a SupernatantInfo and posts it so the host shows its supernatant dialog for
     * that url; nothing is returned to the caller.
     */
    override fun openScheme(url: String) {
        val params = SupernatantInfo();
        params.setUrl(url);
        MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_SUPERNATANT_DIALOG, 0, 0, params);
    }

    /**
     * Parses args.list into RelatedDoc objects, maps display_scene to a DisplayScene and opens the
     * related-docs dialog. The dialog's result string is sent back to callback as {"result": ...}
     * with status OK. It always returns true, including when list is missing or empty; an empty
     * dialog list is then passed on.
     */
    override fun handleCallback(args: JSONObject, callback: JsApiCallback?): Boolean {
        val list = ArrayList<RelatedDoc>();
        val arrayResult = args.optJSONArray("list");
        arrayResult?.let {
            for (index in 0 until arrayResult.length()) {
                val item = arrayResult.optJSONObject(index);
                // Entries that are not JSON objects are skipped, so the dialog list can be shorter
                // than the input array.
                item?.let {
                    val name = item.optString("name");
                    var title = item.optString("title");
                    var summary = item.optString("summary");
                    // Without a summary, the title becomes the summary and the name becomes the title
                    if ((summary.isNullOrBlank())) {
                        if (!name.isNullOrBlank() && !title.isNullOrBlank()) {
                            summary =  title;
                            title = name;
                        }
                    }
                    val refNum = item.optString("ref_num");
                    val timestamp = item.optString("publish_time");
                    val highlightRef = item.optString("highlight_ref");
                    val author = item.optString("author");
                    val isLoading = item.optString("is_loading");
                    val highlightMode = item.optString("highlight_mode");
                    val attributes: MutableList<String> = ArrayList();
                    val array = item.optJSONArray("attribute");
                    array?.let {
                        for (idx in 0 until array.length()) {
                            attributes.add(array.optString(idx));
                        }
                    }
                    val authority = item.optString("authority");
                    val sb = StringBuilder();
                    // This builds only a log line; the summary is truncated by
                    // StringUtils2.truncate with a limit of 100, while the RelatedDoc keeps the
                    // full summary.
                    sb.append("isLoading: ")
                        .append(isLoading)
                        .append(" , highlightMode: ")
                        .append(highlightMode)
                        .append(", title: ").append(title)
                        .append(", highlightRef: ").append(highlightRef)
                        .append(" , summary: ").append(
                            StringUtils2.truncate(summary, 100)
                        )
                    ULog.i("openRelateDocPage", sb.toString())
                    val fileName = item.optString("file_name");
                    val fileId = item.optString("fid");
                    val thumbnail = item.optString("thumbnail");
                    val fileType = item.optString("file_type");
                    val pdirName = item.optString("pdir_name");
                    val pdirFid = item.optString("pdir_fid");
                    // size, citation_num and index become null when the key is absent, so a
                    // missing value can be told apart from an explicit 0.
                    val size = if (item.has("size")) item.optLong("size") else null;
                    val citationNum = if (item.has("citation_num")) item.optInt("citation_num") else null;
                    val index = if (item.has("index")) item.optInt("index") else null;
                    val chunkContent = item.optString("chunk_content");
                    val refSource = item.optString("ref_source");
                    val kbId = item.optString("kb_id");
                    val scName = item.optString("sc_name");
                    val hostIcon = item.optString("host_icon");
                    val icon = item.optString("icon");
                    val type = item.optString("type");
                    val hostName = item.optString("host_name");
                    val url = item.optString("url");
                    val relatedDoc = RelatedDoc(
                        scName = scName,
                        hostIcon = hostIcon,
                        icon = icon,
                        title = title,
                        type = type,
                        hostName = hostName,
                        url = url,
                        summary = summary,
                        refNum = refNum,
                        publishTime = timestamp,
                        highlightRef = highlightRef,
                        author = author,
                        authority = authority,
                        attribute = attributes,
                        fileName = fileName,
                        fid = fileId,
                        thumbnail = thumbnail,
                        fileType = fileType,
                        pdirName = pdirName,
                        pdirFid = pdirFid,
                        fileSize = size,
                        citationNum = citationNum,
                        index = index,
                        chunkContent = chunkContent,
                        refSource = refSource,
                        kbId = kbId,
                        isLoading = (isLoading =="1")  ,
                        highlightMode = (highlightMode == "1") ,
                    );
                    list.add(relatedDoc);
                }
            }
        }
        val sessionId = args.optString("sessionId")
        val reqId = args.optString("reqId");
        // When display_scene is absent it defaults to "deepthink_rag", which falls to the else
        // branch below. Any unrecognised value also maps to DEEP_THINK_RAG.
        val displayScene = args.optString("display_scene", "deepthink_rag");
        val displayScene2 = when {
            displayScene=="drs_report" ->  DisplayScene.DRS_REPORT
            displayScene == "drs_research" -> DisplayScene.DRS_RESEARCH
            displayScene =="answer_rag" -> DisplayScene.ANSWER_RAG;
            displayScene =="source_badge" ->  DisplayScene.SOURCE_BADGE;
            else ->  DisplayScene.DEEP_THINK_RAG;
        }
        val arrayQuery = args.optJSONArray("queryList");
        val queryList: MutableList<String> = ArrayList();
        arrayQuery?.let {
            for (idx in 0 until arrayQuery.length()) {
                queryList.add(arrayQuery.optString(idx));
            }
        }
        // queryList is passed as the dialog's sources, reqId as taskId and sessionId as
        // conversationId. A missing key yields an empty string from optString.
        val dialogManager = RelatedDocDialogManager.instance;
        dialogManager.showRelatedDocs(
            relatedDocs = list,
            displayScene = displayScene2,
            sources = queryList,
            taskId = reqId,
            conversationId = sessionId
        ) {
            onDialogResult(callback, it);
        }
        return true;
    }

    /**
     * A null appData clears the stored entry for appDataKey; otherwise the object replaces
     * whatever was stored under that key.
     */
    override fun dispatchEvent(appDataKey: String, appData: JSONObject?) {
        if (appData ==null) {
            EventBusHolder.getInstance().removeAppData(appDataKey);
            return
        }
        EventBusHolder.getInstance().setAppData(appDataKey, appData);
    }

    /**
     * Returns true only when UrlUtil classifies the text as a URL; search words and other input
     * types give false, and so does empty text.
     */
    override fun isAllowedUrl(text: String): Boolean {
        if (TextUtils.isEmpty(text)) return false;
        val inputType = UrlUtil.getInputType(text);
        return inputType === URLUtil.InputType.URL;
    }

    /**
     * Picks the chat page URL by environment: PRE and DAILY use fixed URLs that differ only in
     * their env parameter. ONLINE and any other value use the CMS-configured chat URL.
     */
    override fun getLocale(): String {
        val originUrl: String
        val clientBuilder = ServiceHolder.getService().getConfig().settings;
        if (clientBuilder == ClientBuilder.ONLINE) {
            originUrl = ChatCmsConfig.getChatUrl();
        } else if (clientBuilder == ClientBuilder.PRE) {
            originUrl =
                "https://b.chatapp.example/apps/aichat/routes/chat-hkx?biz_id=ai_camera&env=pre&uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtkp&webCompass=true&uc_biz_str=OPT%3AWEB_MENU_DISABLE%401%7COPT%3ANIGHT_MODE_MASK%401%7COPT%3Aqk_long_clk%400%7COPT%3AFORCE_USER_SELECT%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ACHAT_CONTAINER%401%7COPT%3ACONTAINER%401&compass_params=name%3Aaichat&\$kps_info"
        } else if (clientBuilder ==  ClientBuilder.DAILY) {
            originUrl =
                "https://b.chatapp.example/apps/aichat/routes/chat-hkx?biz_id=ai_camera&env=daily&uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmtkp&webCompass=true&uc_biz_str=OPT%3AWEB_MENU_DISABLE%401%7COPT%3ANIGHT_MODE_MASK%401%7COPT%3Aqk_long_clk%400%7COPT%3AFORCE_USER_SELECT%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ACHAT_CONTAINER%401%7COPT%3ACONTAINER%401&compass_params=name%3Aaichat&\$kps_info";
        } else {
            originUrl = ChatCmsConfig.getChatUrl();
        }
        return originUrl;
    }

    /**
     * Forwards params unchanged to the host on the video-flow window message; no reply is awaited.
     */
    override fun shareContent(params: JSONObject) {
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_QK_VIDEO_FLOW_WINDOW, 0, 0, params);
        return;
    }

    /**
     * With no windowId the QKEVT_OnReceiveMessage event goes to the JS SDK at large; otherwise it
     * is delivered only to that window.
     */
    override fun showDialog(messageData: JSONObject, windowId: Int?) {
        if (windowId == null) {
            JsSdkBridge.getInstance().dispatchEvent("QKEVT_OnReceiveMessage", messageData);
        } else {
            JsSdkBridge.getInstance().dispatchEventToWindow(windowId, "QKEVT_OnReceiveMessage", messageData);
        }
    }

    override fun getCookie(): String? {
        return null;
    }

    /**
     * Returns the host to use: the CMS host for ONLINE and any other value, and a fixed pre host
     * for both PRE and DAILY.
     */
    override fun getAppName(): String {
        val clientBuilder = ServiceHolder.getService().getConfig().settings;
            if (clientBuilder == ClientBuilder.ONLINE){
                return ChatCmsConfig.getHost()
            } else if (clientBuilder == ClientBuilder.PRE || clientBuilder == ClientBuilder.DAILY) {
                 return "pre-onepage.chatapp.example";
            }
            return  ChatCmsConfig.getHost();
    }

    /**
     * Opens the host image picker for up to limit images, with GIFs disabled. The data title is
     * shown only when the take-photo entry is hidden. The picker's JSApiResult is parsed by
     * parseUploadResult. If building the arguments throws, pickedCallback gets an empty
     * CameraCaptureResult at once and no picker opens.
     */
    override fun checkPermission(
        limit: Int,
        showTakePhotoEntry: Boolean,
        pickedCallback: ValueCallback<CameraCaptureResult>
    ) {
        val jsObject = JSONObject();
        try {
            jsObject.put("file_type", "image");
            jsObject.put("maxCount", limit);
            jsObject.put("scene", StorageScene.FILE_MANAGER);
            jsObject.put("enableTakePhoto", showTakePhotoEntry);
            jsObject.put("enableGif", false);
            jsObject.put("showDataTitle", !showTakePhotoEntry);
            jsObject.put("showHeaderData", true);
            jsObject.put("showImagePickerFolderAlways", true);
        } catch (e: Exception) {
            pickedCallback.onReceiveValue(CameraCaptureResult())
            return
        }
        val callback = JsApiCallback { result ->
            parseUploadResult(pickedCallback, result)
        }
        val param = JSApiParams();
        param.setArgs(jsObject);
        // The host receives the params and the callback together as a two-element array on the
        // picker message.
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_CAMERA_IMAGE_PICKER, 0, 0, arrayOf(param, callback));
    }

    /**
     * Builds a BradaVanContext for the gallery viewer from parallel lists and posts it with close
     * and download actions. Item i takes its local path from uriList, its url and thumbnail from
     * urlList, its info fields from extralList and its on-screen rect from bounds[i]. It returns
     * without posting only when both uriList and urlList are null.
     */
    override fun startUpload(
        uriList: List<String?>?,
        urlList: List<String?>?,
        position: Int,
        bounds: Map<Int, IntArray?>,
        scaleType: String,
        thumbWidth: Int,
        thumbHeight: Int,
        extralList: List<JSONObject?>?
    ) {
        if (uriList == null && urlList == null) {
            return
        }
        val context = AppContextHolder.getContext();
        val bradaVanContext = BradaVanContext(context)
        try {
            bradaVanContext.setFuncList(mutableListOf(Func.CLOSE, Func.DOWNLOAD))
            bradaVanContext.setAnim(Anim.P2P)
            bradaVanContext.setBizType(BizType.DEFAULT.getValue())
            // The picture count is the longer of the two lists. Example: 3 uris and 2 urls give 3
            // items, and the third has a path but no url or thumbnail.
            val maxOf = listOfNotNull(uriList?.size, urlList?.size).maxOrNull() ?: 0
            bradaVanContext.setPicList(ArrayList<PicInfo>())
            (0 until maxOf).forEach { i ->
                val picInfo = PicInfo()
                uriList?.getOrNull(i)?.run {
                    picInfo.path = this
                }
                urlList?.getOrNull(i)?.run {
                    picInfo.url = this
                    picInfo.thumbUrl =
                        ImageUrlHelper.buildThumbnailUrl(
                            this,
                            thumbWidth,
                            thumbHeight
                        )
                }
                extralList?.getOrNull(i)?.run {
                    picInfo.needShowImageInfoView = true
                    picInfo.picDescribe = optString("describe")
                    picInfo.serverWidth = optInt("serverWidth")
                    picInfo.serverHeight = optInt("serverHeight")
                    picInfo.originWebUrl = optString("webPageUrl")
                }
                picInfo.picId = i.toString()
                // Each bounds array is read as left, top, right, bottom for RectF, so it must hold
                // at least four values; a shorter array throws, and the catch below ends the loop
                // early.
                bounds[i]?.run {
                    picInfo.location =
                        RectF(
                            get(0).toFloat(),
                            get(1).toFloat(),
                            get(2).toFloat(),
                            get(3).toFloat()
                        )
                }
                // "contain" and "center" map to their own crop types; any other scaleType,
                // including empty, uses TOP.
                picInfo.cropType =
                    when (scaleType) {
                        "contain" -> com.alrivik.feature.bradavan.model.CropType.CONTAIN
                        "center" -> com.alrivik.feature.bradavan.model.CropType.CENTER
                        else -> com.alrivik.feature.bradavan.model.CropType.TOP
                    }
                val picList = bradaVanContext.getPicList()!!
                picList.add(
                    picInfo
                )
                // The entry picture is set only when position matches an index in range; an
                // out-of-range position leaves no entry picture.
                if (position == i) {
                    bradaVanContext.setEntryPicInfo(
                        EntryPicInfo().also {
                            it.index = position
                            it.picInfo = picInfo
                        }
                    )
                }
            }
        } catch (e: Exception) {
        }
        // The gallery message is posted even after an exception, carrying whatever pictures were
        // added before the failure.
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_GALLERY_V2, 0, 0, bradaVanContext)
        return;
    }

    override fun init(context: Context) {
    }

    override fun navigateToTY(url: String, bundle: Bundle) {
    }

    /**
     * Hands params to the shared ParamsHandler; reportLog below does the same with its data.
     */
    override fun reportEvent(params: JSONObject) {
        ParamsHandler.getInstance().handle(params);
    }

    /**
     * Readiness here is simply whether this is a dev release build.
     */
    override fun isReady(): Boolean {
        return ReleaseConfig.isDevRelease();
    }

    override fun isForeground(): Boolean {
        return FeatureFlags.flag10;
    }

    /**
     * ONLINE and unrecognised settings depend on the CMS switch; PRE and DAILY are always treated
     * as valid.
     */
    override fun isValid(): Boolean {
        val clientBuilder = ServiceHolder.getService().getConfig().settings;
        if (clientBuilder == ClientBuilder.ONLINE) return ChatCmsConfig.isEnabled();
        if ((clientBuilder == ClientBuilder.PRE) || (clientBuilder  == ClientBuilder.DAILY)) return true;
        return  ChatCmsConfig.isEnabled();
    }

    @Throws(JSONException::class)
    override fun encodeParams(applicationState: JSONObject): String? {
        val map = JsonMapParser.toMap(applicationState);
         return PayloadBuilder.encode(JsonSerializer.getInstance().toJson(map.entries).toString());
    }

    /**
     * Loads url in a web window as page type 1. Business args are parsed from the url itself, and
     * each header becomes an extra on the params; the flag argument is not read.
     */
    override fun openWebPageUrl(url: String, headers: Map<String, String>?, flag: Boolean) {
        val params = WebWindowParams();
        params.tabId = url;
        params.extraParams = ReaderUrlParams.parseBizArgs(url);
        params.pageType = 1;
        if (headers != null) {
            for ((key, value) in headers) {
                params.putExtra(key, value);
            }
        }
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
    }

    override fun refresh() {
        UpgradeFuncHelper.startUpgrade();
    }

    /**
     * Makes sure the upgrade SDK is initialised, then asks whether an upgrade can be made, giving
     * up after 12 seconds. It returns the check's result, or null on timeout or error. It reports
     * afterwards whether the SDK was already initialised and any error message.
     */
    override suspend fun queryVipStatus(): Boolean? {
        // compareAndSet makes only the caller that flips the shared flag from false to true run
        // Upgrade.init; later calls skip it and count as already initialised in the report.
        val shouldInitSdk = InitUpgradeTask.sHasInit.compareAndSet(false, true);
        if (shouldInitSdk) {
            Upgrade.init(
                AppContextHolder.getApplication(),
                UpgradeConfigProvider(),
                UpgradeListener(),
                Upgrade.Decryption.AES_GUARD,
                AppContextHolder.getApplication().getSharedPreferences("upgrade_test_config", Context.MODE_PRIVATE)
                    .getBoolean("enable_test", false)
            );
        }
        var errorMessage: String? = null;
        // Both racing jobs run in a scope built from the caller's context, so cancelling the
        // caller also cancels the timer and the check.
        val scope = CoroutineScope(coroutineContext);
        // The check races a 12 s timeout; whichever finishes first resumes and cancels the other
        val ret = runCatching {
            suspendCancellableCoroutine<Boolean?> { cont ->
                var timeJob: Job? = null;
                var job: Job? = null;
                timeJob = scope.launch {
                    delay(12000L);
                    // On timeout the check job is cancelled first, so its later isActive test
                    // fails and it does not resume the continuation as well.
                    job?.cancel();
                    ULog.e("checkCanUpgrade", "check can upgrade out time");
                    if (isActive) {
                        CardReporter.reportUpgradeTimeout();
                        cont.resume(null);
                    }
                }
                job = scope.launch(Dispatchers.IO) {
                    val result = UpgradeFuncHelper.checkCanUpgrade();
                    ULog.d("checkCanUpgrade", "check can upgrade result $result");
                    if (isActive) {
                        // A finished check cancels the timer before resuming, keeping the timeout
                        // report and the null resume from firing.
                        timeJob?.cancel();
                        cont.resume(result);
                    }
                }
            }
        }
        // runCatching also captures a cancellation of the caller; its message is logged and
        // reported, and the method then returns null.
        val throwable = ret.exceptionOrNull();
        if (throwable != null) {
            errorMessage = throwable.message;
            ULog.e("checkCanUpgrade", "check can upgrade error ${throwable.message}");
        }
        val result = ret.getOrNull();
        CardReporter.reportUpgradeResult(!shouldInitSdk, errorMessage);
        return result;
    }

    override fun isNightMode(): Boolean {
        return ResourceUtil.isNightMode();
    }

    /**
     * Despite the name, this copies text to the system clipboard through ClipboardHelper.
     */
    override fun setTitle(text: String) {
        ClipboardHelper.getInstance().copy(text);
    }

    /**
     * Accepts the three flags and does nothing with them.
     */
    override fun setToolbarState(firstFlag: Boolean?, secondFlag: Boolean?, thirdFlag: Boolean?) {
      return
    }

    /**
     * Returns whether this is a test or unofficial release build, not a check of the account
     * session.
     */
    override fun isLoggedIn(): Boolean {
        return ReleaseConfig.isTestOrUnofficialRelease();
    }

    override fun getConfigValue(key: String, defaultValue: String?): String? {
        return AppConfig.getInstance().getString(key, defaultValue);
    }

    override fun hasPermission(from: String): Boolean {
        return false;
    }

    override fun reportLog(data: JSONObject) {
        ParamsHandler.getInstance().handle(data);
    }

    override fun isDebug(): Boolean {
        return false;
    }

    override fun isSupportedScheme(text: String): Boolean {
        return UrlUtil.isSchemeUrl(text);
    }

    /**
     * Plays a video on the host shell. The local path is preferred when it is non-empty, exists
     * and is readable; otherwise videoUrl is used. If videoUrl is also null, a toast is shown and
     * nothing is played.
     */
    override fun updateConfig(params: JSONObject) {
        val videoItem = VideoItem.fromJson(params);
        var path = videoItem.localPath;
        var url: String? = videoItem.videoUrl;
        var videoName = videoItem.videoName;
        if (path.isNullOrEmpty() || !File(path).exists() || !File(path).canRead()) {
            if (url == null) {
                ToastManager.getInstance().showToast("\u672a\u77e5\u8def\u5f84", 0)
                return;
            }
            path = url;
        }
        // The numeric bundle keys and the 100000 argument are message-protocol values consumed by
        // the shell player; they are passed through as they stand.
        val bundle = MessageBundle.obtain();
        bundle.put(19, videoName);
        bundle.put(18, path);
        bundle.put(97, CacheStatus.AI_CHAT);
        bundle.put(98, CacheStatusExtra.AI_CHAT);
        MessageBus.getInstance().sendMessage(MessageDef.MSG_PLAY_VIDEO_ON_SHELL, 100000, 0, bundle);
    }

    /**
     * Opens the host file picker in select mode with the given file type filter and the caller's
     * maxFileCount, and enables the import source when CMS turns it on. The picked files reach
     * pickedCallback through UploadPickCallback.
     */
    override fun pickFile(maxFileCount: Int, type: String, pickedCallback: ValueCallback<CameraCaptureResult>) {
        val data = HashMap<String, Any>()
        data["selectFileMode"] = true
        data["multiFileFilter"] = true
        data["maxCount"] = 10000
        data["entry"] = "ai_chat"
        data["maxFileCount"] = maxFileCount
        data["export_mode"] = "jsapi"
        data["enableFileLimit"] = false
        data["fileFilter"] = type
        data["storage_permission_request_string"] =
            ResourceUtil.getString(R.string.QFileSystemFileGuideView_ai_chat_permission_string_eb2e7661);
        data["title"] = "选择文件"
        data["importTxt"] = "确认上传"
        data["needDownloadWXFile"] = true;
        data["wxImportFileCount"] = 1;
        data["wxImportFilterType"] = "ALL_DOC";
        data["wxImportEnable"] = ChatCmsConfig.isWxImportEnabled()
        data["jsCallback"] = UploadPickCallback(pickedCallback)
        MessageBus.getInstance().sendMessage(MessageDef.MSG_PICK_COMMON_FILE, 0, 0, data)
    }

    /**
     * Opens url in a web window. paramsConfig can append query parameters to the url, merge
     * uc_biz_str entries into extraParams and set forbid_sniffer. bundle can supply a searchQuery,
     * and callback receives the window's jsCallBackId. autoClose is not read.
     */
    override fun openWebPage(
        url: String,
        bundle: JSONObject?,
        paramsConfig: String?,
        autoClose: Boolean,
        callback: Function1<in Int?, Unit>?
    ) {
        val params = WebWindowParams();
        params.tabId = url;
        params.extraParams = ReaderUrlParams.parseBizArgs(url)
        val paramsList = ChatOpenUrlParamsCmsModel.getUrlParams(paramsConfig)
        if (!paramsList.isNullOrEmpty()) {
            for (params2 in paramsList) {
                if (!params2.getKey().isNullOrEmpty() && !params2.getValue()
                        .isNullOrEmpty()
                ) {
                    // uc_biz_str pairs only fill keys that are missing from extraParams, so args
                    // parsed from the url win. Other keys are appended to the url as query
                    // parameters.
                    if (params2.getKey() == "uc_biz_str") {
                        val map = ReaderUrlParams.parseBizStr(params2.getValue())
                        for ((key, value) in map) {
                            if (params.extraParams[key] == null) {
                                params.extraParams[key] = value
                            }
                        }
                    } else {
                        params.tabId =
                            URLUtil.appendParam(
                                params.tabId,
                                params2.getKey(),
                                params2.getValue(),
                                true
                            )
                    }
                }
            }
        }

        params.pageType = 1
        val settings = WebViewConfig()

        val settings2 = ChatOpenUrlParamsCmsModel.getWebViewParams(paramsConfig)
        if (!settings2.isNullOrEmpty()) {
            for (params2 in settings2) {
                if (!params2.getKey().isNullOrEmpty() && !params2.getValue()
                        .isNullOrEmpty()
                ) {
                    if (params2.getKey() == "forbid_sniffer") {
                        // Only the value "1" turns forbid_sniffer on; any other non-empty value
                        // sets it to false.
                        settings.forbidSniffer = params2.getValue() == "1"
                    }
                }
            }
        }
        params.webViewSettings = settings

        if (bundle != null) {
            // A non-empty t0_js is used as the search query as is and app_state is then ignored.
            // Otherwise app_state is encoded as in encodeParams.
            val t0js = bundle.optString("t0_js", "")
            if (t0js.isNotEmpty()) {
                params.searchQuery = t0js
            } else {
                try {
                    val appState = bundle.optJSONObject("app_state")
                    if (appState != null) {
                        val map = JsonMapParser.toMap(appState)
                        params.searchQuery = PayloadBuilder.encode(JsonSerializer.getInstance().toJson(map.entries).toString())
                    }
                } catch (e: java.lang.Exception) {

                }
            }
        }
        params.webViewCallback = {
            invokeJsCallback(callback, it)
        }
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
    }

    /**
     * Acts only when key_file_preview_file_id is non-blank, opening that file in the file-card
     * scene; any other bundle content is ignored.
     */
    override fun sendMessage(bundle: JSONObject) {
        val entry = bundle.optString("key_file_preview_file_id");
        if (!entry.isNullOrBlank()) {
            ChatFileUtil.openFileByKey(entry, ChatOpenUrlParamsCmsModel.SCENE.FILE_CARD.getSceneName())
        }
    }

    override fun showToast9(data: JSONObject) {
        JSApiBizHandler.openBradaVanV2Default(data)
    }

    private fun invokeJsCallback(callback: Function1<in Int?, Unit>?, wrapper: WebViewWrapper) {
        callback?.invoke(wrapper.jsCallBackId)
    }

    /**
     * Turns the file picker's JSApiResult into a CameraCaptureResult. A null or non-OK result, a
     * missing or empty data array, or a parse error all yield an empty CameraCaptureResult. The
     * callback is invoked exactly once per result.
     */
    private class UploadPickCallback(val mValueCallback: ValueCallback<CameraCaptureResult>) :
        JsApiCallback {
            override fun onResult(result: JSApiResult?) {
                if (result?.getStatus() !== JSApiResult.JsResultStatus.OK) {
                    mValueCallback.onReceiveValue(CameraCaptureResult())
                    return
                }
                try {
                    val obj = JSONObject(result!!.getResult())
                    val array = obj.optJSONArray("data")
                    if (array == null || array.length() == 0) {
                        mValueCallback.onReceiveValue(CameraCaptureResult())
                        return
                    }
                    val fileItems = mutableListOf<ChatFileItem>()
                    for (i in 0 until array.length()) {
                        // Non-object entries are skipped, and only entries with a non-empty path
                        // become ChatFileItems, each paired with the cached resource path looked
                        // up for it.
                        val dataObj = array.optJSONObject(i) ?: continue
                        val filepath = dataObj.optString("path")
                        val resourcePath: String? =
                            (HostServicesRegistry.getInstance().webCache as BrivaNixCacheBridge).loadCachedResource(
                                filepath
                            )
                        if (filepath != null && filepath.isNotEmpty()) {
                            val item = ChatFileItem(filepath, resourcePath)
                            fileItems.add(item)
                        }
                    }
                    mValueCallback.onReceiveValue(CameraCaptureResult(0, fileItems))
                } catch (e: Exception) {
                    mValueCallback.onReceiveValue(CameraCaptureResult())
                }
            }
        }

    /**
     * Parses the image picker's result. Entries with a non-empty file_path become ChatFileItems
     * tagged FileSourceType.ALBUM, paired with the cached resource path looked up for that file.
     */
    private fun parseUploadResult(
        mUploadFilesCallback: ValueCallback<CameraCaptureResult>,
        jsApiResult: JSApiResult
    ) {
        try {
            val result = jsApiResult.getResult()
            val jsonObject = JSONObject(result)
            val status = jsonObject.optInt("status", 0)
            // A status of 0, or no status key, returns without calling mUploadFilesCallback at
            // all, unlike the parse-failure path below, which delivers an empty result.
            if (status == 0) {
                return
            }
            val list = mutableListOf<ChatFileItem>()
            val dataArrays = jsonObject.optJSONArray("data")
            if (dataArrays != null) {
                val size = dataArrays.length()
                for (i in 0 until size) {
                    val dataJsonObject = dataArrays.optJSONObject(i) ?: continue
                    val filepath = dataJsonObject.optString("file_path")
                    if (!TextUtils.isEmpty(filepath)) {
                        val resourcePath: String? =
                            (HostServicesRegistry.getInstance().webCache as BrivaNixCacheBridge).loadCachedResource(
                                filepath
                            )
                        val item = ChatFileItem(filepath, resourcePath, null, FileSourceType.ALBUM)
                        list.add(item)
                    }
                }
            }
            mUploadFilesCallback.onReceiveValue(CameraCaptureResult(0, list))
        } catch (e: Exception) {
            mUploadFilesCallback.onReceiveValue(CameraCaptureResult())
        }
    }

    companion object {
        /**
         * Wraps the dialog result string as a fastjson object {"result": dialogResult} in an OK
         * JSApiResult. A null callback drops the result.
         */
        private fun onDialogResult(g: JsApiCallback?, dialogResult: String) {
            val jsonObject: com.alibaba.fastjson.JSONObject = com.alibaba.fastjson.JSONObject();
            jsonObject.put("result", dialogResult);
            val result = JSApiResult(JSApiResult.JsResultStatus.OK, jsonObject.toJSONString());
            g?.onResult(result);
        }
     }
}

/*
 * Turns a camera deep link request into one of several screens: the study camera window, a result
 * page for a saved history photo, a translation window, an eraser or word result window, a file
 * picker, or a PDF viewer. matches() merges parameters from the request URL and from an optional
 * JSON extra, resolves which tab to open, then picks exactly one branch and posts a MessageBus
 * message carrying a built config or params object. Every parameter lookup goes through
 * getDeeplinkParam, which prefers the URL. A remote switch read at the start of matches() controls
 * whether the request source and the JSON extras are used at all.
 */
package com.alrivik.feature.deeplink.handler

import liveevent.ClickCallback
import android.net.Uri
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Pair
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import appcontext.AppContextHolder
import logging.Logger2
import appbase.ScreenInfo
import cameraparams.CameraParamKeys
import stats.CameraStatsReporter
import camera.tab.CameraTabRegistry
import camera.tab.CameraTabVisibility
import camera.tab.PaperTabs
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.bririlin.browser.R
import com.uc.sdk.cms.CMSService
import com.alrivik.feature.filepicker.camera.image.PickedImageInfo
import com.alrivik.feature.filepicker.camera.image.PickedImageUtils
import com.alrivik.feature.study.edit.task.PaperNodeTask
import com.alrivik.feature.study.home.tab.HomeScrollTabBar
import com.alrivik.feature.study.home.tab.CameraSubTabID
import com.alrivik.feature.study.livedata.ActionLiveData
import com.alrivik.feature.study.main.StudyCameraWindowConfig
import com.alrivik.feature.study.main.StudyWindowController
import com.alrivik.feature.study.main.StudyWindowParams
import com.alrivik.feature.study.main.camera.CameraConfig
import com.alrivik.feature.study.main.member.MemberManager2
import com.alrivik.feature.study.main.productright.CameraProductRightRequestHelper
import com.alrivik.feature.study.main.studytopic.LaunchConfig
import com.alrivik.feature.study.main.tab.CameraSubTabRequest
import com.alrivik.feature.study.main.tab.CameraTabConfig
import com.alrivik.feature.study.main.tab.config.TabStaticConfig
import com.alrivik.feature.study.main.tab.config.TabStaticConfigProvider
import com.alrivik.feature.study.main.tab.view.HomeBottomViewLayer
import com.alrivik.feature.study.main.util.StudyLog
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel
import com.alrivik.feature.study.result.CameraResultState
import com.alrivik.feature.study.result.prerender.CameraWebPreRenderManager
import com.alrivik.feature.study.share.MeltaBexPdfIntentHelper
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.alrivik.brivanix.cache.CacheEntry2
import com.alrivik.brivanix.cache.CacheManager
import com.alrivik.brivanix.cache.ImageCache
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.network.URLUtil
import app.request.AdRequestParams
import app.deeplink.DeepLinkHandler
import app.request.RequestMatcher
import menustyle.DefaultStyles
import messagebus.MessageBus
import util.NumberParser
import app.scan.model.PaperPageNode
import paint.OpenWindowParams
import app.cymevel.BelmeViaUrls
import com.alrivik.feature.filepicker.FilePickerStats
import util.StringUtils2
import app.util.BarHeightUtils
import base64.trace.CameraTabMapper
import app.translation.OcrTranslateTaskManager
import app.translation.TranslateFeatureFlags
import app.translation.TranslationMessage
import app.study.UniversalTabManager
import urlutil.StringCrypto
import wordresult.WordResultParams
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import org.json.JSONObject
import java.util.HashMap

/**
 * Deep link handler whose single public entry point is matches(). Any request it accepts without
 * an exception is answered by sending a message, and it returns true. Parsing failures are logged
 * and yield false, so the request stays unhandled.
 */
public class CameraDeeplinkHandler : DeepLinkHandler {

    /**
     * Builds the src_lang/dst_lang map that is attached to a history result state. For example,
     * language "zh%2Cen" decodes to "zh,en" and gives {src_lang=zh, dst_lang=en}.
     */
    private fun parseTranslationParams(
        tabId: CameraSubTabID,
        url: String?,
        extras: JSONObject?
    ): Map<String, String>? {
        // Only the translation tab carries language settings; every other tab gets null, and the
        // result state then has no translate params.
        if (tabId != CameraSubTabID.STUDY_TRANSLATION) {
            return null
        }
        // The language may arrive percent-encoded. If decoding fails, the error is logged and the
        // raw string is still split.
        var languages: String? = getDeeplinkParam(url, extras, "language", null)
        if (StringUtils2.isNotEmpty(languages)) {
            try {
                languages = URLDecoder.decode(languages, "UTF-8")
            } catch (e: Exception) {
                Logger2.error("parse open ar window parameters error", e)
            }
            // Exactly two comma-separated parts are required. A missing value, a single language,
            // or three parts all end in null.
            val split: Array<String> = StringUtils2.split(languages, ",")
            if (split.size == 2) {
                val res: MutableMap<String, String> = HashMap(4)
                res.put("src_lang", split[0])
                res.put("dst_lang", split[1])
                return res
            }
        }
        return null
    }

    /**
     * Opens one of two tool windows on an image file named by the extras' image_path. Any page
     * value other than "eraser" or "word_result" does nothing, yet matches() still reports the
     * request as handled.
     */
    private fun openSpecialWindow(
        page: String?,
        url: String?,
        filePath: String,
        extras: JSONObject?
    ) {
        // page is nullable; Kotlin's nullable equals returns false for null, so a null page simply
        // matches neither branch.
        if (page.equals("eraser")) {
            val qc_mode: String? = getDeeplinkParam(url, extras, "qc_mode", null)
            val entry: String? = getDeeplinkParam(url, extras, "entry", null)
            val pay_entry: String? = getDeeplinkParam(url, extras, "pay_entry", null)
            val is_export: String? = getDeeplinkParam(url, extras, "is_export", "1")
            // The eraser window receives the image through the shared image cache instead of by
            // path. The entry is stored first so that its generated id can be placed in the
            // params.
            val entry2ImageCacheEntry: ImageCache.ImageCacheEntry = ImageCache.ImageCacheEntry()
            entry2ImageCacheEntry.setFilePath(filePath)
            CacheManager.getInstance().getImageCache().put(entry2ImageCacheEntry)
            // is_export defaults to "1", so export is on unless the link passes a value other than
            // "1". Entry and qc_mode are copied into the generic params as well as the typed
            // setters.
            val builder: OpenWindowParams = OpenWindowParams()
                .setEntry(entry)
                .setExport("1" == is_export)
                .setPayEntry(pay_entry)
                .setCacheId(entry2ImageCacheEntry.getId())
                .setToolType("general_remover")
                .setTaskId(PaperNodeTask.generateTaskId())
                .put(StudyCameraWindowConfig.qcMode, qc_mode)
                .put(CameraParamKeys.ENTRY_SOURCE, "default")
                .put(CameraParamKeys.ENTRY, entry)
            MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_PAINT_WINDOW, 0, 0, builder)
        } else if (page.equals("word_result")) {
            val qc_mode: String? = getDeeplinkParam(url, extras, "qc_mode", null)
            val payEntry: String? = getDeeplinkParam(url, extras, "pay_entry", null)
            val source: String? = getDeeplinkParam(url, extras, "source", null)
            val entry: String? = getDeeplinkParam(url, extras, "entry", null)
            val builder: WordResultParams = WordResultParams()
                .setEntry(entry)
                .setPayEntry(payEntry)
                .setFilePath(filePath)
                .setSource(source)
                .setQcMode(qc_mode)
            MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_WORD_RESULT_PRE_WINDOW, 0, 0, builder)
        }
    }

    /**
     * Starts translation of a single image. A feature flag chooses between the picked-image flow
     * and the older task-manager flow. Both default to zh to en and accept a "src,dst" language
     * override with exactly two parts.
     */
    private fun openTranslateWindow(
        filePath: String?,
        entry: String?,
        tab: String?,
        language: String?
    ) {
        // New flow: the image is wrapped as a PickedImageInfo and handed to PickedImageUtils
        // together with entry and the resolved languages.
        if (TranslateFeatureFlags.instance.isUseNewPaperTranslate()) {
            var srcLang = "zh"
            var toLang = "en"
            if (!StringUtils2.isEmpty(language)) {
                // Decoded once with the single-argument URLDecoder.decode, unlike
                // parseTranslationParams, which names UTF-8. A malformed escape here throws out to
                // the caller.
                val languages: Array<String>? = StringUtils2.splitOrNull(
                    URLDecoder.decode(language),
                    ","
                )
                if (languages != null && languages.size == 2) {
                    srcLang = languages.get(0)
                    toLang = languages.get(1)
                }
            }
            // The list holds only the one file path but keeps the shape the multi-image API
            // expects.
            val fileNames: MutableList<String?> = ArrayList()
            fileNames.add(filePath)
            val pickedImageInfoList: MutableList<PickedImageInfo> =
                ArrayList(fileNames.size)
            for (fileName in fileNames) {
                pickedImageInfoList.add(PickedImageInfo(fileName, null, null, null))
            }
            PickedImageUtils.openTranslate(
                pickedImageInfoList,
                30,
                entry,
                srcLang,
                toLang
            )
        } else {
            // Old flow: languages are set to zh/en first and then overwritten only when the
            // parameter splits into exactly two parts.
            val taskManager = OcrTranslateTaskManager("new_ocrtranslate")
            taskManager.setLanguages("zh", "en")
            if (!StringUtils2.isEmpty(language)) {
                val languages: Array<String>? =
                    StringUtils2.splitOrNull(URLDecoder.decode(language), ",")
                if (languages != null && languages.size == 2) {
                    taskManager.setLanguages(languages[0], languages[1])
                }
            }
            // The tab argument names the page node. From the history branch this is the query_from
            // value, not a tab id. The page is index 0, the only page.
            val pageNode = PaperPageNode(tab)
            pageNode.setIndex(0)
            pageNode.setImagePath(filePath)
            taskManager.addPage(pageNode)
            val message = TranslationMessage().setOptions(taskManager)
            message.setText(entry)
            MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_TRANSLATE_WINDOW, 0, 0, message)
        }
    }

    /**
     * Decides and performs the deep link action. The order matters: parameters are gathered first,
     * then the tab pair is resolved, then the branches run in this order: history result, PDF
     * export picker, all-file picker, special page, camera window. The PDF path is taken only when
     * a file param and a valid alias are both present.
     */
    override fun matches(request: AdRequestParams): Boolean {
        try {
            // Clearing the shared switch forces a fresh read of the remote config on every call.
            // getDeeplinkParam then reuses the value read here instead of fetching it again.
            cachedSimpleCameraSwitch = null
            if (TextUtils.isEmpty(cachedSimpleCameraSwitch)) {
                cachedSimpleCameraSwitch =
                    CMSService.getInstance().getParamConfig("cd_simple_camera_open_deeplink", "1")
            }
            var url: String? = null
            // With the switch off, the request source is not used as the deep link URL. Only a
            // "url" inside the extras can then supply one.
            if (TextUtils.equals("1", cachedSimpleCameraSwitch)) {
                url = request.getSource()
            }
            var extras: JSONObject? = null
            var replaceWindow = false
            var reuse = true
            var singletask = false
            var windowTag = ""
            var imagePath = ""
            var clearWindow = "0"
            var skipGuideWindow = false
            var openDirectly = false
            var imageCacheId = ""
            var imageUrl = ""
            // The extra is a JSON object. Malformed JSON throws here and reaches the outer catch,
            // so matches() returns false.
            val extra: String? = request.getExtra()
            if (!TextUtils.isEmpty(request.getExtra()) && !TextUtils.isEmpty(extra)) {
                extras = JSONObject(extra!!)
                // A non-empty "url" in the extras replaces the request source for every later
                // lookup, while the flutter_params lookup below still reads the raw source.
                val extraUrl: String? = extras.optString("url")
                if (!TextUtils.isEmpty(extraUrl)) {
                    url = extraUrl
                }
                // Window flags default to replace off, reuse on and singletask off. Only the exact
                // string "1" turns a flag on.
                replaceWindow =
                    TextUtils.equals("1", extras.optString("replace", "0"))
                reuse = TextUtils.equals("1", extras.optString("reuse", "1"))
                singletask =
                    TextUtils.equals("1", extras.optString("singletask", "0"))
                windowTag = extras.optString("windowtag", "")
                imagePath = extras.optString("image_path", "")
                clearWindow = extras.optString("clearwindow", "0")
                skipGuideWindow =
                    TextUtils.equals("1", extras.optString("skip_guide", "0"))
                openDirectly =
                    TextUtils.equals("1", extras.optString("open_directly", "0"))
                imageCacheId = extras.optString("image_cache_id", "")
                imageUrl = extras.optString("image_url", "")
            }
            StudyLog.logInfo("CameraMainWindow", "handle deeplink %s", url)
            // trytab defaults to the universal tab id and subtab to the unknown tab id.
            // Surrounding whitespace and control characters are trimmed before the ids are
            // compared.
            val tryTabString: String =
                getDeeplinkParam(url, extras, "trytab", CameraSubTabID.UNIVERSAL.getUniqueTabId())!!
                    .trim { it <= ' ' }
            val subTabString: String =
                getDeeplinkParam(
                    url,
                    extras,
                    "subtab",
                    CameraSubTabID.UNKNOWN_TAB.getUniqueTabId()
                )!!
                    .trim { it <= ' ' }
            // The pair's first element becomes tab and its second subtab. Outside the question
            // tabs, both carry the subtab string.
            val _pair: Pair<String, String> = resolveTabPair(
                tryTabString,
                subTabString, url,
                extras
            )
            val tab: String = _pair.first
            val subtab: String? = _pair.second
            val entry: String? = getDeeplinkParam(url, extras, "entry", "default")
            val history: String? = getDeeplinkParam(url, extras, "history", "0")
            val singleTab: String? = getDeeplinkParam(url, extras, "single_tab", null)
            var photoPath: String? = getDeeplinkParam(url, extras, "photo", null)
            val qcQuestionSource: String? =
                getDeeplinkParam(url, extras, "qc_question_source", null)
            val spScene: String? = getDeeplinkParam(url, extras, "sp_scene", null)
            var qcMode: String? = getDeeplinkParam(url, extras, "qc_mode", null)
            val style: BottomMenuVModel.ItemStyle = DefaultStyles.DEFAULT_STYLE
            // An absent or empty qc_mode is treated as "learn", which later selects the single-tab
            // camera configuration.
            if (StringUtils2.isEmpty(qcMode)) {
                qcMode = "learn"
            }
            val openSkillCenter: String? = getDeeplinkParam(url, extras, "open_skill_center", "0")
            getDeeplinkParam(url, extras, "hide_brand", "0")
            val isExport: String? = getDeeplinkParam(url, extras, "pdf_export", "0")
            val isAllExport: String? = getDeeplinkParam(url, extras, "all_file_export", "0")
            val page: String? = getDeeplinkParam(url, extras, "page", null)
            val privacy: String? = getDeeplinkParam(url, extras, "privacy", "0")
            val key: String? = getDeeplinkParam(url, extras, "key", null)
            val needUploadInfoFolder: String? = getDeeplinkParam(url, extras, "need_upload_infofolder", "0")
            val infoFid: String? = getDeeplinkParam(url, extras, "info_fid", "")
            val picFids: String? = getDeeplinkParam(url, extras, "pic_fids", "")
            val pdfAlias: String? = getDeeplinkParam(url, extras, "pdf_alias", "")
            val fromBiz: String? = getDeeplinkParam(url, extras, "from_biz", null)
            val scene: String? = getDeeplinkParam(url, extras, "scene", null)
            val showSingleTabId: String? = getDeeplinkParam(url, extras, "show_single_tab_id", null)
            val hideBottomMenuEntry: String? =
                getDeeplinkParam(
                    url,
                    extras,
                    "hide_bottom_menu_entry",
                    null
                )
            val selfiePicId: String? = getDeeplinkParam(url, extras, "selfie_spec_id", "")
            var entry2: String? = "default"
            // A non-numeric selfie_spec_id such as "abc" and an absent one both become -1.
            val selfiePicIdValue =
                if (!StringUtils2.isEmpty(selfiePicId)) {
                    try {
                        Integer.parseInt(selfiePicId)
                    } catch (e: Throwable) {
                        -1
                    }
                } else -1
            val autoShoot: Boolean =
                "1" == getDeeplinkParam(url, extras, "auto_shoot", "0")
            // flutter_params is read only from the raw request source and never from the extras.
            // It is URL-decoded and parsed as JSON to get its "entry". Any failure quietly keeps
            // "default".
            try {
                if (!StringUtils2.isEmpty(request.getSource())) {
                    val source: String? = request.getSource()
                    val entry_params: String? =
                        getDeeplinkParam(source, null, "flutter_params", "")
                    if (!StringUtils2.isEmpty(entry_params)) {
                        // The single-argument URLDecoder.decode is used here, relying on the
                        // platform default charset.
                        val json: JSONObject = JSONObject(URLDecoder.decode(entry_params))
                        if (json.has("entry")) {
                            entry2 = json.optString("entry", "default")
                        }
                    }
                }
            } catch (e: Throwable) {
            }
            // The photo path is percent-decoded twice. For example, "a%252Fb" becomes "a%2Fb" and
            // then "a/b".
            if (!TextUtils.isEmpty(photoPath)) {
                photoPath = URLDecoder.decode(URLDecoder.decode(photoPath, "UTF-8"), "UTF-8")
            }
            // The query map of the resolved URL is passed through to the camera window untouched
            // as URL_PARAMS.
            val queryMap = URLUtil.getQueryParams(url)
            val param: String? = request.getParam("file")
            // Every non-PDF action lives inside this block. The PDF path below runs only when a
            // file param exists and pdfAlias is valid.
            if (TextUtils.isEmpty(param) || !MeltaBexPdfIntentHelper.isValidAlias(pdfAlias)) {
                // History replay needs history == "1" and a photo path. It opens a result page for
                // an existing image instead of the camera.
                if (TextUtils.equals(history, "1") && !TextUtils.isEmpty(photoPath)) {
                    val queryFrom: String? =
                        getDeeplinkParam(photoPath, null, "query_from", "")
                    // The tab falls back to STUDY_TOPIC both when lookup yields that default and
                    // when it yields null.
                    val tabId: CameraSubTabID =
                        CameraSubTabID.get(tryTabString, tab, CameraSubTabID.STUDY_TOPIC) ?: CameraSubTabID.STUDY_TOPIC
                    val cameraSubTabRequest: CameraSubTabRequest =
                        CameraSubTabID.getProvider(tabId, qcMode)
                    val currentTabConfig: TabStaticConfig =
                        TabStaticConfigProvider.getConfig(tabId.getUniqueTabId())
                    // The tab's static result type picks the state class. "ImageBgPopWeb" builds a
                    // crop result that takes the pending pre-rendered web page and the cached
                    // image-process entry for this photo. Every other type builds a
                    // config-provider result with translation params. Caching is disabled in both.
                    val result: CameraResultState<*> =
                        when (currentTabConfig.getResultType().name) {
                            "ImageBgPopWeb" -> CameraResultState.CropResult()
                                .setImagePath(photoPath)
                                .setPreRenderWeb(CameraWebPreRenderManager.getInstance().takePreRenderWeb())
                                .setImageProcessParam(cameraSubTabRequest.buildImageProcessParam()
                                    .process(CacheEntry2.get<CacheEntry2>(CacheEntry2.cacheKeyOf(photoPath))))
                                .setRequestParam(cameraSubTabRequest.buildRequestParam())
                                .also { it.getCacheOptions().setEnabled(false) }

                            else -> CameraResultState.ResultConfigProvider()
                                .setImagePath(photoPath)
                                .setTranslateParams(parseTranslationParams(tabId, url, extras))
                                .setCacheEnabled(false) as CameraResultState<*>
                        }
                    result.setTabId(tabId)
                    result.put(CameraParamKeys.ENTRY_SOURCE, "history")
                    result.put(CameraParamKeys.ENTRY, entry)
                    result.put(CameraParamKeys.QUERY_FROM, queryFrom)
                    // SAVE_HISTORY is false because the image already comes from history.
                    result.put(CameraResultState.SAVE_HISTORY, false)
                    result.put(CameraParamKeys.QC_QUESTION_SOURCE, qcQuestionSource)
                    result.put(CameraParamKeys.SP_SCENE, spScene)
                    result.put(StudyCameraWindowConfig.qcMode, qcMode)
                    result.put(CameraParamKeys.FROM_BIZ, fromBiz)
                    val camera_top_mask_height = CameraParamKeys.TOP_MASK_HEIGHT
                    val hasMask: Boolean
                    val metrics: DisplayMetrics = ScreenInfo.displayMetrics
                    val width: Int = metrics.widthPixels
                    val height: Int = metrics.heightPixels
                    val masklength: Int = HomeScrollTabBar.getTotalHeight(
                        AppContextHolder.getContext()
                    ) + BarHeightUtils.getStatusBarHeight()
                    // the top mask is only kept when the remaining preview is at least 4:3
                    hasMask =
                        (height - masklength - HomeBottomViewLayer.getBottomBarHeight(
                            AppContextHolder.getContext()
                        )) / (width * 1.0f) >= 1.3333334f
                    // Worked example: width 1080, height 2400, tab bar plus status bar 200, bottom
                    // bar 300 gives (2400-200-300)/1080 ≈ 1.76 ≥ 1.333, so 200 is stored. A ratio
                    // below 1.333 stores 0.
                    result.put(camera_top_mask_height, if (hasMask) masklength else 0)
                    result.setAnimated(false)
                    // Dispatch: the universal tab with the new page enabled gets its own window.
                    // Translation bypasses the built result state and goes through
                    // openTranslateWindow. All other tabs open the camera result window.
                    if (CameraSubTabID.UNIVERSAL == tabId && UniversalTabManager.isNewUniversalPageEnabled()) {
                        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_UNIVERSAL_RESULT_WINDOW, 0, 0, result)
                    } else if (CameraSubTabID.STUDY_TRANSLATION == tabId) {
                        val language: String? =
                            getDeeplinkParam(url, extras, "language", "")
                        openTranslateWindow(photoPath, entry, queryFrom, language)
                    } else {
                        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_CAMERA_RESULT_WINDOW, 0, 0, result)
                    }
                    // The open is reported with source "history" and a trailing 0 for every
                    // history dispatch, including translation.
                    CameraStatsReporter.statResultOpen(tabId, entry, "history", queryFrom, qcMode, 0)
                    return true
                }
                // PDF export opens the single-selection file picker. all_file_export opens the
                // multi-file variant. Both pass no extra arguments.
                if (TextUtils.equals(isExport, "1")) {
                    openFilePicker(url, entry, tab, extras, null, false)
                    return true
                }
                if (TextUtils.equals(isAllExport, "1")) {
                    openFilePicker(url, entry, tab, extras, null, true)
                    return true
                }
                // A special page needs both page and an image_path from the extras. A page given
                // without image_path falls through to the camera window.
                if (!TextUtils.isEmpty(page) && !TextUtils.isEmpty(imagePath)) {
                    openSpecialWindow(page, url, imagePath, extras)
                    return true
                }
                // The camera window path. Shared window config is collected once, and each qc mode
                // branch below adds its own tab list and mode value before building.
                val builder: CameraTabConfig.Builder = CameraTabConfig.Builder()
                val cameraConfigBuilder: StudyCameraWindowConfig.Builder =
                    StudyCameraWindowConfig.Builder()
                        .put(CameraParamKeys.ENTRY, entry)
                        .put(CameraParamKeys.WINDOW_TAG, windowTag)
                        .put(CameraParamKeys.QC_QUESTION_SOURCE, qcQuestionSource)
                        .put(CameraParamKeys.SP_SCENE, spScene)
                        .put(CameraParamKeys.TAB_PAIR, Pair(tryTabString, subtab))
                        .put(CameraParamKeys.URL_PARAMS, queryMap)
                        .put(
                            CameraParamKeys.FROM_DEEPLINK,
                            true
                        )
                        .put(
                            CameraParamKeys.PRIVACY,
                            "1".equals(privacy, ignoreCase = true)
                        )
                        .put(CameraParamKeys.AUTO_SHOOT, autoShoot)
                        .put(CameraParamKeys.KEY, key)
                        .put(CameraParamKeys.NEED_UPLOAD_INFO_FOLDER, needUploadInfoFolder)
                        .put(CameraParamKeys.INFO_FID, infoFid)
                        .put(CameraParamKeys.PIC_FIDS, picFids)
                        .put(CameraParamKeys.FLUTTER_ENTRY, entry2)
                        .put(StudyCameraWindowConfig.selfiePhotoSpecId, selfiePicIdValue)
                        .put(CameraParamKeys.FROM_BIZ, fromBiz)
                        .put(CameraParamKeys.SCENE, scene)
                        .put(
                            CameraParamKeys.CLEAR_WINDOW,
                            TextUtils.equals("1", clearWindow)
                        )
                // The QR code subtab turns off both the tab guide and the shoot tips.
                if (CameraSubTabID.QR_CODE.getUniqueTabId() == subtab) {
                    cameraConfigBuilder.put(CameraParamKeys.SHOW_TAB_GUIDE, false)
                    cameraConfigBuilder.put(CameraParamKeys.SHOW_SHOOT_TIPS, false)
                }
                // The guide skip list holds the resolved open tab when lookup finds one, and is
                // empty otherwise.
                val skipGuideNodeList: MutableList<CameraSubTabID> = ArrayList()
                val openTab: CameraSubTabID? = CameraSubTabID.get(tryTabString, tab, null)
                if (openTab != null) {
                    skipGuideNodeList.add(openTab)
                }
                // LaunchConfig bundles skip_guide, open_directly and the image url and cache id
                // from the extras, so the window can start on a given tab with a preloaded image.
                val launchConfig: LaunchConfig =
                    LaunchConfig(skipGuideWindow, skipGuideNodeList, openTab, openDirectly, imageUrl, imageCacheId)
                cameraConfigBuilder.put(CameraParamKeys.LAUNCH_CONFIG, launchConfig)
                val config: StudyCameraWindowConfig
                // "learn", including the default for an empty qc_mode, always shows just the
                // requested tab.
                if (TextUtils.equals("learn", qcMode)) {
                    builder.setTabs(CameraTabRegistry.createSingleTab(tryTabString, tab))
                    config = cameraConfigBuilder.put(StudyCameraWindowConfig.qcMode, qcMode)
                        .setTabConfig(builder.build()).build()
                } else if (TextUtils.equals("paper", qcMode) && CameraTabVisibility.matchesTab(
                        PaperTabs.paperTabs,
                        tryTabString,
                        tab
                    )
                ) {
                    // Paper mode is used only when the requested tab belongs to the paper tabs. A
                    // "paper" link for any other tab falls into the normal branch and is stored as
                    // "normal".
                    builder.setTabs(PaperTabs.getPaperTabs())
                    config = cameraConfigBuilder.put(
                        CameraParamKeys.ENTRY,
                        entry
                    ).put(StudyCameraWindowConfig.qcMode, "paper")
                        .setTabConfig(builder.build()).build()
                } else {
                    // Normal mode tab choice, in order: single_tab == "1" gives only the requested
                    // tab, a show_single_tab_id selects listed tabs, otherwise the default tabs
                    // are used. Only this branch sets OPEN_SKILL_CENTER.
                    if (TextUtils.equals("1", singleTab)) {
                        builder.setTabs(CameraTabRegistry.createSingleTab(tryTabString, tab))
                    } else if (!TextUtils.isEmpty(showSingleTabId)) {
                        builder.setTabs(
                            CameraTabRegistry.selectTabs(
                                showSingleTabId
                            )
                        )
                    } else {
                        builder.setTabs(CameraTabRegistry.getDefaultTabs())
                    }
                    config = cameraConfigBuilder.put(
                        StudyCameraWindowConfig.qcMode,
                        "normal"
                    )
                        .put(CameraParamKeys.OPEN_SKILL_CENTER, TextUtils.equals("1", openSkillCenter))
                        .setTabConfig(builder.build()).build()
                }
                // Window-level flags from the extras travel separately from the camera config,
                // inside the same open request.
                val wndParams: StudyWindowParams = StudyWindowParams.Builder()
                    .put(StudyWindowParams.REPLACE, replaceWindow)
                    .put(StudyWindowParams.REUSE, reuse)
                    .put(StudyWindowParams.SINGLE_TASK, singletask)
                    .build()
                val params: StudyWindowController.OpenRequest =
                    StudyWindowController.OpenRequest(
                        config,
                        wndParams
                    )
                // hideBottomMenuEntry is attached only when present, so an absent value never
                // appears as an extra key.
                if (!TextUtils.isEmpty(hideBottomMenuEntry)) {
                    params.putExtra("hideBottomMenuEntry", hideBottomMenuEntry)
                }
                MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_STUDY_CAMERA_WINDOW, 0, 0, params)
                return true
            }
            // The PDF entry comes from the request's own "entry" param, not from the deep link
            // lookup used elsewhere.
            val entryParam: String? = request.getParam("entry")
            try {
                // The file param is decoded twice and parsed as a JSON array. Only the first
                // element's "path" is opened.
                val jsonArray: JSONArray? =
                    JSON.parseArray(URLDecoder.decode(URLDecoder.decode(param, "UTF-8"), "UTF-8"))
                // An empty array opens nothing but still counts as handled.
                if (jsonArray != null && jsonArray.size > 0) {
                    MeltaBexPdfIntentHelper.openPdf(
                        jsonArray.getJSONObject(0).getString("path"),
                        pdfAlias, MeltaBexPdfIntentHelper.getDefaultSource(), entryParam, null, null, null
                    )
                }
            } catch (e: Exception) {
                Logger2.error("parse open pdf file parameter error", e)
                // A malformed file parameter is the one inner failure that reports the request as
                // unhandled.
                return false
            }
            return true
        } catch (e: Exception) {
            // Any other exception thrown while reading parameters or building configs lands here
            // and makes matches() return false.
            Logger2.error("parse open ar window parameters error", e)
        }
        return false
    }

    companion object {
        /**
         * Remote switch value shared by all callers in the process. It is loaded lazily when empty
         * and reset by matches() on each call. Only "1" enables the request source as URL and the
         * extras as a parameter source.
         */
        private var cachedSimpleCameraSwitch: String? = null
        /**
         * Looks up one deep link parameter. Worked example: for url "x?entry=a" and extras
         * {"entry":"b"}, the result is "a". With no entry in the URL and the switch at "1", it is
         * "b". With the switch off, it is defaultValue.
         */
        private fun getDeeplinkParam(
            url: String?,
            extras: JSONObject?,
            key: String,
            defaultValue: String?
        ): String? {
            //优先用url的，拿不到再用sdk传递过来的
            var result: String? = StringCrypto.getUrlParam(url, key)
            // Extras are consulted only when the URL lookup returns null. An empty string found in
            // the URL is still returned as is.
            if (null == result && extras != null) {
                if (TextUtils.isEmpty(cachedSimpleCameraSwitch)) {
                    cachedSimpleCameraSwitch =
                        CMSService.getInstance().getParamConfig("cd_simple_camera_open_deeplink", "1")
                }
                // optString already applies defaultValue when the key is missing from the extras.
                if (TextUtils.equals("1", cachedSimpleCameraSwitch)) {
                    result = extras.optString(key, defaultValue)
                }
            }
            // A null from every source becomes defaultValue, which may itself be null.
            return result ?: defaultValue
        }

        /**
         * Opens the common file picker for export, in single- or multi-file mode. A
         * caller-supplied arguments map is used directly, so page_entry and the filters are
         * written into the caller's map. Callback objects go only into a copy.
         */
        @JvmStatic
        fun openFilePicker(
            url: String?,
            entry: String?,
            tab: String?,
            extras: JSONObject?,
            arguments: MutableMap<String, Any?>?,
            supportMultiFiles: Boolean
        ) {
            // Both limits default to the app's max image count, and that same value is the
            // fallback when a parameter does not parse as a number.
            val maxCountDef: Int = BelmeViaUrls.getMaxImageCount()
            val maxCount = NumberParser.parseInt(
                getDeeplinkParam(
                    url,
                    extras,
                    "max_count",
                    maxCountDef.toString()
                ), maxCountDef
            )
            val maxFileCount = NumberParser.parseInt(
                getDeeplinkParam(
                    url, extras,
                    "max_filecount", maxCountDef.toString()
                ), maxCountDef
            )
            // Callers that pass null get a fresh map. The keys below are added only when missing
            // or non-empty.
            val params: MutableMap<String, Any?> =
                if (arguments != null) arguments else HashMap()
            // A page_entry already set by the caller is kept. Otherwise the deep link value or
            // "default" is used.
            if (params["page_entry"] == null) {
                params["page_entry"] =
                    getDeeplinkParam(url, extras, "page_entry", "default")
            }
            val filter_type: String? =
                getDeeplinkParam(url, extras, "filter_type", "")
            if (!StringUtils2.isEmpty(filter_type)) {
                params["filter_type"] = filter_type
            }
            var openLink: String? = null
            val auto_filter: String? = getDeeplinkParam(url, extras, "auto_filter", null)
            if (!StringUtils2.isEmpty(auto_filter)) {
                params["auto_filter"] = auto_filter
            }
            // An open_link supplied by the caller wins. Otherwise the deep link value is
            // URL-decoded, and a decoding failure leaves openLink null.
            if (params["open_link"] == null) {
                val rawOpenLink: String? = getDeeplinkParam(url, extras, "open_link", "")
                if (!TextUtils.isEmpty(rawOpenLink)) {
                    try {
                        openLink = URLDecoder.decode(rawOpenLink, "UTF-8")
                    } catch (e: UnsupportedEncodingException) {
                    }
                }
            } else {
                openLink = params["open_link"] as String?
            }
            // Multi-file selection is refused in paper camera mode with a toast, and no picker
            // opens.
            if (supportMultiFiles) {
                if (CameraConfig.isPaperMode()) {
                    ToastManager.getInstance()
                        .showToast(ResourceUtil.getString(R.string.CameraOpenHandler_6df33984), 0)
                } else {
                    // Chosen files arrive through the click callback, handled by
                    // ToolPanelCallback, while ToolPanelNavigator observes the url list. Both
                    // receive the original params, not the copy.
                    val callback: ActionLiveData<Any> = ClickCallback()
                    val fileSizeCallback: MutableLiveData<Any> = MutableLiveData()
                    val filePathCallBack: MutableLiveData<Any> = MutableLiveData()
                    val urlListCallback: LiveData<Any> = MutableLiveData()
                    callback.observeAction(ToolPanelCallback(params))
                    urlListCallback.observeForever(ToolPanelNavigator(params))
                    // The copy carries the LiveData callbacks and picker options. The shared
                    // params map stays free of them.
                    val params1: MutableMap<String, Any?> = HashMap()
                    params1.putAll(params)
                    params1["callback"] = callback
                    params1["urlListCallback"] = urlListCallback
                    params1["fileSizeCallback"] = fileSizeCallback
                    params1["filePathCallBack"] = filePathCallBack
                    params1["selectFileMode"] = true
                    params1["enableFileLimit"] = true
                    params1["multiFileFilter"] = true
                    params1["maxCount"] = maxCount
                    params1["entry"] = entry
                    params1["subTabID"] = CameraSubTabID.get(tab)
                    params1["openLink"] = openLink
                    params1["maxFileCount"] = maxFileCount
                    params1["fileFilter"] = "ALL_DOC"
                    params1["title"] = ResourceUtil.getString(R.string.sk_title_import_file)
                    params1["importTxt"] = ResourceUtil.getString(R.string.sk_import)
                    params1["importRightBtnType"] = 2
                    // The recorded page entry is the value placed by the caller or by the lookup
                    // above. An empty string is used only if the key is absent.
                    FilePickerStats.recordPageEntry(if (params1.containsKey("page_entry")) params1["page_entry"] as String? else "")
                    MessageBus.getInstance().sendMessage(MessageDef.MSG_PICK_COMMON_FILE, 0, 0, params1)
                }
            } else {
                // Single-file mode: ExportParamsObserver receives the selected files together with
                // the size and path LiveData, the params, the tab and maxCount.
                val callback: ActionLiveData<Any> = ClickCallback()
                val sizeDataObserver: MutableLiveData<Any> = MutableLiveData()
                val fileObserver: MutableLiveData<Any> = MutableLiveData()
                callback.observeAction(
                    ExportParamsObserver(
                        entry, sizeDataObserver, fileObserver,
                        params, tab, maxCount
                    )
                )
                // Built the same way as the multi-file copy, without the multi-file filter flags.
                val params1: MutableMap<String, Any?> = HashMap()
                params1.putAll(params)
                params1["callback"] = callback
                params1["fileSizeCallback"] = sizeDataObserver
                params1["filePathCallBack"] = fileObserver
                params1["maxCount"] = maxCount
                params1["entry"] = entry
                // Image scaling stays on for every tab except pdf_compress.
                params1["enableScaleImage"] = !("pdf_compress".equals(tab))
                params1["subTabID"] = CameraSubTabID.get(tab)
                params1["openLink"] = openLink
                params1["maxFileCount"] = maxFileCount
                // The "word" tab requires membership. Non-members first go through a product-right
                // request, and PickFileCallback then receives the prepared picker params.
                if ("word".equals(tab)) {
                    if (MemberManager2.isMember()) {
                        MessageBus.getInstance().sendMessage(MessageDef.MSG_PICK_COMMON_FILE, 0, 0, params1)
                    } else {
                        CameraProductRightRequestHelper(
                            PickFileCallback(
                                params1
                            )
                        )
                            .request("photo_scan", "pdf_union_base", true)
                    }
                } else {
                    MessageBus.getInstance().sendMessage(MessageDef.MSG_PICK_COMMON_FILE, 0, 0, params1)
                }
            }
        }

        /**
         * Extracts the entry for a URL whose qk_params query value is JSON holding an inner "url".
         * An empty url gives null, and so does any parse failure.
         */
        @JvmStatic
        public fun getEntryFromUrl(url: String?): String? {
            try {
                if (TextUtils.isEmpty(url)) {
                    return null
                }
                val uri: Uri = Uri.parse(url)
                // qk_params must be a JSON object. Its "url" field is the link actually searched
                // for entry.
                val qkParams: String? = uri.getQueryParameter("qk_params")
                val qkUrl: String? = if (!TextUtils.isEmpty(
                        qkParams
                    )
                ) JSONObject(
                    qkParams!!
                ).optString("url") else null
                // Extras are null here, so an inner url without entry, or a missing inner url
                // resolved to null, gives "default".
                return getDeeplinkParam(qkUrl, null, "entry", "default")
            } catch (e: Exception) {
                // Malformed qk_params JSON or an unparsable URI ends here with null instead of an
                // exception.
                return null
            }
        }

        /**
         * Maps the raw trytab/subtab strings to the pair the camera uses. For the four
         * question-style trytab names, the parent and child tabs are derived from the subtab
         * through CameraTabMapper. For example, trytab "word" with subtab "scan" returns ("scan",
         * "scan").
         */
        private fun resolveTabPair(
            tryTabString: String,
            subTabString: String,
            url: String?,
            extras: JSONObject?
        ): Pair<String, String> {
            var tryTabString = tryTabString
            var subTabString = subTabString
            // Only these four trytab names go through the mapper. Every other name falls through
            // to the final return.
            if ("question-search" == tryTabString ||
                "questionpage-search" == tryTabString ||
                "wrong_question" == tryTabString ||
                "textbook" == tryTabString
            ) {
                val tabMapper = CameraTabMapper.Companion
                val tabId: CameraSubTabID? =
                    tabMapper.findTab(subTabString)
                val parentTab: CameraSubTabID? =
                    tabMapper.getParentTab(tabId)
                // A parent of STUDY_TOPIC is renamed "question-search". Any other parent gives its
                // own id. With no parent, the raw subtab string becomes the trytab.
                tryTabString = if (parentTab != null) {
                    if (parentTab == CameraSubTabID.STUDY_TOPIC) "question-search" else parentTab.getUniqueTabId()
                } else {
                    subTabString
                }
                // When the mapper knows a child tab for the found tab, its id replaces the raw
                // subtab string.
                val subTab: CameraSubTabID? =
                    tabMapper.getSubTab(tabId)
                if (subTab != null) {
                    subTabString = subTab.getUniqueTabId()
                }
                // Question tabs, and subtabs the mapper cannot find, have their subtab overwritten
                // by the deep-think choice below, which discards the child id set above.
                if (tabMapper.isQuestionTab(tabId)
                    || tabId == null
                ) {
                    // -1 remains if deep_think_mode does not parse, and that leads to the quick
                    // question tab.
                    var deepThinkMode: Int? = -1
                    try {
                        val deepThinkModeStr: String? = getDeeplinkParam(url, extras, "deep_think_mode", "0")
                        deepThinkMode =
                            deepThinkModeStr?.toInt()
                    } catch (e: Exception) {
                    } finally {
                        // Only deep_think_mode == 1 on the STUDY_TOPIC tab selects the deep
                        // question subtab. Every other case, including a parse failure, selects
                        // the quick question subtab.
                        subTabString = if (deepThinkMode == 1 && CameraSubTabID.STUDY_TOPIC == tabId) {
                            CameraSubTabID.STUDY_AI_DEEP_QUESTION.getUniqueTabId()
                        } else {
                            CameraSubTabID.STUDY_QUICK_QUESTION.getUniqueTabId()
                        }
                    }
                }
                // Marks the resolved trytab as the current tab on the mapper before returning.
                // This happens only for the four question-style names.
                tabMapper.markCurrentTab(tabMapper.findTab(tryTabString))
                return Pair(tryTabString, subTabString)
            }
            // outside the question tabs both parts carry the sub tab
            return Pair(subTabString, subTabString)
        }
    }
}

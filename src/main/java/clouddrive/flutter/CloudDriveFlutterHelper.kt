/*
 * Builds argument maps for cloud-drive Flutter pages and sends them out as deep links, while file
 * opening goes through CloudDriveReporter.reportFile instead. Each page opener fills nested maps,
 * usually "params" plus "statParams" with entry "cd_chat", then calls putFlutterViewMode and
 * finally openFlutterPage. openFlutterPage turns the whole map into JSON, appends it as qk_params
 * and sends it through DeepLinkEventProxy. The object keeps no state apart from the log tag, so
 * calls need no fixed order; the map must simply be complete before openFlutterPage serializes it.
 */
package clouddrive.flutter

import android.widget.Toast
import com.bririlin.kmp.kmp_clouddrive.base.model.FileModel
import com.alrivik.ui.toast.ToastManager
import analytics.DeepLinkEventProxy
import app.bridge4.UrlProxy
import jsonutil.JsonUtils
import app.log.DelegatingLogger
import app.log.FallbackDelegatingLogger
import app.report.bridge.CloudDriveReporter

object CloudDriveFlutterHelper {

    /**
     * Log tag used by openFileSearchPage2 and by the failure warning in openFlutterPage.
     */
    private val TAG = "CloudDriveFlutterHelper"

    /**
     * Shows a fixed short toast and touches no other state.
     */
    fun showTaskEndedToast() {
        ToastManager.getInstance().showToast("任务已结束，不能再点了", Toast.LENGTH_SHORT)
    }

    /**
     * 打开文件
     *
     * 分类为 2 时带上 audio_recent 入口及 sceneData；若文件带有剧集信息，则按剧集路由打开
     */
    fun openFileWithSeries(fileModel: FileModel) {
        // Only category 2 counts here; it switches bizCallEntry and source to "audio_recent" and
        // adds sceneData below.
        val isVideo = fileModel.category == 2
        // withContainer is always true; values are Any? because sceneData and series_info are
        // nested maps.
        val extralParams = mutableMapOf<String, Any?>("withContainer" to true).apply {
            put("sceneEntry", "cd_chat")
            put("bizCallEntry", if (isVideo) "audio_recent" else "cd_chat")
            put("source", if (isVideo) "audio_recent" else "cd_chat")
            // A null pFid becomes an empty string, so scene_pdir_fid is always present for
            // category 2.
            if (fileModel.category == 2) {
                put(
                    "sceneData", mutableMapOf<String, Any?>(
                        "scene_type" to "2",
                        "scene_sort" to "",
                        "scene_pos" to "",
                        "scene_pdir_fid" to fileModel.pFid.orEmpty(),
                        "click_place_source" to "cd_chat"
                    )
                )
            }
        }
        // These start empty, so when seriesInfoV2 is null no series keys are added.
        var seriesId: String = ""
        var seriesName: String = ""
        var seriesSource: String = ""
        fileModel.seriesInfoV2?.let {
            // 只接受字符串类型的值
            seriesName = (it["series_name"]?.let { element -> JsonUtils.toAny(element) } as? String) ?: ""
            seriesId = (it["series_id"]?.let { element -> JsonUtils.toAny(element) } as? String) ?: ""
            seriesSource = (it["source"]?.let { element -> JsonUtils.toAny(element) } as? String) ?: ""
            // The series route is added only when seriesId is non-empty; name and source may still
            // be empty. For example, series_id "s1" with no series_name gives series_info
            // {series_id "s1", series_name "", source ""}. A missing key, or a value toAny does
            // not return as a String, yields "".
            if (seriesId.isNotEmpty() && seriesId.isNotEmpty()) {
                extralParams["native_openType"] = "series_router"
                extralParams["toTab"] = "0"
                extralParams["series_info"] =  mapOf("series_id" to seriesId, "series_name" to seriesName, "source" to seriesSource)
            }
        }
        // The file is opened through the reporter together with the built extras, not through
        // openFlutterPage.
        CloudDriveReporter.reportFile(
            fileModel,
            extralParams,
        )
    }

    /**
     * 打开文件
     */
    fun openFileItem(fileModel: FileModel) {
        // Passing null sends no entry, scene or series extras, unlike openFileWithSeries.
        CloudDriveReporter.reportFile(fileModel, null)
    }

    /**
     * 打开人脸列表页面
     */
    fun openPeopleList() {
        // An empty "params" map is still sent, so the page always receives that key.
        val param = mutableMapOf<String, Any>()
        param["params"] = mutableMapOf<String, Any>()
        val extralParams = mutableMapOf<String, Any>()
        extralParams["entry"] = "cd_chat"
        param["statParams"] = extralParams
        putFlutterViewMode(param)
        openFlutterPage(
            "https://www.app-host.example?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/people_list",
            param
        )
    }

    /**
     * pFid is sent as "fid"; crumbPopPage is always true here.
     */
    fun openFilesPage(pFid: String, fileName: String, fileSource: String) {
        val params = mutableMapOf<String, Any>()
        params["fid"] = pFid
        params["fileName"] = fileName
        params["fileSource"] = fileSource
        params["crumbPopPage"] = true
        val extralParams = mutableMapOf<String, Any>()
        extralParams["entry"] = "cd_chat"
        val p = mutableMapOf<String, Any>()
        p["params"] = params
        p["statParams"] = extralParams
        putFlutterViewMode(p)
        openFlutterPage(
            "https://www.app-host.example?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/files",
            p
        )
    }

    /**
     * Unlike the other openers, page fields, statParams and flutter_view_mode all sit flat in one
     * top-level map.
     */
    fun openSendFilePage(sessionId: String) {
        val params = mutableMapOf<String, Any>()
        params["showTab"] = "cloud"
        params["showAllTab"] = true
        params["isChatAdd"] = true
        params["view_entry"] = "ai_chat_addfile"
        params["session_id"] = sessionId
        params["statParams"] = mutableMapOf<String, Any>()
        putFlutterViewMode(params)
        openFlutterPage(
            "https://www.app-host.example?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/mutual_transport/send_file",
            params
        )
    }

    /**
     * search_type goes under "params", while title, card_id and session_id go under
     * ai_assistant_params next to from "ai_assistant".
     */
    fun openFileSearchPage2(title: String, cardId: String, sessionId: String, searchType: String) {
        DelegatingLogger.d(TAG, "openFileSearchPage() title:$title, cardId:$cardId, sessionId:$sessionId, searchType:$searchType", null)
        val p = mutableMapOf<String, Any>()
        p["from"] = "ai_assistant"
        val p2 = mutableMapOf<String, Any>()
        p2["title"] = title
        p2["card_id"] = cardId
        p2["session_id"] = sessionId
        p["ai_assistant_params"] = p2
        p["params"] = mutableMapOf("search_type" to searchType)
        p["statParams"] = mutableMapOf<String, Any>()
        putFlutterViewMode(p)
        openFlutterPage(
            "https://www.app-host.example?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/search",
            p
        )
    }

    /**
     * 打开图片单个详情页面
     */
    fun openImageLibrarySinglePage() {
        val param = mutableMapOf<String, Any>()
        param["params"] = mutableMapOf<String, Any>()
        val extralParams = mutableMapOf<String, Any>()
        extralParams["entry"] = "cd_chat"
        param["statParams"] = extralParams
        putFlutterViewMode(param)
        openFlutterPage(
            "https://www.app-host.example/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/image_library_single_page",
            param
        )
    }

    /**
     * 打开图片选择页面
     */
    fun openImageAlbumSelect(cardId: String, isPop: Boolean, source: String?) {
        // source is passed as the background colour; a null or empty source leaves only immerse in
        // flutter_view_mode.
        val p = mutableMapOf<String, Any>()
        val params = mutableMapOf<String, Any>()
        params["auto_show_add_to_image_library_dialog"] = true
        params["card_id"] = cardId
        params["from"] = "quark_ai_assistant_h5"
        params["filter_share_album"] = "1"
        p["params"] = params
        val statParams = mutableMapOf<String, Any>()
        statParams["entry"] = "cd_chat"
        p["statParams"] = statParams
        putFlutterViewMode(p, backgroundColor = source)
        // window_mode is a separate top-level key beside flutter_view_mode, asking for no
        // animation and a transparent window.
        val windowMode = mutableMapOf<String, Any>()
        windowMode["anim_mode"] = "noanim"
        windowMode["transparent"] = true
        p["window_mode"] = windowMode
        openFlutterPage(
            "https://www.app-host.example?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/image_album_select_model_page",
            p
        )
    }

    /**
     * 跳转到图库详情页
     */
    fun openImageLibraryDetail(albumId: String, albumName: String, total: Int) {
        // total is stored as an Int, so it is serialized as a JSON number rather than a string.
        val param = mutableMapOf<String, Any>()
        val imageLibrary = mutableMapOf<String, Any>()
        imageLibrary["album_id"] = albumId
        imageLibrary["name"] = albumName
        imageLibrary["total"] = total
        param["image_library"] = imageLibrary
        param["is_cloud_ai_chat"] = true
        param["has_shared"] = false
        param["is_single_page"] = false
        param["source"] = "image_library"
        val extralParams = mutableMapOf<String, Any>()
        extralParams["entry"] = "cd_chat"
        param["statParams"] = extralParams
        putFlutterViewMode(param)
        openFlutterPage(
            "https://www.app-host.example/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/image_library_detail",
            param
        )
    }

    /**
     *  跳转到图库列表页
     */
    fun openGalleryPage(
        cardId: String = "",
        curIndex: Int = 0,
        currModel: String = "",
        totalCount: Int = 0,
        cardType: String = "ai_chat_search",
        isGuest: Boolean = false,
        stoken: String = "",
        pwdId: String = "",
        state: String = "1",
    ) {
        // With all defaults this sends curr_index 0, total_count 0 and sceneEntry
        // "ai_chat_search"; the flag fields are the string "1", not booleans.
        val parameter = mutableMapOf<String, Any>()
        val params = mutableMapOf<String, Any>()
        params["curr_index"] = curIndex
        params["total_count"] = totalCount
        params["card_id"] = cardId
        params["sceneEntry"] = cardType
        params["curr_model"] = currModel
        params["guest"] = isGuest
        params["stoken"] = stoken
        params["pwd_id"] = pwdId
        params["filter_share_album"] = "1"
        params["saveToAlbum"] = "1"
        params["enableLikeItem"] = "1"
        params["shouldShowDetailButton"] = "1"
        parameter["params"] = params
        val statsParams = mutableMapOf<String, Any>()
        statsParams["entry"] = "cd_chat"
        parameter["statParams"] = statsParams
        putFlutterViewMode(parameter)
        val url = "https://www.app-host.example/?" +
                "qk_tech=flutter" +
                "&qk_biz=cloud_disk" +
                "&qk_module=/clouddrive/gallery"
        openFlutterPage(url, parameter)
    }

    /**
     * 写入 flutter_view_mode：是否沉浸，以及可选的背景色
     */
    private fun putFlutterViewMode(p: MutableMap<String, Any>, immerse: Boolean = true, backgroundColor: String? = null) {
        // No caller here overrides immerse, so it is always true; background_color is added only
        // for a non-empty string.
        val map: MutableMap<String, Any?> = mutableMapOf("immerse" to immerse)
        if (!backgroundColor.isNullOrEmpty()) {
            map["background_color"] = backgroundColor
        }
        p["flutter_view_mode"] = map
    }

    private fun openFlutterPage(url: String, params: Map<String, Any?>) {
        // 参数序列化为 JSON 后拼到 qk_params 上再分发
        try {
            // qk_params is joined with "&", so url must already hold a query string; every URL
            // passed in here contains "?".
            val buildUrl = "${url}&qk_params=${UrlProxy.buildUrl(JsonUtils.toJson(params))}"
            DeepLinkEventProxy.sendMessage(buildUrl)
        } catch (e: Exception) {
            FallbackDelegatingLogger.w(TAG, "openFlutterPage error: $url, ${e.message}")
        }
    }
}

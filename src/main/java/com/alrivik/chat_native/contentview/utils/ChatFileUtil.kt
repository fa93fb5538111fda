/*
 * Gives chat screens one place to open files and links and to hand file data to the host: it
 * builds document-preview URLs from a file id, opens pages, links and navigator URLs, and packs
 * upload results, cards and on-screen view bounds into JSON for AiOfficeManagerProvider. It also
 * formats byte sizes and checks file suffixes against a type list that is read from the upload
 * config once, on first use. toJsonObject and parseUploadResult read and write the same JSON key
 * names, so data written by one can be read back by the other. No call order is needed beyond the
 * config being available before the first type check.
 */
package com.alrivik.chat_native.contentview.utils

import android.content.Context
import android.view.View
import com.alrivik.chat.config.BizType
import com.alrivik.chat.trace.TraceLogger2
import com.alrivik.chat_native.config.ChatNativeConfigProvider
import com.alrivik.chat_native.contentview.data_model.QcUploadResultData
import app.bridge2.AiOfficeManagerProvider
import hostbridge.NavigatorProvider
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import com.ucweb.common.util.network.URLUtil as UrlUtil
import webcallback.WebPageCallback

/**
 * Description: 聊天文件处理工具类
 * 包括文件类型、文件大小格式化、文件跳转等
 */
object ChatFileUtil {

    /**
     * 支持的文件类型列表（取自上传配置，排除 excludedFileTypes 中的格式）
     */
    private val supportedFileTypes by lazy {
        // Computed once, on first access. If any link in the config chain is null, the result is
        // an empty list and every type check returns false. Config changes after that first read
        // are not picked up.
        val agentConfig = ChatNativeConfigProvider.getInstance()
            .getBizConfig(BizType.DEFAULT.getConfigKey()).getConfig(null)
        (agentConfig?.uploadConfig?.document?.supportFormat
            ?.filter { it !in excludedFileTypes }
            ?: emptyList()).also {
            // Logs the final filtered list, so the log shows what isSupportedFileType actually
            // compares against.
            TraceLogger2.info("ChatFileUtil", "supportFileType: ${it.joinToString(",")}")
        }
    }

    /**
     * Office文件格式列表（Word、Excel、PowerPoint、PDF）
     */
    private val officeFormats by lazy {
        listOf(
            "docx", "doc", "dot", "docm", "dotm", "dotx",
            "pdf",
            "xlsx", "xls", "xlt", "xltx", "xlsb", "xlsm", "xltm",
            "ppt", "pptx", "pps", "ppsx", "pptm", "potm", "ppsm"
        )
    }

    /**
     * 需要从支持列表中排除的文件类型
     */
    private val excludedFileTypes by lazy {
        // Read from inside the supportedFileTypes initializer, so both lazy values resolve on the
        // first type check.
        listOf(
            "epub", "mobi", "numbers", "key", "pages"
        )
    }

    /**
     * 打开网页并传递 fid 参数
     * @param fid 文件ID
     * @param title 可选的页面标题
     * @param callback 可选的回调
     */
    fun openWebPageWithFid(fid: String, title: String?, callback: WebPageCallback? = null) {
        // Built by the same helper as openFileByKey, so both entry points open an identical
        // preview page for a given fid.
        val openUrl = docViewUrl(fid)

        AiOfficeManagerProvider.get().openWebPage(openUrl, null, title, callback = callback)
        MainScope().launch {
            delay(200)
        }
    }

    /**
     * 按网盘文件 key 打开文件预览，页面链接带上打开场景配置的参数
     * @param fid 文件ID；为空时不打开
     * @param scene 打开场景（[ChatOpenUrlParamsCmsModel.SCENE] 的 sceneName）
     */
    fun openFileByKey(fid: String?, scene: String?) {
        // A null or empty id returns silently without calling the host.
        if (fid.isNullOrEmpty()) return
        // The scene-specific query parameters are added by ChatOpenUtils on top of the fixed
        // preview URL.
        AiOfficeManagerProvider.get().openWebPage(ChatOpenUtils.withSceneParams(docViewUrl(fid), scene))
    }

    private fun docViewUrl(fid: String): String {
        // Joined to baseUrl by plain string concatenation, so baseUrl has to end with a slash for
        // the path to attach correctly. The fid is inserted exactly as given, the scene comes from
        // the default biz type, and the bottom bar always offers share and download.
        return "${ServerUrls.baseUrl}blm/quark-doc-main-953/docview?scene=${BizType.DEFAULT.getScene()}&fid=$fid&uc_biz_str=OPT%3AIMMERSIVE%401%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ABACK_BTN_STYLE%400%7COPT%3ANIGHT_MODE_MASK%400%7COPT%3ANIGHT_MODE%400%7COPT%3Aqk_long_clk%400&bottombar=share,download"
    }

    /**
     * 打开网页链接
     * @param url 要打开的链接
     * @param title 页面标题
     * @param download 传给打开方法的标志，默认取 url 校验结果的反值
     */
    fun openWebPageWithWebUrl(url: String, title: String? = null, download: Boolean = !UrlUtil.isUrl(url)) {
        MainScope().launch {
            delay(200)
        }
        // With the default argument, a string that UrlUtil does not accept as a URL is sent with
        // forceBrowser true. An explicit value from the caller overrides this.
        AiOfficeManagerProvider.get().openWebPage(url, title = title, forceBrowser = download)
    }

    /**
     * 打开URL（使用导航器）
     * @param url 要打开的URL
     * @param title 页面标题
     * @param context 上下文对象；不传时为 null
     */
    fun openUrl(url: String, title: String?, context: Context? = null) {
        // All three arguments go to the navigator unchanged, including a null context.
        NavigatorProvider.get().open(url, title, context)
    }

    /**
     * 打开聊天内容里的链接
     * @param url 链接
     * @param source 点击来源（如 "quote"），随链接交给宿主
     */
    fun openLink(url: String, source: String) {
        // A url that is not a web url is opened as an external scheme by the host.
        AiOfficeManagerProvider.get().openLink2(url, source, !isWebUrl(url))
    }

    /**
     * 把链接作为卡片发给宿主
     * @param url 链接
     * @param source 来源（如 "qrcode"）
     */
    fun sendCard(url: String, source: String) {
        // The card carries exactly two keys, url and source.
        val card = JSONObject().apply {
            put("url", url)
            put("source", source)
        }
        AiOfficeManagerProvider.get().sendCard(card)
    }

    /**
     * 格式化文件大小
     * @param size 文件大小（字节）
     * @return 格式化后的文件大小字符串
     */
    fun formatFileSize(size: Long): String {
        // Divides by 1024.0 so the fraction is kept. For example, 1536 bytes gives 1.5 KB, and
        // 5,242,880 bytes gives 5120 KB, which is 5.0 MB. Sizes under 1 KB still show in KB (512
        // bytes gives 0.5 KB), and there is no unit above MB. String.format uses the default
        // locale, so the decimal separator can be a comma.
        val sizeInKB = size / 1024.0
        return if (sizeInKB < 1024) {
            "${String.format("%.1f", sizeInKB)} KB"
        } else {
            val sizeInMB = sizeInKB / 1024.0
            "${String.format("%.1f", sizeInMB)} MB"
        }
    }

    /**
     * 检查是否支持该文件类型
     * @param fileType 文件类型后缀（如：pdf, docx等）
     * @return 是否支持该文件类型
     */
    fun isSupportedFileType(fileType: String?): Boolean {
        // Only the argument is lowercased, so "PDF" matches "pdf" only if the config lists
        // lowercase entries. A null argument never matches because the list holds no nulls.
        return supportedFileTypes.contains(fileType?.lowercase())
    }

    /**
     * 检查给定的值是否为Web URL地址
     * 使用系统的Patterns.WEB_URL进行验证
     * @param value 要检查的字符串
     * @return 是否为有效的Web URL
     */
    fun isWebUrl(value: String): Boolean {
        // matches() requires the whole string to be a URL, so text that merely contains a link
        // returns false.
        return android.util.Patterns.WEB_URL.matcher(value).matches()
    }

    /**
     * 打开文件预览
     * @param session 会话ID
     * @param tab 标签
     * @param data 文件上传结果数据
     */
    fun openFilePreview(session: String, tab: String, data: QcUploadResultData) {
        // The id, tyFileId and url are sent both as separate keys and inside the nested data
        // object. With org.json, a null value given to put removes the key instead of storing
        // null.
        val bounds = JSONObject().apply {
            put("key_file_preview_sessionId", session)
            put("key_file_preview_ty_id", data.tyFileId)
            put("key_file_preview_file_id", data.id)
            put("key_file_preview_file_tab", tab)
            put("key_file_preview_url", data.url)
            put("key_file_preview_insert_resource", true)
            put("key_file_preview_data", data.toJsonObject())
        }

        AiOfficeManagerProvider.get().sendMessage(bounds)
        MainScope().launch {
            delay(200)
        }
    }

    /**
     * Sends every upload result as one JSON array, together with the session id and tab. Payload
     * entries are copied last, so a payload key equal to key_files_cards, key_files_session or
     * key_files_tab overwrites that value.
     */
    fun sendFileCards(
        sessionId: String,
        tab: String,
        list: List<QcUploadResultData>,
        playload: Map<String, String>?
    ) {
        val bounds = JSONObject().apply {
            put("key_files_cards", JSONArray().apply {
                // Keeps the order of the list; an empty list gives an empty array rather than a
                // missing key.
                list.forEach { put(it.toJsonObject()) }
            })
            put("key_files_session", sessionId)
            put("key_files_tab", tab)
            playload?.forEach {
                put(it.key, it.value ?: "")
            }
        }
        AiOfficeManagerProvider.get().sendCards(bounds)
    }

    /**
     * 发送文件卡片及其视图边界
     * @param webImageUrl 本地文件路径列表（图片可读的本地文件时传入）
     * @param fileIds 远程图片地址列表（没有本地文件时传入）
     * @param index 图片索引
     * @param imageViews 视图边界映射表（key为索引，value为View）
     * @param origin 对齐方式（默认"center"）
     * @param sourceWidth 图片宽度
     * @param sourceHeight 图片高度
     * @param imageConfigs 卡片配置列表（可选）
     */
    fun sendFileCardsWithViewBounds(
        webImageUrl: List<String>?,
        fileIds: List<String>?,
        index: Int,
        imageViews: Map<Int, View>,
        origin: String? = "center",
        sourceWidth: Int,
        sourceHeight: Int,
        imageConfigs: List<WebImageConfig>? = null
    ) {
        // 将 View 转换为边界矩形 [left, top, right, bottom]，供 Provider 统一处理
        val imageBounds = imageViews.mapValues { (_, view) ->
            IntArray(4).apply {
                val location = IntArray(2)
                // Screen coordinates include the status bar and window offset, so the bounds can
                // be matched against the whole display.
                view.getLocationOnScreen(location)
                val left = location[0]
                val top = location[1]
                // Right and bottom are derived from the view size. For example, a view at (100,
                // 200) that is 300 by 150 gives [100, 200, 400, 350]. A view that has not been
                // laid out yet gives a zero-size rectangle.
                val right = left + view.width
                val bottom = top + view.height

                this[0] = left
                this[1] = top
                this[2] = right
                this[3] = bottom
            }
        }

        // 将 WebImageConfig 列表转换为 JSONObject 列表
        val webImageConfigs = imageConfigs?.map { config ->
            JSONObject().apply {
                // One JSON object per config, in list order; a null list stays null rather than
                // becoming empty.
                put("webPageUrl", config.webPageUrl)
                put("serverWidth", config.serverWidth)
                put("serverHeight", config.serverHeight)
                put("describe", config.describe)
            }
        }

        // 传递给 Provider 处理
        AiOfficeManagerProvider.get().startUpload(
            webImageUrl,
            fileIds,
            index,
            imageBounds,
            origin ?: "center",
            sourceWidth,
            sourceHeight,
            webImageConfigs
        )
    }

    // ========== QcUploadResultData 扩展函数 ==========

    /**
     * 将 QcUploadResultData 转换为 JSONObject
     */
    fun QcUploadResultData.toJsonObject(): JSONObject {
        // Only non-null fields are written, so a missing key means the field was null. Cover
        // sizes, duration, coverUrl and tyFileId use camelCase names, while the other keys use
        // snake_case; parseUploadResult reads the same names.
        val json = JSONObject()
        success?.let { json.put("success", it) }
        id?.let { json.put("id", it) }
        fileName?.let { json.put("file_name", it) }
        fileFormat?.let { json.put("file_format", it) }
        url?.let { json.put("url", it) }
        fileSize?.let { json.put("file_size", it) }
        filePath?.let { json.put("file_path", it) }
        width?.let { json.put("width", it) }
        height?.let { json.put("height", it) }
        // Converted to Double so the value is stored as a plain number; parseUploadResult reads it
        // back with optDouble and toFloat.
        progress?.let { json.put("progress", it.toDouble()) }
        errorCode?.let { json.put("error_code", it) }
        md5?.let { json.put("md5", it) }
        coverWidth?.let { json.put("coverWidth", it) }
        coverHeight?.let { json.put("coverHeight", it) }
        duration?.let { json.put("duration", it) }
        coverUrl?.let { json.put("coverUrl", it) }
        tyFileId?.let { json.put("tyFileId", it) }
        return json
    }

    /**
     * 从 JSONObject 解析为 QcUploadResultData
     */
    fun JSONObject.parseUploadResult(): QcUploadResultData {
        // Number and boolean fields check has() first, so a missing key becomes null. String
        // fields use optString, which returns "" for a missing key, so a string that toJsonObject
        // left out comes back as "" rather than null. Only the literal text "null" maps back to
        // null. A key that is present but not numeric reads as 0.
        return QcUploadResultData(
            success = if (has("success")) optBoolean("success") else null,
            id = optString("id").takeIf { it != "null" },
            fileName = optString("file_name").takeIf { it != "null" },
            fileFormat = optString("file_format").takeIf { it != "null" },
            url = optString("url").takeIf { it != "null" },
            fileSize = if (has("file_size")) optLong("file_size") else null,
            filePath = optString("file_path").takeIf { it != "null" },
            width = if (has("width")) optInt("width") else null,
            height = if (has("height")) optInt("height") else null,
            progress = if (has("progress")) optDouble("progress").toFloat() else null,
            errorCode = if (has("error_code")) optInt("error_code") else null,
            md5 = optString("md5").takeIf { it != "null" },
            coverWidth = if (has("coverWidth")) optInt("coverWidth") else null,
            coverHeight = if (has("coverHeight")) optInt("coverHeight") else null,
            duration = if (has("duration")) optLong("duration") else null,
            coverUrl = optString("coverUrl").takeIf { it != "null" },
            tyFileId = optString("tyFileId").takeIf { it != "null" }
        )
    }
}

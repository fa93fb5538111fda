/*
 * Decides which AI entry points the search page offers, supplies their rounded backgrounds,
 * colors, translate options and file checks, and routes AI picture and video jumps. Most switches
 * read CmsConfig with a fixed default; the deep-search switch also falls back to a locally stored
 * value. handleAiToolJump is the routing core: it recognises a plain tool string, a
 * MellaZoJumpData or a SearchActionParam. It ends in openMellaZoPage or
 * ASHomeUtil.openHomeForEditor. Every method first asks InstrumentAPI whether $surgeonFlag
 * supports its id and, if so, returns the dispatched result cast to the expected type.
 */
package app.search.feature

import android.graphics.drawable.Drawable
import android.os.Build
import android.view.View
import com.talvovex.home.ASHomeUtil
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.bririlin.browser.R
import com.alrivik.feature.quamera.bean.MellaZoJumpData
import com.alrivik.feature.searchpage.main.SearchPageController
import com.alrivik.feature.webwindow.WebWindowParams
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.SystemUtil
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.thread.ThreadManager
import host.HostHolder
import appcontext.AppContextHolder
import fv2.KeyValueStore
import urlutil.StringCrypto
import translate.TranslateOptions
import cms.CmsConfig
import util.DimenUtil
import messaging.MessageBus

/**
 * 搜索侧 AI 入口辅助类
 *
 * 管理搜索页面 AI 功能入口的条件判断、外观定制和作业转发
 */
object SearchAiEntryHelper {
    /** The helper itself, under the name its callers read. */
    @JvmField val instance: SearchAiEntryHelper = this

    /**
     * 是否启用 AI 作画引用网盘文件
     *
     * 默认 true，通过 CMS 配置 `cms_search_page_mellazo_refer_clouddrive` 控制
     *
     * @return true=启用，false=不启用
     */
    @JvmStatic
    fun isMellaZoReferCloudDriveEnabled(): Boolean {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "4")) {
            return surgeon?.`surgeon$dispatch`("4", arrayOf<Any?>()) as Boolean
        }
        return CmsConfig.getBoolean("cms_search_page_mellazo_refer_clouddrive", true)
    }

    /**
     * 原图大小选项是否不可用
     *
     * 默认 true，通过 CMS 配置 `origin_size_can_not_selected` 控制
     *
     * @return true=不可用，false=可用
     */
    @JvmStatic
    fun isOriginSizeUnselectable(): Boolean {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "3")) {
            return surgeon?.`surgeon$dispatch`("3", arrayOf<Any?>()) as Boolean
        }
        return CmsConfig.getBoolean("origin_size_can_not_selected", true)
    }

    /**
     * 深度思考结束后是否允许转换为 Chat
     *
     * @return true=允许转换，false=不允许转换
     */
    @JvmStatic
    fun isDeepSearchToChatEnabled(): Boolean {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "17")) {
            return surgeon?.`surgeon$dispatch`("17", arrayOf<Any?>()) as Boolean
        }
        // Only the exact strings "1" and "0" decide; anything else, including the "-1" default for
        // an unset key, defers to the locally stored key_ds_to_chat value.
        val s = CmsConfig.getString("cms_enable_deep_search_to_chat", "-1")
        return when (s) {
            "1" -> true
            "0" -> false
            else -> {
                // Without an application context the switch reads as off.
                val context = AppContextHolder.getContext() ?: return false
                // Enabled only when the stored value is exactly "1"; a missing value reads as the
                // empty default and gives false.
                KeyValueStore.getString(
                    context,
                    "sp_dual_mode_bw_config",
                    "key_ds_to_chat",
                    ""
                ) == "1"
            }
        }
    }

    /**
     * 深度研究结束后是否允许转换为 Chat
     *
     * @return true=允许转换，false=不允许转换
     */
    @JvmStatic
    fun isDeepResearchToChatEnabled(): Boolean {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "18")) {
            return surgeon?.`surgeon$dispatch`("18", arrayOf<Any?>()) as Boolean
        }
        // Unlike the deep-search switch there is no local fallback, so anything but "1", including
        // the unset default, means false.
        return CmsConfig.getString("cms_enable_deep_research_search_to_chat", "-1") == "1"
    }

    /**
     * 是否启用搜索页 AI 作画引用入口
     *
     * @return true=启用，false=不启用
     */
    @JvmStatic
    fun isMellaZoReferEnabled(): Boolean {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "2")) {
            return surgeon?.`surgeon$dispatch`("2", arrayOf<Any?>()) as Boolean
        }
        // Defaults to false, unlike the cloud-drive switch, so this entry stays hidden unless CMS
        // turns it on.
        return CmsConfig.getBoolean("cms_search_page_mellazo_refer_enable", false)
    }

    /**
     * Opens the AI Pic page: the CMS link if it is valid, otherwise the AI Pic editor
     */
    @JvmStatic
    fun openMellaZoPage(query: String?) {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "20")) {
            surgeon?.`surgeon$dispatch`("20", arrayOf(query))
            return
        }
        // The CMS value overrides the built-in link, and StringCrypto.isValid decides whether a
        // link is used at all.
        val url = CmsConfig.getString(
            "cms_qk_search_m_page_mellazo_link",
            "http://www.portal.example?qk_module=creator&qk_biz=ai_studio&qk_params=%7B%22enter_from%22%3A%22quark_search_middle_page%22%20%20%7D"
        )
        if (StringCrypto.isValid(url)) {
            // The link goes out as a LOAD_URL message carrying WebWindowParams with pageType 1 and
            // the link in tabId.
            val param = WebWindowParams().apply {
                pageType = 1
                tabId = url
            }
            MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, param)
        } else if (HostHolder.instance.getHost()?.getWebBridge() != null) {
            ASHomeUtil.openHomeForEditor(null, query)
        }
    }

    /**
     * Try to handle the jump of AI tools
     */
    @JvmStatic
    fun handleAiToolJump(param: Any?, entry: String?, showView: View?): Boolean {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "19")) {
            return surgeon?.`surgeon$dispatch`("19", arrayOf(param, entry, showView)) as Boolean
        }
        // For a plain tool string, entry is passed to openMellaZoPage as its query. The call goes
        // through ThreadManager.postDelayed with type 2, delayed 300 ms only when a view was given
        // and its keyboard hidden, otherwise posted with no delay.
        if (param == "ai_pic" || param == "ai_video") {
            showView?.let {
                //关闭键盘
                SystemUtil.hideKeyboard(AppContextHolder.getApplicationContext(), it)
            }
            ThreadManager.postDelayed(2, { openMellaZoPage(entry) }, if (showView != null) 300L else 0L)
            return true
        } else if (param is MellaZoJumpData) {
            // update the entry
            if (!entry.isNullOrEmpty()) {
                // A non-empty entry overwrites the one carried by the data, changing the caller's
                // object in place.
                param.entry = entry
            }
            if (HostHolder.instance.getHost()?.getWebBridge() != null) {
                ASHomeUtil.openHomeForEditor(param, param.entry)
            }
            // Returns true even when no web bridge exists and nothing was opened.
            return true
        } else {
            // A SearchActionParam is used directly or taken from index 1 of a list; any other
            // shape gives null and falls through to false.
            val param2: SearchPageController.SearchActionParam? = when {
                param is SearchPageController.SearchActionParam -> param
                param is List<*> -> param.getOrNull(1) as? SearchPageController.SearchActionParam
                else -> null
            }
            // Only the tool_id values ai_pic and ai_video are handled here; other tools, or a
            // missing tool_id, return false.
            if (param2 != null) param2.sourceParams?.get("tool_id").let {
                if (it == "ai_pic" || it == "ai_video") {
                    // The jump data is parsed from the action params, then the query is copied
                    // over and genType set, "3" for ai_video and "0" for ai_pic.
                    val data = MellaZoJumpData().parseFromActionParams(param2).apply {
                        q = param2.query // 用户输入的搜索词
                        genType = if (it == "ai_video") "3" else "0"
                        // update the entry
                        if (!entry.isNullOrEmpty()) {
                            this.entry = entry
                        }
                        // Entry precedence is the explicit argument, then whatever
                        // parseFromActionParams set, then the launcher source, which maps to a
                        // fixed nav bar entry.
                        if (this.entry.isNullOrEmpty()) param2.sourceParams?.get("source").let { source ->
                            if (source == "launcher") {
                                this.entry = "quark_homepage_nav_bar"
                            }
                        }
                    }
                    if (HostHolder.instance.getHost()?.getWebBridge() != null) {
                        // For that nav bar entry the editor gets no jump data, only the entry
                        // string.
                        ASHomeUtil.openHomeForEditor(if (data.entry == "quark_homepage_nav_bar") null else data, data.entry)
                    }
                    return true
                }
            }
        }
        return false
    }

    /**
     * 是否启用文件上传按钮
     *
     * @return true=启用，false=不启用
     */
    fun isUploadButtonEnabled(): Boolean {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "1")) {
            return surgeon?.`surgeon$dispatch`("1", arrayOf(this)) as Boolean
        }
        // Defaults to true when the key is unset, as do the translate-file and AI write upload
        // switches below.
        return CmsConfig.getBoolean("cms_search_page_upload_btn_enable", true)
    }

    /**
     * 是否启用翻译文件功能
     *
     * @return true=启用，false=不启用
     */
    fun isTranslateFileEnabled(): Boolean {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "12")) {
            return surgeon?.`surgeon$dispatch`("12", arrayOf(this)) as Boolean
        }
        return CmsConfig.getBoolean("cms_search_page_translate_file_switch", true)
    }

    /**
     * 是否启用 AI 写作文件上传功能
     *
     * @return true=启用，false=不启用
     */
    fun isAiWriteFileUploadEnabled(): Boolean {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "14")) {
            return surgeon?.`surgeon$dispatch`("14", arrayOf(this)) as Boolean
        }
        return CmsConfig.getBoolean("cms_search_page_ai_write_file_upload_switch", true)
    }

    /**
     * 获取圆角背景 Drawable
     */
    fun getBackgroundDrawable(): Drawable {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "5")) {
            return surgeon?.`surgeon$dispatch`("5", arrayOf(this)) as Drawable
        }
        // The radius from getCornerRadius, 18 dp, is used for all four corners; the color step can
        // itself be dispatched under id 6.
        val cornerRadius = getCornerRadius()
        val surgeon1 = `$surgeonFlag`
        val backgroundColor = if (InstrumentAPI.support(surgeon1, "6")) {
            surgeon1?.`surgeon$dispatch`("6", arrayOf(this)) as Int
        } else {
            ResourceUtil.getColor("OnPage_Bg_White")
        }
        return ResourceUtil.getRoundRectShapeDrawable(
            cornerRadius, cornerRadius, cornerRadius, cornerRadius, backgroundColor
        )
    }

    /**
     * 获取圆角半径
     */
    fun getCornerRadius(): Int {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "9")) {
            return surgeon?.`surgeon$dispatch`("9", arrayOf(this)) as Int
        }
        return DimenUtil.dpToPx(18.0f)
    }

    /**
     * 获取边框 Drawable
     */
    fun getBorderDrawable(): Drawable {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "7")) {
            return surgeon?.`surgeon$dispatch`("7", arrayOf(this)) as Drawable
        }
        // A 1 dp stroke in the line color with the same radius as the background, so border and
        // background corners match.
        return ResourceUtil.getRoundCornerRectDrawable(getLineColor(), DimenUtil.dpToPx(1.0f), 0, 0, getCornerRadius())
    }

    /**
     * 获取页面背景色
     */
    fun getPageBackgroundColor(): Int {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "10")) {
            return surgeon?.`surgeon$dispatch`("10", arrayOf(this)) as Int
        }
        // Page_Bg_White, a different color key from the OnPage_Bg_White used for the rounded
        // background.
        return ResourceUtil.getColor("Page_Bg_White")
    }

    /**
     * 获取边框颜色
     *
     * @return 边框颜色
     */
    fun getLineColor(): Int {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "8")) {
            return surgeon?.`surgeon$dispatch`("8", arrayOf(this)) as Int
        }
        return ResourceUtil.getColor("Line")
    }

    /**
     * 获取翻译选项配置
     *
     * @return 翻译选项配置对象
     */
    fun getTranslateOptions(): TranslateOptions {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "11")) {
            return surgeon?.`surgeon$dispatch`("11", arrayOf(this)) as TranslateOptions
        }
        // The picture and file translate labels come from string resources, each paired with an
        // icon file name.
        return TranslateOptions(
            ResourceUtil.getString(R.string.search_page_select_popup_picture_translate),
            "search_page_translate_photo.png",
            ResourceUtil.getString(R.string.search_page_select_popup_file_translate),
            "search_page_translate_doc.png"
        )
    }

    /**
     * 获取文件扩展名
     *
     * @param fileName 文件名
     * @return 文件扩展名
     */
    fun getFileExtension(fileName: String?): String {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "15")) {
            return surgeon?.`surgeon$dispatch`("15", arrayOf(this, fileName)) as String
        }
        // Null or empty names give an empty string rather than null.
        if (fileName.isNullOrEmpty()) {
            return ""
        }
        val lastDotIndex = fileName.lastIndexOf('.')
        // No dot, or a dot as the last character, gives an empty string: "README" and "archive."
        // both give "".
        if (lastDotIndex == -1 || lastDotIndex == fileName.length - 1) {
            return ""
        }
        // Only the text after the last dot is kept and lowercased: "Report.PDF" gives "pdf",
        // "a.tar.gz" gives "gz", and ".gitignore" gives "gitignore".
        return fileName.substring(lastDotIndex + 1).lowercase()
    }

    /**
     * 获取文件大小限制（字节）
     * 从 CMS 配置中获取 MB 单位的限制，转换为字节
     *
     * @return 文件大小限制（字节）
     */
    fun getTranslateFileSizeLimit(): Long {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "13")) {
            return surgeon?.`surgeon$dispatch`("13", arrayOf(this)) as Long
        }
        val limitMB = CmsConfig.getLong("cms_search_page_translate_file_size_limit", 50L)
        // The CMS value is in megabytes; the default 50 becomes 50 × 1024 × 1024 = 52,428,800
        // bytes.
        return limitMB * 1024 * 1024
    }

    /**
     * 检查是否是 Android 11 (API 30) 或更高版本
     */
    fun isAndroid11OrLater(): Boolean {
        val surgeon = `$surgeonFlag`
        if (InstrumentAPI.support(surgeon, "16")) {
            return surgeon?.`surgeon$dispatch`("16", arrayOf(this)) as Boolean
        }
        // Build.VERSION_CODES.R is API level 30, so API 30 itself counts as true.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
    }

    /**
     * Every method in this object reads this same field into a local before its support check.
     */
    @Transient
    private var `$surgeonFlag`: ISurgeon? = null
}

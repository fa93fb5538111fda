package app.aistudio.router

import android.net.Uri
import com.talvovex.wellevex2.WelleVexHelper
import com.talvovex.home.ASActEventHelper
import com.talvovex.home.ASHomeOpenParams
import com.talvovex.home.detail.ASDetailCommonUtils
import com.talvovex.home.detail.ASDetailConfig
import com.talvovex.home.detail.ASDetailUtil
import com.talvovex.home.detail.delegate.ASDetailCreateShareDataSourceDelegate
import com.bririlin.kmp_ai_studio.bean.AiHistoryData
import com.bririlin.kmp_ai_studio.http.data.SpaceItem
import com.bririlin.kmp_ai_studio.http.data.SpaceItemContent
import com.bririlin.kmp_ai_studio.video_template.bean.MivoViaTemplate
import com.alrivik.feature.mivovia.controller.MivoViaPreviewController
import com.alrivik.feature.videotemplate.controller.MivoViaTemplateController
import com.ucweb.common.util.msg.MessageDef
import app.galbetix.GalbeTixCache
import app.model.MellaZoPresenter
import urlconfig.UrlConfigHolder
import codec.JsonCodec
import org.json.JSONObject
import util.StringUtils2
import cms.CmsConfig
import messaging.MessageBus

class UrlInterceptor : MellaZoPresenter {

    companion object {

        private const val TEMPLATE_PATH = "/blm/select-pic-template-1044/index"
    }

    override fun interceptUrl(url: String?): Boolean {
        try {
            if (url.isNullOrEmpty()) return false
            val uri = Uri.parse(url)
            val targetPath = uri?.path
            //首页
            if (targetPath == Uri.parse("https://vt.studio.example${TEMPLATE_PATH}")?.path) {
                val queryMap = parseQuery(url)
                val pageType = queryMap["pageType"]
                val enterFrom = queryMap["fp_from"]
                if (pageType != "native" && !CmsConfig.getBoolean("as_home_index_intercept_native", false)) return false
                val openParams = ASHomeOpenParams().apply {
                    mode = 0
                    templateId = if (!queryMap["fp_from"].isNullOrEmpty()) {
                        queryMap["fp_from"]
                    } else {
                        queryMap["enter_from"]
                    }
                    extraParams["tabId"] = queryMap["tabId"]
                }
                MessageBus.getInstance().postMessage(MessageDef.MSG_AI_STUDIO_HOME_WINDOW_OPEN, 0, 0, openParams)
                return true
            }
            //模板
            else if (targetPath == Uri.parse(CmsConfig.getParam("cms_ai_video_template_interceptor_v2", "https://pages.studio.example/r/ai-studio-mobile/detail"))?.path || ASDetailCommonUtils.isTemplatePath(targetPath)) {
                val queryMap = parseQuery(url)
                val templateId = queryMap["templateId"]
                val templateType = queryMap["templateType"]
                val actCode = queryMap["actCode"]
                if (!templateId.isNullOrEmpty() && (CmsConfig.getBoolean("cms_ai_template_native", true) || templateType == "PLAYFUL_VIDEO")) {
                    if (!actCode.isNullOrEmpty()) ASActEventHelper.activityCodeMap[templateId] = actCode
                    openTemplateDetail(queryMap)
                    return true
                } else return false
            }
            //分享
            else if (targetPath == Uri.parse(UrlConfigHolder.CREATE_SHARE.getUrl())?.path) {
                val queryMap = parseQuery(url)
                val shareId = queryMap["shareId"]
                var authorId = queryMap["authorId"]
                val index = queryMap["image_index"]
                if (!shareId.isNullOrEmpty() && !authorId.isNullOrEmpty()) {
                    val template = authorId?.trim()?.replace(" ", "+")
                    val openTemplateId =
                        if (!queryMap["fp_from"].isNullOrEmpty()) queryMap["fp_from"] else queryMap["enter_from"]
                    val homeParam = ASHomeOpenParams()
                    homeParam.mode = 0
                    homeParam.templateId = openTemplateId
                    homeParam.showTitle = false
                    //先弹首页
                    MessageBus.getInstance().sendMessage(MessageDef.MSG_AI_STUDIO_HOME_WINDOW_OPEN, 0, 0, homeParam)
                    //再弹详情
                    val detailConfig = ASDetailUtil.createConfig(shareId, null)
                    detailConfig.run {
                        dataType = ASDetailConfig.DetailDataType.CREATE_SHARE
                        showTitle = false
                        source = openTemplateId
                        extras["shareId"] = shareId
                        extras["authorId"] = template
                        extras["image_index"] = StringUtils2.parseInt(index, 0)
                        presenter = ASDetailCreateShareDataSourceDelegate(this)
                    }
                    MessageBus.getInstance().sendMessage(MessageDef.MSG_AI_STUDIO_DETAIL_WINDOW_OPEN, 0, 0, detailConfig)
                    return true
                }
            }

            return false
        } catch (e: Exception) {
            return false
        }
    }

    private fun parseQuery(url: String?): Map<String, String> {
        val params: MutableMap<String, String> = HashMap()
        try {
            val uri: Uri = Uri.parse(url)
            val query: String? = uri.getEncodedQuery()

            if (query.isNullOrEmpty()) {
                return params
            }

            // 1. 按 '&' 拆分所有键值对
            val pairs: List<String> = query.split('&')

            for (pair: String in pairs) {
                if (pair.isEmpty() || !pair.contains('=')) continue
                try {
                    // 2. 按 '=' 拆分每一对键值
                    val keyValue: List<String> = pair.split('=', limit = 2)

                    if (keyValue.size == 2) {
                        var key: String = keyValue[0]
                        var value: String = keyValue[1]

                        // 3. 解码
                        key = Uri.decode(key)
                        value = Uri.decode(value)

                        params[key] = value
                    }
                } catch (e: Exception) {
                    // 跳过无效项
                }
            }
        } catch (e: Exception) {
        }
        return params
    }

    override fun openVideoPreview(args: JSONObject): Boolean {
        try {
            val spaceItemContent = JsonCodec.json()
                .decodeFromString<SpaceItemContent>(args.toString())
            return MivoViaPreviewController.openPreviewVideo(
                SpaceItem(content = spaceItemContent),
                args.optString("fp_from"),
                false
            )

        } catch (e: Exception) {
            return false
        }
    }

    override fun openVideoTemplate(
        source: String?,
        videoData: Any?,
        pageChannel: String?,
        haveSubtitleSync: Boolean
    ): Boolean {
        return when (videoData) {
            is MivoViaTemplate -> {
                MivoViaTemplateController.openFromTemplate(
                    source,
                    videoData,
                    pageChannel,
                    haveSubtitleSync
                )
            }

            is SpaceItem -> {
                MivoViaTemplateController.openFromSpaceItem(
                    source,
                    videoData,
                    pageChannel,
                    haveSubtitleSync
                )
            }

            is AiHistoryData -> {
                MivoViaTemplateController.openFromHistory(
                    source,
                    videoData,
                    pageChannel,
                    haveSubtitleSync
                )
            }

            else -> false
        }
    }

    private fun openTemplateDetail(queryMap: Map<String, String>) {
        val templateId: String = queryMap["templateId"] ?: ""
        val templateType: String? = queryMap["templateType"]
        var enterFromTemplate: String? = queryMap["enter_from"]
        val enterOldFromTemplate: String? = queryMap["fp_from"]
        val config: ASDetailConfig = ASDetailUtil.createConfig(templateId, null)
        if (!enterOldFromTemplate.isNullOrEmpty()) {
            enterFromTemplate = enterOldFromTemplate
        }
        config.run {
            source = enterFromTemplate
            entryTag = queryMap["action"]
            pageTag = queryMap[""]
            extra = queryMap["reply_id"]
            title = templateId
            template = GalbeTixCache.getTemplate(templateId)
                ?: WelleVexHelper.instance.getGalbeTix(templateId)

            extras["template_type"] = templateType
        }
        ASDetailUtil.openDetailWindow(config)
    }
}

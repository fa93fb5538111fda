/*
 * Turns an AI Studio space record or a video template into a JSON payload and opens the publish
 * page by handing a deeplink to DeeplinkRouter. Each public method first offers the call to the
 * surgeon flag and then returns silently on missing input. It builds a qk_params object holding
 * enter_from and a data object, URL-encodes its JSON text twice and appends it to a fixed base
 * link. All the building runs inside runCatching, so any exception, for example from malformed
 * JSON, ends the call with no navigation and no error reported to the caller.
 */
package publish

import android.text.TextUtils
import app.html.HtmlUtil
import app.request.DeeplinkRouter
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.bririlin.kmp_ai_studio.http.data.SpaceItem
import com.bririlin.kmp_ai_studio.video_template.bean.MivoViaTemplate
import com.bririlin.kmp_ai_studio.video_template.bean.MivoViaTemplatePublishData
import org.json.JSONArray
import org.json.JSONObject

/**
 * KMP AI Studio 发布工具
 * 提供 publishRecord / publishTemplate 两个发布方法，封装了跳转逻辑。
 */
object AiStudioPublisher {

    /**
     * 发布视频结果到发布页。
     *
     * @param item AI Studio 空间记录，必须包含有效的 content.extra.resultVideos（至少一个视频）。
     *             传入 null、content 或 extra 为空、或 resultVideos 为空/空列表时，静默不跳转。
     * @param from 来源标识，写入 enter_from。
     */
    fun publishRecord(item: SpaceItem?, from: String) {
        // Surgeon 热修复分发
        if (InstrumentAPI.support(`$surgeonFlag`, "1")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("1", arrayOf(this, item, from))
            return
        }

        if (item == null) return
        val content = item.content ?: return
        val extra = content.extra ?: return
        val resultVideos = extra.resultVideos
        if (resultVideos.isNullOrEmpty()) return

        // 从模板数据中提取 templateId 和 templateName，为空时从 params.context 兜底解析
        var templateId: String? = null
        var templateName: String? = null
        val params = extra.params
        // Failures while reading template info are swallowed here. The payload below is still
        // built with whatever templateId and templateName were set before the failure.
        runCatching {
            if (params != null) {
                templateId = params.templateId
                templateName = params.templateName

                // 兜底：从 context 中解析 template_id / template_name
                if (templateId.isNullOrEmpty()) {
                    // The context fallback runs only when params.templateId is null or empty, and
                    // it may overwrite a templateName already taken from params.
                    val context = params.context
                    if (!TextUtils.isEmpty(context)) {
                        // The context is converted to plain text before it is parsed as a JSON
                        // object; text that is not a JSON object throws and is caught by the
                        // surrounding runCatching.
                        val plainText = HtmlUtil.toPlainText(context)
                        if (!plainText.isNullOrEmpty()) {
                            val jo = JSONObject(plainText)
                            val ctxTemplateId = jo.optString("template_id")
                            // optString yields the text "null" for a JSON null value, which is
                            // skipped here. A missing key yields an empty string, which is still
                            // assigned.
                            if ("null" != ctxTemplateId) {
                                templateId = ctxTemplateId
                            }
                            val ctxTemplateName = jo.optString("template_name")
                            if ("null" != ctxTemplateName) {
                                templateName = ctxTemplateName
                            }
                        }
                    }
                }
            }
        }

        runCatching {
            // Only the first result video is used, so a record with several videos still produces
            // a single entry in videos.
            val video = resultVideos.first()

            // 构建 params JSON
            val publishParams = JSONObject()
            publishParams.put("enter_from", from)

            val data = JSONObject()
            publishParams.put("data", data)

            // 业务字段
            val scene = extra.scene
            if (scene != null) {
                data.put("scene", scene)
            }
            // org.json drops a key whose value is null, so size and model_name appear only when
            // present; the same holds for thumbUrl and url below.
            data.put("size", params?.size)
            data.put("model_name", extra.modelName)

            val prompt = extra.query
            if (prompt != null) {
                data.put("prompt", prompt)
            }

            // 源信息
            if (templateId != null) {
                data.put("sourceTemplateId", templateId)
            }
            if (templateName != null) {
                data.put("sourceTemplateName", templateName)
            }
            val recordId = content.recordId
            if (recordId != null) {
                data.put("sourceRecordId", recordId)
            }

            // 参考图
            val referImages = JSONArray()
            val attachments = params?.attachments
            if (attachments != null) {
                for (attachment in attachments) {
                    val imageObj = JSONObject()
                    // A missing image or cdnUrl becomes an empty string, so referImages holds one
                    // object per attachment. hasRefImages is written only when there is at least
                    // one attachment, and never as false.
                    val cdnUrl = attachment.image?.cdnUrl ?: ""
                    imageObj.put("cdnUrl", cdnUrl)
                    referImages.put(imageObj)
                }
            }
            if (referImages.length() > 0) {
                data.put("referImages", referImages)
                data.put("hasRefImages", true)
            }

            // 视频：从 resultVideos 中提取信息
            val videos = JSONArray()
            val videoObj = JSONObject()
            val resourceId = video.resourceId
            if (resourceId != null) {
                videoObj.put("resourceId", resourceId)
            }

            val images = video.cover
            val thumbUrl = if (images != null) {
                val coverUrl = images.url
                // The cover URL falls back to originUrl when url is null or empty: for url "" and
                // originUrl "c.jpg" the thumbnail is "c.jpg". The video URL below follows the same
                // rule.
                if (!TextUtils.isEmpty(coverUrl)) coverUrl else images.originUrl
            } else null

            val url = video.url
            val videoUrl = if (!TextUtils.isEmpty(url)) url else video.originUrl
            videoObj.put("thumbUrl", thumbUrl)
            videoObj.put("url", videoUrl)
            videoObj.put("format", "mp4")
            if (recordId != null) {
                videoObj.put("recordId", recordId)
            }
            videos.put(videoObj)
            data.put("videos", videos)

            val qkParamsJson = publishParams.toString()

            // The JSON is encoded twice with the platform default charset, so a brace becomes %7B
            // and then %257B in the link.
            val searchPageBaseContent = "http://www.app.example?qk_module=publish&qk_biz=ai_studio&qk_params="
            // 执行两次 encode
            val deeplink = searchPageBaseContent + java.net.URLEncoder.encode(java.net.URLEncoder.encode(qkParamsJson))

            (DeeplinkRouter.getInstance() as DeeplinkRouter).handle(deeplink)
        }
    }

    /**
     * 发布视频模板到发布页。
     *
     * @param template AI Studio 视频模板，必须通过 isTemplateValid() 和 isMaterialValid() 校验。
     *                 传入 null 或校验不通过时，静默不跳转。
     * @param recordId 来源记录 id，写入 sourceRecordId。
     * @param from 来源标识，写入 enter_from。
     */
    fun publishTemplate(template: MivoViaTemplate?, recordId: String?, from: String) {
        // Surgeon 热修复分发
        if (InstrumentAPI.support(`$surgeonFlag`, "2")) {
            `$surgeonFlag`!!.`surgeon$dispatch`("2", arrayOf(this, template, recordId, from))
            return
        }

        if (template == null || !template.isTemplateValid || !template.isMaterialValid) return
        runCatching {
            // These returns sit inside an inline lambda, so they leave publishTemplate itself:
            // null publish data or an empty JSON string ends the call without navigating.
            val publishData = MivoViaTemplatePublishData.create(template) ?: return
            val json = publishData.toJson()
            if (json.length.toLong() == 0L) return

            // 构造完整的 qk_params JSON
            val qkParams = JSONObject()
            qkParams.put("enter_from", from)

            val data = JSONObject()
            qkParams.put("data", data)

            // pags 是 JSONArray，包含模板数据
            val pagsArray = JSONArray()
            // The template JSON becomes the single element of pags; text that is not a JSON object
            // throws here and ends the call silently.
            val templateJson = JSONObject(json)
            pagsArray.put(templateJson)

            data.put("pags", pagsArray)

            // 源信息
            val templateId = template.templateId
            if (templateId != null) {
                data.put("sourceTemplateId", templateId)
            }
            val templateName = template.templateName
            if (templateName != null) {
                data.put("sourceTemplateName", templateName)
            }
            if (recordId != null) {
                data.put("sourceRecordId", recordId)
            }
            // Unlike publishRecord, a template publish always sets hasRefImages to true.
            data.put("hasRefImages", true)

            val deeplink = "http://www.app.example?qk_module=publish&qk_biz=ai_studio&qk_params=" +
                    java.net.URLEncoder.encode(java.net.URLEncoder.encode(qkParams.toString()))

            (DeeplinkRouter.getInstance() as DeeplinkRouter).handle(deeplink)
        }
    }

    // Surgeon 热修复分发入口
    @Transient
    private var `$surgeonFlag`: ISurgeon? = null
}

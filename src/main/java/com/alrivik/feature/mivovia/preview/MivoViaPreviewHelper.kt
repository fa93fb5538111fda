/*
 * Builds two things from a SpaceItem's generated-video result: a flat string map of report fields,
 * and a PublishDataConverter that wraps AIStudioPublishData for publishing. Both methods resolve
 * the template the same way at first. They take params.templateId and params.templateName, and
 * when the id is empty they fall back to template_id and template_name parsed from the plain-text
 * form of params.context. Media details come from the first entry of resultVideos. Parsing
 * failures are caught, so callers get a partial map or a null item rather than an exception.
 */
package com.alrivik.feature.mivovia.preview

import android.text.TextUtils
import app.aistudio.publish.LocalMediaSource
import app.aistudio.publish.PublishDataConverter
import app.html.HtmlUtil
import com.alibaba.fastjson.JSON
import com.talvovex.publish.data.AIStudioPublishData
import com.bririlin.kmp_ai_studio.http.data.SpaceItem
import org.json.JSONObject

object MivoViaPreviewHelper {
    /**
     * Keys are filled in two passes. If anything in the first try block throws, the rest of that
     * block's keys are skipped, but the map is still returned with whatever was already set.
     */
    fun buildReportParams(
        spaceItem: SpaceItem,
        displayUrl: String,
        downloadUrl: String,
        from: String?
    ): HashMap<String, String> {

        val map: HashMap<String, String> = HashMap()

        try {
            map["fp_from"] = from ?: ""
            map["enter_from"] = from ?: ""
            // The resolution is written as width, then "x", then height; for example, width 1280
            // and height 720 give "1280x720".
            if (spaceItem.content?.extra?.resultVideos?.firstOrNull()?.resolution != null) {
                map["picture_resolution"] =
                    "${spaceItem.content?.extra?.resultVideos?.firstOrNull()?.resolution?.width}x${
                        spaceItem.content?.extra?.resultVideos?.firstOrNull()?.resolution?.height
                    }"
            }

            val html = HtmlUtil.toPlainText(
                spaceItem.content?.extra?.params?.context
            )
            // When the plain-text result is null, the text "{}" is parsed instead, so generate_id
            // becomes "". Text that is not JSON throws, which leaves generate_id and
            // like_or_dislike unset.
            val json = JSON.parseObject(html ?: "{}")
            map["generate_id"] = json.getString("generate_id") ?: ""
            map["like_or_dislike"] = ""
        } catch (t: Throwable) {
        }

        // The keys from here on need content.extra; when it is null, only the keys from the first
        // pass are present.
        spaceItem.content?.extra?.let { itemResult ->
            itemResult.reqId.takeIf { !TextUtils.isEmpty(it) }?.let {
                map["req_id"] = it
            }
            map["url"] = displayUrl

            from?.let {
                map["enter_from"] = it
            }

            var title: String? = ""
            var templateId: String? = ""
            // Only when templateId is empty does the context JSON override it. Each context value
            // is taken only if it is non-empty and not the literal "null", which is what org.json
            // returns for a JSON null.
            itemResult.params?.let { params ->
                try {
                    templateId = params.templateId
                    title = params.templateName
                    // Fall back to the template info carried in the context JSON
                    if (TextUtils.isEmpty(templateId) && !TextUtils.isEmpty(params.context)) {
                        val ctxInfo = HtmlUtil.toPlainText(params.context)
                        if (!TextUtils.isEmpty(ctxInfo)) {
                            ctxInfo?.let {
                                val ctxJo = JSONObject(it)
                                val ctxTemplateId = ctxJo.optString("template_id")
                                val ctxTitle = ctxJo.optString("template_name")
                                if (!TextUtils.isEmpty(ctxTemplateId) && "null" != ctxTemplateId) {
                                    templateId = ctxTemplateId
                                }
                                if (!TextUtils.isEmpty(ctxTitle) && "null" != ctxTitle) {
                                    title = ctxTitle
                                }
                            }
                        }
                    }
                } catch (t: Throwable) {
                }
            }
            // Example: templateId "" with a context of {"template_id":"t1"} gives template_id "t1"
            // and create_way "template". With no id from either source, create_way stays
            // "panel_ai_generate" and template_id is absent.
            map["create_way"] =
                "panel_ai_generate"
            if (!TextUtils.isEmpty(templateId)) {
                map["template_id"] = templateId ?: ""
                map["create_way"] = "template"
            }
            if (!TextUtils.isEmpty(title)) {
                map["template_title"] = title ?: ""
            }



            map["result_type"] = "ai_video"
            // material_id is set only from the first video, and only when that video's materialId
            // is non-null.
            itemResult.resultVideos?.getOrNull(0)?.materialId?.also {
                map["material_id"] = it
            }
            if (!itemResult.resultVideos.isNullOrEmpty()) {
            }
        }

        return map
    }

    /**
     * Returns null when spaceItem, content or extra is null, or when any step throws, because of
     * runCatching with getOrNull. The converter's recordId is the from argument, while
     * publishData's recordId is the content's recordId.
     */
    @JvmStatic
    fun buildPublishItem(
        spaceItem: SpaceItem?, displayUrl: String,
        downloadUrl: String,
        coverUrl: String,
        refImages: List<String>,
        from: String,
        agentId: String,
    ): PublishDataConverter? = spaceItem?.content?.extra?.let { itemResult ->
        runCatching {
            val item = PublishDataConverter()
            item.recordId = from
            val publishData = AIStudioPublishData()
            var templateId: String? = null
            var templateName: String? = null
            itemResult.params?.let { params ->
                templateId = params.templateId
                templateName = params.templateName
                // Unlike buildReportParams, a missing key here gives "" from optString, and that
                // "" still replaces the value. So a context without template_name overwrites
                // params.templateName with "".
                if (templateId.isNullOrEmpty() && !TextUtils.isEmpty(params.context)) {
                    val ctxInfo = HtmlUtil.toPlainText(params.context)
                    // return@let leaves only the params block, which keeps the values taken from
                    // params.
                    if (ctxInfo.isNullOrEmpty()) {
                        return@let
                    }
                    // Context text that is not JSON throws here, and the whole method then yields
                    // null.
                    val jsonObject = JSONObject(ctxInfo)
                    jsonObject.optString("template_id").takeIf { "null" != it }?.also {
                        templateId = it
                    }

                    jsonObject.optString("template_name").takeIf { "null" != it }?.also {
                        templateName = it
                    }
                }
            }
            publishData.setScene(itemResult.scene ?: "")
            publishData.setSize(itemResult.params?.size ?: "")
            publishData.setQuery(itemResult.query ?: "")
            publishData.setTemplateId(templateId ?: "")
            publishData.setTemplateName(templateName ?: "")
            publishData.setRecordId(spaceItem?.content?.recordId ?: "")
            publishData.setRefImages(refImages.toMutableList())
            publishData.setHasRefImages(refImages.isNotEmpty())
            publishData.setModelName(itemResult.modelName)

            // The media source comes from the first result video when one exists. Otherwise a bare
            // source is built if either URL is non-empty. If both URLs are empty, resultVideo is
            // null and setMediaSource is skipped. In both built cases, size and duration are 0 and
            // the task id is the content's recordId.
            val resultVideo = itemResult.resultVideos?.firstOrNull()?.let { mivoViaResultVideo ->
                val size = 0L
                val width = mivoViaResultVideo.resolution?.width ?: 0
                val height = mivoViaResultVideo.resolution?.height ?: 0
                val duration = 0L
                LocalMediaSource(
                    displayName = mivoViaResultVideo.materialId ?: "",
                    thumbPath = coverUrl,
                    mediaPath = displayUrl,
                    extName = "mp4",
                    size = size,
                    width = width,
                    height = height,
                    duration = duration,
                ).apply {
                    taskId = spaceItem?.content?.recordId ?: ""
                }
            } ?: if (displayUrl.isNotEmpty() || coverUrl.isNotEmpty()) {
                LocalMediaSource(
                    displayName = "",
                    thumbPath = coverUrl,
                    mediaPath = displayUrl,
                    extName = "mp4",
                    size = 0L,
                    width = 0,
                    height = 0,
                    duration = 0
                ).apply {
                    taskId = spaceItem?.content?.recordId ?: ""
                    this.agentId = agentId
                }
            } else {
                null
            }
            if (resultVideo != null) {
                publishData.setMediaSource(resultVideo)
            }

            item.publishData = publishData
            item.checked = false
            item
        }.getOrNull()
    }

}

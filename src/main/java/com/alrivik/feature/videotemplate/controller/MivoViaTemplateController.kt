/*
 * Opens the finished video of a video template in the AI preview window. Every public entry point
 * ends in open, either directly or through another entry point. open turns the template into a
 * PreviewData and sends it on the message bus as MSG_AI_VIDEO_PREVIEW_OPEN. openRecordResult first
 * fetches the record from the server, then opens it on the UI thread. Missing data, or a failed
 * fetch, shows the invalid-data toast instead.
 */
package com.alrivik.feature.videotemplate.controller

import com.bririlin.kmp_ai_studio.bean.AiHistoryData
import com.bririlin.kmp_ai_studio.home.net.RequestCallBack
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeResponse
import com.bririlin.kmp_ai_studio.http.AiHistoryRecordRequester
import com.bririlin.kmp_ai_studio.http.data.SpaceItem
import com.bririlin.kmp_ai_studio.video_template.bean.MivoViaTemplate
import com.bririlin.kmp_ai_studio.video_template.bean.MivoViaTemplateProcessor
import com.alrivik.ui.base.controller.AbstractController
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.thread.ThreadManager
import messagebus.MessageBus
import previewdata.PreviewData

/**
 * Opens the result of a video template (a playful / AI effect video) from a history record, a
 * record id or a space item: the template's finished video goes to the AI video preview window
 * (MivoViaPreviewController), as a PreviewData. Data without a finished video shows the
 * invalid-data toast.
 */
class MivoViaTemplateController : AbstractController() {

    companion object {

        @JvmStatic
        fun openTemplate(recordId: String?, spaceItem: SpaceItem?, from: String?, onlyPreview: Boolean): Boolean {
            // The space item is both converted into the template and handed to PreviewData as its
            // first argument.
            return open(MivoViaTemplateProcessor.create(spaceItem), spaceItem, recordId, from, onlyPreview)
        }

        @JvmStatic
        fun openHistoryResult(recordId: String?, data: AiHistoryData?, enterFrom: String?, onlyPreview: Boolean): Boolean {
            // The record id falls back to the history data's own id. No space item is attached on
            // this path.
            return open(MivoViaTemplateProcessor.create(data), null, recordId ?: data?.recordId, enterFrom, onlyPreview)
        }

        /** Looks the record up first; the template id and name only name it until the record is there. */
        @JvmStatic
        fun openRecordResult(recordId: String, templateId: String?, templateName: String?, enterFrom: String?) {
            AiHistoryRecordRequester.queryRecords(null, listOf(recordId), object : RequestCallBack<ASHomeResponse<MutableList<AiHistoryData>>> {
                override fun onSuccess(data: ASHomeResponse<MutableList<AiHistoryData>>?) {
                    // Prefers the returned record whose id equals the requested one, and otherwise
                    // takes the first one returned. A null or empty result leads to the toast.
                    val record = data?.data?.firstOrNull { it.recordId == recordId } ?: data?.data?.firstOrNull()
                    // Both outcomes are posted to the UI thread, the same way open posts its
                    // toast.
                    ThreadManager.post(ThreadManager.THREAD_UI, Runnable {
                        if (record == null) {
                            ShowInvalidDataToast().run()
                        } else {
                            // Records fetched this way always open with onlyPreview false.
                            openHistoryResult(recordId, record, enterFrom, false)
                        }
                    })
                }

                override fun onFailure(code: Int, msg: String?) {
                    ThreadManager.post(ThreadManager.THREAD_UI, ShowInvalidDataToast())
                }
            })
        }

        @JvmStatic
        fun openFromTemplate(source: String?, template: MivoViaTemplate?, pageChannel: String?, haveSubtitleSync: Boolean): Boolean {
            // The template's sourceRecordId becomes the record id, and source becomes the from
            // value.
            return open(template, null, template?.sourceRecordId, source, false)
        }

        /** A page's template (its processed form) opened from the document docId names, as openFromTemplate. */
        @JvmStatic
        fun openTemplate(template: MivoViaTemplate?, docId: String?): Boolean {
            // docId is passed on as the from value.
            return openFromTemplate(docId, template, null, false)
        }

        @JvmStatic
        fun openFromSpaceItem(source: String?, spaceItem: SpaceItem?, pageChannel: String?, haveSubtitleSync: Boolean): Boolean {
            // The record id comes from the space item's content.
            return openTemplate(spaceItem?.content?.recordId, spaceItem, source, false)
        }

        @JvmStatic
        fun openFromHistory(source: String?, data: AiHistoryData?, pageChannel: String?, haveSubtitleSync: Boolean): Boolean {
            return openHistoryResult(data?.recordId, data, source, false)
        }

        private fun open(template: MivoViaTemplate?, spaceItem: SpaceItem?, recordId: String?, from: String?, onlyPreview: Boolean): Boolean {
            // Takes the first result video with a usable address. For example, with [url "",
            // cdnUrl null] followed by [url null, cdnUrl "c"], the second one is chosen.
            val video = template?.dstVideos?.firstOrNull { !it.url.isNullOrEmpty() || !it.cdnUrl.isNullOrEmpty() }
            if (template == null || video == null) {
                ThreadManager.post(ThreadManager.THREAD_UI, ShowInvalidDataToast())
                return false
            }
            // Uses url when it is non-empty, otherwise cdnUrl, otherwise "". In the example above
            // this gives "c".
            val displayUrl = video.url?.takeIf { it.isNotEmpty() } ?: video.cdnUrl ?: ""
            // originUrl and the cdnUrl argument fall back to displayUrl, so with the example both
            // become "c". The record id falls back to the template's sourceRecordId, then to "".
            val previewData = PreviewData(
                spaceItem,
                displayUrl,
                video.originUrl ?: displayUrl,
                video.coverUrl ?: "",
                video.cdnUrl ?: displayUrl,
                emptyList(),
                recordId ?: template.sourceRecordId ?: "",
                template.scene ?: "",
                template.templateId,
                template.templateName,
                from ?: "",
                ""
            )
            // The message carries the keys "data", "from" and "onlyPreview". "from" may be null
            // here.
            val map = LinkedHashMap<String, Any?>()
            map["data"] = previewData
            map["from"] = from
            map["onlyPreview"] = onlyPreview
            MessageBus.getInstance().sendMessage(MessageDef.MSG_AI_VIDEO_PREVIEW_OPEN, 0, 0, map)
            // true only means the message was sent, not that a window opened.
            return true
        }
    }
}

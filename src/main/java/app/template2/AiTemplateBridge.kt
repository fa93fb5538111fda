/*
 * Serves calls from web-page JavaScript by method name and returns an empty string on every path,
 * sending the real result through the JsApiCallback. Player controls, closing, gallery and
 * interaction updates are forwarded as MessageBus messages or EventBus events and answered ok at
 * once. The detail, video and image-dialog methods parse template JSON through GalbeTixCache and
 * open native screens through the host's page router, MivoViaTemplateController or a posted dialog
 * window. Failures inside the try blocks are caught and mostly answered with invalidParam. A
 * method name that matches no branch gets no callback.
 */
package app.template2

import android.content.Context
import app.aistudio.router.UrlInterceptor
import app.cards.CardItem
import app.event.EventBus
import app.galbetix.GalbeTixCache
import com.talvovex.home.ASHomeUtil
import com.talvovex.home.detail.ASDetailTemplatePicWindow
import com.talvovex.home.detail.ASDetailUtil
import com.talvovex.home.detail.card.ASCardTypeHelper
import com.bririlin.kmp_ai_studio.bean.AiHistoryData
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData
import com.bririlin.kmp_ai_studio.video_template.bean.MivoViaTemplateProcessor
import com.alrivik.feature.quamera.photoviewer.PhotoViewStatHelper
import com.alrivik.feature.videotemplate.controller.MivoViaTemplateController
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.thread.ThreadManager
import host.HostHolder
import jsapi.template.TemplateJsApi
import jsapi.JsApiCallback
import messaging.MessageBus
import org.json.JSONObject

object AiTemplateBridge {

    /**
     * Wraps the template in a CardItem keyed by its id, with the count taken from ASCardTypeHelper
     * and actCode in extras only when it is non-empty, and shows the window by sending it with
     * MSG_SHOW_DIALOG_WINDOW.
     */
    private fun showTemplatePicWindow(data: ASHomeGalbeTixData, actCode: String?) {
        val templateId = data.id
        val card = CardItem(templateId, data)
        card.count = ASCardTypeHelper.getInstance().getCardCount(data)
        if (!actCode.isNullOrEmpty()) {
            card.extras["actCode"] = actCode
        }

        val context: Context = appcontext.AppContextHolder.getContext()
        val window = ASDetailTemplatePicWindow(context)
        window.applyTemplate(card)
        MessageBus.getInstance().sendMessage(MessageDef.MSG_SHOW_DIALOG_WINDOW, 0, 0, window)
    }

    /**
     * callbackId and callerUrl are not read here; each branch answers through callback, or hands
     * it on.
     */
    fun handleCall(method: String, args: JSONObject, callbackId: Int, callerUrl: String, callback: JsApiCallback): String {
        when (method) {
            "template.closeWindow" -> {
                MessageBus.getInstance().sendEmptyMessage(MessageDef.MSG_AI_TEMPLATE_DETAIL_CLOSE)
                callback.respond(TemplateJsApi.RESULT_HOLDER.ok)
            }

            "template.play" -> {
                MessageBus.getInstance().sendMessage(MessageDef.MSG_AI_TEMPLATE_DETAIL_PLAY, 0, 0, args)
                callback.respond(TemplateJsApi.RESULT_HOLDER.ok)
            }

            "template.pause" -> {
                MessageBus.getInstance().sendMessage(MessageDef.MSG_AI_TEMPLATE_DETAIL_PAUSE, 0, 0, args)
                callback.respond(TemplateJsApi.RESULT_HOLDER.ok)
            }

            "template.seek" -> {
                MessageBus.getInstance().sendMessage(MessageDef.MSG_AI_TEMPLATE_DETAIL_SEEK, 0, 0, args)
                callback.respond(TemplateJsApi.RESULT_HOLDER.ok)
            }

            "template.getPlayerStatus" -> {
                // The callback travels inside the message under "cb", next to the arguments under
                // "param", so the receiver of this message replies.
                val map = HashMap<String, Any>()
                map["param"] = args
                map["cb"] = callback
                MessageBus.getInstance().sendMessage(MessageDef.MSG_AI_TEMPLATE_GET_PLAYER_STATUS, 0, 0, map)
            }

            "template.openGallery" -> {
                MessageBus.getInstance().sendMessage(MessageDef.MSG_AI_TEMPLATE_OPEN_GALLERY, 0, 0, args)
                callback.respond(TemplateJsApi.RESULT_HOLDER.ok)
            }

            "template.onInteractInfoUpdate" -> {
                EventBus.dispatch("aigc_template_interact_info_update", args)
                callback.respond(TemplateJsApi.RESULT_HOLDER.ok)
            }

            "template.onFollowStatusChange" -> {
                EventBus.dispatch("aigc_template_follow_status_change", args)
                callback.respond(TemplateJsApi.RESULT_HOLDER.ok)
            }

            "template.openTemplateDetail" -> {
                // the host's page router must be a UrlInterceptor
                HostHolder.instance.host!!.getMellaZoPresenter() as UrlInterceptor

                // JSONObject.optString gives "" for a missing key and optInt gives 0, so absent
                // fields reach the config as empty strings, and showTitle is false.
                val templateId = args.optString("id")
                val dataArray = args.optJSONArray("list")
                val dataList: MutableList<ASHomeGalbeTixData> = ArrayList()
                if (dataArray != null) {
                    // Each list element is read as a string and parsed; entries the parser rejects
                    // are dropped, so the list may be shorter than the input or empty.
                    for (i in 0..<dataArray.length()) {
                        val data = dataArray.optString(i)
                        val card = GalbeTixCache.parseTemplate(data)
                        if (card != null) {
                            dataList.add(card)
                        }
                    }
                }
                val config = ASDetailUtil.buildConfig(templateId, dataList, null)

                // Example: load_more 1 turns the title on, while 0, 2 or a missing key leaves it
                // off.
                config.showTitle = args.optInt("load_more") == 1

                // JSON keys are copied to config fields as they stand: action, cmt_id, reply_id
                // and enter_from.
                config.entryTag = args.optString("action")
                config.pageTag = args.optString("cmt_id")
                config.extra = args.optString("reply_id")
                config.source = args.optString("enter_from")

                MessageBus.getInstance().sendMessage(MessageDef.MSG_AI_STUDIO_DETAIL_WINDOW_OPEN, 0, 0, config)
                callback.respond(TemplateJsApi.RESULT_HOLDER.ok)
            }

            "templateHistory.openVideo" -> {
                // A null host (the !! throws) or a router that is not a UrlInterceptor throws here
                // and ends in invalidParam.
                try {
                    val fpFrom = args.optString("fp_from")
                    // The whole argument object is parsed as history data, and a record without
                    // extra is refused.
                    val historyData = AiHistoryData.jsonToObject(args.toString())
                    if (historyData != null && historyData.extra != null) {
                        val host = HostHolder.instance.host!!
                        val pageRouter = host.getMellaZoPresenter() as UrlInterceptor
                        val result = pageRouter.openVideoTemplate(historyData.recordId, historyData, fpFrom, false)
                        // A router that returns false falls through to invalidParam, like a parse
                        // failure.
                        if (result) {
                            callback.respond(TemplateJsApi.RESULT_HOLDER.ok)
                            return ""
                        }
                    }
                } catch (_: Exception) {
                }
                callback.respond(TemplateJsApi.RESULT_HOLDER.invalidParam)
            }

            "generateHistory.openVideo" -> {
                try {
                    val host = HostHolder.instance.host!!
                    val pageRouter = host.getMellaZoPresenter() as UrlInterceptor
                    // The raw arguments go to the router unchanged, and its boolean picks ok or
                    // invalidParam.
                    val success = pageRouter.openVideoPreview(args)
                    callback.respond(if (success) TemplateJsApi.RESULT_HOLDER.ok else TemplateJsApi.RESULT_HOLDER.invalidParam)
                } catch (_: Exception) {
                    callback.respond(TemplateJsApi.RESULT_HOLDER.invalidParam)
                }
            }

            "template.openVideoTemplate" -> {
                try {
                    // The document id comes from key "d" and is "" when missing.
                    val docId = args.optString("d")
                    val dataObj = args.optJSONObject("data")
                    if (dataObj != null) {
                        val rawData = dataObj.toString()
                        val templateData = GalbeTixCache.parseTemplate(rawData)
                        if (templateData != null) {
                            val processor = MivoViaTemplateProcessor.create(templateData)
                            if (processor != null) {
                                val host = HostHolder.instance.host!!
                                host.getMellaZoPresenter() as UrlInterceptor
                                // Only a true result from the controller returns ok early; a
                                // missing data object, a failed parse, a null processor or false
                                // all end in invalidParam.
                                val success = MivoViaTemplateController.openTemplate(processor, docId)
                                if (success) {
                                    callback.respond(TemplateJsApi.RESULT_HOLDER.ok)
                                    return ""
                                }
                            }
                        }
                    }
                } catch (_: Exception) {
                }
                callback.respond(TemplateJsApi.RESULT_HOLDER.invalidParam)
            }

            "qwenApi.openZaoDianDetail" -> {
                try {
                    val fpFrom = args.optString("fp_from")
                    val workId = args.optString("work_id")
                    val workDivision = args.optString("work_division")
                    val userId = args.optString("user_id")
                    val previewUrl = args.optString("preview_url")
                    // Missing fields are reported as empty strings.
                    PhotoViewStatHelper.reportPreviewClick(userId, workDivision, workId, previewUrl, fpFrom)
                    callback.respond(TemplateJsApi.RESULT_HOLDER.ok)
                    return ""
                } catch (_: Exception) {
                }
            }

            "template.openRefImgDialog" -> {
                try {
                    args.optString("fp_from")
                    val dataObj = args.optJSONObject("data")
                    val actCode = args.optString("actCode")
                    if (dataObj != null) {
                        val rawData = dataObj.toString()
                        val templateData = GalbeTixCache.parseTemplate(rawData)
                        // The parsed template must be non-null and pass the picture-template
                        // check, otherwise the call is answered with invalidParam.
                        if (ASHomeUtil.isPicTemplate(templateData) && templateData != null) {
                            // The window is built later on the thread ThreadManager picks for 2,
                            // so ok goes back before the window is shown.
                            ThreadManager.post(2) { showTemplatePicWindow(templateData, actCode) }
                            callback.respond(TemplateJsApi.RESULT_HOLDER.ok)
                            return ""
                        }
                    }
                    callback.respond(TemplateJsApi.RESULT_HOLDER.invalidParam)
                } catch (_: Exception) {
                }
            }
        }
        return ""
    }
}

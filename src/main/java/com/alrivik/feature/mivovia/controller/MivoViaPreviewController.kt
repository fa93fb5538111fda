/*
 * Routes AI video preview messages to windows. openPreviewVideo packs a SpaceItem into a map and
 * posts an open message. On that message, onMessage builds either a player view model and window
 * for a SpaceItem, or a ZaoDian view model and window for PreviewData, and pushes the window. An
 * update message reuses the last ZaoDian view model and window in place and restarts playback. A
 * foreground notification resumes whichever view models exist. The three fields hold the most
 * recently opened objects, and each open replaces them.
 */
package com.alrivik.feature.mivovia.controller

import android.os.Message
import com.bririlin.kmp_ai_studio.http.data.SpaceItem
import com.alrivik.feature.mivovia.MivoViaPreviewWindow
import com.alrivik.feature.mivovia.player.MivoViaPreviewViewModel
import app.aistudio.publish.PublishDataConverter
import com.alrivik.feature.mivovia.preview.ZaoDianVideoPreviewViewModel
import com.alrivik.feature.mivovia.preview.ZaoDianVideoPreviewWindow
import com.alrivik.feature.mivovia.preview.MivoViaPreviewHelper
import com.alrivik.feature.quarkai.QuarkAiAuthorizeHelper
import com.alrivik.ui.base.controller.BaseController
import com.ucweb.common.util.msg.MessageDef
import com.ucweb.common.util.msg.NotificationDef
import messagebus.MessageBus
import messages.MessageIds
import previewdata.PreviewData

class MivoViaPreviewController : BaseController() {
    /**
     * Holds the view model from the latest SpaceItem open and is used only to resume on
     * foreground.
     */
    var viewmodel: MivoViaPreviewViewModel? = null

    /**
     * Holds the view model from the latest PreviewData open; update messages and foreground resume
     * act on this one only.
     */
    var zaoDianViewmodel: ZaoDianVideoPreviewViewModel? = null
    var window: ZaoDianVideoPreviewWindow? = null

    companion object {
        @JvmStatic
        fun openPreviewVideo(spaceItem: SpaceItem?, from: String?, onlyPreview: Boolean): Boolean {
            if (spaceItem != null && spaceItem.content != null) {
                try {
                    // Uses the keys data, from and onlyPreview, which onMessage reads back. A
                    // LinkedHashMap is a HashMap, so the cast there holds.
                    val map = LinkedHashMap<String, Any?>()
                    map["data"] = spaceItem
                    map["from"] = from
                    map["onlyPreview"] = onlyPreview
                    MessageBus.getInstance()
                        .sendMessage(MessageDef.MSG_AI_VIDEO_PREVIEW_OPEN, 0, 0, map)
                } catch (e: Exception) {
                    return false
                }
                return true
            }
            return false
        }
    }

    override fun onMessage(msgType: Int, message: Message) {
        when (msgType) {
            MessageDef.MSG_AI_VIDEO_PREVIEW_OPEN -> {
                // The window is built inside the block passed to ensureLoggedIn, so it is created
                // only if and when that helper invokes the block.
                QuarkAiAuthorizeHelper.ensureLoggedIn {
                    val map = message.obj as HashMap<String, Any?>
                    val data = map["data"]
                    val from = map["from"] as? String
                    val onlyPreview = map["onlyPreview"] as? Boolean
                    // The two type checks are independent; an object that is neither type opens no
                    // window.
                    if (data is SpaceItem) {
                        viewmodel = MivoViaPreviewViewModel(data, from)
                        // The message's onlyPreview flag becomes the view model's ready value.
                        viewmodel?.ready = onlyPreview!!
                        val activeWindow = MivoViaPreviewWindow(context!!, windowManager, viewmodel!!)
                        // Attaching before the push means the window already has its view and
                        // callbacks when it is shown.
                        activeWindow.attachContainerView()
                        windowManager.pushWindow(activeWindow, true)
                    }

                    if (data is PreviewData) {
                        val publishInfo = MivoViaPreviewHelper.buildPublishItem(data.spaceItem, data.displayUrl,
                            data.downloadUrl, data.coverUrl, data.publishParam, data.from, data.publishExtra)
                        // Falls back to an empty map when there is no spaceItem or when
                        // buildReportParams returns null, so trackParams always gets a map.
                        val reportParams = if (data.spaceItem == null) {
                            hashMapOf()
                        } else {
                            MivoViaPreviewHelper.buildReportParams(
                                data.spaceItem!!,
                                data.displayUrl,
                                data.downloadUrl,
                                data.from
                            ) ?: hashMapOf()
                        }
                        zaoDianViewmodel = ZaoDianVideoPreviewViewModel(
                            from = data.from,
                            displayUrl = data.displayUrl,
                            downloadUrl = data.downloadUrl,
                            previewUrl = data.previewUrl,
                            coverUrl = data.coverUrl,
                            recordId = data.recordId,
                            scene = data.scene,
                            extraTag = data.extraTag,
                            extraInfo = data.extraInfo,
                            trackParams = reportParams.toMap(),
                            publishInfo = publishInfo
                        )
                        val previewWindow = ZaoDianVideoPreviewWindow(context!!, windowManager, zaoDianViewmodel!!)
                        previewWindow.attachContainerView()
                        // Uses the window's windowManager, which is the same instance passed to
                        // its constructor.
                        previewWindow.windowManager.pushWindow(previewWindow, true)
                        // Kept so a later update message can clear this window's container state.
                        window = previewWindow
                    }
                }
            }

            MessageDef.MSG_AI_VIDEO_PREVIEW_CLOSE -> {

            }

            MessageDef.MSG_AI_VIDEO_PREVIEW_POP -> {

            }

            // Has no login check and creates nothing. If no ZaoDian preview has been opened, the
            // safe calls below skip every step.
            MessageIds.MSG_ZAODIAN_PREVIEW_UPDATE -> {
                val map = message.obj as HashMap<String, Any?>
                val data = map["data"]
                // These two values hold only the results of the type checks and are not read later
                // in this branch.
                val from = map["from"] is String
                val onlyPreview = map["onlyPreview"] is Boolean
                if (data is PreviewData) {
                    val publishInfo = MivoViaPreviewHelper.buildPublishItem(data.spaceItem, data.displayUrl,
                        data.downloadUrl, data.coverUrl, data.publishParam, data.from, data.publishExtra)
                    val reportParams = if (data.spaceItem == null) {
                        hashMapOf()
                    } else {
                        MivoViaPreviewHelper.buildReportParams(
                            data.spaceItem!!,
                            data.displayUrl,
                            data.downloadUrl,
                            data.from
                        ) ?: hashMapOf()
                    }
                    // Updates the existing view model in place, so the open window stays bound to
                    // the same object.
                    zaoDianViewmodel?.apply {
                        setFrom(data.from)
                        setDisplayUrl(data.displayUrl)
                        setDownloadUrl(data.downloadUrl)
                        setPreviewUrl(data.previewUrl)
                        setCoverUrl(data.coverUrl)
                        setRecordId(data.recordId)
                        setScene(data.scene)
                        setExtraTag(data.extraTag)
                        setExtraInfo(data.extraInfo)
                        setTrackParams(reportParams.toMap())
                        setPublishInfo(publishInfo)
                    }

                    // Clears the window's container state before the helper is updated and
                    // playback restarts with the new URLs.
                    window?.clearContainerState()
                    // The preview helper receives the display URL, record id and scene directly,
                    // in addition to the view-model setters.
                    zaoDianViewmodel?.getPreviewHelper()?.let {
                        it.displayUrl = data.displayUrl
                        it.recordId = data.recordId
                        it.scene = data.scene
                    }

                    zaoDianViewmodel?.startPlayback()
                }
            }
        }
    }

    /**
     * Handles only the foreground-change notification and resumes both view models without
     * checking foreground state. A view model that was never created is null and skipped.
     */
    override fun onNotification(notifyId: Int, message: Message) {
        if (NotificationDef.N_FOREGROUND_CHANGE == notifyId) {
            viewmodel?.onResume()
            zaoDianViewmodel?.resumePlayback()
        }
    }
}

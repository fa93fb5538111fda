/*
 * Shows the text decoded from a QR code in an image inside a markdown card, and writes that result
 * back into the chat session. bindViewModel picks one of three paths: show the value already
 * cached in the card payload, show a value already recorded on the first file-card view model, or
 * decode an image. The image comes from the file card, or from a URL parsed out of the JSON
 * content of a QA question whose mimeType is "image/url". Decoding runs through
 * processQRCodeWithCallback, which reports a trace span, updates the view model and view, and
 * stores a shortcuts payload from buildShortcutsPayload as the session result. qrView stays null
 * until layoutContent runs, so calls on it before then do nothing.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.webkit.ValueCallback
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import cardmodel.CardPayload
import cardmodel.MultiLoadItem
import cardmodel.MultiLoadResponse
import cardmodel.ResourceGroup
import cardmodel.ResourceInfo
import cardmodel.ShortcutItem
import cardmodel.ShortcutsNode
import cardmodel.ShortcutsOptions
import app.bridge2.AiOfficeManagerProvider
import app.chat.model.HandleOptions
import app.chat.model.ServiceHolder
import app.chat.model.SessionKey
import logging.Logger2
import app.report.bridge.CloudDriveReporter
import com.bumptech.glide.Glide
import com.bririlin.browser.R
import com.alrivik.chat.config.BizType
import com.alrivik.chat.trace.ChatTraceReporter
import com.alrivik.chat.trace.TraceRecord
import com.alrivik.chat_native.contentview.chatlist.card_viewmodel.file_card.FileCardSendChatMessageViewModel
import com.alrivik.chat_native.contentview.data_model.ChatSession
import com.alrivik.chat_native.contentview.dialog.view.MsgMenuType
import com.alrivik.chat_native.contentview.markdown.MarkdownConfig
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.chat_native.contentview.markdown.card.ui.MDQRView
import com.alrivik.chat_native.contentview.utils.ChatFileUtil
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import codec.JsonCodec

class MDScanQRCardHolder(layout: FrameLayout, handler: QuarkCustomBlockHandler) : ChatCardBaseHolder<CardViewModel2>(layout, handler) {
    /**
     * Assigned in layoutContent; every use goes through a safe call.
     */
    private var qrView: MDQRView? = null

    companion object {

        /**
         * Does nothing unless broadcast is true, the flag handed back by updateSessionResult.
         * Otherwise it requests a detail sync for the current QA request id. The SessionKey is
         * built from bizId, the current session id (empty string when there is no session) and
         * agentId.
         */
        private fun syncSessionIfNeeded(bizType: BizType, holder: MDScanQRCardHolder, broadcast: Boolean) {
            if (broadcast) {
                val qaService = ServiceHolder.getService().qaService
                val sessionKey = SessionKey(
                    bizType.bizId,
                    (holder.blockHandler.messageViewModel.chatSession.sessionFlow.value as ChatSession?)?.sessionId ?: "",
                    bizType.agentId
                )
                qaService.syncDetail(
                    sessionKey,
                    holder.blockHandler.messageViewModel.chatQA.qaUiState.requestId,
                    HandleOptions(false),
                    null
                )
            }
        }
    }

    override fun layoutContent(rootView: FrameLayout) {
        // Inflating with attachToRoot true adds the layout to rootView, so the findViewById on
        // rootView below can find the container.
        LayoutInflater.from(rootView.context).inflate(
            com.bririlin.browser.R.layout.chat_md_qr_view,
            rootView,
            true
        )
        // If the inflated layout has no view with this id, qrView stays null and the card shows
        // nothing.
        qrView = rootView.findViewById(R.id.vQRContainer)
        // The card fills the parent's width and sizes its height to its content, with bottom
        // padding taken from the markdown defaults.
        rootView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        rootView.setPadding(
            0, 0, 0, MarkdownConfig.getDefaults().paddingVertical
        )
        qrView?.onCreate()
    }

    /**
     * 从缓存数据中获取截取的二维码数据
     */
    private fun handleImageUrl(viewModel: ResourceCardModel) {
        Logger2.w("MDScanQRCardHolder", "onDataUpdate: fileVM is null")
        // 尝试从qaData中获取markItDown数据，获取content内字符串，解析后获取资源的url
        val markItDownList =
            blockHandler.messageViewModel.chatQA.data.questions
                ?.filter { it.mimeType == "image/url" }
        // Only the first question with mimeType "image/url" is used. A null question list or no
        // match leaves the view in whatever state the caller set.
        if (!markItDownList.isNullOrEmpty()) {
            val content = markItDownList[0].content
            if (!content.isNullOrEmpty()) {
                try {
                    // Any parse error is caught below and only logged, so the view keeps the
                    // processing state that bindViewModel set before calling here.
                    val jsonObject = com.alibaba.fastjson.JSON.parseObject(content)
                    val resourceInfosArray =
                        jsonObject.getJSONArray("resource_infos")
                    // Only the first resource_infos entry is read. A missing url or id becomes an
                    // empty string, and an empty url stops here.
                    if (resourceInfosArray != null && resourceInfosArray.size > 0) {
                        // 获取资源url
                        val firstResourceInfo =
                            resourceInfosArray.getJSONObject(0)
                        val imageUrl = firstResourceInfo.getString("url") ?: ""
                        val resourceId = firstResourceInfo.getString("id") ?: ""
                        Logger2.i(
                            "MDScanQRCardHolder",
                            "imageUrl: $imageUrl, resourceId: $resourceId"
                        )

                        if (imageUrl.isNotEmpty()) {
                            // 下载图片并处理二维码
                            blockHandler.coroutineScope.launch(
                                Dispatchers.IO
                            ) {
                                // Glide's submit().get() blocks until the file is ready, which is
                                // why this runs on the IO dispatcher. The decode step is then
                                // launched on Main with the local file path.
                                try {
                                    // 下载图片
                                    val file = Glide.with(blockHandler.messageViewModel.chatContext.androidContext)
                                        .asFile()
                                        .load(
                                            CloudDriveReporter.buildGlideUrl(
                                                imageUrl
                                            )
                                        )
                                        .submit()
                                        .get()
                                    val filePath = file.absolutePath
                                    Logger2.i(
                                        "MDScanQRCardHolder", "file path: $filePath"
                                    )
                                    // 处理二维码
                                    if (file.exists()) {
                                        // 切换回主线程处理
                                        blockHandler.coroutineScope.launch(Dispatchers.Main) {
                                            processQRCodeWithCallback(
                                                filePath, viewModel, resourceId
                                            )
                                        }
                                    }
                                } catch (e: Exception) {
                                    Logger2.e(
                                        "MDScanQRCardHolder",
                                        "Error downloading image or processing QR code",
                                        e
                                    )
                                    // On a download or decode failure, the view is rebound with an
                                    // empty link and false, which replaces the true passed while
                                    // waiting.
                                    blockHandler.coroutineScope.launch(
                                        Dispatchers.Main
                                    ) {
                                        qrView?.bindQrLink("", false)
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    Logger2.e("MDScanQRCardHolder", "Error parsing JSON or processing QR code", e)
                }
            }
        }
    }

    /**
     * traceData is handed to decodeQrCode as the image source, either a local file path or a
     * file-card path. Each call starts its own span under the "chat_scan_qrcode" chain with a
     * fresh UUID as chain id. When fileVM is given, it is marked as processed once the result
     * arrives.
     */
    private fun processQRCodeWithCallback(traceData: String, viewModel: ResourceCardModel, resourceId: String, fileVM: FileCardSendChatMessageViewModel? = null) {
        val startTime = System.currentTimeMillis()
        val traceId = UUID.randomUUID().toString()
        val span = ChatTraceReporter.startSpan(
            attrs = null,
            chainKey = "chat_scan_qrcode",
            chainId = traceId,
            parentSpan = null
        )
        val traceInfo = TraceRecord(span, traceId)
        AiOfficeManagerProvider.get().decodeQrCode(
            traceData,
            ValueCallback<String?> { value ->
                val endTime = System.currentTimeMillis()
                // Elapsed time in milliseconds. For example, a start at 1000 and a callback at
                // 1250 store "250".
                traceInfo.attrs["duration"] =
                    (endTime - startTime).toString()
                traceInfo.attrs["value"] = value ?: ""
                // The span counts as successful whenever value is non-null, even if it is an empty
                // string.
                ChatTraceReporter.endSpan(
                    span,
                    value != null,
                    traceInfo.attrs
                )

                val urlValue = value ?: ""
                // Only web URLs reach the view model. Decoded text such as "hello" is still shown
                // in the view and sent with valueType "text", but setQrUrl receives "".
                val isLink = ChatFileUtil.isWebUrl(urlValue)
                val finalUrl = if (isLink) urlValue else ""
                viewModel.setQrUrl(finalUrl)
                val contentObject = buildShortcutsPayload(
                    urlValue,
                    if (isLink) "url" else "text",
                    resourceId = resourceId
                )
                // The view and fileVM are updated on the Main dispatcher. Setting uploading and
                // taskId lets a later bindViewModel show taskId at once instead of decoding again.
                blockHandler.coroutineScope.launch(Dispatchers.Main) {
                    qrView?.bindQrLink(urlValue, false)
                    if (fileVM != null) {
                        fileVM.uploading = true
                        fileVM.taskId = urlValue
                    }
                }
                val bizType =
                    blockHandler.messageViewModel.chatContext.biz
                // The generic response needs the item serializer passed in to build
                // MultiLoadResponse's serializer.
                val serializer = MultiLoadItem.serializer()
                val jsonString =
                    JsonCodec.json
                        .encodeToString(
                            MultiLoadResponse.serializer(
                                serializer
                            ),
                            contentObject
                        )
                val sessionService =
                    ServiceHolder.getService().authService
                // The JSON is stored under the "qrcode" key for this bizId. The callback's boolean
                // decides whether the QA detail is re-synced.
                sessionService.updateSessionResult(
                    jsonString,
                    bizType.bizId,
                    "qrcode"
                ) { s -> syncSessionIfNeeded(bizType, this, s) }
            })
    }

    /**
     * Builds one MultiLoadItem holding one shortcut with id "shortcuts_1", and its text carries
     * that same id in brackets. The shortcut's payload has a single resource group for resourceId
     * with one resource info carrying value and type. It also has one "qr_code" landing-page
     * shortcut item. sessionId is empty when no session is set.
     */
    fun buildShortcutsPayload(
        value: String,
        type: String,
        resourceId: String
    ): MultiLoadResponse<MultiLoadItem> {
        val session = blockHandler.messageViewModel.chatSession.sessionFlow.value as ChatSession?
        return MultiLoadResponse(
            sessionId = session?.sessionId ?: "",
            requestId = blockHandler.messageViewModel.chatQA.qaUiState.requestId,
            list = listOf(
                MultiLoadItem(
                    text = "[(shortcuts_1)]",
                    cardType = "multi_load/iframe",
                    layoutStatus = "complete",
                    shortcuts = ShortcutsOptions(
                        shortcuts = listOf(
                            ShortcutsNode(
                                title = "",
                                shortcutId = "shortcuts_1",
                                compactName = "shortcuts",
                                cardPayload = CardPayload(
                                    resourceGroups = listOf(
                                        ResourceGroup(
                                            resourceId = resourceId,
                                            resourceInfos = listOf(
                                                ResourceInfo(value = value, valueType = type)
                                            )
                                        )
                                    ),
                                    shortcutList = listOf(
                                        ShortcutItem(
                                            name = "qr_code",
                                            title = "二维码",
                                            type = "landing_page",
                                            interactionMode = "scan"
                                        )
                                    )
                                )
                            )
                        ),
                        captureNew = true
                    ),
                    actions = ""
                )
            )
        )
    }

    /**
     * Adds copy, share and then the builder's default entries.
     */
    fun buildMenuItems(): List<MsgMenuType> {
        val builder = MsgMenuType.Builder()
        builder.withCopy()
        builder.withShare()
        builder.withDefaults()
        return builder.build()
    }

    override fun bindViewModel(viewModel: CardViewModel2) {
        // The cast throws if the model is not a ResourceCardModel. A null payload returns without
        // touching the view.
        viewModel as ResourceCardModel
        val payload = viewModel.payload ?: return
        val longClickListener = MDScanQRLongClickListener(this)

        val isEmpty =
            payload.resourceGroups.isNullOrEmpty()
        if (!isEmpty) {
            // 资源缓存模型，有二维码链接内容时展示二维码
            val group = payload.resourceGroups?.getOrNull(0)
            val resource = group?.resourceInfos?.getOrNull(0)
            qrView?.setOnLongClickListener(longClickListener)
            qrView?.bindQrLink(resource?.value.orEmpty(), false)
            val urlValue = resource?.value.orEmpty()
            // Same rule as the decode callback: non-URL values are shown but stored in the view
            // model as "".
            val finalUrl = if (ChatFileUtil.isWebUrl(urlValue)) resource?.value.orEmpty() else ""
            viewModel.setQrUrl(finalUrl)
            return
        }
        // 全空态展示，二维码处理中
        qrView?.bindQrLink("", true)
        qrView?.setOnLongClickListener(longClickListener)

        // Only the first FileCardSendChatMessageViewModel among the QA container's current models
        // is considered.
        val fileVM =
            blockHandler.messageViewModel.qaContainer.modelsFlow.value.filterIsInstance<FileCardSendChatMessageViewModel>().firstOrNull()
        if (fileVM == null) {
            handleImageUrl(viewModel)
            return
        }
        // 已识别过时直接展示保存的结果
        if (fileVM.uploading) {
            // uploading is set by the decode callback, and taskId holds the decoded text, not a
            // task identifier.
            val taskId = fileVM.taskId ?: ""
            qrView?.bindQrLink(taskId, false)
            return
        }

        // cardId is preferred as the image source, then the first imageUrls entry, then an empty
        // string.
        var imagePath =
            fileVM.cardId
        if (imagePath.isNullOrEmpty()) {
            imagePath = fileVM.imageUrls?.getOrNull(0) ?: ""
        }
        Logger2.w("MDScanQRCardHolder", "imagePath: $imagePath")
        if (imagePath.isNotEmpty()) {
            // sourceId becomes the payload's resource id, and passing fileVM lets the callback
            // record the result on it.
            processQRCodeWithCallback(
                imagePath,
                viewModel,
                fileVM.sourceId ?: "",
                fileVM
            )
        } else {
            // With a file card but no usable image source, this falls back to the URL in the QA
            // question data.
            handleImageUrl(viewModel)
        }
    }

}

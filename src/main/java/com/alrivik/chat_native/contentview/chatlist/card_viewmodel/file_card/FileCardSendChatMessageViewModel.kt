package com.alrivik.chat_native.contentview.chatlist.card_viewmodel.file_card

import android.util.Log
import com.alibaba.fastjson.JSON
import com.bririlin.qc.api.QcMimeType
import app.chat.model.QcQuestion
import com.alrivik.chat_native.contentview.chat_meta.ImageProgressItem
import com.alrivik.chat_native.contentview.chatlist.ChatAnswer
import com.alrivik.chat_native.contentview.chatlist.ChatMessageContext
import com.alrivik.chat_native.contentview.chatlist.ChatListViewModelContract
import com.alrivik.chat_native.contentview.chatlist.ChatQAContainerViewModel
import com.alrivik.chat_native.contentview.chatlist.CompletedChatMessageViewModel
import com.alrivik.chat_native.contentview.chatlist.RenderState
import com.alrivik.chat_native.contentview.data_model.ImageUploadMetaData
import com.alrivik.chat_native.contentview.data_model.QcUploadResultData
import com.alrivik.chat_native.contentview.dialog.view.MsgMenuType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import logging.Logger2

class FileCardSendChatMessageViewModel(scope: CoroutineScope, qaContainer: ChatQAContainerViewModel, metaData: ChatMessageContext, chatQA: ChatListViewModelContract) : CompletedChatMessageViewModel(
    scope,
    qaContainer,
    metaData,
    chatQA
) {
    var cardId: String? = null
    var fileIds: List<String>? = null
    var fileUrl: String? = null
    /** The urls of the uploaded files, in upload order. */
    val imageUrls: List<String>? get() = uploadResults.value?.mapNotNull { it.url }
    var sourceId: String? = null
    var uploading = false
    /** The QR link a scan card read from this card's image, kept so a rebind shows it again. */
    var taskId: String? = null
    private var cachedUploadResults: Pair<String, List<QcUploadResultData>?>? = null
    private var cachedProgress: Pair<String, List<ImageProgressItem>?>? = null
    internal val loadingState: MutableStateFlow<Boolean?> = MutableStateFlow(null)
    val uploadResults: MutableStateFlow<List<QcUploadResultData>?> = MutableStateFlow(null)
    private val imageProgress = MutableStateFlow<List<ImageProgressItem>?>(null)
    val progressItemsFlow = imageProgress.asStateFlow()
    val loadingFlow: StateFlow<Boolean?> = loadingState.stateIn(scope, SharingStarted.Eagerly, null)

    init {
        // The collector runs on the main thread, and without a re-dispatch when the caller is
        // already there.
        scope.launch(Dispatchers.Main.immediate) {
            contentStateFlow.collect {
                Log.e("zy_chat", "progressMetaData collect:${it?.metaData}")
                it?.apply {
                    // A null answer is skipped, so uploadResults keeps its last parsed value.
                    uploadResults.value = parseUploadResults(this)
                }
            }
        }
    }

    override fun handleAuditError() {
        super.handleAuditError()
    }

    // 只有这几个选项
    override fun getMenuTypes() = MsgMenuType.Builder().withCopy().withDefaults().withEdit().withSelectText().build()

    fun getDefaultMenuTypes() = MsgMenuType.Builder().withCopy().withDefaults().withShare().build()

    override fun onTtsRelease() {
        super.onTtsRelease()
        setRenderState(RenderState.COMPLETE)
    }

    // The parsed result is cached by the hash of the metadata it came from.
    private fun parseUploadResults(answer: ChatAnswer): List<QcUploadResultData>? {
        // Null metadata yields null and leaves the cache as it was.
        val metaData = answer.metaData ?: return null
        // The cache key is only the string's hash, so metadata with an equal hash reuses the
        // earlier result.
        val hash = metaData.hashCode().toString()
        if (cachedUploadResults?.first != hash) {
            val newResult = runCatching {
                JSON.parseObject(metaData, ImageUploadMetaData::class.java).resource_infos
            }.getOrElse {
                Logger2.f("parse upload error:${it.message}", it)
                null
            }
            cachedUploadResults = Pair(hash, newResult)
            return newResult
        } else {
            // This branch runs only when the cache holds an entry for this hash, so it is non-null
            // here.
            return cachedUploadResults!!.second
        }
    }

    fun updateImageProgress(question: QcQuestion?) {
        // A null or non-image question leaves imageProgress unchanged.
        if (question?.mimeType == QcMimeType.IMAGE.type) {
            val list = question.metaData.let {
                // Null metadata clears the progress to null but keeps the cached entry.
                if (it == null) {
                    null
                } else {
                    val hash = it.hashCode().toString()
                    if (cachedProgress?.first == hash) {
                        cachedProgress!!.second
                    } else {
                        val newResult = runCatching {
                            JSON.parseObject(it, ImageProgressList::class.java).resource_infos
                        }.getOrElse { e ->
                            Logger2.f("convertToProgress error:${e.message}", e)
                            null
                        }
                        cachedProgress = Pair(hash, newResult)
                        newResult
                    }
                }
            }
            imageProgress.value = list
        }
    }

    fun setLoading(it: Boolean?) {
        loadingState.value = it
    }

    /** The images of this card still on the device (multi-image card), as the card shows them. */
    var localPaths: List<String> = emptyList()
        private set

    /** The device file and the upload id of a single-image card's image. */
    var singlePath: String? = null
        private set
    var singleId: String? = null
        private set

    fun setLocalImagePaths(paths: List<String>) {
        localPaths = paths
    }

    fun setSingleImagePath(path: String?) {
        singlePath = path
    }

    fun setSingleImageId(id: String?) {
        singleId = id
    }

    /** Whether the question of this card has been sent (its answer has started). */
    private var sent = false

    fun markSent(sent: Boolean) {
        this.sent = sent
    }

    /**
     * A card whose question was already sent and is being prepared again is a resend: the
     * container keeps the card and rebinds the question instead of building a new one.
     */
    fun needsResend(): Boolean = sent

    /** Binds the question again (on a resend): its image upload progress is shown anew. */
    fun bindQuestion(question: QcQuestion?) {
        updateImageProgress(question)
    }

    /**
     * Blank metadata counts as having no file content.
     */
    fun hasFileContent() = contentStateFlow.value?.metaData.isNullOrBlank().not()
}

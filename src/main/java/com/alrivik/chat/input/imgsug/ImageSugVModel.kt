package com.alrivik.chat.input.imgsug

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.alrivik.aiuploader.fileupload.factory.ImageSugItem
import com.alrivik.chat.ChatWindowContext
import com.alrivik.chat.upload.UploadFile2
import com.alrivik.chat_native.input.imgsug.NativeChatImageSug
import com.alrivik.chat_native.input.imgsug.SugWords
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * The image suggestions of the input bar: when the first image is added, asks the suggestion
 * service what to do with it and keeps the answer (and the request id the send reports as
 * mid_sug_id). A failed or empty answer falls back to the CMS words. The page can turn the
 * suggestions off; the state is cleared when the window's lifecycle ends.
 */
class ImageSugVModel(
    lifecycleOwner: LifecycleOwner,
    private val windowContext: ChatWindowContext,
    private val scope: CoroutineScope,
) {

    data class State(
        val enable: Boolean = true,
        val loading: Boolean = false,
        val sugId: String? = null,
        val items: List<ImageSugItem> = emptyList(),
    ) {
        val visible: Boolean get() = enable && items.isNotEmpty()
    }

    private val mutableState = MutableStateFlow(State())
    val state: StateFlow<State> = mutableState

    private val service = NativeChatImageSug()
    private var job: Job? = null

    init {
        lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                reset()
            }
        })
    }

    /** Turns the suggestions on or off; off also drops the ones shown. */
    fun setEnable(enable: Boolean) {
        if (!enable) {
            job?.cancel()
            job = null
            mutableState.value = State(enable = false)
        } else {
            mutableState.value = mutableState.value.copy(enable = true)
        }
    }

    /** Asks for suggestions for the image; a request still running is dropped. */
    fun requestSug(file: UploadFile2) {
        if (!mutableState.value.enable) return
        job?.cancel()
        mutableState.value = mutableState.value.copy(loading = true, sugId = null, items = emptyList())
        job = scope.launch {
            val result = service.requestSug("", file, windowContext.bizId)
            val fromService = result?.sugConfig?.list
                ?.filterNotNull()
                ?.filter { !it.text.isNullOrBlank() }
                ?.map { ImageSugItem(it.text, it.type, it.url) }
                .orEmpty()
            val items = if (fromService.isNotEmpty()) {
                fromService
            } else {
                SugWords.getImageSugWords().items?.filterNotNull().orEmpty()
            }
            val sugId = if (fromService.isNotEmpty()) result?.requestId else null
            if (mutableState.value.enable) {
                mutableState.value = mutableState.value.copy(loading = false, sugId = sugId,
                    items = SugWords.filterBlackKeywords(items))
            }
        }
    }

    /** Drops the suggestions shown, keeping whether they are on. */
    fun clearSug() {
        job?.cancel()
        job = null
        mutableState.value = State(enable = mutableState.value.enable)
    }

    /** Back to no suggestions for a new set of files. */
    fun reset() {
        clearSug()
    }
}

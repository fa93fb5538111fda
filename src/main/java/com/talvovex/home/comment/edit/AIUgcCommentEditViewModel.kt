package com.talvovex.home.comment.edit

import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.talvovex.home.comment.common.AIUgcImagePickerHelper
import com.bririlin.kmp_ai_studio.comment.viewmodel.CommentViewModel
import com.alrivik.ui.toast.ToastManager
import com.alrivik.feature.searchpage.mellazo.imagepicker.ImagePickItem
import com.talvovex.publish.upload.AIStudioFileUploadTools
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import model.DraftState

/**
 * State of the comment input panel ([AIUgcCommentEditView]): the text typed, the reference image
 * (picked, uploaded to OSS with its progress), the emoji panel switch, the overflow message and
 * whether send is allowed. Sending posts the text and the uploaded image through the detail's
 * [CommentViewModel]; without one nothing is sent.
 */
class AIUgcCommentEditViewModel(private val model: CommentViewModel?) {

    /** 参考图状态 */
    sealed class RefImageState {
        object Empty : RefImageState()
        /** [url] is the picked image (local path or network address) shown under the progress. */
        class Uploading(val url: String) : RefImageState()
        object Failed : RefImageState()
        object Uploaded : RefImageState()
    }

    /** How much room the panel takes. */
    sealed class EditMode {
        object Compact : EditMode()
        object Expanded : EditMode()
    }

    private val scope = CoroutineScope(Dispatchers.Main)

    private val _emojiPanelVisible = MutableLiveData(false)
    val emojiPanelVisible: LiveData<Boolean> = _emojiPanelVisible

    private val _errorText = MutableLiveData<String?>(null)
    val errorText: LiveData<String?> = _errorText

    private val _sendButtonEnabled = MutableLiveData(false)
    val sendButtonEnabled: LiveData<Boolean> = _sendButtonEnabled

    private val _refImgState = MutableLiveData<RefImageState>(RefImageState.Empty)
    val refImgState: LiveData<RefImageState> = _refImgState

    private val progressFlow = MutableStateFlow(0f)
    /** Upload progress of the reference image, 0..1. */
    val uploadProgress: Flow<Float> = progressFlow

    private var hasInput = false
    private var inputText: String = ""
    private var refImagePath: String? = null
    private var uploadedImage: DraftState.DraftImage? = null
    private var uploadJob: Job? = null
    private var sending = false

    fun maxInputLines(): Int = MAX_INPUT_LINES

    fun setHasInput(hasInput: Boolean) {
        this.hasInput = hasInput
        refreshSendButton()
    }

    /** Stores the text and shows how far it runs over the limit, counted in code points. */
    fun setInputText(text: String) {
        inputText = text
        val over = text.codePointCount(0, text.length) - MAX_INPUT_LENGTH
        _errorText.value = if (over > 0) "已超出${over}字" else null
        refreshSendButton()
    }

    /** Opens or closes the emoji panel; the keyboard gives way to it while it is open. */
    fun toggleEmojiPanel(editText: EditText?) {
        val visible = _emojiPanelVisible.value != true
        _emojiPanelVisible.value = visible
        val imm = editText?.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        if (visible) {
            imm.hideSoftInputFromWindow(editText.windowToken, 0)
        } else {
            editText.requestFocus()
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    /** Picks one image and uploads it at once. */
    fun pickRefImage() {
        scope.launch {
            val item: ImagePickItem = AIUgcImagePickerHelper.pickImage() ?: return@launch
            val path = item.path
            if (path.isNullOrEmpty()) {
                return@launch
            }
            refImagePath = path
            upload(path)
        }
    }

    /** Uploads the picked image again after a failure. */
    fun retryUpload() {
        val path = refImagePath ?: return
        upload(path)
    }

    fun deleteRefImage() {
        uploadJob?.cancel()
        uploadJob = null
        refImagePath = null
        uploadedImage = null
        _refImgState.value = RefImageState.Empty
        refreshSendButton()
    }

    /**
     * Posts the comment with the uploaded reference image. [onSent] runs after the server accepted
     * it; a failure shows a toast and keeps the text.
     */
    fun sendComment(text: String?, onSent: () -> Unit) {
        val viewModel = model ?: return
        if (_sendButtonEnabled.value != true || sending) {
            return
        }
        val image = uploadedImage
        val draft = DraftState(
            content = text.orEmpty(),
            data = if (image != null) DraftState.DraftData(imageList = listOf(image)) else null
        )
        sending = true
        refreshSendButton()
        viewModel.postCommentTo(null, draft) { code, _, _ ->
            scope.launch {
                sending = false
                if (code == 0) {
                    deleteRefImage()
                    onSent()
                } else {
                    refreshSendButton()
                    ToastManager.getInstance().showToast("评论发送失败，请稍后再试", 0)
                }
            }
        }
    }

    private fun upload(path: String) {
        uploadJob?.cancel()
        uploadedImage = null
        _refImgState.value = RefImageState.Uploading(path)
        refreshSendButton()
        uploadJob = scope.launch {
            progressFlow.value = 0f
            val response = AIUgcImagePickerHelper.uploadImage(
                path, progressFlow, AIStudioFileUploadTools.bizId, "ugc"
            )
            val data = response?.data
            val url = data?.material_cdn_url ?: data?.material_url
            if (data == null || url.isNullOrEmpty()) {
                _refImgState.value = RefImageState.Failed
            } else {
                uploadedImage = DraftState.DraftImage(url = url, objectKey = data.material_id, format = data.file_type)
                _refImgState.value = RefImageState.Uploaded
            }
            refreshSendButton()
        }
    }

    /** Send needs text within the limit or an uploaded image, and no upload or send under way. */
    private fun refreshSendButton() {
        val state = _refImgState.value
        val imageReady = state == RefImageState.Uploaded
        val uploading = state is RefImageState.Uploading
        _sendButtonEnabled.value = !sending && !uploading && _errorText.value == null && (hasInput || imageReady)
    }

    companion object {
        private const val MAX_INPUT_LINES = 10
        private const val MAX_INPUT_LENGTH = 500
    }
}

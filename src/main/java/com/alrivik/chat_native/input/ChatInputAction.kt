package com.alrivik.chat_native.input

import com.alrivik.chat.qk_export.MoreInputType
import com.alrivik.chat.upload.serivce.UploadSession
import com.alrivik.chat_native.input.model.ChatInputSendData
import com.alrivik.chat.input.multimodal.ClickEntry
import com.alrivik.chat.input.UploadFileState
import com.alrivik.chat_native.input.tools.aiwrite.model.AiWriteSelectData

/**
 * The actions the input bar's parts send to its view model (InputBarVModel.registerEffectHandler).
 */
sealed class ChatInputAction {

    /** The edited text changed; fromModify is true while a sent query is being modified. */
    data class OnInputTextChange(val text: String?, val fromModify: Boolean) : ChatInputAction()

    data class OnTextFocusChange(val hasFocus: Boolean) : ChatInputAction()

    /** Send the current text with the uploaded files, the tool scene and its supplement. */
    data class Send(
        val uploadSession: UploadSession?,
        val aiToolScene: String?,
        val supplement: String?
    ) : ChatInputAction()

    /** Send prepared data. */
    data class SendText(val chatInputSendData: ChatInputSendData) : ChatInputAction()

    /** Add a file of the given kind; clickEntry tells where the tap came from. */
    data class InputFile(val moreInputType: MoreInputType, val clickEntry: ClickEntry) : ChatInputAction()

    data class RemoveInputFile(val uploadFileState: UploadFileState) : ChatInputAction()

    data class OnSoftInputStateChange(val show: Boolean) : ChatInputAction()

    data class OnPanelShowStateChange(val show: Boolean) : ChatInputAction()

    data class OnInputBarStateChange(val state: InputBarState) : ChatInputAction()

    data class OnModifyQueryStateChange(val modify: Boolean) : ChatInputAction()

    data class OnUpdateTranslateData(val translateData: TranslateData?) : ChatInputAction()

    data class OnUpdateAiWriteData(val selectData: AiWriteSelectData?) : ChatInputAction()

    data class ShowVoiceInputEntry(val show: Boolean) : ChatInputAction()

    data class ShowVoiceDialog(val show: Boolean, val keyboardHeight: Int) : ChatInputAction()

    /** The text the user typed, kept apart from the text that will be sent. */
    data class UpdateOriginInputText(val originInputText: CharSequence?) : ChatInputAction()

    data class OnInputLayerVisibleChange(val show: Boolean) : ChatInputAction()

    data class OnFloatAlbumVisibleChange(val visible: Boolean) : ChatInputAction()

    data class OnBottomAlbumVisibleChange(val visible: Boolean) : ChatInputAction()

    object CaptureImage : ChatInputAction()

    object Interrupt : ChatInputAction()

    object ImportAlbum : ChatInputAction()

    object OnKeyboardClick : ChatInputAction()

    object CheckAndHideBottom : ChatInputAction()

    object ClickInputBar : ChatInputAction()
}

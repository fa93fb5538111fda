/*
 * Sealed set of requests the input bar's views pass to the view model. Requests without a payload
 * are singleton objects, compared by identity, and those with a payload are data classes, so two
 * actions with equal fields are equal and print their fields. Because the class is sealed, a
 * `when` over these actions can be exhaustive without an else branch.
 */
package com.alrivik.chat.input

import com.alrivik.aiuploader.fileupload.factory.ImageSugItem
import com.alrivik.chat.input.multimodal.ClickEntry
import com.alrivik.chat.qk_export.MoreInputType
import org.json.JSONObject

/** What the input bar's views ask of its view model (InputBarVModel.onAction). */
sealed class InputBarAction {
    object Idle : InputBarAction()
    object Stop : InputBarAction()
    object Cancel : InputBarAction()
    object VqaBox : InputBarAction()
    object Other : InputBarAction()
    object HideInspiration : InputBarAction()
    object ReturnToNormal : InputBarAction()
    object Speech : InputBarAction()
    object Reset : InputBarAction()
    object Interrupt : InputBarAction()
    object Focus : InputBarAction()
    object Blur : InputBarAction()

    /**
     * The text is a nullable CharSequence, so handlers must accept null and styled text, not only
     * String.
     */
    data class SetText(val text: CharSequence?) : InputBarAction()
    data class VqaSend(val text: CharSequence?) : InputBarAction()
    data class MultimodalClick(val type: MoreInputType, val entry: ClickEntry) : InputBarAction()
    /**
     * The file is named by its UploadFileState, so equality of these actions follows that state's
     * equals.
     */
    data class RetryUpload(val file: UploadFileState) : InputBarAction()
    data class RemoveFile(val file: UploadFileState) : InputBarAction()
    data class SoftInputChange(val show: Boolean) : InputBarAction()
    data class VoiceStart(val enabled: Boolean) : InputBarAction()
    data class VoiceVisible(val show: Boolean, val source: String?) : InputBarAction()
    data class Inspiration(val show: Boolean) : InputBarAction()

    /** A tap on an uploaded file; list is what the panel showed. */
    data class FileUploadResult(val state: UploadFileState, val list: List<UploadFileState>) : InputBarAction()
    data class SugClick(val sug: ImageSugItem, val index: Int) : InputBarAction()
    data class StudyBar(val data: JSONObject?) : InputBarAction()
    data class ActionBar(val show: Boolean, val keep: Boolean) : InputBarAction()
}

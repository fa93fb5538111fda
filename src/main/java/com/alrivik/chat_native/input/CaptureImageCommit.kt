/*
 * Adds the prepared capture images to the file bar, optionally hides the keyboard and relayouts,
 * then warns when duplicates were skipped.
 */
package com.alrivik.chat_native.input

import android.widget.Toast
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.UploadItem
import com.alrivik.ui.toast.ToastManager
import kotlinx.coroutines.delay
import kotlin.jvm.internal.Ref

internal suspend fun ChatEditorLayer.commitCaptureImages(
    fileList: MutableList<UploadItem>,
    hideKeyboard: Boolean,
    isExistRepeat: Ref.BooleanRef
) {
    // This is evaluated before addFiles, so it compares the count from before these files are
    // added.
    setFileBarCanShowAddIcon(getCurrentFileItemSize() < getMaxImageCount())
    getLayer().fileBar.addFiles(fileList)
    if (hideKeyboard) {
        editorComponent.getInputView().hideKeyboard()
        // The 100 ms pause comes between hiding the keyboard and refreshing the layout.
        delay(100L)
        editorComponent.getInputView().refreshInputLayout()
    }
    if (isExistRepeat.element) {
        ToastManager.getInstance().showToast("请勿上传相同的图片", Toast.LENGTH_SHORT)
    }
}

package com.alrivik.chat_native.input.brarelor.component.file

import android.view.View
import com.alrivik.chat_native.input.InputBarState
import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.SearchFileItem

/** The file bar of the input: the files picked for the next message and their uploads. */
interface FileUploadComponent {
    /** The view of the bar. */
    fun getView(): View

    /** Every file in the bar, in the order shown. */
    fun getFileItems(): List<SearchFileItem>

    /** The files of the bar whose upload has finished. */
    fun uploadedItems(): List<SearchFileItem>

    /** The files to send with the next message. */
    fun getFiles(): List<SearchFileItem>

    /** Shows ([show] true) or hides the bar; [animate] slides it, [dragging] tells a drag runs. */
    fun showFileBar(show: Boolean, animate: Boolean, dragging: Boolean)

    /** The input bar went into [state]; the bar shows what that state allows. */
    fun onInputBarStateChanged(state: InputBarState)
}

package com.alrivik.chat_native.input.tools

import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.entity.AiChatUploadFile

/**
 * Decides where the suggestions for a file added to the chat input come from: the suggestion
 * service looks at the uploaded file, so a file that has no id on the server yet gets the
 * configured default words instead.
 */
object SugFileHelper {

    /** True when [file] has no server-side id, so only the local default words can be offered. */
    @JvmStatic
    fun useLocalSug(file: AiChatUploadFile): Boolean = file.fileId.isNullOrEmpty()
}

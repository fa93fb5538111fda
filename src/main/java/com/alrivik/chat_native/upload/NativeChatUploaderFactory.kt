/*
 * Builds NativeChatUploaderAdapter instances for the UploaderFactory interface, either wrapping a
 * caller-supplied ChatFileUploader or using the adapter's no-argument constructor.
 */
package com.alrivik.chat_native.upload

import com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.upload.ChatUploader
import com.alrivik.chat.upload.serivce.ChatFileUploader
import uploader.UploaderFactory

class NativeChatUploaderFactory : UploaderFactory {

    override fun createUploader(uploader: Any): ChatUploader<*, *> {

        // Any other object type is rejected here, not adapted.
        if (uploader !is ChatFileUploader) {
            throw IllegalArgumentException("uploader must be ChatFileUploader!")
        }

        return NativeChatUploaderAdapter(uploader)
    }

    override fun createDefaultUploader(): ChatUploader<*, *> {
        return NativeChatUploaderAdapter()
    }
}

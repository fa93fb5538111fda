package com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.upload

import locator.ServiceLocator
import uploader.UploaderFactory

/**
 * Makes the chat's attachment uploaders through the uploader factory the host registers at
 * start-up. Throws [IllegalStateException] when the host registered none.
 */
class ChatFileUploaderFactory {

    /** A new uploader for the chat described by [config]. */
    fun create(config: ChatUploadConfig): ChatFileUploader<*, *> {
        val factory = ServiceLocator.get(UploaderFactory::class.java)
            ?: throw IllegalStateException("no chat uploader factory registered (tags=${config.tags})")
        return factory.createDefaultUploader()
    }
}

package com.bririlin.kmp.kmp_clouddrive.upload.aichatupload.upload

/**
 * The uploader of a chat's attachments (files of type [F], results of type [R]): the chat
 * uploader, under the name the chat editor takes.
 */
typealias ChatFileUploader<F, R> = ChatUploader<F, R>

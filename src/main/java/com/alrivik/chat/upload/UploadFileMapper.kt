package com.alrivik.chat.upload

import chat.bridge.ChatFileItem

/** Turns files handed over from a chat into files ready to upload. */
object UploadFileMapper {

    @JvmStatic
    fun fromChatItem(item: ChatFileItem): UploadFile2 = CameraResultMapper.toUploadFile(item)
}

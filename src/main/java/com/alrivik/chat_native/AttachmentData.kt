package com.alrivik.chat_native

import chatinput.AttachmentInfo

/** The attachments (images, files) a query is sent with. */
data class AttachmentData(val info: AttachmentInfo)

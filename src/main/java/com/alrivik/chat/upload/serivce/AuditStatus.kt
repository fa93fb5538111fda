package com.alrivik.chat.upload.serivce

/** What the content review said about an uploaded file. */
enum class AuditStatus {
    OK,
    NOT_APPROVED
}

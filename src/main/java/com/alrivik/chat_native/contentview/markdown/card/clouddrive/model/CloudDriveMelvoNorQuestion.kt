/*
 * Carries one question's fields; only qId is required, and qInputGid defaults to null.
 */
package com.alrivik.chat_native.contentview.markdown.card.clouddrive.model

import androidx.annotation.Keep

@Keep
data class CloudDriveMelvoNorQuestion(
    val qId: String,
    val questionType: String?,
    val questionTitle: String?,
    val taskId: String?,
    val interruptId: String?,
    val qData: String?,
    val qInputGid: String? = null
)

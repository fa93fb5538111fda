package com.alrivik.aiuploader.fileupload.entity

import kotlinx.serialization.Serializable

/** The data of a search file upload answer: the batch the uploaded files belong to. */
@Serializable
data class AiSearchFileRespData(
    val batchId: String? = null,
)

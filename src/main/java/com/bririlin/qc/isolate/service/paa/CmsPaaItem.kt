package com.bririlin.qc.isolate.service.paa

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import serializer.StringValueSerializer

@Serializable
data class CmsPaaItem @JvmOverloads constructor(
    val content: String = "",
    val title: String = "",
    val type: String = "",
    @SerialName("query_type")
    val queryType: String? = "",
    @SerialName("material_id")
    val materialId: String? = "",
    @SerialName("paa_pass_through")
    @Serializable(with = StringValueSerializer::class)
    val paaPassThrough: String = "",
) {
    /**
     * Type is always TEXT; the item's own type moves to cms_type, and content becomes text.
     */
    fun toRecord(id: String): PaaItem2 =
        PaaItem2(
            itemId = id,
            showType = "TEXT",
            showInfo = ShowInfo(title),
            showText = content,
            paaPassThrough = paaPassThrough,
            category = type,
            queryType = queryType,
            materialId = materialId
        )

    /** The pool groups its questions by their type; one question is picked per group. */
    val groupKey: String get() = type

    /** The same record as [toRecord], under the name the CMS provider calls. */
    fun toItem(id: String): PaaItem2 = toRecord(id)
}

package com.bririlin.qc.isolate.service.paa

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import serializer.PassThroughSerializer

@Serializable
data class CmsPaaItem(
    val content: String = "",
    val title: String = "",
    val type: String = "",
    @SerialName("query_type")
    val queryType: String? = "",
    @SerialName("material_id")
    val materialId: String? = "",
    @SerialName("paa_pass_through")
    @Serializable(with = PassThroughSerializer::class)
    val paaPassThrough: String = "",
) {
    /**
     * Type is always TEXT; the item's own type moves to cms_type, and content becomes text.
     */
    fun toRecord(id: String): PaaItem2 =
        PaaItem2(
            id = id,
            type = "TEXT",
            title = title,
            text = content,
            paa_pass_through = paaPassThrough,
            cms_type = type,
            query_type = queryType,
            material_id = materialId
        )
}

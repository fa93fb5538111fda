/*
 * Describes one serializable item with its text, ids, display style, button and link. Snake_case
 * wire names map to camelCase properties through SerialName, and the class is registered under a
 * fixed serial name.
 */
package app.source

import serializer.StringValueSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so a missing key decodes to it: source to "0", showCount to 1, the
 * rest to null. paaPassThrough is read through StringValueSerializer.
 */
@Serializable
@SerialName("com.bririlin.qc.isolate.service.QcPaaItem")
data class QcPaaItem(
    val source: String? = "0",
    val category: String? = null,
    val title: String? = null,
    val content: String? = null,

    @SerialName("item_id")
    val itemId: String? = null,
    @SerialName("agent_id")
    val agentId: Int? = null,
    @SerialName("ai_tool_scene")
    val aiToolScene: String? = null,
    @SerialName("req_id")
    val reqId: String? = null,
    val showCount: Int = 1,
    @SerialName("paa_pass_through")
    @Serializable(with = StringValueSerializer::class)
    val paaPassThrough: String? = null,

    val style: String? = null,
    @SerialName("button_title")
    val buttonTitle: String? = null,    // 按钮文案
    val icon: String? = null,
    val deeplink: String? = null              // 跳转链接
)

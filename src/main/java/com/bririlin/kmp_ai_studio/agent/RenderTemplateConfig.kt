package com.bririlin.kmp_ai_studio.agent

import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject

/**
 * What a local template render needs: its task id, the picture to edit (material id and address,
 * size), the template node to apply, whether more pictures may be added from the album, whether
 * to beautify automatically, and the cloud drive file the picture came from.
 */
@Serializable
data class RenderTemplateConfig(
    val taskId: String,
    val materialUrl: String,
    val materialId: String,
    val width: Int = 0,
    val height: Int = 0,
    val supportAlbum: Boolean = false,
    val nodeWrapper: NodeWrapper? = null,
    val autoBeauty: Boolean = false,
    val cloudDriveFid: String? = null,
) {
    /** The template node. */
    val node: NodeWrapper?
        get() = nodeWrapper

    /** More pictures may be added from the album. */
    val enabled: Boolean
        get() = supportAlbum

    /** This config if it can be rendered, else the reason it cannot. */
    val result: Result<RenderTemplateConfig>
        get() = runCatching { validate(); this }

    /** Throws IllegalArgumentException unless there is a task, a picture and a template node. */
    fun validate() {
        require(taskId.isNotEmpty()) { "render config has no task id" }
        require(materialId.isNotEmpty() || materialUrl.isNotEmpty()) { "render config has no material" }
        require(nodeWrapper != null) { "render config has no template node" }
    }

    /** The outcome of [parse]: the config, or the error that stopped it. */
    class Parsed internal constructor(private val config: RenderTemplateConfig?, private val error: Throwable?) {
        fun value(): RenderTemplateConfig = config ?: throw (error ?: IllegalStateException("no render config"))
        fun valueOrNull(): RenderTemplateConfig? = config
    }

    companion object {
        private val json = Json {
            ignoreUnknownKeys = true
            coerceInputValues = true
        }

        /** Reads a config from the request JSON a chat card carries. */
        fun parse(req: JsonObject): Parsed = try {
            Parsed(json.decodeFromJsonElement(serializer(), req), null)
        } catch (e: Exception) {
            Parsed(null, e)
        }
    }
}

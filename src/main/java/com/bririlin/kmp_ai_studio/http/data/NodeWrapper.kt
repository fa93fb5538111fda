package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * One tool of the editor's resource tabs (a filter, an effect, a text style, a template...), as
 * the "tools" of a UiTab. key identifies the node; id, nodeId and nodeKey are the same value under
 * the names the callers use. The owning tab, its mutual exclusion and the node type are set on the
 * client after loading and are not part of the JSON.
 */
@Serializable
data class NodeWrapper(
    @SerialName("key")
    @get:JvmName("keyValue")
    val key: String = "",
    @SerialName("display_name")
    val name: String = "",
    /** Which text slot the value replaces: "text_bubble", "text_fonts" or "text_flower". */
    @SerialName("type")
    val type: String? = null,
    @SerialName("value")
    val value: String? = null,
    @SerialName("resource_key")
    @get:JvmName("resourceKeyValue")
    val resourceKey: String? = null,
    @SerialName("resource_id")
    @get:JvmName("resourceIdValue")
    val resourceId: String? = null,
    @SerialName("url")
    val url: String? = null,
    @SerialName("resource_url")
    @get:JvmName("resourceUrlValue")
    val resourceUrl: String? = null,
    @SerialName("assets")
    val assets: Assets? = null,
    @SerialName("text_info")
    val textInfo: TextInfo? = null,
    @SerialName("style_type")
    val styleType: String? = null,
    @SerialName("style_id")
    val styleId: String? = null,
    @SerialName("params")
    val params: List<AiHttpResponse>? = null,
    @SerialName("template_id")
    @get:JvmName("templateIdValue")
    val templateId: String? = null,
    @SerialName("biz_type")
    val bizType: String? = null,
    @SerialName("source_type")
    val sourceType: String? = null,
    @SerialName("prompt")
    val prompt: String? = null,
    @SerialName("prompt_text")
    val promptText: String? = null,
    @SerialName("cover_image")
    val coverImage: String? = null,
    @SerialName("tag_icon")
    val tagIcon: String? = null,
    @SerialName("auto_beautify")
    val autoBeautify: Int? = null,
    @SerialName("model_path")
    val modelPath: String? = null,
    @SerialName("filter_paths")
    val filterPaths: List<String>? = null,
    @SerialName("snap_name")
    @get:JvmName("snapNameValue")
    val snapName: String? = null,
    @SerialName("content_type")
    @get:JvmName("contentTypeValue")
    val contentType: String? = null,
    /** The small icon in the card's corner. */
    @SerialName("subscript_icon")
    val subscriptIconUrl: String? = null,
    /** The colours of the card's title strip ("#RRGGBB"); the card's defaults when absent. */
    @SerialName("title_background_color")
    val titleBackgroundColor: String? = null,
    @SerialName("title_text_color")
    val titleTextColor: String? = null,
) {
    /** A local node made on the client, known by its id and display name. */
    constructor(id: String, name: String) : this(key = id, name = name)

    /** The same, with the title shown for it; the parent tab is set afterwards. */
    constructor(nodeId: String, title: String, parentTabId: String? = null) : this(key = nodeId, name = title) {
        parentTabId?.let { setParentTabId(it) }
    }

    /** The two download addresses of a node that ships a pair of files. */
    @Serializable
    data class Assets(
        @SerialName("primary_url")
        val primaryUrl: String? = null,
        @SerialName("secondary_url")
        val secondaryUrl: String? = null,
    )

    @Transient
    private var ownerTabId: String = ""

    @Transient
    private var parentTab: String = ""

    @Transient
    private var exclusive: Boolean = false

    @Transient
    @get:JvmName("nodeTypeValue")
    @set:JvmName("nodeTypeValue")
    var nodeType: NodeType? = null

    @get:JvmName("idValue")
    val id: String
        get() = key

    @get:JvmName("nodeIdValue")
    val nodeId: String
        get() = key

    val nodeKey: String
        get() = key

    val displayName: String
        get() = name

    val nodeName: String
        get() = name

    val title: String
        get() = name

    /** The node's picture in the tool lists: its cover image. */
    val coverUrl: String?
        get() = coverImage

    /** The corner tag shown on the node: its tag icon. */
    val tagUrl: String?
        get() = tagIcon

    /** The tab the node was listed under. */
    @get:JvmName("tabIdValue")
    val tabId: String
        get() = ownerTabId

    val parentTabId: String
        get() = parentTab

    val mutuallyExclusive: Boolean
        get() = exclusive

    fun getKey(): String = key
    fun getId(): String = key
    fun getNodeId(): String = key
    fun nodeId(): String = key
    fun getNodeType(): NodeType? = nodeType
    fun getResourceId(): String? = resourceId
    fun getResourceKey(): String? = resourceKey
    fun getResourceUrl(): String? = resourceUrl ?: url
    fun resourceUrl(): String? = getResourceUrl()

    /** Where the node's material is fetched from; null or blank when it has none. */
    fun getResourcePath(): String? = getResourceUrl()
    fun templateId(): String? = templateId
    fun snapName(): String = snapName ?: name
    fun contentType(): String = contentType ?: bizType.orEmpty()
    fun getTabId(): String = ownerTabId
    fun tabId(): String = ownerTabId

    /** Node lists are cached per tab, so a node's list is its tab's. */
    fun getListKey(): String = ownerTabId

    fun setTabId(tabId: String) {
        ownerTabId = tabId
    }

    fun setParentTabId(tabId: String) {
        parentTab = tabId
    }

    fun setMutuallyExclusive(mutuallyExclusive: Boolean) {
        exclusive = mutuallyExclusive
    }

    /** Nothing left to fetch: the node names no material to download. */
    val isDownloaded: Boolean
        get() = getResourcePath().isNullOrBlank()

    /** A template generated by the AI service (it names a business type) rather than a downloaded one. */
    fun isAiTemplate(): Boolean = !bizType.isNullOrEmpty()

    fun isBeautySmooth(): Boolean = nodeType == NodeType.EFFECT && key == "beauty_smooth"

    /**
     * A copy that shares no mutable state: params are copied one by one and the client-side tab
     * fields and node type are carried over.
     */
    fun deepCopy(): NodeWrapper = copy(
        params = params?.map { it.copy() },
        textInfo = textInfo?.duplicate(),
        filterPaths = filterPaths?.toList(),
    ).also {
        it.ownerTabId = ownerTabId
        it.parentTab = parentTab
        it.exclusive = exclusive
        it.nodeType = nodeType
    }

    fun duplicate(): NodeWrapper = deepCopy()
}

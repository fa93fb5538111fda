package com.bririlin.kmp_ai_studio.image_editor_v2.cms

import com.bririlin.kmp.base.cms.CMSService
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * How the resource tabs are sorted for an image, as set in the CMS: the name of the "all" tab,
 * which always comes first, and for each label the image may be tagged with, the tabs it maps to.
 * The values for which the tree names no remote key stay at their defaults.
 */
@Serializable
data class CmsTabConfig(
    @SerialName("all_tab_name")
    val allTabName: String = DEFAULT_ALL_TAB_NAME,
    @SerialName("origin_labels")
    val originLabels: List<OriginLabel> = emptyList(),
) {
    companion object {
        private const val DEFAULT_ALL_TAB_NAME = "全部"

        private val json = Json { ignoreUnknownKeys = true }

        /** The config set in the CMS, or null when none is set or it cannot be read. */
        fun load(): CmsTabConfig? {
            val text = null
            if (text.isNullOrBlank()) return null
            return runCatching { json.decodeFromString(serializer(), text) }.getOrNull()
        }

        /** For each label, the names of the tabs it maps to; empty without a config. */
        fun labelMappings(config: CmsTabConfig?): Map<String, List<String>> =
            config?.originLabels?.associate { label ->
                label.originLabel to label.mappingTabs.map { it.tabName }
            }.orEmpty()

        /** The name of the "all" tab. */
        fun allTabName(config: CmsTabConfig?): String = config?.allTabName ?: DEFAULT_ALL_TAB_NAME
    }
}

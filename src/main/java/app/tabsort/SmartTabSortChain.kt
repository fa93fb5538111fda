/*
 * Reorders the sub-tabs of CMS-selected top-level tabs in a ResourceData so sub-tabs matching the
 * current image labels move forward. The top image label is expanded through CMS label mappings,
 * and whether it is a person label picks TabComparator or TabSortComparator. Each tab whose order
 * changes is written into a fresh copy of the data, which is also pushed to AsEditorDataProvider.
 * Errors inside the sort return the input unchanged.
 */
package app.tabsort

import app.log.DelegatingLogger
import com.bririlin.kmp.base.cms.CMSService
import com.bririlin.kmp_ai_studio.http.data.ResourceData
import com.bririlin.kmp_ai_studio.http.data.UiTab
import com.bririlin.kmp_ai_studio.image_editor_v2.cms.CmsTabConfig
import com.bririlin.kmp_ai_studio.image_editor_v2.provider.AsEditorDataProvider
import result.Result2
import tablabel.LabelFormatter
import tablabel.TabLabelSource

class SmartTabSortChain : Converter<ResourceData?> {

    companion object TabIdsConfig {
        private val personLabels = listOf("单人男性", "单人女性", "多人")

        /**
         * Reads the comma-separated tab id list from CMS on every call, defaulting to filter and
         * quick_export; a null config yields an empty list.
         */
        fun getTabIds(): List<String> {
            return CMSService.getParamConfig(
                "cms_ase_smart_sort_tab_ids",
                "filter,quick_export"
            )?.split(",") ?: listOf()
        }
    }

    private val cmsConfig: CmsTabConfig? = CmsTabConfig.load()

    /**
     * A null input succeeds with null. Exceptions during labelling or sorting are logged and
     * return the receiver unchanged, so a Failure arises only from a Throwable that is not an
     * Exception.
     */
    override fun wrap(t: ResourceData?): Result2<ResourceData?> {
        return try {
            Result2.success(
                t?.run {
                    try {
                        val originalLabels = TabLabelSource.currentLabels()
                        DelegatingLogger.i("SmartTabSortChain", "reorderResourceData: 原始图像标签: $originalLabels")

                        val mappedLabels = expandLabels(originalLabels)
                        DelegatingLogger.i("SmartTabSortChain", "reorderResourceData: 映射后的标签: $mappedLabels")

                        val hasPerson = hasPersonLabel(originalLabels)
                        if (hasPerson) {
                            DelegatingLogger.i("SmartTabSortChain", "reorderResourceData: 检测到人像相关标签，将人像标签优先排序")
                        }

                        val filteredTabs = filterSupportedTabs()

                        // Empty labels are only logged; sorting still proceeds below.
                        if (mappedLabels.isEmpty()) {
                            DelegatingLogger.i("SmartTabSortChain", "reorderResourceData: 没有图像标签，不进行排序")
                        }

                        // Sorting runs only when every selected tab has a non-null sub-tab list,
                        // which is what lets the !! in reorderTabs hold; otherwise the data is
                        // returned as is.
                        if (filteredTabs.allHaveLabels()) {
                            reorderTabs(this, filteredTabs, mappedLabels, hasPerson)
                        } else{ this }
                    } catch (e: Exception) {
                        DelegatingLogger.e("SmartTabSortChain", "reorderResourceData: 处理标签排序时发生异常: ${e.message}", e)
                        this
                    }
                }
            )
        } catch (e: Throwable) {
            Result2.failure(e)
        }
    }

    /**
     * Keeps top-level tabs whose id is in the CMS list; getTabIds is re-read for each tab, and
     * missing uiTabs gives an empty list.
     */
    private fun ResourceData.filterSupportedTabs(): List<UiTab> =
        this.uiTabs?.filter {
            getTabIds().contains(it.tabId)
        } ?: listOf()

    private fun reorderTabs(
        resourceData: ResourceData,
        filteredTabs: List<UiTab>,
        mappedLabels: List<String>,
        hasPerson: Boolean
    ): ResourceData = resourceData.run {
        // Accumulates edits: each changed tab is applied to a deep copy of the result so far, so
        // earlier tabs' reorderings survive later ones.
        var newResourceData = this
        filteredTabs.forEach {
            it.subTabs!!.let { subTabs ->
                val before = LabelFormatter.format(subTabs)
                DelegatingLogger.i("SmartTabSortChain", "reorderResourceData: 排序前标签顺序: $before")
                val sortedTabs = if (hasPerson) {
                    subTabs.sortedWith(TabComparator<UiTab>(this@SmartTabSortChain, mappedLabels))
                } else {
                    subTabs.sortedWith(TabSortComparator<UiTab>(this@SmartTabSortChain, mappedLabels))
                }
                val after = LabelFormatter.format(sortedTabs)
                DelegatingLogger.i("SmartTabSortChain", "reorderResourceData: 排序后标签顺序: $after")

                // 检查标签顺序是否发生变化，使用内容比较而非引用比较
                val orderChanged = subTabs != sortedTabs
                if (orderChanged) {
                    DelegatingLogger.i("SmartTabSortChain", "reorderResourceData: 标签顺序已调整")
                    val tabId = it.tabId

                    // 创建新的 ResourceData，包含重排序后的标签
                    val currentData = newResourceData.deepCopy()
                    if (currentData.uiTabs != null) {
                        val index = currentData.uiTabs.indexOfFirst { tab -> tab.tabId == tabId }
                        if (index != -1) {
                            val oldTab = currentData.uiTabs[index]
                            val newTab = oldTab.copy(subTabs = sortedTabs)
                            val newTabs = currentData.uiTabs.toMutableList().apply { 
                                this[index] = newTab 
                            }
                            newResourceData = currentData.copy(uiTabs = newTabs)
                            // Each changed tab triggers its own provider update with the data
                            // accumulated up to that tab.
                            AsEditorDataProvider.updateResourceData(newResourceData)
                        }
                    }
                } else {
                    DelegatingLogger.i("SmartTabSortChain", "reorderResourceData: 标签顺序无需调整")
                }
            }
        }
        // This is the receiver itself when no tab's order changed.
        newResourceData
    }

    private fun List<UiTab>.allHaveLabels() = all { it != null && it.subTabs != null }

    // 返回与标签名互相包含（忽略大小写）的图像标签
    fun matchingLabels(tab: UiTab, labels: List<String>): List<String> =
        labels.filter { tab.name.contains(it, true) || it.contains(tab.name, true) }

    // 标签名与任一图像标签互相包含（忽略大小写）时为 true
    fun hasMatchingLabel(tab: UiTab, labels: List<String>): Boolean =
        labels.any { tab.name.contains(it, true) || it.contains(tab.name, true) }

    /**
     * Only the first label, the top guess, is checked against personLabels; an empty list gives
     * false.
     */
    fun hasPersonLabel(labels: List<String>): Boolean {
        return labels.firstOrNull()?.let { topGuessLabel ->
            personLabels.contains(topGuessLabel)
        } ?: false
    }

    fun getCmsConfig() = cmsConfig

    /**
     * 从原始标签中提取并扩展映射
     * 仅支持 originalLabels 为 List<String> 类型，取首元素作为top_guess
     */
    fun expandLabels(originalLabels: List<String>): List<String> {
        // A set keeps insertion order and drops duplicates: top guess a with mapping a to [x, a]
        // yields [a, x]. Labels after the first are ignored.
        val expanded = mutableSetOf<String>()
        originalLabels.firstOrNull()?.let { topGuess ->
            expanded.add(topGuess)
            CmsTabConfig.labelMappings(cmsConfig)[topGuess]?.let { mappelLabels ->
                expanded.addAll(mappelLabels)
            }
        }
        return expanded.toList()
    }
}

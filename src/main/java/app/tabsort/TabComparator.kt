/*
 * Orders sub-tabs by rank: the CMS all-tab name ranks 2, a name sharing a case-insensitive
 * substring with any label ranks 1, and others rank 0.
 */
package app.tabsort

import com.bririlin.kmp_ai_studio.http.data.UiTab
import com.bririlin.kmp_ai_studio.image_editor_v2.cms.CmsTabConfig
import util.comparison.ComparisonUtil

/**
 * 通用的标签排序比较器
 * 根据标签列表对标签进行排序，有标签的排前面，无标签的排后面
 * 注意：此版本的比较器对所有标签应用相同的排序规则，不区分是否为人像标签
 * All标签仍然保持在最前面
 */
class TabComparator<T>(
    private val chain: SmartTabSortChain,
    private val labels: List<String>,
) : Comparator<UiTab> {
    /**
     * Ranks are passed with o2 first, reversing the argument order so higher ranks come earlier;
     * since sortedWith is stable, equal ranks keep their original order.
     */
    override fun compare(o1: UiTab, o2: UiTab): Int =
        ComparisonUtil.compareNullable(
            when {
                // All标签始终在最前面
                o2.name == CmsTabConfig.allTabName(chain.getCmsConfig()) -> 2
                chain.hasMatchingLabel(o2, labels) -> 1
                else -> 0
            },
            when {
                // All标签始终在最前面
                o1.name == CmsTabConfig.allTabName(chain.getCmsConfig()) -> 2
                chain.hasMatchingLabel(o1, labels) -> 1
                else -> 0
            }
        )
}

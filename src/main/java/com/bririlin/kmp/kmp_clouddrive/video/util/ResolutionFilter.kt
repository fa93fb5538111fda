/*
 * Narrows a list of supported resolutions to what the picker shows: the current one marked as
 * selected, any special qualities, and at most one other direct code with the lowest rank. A rank
 * is the position of a name in ResolutionLabels.INSTANCE.resolutionOrder. The current name must be
 * ranked and present in the list for the result to have a primary. getResolutionLabel maps a
 * resolution name to its display text separately from the filter.
 */
package com.bririlin.kmp.kmp_clouddrive.video.util

import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import com.bririlin.kmp.kmp_clouddrive.video.model.getSpecialResolutionNames

object ResolutionFilter {

    /**
     * 特殊的画质，对其特殊处理 不受常规的分辨率排名影响
     */
    private val specialResolutionNames = getSpecialResolutionNames()

    private fun resolutionRank(name: String?): Int {
        if (name.isNullOrBlank()) return -1
        // indexOf gives -1 for a name missing from the order, the same value as for a null or
        // blank name.
        return ResolutionLabels.INSTANCE.resolutionOrder.indexOf(name)
    }

    data class FilterResult(
        val primaryResolution: Resolution?,
        val resolutionList: List<Resolution>,
    ) {
        /**
         * True when the current name was not found in supportList, even if special entries
         * survived filtering.
         */
        val isEmpty: Boolean get() = primaryResolution == null || resolutionList.isEmpty()

        constructor() : this(null, emptyList())
    }

    /**
     * 过滤分辨率列表（主链路）。
     *
     * 核心规则：
     * 1. 当前选中分辨率被标记为选中，并作为主分辨率返回。
     * 2. 特殊画质始终保留不被过滤。
     * 3. 若排名最低的有效直码已在超清(super)及以上，只返回当前选中分辨率与特殊画质。
     * 4. 否则额外返回除当前选中外排名最低的一个有效直码。
     *
     * @param currentResolution 当前选中的分辨率名称
     * @param supportList 可支持的分辨率列表
     */
    fun filterResolutions(currentResolution: String?, supportList: List<Resolution>): FilterResult {
        // Holds a rank, not a name. An unranked current resolution gives an empty result at once.
        val referenceResolutionName = resolutionRank(currentResolution)
        if (referenceResolutionName < 0 || supportList.isEmpty()) {
            return FilterResult()
        }

        // 寻找排名最低的有效直码
        val lowestValidDirectCodeName = supportList
            .filter {
                resolutionRank(it.name) >= 0 && it.name !in specialResolutionNames
            }
            .minByOrNull { resolutionRank(it.name) }
            ?.name ?: return FilterResult()

        val superLineRank = resolutionRank("super")
        // If "super" is missing from the order, its rank is -1, so this branch is taken whenever a
        // ranked entry exists.
        return if (resolutionRank(lowestValidDirectCodeName) >= superLineRank) {
            // 最低直码已达 super 档位及以上：仅保留当前选中与特殊画质
            var primary: Resolution? = null
            // The output keeps the order of supportList. The primary is taken from the copy, so it
            // carries isCurSelected, and if the current name appears more than once the last copy
            // becomes the primary.
            val filtered = supportList.mapNotNull { res ->
                when {
                    res.name == currentResolution -> res.copy(isCurSelected = true).also { primary = it }
                    res.name in specialResolutionNames -> res
                    else -> null
                }
            }
            FilterResult(primary, filtered)
        } else {
            // 排除当前选中后，再取排名最低的有效直码
            val dynamicDirectCodeName = supportList
                .filter {
                    // With ranks low 0, normal 1 and super 2, a list [low, normal, super] and
                    // current super, low is the lowest (0 is below 2). This step picks low, so the
                    // result is [low, super] with super selected.
                    resolutionRank(it.name) >= 0 && it.name !in specialResolutionNames && it.name != currentResolution
                }
                .minByOrNull { resolutionRank(it.name) }
                ?.name

            var primary: Resolution? = null
            val filtered = supportList.mapNotNull { res ->
                when {
                    res.name == currentResolution -> res.copy(isCurSelected = true).also { primary = it }
                    res.name in specialResolutionNames -> res
                    dynamicDirectCodeName != null && res.name == dynamicDirectCodeName -> res
                    else -> null
                }
            }
            FilterResult(primary, filtered)
        }
    }

    /**
     * 分辨率标签显示
     */
    fun getResolutionLabel(resolution: Resolution): String {
        return when (resolution.name) {
            "low" -> "流畅画质"
            "normal" -> "标清画质"
            "2k" -> "2K画质"
            "4k" -> "4K画质"
            "super" -> "超清画质"
            "ai" -> "至臻影音"
            "raw" -> "原画"
            "dolby_vision", "dolby_low" ->
                if (resolution.isDolbyVisionCompat) "原彩视界" else "杜比视界"

            else -> "高清画质"
        }
    }
}

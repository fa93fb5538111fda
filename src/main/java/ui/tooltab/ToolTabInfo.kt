/*
 * Describes one tool tab: the action compared against the selected tab, its labels and optional
 * sub-items.
 */
package ui.tooltab

import com.alrivik.feature.study.edit.view.Level2BottomPanel
import com.alrivik.feature.study.edit.view.tab.ToolTabItemEnum

class ToolTabInfo(
    val action: ToolTabItemEnum,
    val title: String?,
    val subtitle: String?,
    val subItems: List<Level2BottomPanel.ItemData>?
)

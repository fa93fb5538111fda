/*
 * Pairs a tab's display label with the TabType choosing its page.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.sharesave

data class TabItem(
    val name: String,   // Tab显示名称
    val type: TabType   // Tab类型
)

package ui.tooltab

/** Hears which tab of the tool tab bar became selected. */
fun interface TabSelectedListener {
    fun onTabSelected(tab: ToolTabInfo)
}

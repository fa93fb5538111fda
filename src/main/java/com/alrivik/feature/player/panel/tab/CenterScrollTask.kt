package com.alrivik.feature.player.panel.tab

/**
 * Centers the tab at [position] in [listView]. Posted when the list had no width yet, so it runs
 * after layout, once the tab's view exists to center against. [forceAction] jumps straight to the
 * centered place; without it the list scrolls there smoothly.
 */
internal class CenterScrollTask(
    private val listView: AnthologyTabListView,
    private val position: Int,
    private val forceAction: Boolean,
) : Runnable {
    override fun run() {
        listView.scrollToTab(position, !forceAction)
    }
}

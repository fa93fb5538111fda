/*
 * Switches the window's visible tab page for each emitted index, building each page type once and
 * reusing it afterward.
 */
package com.alrivik.feature.cameraasset.detail

import kotlinx.coroutines.flow.FlowCollector

class TabCollector<T>(
    private val window: AssetDetailEditWindow
): FlowCollector<T> {

    override suspend fun emit(value: T) {
        // Any Number is accepted and truncated to Int, so 1.7 selects index 1.
        val index = (value as Number).toInt()
        val type = window.getTabType(index)
        // tabPageMap caches pages by type, so a page is created only the first time its type is
        // selected.
        var view = window.tabPageMap[type]
        if (view == null) {
            view = window.createTabPageView(type)
            window.tabPageMap[type] = view
        }
        // Clearing first leaves only the selected page in the container.
        window.pageParentContent.removeAllViews()
        window.pageParentContent.addView(view)
        window.changeTitleIcon(index)
    }
}

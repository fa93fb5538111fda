package com.brarelor.canvas.utils

import com.brarelor.canvas.AICanvasToolConfig

/**
 * The configs of the canvas tool in use and which of them is selected.
 */
class CanvasToolConfigModel {

    private val configs = mutableListOf<AICanvasToolConfig>()

    var selectedIndex: Int = -1
        private set

    val selectedConfig: AICanvasToolConfig?
        get() = configs.getOrNull(selectedIndex)

    fun setConfigs(list: List<AICanvasToolConfig>) {
        configs.clear()
        configs.addAll(list)
        selectedIndex = if (configs.isEmpty()) -1 else 0
    }

    fun select(index: Int) {
        if (index in configs.indices) {
            selectedIndex = index
        }
    }
}

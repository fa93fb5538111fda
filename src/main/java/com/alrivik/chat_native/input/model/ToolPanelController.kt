package com.alrivik.chat_native.input.model

import com.alrivik.chat_native.input.InputBarState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The tool panel under the input bar as the editor layer drives it: whether it shows, for which
 * bar state, with the file bar expanded or not and in DS mode or not. The clicks on the bar's
 * bottom items (long press, the secondary add item, the trailing camera item) are reported.
 */
class ToolPanelController(private val model: InputBarVModel) {

    data class State(
        val visible: Boolean = false,
        val animate: Boolean = false,
        val fileBarExpanded: Boolean = false,
        val dsMode: Boolean = false,
        val barState: InputBarState = InputBarState.DEFAULT,
        val toolActive: Boolean = false,
        /** Counts the redraws asked for, so an unchanged panel is still published again. */
        val revision: Int = 0,
    )

    private val mutableState = MutableStateFlow(State())
    val state: StateFlow<State> = mutableState.asStateFlow()

    fun refresh(fileBarExpanded: Boolean, dsMode: Boolean, barState: InputBarState, toolActive: Boolean) {
        val current = mutableState.value
        mutableState.value = current.copy(
            fileBarExpanded = fileBarExpanded,
            dsMode = dsMode,
            barState = barState,
            toolActive = toolActive,
            revision = current.revision + 1,
        )
    }

    fun refresh() {
        val current = mutableState.value
        mutableState.value = current.copy(revision = current.revision + 1)
    }

    fun updateVisibility(visible: Boolean, animate: Boolean, barState: InputBarState) {
        mutableState.value = mutableState.value.copy(visible = visible, animate = animate, barState = barState)
    }

    fun onBarStateChanged(barState: InputBarState) {
        mutableState.value = mutableState.value.copy(barState = barState)
    }

    fun toggle() {
        val current = mutableState.value
        mutableState.value = current.copy(visible = !current.visible, animate = true)
    }

    fun hide() {
        mutableState.value = mutableState.value.copy(visible = false)
    }

    fun onLongPress(barState: InputBarState) {
        model.inputTracker.reportLongPressClick(barState)
    }

    fun onSecondaryClick() {
        model.inputTracker.reportAddClick()
    }

    fun onTrailingClick() {
        model.inputTracker.reportCameraClick()
    }
}

package com.alrivik.chat_native.input

import android.view.View
import inputpanel.InputPanelComponent

/**
 * Hears the clicks on the action views of an input panel and hands them to the chat editor layer
 * the panel was obtained for.
 */
internal class InputPanelActionListener(
    private val layer: ChatEditorLayer,
    private val panel: InputPanelComponent,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        ChatEditorLayer.onActionClick(layer, v)
    }
}

/*
 * Turns sticker gestures into TextEditEvents posted on the editor's event bus, keyed by node id,
 * where a null node yields an empty id. Both single and double select post the select key, and
 * unselect posts the unselect key. Nothing is posted when mEditorContext or its bus is null.
 */
package com.brarelor.canvas

import com.brarelor.canvas.sticker.OnStickerChangeListener
import com.bririlin.kmp_ai_studio.image_editor.context.ContextKeys
import com.bririlin.kmp_ai_studio.image_editor.context.TextEditEvent
import com.bririlin.kmp_ai_studio.image_editor.render.text.TextNode

/**
 * 贴图监听器：转发点击/双击等事件到 Context 发布
 */
internal class ApplyTextStickerListener(
    private val contentView: LNCanvasContentView
) : OnStickerChangeListener {

    override fun onSingleSelect(node: TextNode?) {
        contentView.mEditorContext
            ?.eventBus()
            ?.post(
                ContextKeys.page.textSelectKey(),
                TextEditEvent(node?.id.orEmpty(), node)
            )
    }

    override fun unSingleSelect(node: TextNode?) {
        contentView.mEditorContext
            ?.eventBus()
            ?.post(
                ContextKeys.page.textUnselectKey(),
                TextEditEvent(node?.id.orEmpty(), node)
            )
    }

    override fun onDoubleSelect(node: TextNode?) {
        contentView.mEditorContext
            ?.eventBus()
            ?.post(
                ContextKeys.page.textSelectKey(),
                TextEditEvent(node?.id.orEmpty(), node)
            )
        // Called even when no event could be posted, since it does not depend on mEditorContext.
        contentView.openTextSoftInput(node)
    }

    override fun onRemoveSticker(node: TextNode?) {
        contentView.mEditorContext
            ?.eventBus()
            ?.post(
                ContextKeys.page.textRemoveKey(),
                TextEditEvent(node?.id.orEmpty())
            )
    }
}

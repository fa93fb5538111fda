package com.brarelor.canvas.sticker

import com.bririlin.kmp_ai_studio.image_editor.render.text.TextNode

/**
 * Told when a text sticker on the canvas is selected, deselected, double-tapped (to edit it) or
 * removed.
 */
interface OnStickerChangeListener {
    fun onSingleSelect(node: TextNode?)

    fun unSingleSelect(node: TextNode?)

    fun onDoubleSelect(node: TextNode?)

    fun onRemoveSticker(node: TextNode?)
}

package com.brarelor.canvas.sticker

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * The layer over the canvas that shows the text stickers. Stickers are kept by their node id
 * (the id of the text node they show), drawn in the order they were added, and registered with
 * [LNStickerManager] while they are on the layer.
 */
class LNStickerContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val stickers = LinkedHashMap<String, LNBaseSticker>()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private fun keyOf(sticker: LNBaseSticker): String = sticker.nodeId

    fun addSticker(sticker: LNBaseSticker?) {
        if (sticker == null) return
        val old = stickers.put(keyOf(sticker), sticker)
        if (old != null && old !== sticker) LNStickerManager.getInstance().removeSticker(old)
        LNStickerManager.getInstance().addSticker(sticker)
        invalidate()
    }

    fun getSticker(id: String?): LNBaseSticker? = if (id == null) null else stickers[id]

    fun hasSticker(id: String?): Boolean = id != null && stickers.containsKey(id)

    fun removeSticker(id: String?) {
        val removed = if (id == null) null else stickers.remove(id)
        if (removed != null) {
            LNStickerManager.getInstance().removeSticker(removed)
            invalidate()
        }
    }

    fun removeAllSticker() {
        for (sticker in stickers.values) {
            LNStickerManager.getInstance().removeSticker(sticker)
        }
        stickers.clear()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for (sticker in stickers.values) {
            sticker.onDraw(canvas, paint)
        }
    }
}

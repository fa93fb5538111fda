/*
 * Holds one process-wide list of stickers, shared through getInstance. addSticker skips a sticker
 * the list already contains.
 */
package com.brarelor.canvas.sticker

import java.util.concurrent.CopyOnWriteArrayList

/**
 * The stickers on the canvas, in the order they were added.
 */
class LNStickerManager private constructor() {

    /**
     * Copy-on-write: each add or remove copies the array, so a loop over the list is not disturbed
     * by changes made during it.
     */
    val stickerList: MutableList<LNBaseSticker> = CopyOnWriteArrayList()

    fun addSticker(sticker: LNBaseSticker) {
        if (!stickerList.contains(sticker)) {
            stickerList.add(sticker)
        }
    }

    fun removeSticker(sticker: LNBaseSticker) {
        stickerList.remove(sticker)
    }

    fun clear() {
        stickerList.clear()
    }

    companion object {
        private val INSTANCE = LNStickerManager()

        @JvmStatic
        fun getInstance(): LNStickerManager = INSTANCE
    }
}

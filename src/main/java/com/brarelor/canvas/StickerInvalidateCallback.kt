/*
 * Redraws the sticker container when a text change finishes, ignoring the received boolean; does
 * nothing without a container.
 */
package com.brarelor.canvas

import android.webkit.ValueCallback

/**
 * 用于 sticker.applyChangeTextWithoutDraw 的 invalidate 回调
 */
internal class StickerInvalidateCallback(
    private val contentView: LNCanvasContentView
) : ValueCallback<Boolean> {
    override fun onReceiveValue(value: Boolean?) {
        contentView.stickerView?.invalidate()
    }
}

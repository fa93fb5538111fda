/*
 * Matches the canvas's text stickers to a given node list on the main thread. With no nodes, every
 * sticker is removed from the container and the native layer, and an attached container is
 * detached. Each node with a known id updates its sticker only if that sticker is focused. Any
 * other node gets a fresh LNSticker inside a container kept at the canvas size and offset from
 * PreviewSizeManager.
 */
package com.brarelor.canvas

import android.widget.FrameLayout
import com.brarelor.canvas.sticker.LNSticker
import com.brarelor.canvas.sticker.LNStickerContainer
import com.bririlin.kmp_ai_studio.image_editor.render.text.TextNode

/**
 * 主线程应用文本节点
 */
internal suspend fun LNCanvasContentView.applyTextNodesOnMain2(nodeList: List<TextNode>): Int {
    // Called first in both branches, ahead of the canvas size and margin reads.
    PreviewSizeManager.getInstance().setDistanceToScreenCenter(mLNCanvasView)

    if (nodeList.isEmpty()) {
        if (stickerView != null) {
            stickerView?.removeAllSticker()
            // Only an attached container is removed and nulled; a detached one keeps its
            // reference.
            if (stickerView?.parent != null) {
                removeView(stickerView)
                stickerView = null
            }
        }
        // Cleared regardless of whether a container existed.
        mLNCanvasView?.nativeApi?.removeAllSticker()
    } else {
        for (node in nodeList) {
            if (stickerView?.hasSticker(node.id) == true) {
                val existingSticker = stickerView?.getSticker(node.id)

                // Unfocused existing stickers are left untouched and the loop moves on.
                if (existingSticker != null && existingSticker.isFocus) {
                    existingSticker.nodeText = node
                    existingSticker.applyChangeTextWithoutDraw(
                        node,
                        StickerInvalidateCallback(this)
                    )
                }
                continue
            }

            val sticker = LNSticker(
                context,
                mLNCanvasView?.nativeApi,
                stickerView
            )

            sticker.nodeText = node
            sticker.setOnStickerChangeListener(ApplyTextWithoutDrawStickerListener(this))

            // A new container is made when none exists or the current one has no parent. Its
            // margins come from canvasLeft and canvasTop truncated by toInt, so 33.9 becomes 33.
            if (stickerView == null || stickerView?.parent == null) {

                stickerView = LNStickerContainer(context)

                val stickerParams = FrameLayout.LayoutParams(
                    PreviewSizeManager.getInstance().canvasWidth,
                    PreviewSizeManager.getInstance().canvasHeight
                )
                stickerParams.topMargin = PreviewSizeManager.getInstance().canvasTop.toInt()
                stickerParams.leftMargin = PreviewSizeManager.getInstance().canvasLeft.toInt()
                stickerView?.layoutParams = stickerParams

                addView(stickerView)
                stickerView?.requestLayout()
            } else if (stickerView?.layoutParams?.width != PreviewSizeManager.getInstance().canvasWidth ||
                stickerView?.layoutParams?.height != PreviewSizeManager.getInstance().canvasHeight) {
                // 已挂载的容器尺寸与画布不一致时，仅更新布局参数
                val stickerParams = FrameLayout.LayoutParams(
                    PreviewSizeManager.getInstance().canvasWidth,
                    PreviewSizeManager.getInstance().canvasHeight
                )
                // Only a width or height mismatch leads here; a changed offset alone leaves the
                // old margins.
                stickerParams.topMargin = PreviewSizeManager.getInstance().canvasTop.toInt()
                stickerParams.leftMargin = PreviewSizeManager.getInstance().canvasLeft.toInt()
                stickerView?.layoutParams = stickerParams

                stickerView?.requestLayout()
            }

            // An exception from one node's applyText is dropped so the remaining nodes still run.
            runCatching {
                sticker.applyText(
                    node,
                    ApplyTextResultCallback(
                        this,
                        sticker
                    )
                )
            }.onFailure { e: Throwable ->
                // 文本应用失败，不阻塞其他节点
            }
        }

        // A final layout request after all nodes, made even if nothing was added.
        stickerView?.requestLayout()
    }
    // Always 0, even when a sticker failed to apply.
    return 0
}

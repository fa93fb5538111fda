/*
 * Supplies a view outline in which each of the four corners can have its own radius, taken from
 * CornerConfig.computeCornerRadius for the given index and size. The path is rebuilt from the
 * view's current width and height on every getOutline call.
 */
package com.alrivik.chat_native.contentview.markdown.card.clouddrive.holder

import android.graphics.Outline
import android.graphics.Path
import android.view.View
import android.view.ViewOutlineProvider

/**
 * 基于 CornerConfig 计算四角圆角半径的 ViewOutlineProvider。
 *
 * 直接使用 [CloudDriveAlbumCardHolder.CornerConfig.computeCornerRadius] 计算每个角的半径，
 * 支持四角差异化圆角。
 */
class RoundRectOutlineProvider internal constructor(
    private val cornerConfig: CloudDriveAlbumCardHolder.CornerConfig,
    private val cornerIndex: Int,
    private val cornerSize: Int,
) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {

        val radii = CloudDriveAlbumCardHolder.CornerConfig.computeCornerRadius(
            cornerConfig, cornerIndex, cornerSize
        )
        val path = Path().apply {
            // The radii array holds an x,y pair per corner in the order top-left, top-right,
            // bottom-right, bottom-left. Each pair repeats one value, so every corner is a
            // circular arc.
            addRoundRect(
                0f, 0f,
                view.width.toFloat(), view.height.toFloat(),
                floatArrayOf(
                    radii.topLeft, radii.topLeft,
                    radii.topRight, radii.topRight,
                    radii.bottomRight, radii.bottomRight,
                    radii.bottomLeft, radii.bottomLeft
                ),
                Path.Direction.CW,
            )
        }
        outline.setConvexPath(path)

    }
}

/*
 * Provides a base rounded image view for map snapshots. It stretches the image with FIT_XY, uses
 * 12dp corners and starts invisible, and subclasses supply the bound data ID, traffic type and
 * bitmap.
 */
package com.alrivik.chat_native.contentview.markdown.card.map

import android.content.Context
import android.graphics.Bitmap
import com.alrivik.ui.widget.roundedimageview.RoundedImageView
import util.DimenUtil

abstract class MapSnapshotImageView(
    context: Context,
) : RoundedImageView(context) {

    init {
        scaleType = ScaleType.FIT_XY
        // INVISIBLE keeps the view's layout space while nothing is shown.
        visibility = INVISIBLE
        val radius = DimenUtil.dpToPx(12f).toFloat()
        cornerRadius = radius
    }

    /**
     * 当前快照图绑定的数据 ID
     */
    abstract val dataId: String

    /**
     * 更新当前截图视图对应的交通类型
     */
    abstract fun setTrafficType(trafficType: TrafficType)

    /**
     * 更新当前地图快照图
     */
    abstract fun setMapSnapshotBitmap(bitmap: Bitmap)
}

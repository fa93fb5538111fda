/*
 * Sizes a SurfaceView to a stored width-to-height ratio. setAspectRatio records the ratio, fixes
 * the surface buffer size and requests layout, and onMeasure then enlarges one side of the
 * measured size to fit that ratio. With no ratio set, the view takes the spec sizes unchanged.
 */
package com.alrivik.feature.livechat.artc

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView
import dimen.DimenUtils

/**
 * 自适应SurfaceView，根据指定尺寸自动调整窗口比例。
 * 如果未设置尺寸，则会铺满父控件。
 */
class AutoFitSurfaceView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : SurfaceView(context, attrs, defStyle) {
    /**
     * Width divided by height; 0 means no ratio has been set, which onMeasure treats as
     * fill-the-spec.
     */
    private var aspectRatio = 0f
    /**
     * 设置宽高尺寸
     *
     * @param width  分辨率的宽度
     * @param height 分辨率的高度
     */
    fun setAspectRatio(width: Int, height: Int) {
        // Zero or negative sizes throw IllegalArgumentException, which also keeps the division
        // below from dividing by zero.
        require(!(width <= 0 || height <= 0)) { "Size cannot be negative" }
        aspectRatio = width.toFloat() / height
        getHolder().setFixedSize(width, height)
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        var ratio = aspectRatio
        if (ratio == 0F) {
            setMeasuredDimension(width, height)
        } else {
            // Portrait (or square) layouts use the inverted ratio
            if (width <= height) {
                ratio = 1 / ratio
            }
            val newWidth: Int
            val newHeight: Int
            // When the spec is narrower than the ratio needs at full height, the width is
            // enlarged; otherwise the height is. The result covers the spec on both sides and may
            // exceed it. For example, a 1080x1920 spec with a 640x480 ratio inverts to 0.75, and
            // 1920 * 0.75 = 1440 > 1080, so the view measures 1440x1920.
            val gt: Boolean = width < height * ratio
            newWidth = if (gt) {
                DimenUtils.round(height * ratio)
            } else {
                width
            }
            newHeight = if (gt) {
                height
            } else {
                DimenUtils.round(width / ratio)
            }
            setMeasuredDimension(
                newWidth,
                newHeight
            )
        }
    }
}

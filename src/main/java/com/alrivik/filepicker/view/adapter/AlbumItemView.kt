/*
 * Shows one album thumbnail: a center-cropped image that fills a FrameLayout, an outlined view
 * layered over it, and a 1dp inset on every side. bind loads an image only for FileData; any other
 * model leaves the image view as it was. The square size comes from spanCount. setSpanCount stores
 * the count and updateLayoutSize turns it into the image's side length, so they are called in that
 * order. The class is open, so SampleItemView can reuse the image and add its own overlay.
 */
package com.alrivik.filepicker.view.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.alrivik.filepicker.model.BaseItemViewModel
import com.alrivik.filepicker.model.FileData
import com.alrivik.ui.resource.ResourceUtil
import util.DimenUtil

open class AlbumItemView(context: Context) : FrameLayout(context) {
    private val ivImage: AppCompatImageView = AppCompatImageView(context)
    /**
     * Columns per row, read only by getSideLengthInPx; it stays 4 until setSpanCount is called.
     */
    private var spanCount = 4

    init {
        val surgeonFlag = `$surgeonFlag`
        if (InstrumentAPI.support(surgeonFlag, "4")) {
            surgeonFlag!!.`surgeon$dispatch`("4", arrayOf<Any?>(this))
        } else {
            val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
            ivImage.scaleType = ImageView.ScaleType.CENTER_CROP
            addView(ivImage, layoutParams)

            // Added after the image, so its 0.5dp outline draws over the picture; both entries of
            // the color pair are the Line color.
            val lineView = View(context)
            val colors = intArrayOf(
                ResourceUtil.getColor("Line"),
                ResourceUtil.getColor("Line")
            )
            val drawable: Drawable = ResourceUtil.getStrokeDrawable(
                ResourceUtil.convertDpToPixel(0.5f).toInt(),
                0, 0, colors,
                0, 0
            )
            lineView.background = drawable
            lineView.layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
            addView(lineView)
        }
        // Padding is set outside the checked block, so the 1dp inset applies even when id 4
        // replaces the layout.
        val pd = ResourceUtil.densityDpi
        val padding = DimenUtil.dpToPxI(1f)
        setPadding(padding, padding, padding, padding)
    }

    private fun getSideLengthInPx(): Int {
        val surgeonFlag = `$surgeonFlag`
        if (InstrumentAPI.support(surgeonFlag, "8")) {
            return surgeonFlag!!.`surgeon$dispatch`("8", arrayOf<Any?>(this)) as Int
        }
        // The side is (screen width − 6dp) / spanCount, stretched by 6% for three or fewer
        // columns, then truncated. At 1080px wide and 3px per dp, 4 columns give (1080 − 18) / 4 =
        // 265.5 → 265. 3 columns give 354 × 1.06 = 375.24 → 375.
        val ratio = if (spanCount > 3) 1f else 1.06f
        val sideLength =
            (((context.resources.displayMetrics.widthPixels - ResourceUtil.convertDpToPixel(6f))) / spanCount * ratio).toInt()
        return sideLength
    }

    open fun bind(data: BaseItemViewModel) {
        val surgeonFlag = `$surgeonFlag`
        if (InstrumentAPI.support(surgeonFlag, "5")) {
            surgeonFlag!!.`surgeon$dispatch`("5", arrayOf<Any?>(this, data))
            return
        }
        // Any model that is not FileData is ignored, so a recycled view keeps its previous image.
        if (data is FileData) {
            bindImageView(data)
        }
    }

    private fun bindImageView(fileData: FileData) {
        val surgeonFlag = `$surgeonFlag`
        if (InstrumentAPI.support(surgeonFlag, "6")) {
            surgeonFlag!!.`surgeon$dispatch`("6", arrayOf<Any?>(this, fileData))
        } else {
            // Decodes the file as a bitmap with disk caching turned off, so nothing for it is
            // written to Glide's disk cache; RatioRequestListener receives the same FileData.
            Glide.with(ivImage)
                .asBitmap()
                .centerCrop()
                .load(fileData.fullPath)
                .diskCacheStrategy(
                    DiskCacheStrategy.NONE
                )
                .listener(
                    RatioRequestListener(
                        fileData
                    )
                )
                .into(ivImage)
        }
    }

    fun updateLayoutSize() {
        val surgeonFlag = `$surgeonFlag`
        if (InstrumentAPI.support(surgeonFlag, "7")) {
            surgeonFlag!!.`surgeon$dispatch`("7", arrayOf<Any?>(this))
            return
        }
        val edge = getSideLengthInPx()
        // Replaces the MATCH_PARENT params from init with a fixed square, so the image no longer
        // follows the parent's size.
        ivImage.layoutParams = LayoutParams(edge, edge)
    }

    fun getIvImage(): AppCompatImageView {
        val surgeonFlag = `$surgeonFlag`
        if (InstrumentAPI.support(surgeonFlag, "1")) {
            return surgeonFlag!!.`surgeon$dispatch`("1", arrayOf<Any?>(this)) as AppCompatImageView
        }
        return ivImage
    }

    fun getSpanCount(): Int {
        val surgeonFlag = `$surgeonFlag`
        if (InstrumentAPI.support(surgeonFlag, "2")) {
            return surgeonFlag!!.`surgeon$dispatch`("2", arrayOf<Any?>(this)) as Int
        }
        return spanCount
    }

    /**
     * Only stores the value; the image size does not change until updateLayoutSize runs.
     */
    fun setSpanCount(count: Int) {
        val surgeonFlag = `$surgeonFlag`
        if (InstrumentAPI.support(surgeonFlag, "3")) {
            surgeonFlag!!.`surgeon$dispatch`("3", arrayOf<Any?>(this, count))
            return
        }
        spanCount = count
    }

    companion object {
        // Hot-patch hook: each method first offers its call to a patch under its id.
        @Transient
        private var `$surgeonFlag`: ISurgeon? = null
    }
}

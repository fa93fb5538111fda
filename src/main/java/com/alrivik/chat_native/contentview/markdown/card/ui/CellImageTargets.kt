/*
 * Glide CustomTarget base class that loads a bitmap into one ImageView cell of a multi-image card.
 * Each subclass only picks the cell: three cells of MDMultiQuadImageView and three of
 * MDMultiTripleImageView.
 */
package com.alrivik.chat_native.contentview.markdown.card.ui

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

/**
 * Loads a bitmap into one cell of a multi-image card, the same way [QuadImageTarget] does for the
 * bottom-left cell of the quad view: center-cropped, background cleared once the image is ready,
 * the error drawable on failure and the placeholder only while the cell is empty.
 */
abstract class CellImageTarget(width: Int, height: Int) : CustomTarget<Bitmap>(width, height) {

    /**
     * Called again at each Glide callback instead of being cached, so the target always writes to
     * the view's current cell field.
     */
    protected abstract fun cell(): ImageView

    /**
     * Glide calls this when the request is cleared; showing the placeholder, or nothing when it is
     * null, stops the cell from showing a bitmap Glide may reuse.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
        cell().setImageDrawable(placeholder)
    }

    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
        val cell = cell()
        cell.scaleType = ImageView.ScaleType.CENTER_CROP
        cell.setImageBitmap(resource)
        // The background is only cleared once a bitmap is showing, so it stays visible behind an
        // empty or failed cell.
        cell.background = null
    }

    override fun onLoadFailed(errorDrawable: Drawable?) {
        super.onLoadFailed(errorDrawable)
        // With no error drawable, the cell keeps whatever it showed before.
        if (errorDrawable != null) {
            cell().setImageDrawable(errorDrawable)
        }
    }

    override fun onLoadStarted(placeholder: Drawable?) {
        super.onLoadStarted(placeholder)
        val cell = cell()
        // On a reload the earlier bitmap stays visible; the placeholder appears only in a cell
        // that has no drawable.
        if (cell.drawable == null && placeholder != null) {
            cell.setImageDrawable(placeholder)
        }
    }
}

/**
 * The "2" suffix on the quad targets below keeps them apart from the triple-view targets of the
 * same name.
 */
class LeftTopImageTarget(private val view: MDMultiQuadImageView, width: Int, height: Int) : CellImageTarget(width, height) {
    override fun cell(): ImageView = view.ivLeftTop
}

class RightTopImageTarget2(private val view: MDMultiQuadImageView, width: Int, height: Int) : CellImageTarget(width, height) {
    override fun cell(): ImageView = view.ivRightTop
}

class RightBottomImageTarget2(private val view: MDMultiQuadImageView, width: Int, height: Int) : CellImageTarget(width, height) {
    override fun cell(): ImageView = view.ivRightBottom
}

class LeftImageTarget(private val view: MDMultiTripleImageView, width: Int, height: Int) : CellImageTarget(width, height) {
    override fun cell(): ImageView = view.ivLeft
}

class RightTopImageTarget(private val view: MDMultiTripleImageView, width: Int, height: Int) : CellImageTarget(width, height) {
    override fun cell(): ImageView = view.ivRightTop
}

class RightBottomImageTarget(private val view: MDMultiTripleImageView, width: Int, height: Int) : CellImageTarget(width, height) {
    override fun cell(): ImageView = view.ivRightBottom
}

/*
 * Creates a 24dp more icon whose taps lead to a popup anchored on the icon. onClick installs a
 * one-shot listener: the first tap runs the optional callback and swaps in a listener that calls
 * showMorePopup, so the popup showing morePopView appears from the second tap on.
 */
package com.alrivik.feature.quamera.photoviewer.universalize.ui

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.photoviewer.AnchoredPopup
import com.alrivik.feature.quamera.photoviewer.h5.pop.PhotoViewMoreView
import com.alrivik.feature.quamera.tools.func.MellaZoIconUtil
import util.DimenUtil
import appcontext.AppContextHolder

class MoreIcon : AppCompatImageView(AppContextHolder.getContext()) {

    companion object {
        val BUILDER = Builder()

        // Runs the callback on the first click; later clicks show the more popup.
        private fun bindClick(
            function: (() -> Unit)?,
            icon: MoreIcon,
            it: View
        ) {
            function?.invoke()
            icon.setOnClickListener { showMorePopup(it, icon) }
        }

        private fun showMorePopup(
            it: View,
            icon: MoreIcon
        ) {
            // A new popup is created on every tap, but its content is the same morePopView each
            // time.
            AnchoredPopup.FACTORY.create(icon).setMoreContent(icon.morePopView).showAtAnchor()
        }


    }

    var index: Int = 0
    /**
     * Built once during construction from the value index has at that point; setting index later
     * does not rebuild it.
     */
    var morePopView: PhotoViewMoreView = PhotoViewMoreView.create(index)

    init {
        id = generateViewId()
        layoutParams = ConstraintLayout.LayoutParams(
            DimenUtil.dp(24),
            DimenUtil.dp(24),
        ).apply {
            topMargin = DimenUtil.dp(18)
        }
        val drawable =
            MellaZoIconUtil.getIcon(name = "as_more_24.png",)
        setImageDrawable(drawable)
    }

    fun onClick(function: (() -> Unit)? = null) {
        // With a null function, the first tap does nothing visible beyond arming the popup.
        setOnClickListener { bindClick(function, this, it) }
    }


    class Builder {
        companion object {
            private fun applyIndex(i: Int, icon: MoreIcon) {
                icon.index = i
            }
        }

        fun build(init: MoreIcon.() -> Unit): MoreIcon {
            return MoreIcon().apply(init)
        }

        fun createWithIndex(i: Int): MoreIcon {
            // Sets index inside the builder's init lambda, which runs only after construction has
            // finished.
            return build { applyIndex(i, this) }
        }

    }

}

/*
 * Builds the title bar for the floating album. A close icon is pinned to the start edge, and a
 * title with a small filter icon sits horizontally centered as a packed chain. Clicks on the close
 * icon go to onCloseClickListener, and clicks on either the title or the filter icon go to
 * onTitleClickListener. Colors and the background are set only in onThemeChanged, so the host must
 * call it after construction and again whenever the theme changes.
 */
package com.alrivik.filepicker.floatalbum

import android.content.Context
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bririlin.browser.R
import com.alrivik.ui.resource.ResourceUtil
import util.DimenUtil

class FloatAlbumTitleBar(context: Context) : ConstraintLayout(context) {

    /**
     * Ids are generated when the fields are initialized, before init runs, because the chain
     * constraints cross-reference them: the title's params read ivFilter.id before ivFilter has
     * been added.
     */
    val ivClose = AppCompatImageView(context).apply {
        id = View.generateViewId()
    }
    val tvTitle = TextView(context).apply {
        id = View.generateViewId()
    }
    val ivFilter = AppCompatImageView(context).apply {
        id = View.generateViewId()
    }

    /**
     * Receives the clicked view, while the title callback takes no argument and is shared by two
     * targets.
     */
    var onCloseClickListener: ((View) -> Unit)? = null
    var onTitleClickListener: (() -> Unit)? = null


    init {
        ivClose.run {
            addView(this, ConstraintLayout.LayoutParams(DimenUtil.dpToPx(24f), DimenUtil.dpToPx(24f)).apply {
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                marginStart = DimenUtil.dpToPx(20f)
            })
            setImageDrawable(ResourceUtil.getDrawable("common_image_picker_close.png", 320))
        }

        // title and filter icon form a packed horizontal chain
        tvTitle.run {
            // The chain is tied to both parent edges, so the title and icon are centered on the
            // whole bar, without regard to the close icon.
            addView(this, ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                endToStart = ivFilter.id
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
            })
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16F)
            // setFontVariationSettings needs API 26, so older devices keep the default weight.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                setFontVariationSettings("'wght' 500")
            }
        }

        ivFilter.run {
            addView(this, ConstraintLayout.LayoutParams(DimenUtil.dpToPx(16f), DimenUtil.dpToPx(16f)).apply {
                startToEnd = tvTitle.id
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                horizontalChainStyle = ConstraintLayout.LayoutParams.CHAIN_PACKED
                marginStart = DimenUtil.dpToPx(2f)
            })
            setImageResource(R.drawable.drawable_folder_filter)
        }

        // consume clicks on the bar itself
        setOnClickListener { }
        ivClose.setOnClickListener { onCloseClickListener?.invoke(it) }
        tvTitle.setOnClickListener { onTitleClickListener?.invoke() }
        // Tapping the filter icon triggers the same action as tapping the title.
        ivFilter.setOnClickListener { onTitleClickListener?.invoke() }
    }

    /**
     * Nothing in init sets colors, so until this is called there is no background and the icons
     * are untinted.
     */
    fun onThemeChanged() {
        background = ResourceUtil.getDrawable(
            DimenUtil.dpToPx(24f), DimenUtil.dpToPx(24f), 0, 0,
            ResourceUtil.getThemeColor("PageBg_White")
        )
        tvTitle.setTextColor(ResourceUtil.getThemeColor("Default_Black100"))
        ivClose.setColorFilter(ResourceUtil.getThemeColor("default_iconcolor"))
        ivFilter.setColorFilter(ResourceUtil.getThemeColor("default_iconcolor"))
    }

    fun setTitle(title: String) {
        tvTitle.text = title
    }

    // true发生翻转 false恢复原状
    fun setFilterRotated(rotated: Boolean) {
        // This sets an absolute angle, so repeated true calls stay at 180 and do not keep adding
        // to the rotation.
        ivFilter.rotation = if (rotated) 180f else 0f
    }

}

/*
 * Draws the bookshelf entry card for the privacy space: four fixed cover images, a title, a
 * description and a selection mark. setEditMode only records the flag. setData keeps the last
 * non-null data, hides the description in edit mode and redraws the select icon from that data's
 * isSelected flag. refreshSkin applies colours and drawables once from the constructor and again
 * through the skin listener, which is held while the view is attached. Every setData call also
 * calls exposeDefaultPrivacyFolderOnce.
 */
package com.uc.application.novel.bookshelf.home.page.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import b60.SkinAware
import com.bririlin.browser.R
import com.norveza.platform.audio.view.caption.lazyNoSync
import com.norveza.platform.skin.SkinHelper
import com.norveza.platform.widgets.ImageWidget
import shelfdata.BookShelfItemData
import util.DimenUtil
import bookshelf.stat.BookShelfStatHelper

/**
 * 书架的隐私空间进入控件
 */
class BookShelfDisguisePrivacySpaceEntryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr), SkinAware {

    private val viewBg by lazyNoSync { findViewById<View>(R.id.root_bg) }
    private val tvTitle by lazyNoSync { findViewById<TextView>(R.id.tv_privacy_space_title) }
    private val tvDesc by lazyNoSync { findViewById<TextView>(R.id.tv_privacy_space_desc) }
    private val coverFirst by lazyNoSync { findViewById<ImageWidget>(R.id.privacy_space_cover_first) }
    private val coverSecond by lazyNoSync { findViewById<ImageWidget>(R.id.privacy_space_cover_second) }
    private val coverThird by lazyNoSync { findViewById<ImageWidget>(R.id.privacy_space_cover_third) }
    private val coverForth by lazyNoSync { findViewById<ImageWidget>(R.id.privacy_space_cover_forth) }
    private val ivPrivacyIcon by lazyNoSync { findViewById<ImageView>(R.id.iv_privacy_icon) }
    private val ivSelect by lazyNoSync { findViewById<ImageView>(R.id.iv_select) }
    /**
     * Read by setData and refreshSelectIcon; a change made through setEditMode shows on screen
     * only after one of them runs.
     */
    private var editMode: Boolean = false

    /**
     * Only setData replaces this value, and only with non-null data.
     */
    var currentData: BookShelfItemData? = null
        private set

    fun isEditMode(): Boolean {
        return editMode
    }

    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
    }

    fun refreshSelectIcon() {
        // If no data has been set yet, nothing changes. For example, selected data with editMode
        // false picks the unselected drawable, but the icon is GONE anyway. With editMode true,
        // the same data shows the selected drawable.
        currentData?.let {
            ivSelect.setImageResource(if (it.isSelected && editMode) R.drawable.novel_bookshelf_novel_book_selected else R.drawable.novel_bookshelf_novel_book_unselected)
            ivSelect.visibility = if (editMode) VISIBLE else GONE
        }
    }

    init {
        // Inflation comes before refreshSkin because refreshSkin paints views from this layout.
        inflate(context, R.layout.novel_bookshelf_privacy_space_entry_item, this)
        refreshSkin()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        SkinHelper.registerSkinListener(context, this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        SkinHelper.unregisterSkinListener(context, this)
    }

    fun setData(data: BookShelfItemData?) {
        // A null argument keeps the previous data, so the select icon still reflects the last real
        // item.
        data?.let {
            currentData = it
        }
        // The description is shown outside edit mode and hidden in it.
        if (editMode) {
            tvDesc.visibility = GONE
        } else {
            tvDesc.visibility = VISIBLE
        }
        refreshSelectIcon()
        // Runs on every setData call, including calls with null data.
        BookShelfStatHelper.exposeDefaultPrivacyFolderOnce()
    }

    override fun refreshSkin() {
        val viewBg = viewBg
        val bgColor = context.resources.getColor(R.color.CO7)
        // The card background has 10dp corners. Each cover below is given a fixed radius of 6
        // through setRadius.
        val radius = DimenUtil.dpToPx(10f)
        viewBg.background = SkinHelper.createRoundRectDrawable(
            bgColor,
            radius, radius, radius, radius
        )
        tvTitle.setTextColor(context.resources.getColor(R.color.CO1))
        tvDesc.setTextColor(context.resources.getColor(R.color.CO3))
        coverFirst.setRadius(6)
        coverFirst.setImageDrawable(
            ResourcesCompat.getDrawable(
                resources,
                R.drawable.novel_bookshelf_privacy_space_cover_fir,
                null
            )
        )
        coverSecond.setRadius(6)
        coverSecond.setImageDrawable(
            ResourcesCompat.getDrawable(
                resources,
                R.drawable.novel_bookshelf_privacy_space_cover_sec,
                null
            )
        )
        coverThird.setRadius(6)
        coverThird.setImageDrawable(
            ResourcesCompat.getDrawable(
                resources,
                R.drawable.novel_bookshelf_privacy_space_cover_third,
                null
            )
        )
        coverForth.setRadius(6)
        coverForth.setImageDrawable(
            ResourcesCompat.getDrawable(
                resources,
                R.drawable.novel_bookshelf_privacy_space_cover_forth,
                null
            )
        )

        val icon: Drawable? = ResourcesCompat.getDrawable(
            resources,
            R.drawable.book_shelf_privacy_space_item_icon,
            null
        )
        // The icon is tinted with Icon_Black on each refresh, so its colour follows the current
        // skin.
        SkinHelper.tintDrawable(icon, ResourcesCompat.getColor(resources, R.color.Icon_Black, null))
        ivPrivacyIcon.setImageDrawable(icon)
    }

}

/*
 * Draws the top bookshelf bar with an "add local book" entry and an edit button, turning taps into
 * dispatcher events and stat reports. Each click handler goes on only when
 * ClickUtils.isFastClick() returns true. It then sends a BookKey through the optional
 * actionDispatcher, which is a constructor parameter and so fixed for the life of the view. With a
 * null dispatcher, the stat report is still sent. reportExposure sends its two exposure reports at
 * most once per instance. refreshSkin picks a filled background for dark skins and a stroked one
 * with a shadow otherwise.
 */
package com.uc.application.novel.bookshelf.home.page.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import b60.SkinAware
import com.bririlin.browser.R
import com.norveza.platform.audio.view.caption.lazyNoSync
import com.norveza.platform.framework.util.ClickUtils
import com.norveza.platform.skin.SkinHelper
import com.uc.application.novel.bookshelf.base.BookKey
import com.uc.application.novel.bookshelf.base.LifecycleDispatcher
import com.alrivik.ui.resource.ResourceUtil
import util.DimenUtil
import bookshelf.stat.BookShelfStatHelper

/**
 * 书架顶部的【本地书添加】控件
 */
class BookShelfLocalBookAddView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0,
    private val actionDispatcher: LifecycleDispatcher? = null
) : ConstraintLayout(context, attrs, defStyleAttr), SkinAware {

    /**
     * Set on the first reportExposure call and never cleared, so every later call returns at once.
     */
    private var exposureReported = false

    private val clAddEntry by lazyNoSync { findViewById<ConstraintLayout>(R.id.add_local_book_cl) }
    private val tvAddEntry by lazyNoSync { findViewById<TextView>(R.id.add_book_tv) }
    private val ivAddIcon by lazyNoSync { findViewById<ImageView>(R.id.add_book_icon) }
    private val ivAddArrow by lazyNoSync { findViewById<ImageView>(R.id.jump_arrow) }
    private val tvEdit by lazyNoSync { findViewById<TextView>(R.id.tv_edit) }
    private val bgShadow by lazyNoSync { findViewById<ImageView>(R.id.bg_shadow) }

    init {
        // The layout must be inflated before the listeners and refreshSkin, since all of them use
        // its views.
        inflate(context, R.layout.novel_bookshefl_local_book_add_view, this)
        clAddEntry.setOnClickListener {
            if (ClickUtils.isFastClick()) {
                actionDispatcher?.dispatchEvent(BookKey("importLocalBook"))
                // These parameters match the ones in reportExposure, so the click and exposure
                // reports share location "top" and shelf_entry "bookstore".
                val param = mutableMapOf<String, String>()
                param["location"] = "top"
                param["shelf_entry"] = "bookstore"
                BookShelfStatHelper.reportImportLocalBookClick(param)
            }
        }
        tvEdit.setOnClickListener {
            if (ClickUtils.isFastClick()) {
                actionDispatcher?.dispatchEvent(BookKey("clickEditBtn"))
                // The manage click is reported with null parameters, unlike the import click.
                BookShelfStatHelper.reportManageClick(null)
            }
        }
        refreshSkin()
    }

    fun reportExposure() {
        if (exposureReported) {
            return
        }
        // The flag is set before the reports are sent, so even if a report fails, the next call
        // will not send it again.
        exposureReported = true
        val param = mutableMapOf<String, String>()
        param["location"] = "top"
        param["shelf_entry"] = "bookstore"
        BookShelfStatHelper.reportImportLocalBookExpose(param)
        BookShelfStatHelper.reportManageExpose(null)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        SkinHelper.registerSkinListener(context, this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        SkinHelper.unregisterSkinListener(context, this)
    }

    override fun refreshSkin() {
        val addIcon = ResourcesCompat.getDrawable(resources, R.drawable.icon_add_loacl_book, null)
        SkinHelper.tintDrawable(addIcon, context.resources.getColor(R.color.Icon_Black))
        ivAddIcon.setImageDrawable(addIcon)
        val addArrow = ResourcesCompat.getDrawable(resources, R.drawable.add_book_arrow_icon, null)
        SkinHelper.tintDrawable(addArrow, context.resources.getColor(R.color.Text_Grey3))
        ivAddArrow.setImageDrawable(addArrow)
        tvAddEntry.setTextColor(ResourcesCompat.getColor(resources, R.color.Text_Black, null))
        tvEdit.setTextColor(ResourcesCompat.getColor(resources, R.color.Text_Black, null))

        // Dark skin uses a solid rounded Icon_White fill with 8dp corners and no stroke, and hides
        // the shadow.
        if (SkinHelper.isDarkSkin(context)) {
            clAddEntry.background = ResourceUtil.createRoundRectDrawable(
                DimenUtil.dpToPx(8F), DimenUtil.dpToPx(8F),
                DimenUtil.dpToPx(8F), DimenUtil.dpToPx(8F),
                ResourcesCompat.getColor(resources, R.color.Icon_White, null),
            )
            bgShadow.visibility = GONE
        } else {
            // Light skin uses a stroked round rect built from the Line colour, a width of 1 and
            // Icon_White, with 8dp corners.
            clAddEntry.background = ResourceUtil.createStrokeRoundRectDrawable(
                ResourcesCompat.getColor(resources, R.color.Line, null),
                1,
                ResourcesCompat.getColor(resources, R.color.Icon_White, null),
                ResourcesCompat.getColor(resources, R.color.Icon_White, null),
                DimenUtil.dpToPx(8F),
            )
            // The shadow takes this view's own visibility at the moment refreshSkin runs. For
            // example, when called from init while the bar is VISIBLE, the shadow becomes VISIBLE,
            // and it changes only on the next refreshSkin.
            bgShadow.visibility = visibility
        }
    }

}

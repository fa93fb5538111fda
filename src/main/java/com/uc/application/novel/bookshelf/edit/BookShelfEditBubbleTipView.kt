/*
 * Shows a dismissible tip bubble on the bookshelf edit page. The constructor inflates the layout,
 * paints it and wires up the close icon, and setTip fills in the text. refreshSkin repaints the
 * colours once at construction and again through the skin listener, which is held only while the
 * view is attached. Clicking close reports the click and sets the view to GONE, so it takes no
 * layout space, and nothing in this class makes it visible again.
 */
package com.uc.application.novel.bookshelf.edit

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import b60.SkinAware
import com.bririlin.browser.R
import com.norveza.platform.audio.view.caption.lazyNoSync
import com.norveza.platform.framework.util.DensityUtils
import com.norveza.platform.skin.SkinHelper
import bookshelf.stat.BookShelfStatHelper

/**
 * 书架编辑态的气泡提示
 */
class BookShelfEditBubbleTipView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), SkinAware {

    private val ivClose by lazyNoSync { findViewById<ImageView>(R.id.bubble_close_icon) }
    private val tvTip by lazyNoSync { findViewById<TextView>(R.id.bubble_tip) }
    private val ivBg by lazyNoSync { findViewById<ImageView>(R.id.bubble_bg) }

    init {
        // Inflation has to come before refreshSkin and the close listener, because both use views
        // that exist only once this layout has been added.
        inflate(context, R.layout.bookshelf_edit_page_bubble_tip_layout, this)
        refreshSkin()
        ivClose.setOnClickListener {
            BookShelfStatHelper.reportCancelFolderBubbleBtnClick()
            visibility = GONE
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Paired with the unregister call in onDetachedFromWindow, so skin changes reach the
        // bubble only while it is attached.
        SkinHelper.registerSkinListener(context, this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        SkinHelper.unregisterSkinListener(context, this)
    }


    fun setTip(tip: String) {
        tvTip.text = tip
    }

    override fun refreshSkin() {
        tvTip.setTextColor(ResourcesCompat.getColor(resources, R.color.Icon_White, null))
        val bgColor = ResourcesCompat.getColor(resources, R.color.Button_Blue, null)
        // The same 8dp radius on all four corners gives the blue background evenly rounded
        // corners.
        val radius = DensityUtils.dpToPx(context, 8f)
        ivBg.setBackground(
            SkinHelper.createRoundRectDrawable(
                bgColor,
                radius, radius, radius, radius
            )
        )
        ivClose.setImageResource(R.drawable.bookshelf_edit_page_close_icon)
    }
}

/*
 * Shows one feedback reason row made of an icon, a name and a divider, all inflated from a layout.
 * It listens for skin changes only while attached, and it repaints its colors on attach and on
 * each skin change.
 */
package com.norveza.platform.community.quark.post.post.report.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bririlin.browser.R
import com.norveza.platform.report.ReportReasonData.Category
import b60.SkinAware
import com.norveza.platform.skin.SkinHelper
import com.norveza.platform.widgets.ImageWidget

class PostContentFeedBackListItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), SkinAware {
    private val iconView: ImageWidget
    private val nameView: TextView

    private val dividerView: View

    init {
        inflate(context, R.layout.qk_view_post_content_feed_back_list_item_view, this)

        iconView =
            findViewById(R.id.iv_icon)
        nameView =
            findViewById(R.id.tv_name)
        dividerView = findViewById(R.id.v_line)
    }

    /**
     * Applies the skin right after registering, because skin changes made while the view was
     * detached were not received.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        SkinHelper.registerSkinListener(context, this)
        applySkin()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        SkinHelper.unregisterSkinListener(context, this)
    }

    /**
     * A null category leaves the row unchanged; an iconId of -1 sets the name but keeps whatever
     * icon the layout supplies.
     */
    fun setFeedBackItemData(feedBackItemData: Category?) {
        feedBackItemData?.let {
            nameView.setText(it.text)
            if (it.iconId != -1) {
                iconView.setImageResource(it.iconId)
            }
        }
    }

    /**
     * Tints the icon through a lighting filter and colors the text with CO1, and colors the
     * divider with CO5.
     */
    override fun applySkin() {
        iconView.setColorFilter(SkinHelper.createLightingFilter(resources.getColor(R.color.CO1)))
        nameView.setTextColor(context.resources.getColor(R.color.CO1))
        dividerView.setBackgroundColor(context.resources.getColor(R.color.CO5))
    }
}

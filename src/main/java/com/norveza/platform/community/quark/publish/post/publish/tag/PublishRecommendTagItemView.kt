/*
 * Shows one recommended tag as a rounded chip and keeps that tag in the public tagInfo field.
 * setData stores the tag and shows its name prefixed with '# '. Skin handling follows the same
 * pattern as the add-tag view: the chip is registered while attached and repainted on attach and
 * on each skin update.
 */
package com.norveza.platform.community.quark.publish.post.publish.tag

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import b60.SkinAware
import com.bririlin.browser.R
import com.norveza.platform.community.quark.post.bean.TagInfo
import com.norveza.platform.framework.util.DensityUtils
import com.norveza.platform.skin.SkinHelper
import com.norveza.platform.widgets.TextWidget

class PublishRecommendTagItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), SkinAware {

    /**
     * Null until setData runs; assigning it directly does not update the label.
     */
    var tagInfo: TagInfo? = null

    private lateinit var nameView: TextWidget

    init {
        View.inflate(context, R.layout.qk_publish_recommend_tag_item_view, this)

        nameView = findViewById(R.id.tv_name)
    }

    fun setData(tagInfo: TagInfo) {
        this.tagInfo = tagInfo
        // Example: tagName 'travel' shows '# travel', with a space after the mark, unlike
        // TagSpan's '#travel ' text.
        nameView.text = "# ${tagInfo.tagName}"
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        SkinHelper.registerSkinListener(context, this)

        onSkinUpdate()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        SkinHelper.unregisterSkinListener(context, this)
    }

    override fun onSkinUpdate() {
        val backgroundColor = context.resources.getColor(R.color.CO34)
        val radius = DensityUtils.dip2px(context, 13f)
        background = SkinHelper.createRoundRectDrawable(
            backgroundColor,
            radius, radius, radius, radius)
        // Same background and radius as the add-tag view, but the text uses CO2_2.
        nameView.setTextColor(context.resources.getColor(R.color.CO2_2))
    }
}

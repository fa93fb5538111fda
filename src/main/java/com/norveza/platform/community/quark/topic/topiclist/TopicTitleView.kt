/*
 * Inflates a topic-list title row with an icon and a text field. It registers itself for skin
 * changes while it is attached to a window.
 */
package com.norveza.platform.community.quark.topic.topiclist

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bririlin.browser.R
import com.norveza.platform.skin.SkinHelper
import com.norveza.platform.widgets.ImageWidget
import b60.SkinAware

class TopicTitleView @JvmOverloads constructor(
    context:Context,
    attrs:AttributeSet? = null,
    defStyle:Int = 0
) : ConstraintLayout(context,attrs, defStyle),  SkinAware{

    private val iconView: ImageWidget
    private val titleView: TextView
    init {
        inflate(context, R.layout.qk_topic_view_topic_title_item, this)
        iconView = findViewById(R.id.iv_title_icon)
        titleView = findViewById(R.id.tv_title)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Paired with the unregister call in onDetachedFromWindow, so the view is registered only
        // while it is attached, once per attach.
        SkinHelper.registerSkinListener(context, this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        SkinHelper.unregisterSkinListener(context, this)
    }

    override fun refreshSkin() {

    }
}

/*
 * Glide listener for the bubble tip's left icon. Once the image loads, it sizes the icon from the
 * config's dp width and height and sets it on the bar's bubbleTipsView. It then shows the bubble
 * for its index. If the load fails, this listener never shows the bubble.
 */
package com.alrivik.feature.study.result.study.framework.bottombar

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.alrivik.feature.study.result.webbg.StudyBubbleTipsConfigData
import dimen.DimenUtil

class BubbleTipsIconListener(
    private val config: StudyBubbleTipsConfigData,
    private val bar: DefaultStudyBottomBar,
    private val index: Int
) : RequestListener<Drawable> {

    override fun onLoadFailed(
        e: GlideException?,
        model: Any,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        // Returning false leaves failure handling to Glide's normal path.
        return false
    }

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        val drawable = resource
        // setCompoundDrawables draws the drawable at its current bounds, so the bounds must be set
        // first or the icon has no size.
        drawable.setBounds(
            0,
            0,
            DimenUtil.dpToPx(config.leftIconWidth),
            DimenUtil.dpToPx(config.leftIconHeight)
        )
        // bubbleTipsView must be non-null by the time the load completes, or this throws.
        bar.bubbleTipsView!!.setCompoundDrawables(drawable, null, null, null)
        bar.showBubbleTips(config, index)
        return false
    }
}

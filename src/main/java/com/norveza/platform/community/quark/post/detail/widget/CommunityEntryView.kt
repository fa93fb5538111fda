/*
 * Renders a bottom bar on a post page that promotes the community. Its text and button labels come
 * from ConfigReader, with built-in fallbacks. Assigning postInfo records an exposure event, and
 * tapping the row sends a click event carrying that post's id plus a "community" log event. The
 * rounded bar colour and the icon tint are reapplied from skin colours on attach and on each skin
 * notification.
 */
package com.norveza.platform.community.quark.post.detail.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.community.style.PostTrackUtils
import app.service.api.EventService
import app.service.api.TrackerService
import b60.SkinAware
import com.bririlin.browser.R
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.framework.util.ClickUtils
import com.norveza.platform.framework.util.PaletteUtil
import com.norveza.platform.skin.SkinHelper
import app.config3.ConfigReader
import locator.ServiceLocator

class CommunityEntryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), SkinAware {
    /**
     * Every assignment, including null or the same post again, calls the exposure tracker.
     * Exposure is therefore counted per assignment, not per time the bar is shown.
     */
    var postInfo: PostInfo? = null
        set(value) {
            field = value

            PostTrackUtils.trackBottomCommunityEntryExpose(value)
        }
    private val entryIcon: ImageView

    init {
        View.inflate(context, R.layout.qk_post_community_entry_layout, this)
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        findViewById<TextView>(R.id.community_entry_text).text =
            ConfigReader.getString("postCommunityEntryText", "逛逛书友圈 找到更多精彩内容")

        findViewById<View>(R.id.community_entry_button_layout).apply {
            val radius = context.resources.getDimension(R.dimen.dp_9).toInt()
            // The button background uses the dp_9 radius on all four corners. Its colour is a
            // fixed literal that updateSkin never rebuilds, so it does not follow skin changes.
            background = SkinHelper.createRoundRectDrawable(0x33FFFFFF, radius, radius, radius, radius)
        }

        findViewById<TextView>(R.id.community_entry_button).text =
            ConfigReader.getString("postCommunityEntryBtn", "去逛逛")

        entryIcon = findViewById(R.id.community_entry_icon)

        setOnClickListener {
            // Both tracking calls run only when ClickUtils.isFastClick() returns true. This
            // listener performs no navigation.
            if (ClickUtils.isFastClick()) {
                // Reading postInfo into a local once means the map is filled from a single value.
                val currentPost = postInfo

                ServiceLocator.getService(EventService::class.java).trackClick(
                    "page_post",
                    "page_post",
                    "page_post_bottom_community_entry_clk",
                    HashMap<String, String>().apply {
                        // post_id is added only when a post has been set. Otherwise the click
                        // event is sent with an empty map.
                        currentPost?.run { put("post_id", currentPost.postId) }
                    }
                )

                // Logged with null parameters, so no post id goes with this event.
                ServiceLocator.getService(TrackerService::class.java).logEvent(
                    "community",
                    null
                )
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        SkinHelper.registerSkinListener(context, this)
        updateSkin()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        SkinHelper.unregisterSkinListener(context, this)
    }

    override fun updateSkin() {
        // The bar colour is CO10 at 0.97 alpha with dp_17 corner radii. It is rebuilt on every
        // skin update, so it tracks the current skin.
        val color = PaletteUtil.withAlpha(0.97f, resources.getColor(R.color.CO10))
        val radius = resources.getDimension(R.dimen.dp_17).toInt()
        background = SkinHelper.createRoundRectDrawable(color, radius, radius, radius, radius)

        // The icon is tinted with CO25 through a colour filter that is replaced on each skin
        // update.
        entryIcon.setColorFilter(resources.getColor(R.color.CO25))
    }
}

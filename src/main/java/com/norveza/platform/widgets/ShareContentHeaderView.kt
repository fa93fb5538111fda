/*
 * A share header showing an icon, title, subtitle and an optional copy button. bindData fills the
 * views: the icon comes from a URL or a fallback drawable from AdService. The copy button is shown
 * only when TrackerService.contains(subDesc) is true. Skin colors are applied on attach and on
 * each skin callback while attached, since the listener is registered in onAttachedToWindow and
 * removed in onDetachedFromWindow.
 */
package com.norveza.platform.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import b60.SkinAware
import com.bririlin.browser.R
import com.norveza.platform.framework.util.ClickThrottle
import com.norveza.platform.framework.util.ClipboardHelper
import com.norveza.platform.skin.SkinHelper
import app.service.api.AdService
import app.service.api.TrackerService
import locator.ServiceLocator

class ShareContentHeaderView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), SkinAware {

    private val iconView: ImageWidget
    private val titleView: TextView
    private val subtitleView: TextView
    private val copyView: ImageWidget

    /**
     * The layout must be inflated into this view before the lookups, and it must provide all four
     * IDs.
     */
    init {
        inflate(getContext(), R.layout.layout_share_content_header_view, this)
        iconView = findViewById(R.id.icon_imageView)
        titleView = findViewById(R.id.title_textView)
        subtitleView = findViewById(R.id.subtitle_textView)
        copyView = findViewById(R.id.copy_imageView)
    }

    fun bindData(
        iconUrl: String?, title: String?, subDesc: String?,
        defSubDesc: String?
    ) {
        // Both null and "" count as missing and get the bundled evo_share_logo.png.
        if (iconUrl.isNullOrEmpty()) {
            val logo =
                ServiceLocator.get(AdService::class.java).getDrawable("evo_share_logo.png")
            iconView.setImageDrawable(logo)
        } else {
            iconView.setData(iconUrl)
        }
        // The radius is set after either branch, so the fallback logo is rounded too.
        iconView.setRadius(4)

        titleView.text = title ?: ""
        // A null or empty subDesc falls back to defSubDesc, then to "". For example, subDesc ""
        // with defSubDesc "abc" shows "abc".
        subtitleView.text = if (subDesc.isNullOrEmpty()) defSubDesc ?: "" else subDesc

        // 副标题可复制时显示复制按钮
        val contains =
            ServiceLocator.get(TrackerService::class.java).contains(subDesc)
        if (contains) {
            copyView.visibility = VISIBLE
            copyView.setImageDrawable(
                ServiceLocator.get(AdService::class.java).getDrawable(
                    "share_content_copy.png"
                )
            )
            copyView.setOnClickListener(CopyClickListener(copyView, this))
        } else {
            // GONE hides the button from an earlier bind, so reused views don't keep a stale
            // button.
            copyView.visibility = GONE
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Applying right after registering sets the current colors, even if the skin changed while
        // the view was detached.
        SkinHelper.registerSkinListener(context, this)
        applySkin()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        SkinHelper.unregisterSkinListener(context, this)
    }

    override fun applySkin() {
        titleView.setTextColor(context.resources.getColor(R.color.CO1))
        subtitleView.setTextColor(context.resources.getColor(R.color.CO3))
        copyView.setColorFilter(context.resources.getColor(R.color.CO3))
    }

    /**
     * Being nested lets it read the header's private subtitleView.
     */
    private class CopyClickListener(
        private val widget: ImageWidget,
        private val header: ShareContentHeaderView
    ) : View.OnClickListener {
        /**
         * The copy runs only when ClickThrottle.isFastClickView returns true. It copies the
         * subtitle as displayed, which may be the defSubDesc fallback.
         */
        override fun onClick(v: View) {
            if (ClickThrottle.isFastClickView(v)) {
                val clipboard = ClipboardHelper.create(widget.context)
                clipboard.copyText(header.subtitleView.text)
                ServiceLocator.get(AdService::class.java).showToast("复制成功")
            }
        }
    }
}

/*
 * A vertical layout that stacks the guide image, an action button and a close icon. Clicking the
 * image or the button opens guide.scheme through the router, sends a click event, then calls
 * onClose. The close icon only calls onClose. While attached, the view is registered with
 * SkinHelper as a SkinAware listener.
 */
package com.norveza.platform.community.quark.publish.guide.success.motivate

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bririlin.browser.R
import com.norveza.platform.framework.api.router.RouterApi
import com.norveza.platform.framework.util.ClickThrottle
import com.norveza.platform.framework.util.DensityUtils
import com.norveza.platform.skin.SkinHelper
import com.norveza.platform.widgets.ImageWidget
import platform.SQMobilePlatform
import b60.SkinAware
import app.service.api.EventService

class PublishSuccessMotivateDialogView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), SkinAware {

    /**
     * Set only in bind, which is also where every click listener is attached, so handleScheme
     * cannot read it before it is initialized.
     */
    private lateinit var guide: PublishSuccessMotivateGuide
    private val image = ImageWidget(context)
    private val button = TextView(context)
    private val closeButton = ImageWidget(context)

    /**
     * GuideBitmapTarget sets this to dismiss its dialog; while it is null, close and scheme clicks
     * close nothing.
     */
    var onClose: (() -> Unit) ?= null

    init {
        orientation = VERTICAL
        setLayoutParams(LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        gravity = Gravity.CENTER_HORIZONTAL

        closeButton.setImageResource(R.drawable.publish_success_guide_close)
        closeButton.setLayoutParams(LayoutParams(DensityUtils.dpToPx(context, 24f), DensityUtils.dpToPx(context, 24f)))

        image.scaleType = ImageView.ScaleType.FIT_END
        addView(image, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

        addView(button, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            topMargin = DensityUtils.dpToPx(context, 24f)
        })

        addView(closeButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            topMargin = DensityUtils.dpToPx(context, 43f)
        })
        // Styles the button once at construction, so it has its size and colors before any skin
        // change.
        applyButtonStyle()
    }

    fun bind(guide: PublishSuccessMotivateGuide, resource: Bitmap) {
        this.guide = guide

        image.setImageBitmap(resource)
        button.text = guide.buttonText
        image.setOnClickListener {
            handleScheme(guide.scheme)
        }
        button.setOnClickListener {
            handleScheme(guide.scheme)
        }
        closeButton.setOnClickListener {
            // onClose runs only when ClickThrottle.isFastClick() returns true, the same gate
            // handleScheme uses.
            if (ClickThrottle.isFastClick()) {
                onClose?.invoke()
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        SkinHelper.registerSkinListener(getContext(), this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        SkinHelper.unregisterSkinListener(getContext(), this)
    }

    /**
     * Sets size, pill shape and skin colors on the button; the 19dp radius is half the 38dp
     * height, so the ends are fully round.
     */
    override fun applyButtonStyle() {
        button.apply {
            setWidth(DensityUtils.dpToPx(context, 217f))
            setHeight(DensityUtils.dpToPx(context, 38f))
            gravity = Gravity.CENTER
            val radius = DensityUtils.dpToPx(context, 19f)
            setBackground(SkinHelper.createRoundRectDrawable(resources.getColor(R.color.CO10), radius, radius, radius, radius))
            setTextColor(resources.getColor(R.color.CO25))
            setTextSize(14f)
        }
    }

    private fun handleScheme(scheme: String?) {
        if (ClickThrottle.isFastClick()) {
            // The order is route first, then log the click with the guide's module id and entry,
            // then close through onClose; scheme may be null here.
            SQMobilePlatform.get(RouterApi::class.java).open(scheme)
            sendClickEvent(guide.moduleId, guide.entry)
            onClose?.invoke()
        }
    }

    private fun sendClickEvent(moduleId: String?, entry: Int) {
        val args = HashMap<String, String>()
        // Uses the same entry-to-label mapping as the exposure event in GuideBitmapTarget, so
        // click and exposure events carry matching publish_type values.
        when (entry) {
            1 -> args["publish_type"] = "发帖成功"
            2 -> args["publish_type"] = "评论成功"
        }
        if (!moduleId.isNullOrEmpty()) {
            args["act_id"] = moduleId
        }
        SQMobilePlatform.getService(EventService::class.java).trackClick(
            "page_virtual",
            "page_virtual",
            "page_virtual_publish_success_wnd_clk",
            args
        )
    }
}

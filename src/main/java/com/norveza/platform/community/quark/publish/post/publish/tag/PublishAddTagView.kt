/*
 * A rounded button view that fires onAddTagClickListener when tapped, gated by a ClickUtils check
 * on each click. Its layout is inflated once in init, where the icon and label are looked up.
 * While attached to a window, it is registered as a skin listener and repaints itself at once.
 * Detaching unregisters it.
 */
package com.norveza.platform.community.quark.publish.post.publish.tag

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import b60.SkinAware
import com.bririlin.browser.R
import com.norveza.platform.framework.util.ClickUtils
import com.norveza.platform.framework.util.DensityUtils
import com.norveza.platform.skin.SkinHelper
import com.norveza.platform.widgets.ImageWidget
import com.norveza.platform.widgets.TextWidget

class PublishAddTagView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), SkinAware {

    /**
     * Both lateinit fields are assigned in init right after inflation, so the layout must contain
     * iv_icon and tv_name.
     */
    private lateinit var icon: ImageWidget
    private lateinit var nameView: TextWidget

    var onAddTagClickListener: (() -> Unit)? = null

    init {
        View.inflate(context, R.layout.qk_publish_add_tag_view, this)

        icon = findViewById(R.id.iv_icon)
        nameView = findViewById(R.id.tv_name)
        // The listener runs only when ckIsFastClick returns true for this view; otherwise the
        // click is dropped, and a null listener also does nothing.
        this.setOnClickListener {
            if (!ClickUtils.ckIsFastClick(it)) {
                return@setOnClickListener
            }
            onAddTagClickListener?.invoke()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        SkinHelper.registerSkinListener(context, this)

        // Applied right away so the view takes the current skin colors on attach, not only on the
        // next skin change.
        onSkinUpdate()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        SkinHelper.unregisterSkinListener(context, this)
    }

    override fun onSkinUpdate() {
        val backgroundColor = context.resources.getColor(R.color.CO34)
        // 13dp converted to pixels, used for all four corners of the background.
        val radius = DensityUtils.dip2px(context, 13f)
        background = SkinHelper.createRoundRectDrawable(
            backgroundColor,
            radius, radius, radius, radius)
        icon.setColorFilter(context.resources.getColor(R.color.CO1))
        nameView.setTextColor(context.resources.getColor(R.color.CO1))
    }
}

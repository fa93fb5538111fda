/*
 * Fills this ConstraintLayout with a single StatefulView that shows an image, a message saying the
 * content cannot be viewed yet, and a button that opens the author's user center. setData stores
 * the post whose userId and quarkId the button uses, so a tap has no effect until it is called.
 * Skin colours are set through the StatefulView's skinUpdateHandler and applied once during
 * construction. The skin listener is registered only while the view is attached.
 */
package com.norveza.platform.community.quark.post.detail.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import b60.SkinAware
import com.bririlin.browser.R
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.community.quark.utils.CommunityUtils
import com.norveza.platform.framework.util.ClickUtils
import com.norveza.platform.framework.util.DpUtils
import com.norveza.platform.framework.util.DrawableUtils2
import com.norveza.platform.skin.SkinHelper
import com.norveza.platform.widgets.quark.stateful.StatefulView

class NonPublicAvailableScopeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), SkinAware {

    /**
     * Null until setData is called, and a null value makes the button tap do nothing.
     */
    private var postInfo: PostInfo? = null

    init {
        val emptyView = StatefulView(context).apply {
            setImageResource(R.drawable.ic_community_interactive_empty)
            setImagePadding(120f, 90f)
            setContent("当前内容暂不支持查看")
            setContentTextSizeDp(12f)
            setContentPadding(6f, 6f)

            setButtonText("去作者主页看看")
            setButtonGravity(Gravity.CENTER)
            setButtonLayoutParams(LinearLayout.LayoutParams(DpUtils.dpToPx(112f), DpUtils.dpToPx(30f)))
            setButtonTextSizeDp(12f)

            setImageAction {
            }
            setButtonAction {
                // The user center opens only when ClickUtils.isFastClick() returns true for this
                // tap.
                if (ClickUtils.isFastClick()) {
                    postInfo?.let {
                        CommunityUtils.openUserCenter(it.userId, it.quarkId)
                    }
                }
            }
            setOnClickListener(EmptyClickListener)

            skinUpdateHandler = object : StatefulView.SkinUpdateListener { override fun onSkinUpdated() {
                setContentTextColorRes(R.color.CO3)
                setButtonTextColorRes(R.color.CO10)
                // The drawable is rebuilt on each skin update, so it reads the current CO10 colour
                // rather than one fixed at construction.
                setButtonBackground(
                    DrawableUtils2.createGradientDrawable(
                        ContextCompat.getColor(context, R.color.CO10),
                        DpUtils.dpToPx(1f),
                        Color.TRANSPARENT,
                        DpUtils.dpToPx(15f)
                    )
                )
                // Dark skins dim the image to 60% opacity, and other skins restore it to full, so
                // switching back undoes the dimming.
                if (SkinHelper.isDarkSkin(context)) {
                    imageView?.alpha = 0.6f
                } else {
                    imageView?.alpha = 1f
                }
            } }
            // Called after the handler is assigned, so the first skin pass already includes these
            // colours.
            onSkinChanged()
        }
        addView(
            emptyView,
            LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
        )
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Paired with the unregister in onDetachedFromWindow, so the skin registry holds this view
        // only while it is attached.
        SkinHelper.registerSkinListener(context, this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        SkinHelper.unregisterSkinListener(context, this)
    }

    fun setData(postInfo: PostInfo?) {
        this.postInfo = postInfo
    }

    override fun applySkin() {

    }

    private object EmptyClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // 避免被穿透
        }
    }
}

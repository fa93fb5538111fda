/*
 * Builds the community empty and error state views. The empty view stacks a 60dp image over 12dp
 * text. An EmptyStateBinder is registered as its skin listener only while the view is attached.
 * The error view is a StatefulView whose taps go to a listener wrapping the retry action.
 */
package com.uc.application.novel.community

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import b60.SkinAware
import com.bririlin.browser.R
import com.norveza.platform.framework.util.DensityUtils
import com.norveza.platform.skin.SkinHelper
import com.norveza.platform.widgets.NetImageView
import com.norveza.platform.widgets.quark.stateful.StatefulView
import com.uc.application.novel.framework.NovelEmptyViewProvider

class CommunityStateViewFactory : NovelEmptyViewProvider() {

    override fun createEmptyView(context: Context, text: String?): View {
        val imageView = NetImageView(context).apply {
            this.tag = "empty_image_view"
            this.setImageResource(R.drawable.search_empty)
            this.layoutParams = ViewGroup.LayoutParams(0, 0).apply {
                width = DensityUtils.dp2px(context, 60f)
                height = DensityUtils.dp2px(context, 60f)
            }
        }
        val textView = TextView(context).apply {
            // A null text falls back to the built-in placeholder string.
            this.text = text ?: "当前啥也没有"
            includeFontPadding = false
            // The size is set in pixels converted from 12dp, so it scales with screen density but
            // ignores the user's font scale.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dp2px(context, 12f).toFloat())
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        val linearLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // Because the layout is clickable, it consumes taps so they do not reach views beneath
            // it.
            isClickable = true
            gravity = Gravity.CENTER
            addView(imageView)
            addView(textView)
        }
        linearLayout.addOnAttachStateChangeListener(SkinAttachListener(context, EmptyStateBinder(imageView, textView, context)))
        return linearLayout
    }

    override fun createErrorView(context: Context, retryAction: Runnable): View {
        return StatefulView(context).apply {
            this.setImageResource(R.drawable.ic_community_error)
            this.setImagePadding(120f, 120f)
            this.setContent("加载失败，点击重试")
            this.setContentTextSizeDp(12f)
            this.setContentPadding(6f, .0f)
            this.skinUpdateHandler = StatefulViewSkinHandler(this, context)
            this.setOnClickListener(UcNetworkClickListener(retryAction))
        }
    }

    /**
     * Re-colours the content text. In night mode it dims the image to 60% opacity; otherwise it
     * restores full opacity.
     */
    class StatefulViewSkinHandler(private val view: StatefulView, private val context: Context) :
        StatefulView.SkinUpdateListener {
        override fun onSkinUpdated() {
            view.setContentTextColorRes(R.color.CO3)
            val imageView: View? = view.imageView
            if (SkinHelper.isNightMode(context)) {
                imageView?.alpha = 0.6f
            } else {
                imageView?.alpha = 1f
            }
        }
    }

    /**
     * Ties skin registration to attachment. On attach it registers and applies the current skin at
     * once, so a view attached after a skin change still starts with the right colours. On detach
     * it unregisters.
     */
    class SkinAttachListener(private val context: Context, private val skinAware: SkinAware) : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {
            SkinHelper.registerSkinListener(context, skinAware)
            skinAware.onSkinChanged()
        }

        override fun onViewDetachedFromWindow(v: View) {
            SkinHelper.unregisterSkinListener(context, skinAware)
        }
    }
}

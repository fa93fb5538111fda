/*
 * Shows a post's favourite count with a collected or uncollected icon, and toggles that state on
 * click. setCollectInfo stores the post and draws it. Clicks go through the helper from
 * CollectStateRegistry, and results come back through onCollectStateChanged once the view is
 * registered with ServiceLocator. Registration needs both an attached view and a bound post, so
 * setCollectInfo and the attach callbacks each check the condition they do not control. Every
 * redraw goes through onSkinUpdate, which reads from the stored PostInfo and the helper.
 */
package com.norveza.platform.community.quark.post.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import collect.StateRequester
import com.bririlin.browser.R
import com.norveza.platform.community.quark.collect.CollectStateRegistry
import com.norveza.platform.community.quark.collect.CommunityCollectHelper
import com.norveza.platform.community.quark.post.bean.PostInfo
import com.norveza.platform.framework.util.ClickUtils
import com.norveza.platform.framework.util.NumberFormatUtils
import com.norveza.platform.skin.SkinHelper
import locator.ServiceLocator
import b60.SkinAware

/**
 * 收藏组件
 *
 */
@SuppressLint("ViewConstructor")
open class CollectView @JvmOverloads constructor(
    context: Context, layoutId: Int, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle), SkinAware, StateRequester {

    private val collectHelper: CommunityCollectHelper<PostInfo> = CollectStateRegistry.postHelper
    /**
     * Null until setCollectInfo is called; while it is null, clicks, redraws and state callbacks
     * all do nothing.
     */
    private var postInfo: PostInfo? = null
    private var iconView: ImageView
    private var numView: TextView
    private var collectListener: OnCollectListener? = null
    /**
     * Passed to collectOrUnCollect on click; null is sent as an empty string.
     */
    var statPage: String? = null

    init {
        View.inflate(context, layoutId, this)
        iconView = findViewById(R.id.iv_collect_icon)
        numView = findViewById(R.id.tv_collect_num)
        setOnClickListener {
            // Acts only when ClickUtils.isFastClickView returns true and a post is bound.
            if (ClickUtils.isFastClickView(it) && postInfo != null) {
                // The listener gets the negation of the current state before collectOrUnCollect
                // runs, so it sees the intended new state rather than a reported one.
                collectListener?.onCollectChanged(!collectHelper.isCollected(postInfo!!))
                collectHelper.collectOrUnCollect(context, postInfo!!, statPage ?: "", null)
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // With no post there is nothing to match callbacks against, so registration waits for
        // setCollectInfo.
        if (postInfo != null) {
            ServiceLocator.register(this)
        }
        SkinHelper.registerSkinListener(context, this)
        // Redraws on attach so the colours reflect the current skin.
        onSkinUpdate()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (postInfo != null) {
            ServiceLocator.unregister(this)
        }
        SkinHelper.unregisterSkinListener(context, this)
    }

    override fun onSkinUpdate() {
        postInfo?.let {
            // A positive count is shown formatted by locale; zero or less shows a fixed label
            // instead.
            numView.text = if (it.favoriteNum > 0) NumberFormatUtils.formatCountByLocale(it.favoriteNum) else "收藏"
            // The two states differ in icon resource and in the single colour used for both the
            // text and the icon tint.
            if (collectHelper.isCollected(it)) {
                numView.setTextColor(ContextCompat.getColor(context, R.color.CO12))
                iconView.setColorFilter(ContextCompat.getColor(context, R.color.CO12))
                iconView.setImageResource(R.drawable.post_icon_collect)
            } else {
                numView.setTextColor(ContextCompat.getColor(context, R.color.CO2_2))
                iconView.setColorFilter(ContextCompat.getColor(context, R.color.CO2_2))
                iconView.setImageResource(R.drawable.post_icon_uncollect)
            }
        }
    }

    override fun onCollectStateChanged(postId: String?, collect: Boolean, collectNum: Long) {
        postInfo?.let {
            // Callbacks for other posts are ignored; a match writes the flag and count into the
            // stored PostInfo and then redraws from it.
            if (it.postId == postId) {
                it.setIsFavored(if (collect) "1" else "0")
                it.favoriteNum = collectNum
                onSkinUpdate()
            }
        }
    }

    fun setCollectInfo(postInfo: PostInfo) {
        this.postInfo = postInfo
        onSkinUpdate()
        // If the view is not attached yet, onAttachedToWindow does the registration later.
        if (isAttachedToWindow) {
            ServiceLocator.register(this)
        }
    }

    fun setCollectListener(listener: OnCollectListener) {
        this.collectListener = listener
    }

    fun setIconSize(px: Int) {
        val params: ViewGroup.LayoutParams = iconView.layoutParams
        params.width = px
        params.height = px
        iconView.layoutParams = params
    }

    fun setTextSize(px: Int) {
        numView.setTextSize(TypedValue.COMPLEX_UNIT_PX, px.toFloat())
    }

    /**
     * 收藏变化回调
     */
    interface OnCollectListener {
        fun onCollectChanged(isCollected: Boolean)
    }

}

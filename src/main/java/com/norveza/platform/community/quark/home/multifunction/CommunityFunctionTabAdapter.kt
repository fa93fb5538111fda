/*
 * Supplies one tab label per CommunityFunctionTabInfo to an AdapterView. Each label is wrapped in
 * a new FrameLayout whose padding depends on its position. The label is a private skinnable
 * TextView: it restyles itself from SkinHelper colours and reports an exposure to CommunityTracker
 * the first time it is found fully on screen. getView gives the reused label its new text and
 * position before registering its layout and scroll listeners, so a report carries the values held
 * when a listener fires.
 */
package com.norveza.platform.community.quark.home.multifunction

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.BaseAdapter
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import app.community.circle.CommunityTracker
import com.bririlin.browser.R
import com.norveza.platform.community.quark.home.data.CommunityFunctionTabInfo
import com.norveza.platform.framework.util.DpUtils
import b60.SkinAware
import com.norveza.platform.skin.SkinHelper
import resource.SkinContext

class CommunityFunctionTabAdapter(context: Context) : BaseAdapter() {

    /**
     * Read on every call, and getCount and getItem treat null as an empty list. The setter does
     * not notify the adapter, so the caller must do that after replacing the list.
     */
    var tabInfos: List<CommunityFunctionTabInfo>? = null

    private val skinContext = SkinHelper.getSkinContext(context)

    override fun getCount(): Int {
        return tabInfos?.size ?: 0
    }

    override fun getItem(position: Int): Any? {
        // getOrNull returns null for a position outside the list instead of throwing.
        return tabInfos?.getOrNull(position)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val activity = skinContext
        val textTagView: SkinTextView
        // convertView is always a container built by this method, so its child 0 is the label.
        textTagView = if (convertView != null) {
            ((convertView as FrameLayout).getChildAt(0) as SkinTextView).also {
                // 复用前先从旧容器中移除，才能加入新容器
                convertView.removeView(it)
            }
        } else {
            // New labels are single-line, end-ellipsized, 32dp tall and have 18dp side padding.
            // Text size and colours come from onSkinUpdate.
            SkinTextView(activity).apply {
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    DpUtils.dpToPx(32f)
                ) // 设置布局参数
                gravity = Gravity.CENTER
                // 设置内边距
                setPadding(DpUtils.dpToPx(18f), 0, DpUtils.dpToPx(18f), 0)
            }
        }
        // 设置标签名
        textTagView.text = tabInfos?.getOrNull(position)?.tagName
        // Read only when an exposure listener fires, not here.
        textTagView.position = position
        // Runs on every bind, before the label joins its container. Android moves listeners on a
        // detached view's ViewTreeObserver to the window's observer when the view is attached.
        textTagView.registerListeners()

        // 创建FrameLayout作为整个Item的容器
        val container = FrameLayout(activity)
        // 根据位置的不同设置不同的边距
        if (position == 0) {
            // The first item gets a 6dp left inset and every later item 2dp. Top 10dp, right 8dp
            // and bottom 2dp are the same for all items.
            container.setPadding(
                DpUtils.dpToPx(6f),
                DpUtils.dpToPx(10f),
                DpUtils.dpToPx(8f),
                DpUtils.dpToPx(2f)
            )
        } else {
            container.setPadding(
                DpUtils.dpToPx(2f),
                DpUtils.dpToPx(10f),
                DpUtils.dpToPx(8f),
                DpUtils.dpToPx(2f)
            )
        }
        // 将文本视图添加到容器中
        container.addView(textTagView)
        return container
    }

    /**
     * Label view that keeps its look in step with the skin and reports its own exposure once.
     */
    private class SkinTextView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : AppCompatTextView(context, attrs, defStyleAttr), SkinAware {

        private val skinContext: SkinContext = SkinHelper.getSkinContext(context)
        var position = 0
        /**
         * A latch: it is set when the view is first seen fully on screen and never cleared. Each
         * instance therefore reports at most once, even after being rebound to another position.
         */
        private var visibleOnScreen = false

        /**
         * True only when the whole view lies inside the display bounds. With a 1080px-wide screen,
         * x = 1000 and width 100 give x + width = 1100, so the check fails.
         */
        private fun isOnScreen(): Boolean {
            val location = IntArray(2)
            this.getLocationOnScreen(location)
            val x = location[0]
            val y = location[1]
            val screenWidth = skinContext.resources.displayMetrics.widthPixels
            val screenHeight = skinContext.resources.displayMetrics.heightPixels
            val height: Int = getHeight()
            val width: Int = getWidth()
            return x >= 0 && screenWidth >= x && y >= 0 && y <= screenHeight && y + height > 0 && y + height <= screenHeight && x + width > 0 && x + width <= screenWidth
        }

        /**
         * Each callback detaches itself and re-attaches only if the view is not yet fully visible,
         * so it stays registered until the first exposure. After the latch is set, a callback only
         * removes itself.
         */
        private val scrollChangedListener = object : ViewTreeObserver.OnScrollChangedListener {
            override fun onScrollChanged() {
                if (visibleOnScreen) {
                    this@SkinTextView.viewTreeObserver.removeOnScrollChangedListener(this)
                    return
                }
                this@SkinTextView.viewTreeObserver.removeOnScrollChangedListener(this)
                var isOnScreen = isOnScreen()
                if (isOnScreen) {
                    visibleOnScreen = true
                    // Both listeners share the latch and run on the UI thread, so only one of them
                    // reports. Text and position are read at this moment.
                    CommunityTracker.reportCategoryExpose(text.toString(), position)
                } else {
                    viewTreeObserver?.addOnScrollChangedListener(this)
                }

            }
        }

        /**
         * Same check as the scroll listener, but layout passes trigger it, so a label that becomes
         * visible without any scrolling is still reported.
         */
        private val globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (visibleOnScreen) {
                    this@SkinTextView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    return
                }
                this@SkinTextView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                var isOnScreen = isOnScreen()
                if (isOnScreen) {
                    visibleOnScreen = true
                    CommunityTracker.reportCategoryExpose(text.toString(), position)
                } else {
                    viewTreeObserver?.addOnGlobalLayoutListener(this)
                }

            }
        }

        fun registerListeners() {
            viewTreeObserver?.addOnScrollChangedListener(scrollChangedListener)
            viewTreeObserver?.addOnGlobalLayoutListener(globalLayoutListener)
        }

        /**
         * The view listens to SkinHelper only while attached. onSkinUpdate runs on each attach so
         * the view matches the current skin.
         */
        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            SkinHelper.registerSkinListener(skinContext, this)
            onSkinUpdate()
        }

        override fun onDetachedFromWindow() {
            super.onDetachedFromWindow()
            SkinHelper.unregisterSkinListener(skinContext, this)
        }

        /**
         * Rebuilds text size, the colour state list and the selector background from skin colours
         * on every call, so calling it repeatedly is harmless. Dimensions are converted from dp
         * through DpUtils.
         */
        override fun onSkinUpdate() {
            ellipsize = TextUtils.TruncateAt.END
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)

            // 设置文字颜色
            setTextColor(
                SkinHelper.createColorStateList(
                    ContextCompat.getColor(skinContext, R.color.CO10),
                    ContextCompat.getColor(skinContext, R.color.CO2)
                )
            )
            val normalBackground = SkinHelper.createStrokedDrawable(
                ContextCompat.getColor(skinContext, R.color.CO10),
                DpUtils.dpToPx(0.5f),
                ContextCompat.getColor(skinContext, R.color.CO10_10),
                DpUtils.dpToPx(16f).toFloat()
            )

            val pressedBackground = SkinHelper.createStrokedDrawable(
                ContextCompat.getColor(skinContext, R.color.CO5),
                DpUtils.dpToPx(0.5f),
                ContextCompat.getColor(skinContext, R.color.CO9),
                DpUtils.dpToPx(16f).toFloat()
            )

            background = SkinHelper.createSelectorDrawable(normalBackground, pressedBackground)
        }

        /**
         * Applies the skin once at construction, before the view is ever attached.
         */
        init {
            onSkinUpdate()
        }
    }
}
